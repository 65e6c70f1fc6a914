/*
 * Binds promotion activities into rows of the product-detail promotion popup. Each row shows a
 * type tag from StringUtils.getActType, the activity name, a time range and the rule text. The
 * item's isInfoShare flag decides whether the rule text and its label are expanded, with a down or
 * right arrow to match. The adapter only reads that flag, and registers iv_right as a child click
 * target.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.utils.tool.StringUtils

class GoodsInfoPromotionAdapter() :
    BaseQuickAdapter<GoodsInfoNewBean.Manjian, BaseViewHolder>(R.layout.popu_goods_info_promotion) {
    var strUtils = StringUtils()
    override fun convert(helper: BaseViewHolder, item: GoodsInfoNewBean.Manjian) {
        helper.setText(R.id.tv_tag, strUtils.getActType(item.act_type))
            .setText(R.id.tv_typeName, item.act_name)
            .setText(
                R.id.tv_goods_info_popu_promotion_time,
                "活动时间：" + strUtils.getDataTime(item.start_time) + " — " + strUtils.getDataTime(item.end_time)
            )
            .setText(R.id.tv_dec, item.rules)
        // Hides the divider under the last row: with 3 items, position 2 gives 2 + 1 >= 3.
        if (helper.getLayoutPosition() + 1 >= data.size) {
            helper.setVisible(R.id.view_line, false)
        } else {
            helper.setVisible(R.id.view_line, true)
        }
        // The arrow is shown only when there is rule text to reveal.
        if (!strUtils.isEmpty(item.rules)) {
            helper.setVisible(R.id.iv_right, true)
        } else {
            helper.setVisible(R.id.iv_right, false)
        }

        // The flag is read from data at the layout position rather than from item.
        if (data[helper.getLayoutPosition()].isInfoShare) {
            helper.getView<TextView>(R.id.tv_dec).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_type_rule).visibility = View.VISIBLE
            helper.setImageResource(R.id.iv_info_down, R.mipmap.ic_popu_direction_down)
        } else {
            helper.getView<TextView>(R.id.tv_dec).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_type_rule).visibility = View.GONE
            helper.setImageResource(R.id.iv_info_down, R.mipmap.ic_popu_direction_right)
        }
        helper.addOnClickListener(R.id.iv_right)
    }
}
