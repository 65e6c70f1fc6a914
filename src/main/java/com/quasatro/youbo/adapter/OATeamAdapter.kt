/*
 * Binds one direct-team member's shop and validity counts to the same item_oa_team layout that
 * OAFinanceInfoAdapter uses. The counts are strings and are shown exactly as received, without
 * formatting. An empty field skips its setText call, leaving that view's current text unchanged.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OADirectTeamBean
import com.quasatro.youbo.utils.tool.StringUtils

class OATeamAdapter : BaseQuickAdapter<OADirectTeamBean.Data, BaseViewHolder>(R.layout.item_oa_team) {


    override fun convert(helper: BaseViewHolder?, item: OADirectTeamBean.Data) {
        if (!StringUtils.isEmpty(item.user_name)) {
            helper!!.setText(R.id.txt_name, item.user_name)
        }
        if (!StringUtils.isEmpty(item.team_shops_sum)) {
            helper!!.setText(R.id.tvOne, item.team_shops_sum)
        }
        if (!StringUtils.isEmpty(item.team_valid_sum)) {
            helper!!.setText(R.id.tvTwo, item.team_valid_sum)
        }
        if (!StringUtils.isEmpty(item.direct_shops_sum)) {
            helper!!.setText(R.id.tvThree, item.direct_shops_sum)
        }
        if (!StringUtils.isEmpty(item.direct_shops_valid_sum)) {
            helper!!.setText(R.id.tvFor, item.direct_shops_valid_sum)
        }
    }
}
