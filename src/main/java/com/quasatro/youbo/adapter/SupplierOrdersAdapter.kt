/*
 * Binds each supplier order to a list row showing the shop name, a status label, the time, an item
 * count with total, and a nested list of its goods. Tapping any goods row opens the order detail
 * screen for that order. setChangeLoad is called with each newly fetched page to tell the base
 * adapter whether more pages may follow.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SuppplierOrderBean
import com.quasatro.youbo.ui.supplier.activity.SupplierOrderInfoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.OrderStatusUtil

/**
 * 供应商订单列表适配器
 */

class SupplierOrdersAdapter(var flag: Int, var activity: Activity) : BaseQuickAdapter<SuppplierOrderBean.Order, MyBaseViewHolder>(R.layout.item_orders_supplier), ConstantIntUtils, ConstantStringUtils {

    override fun convert(helper: MyBaseViewHolder, item: SuppplierOrderBean.Order) {
        helper.setText(R.id.item_order_timeTv, item.shop_name)
        // getOrderStatus passes the label to the getReturn1 callback, which writes it into the
        // flag text view.
        val statusUtil = object : OrderStatusUtil() {
            override fun getReturn1(item: Int, type: String) {
                helper.setText(R.id.item_order_flagTv, type)
            }
        }.getOrderStatus(item.order_status,item.shipping_status,item.pay_status)

        helper.setText(R.id.item_order_timeId, item.order_time)

        // For example, 3 goods with total_fee 20 shows "共3件 ￥20元".
        helper.setText(R.id.tv_no_price, "共" + item.total_goods_number + "件 ￥" + item.total_fee + "元")

        val item_order_recyclerviewId = helper.getView<RecyclerView>(R.id.item_order_recyclerviewId)
        item_order_recyclerviewId.layoutManager = LinearLayoutManager(
                mContext)
        // A fresh child adapter is created on every bind, so a recycled row never keeps the
        // previous order's goods.
        val ordersGoodsItemChildAdapter = SupplierOrderGoodsItemChildAdapter(int_THREE)
        item_order_recyclerviewId.adapter = ordersGoodsItemChildAdapter
        // The listener captures this bind's item, so the detail screen gets the order the row
        // currently shows.
        ordersGoodsItemChildAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val intent = Intent(activity, SupplierOrderInfoActivity::class.java)
            intent.putExtra(STR_ORDER_ID, item.order_id)
            mContext.startActivity(intent)
        }

        val goodsList = item.goods_list

        // When goods_list is null, the new child adapter stays empty.
        if (goodsList != null) {
            ordersGoodsItemChildAdapter.setNewData(goodsList)
        }
    }

    fun setChangeLoad(data: List<Any>?) {
        if (data != null) {
            // A non-empty page lets the list request another page. A null or empty page ends
            // loading.
            if (data.size > int_ZREO) {
                loadMoreComplete()
            } else {
                loadMoreEnd()
            }
        } else {
            loadMoreEnd()
        }
    }
}
