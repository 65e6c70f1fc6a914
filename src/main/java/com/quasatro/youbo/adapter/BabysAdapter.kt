/*
 * Binds each invited user row: avatar, name, member type icon, an invitation summary and the
 * registration time. The summary is built as an HTML string with the counts in coloured font tags,
 * then rendered through Html.fromHtml.
 */
package com.quasatro.youbo.adapter

import android.text.Html
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BabyBean
import com.quasatro.youbo.utils.tool.StringUtils

class BabysAdapter : BaseQuickAdapter<BabyBean.Data, BaseViewHolder>(R.layout.item_baby) {
    var strUtils = StringUtils()
    override fun convert(helper: BaseViewHolder, item: BabyBean.Data) {
        // An empty avatar URL falls back to the bundled head_default image.
        if (!StringUtils.isEmpty(item.headimgurl)) {
            Glide.with(mContext).load(item.headimgurl).into(helper.getView(R.id.iv_userhead))
        } else {
            Glide.with(mContext).load(R.mipmap.head_default).into(helper.getView(R.id.iv_userhead))
        }

        if (!StringUtils.isEmpty(item.name)) {
            helper.setText(R.id.tv_mane, item.name)
        }
        // is_fenxiao is compared as text, so only a value that prints as "1" gets the shop icon.
        // Any other value gets the vip icon.
        if (item.is_fenxiao.toString() == "1") {
            helper.setImageResource(R.id.iv_type, R.mipmap.ic_baby_shop)
        } else {
            helper.setImageResource(R.id.iv_type, R.mipmap.ic_baby_vip)
        }
        var s = ""

        // With shop_sum 2 and vip_sum 5 this builds the shop part, then appends ",  5个粉丝". If
        // shop_sum is 0, the fan count starts the sentence itself. If both are 0, "暂无邀约" is shown
        // instead.
        if (item.shop_sum > 0) {
            s = "已邀约<font color='#ff4965'>" + item.shop_sum + "</font>个店主"
        }
        if (item.vip_sum > 0) {
            if (!strUtils.isEmpty(s)) {
                s = s + ",  <font color='#ff4965'>" + item.vip_sum + "</font>个粉丝"
            } else {
                s = "已邀约<font color='#ff4965'>" + item.vip_sum + "</font>个粉丝"
            }
        }
        if (!strUtils.isEmpty(s)) {
            helper.setText(R.id.tv_fans_num, Html.fromHtml(s))
        } else {
            helper.setText(R.id.tv_fans_num, "暂无邀约")
        }
        helper.setText(R.id.tv_data, item.reg_time)

    }
}
