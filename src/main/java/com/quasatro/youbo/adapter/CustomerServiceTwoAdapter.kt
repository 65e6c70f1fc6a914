/*
 * Binds one returned-goods row: a Glide thumbnail, the name, the attributes, the price and the
 * quantity, skipping any field that is empty.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CustomerSeviceBean
import com.quasatro.youbo.utils.tool.StringUtils

class CustomerServiceTwoAdapter : BaseQuickAdapter<CustomerSeviceBean.Goods, BaseViewHolder>(R.layout.item_customer_servicetwo) {
    override fun convert(helper: BaseViewHolder, dataBean: CustomerSeviceBean.Goods) {
        if (!StringUtils.isEmpty(dataBean.thumb))
            Glide.with(mContext).load(dataBean.thumb).into(helper.getView(R.id.itemCustomService2_img) as ImageView)
        if (!StringUtils.isEmpty(dataBean.goods_name))
            helper.setText(R.id.itemCustomService2_titleTv, dataBean.goods_name)
        if (!StringUtils.isEmpty(dataBean.goods_attr))
            helper.setText(R.id.itemCustomService2_ruleTv, dataBean.goods_attr)
        // Price and count get display prefixes, e.g. back_goods_price "19.90" shows "￥19.90" and
        // back_goods_number "2" shows "x2".
        if (!StringUtils.isEmpty(dataBean.back_goods_price))
            helper.setText(R.id.itemCustomService2_priceTv, "￥" + dataBean.back_goods_price)
        if (!StringUtils.isEmpty(dataBean.back_goods_number))
            helper.setText(R.id.itemCustomService2_countTv, "x" + dataBean.back_goods_number)

    }
}
