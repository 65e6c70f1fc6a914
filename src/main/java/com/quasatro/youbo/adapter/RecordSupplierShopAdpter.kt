/*
 * Binds bill records to rows with title, time and amount, and drives the paging footer. A negative
 * amount is shown with a leading minus, a red color and the reason text. isChangeLoad takes the
 * page just fetched and decides whether loading more stays open.
 */
package com.quasatro.youbo.adapter

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.RecordSupplierShopBean

/**
 * 账单记录
 */
class RecordSupplierShopAdpter : BaseQuickAdapter<RecordSupplierShopBean.Money, MyBaseViewHolder>(R.layout.item_record_supplier_shop) {

    override fun convert(helper: MyBaseViewHolder, item: RecordSupplierShopBean.Money) {
        helper!!.setText(R.id.tv_order_no, item!!.title)
                .setText(R.id.tv_order_time, item.add_time)
        var tv_order_reason = helper.getView<TextView>(R.id.tv_order_reason)//原因
        // The reason text and the price color are reset on every bind because rows are recycled.
        // Only the negative branch below turns them back on.
        tv_order_reason.visibility = View.GONE
        val tv_order_price = helper.getView<TextView>(R.id.tv_order_price)//总金额
        tv_order_price.setTextColor(ContextCompat.getColor(mContext,R.color.color_f6))
        // This is the default rendering. The negative branch overwrites it.
        tv_order_price.text = helper!!.strUtil.changPricesizeOther("￥"+item.result_money)

        if (!helper!!.strUtil.isEmpty(item!!.result_money)){
            // A "-" anywhere counts as negative, and replace strips every minus sign. For example,
            // "-12.50" becomes "-" followed by the formatted "￥12.50".
            if (item.result_money.indexOf("-") != -1){
                val newMoney = item.result_money.replace("-","")//减引导
                tv_order_price.text = "-"
                tv_order_price.append(helper!!.strUtil.changPricesizeOther("￥"+newMoney))
                tv_order_price.setTextColor(ContextCompat.getColor(mContext,R.color.color_b02424))
                tv_order_reason.text = item.texts
                tv_order_reason.visibility = View.VISIBLE
            }
        }

        // The header count is subtracted so that the last data row, not the last adapter row,
        // hides its divider.
        if (helper.layoutPosition - headerLayoutCount == data.size - 1) {
            helper!!.setVisible(R.id.line1, false)
        } else {
            helper!!.setVisible(R.id.line1, true)
        }

    }


    /**
     * A null or empty page calls loadMoreEnd and stops further loading. A non-empty page calls
     * loadMoreComplete so the next page can be requested.
     */
    fun isChangeLoad(data: List<Any>?) {
        if (data != null) {
            if (data!!.size > 0) {
                loadMoreComplete()
            } else {
                loadMoreEnd()
            }
        } else {
            loadMoreEnd()
        }
    }

}
