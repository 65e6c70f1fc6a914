/*
 * Sets one order row's status text, its center and right action buttons and its overtime view for
 * a status code. It does this as the getReturn1 hook of OrderStatusUtil, and the int_ constants it
 * compares come from that base class. Each of the six handled codes sets the visibility of all
 * three views. A code outside them leaves those views as the recycled row had them.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.TextView
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.OrderStatusUtil

internal class OrdersSecondAdapterViewShowUtil(
    private val holder: MyBaseViewHolder) : OrderStatusUtil(){
    /**
     * The flag text is set for every code, before and apart from the button branches.
     */
    override fun getReturn1(item: Int, type: String) {
        holder.setText(R.id.item_order_flagTv, type)
        // Only this branch offers deletion: the center button reads "delete order" while the right
        // button and overtime view are hidden.
        if (item == int_ZREO) {
            val itemOrderCenterBtnId = holder.getView<View>(R.id.itemOrder_centerBtnId)
            itemOrderCenterBtnId.visibility = View.VISIBLE
            val itemOrderCenterBtnIdText = holder.getView<TextView>(R.id.itemOrder_centerBtnId)
            itemOrderCenterBtnIdText.text = "删除订单"

            holder.getView<View>(R.id.itemOrder_rightBtnId).visibility = View.GONE
            holder.getView<View>(R.id.tv_overtime).visibility = View.GONE
        } else if (item == int_ONE) {
            holder.getView<View>(R.id.itemOrder_centerBtnId).visibility = View.VISIBLE
            holder.getView<View>(R.id.itemOrder_rightBtnId).visibility = View.VISIBLE
            val centerBtnId = holder.getView<TextView>(R.id.itemOrder_centerBtnId)
            centerBtnId.text = "取消订单"
            val rightBtnId = holder.getView<TextView>(R.id.itemOrder_rightBtnId)
            rightBtnId.text = "  去付款  "
            holder.getView<View>(R.id.tv_overtime).visibility = View.VISIBLE
        } else if (item == int_TWO) {
            holder.getView<View>(R.id.itemOrder_centerBtnId).visibility = View.GONE
            holder.getView<View>(R.id.itemOrder_rightBtnId).visibility = View.GONE
            holder.getView<View>(R.id.tv_overtime).visibility = View.GONE
        } else if (item == int_THREE) {
            holder.getView<View>(R.id.itemOrder_centerBtnId).visibility = View.VISIBLE
            holder.getView<View>(R.id.itemOrder_rightBtnId).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.itemOrder_rightBtnId).text = "查看物流"
            val centerBtnId = holder.getView<TextView>(R.id.itemOrder_centerBtnId)
            centerBtnId.text = "确认收货"
            holder.getView<View>(R.id.tv_overtime).visibility = View.GONE
        } else if (item == int_FOUR) {
            holder.getView<View>(R.id.itemOrder_rightBtnId).visibility = View.VISIBLE
            val rightBtnId = holder.getView<TextView>(R.id.itemOrder_rightBtnId)
            rightBtnId.text = "查看物流"
            val centerBtnId = holder.getView<TextView>(R.id.itemOrder_centerBtnId)
            centerBtnId.text = "确认收货"
            holder.getView<View>(R.id.itemOrder_centerBtnId).visibility = View.VISIBLE
            holder.getView<View>(R.id.tv_overtime).visibility = View.GONE
        } else if (item == int_FIVE) {
            holder.getView<View>(R.id.itemOrder_rightBtnId).visibility = View.GONE
            holder.getView<View>(R.id.itemOrder_centerBtnId).visibility = View.GONE
            holder.getView<View>(R.id.tv_overtime).visibility = View.GONE
        }
    }

}
