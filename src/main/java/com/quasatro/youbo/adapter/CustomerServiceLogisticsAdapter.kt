/*
 * Fills each row of a logistics progress list from a BackRate entry, giving the top row a red dot
 * and main-color text and every other row a grey dot. Rows are recycled, so convert first resets
 * the three text views to their cached colors and only then recolors row 0. Without that reset, a
 * view once used for the top row would keep main-color text further down. An empty field leaves
 * that view's current text as it is.
 */
package com.quasatro.youbo.adapter

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CustomerServiceDetailBean
import com.quasatro.youbo.utils.tool.StringUtils

class CustomerServiceLogisticsAdapter : BaseQuickAdapter<CustomerServiceDetailBean.BackRate, BaseViewHolder>(R.layout.item_logistics) {
    override fun convert(helper: BaseViewHolder, item: CustomerServiceDetailBean.BackRate) {
        restoreTextColor(helper, R.id.item_logistics_timeTv)
        restoreTextColor(helper, R.id.item_logistics_contentTv)
        restoreTextColor(helper, R.id.item_logistics_detailTv)
        // Only layout position 0, the newest entry at the top, is highlighted.
        if (helper.layoutPosition == 0) {
            helper.setImageResource(R.id.item_logistics_dotImg, R.mipmap.dot_red)
            helper.setTextColor(R.id.item_logistics_timeTv, ContextCompat.getColor(mContext, R.color.mainColor))
            helper.setTextColor(R.id.item_logistics_contentTv, ContextCompat.getColor(mContext, R.color.mainColor))
            helper.setTextColor(R.id.item_logistics_detailTv, ContextCompat.getColor(mContext, R.color.mainColor))
        } else {
            helper.setImageResource(R.id.item_logistics_dotImg, R.mipmap.dot_grey)
        }
        if (!StringUtils.isEmpty(item.log_time)) {
            helper.setText(R.id.item_logistics_timeTv, item.log_time)
        }
        if (!StringUtils.isEmpty(item.rate)) {
            helper.setText(R.id.item_logistics_contentTv, item.rate)
        }
        if (!StringUtils.isEmpty(item.content)) {
            helper.setText(R.id.item_logistics_detailTv, item.content)
        }

    }

    /**
     * The tag key is the view's own id, so each view caches its first-seen colors once and later
     * binds reapply them; a view recolored at row 0 gets its saved color back when rebound at row
     * 4.
     */
    private fun restoreTextColor(helper: BaseViewHolder, id: Int) {
        val tv = helper.getView<TextView>(id)
        val saved = tv.getTag(id) as? ColorStateList
        if (saved == null) tv.setTag(id, tv.textColors) else tv.setTextColor(saved)
    }
}
