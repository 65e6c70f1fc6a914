/*
 * Fills each item_current_balance row from a balance-change record: the description, the amount
 * with "元" added, and a date part and a time part cut from change_time. A field is written only
 * when StringUtils.isEmpty reports it non-empty. A divider line shows or hides by where the row
 * sits in the adapter's data.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CurrenBalanceBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

class CurrentBalanceAdapter :
        BaseQuickAdapter<CurrenBalanceBean.Data, BaseViewHolder>(R.layout.item_current_balance),ConstantIntUtils {
    override fun convert(helper: BaseViewHolder, item: CurrenBalanceBean.Data) {
        if (!StringUtils.isEmpty(item.change_desc))
            helper.setText(R.id.tv_order_no, item.change_desc.toString())
        if (!StringUtils.isEmpty(item.user_money))
            helper.setText(R.id.tv_use_price, item.user_money+"元")
        if (!StringUtils.isEmpty(item.change_time)) {
            // Splitting on one space turns "A B" into two parts: A goes to tv_year and B to
            // tv_time; text with no space fills tv_year only.
            val split = item.change_time.toString().split(" ")
            if (split.size > int_ZREO)
                helper.setText(R.id.tv_year, split[int_ZREO])
            if (split.size > int_ONE)
                helper.setText(R.id.tv_time, split[int_ONE])
        }

        // The divider shows only while data holds more entries than layoutPosition plus int_ONE,
        // so rows at the end of the list lose it.
        if (data.size > helper.layoutPosition + int_ONE) {
            helper.setVisible(R.id.view_line, true)
        } else {
            helper.setVisible(R.id.view_line, false)
        }

    }
}
