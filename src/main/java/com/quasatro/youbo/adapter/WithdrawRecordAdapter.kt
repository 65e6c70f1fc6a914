/*
 * Binds withdrawal records into rows showing time, status, amount and destination. setChangeLoad
 * drives the load-more footer: after each page fetch, a non-empty page completes the current load
 * and a null or empty page marks the end.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.WithdrawRecordBean
import com.quasatro.youbo.utils.tool.StringUtils

class WithdrawRecordAdapter : BaseQuickAdapter<WithdrawRecordBean.Data, BaseViewHolder>(R.layout.item_withdraw) {

    var strUtils: StringUtils = StringUtils()

    override fun convert(helper: BaseViewHolder?, item: WithdrawRecordBean.Data?) {
        // A null item leaves the recycled row's previous text in place.
        if(item != null){
            val layoutPosition = helper!!.adapterPosition
            helper!!.setText(R.id.item_withdraw_timeTv,item!!.add_time)
            helper!!.setText(R.id.item_withdraw_statusTv,item!!.cash_status)
            if (!strUtils.isEmpty(item.amount)){
                // Any yen sign is stripped from the amount; an empty amount leaves the view
                // untouched.
                helper!!.setText(R.id.item_withdraw_moneyTv,item.amount.replace("\u00a5",""))
            }
            // Only process_type "1" shows Alipay; any other value, null included, shows bank card.
            if ("1"== item!!.process_type){
                helper!!.setText(R.id.item_withdraw_titleTv,"提现到 支付宝")
            }else{
                helper!!.setText(R.id.item_withdraw_titleTv,"提现到 银行卡")
            }
        }
    }

    fun setChangeLoad(data: List<Any>?) {
        if (data != null) {
            val size = data.size
            if (size > 0) {
                loadMoreComplete()
            } else {
                loadMoreEnd()
            }
        } else {
            loadMoreEnd()
        }
    }
}
