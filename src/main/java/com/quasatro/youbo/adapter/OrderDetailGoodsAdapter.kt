/*
 * Binds one goods row of an order detail list. The row shows the image, name, attributes, price
 * and an "x"-prefixed count, plus an after-sale button and two dividers. The after-sale button
 * appears only when isShowBackview is true and isType is false. Its state then follows
 * item.is_back, and a tap is forwarded to iClikView, which setIM or a direct assignment must fill
 * before any tap. A text field whose value is empty keeps whatever the recycled row already shows.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OrderDetailBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IClikSaleView

class OrderDetailGoodsAdapter(var isType: Boolean) : BaseQuickAdapter<OrderDetailBean.Goods, MyBaseViewHolder>(R.layout.item_order_goods) {

    var isShowBackview: Boolean = false

    var iClikView: IClikSaleView? = null

   override fun convert(helper: MyBaseViewHolder, item: OrderDetailBean.Goods) {

        val backBtn = helper.getView<View>(R.id.itemOrderDetail_backBtn)

        val divide02Tv = helper.getView<TextView>(R.id.itemOrderGood_divide02Tv)
        val backTv = helper.getView<TextView>(R.id.itemOrderDetail_backTv)


       // When the button is shown, divide02Tv turns INVISIBLE so it keeps its space; the else
       // branch makes it VISIBLE again and hides the button.
       if (isShowBackview && !isType) {
           backBtn.setVisibility(View.VISIBLE)
           divide02Tv.setVisibility(View.INVISIBLE)

           // Any is_back other than "0", null included, counts as already in after-sale: the
           // button is disabled and hidden, and backTv shows the after-sale label in the main
           // colour.
           if ("0" != item.is_back)  { //售后中
               backBtn.setEnabled(false)
               backBtn.setVisibility(View.GONE)
               backTv.setText("售后")

               backTv.setTextColor(mContext.resources.getColor(R.color.mainColor))
               backTv.setBackgroundResource(R.drawable.red_circle_hollow_bg)
           } else {
               backBtn.setVisibility(View.VISIBLE)
               backBtn.setEnabled(true)
           }
       } else {
           backBtn.setVisibility(View.GONE)
           divide02Tv.setVisibility(View.VISIBLE)
       }

        // The boolean sent to onClik is the same is_back test as above; the listener is attached
        // on every bind, even when the button is hidden.
        backBtn.setOnClickListener {
            iClikView!!.onClik("0" != item.is_back, item)
        }



        // Every row but the last shows divideTv: with 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (helper.layoutPosition + 1 < data.size) {
            val divideTv = helper.getView<TextView>(R.id.itemOrderGood_divideTv)
            divideTv.visibility = View.VISIBLE
        }else{
            val divideTv = helper.getView<TextView>(R.id.itemOrderGood_divideTv)
            divideTv.visibility = View.GONE
        }

        if (!StringUtils.isEmpty(item.goods_thumb)) {
            helper.setImage(R.id.itemOrderGood_img, item.goods_thumb, mContext, 2)
        }

        if (!StringUtils.isEmpty(item.goods_name)) {
            helper.setText(R.id.itemOrderGood_titleTv, item.goods_name)


        }
        if (!StringUtils.isEmpty(item.goods_attr)) {
            helper.setText(R.id.itemOrderGood_ruleTv, item.goods_attr)

        }
        if (!StringUtils.isEmpty(item.goods_price)) {
            helper.setText(R.id.itemOrderGood_goodPriceTv, item.goods_price)

        }
        if (!StringUtils.isEmpty(item.goods_number)) {
            helper.setText(R.id.itemOrderGood_countTv, "x" + item.goods_number)

        }
    }

    fun setIM(iClikView: IClikSaleView) {
        this.iClikView = iClikView
    }

}
