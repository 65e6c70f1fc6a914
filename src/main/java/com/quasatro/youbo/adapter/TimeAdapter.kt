/*
 * Lays out home-screen tabs at one fifth of the screen width, showing cat_name above state, and
 * highlights one chosen row. setLine stores the chosen position and redraws every row. convert
 * then compares each row's layout position with that value, giving the match the main colour and
 * every other row the text_SIX colour.
 */
package com.quasatro.youbo.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.HomeTimeEntity

class TimeAdapter : BaseQuickAdapter<HomeTimeEntity, MyBaseViewHolder>(R.layout.item_home_time) {

    /**
     * Computed once at construction, so a 1080 px screen gives 216. If screenWidth is still 0
     * then, convert leaves each row's width as the layout sets it.
     */
    var itemWidth = BaseApplication.screenWidth / 5
    /**
     * -1 means no row is highlighted.
     */
    var itemPosition = -1

    override fun convert(helper: MyBaseViewHolder, item: HomeTimeEntity) {
        if (0 != itemWidth) {
            val layoutMain: LinearLayout = helper.getView(R.id.layout_main)
            val layoutParams: ViewGroup.LayoutParams = layoutMain.layoutParams
            layoutParams.width = itemWidth
            layoutMain.layoutParams = layoutParams

        }
        //tv时间
        val tvTime: TextView = helper.getView(R.id.item_test_tv_time)
        //tv文字
        val tvTitle: TextView = helper.getView(R.id.item_test_tv_title)
        tvTime.text = item.cat_name
        tvTitle.text = item.state
        // The flash-sale label gets a smaller 16sp so that it fits, while every other label gets
        // 17sp.
        if (item.cat_name == "限时特卖") {
            tvTime.setTextSize(16f)
        } else {
            tvTime.setTextSize(17f)
        }
        if (itemPosition != -1 && helper.layoutPosition == itemPosition) {
            tvTime.setTextColor(helper.getColorMain(mContext))
            tvTitle.setTextColor(helper.getColorMain(mContext))
        } else {
            tvTime.setTextColor(helper.getColortext_SIX(mContext))
            tvTitle.setTextColor(helper.getColortext_SIX(mContext))
        }
    }

    fun setLine(item: Int) {
        itemPosition = item
        notifyDataSetChanged()
    }


}
