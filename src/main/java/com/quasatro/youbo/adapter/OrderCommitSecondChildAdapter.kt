/*
 * Binds one good inside a checkout group: its thumbnail, name, attribute text, quantity, market
 * price, current price, an optional per-item discount and an optional note with a delete action. A
 * discount row is made INVISIBLE, not GONE, when the amount is not positive, so its space stays in
 * the layout. The note and delete views are removed when notes is empty. Delete taps go to the
 * click view set through setView.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CommitOrderSecondBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.OrderCommitClikView
import android.widget.ImageView

class OrderCommitSecondChildAdapter : BaseQuickAdapter<CommitOrderSecondBean.Goodlist, BaseViewHolder>(R.layout.item_order_conmmit_second) {
    var strUtil = StringUtils()
    var clikView: OrderCommitClikView? = null
    override fun convert(helper: BaseViewHolder, item: CommitOrderSecondBean.Goodlist) {
        Glide.with(mContext).load(item.goods_thumb).apply(RequestOptions().error(R.mipmap.goods_null_img)).into(helper.getView<ImageView>(R.id.imageview))
        helper.setText(R.id.tv_goods_name, item.goods_name)
                .setText(R.id.tv_goods_sku, item.goods_attr)
                .setText(R.id.tv_num, "x" + item.goods_number)

        val tvOldPrice = helper.getView<TextView>(R.id.tv_old_price)
        // The old text is cleared first because recycled rows would otherwise keep earlier prices
        // after append.
        tvOldPrice.text = ""
        tvOldPrice.append(strUtil.changPricesize(item.formated_market_price))
        strUtil.setCenterLine(tvOldPrice)

        if (item.province_mo_one > 0) {
            helper.getView<LinearLayout>(R.id.layout_discount).visibility = VISIBLE
            val tvdiscount = helper.getView<TextView>(R.id.tvdiscount)
            tvdiscount.text = ""
            // A province_mo_one of 5 is shown as ￥5.00.
            tvdiscount.append(strUtil.changPricesize("￥" + String.format("%.2f", item.province_mo_one)))
        } else {
            // INVISIBLE keeps the row's space, so rows with and without a discount stay aligned.
            helper.getView<LinearLayout>(R.id.layout_discount).visibility = INVISIBLE
        }

        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        tvGoodsPrice.text = ""
        tvGoodsPrice.append(strUtil.changPricesize(item.formated_goods_price))
        val tvNoAdress = helper.getView<TextView>(R.id.tv_no_adress)
        val tvDeleteGoods = helper.getView<TextView>(R.id.tv_delete_goods)
        if (!StringUtils.isEmpty(item.notes)) {
            tvNoAdress.text = item.notes
            tvNoAdress.visibility = VISIBLE
            tvDeleteGoods.visibility = VISIBLE

        } else {
            tvDeleteGoods.visibility = GONE
            tvNoAdress.visibility = GONE
        }
        // divider only between items, not after the last one
        if (helper.layoutPosition + 1 < data.size) {
            helper.getView<View>(R.id.view_line).visibility = VISIBLE
        } else {
            // With three goods, positions 0 and 1 pass 1 < 3 and 2 < 3, while position 2 fails 3 <
            // 3, so only the last row hides its line.
            helper.getView<View>(R.id.view_line).visibility = GONE
        }
        // The listener is set again on each bind and captures the current item, so a recycled row
        // deletes the good it now shows. The !! throws if setView was never called.
        tvDeleteGoods.setOnClickListener { clikView!!.clikDelet(item) }
    }

    fun setView(clikView: OrderCommitClikView) {
        this.clikView = clikView

    }
}
