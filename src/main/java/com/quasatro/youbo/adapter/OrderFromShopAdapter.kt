/*
 * Binds each supplier order to one list row, showing the buyer name, status text, formatted order
 * time, item count with amount paid, and a nested list of that order's goods. Tapping any goods
 * row opens the order detail screen for the order that row belongs to.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OrderFromShopBean
import com.quasatro.youbo.ui.supplier.activity.SupplierOrderInfoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.OrderStatusUtil
import com.quasatro.youbo.utils.tool.TimeUtil

class OrderFromShopAdapter(var flag: Int, var activity: Activity) : BaseQuickAdapter<OrderFromShopBean.Order, MyBaseViewHolder>(R.layout.item_orders_supplier), ConstantIntUtils, ConstantStringUtils {

    override fun convert(helper: MyBaseViewHolder, item: OrderFromShopBean.Order) {
        helper.setText(R.id.item_order_timeTv, item.user_name)

        object:OrderStatusUtil(){
            override fun getReturn1(item: Int, type: String) {
                helper.setText(R.id.item_order_flagTv, type)
            }
        }
        // The status code is turned into display text by OrderStatusUtil.getOrderStatus.
        helper.setText(R.id.item_order_flagTv, OrderStatusUtil.getOrderStatus(item.status))

        helper.setText(R.id.item_order_priceTv,TimeUtil.dateFormat3(item.order_time))

        // For example, total_count 3 and money_paid 45.00 show as "共3件 ￥45.00元".
        helper.setText(R.id.tv_no_price,"共${item.total_count}件 ￥${item.money_paid}元")

        val rv_childView = helper.getView<RecyclerView>(R.id.item_order_recyclerviewId)
        // A fresh layout manager and child adapter are made on every bind, so a recycled row keeps
        // no goods from the order it showed before.
        rv_childView.layoutManager = LinearLayoutManager(mContext)
        val ChildAdapter = SupplierOrderGoodsItemChildAdapter(int_THREE)
        rv_childView.adapter = ChildAdapter

        // The listener captures this bind's item, so every goods row opens the same order.
        ChildAdapter.onItemClickListener = (object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val intent = Intent(activity, SupplierOrderInfoActivity::class.java)
                intent.putExtra(STR_ORDER_ID, item.order_id)
                mContext.startActivity(intent)
            }
        })

        // If goods_list is null, the new child list stays empty.
        if (item.goods_list != null) {
            ChildAdapter.setNewData(item.goods_list)
        }
    }
}
