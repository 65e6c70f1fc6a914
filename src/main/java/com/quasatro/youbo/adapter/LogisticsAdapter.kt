/*
 * Binds each tracking step to a row, styling row 0 apart from the rest; the caller must supply the
 * list newest first, since the adapter never sorts it.
 */
package com.quasatro.youbo.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LogisticsBean

/**
 * An order's tracking steps, newest first: the newest in the main colour with a red dot, the others grey.
 */
class LogisticsAdapter : BaseQuickAdapter<LogisticsBean.Data, BaseViewHolder>(R.layout.item_logistics) {

    override fun convert(helper: BaseViewHolder, item: LogisticsBean.Data) {
        // Only the position decides which row is "newest": both the dot image and the shared
        // colour of the two texts come from this one flag.
        val newest = helper.layoutPosition == 0
        helper.setImageResource(R.id.item_logistics_dotImg, if (newest) R.mipmap.dot_red else R.mipmap.dot_grey)
        val color = ContextCompat.getColor(mContext, if (newest) R.color.mainColor else R.color.textColor03)
        helper.setTextColor(R.id.item_logistics_contentTv, color)
        helper.setTextColor(R.id.item_logistics_timeTv, color)
        helper.setText(R.id.item_logistics_contentTv, item.context)
        helper.setText(R.id.item_logistics_timeTv, item.time)
    }
}
