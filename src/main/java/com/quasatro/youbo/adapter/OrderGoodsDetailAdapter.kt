/*
 * Binds one goods line of an order detail into a list row: a discount label and amount, an
 * after-sale status button, the thumbnail, name, attributes, price, quantity and market price. The
 * constructor flag isType picks the label text and decides whether the status button can appear at
 * all, while isShowBackview must also be true for it to be shown. Tapping the button opens
 * OAActivity with the item's back_url.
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
 * When isType is true, rows show "可赚" and the status button is always GONE. When it is false, rows
 * show "再省" and back_status decides the button.
 */
class OrderGoodsDetailAdapter(var isType: Boolean) : BaseQuickAdapter<OrderDetailBean.Goods, MyBaseViewHolder>(R.layout.item_order_goods_detail_item_child),
        ConstantIntUtils, ConstantStringUtils {

    var iClikView: IClikSaleView? = null

    /**
     * This is read on each bind, so changing it only affects rows bound afterwards. Rows already
     * on screen keep their state until they are rebound.
     */
    var isShowBackview = false //是否显示退款按钮

    fun setIM(iClikView: IClikSaleView) {
        this.iClikView = iClikView
    }

    var strUtils = StringUtils()

    override fun convert(helper: MyBaseViewHolder, item: OrderDetailBean.Goods) {
        if (isType) {
            helper.setText(R.id.tv_discount_type, "可赚")
        } else {
            helper.setText(R.id.tv_discount_type, "再省")
        }
        if (!strUtils.isEmpty(item.split_money)) {
            if (item.split_money.toDouble() > 0) {
                helper.getView<TextView>(R.id.tvdiscount).apply {
                    // The text is cleared before appending so a recycled view does not keep the
                    // previous item's amount.
                    text = ""
                    append(strUtils.changPricesize("￥" + item.split_money))
                }
                helper.getView<LinearLayout>(R.id.layout_discount).apply {
                    visibility = View.VISIBLE
                }
            } else {
                // INVISIBLE rather than GONE keeps the block's space, so rows with and without a
                // discount line up.
                helper.getView<LinearLayout>(R.id.layout_discount).apply {
                    visibility = View.INVISIBLE
                }
            }

        } else {
            helper.getView<LinearLayout>(R.id.layout_discount).apply {
                visibility = View.INVISIBLE
            }
        }
        // The outcome depends on several checks. If isShowBackview is false the button is GONE. If
        // back_status is empty it is INVISIBLE. If isType is true it is GONE. Otherwise "3" shows
        // "申请售后", "1" shows the refund state, and any other value hides it.
        helper.getView<TextView>(R.id.tv_back_status).let {
            if (isShowBackview) {
                run {
                    if (!StringUtils.isEmpty(item.back_status)) {
                        if (!isType) {
                            // String.equals compares content, so "3" matches regardless of the
                            // string's source.
                            if (item.back_status.equals("3")) {
                                it.setText("申请售后")
                                it.setTextColor(mContext.getResources().getColor(R.color.color_f6))//修改文字颜色
                                it.setBackgroundResource(R.drawable.bg_btn_hui_kuang)
                                it.visibility = View.VISIBLE
                            } else if (item.back_status.equals("1")) {//退款中
                                it.setText("  退款中  ")
                                it.setTextColor(mContext.getResources().getColor(R.color.mainColor))//修改文字颜色
                                it.setBackgroundResource(R.drawable.bg_btn_order_red_kuang)
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.INVISIBLE
                            }
                            // The listener is set for every status, including hidden ones, and
                            // opens OAActivity with back_url and the int_FIVE flag.
                            it.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val intent = Intent(mContext, OAActivity::class.java)
                                    intent.putExtra(STR_URL, item.back_url)
                                    intent.putExtra(STR_FLAG, int_FIVE)
                                    mContext.startActivity(intent)
                                }

                            })
                        } else {
                            it.visibility = View.GONE
                        }


                    } else {
                        it.visibility = View.INVISIBLE
                    }
                }
            } else {
                it.visibility = View.GONE
            }

        }

        // The image is only set when goods_thumb passes the emptiness check, and mContext and 2
        // are forwarded to setImage.
        if (!strUtils.isEmpty(item.goods_thumb)) {
            helper.setImage(R.id.item_shopcart_child_goods_image,
                    item.goods_thumb!!, mContext, 2)
        }


        if (!strUtils.isEmpty(item.goods_name)) {
            helper.setText(R.id.item_shopcart_child_goods_name, item.goods_name)
        }

        if (!strUtils.isEmpty(item.goods_attr)) {
            helper.setText(R.id.item_shopcart_child_goods_size, item.goods_attr)
        }

        if (!strUtils.isEmpty(item.goods_price)) {
            helper.getView<TextView>(R.id.tv_goods_price).apply {
                text = ""
                append(strUtils.changPricesize(item.goods_price))
            }
        }

        if (!strUtils.isEmpty(item.goods_number)){
            // A goods_number of "3" renders as "x3".
            helper.setText(R.id.tv_goods_num, "x" + item.goods_number)
        }

        if (!strUtils.isEmpty(item.market_price)) {
            helper.getView<TextView>(R.id.tv_old_price).apply {
                text = ""
                // setCenterLine is applied to the same TextView after the formatted market price
                // has been appended.
                append(strUtils.changPricesize(item.market_price!!))
                strUtils.setCenterLine(this)
            }
        }
    }
}
