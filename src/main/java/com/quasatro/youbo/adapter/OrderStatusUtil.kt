package com.quasatro.youbo.adapter

import android.view.View
import android.widget.TextView
import com.quasatro.youbo.R

/**
 * Written from its caller, OrdersSecondAdapter: the order-status rules of
 * utils.tool.OrderStatusUtil, shown on one order row's centre and right buttons with the words
 * that the row's click handlers act on for that status.
 */
open class OrderStatusUtil(private val holder: MyBaseViewHolder) : com.quasatro.youbo.utils.tool.OrderStatusUtil() {

    override fun getReturn1(item: Int, type: String) {
        when (item) {
            int_ONE -> setButtons("取消订单", "去支付")
            int_THREE -> setButtons("删除订单", "物流信息")
            int_FOUR -> setButtons("确认收货", "物流信息")
            else -> setButtons(null, null)
        }
    }

    private fun setButtons(center: String?, right: String?) {
        for ((id, word) in listOf(R.id.itemOrder_centerBtnId to center, R.id.itemOrder_rightBtnId to right)) {
            val button = holder.getView<TextView>(id)
            button.visibility = if (word == null) View.GONE else View.VISIBLE
            button.text = word ?: ""
        }
    }
}
