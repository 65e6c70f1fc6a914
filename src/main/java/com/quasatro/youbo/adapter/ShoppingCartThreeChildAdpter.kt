/*
 * Binds the goods rows of one cart group in the second-level cart: thumbnail, name, attribute,
 * quantity, an optional discount amount, the current price and the struck-through market price,
 * purchase-limit text, and a divider that is hidden on the last row. Rows of an invalid group show
 * a 失效 label and no checkbox. The check state is stored in the shared baseData list at group index
 * baseitem. Checkbox, minus and plus clicks go to the BuyCarNewView set via setOnClik, passing the
 * item, this adapter, the row position and baseitem. The checkbox click also notifies the
 * BuyCarCheckView from setOnchildCheck.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopCartBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.BuyCarCheckView
import com.quasatro.youbo.view.BuyCarNewView

/**
 * 类描述：二级购物车活动包下面射商品列表适配器
 */
class ShoppingCartThreeChildAdpter(var isInvalid:Boolean,var baseData:List<ShopCartBean.Data>,var baseitem:Int): BaseQuickAdapter<ShopCartBean.Goods, MyBaseViewHolder>(R.layout.item_shoppingcart_three_child) {

    var buyCarview: BuyCarNewView? = null
    var childCheck: BuyCarCheckView? = null
    var stringUtils = StringUtils()
    override fun convert(helper: MyBaseViewHolder, item: ShopCartBean.Goods) {
        Glide.with(mContext)
            .load(item.goods_thumb)
            .apply(RequestOptions.placeholderOf(R.mipmap.goods_null_img))
            .apply(RequestOptions.errorOf(R.mipmap.goods_null_img))
            .into(helper.getView<ImageView>(R.id.item_shopcart_child_goods_image))
        helper.setText(R.id.item_shopcart_child_goods_name, item.goods_name)
            .setText(R.id.item_shopcart_child_goods_size, item.goods_attr)
            .setText(R.id.tv_no, item.goods_number.toString())
        // A positive province_mo_num shows the discount formatted to two decimals, so 3.5 becomes
        // ￥3.50; otherwise the block is INVISIBLE, which keeps its space in the row.
        if(item.province_mo_num>0){
            val layoutDiscount = helper.getView<LinearLayout>(R.id.layout_discount)
            layoutDiscount.visibility = View.VISIBLE
            val tvDiscount = helper.getView<TextView>(R.id.tvdiscount)
            // The text is cleared first because it is built with append, and a recycled view would
            // otherwise keep the old amount.
            tvDiscount.text = ""
            tvDiscount.append(stringUtils.changPricesize("￥"+String.format("%.2f",item.province_mo_num)))
        }else{
            val layoutDiscount = helper.getView<LinearLayout>(R.id.layout_discount)
            layoutDiscount.visibility = View.INVISIBLE
        }
        val tvPrice = helper.getView<TextView>(R.id.item_shopcart_child_goods_price)
        tvPrice.text = ""
        tvPrice.append(stringUtils.changPricesize(item.goods_price))

        val tvOldPrice = helper.getView<TextView>(R.id.item_old_price)
        tvOldPrice.text = item.market_price
        stringUtils.setCenterLine(tvOldPrice)
        var check = helper.getView<ImageView>(R.id.item_shopcart_child_checkBox_other)
        val state = helper.getView<TextView>(R.id.tv_state)
        // Both branches set the visibility of the checkbox and the state label, so a recycled
        // holder does not keep the other state's look.
        if (isInvalid) {
            state.text = "失效"
            state.visibility = View.VISIBLE
            check.visibility = View.INVISIBLE
        } else {
            state.visibility = View.GONE
            check.visibility = View.VISIBLE
            if (item.isCheckItem) {
                check.setImageResource(R.mipmap.img_checkbox_selected)
            } else {
                check.setImageResource(R.mipmap.img_checkbox_un_selected)
            }
        }
        val tvLimit = helper.getView<TextView>(R.id.tv_limit)
        var limit = ""
        // The limit text is built from two numeric strings, skipping empty or zero values. A
        // limited_buy_num of 2 and a start_buy_num of 5 give 每人限购2件  起购5件. Only a start value of 5
        // gives "  起购5件", with its leading spaces. With neither value, the view is hidden.
        if (!stringUtils.isEmpty(item.limited_buy_num) && item.limited_buy_num.toInt() != 0) {
            limit = "每人限购" + item.limited_buy_num + "件"
        }
        if (!stringUtils.isEmpty(item.start_buy_num) && item.start_buy_num.toInt() != 0) {
            limit = limit + "  起购" + item.start_buy_num + "件"
        }
        if (!stringUtils.isEmpty(limit)) {
            tvLimit.text = limit
            tvLimit.visibility = View.VISIBLE
        } else {
            tvLimit.visibility = View.GONE
        }

        // The divider is hidden only on the last row: with 4 goods, position 3 gives 4 == 4.
        if (data.size == helper.layoutPosition + 1) {
            helper.getView<View>(R.id.view_line).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.view_line).visibility = View.VISIBLE
        }
        //选中点击事件
        check.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //取反点前状态
                baseData.get(baseitem).goods_list.get(helper.layoutPosition).isCheckItem = !baseData.get(baseitem).goods_list.get(helper.layoutPosition).isCheckItem
                // The flag is flipped on baseData[baseitem].goods_list at the clicked position
                // rather than on item, so the change lands in the shared group-level list; all
                // rows are then redrawn before both listeners run.
                notifyDataSetChanged()
                buyCarview!!.clikCheck()
                childCheck!!.clikChildCheck()
            }
        })

        //减少数量
        helper.getView<ImageView>(R.id.tv_no_reduce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Forwards the item, this adapter, the position at click time and the group index
                // baseitem.
                buyCarview!!.clikGoodsNoReduce(item, this@ShoppingCartThreeChildAdpter, helper.layoutPosition, baseitem)
            }
        })

        //增加数量
        helper.getView<ImageView>(R.id.tv_no_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buyCarview!!.clikGoodsNoAdd(item, this@ShoppingCartThreeChildAdpter, helper.layoutPosition, baseitem)
            }

        })

    }

    fun setOnClik(buyCarview: BuyCarNewView) {
        this.buyCarview = buyCarview
    }

    fun setOnchildCheck(childCheck: BuyCarCheckView) {
        this.childCheck = childCheck
    }
}
