/*
 * Binds after-sale customer-service orders into list rows. Each row shows the user, the return
 * serial, the refund amount, contact details and a status label derived from status_back. It then
 * fills a nested list with the order's goods. Tapping any goods row opens OAActivity with the
 * order's user URL. The listener passed to setonclikListener is stored in onclik.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CustomerSeviceBean
import com.quasatro.youbo.ui.storeshop.activity.OAActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IClikSecondView

/**
 * description: 客服中心适配器
 */

class CustomerServiceAdapter : BaseQuickAdapter<CustomerSeviceBean.Order, BaseViewHolder>(R.layout.item_customer_service), ConstantStringUtils, ConstantIntUtils {

    /**
     * Called for each row bind. The shop-name view and the name view both show user_info.user.
     */
    override fun convert(helper: BaseViewHolder, item: CustomerSeviceBean.Order) {
        //set单元格中的view及view的赋值
        helper.setText(R.id.item_order_shopNameTv, item.user_info.user)
                .setText(R.id.item_order_snTv, item.back_sn)
                .setText(R.id.item_order_allMoneyTv, item.refund_money)
        val user_info = item.user_info
        helper.setText(R.id.item_order_nameTv, user_info.user)
                .setText(R.id.item_order_phoneTv, user_info.tel)
                .setText(R.id.item_order_timeTv, user_info.add_time)
        //判断返回的状态是否为空
        if (StringUtils.isEmpty(item.status_back)) {
            // An empty status clears the label, so a recycled row never shows the previous order's
            // status. The nested goods list is still built before returning.
            helper.setText(R.id.item_order_flagTv, "")
            setRecyclerView(helper, item)
            return
        }
        //默认审核中
        var status_backString = "审核中"
        //根据返回的值显示不同的状态
        when (item.status_back) {
            "0" -> status_backString = "审核通过"
            "1" -> status_backString = "收到寄回商品"
            "2" -> status_backString = "换回商品已寄出"
            "3" -> status_backString = "已完成"
            "4" -> status_backString = "退款已完成"
            "5" -> status_backString = "审核中"
            "6" -> status_backString = "申请被拒"
            "7" -> status_backString = "申请被取消"
            "8" -> status_backString = "用户已取消"
        }
        // Codes outside "0" to "8" skip every branch and keep the default label. For example, "9"
        // shows 审核中, the same as "5".
        helper.setText(R.id.item_order_flagTv, status_backString)
        //setRecyclerView为二层商品详情
        setRecyclerView(helper, item)
    }

    var onclik: IClikSecondView? = null
    //二层商品详情
    fun setRecyclerView(helper: BaseViewHolder, childItem: CustomerSeviceBean.Order) {
        val recyclerViewSecond = helper.getView<RecyclerView>(R.id.itemCustomerService_recyclerviewId)
        recyclerViewSecond.layoutManager = LinearLayoutManager(mContext)
        // A fresh layout manager and adapter are created on every bind. The click lambda below
        // therefore captures this row's childItem, not a recycled one.
        val secondAdapter = CustomerServiceTwoAdapter()
        recyclerViewSecond.adapter = secondAdapter
        //商品详情为空时处理null
        if (childItem.goods_list == null) {
            // A null goods_list becomes an empty list, so the nested list shows no rows.
            secondAdapter.setNewData(ArrayList())
        } else {
            secondAdapter.setNewData(childItem.goods_list)
        }
        //商品绑定详情页的点击监听  onclik这个方法没有使用
        secondAdapter.setOnItemClickListener { adapter, view, position ->

            val intent = Intent(mContext, OAActivity::class.java)
            intent.putExtra(STR_URL , childItem.user_info.url)
            intent.putExtra(STR_FLAG,int_SIX)
            // Throws NullPointerException if mContext is null.
            mContext!!.startActivity(intent)
        }
    }
    //设置点击事件
    fun setonclikListener(onclik: IClikSecondView) {
        this.onclik = onclik

    }


}
