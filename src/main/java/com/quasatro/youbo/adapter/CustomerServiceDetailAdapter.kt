/*
 * Fills each item_customer_servicetwo row from a goods entry: Glide loads the thumb image, and the
 * name, attribute, returned price and count are written, the count with "x" in front. Each field,
 * the image included, is set only when StringUtils.isEmpty reports its value non-empty.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CustomerServiceDetailBean
import com.quasatro.youbo.utils.tool.StringUtils

class CustomerServiceDetailAdapter :
        BaseQuickAdapter<CustomerServiceDetailBean.Good, BaseViewHolder>(R.layout.item_customer_servicetwo) {
    override fun convert(helper: BaseViewHolder, dataBean: CustomerServiceDetailBean.Good) {
        if (!StringUtils.isEmpty(dataBean.thumb))
            // Glide.with(mContext) ties the image request to the adapter's context; an empty thumb
            // skips the load.
            Glide.with(mContext).load(dataBean.thumb).into(helper.getView<ImageView>(R.id.itemCustomService2_img))
        if (!StringUtils.isEmpty(dataBean.goods_name))
            helper.setText(R.id.itemCustomService2_titleTv, dataBean.goods_name)
        if (!StringUtils.isEmpty(dataBean.goods_attr))
            helper.setText(R.id.itemCustomService2_ruleTv, dataBean.goods_attr)
        if (!StringUtils.isEmpty(dataBean.back_goods_price))
            helper.setText(R.id.itemCustomService2_priceTv, dataBean.back_goods_price.toString())
        if (!StringUtils.isEmpty(dataBean.back_goods_number))
            // A count of 2 is shown as "x2".
            helper.setText(R.id.itemCustomService2_countTv, "x"+dataBean.back_goods_number)
    }
}
