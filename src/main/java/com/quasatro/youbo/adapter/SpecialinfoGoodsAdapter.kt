/*
 * Binds each SpecialinfoBean.Good into a list row: a thumbnail loaded by Glide, name and price
 * text, and a money row for split_money. Every field is checked with StringUtils.isEmpty before it
 * is written, and the money row is shown only when split_money passes that check.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SpecialinfoBean
import com.quasatro.youbo.utils.tool.StringUtils

class SpecialinfoGoodsAdapter : BaseQuickAdapter<SpecialinfoBean.Good, BaseViewHolder>(R.layout.item_specialinfo_goods) {

    var strUtil = StringUtils()

    override fun convert(helper: BaseViewHolder, item: SpecialinfoBean.Good) {

        if (!strUtil.isEmpty(item.goods_thumb)) {
            Glide.with(mContext).load(item.goods_thumb).into(helper.getView<ImageView>(R.id.iv_goods))
        }
        if (!strUtil.isEmpty(item.goods_name)) { helper.setText(R.id.tv_goods_name, item.goods_name) }
        if (!strUtil.isEmpty(item.shop_price)) { helper.setText(R.id.tv_price, item.shop_price) }

        // Both branches set visibility because rows are recycled. Without the GONE branch, a row
        // reused from an item that had split_money would keep showing the money layout.
        if (!strUtil.isEmpty(item.split_money)) {
            helper.setText(R.id.tv_profit_money, item.split_money)
            val view: LinearLayout = helper.getView(R.id.layout_money)
            view.visibility = View.VISIBLE
        }else{
            val view: LinearLayout = helper.getView(R.id.layout_money)
            view.visibility = View.GONE
        }

    }

}
