/*
 * Shows each product description image at the full screen width, with a height scaled to keep the
 * image's aspect ratio. The screen width is read once from the window manager when the adapter is
 * built and is reused for every row. convert resizes the ImageView's layout params before loading
 * the picture.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsDescArray
import com.quasatro.youbo.utils.tool.ConstantIntUtils

/**
 * 商品详情图片adapter
 */


 class GoodsDetailAdapter(activity: Activity) :
    BaseQuickAdapter<GoodsDescArray, MyBaseViewHolder>(R.layout.item_goods_info_detail), ConstantIntUtils{
     var activity:Activity=activity
    var screen:Int=0

    init {
        val wm = this.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screen = wm.defaultDisplay.width
    }

    override fun convert(helper: MyBaseViewHolder?, item: GoodsDescArray) {
        val view=helper!!.getView<ImageView>(R.id.iv_goode)
        val params = view.layoutParams as RelativeLayout.LayoutParams
        params.width = screen
        //根据图片比拿到图片的高度
        params.height=(screen.toDouble() * (item.height.toDouble() * 1.0 / item.width.toDouble())).toInt()
        // Example: with a 1080 px screen and a 750x1500 image, the ratio is 2.0, so the height is
        // set to 2160.
        view.layoutParams=params
        helper.setImage(R.id.iv_goode,item.url,mContext,int_TWO)
    }
}
