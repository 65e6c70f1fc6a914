/*
 * Shows hot-sale banner images, one per BannerAd, loading ad_code with Glide.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.utils.tool.ScreenLengthUtils

/**
 * 类描述：首页Hot-sale title数据适配器
 */
class ShouYeHotAdapter : BaseQuickAdapter<BannerAd, MyBaseViewHolder>(R.layout.view_hot_image) {
    override fun convert(helper: MyBaseViewHolder, item: BannerAd) {
        val view = helper.getView<ImageView>(R.id.image_hot)
        // The cast requires the image's parent to be a LinearLayout.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.width = ScreenLengthUtils.getScreenWidth(mContext)
        //按375:96的宽高比计算hot-sale图片的高度
        params.height = params.width * 96 / 375
        view.layoutParams = params
        Glide.with(mContext).load(item.ad_code).into(view)
    }
}
