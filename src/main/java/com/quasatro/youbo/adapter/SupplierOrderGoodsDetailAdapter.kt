/*
 * Binds each goods line of an order detail into a RecyclerView row. The constructor's typeItem
 * decides how the discount row is labelled or hidden, and whether the after-sale button can show
 * at all. isShowBackview is a second switch that convert reads for every row. Tapping the button
 * opens OAActivity for that goods' back_url. Name, image, attributes, prices and quantity are
 * written only when their strings are non-empty.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OrderDetailBean
import com.quasatro.youbo.ui.storeshop.activity.OAActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IClikSaleView

/**
 * typeItem is fixed at construction and drives both the discount and the after-sale branches in
 * convert.
 */
class SupplierOrderGoodsDetailAdapter(var typeItem:Int) :
        BaseQuickAdapter<OrderDetailBean.Goods, MyBaseViewHolder>(R.layout.item_supplier_order_goods_detail_item_child),ConstantIntUtils,ConstantStringUtils{
    override fun convert(helper: MyBaseViewHolder, item: OrderDetailBean.Goods) {
        // With int_ZREO the discount row is hidden. With int_ONE it is labelled "可赚", with int_TWO
        // "再省", and with any other value the label is left as the layout or an earlier binding set
        // it.
        if (typeItem == int_ZREO) {
            helper.setVisible(R.id.layout_discount, false)
        } else {
            if (typeItem == int_ONE) {
                helper.setText(R.id.tv_discount_type, "可赚")
            } else if (typeItem == int_TWO) {
                helper.setText(R.id.tv_discount_type, "再省")
            }
            // The discount row becomes visible only when split_money is non-empty and parses above
            // zero. For example "3.5" shows "￥3.5", while "0" or an empty value makes it
            // INVISIBLE, so its space stays reserved.
            if (!strUtils.isEmpty(item.split_money)) {
                if (item.split_money.toDouble() > 0) {
                    val tvdiscount = helper.getView<TextView>(R.id.tvdiscount)
                    // Cleared before appending because rows are recycled; appending alone would
                    // add this price after the previous item's text.
                    tvdiscount.text = ""
                    tvdiscount.append(strUtils.changPricesize("￥" + item.split_money))
                    helper.getView<LinearLayout>(R.id.layout_discount).visibility = View.VISIBLE
                } else {
                    helper.getView<LinearLayout>(R.id.layout_discount).visibility = View.INVISIBLE
                }
            } else {
                helper.getView<LinearLayout>(R.id.layout_discount).visibility = View.INVISIBLE
            }
        }
        val tv_back_status = helper.getView<TextView>(R.id.tv_back_status)
        // The button is GONE unless isShowBackview is true and back_status is non-empty. Under
        // int_TWO, status "3" shows "申请售后" in a grey frame, "1" shows "退款中" in the main colour,
        // and any other status makes it INVISIBLE.
        if (isShowBackview) {
            if (!StringUtils.isEmpty(item.back_status)) {
                if (typeItem == int_TWO) {
                    if (item.back_status.equals("3")) {
                        tv_back_status.text = "申请售后"
                        tv_back_status.setTextColor(mContext.resources.getColor(R.color.color_f6))
                        tv_back_status.setBackgroundResource(R.drawable.bg_btn_hui_kuang)
                        tv_back_status.visibility = View.VISIBLE
                    } else if (item.back_status.equals("1")) {
                        tv_back_status.text = "  退款中  "
                        tv_back_status.setTextColor(mContext.resources.getColor(R.color.mainColor))
                        tv_back_status.setBackgroundResource(R.drawable.bg_btn_order_red_kuang)
                        tv_back_status.visibility = View.VISIBLE
                    } else {
                        tv_back_status.visibility = View.INVISIBLE
                    }
                    // The click opens OAActivity, passing this item's back_url under STR_URL and
                    // int_FIVE under STR_FLAG.
                    tv_back_status.setOnClickListener { v ->
                        val intent = Intent(mContext, OAActivity::class.java)
                        intent.putExtra(STR_URL,  item.back_url)
                        intent.putExtra(STR_FLAG, int_FIVE)
                        mContext.startActivity(intent)
                    }
                } else if (typeItem == int_ONE) {
                    tv_back_status.visibility = View.GONE
                }
            } else {
                tv_back_status.visibility = View.GONE
            }
        } else {
            tv_back_status.visibility = View.GONE
        }
        // Each field below is written only when its string is non-empty; otherwise the view is not
        // touched by this binding.
        if (!strUtils.isEmpty(item.goods_thumb)) {
            helper.setImage(R.id.item_shopcart_child_goods_image, item.goods_thumb, mContext, 2)
        }
        if (!strUtils.isEmpty(item.goods_name)) {
            helper.setText(R.id.item_shopcart_child_goods_name, item.goods_name)
        }
        if (!strUtils.isEmpty(item.goods_attr)) {
            helper.setText(R.id.item_shopcart_child_goods_size, item.goods_attr)
        }
        if (!strUtils.isEmpty(item.goods_price)) {
            val tv_goods_price = helper.getView<TextView>(R.id.tv_goods_price)
            tv_goods_price.text = ""
            // changPricesize output is appended as-is, with no "￥" prefix, unlike the discount
            // text.
            tv_goods_price.append(strUtils.changPricesize(item.goods_price))
        }
        if (!strUtils.isEmpty(item.goods_number)) {
            helper.setText(R.id.item_shopping_goods_num, "x" + item.goods_number)
        }
        if (!strUtils.isEmpty(item.market_price)) {
            val tv_old_price = helper.getView<TextView>(R.id.tv_old_price)
            tv_old_price.text = ""
            tv_old_price.append(strUtils.changPricesize(item.market_price))
            strUtils.setCenterLine(tv_old_price)
        }

    }

    /**
     * Read on every convert, so a change shows on rows only once they are bound again.
     */
    var isShowBackview = false
    var iClikView: IClikSaleView? = null
    var strUtils: StringUtils

    /**
     * strUtils is assigned here, during construction, so it is set before convert can bind any
     * row.
     */
    init {

        strUtils = StringUtils()
    }

    fun setIM(iClikView: IClikSaleView) {
        this.iClikView = iClikView
    }

}
