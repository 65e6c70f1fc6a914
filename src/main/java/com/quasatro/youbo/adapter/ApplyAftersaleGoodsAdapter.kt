/*
 * Binds each goods row of an after-sale application: thumbnail, name, attribute, price and count.
 * Every text field is written only when StringUtils reports it non-empty, so an empty field leaves
 * the view with whatever text it already holds. The divider under a row is hidden only on the row
 * whose layout position equals data.size minus int_ONE, and shown on every other row.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ApplyAfterSaleBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

class ApplyAftersaleGoodsAdapter : BaseQuickAdapter<ApplyAfterSaleBean.Good, BaseViewHolder>(R.layout.item_order_goods), ConstantIntUtils {
    override fun convert(helper: BaseViewHolder, item: ApplyAfterSaleBean.Good) {
        // With three items, positions 0 and 1 keep their divider and position 2 hides it, as long
        // as data.size minus int_ONE is the last index.
        if (helper.layoutPosition == data.size - int_ONE) {
            helper.getView<TextView>(R.id.itemOrderGood_divideTv).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.itemOrderGood_divideTv).visibility = View.VISIBLE
        }
        // Glide shows goods_null_img while loading and again if the load fails. An empty thumbnail
        // skips the load entirely.
        if (!StringUtils.isEmpty(item.goods_thumb)) {
            Glide.with(mContext)
                    .load(item.goods_thumb)
                    .apply(RequestOptions.placeholderOf(R.mipmap.goods_null_img))
                    .apply(RequestOptions.errorOf(R.mipmap.goods_null_img))
                    .into(helper.getView(R.id.itemOrderGood_img))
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
            // The count gets an "x" prefix, so a goods_number of "2" shows as "x2".
            helper.setText(R.id.itemOrderGood_countTv, "x" + item.goods_number)
        }

        helper.getView<RelativeLayout>(R.id.itemOrderDetail_backBtn).setOnClickListener {

        }

    }
}
