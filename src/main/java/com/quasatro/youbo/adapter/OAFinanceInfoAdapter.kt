/*
 * Binds one team member's reward figures to the four numbered text views of the shared
 * item_oa_team layout. Each figure is written with two decimals, so 3.5 shows as "3.50". A field
 * is only written when its text form is not empty; otherwise that view keeps whatever text it had.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OAFinanceMonthBean
import com.quasatro.youbo.utils.tool.StringUtils

class OAFinanceInfoAdapter : BaseQuickAdapter<OAFinanceMonthBean.Data, BaseViewHolder>(R.layout.item_oa_team) {


    override fun convert(helper: BaseViewHolder, item: OAFinanceMonthBean.Data) {
        if (!StringUtils.isEmpty(item.user_name)) {
            helper.setText(R.id.txt_name, item.user_name)
        }
        if (!StringUtils.isEmpty(item.team_reward.toString())) {
            helper.setText(R.id.tvOne, String.format("%.2f", item.team_reward))
        }
        // train_reward is text, so it is parsed to a Double before formatting, unlike the other
        // three numeric fields.
        if (!StringUtils.isEmpty(item.train_reward)) {
            helper.setText(R.id.tvTwo, String.format("%.2f", item.train_reward.toDouble()))
        }
        if (!StringUtils.isEmpty(item.bole_reward.toString())) {
            helper.setText(R.id.tvThree, String.format("%.2f", item.bole_reward))
        }
        if (!StringUtils.isEmpty(item.sum_reward.toString())) {
            helper.setText(R.id.tvFor, String.format("%.2f", item.sum_reward))
        }
    }
}
