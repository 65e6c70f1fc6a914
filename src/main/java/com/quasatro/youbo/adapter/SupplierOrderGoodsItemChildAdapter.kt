/*
 * Binds one order line item per row: thumbnail, name, attributes, quantity, and unit and market
 * prices formatted through StringUtils. It also sets back-status text from
 * StringUtils.getBackStatus. The divider view is set visible on every bind.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OrderGoodsChildBean
import com.quasatro.youbo.utils.tool.StringUtils

/**
 *订单明细
 */
class SupplierOrderGoodsItemChildAdapter(var isTypeItem: Int) : BaseQuickAdapter<OrderGoodsChildBean, BaseViewHolder>(R.layout.item_supplier_order_goods_detail_item_child) {

    var stringUtils = StringUtils()
    override fun convert(helper: BaseViewHolder, item: OrderGoodsChildBean) {

        Glide.with(mContext).load(item.goods_thumb).into(helper.getView<ImageView>(R.id.item_shopcart_child_goods_image))
        // Quantity is shown with an x prefix, so goods_number 2 reads "x2".
        helper.setText(R.id.item_shopcart_child_goods_name,item.goods_name)
                .setText(R.id.item_shopcart_child_goods_size,item.goods_attr)
                .setText(R.id.item_shopcart_child_goods_num,"x" + item.goods_number)

        val textView = helper.getView<TextView>(R.id.tv_goods_price)
        // Both price views are emptied before append because append keeps existing text and rows
        // are recycled. Each price gets a ￥ prefix before formatting, so 9.90 becomes "￥9.90".
        textView.text = ""
        textView.append(stringUtils.changPricesizeOther("￥"+ item.goods_price))//设置单价
        val tvOldPrice = helper.getView<TextView>(R.id.tv_old_price)
        tvOldPrice.text = ""
        tvOldPrice.append(stringUtils.changPricesize("￥" + item.market_price))//设置原价
        stringUtils.setCenterLine(tvOldPrice)
        helper.setText(R.id.tv_back_status,stringUtils.getBackStatus(item.back_status))
        val view = helper.getView<View>(R.id.view_line)
        view.visibility = View.VISIBLE

    }

}
