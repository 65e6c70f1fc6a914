/*
 * Binds one goods line inside an order list item. It shows a thumbnail through Glide, the name,
 * attributes and count, a formatted price, a market price passed to setCenterLine and an
 * after-sale status text from getBackStatus. A discount row with split_money appears only under
 * the conditions checked below. Its label depends on isTypeItem, which is fixed at construction.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OrderGoodsChildBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil

class OrderGoodsItemChildAdapter(var isTypeItem: Int) : BaseQuickAdapter<OrderGoodsChildBean, BaseViewHolder>(R.layout.item_order_goods_item_child) {

    /**
     * One StringUtils instance is kept per adapter and reused on every bind to format prices and
     * map statuses.
     */
    var stringUtils = StringUtils()

    override fun convert(helper: BaseViewHolder, item: OrderGoodsChildBean) {

        Glide.with(mContext).load(item.goods_thumb).into(helper.getView<ImageView>(R.id.item_shopcart_child_goods_image))

        helper.setText(R.id.item_shopcart_child_goods_name, item.goods_name) // 商品标题
                .setText(R.id.item_shopcart_child_goods_size, item.goods_attr) // 商品规格
                .setText(R.id.item_order_childCountTv, "x" + item.goods_number) // 商品数量


        // 优惠价
        val discountPrice = helper.getView<TextView>(R.id.tv_goods_price)
        // TextView.append adds to existing text, so clearing first keeps a recycled row from
        // stacking the old price in front of the new one.
        discountPrice.text = ""
        discountPrice.append(stringUtils.changPricesize(item.formated_goods_price))

        // 优惠(有分润)
        // The discount row shows only when baseUserType is true and split_money is non-empty and
        // above zero.
        if (UrlUtil.baseUserType) {
            if (!stringUtils.isEmpty(item.split_money)) {
                if (item.split_money.toDouble() > 0) {
                    val tvdiscount = helper.getView<TextView>(R.id.tvdiscount)
                    tvdiscount.text = ""
                    tvdiscount.append(stringUtils.changPricesize("￥" + String.format("%.2f", item.split_money.toDouble())))
                    val layout_discount = helper.getView<LinearLayout>(R.id.layout_discount)
                    layout_discount.visibility = View.VISIBLE

                    // Values of isTypeItem other than 0, 1 and 3 leave tv_type_name with whatever
                    // text the recycled row already had.
                    if (isTypeItem == 1) {
                        helper.setText(R.id.tv_type_name, "可赚")
                    } else if (isTypeItem == 0) {
                        helper.setText(R.id.tv_type_name, "再省")
                    } else if (isTypeItem == 3) {
                        helper.setText(R.id.tv_type_name, "")
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the discount row's space, so rows with and
                    // without a discount take the same room.
                    val layout_discount = helper.getView<LinearLayout>(R.id.layout_discount)
                    layout_discount.visibility = View.INVISIBLE
                }
            } else {
                val layout_discount = helper.getView<LinearLayout>(R.id.layout_discount)
                layout_discount.visibility = View.INVISIBLE
            }
        } else {
            val layout_discount = helper.getView<LinearLayout>(R.id.layout_discount)
            layout_discount.visibility = View.INVISIBLE
        }

        // 原价
        val tv_old_price = helper.getView<TextView>(R.id.tv_old_price)
        tv_old_price.setText("")
        // The market price goes in as given after "￥", unlike split_money, which is rounded to two
        // decimals.
        tv_old_price.append(stringUtils.changPricesize("￥" + item.market_price))
        stringUtils.setCenterLine(tv_old_price)
        // 售后状态
        helper.setText(R.id.tv_back_status, stringUtils.getBackStatus(item.back_status))


        // view_line is made visible on every bind; no branch hides it.
        val viewline = helper.getView<View>(R.id.view_line)
        viewline.visibility = View.VISIBLE
    }


}
