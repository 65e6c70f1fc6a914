/*
 * Binds each order in a list to a card showing shop name, goods count, total fee, freight, an icon
 * and a nested list of the order's goods. Status helpers and the isType flag decide which labels
 * and buttons show, and button clicks open detail, payment or logistics screens. Cancelling goes
 * through the presenter, whose reply comes back into onMsgResult, which shows a toast and removes
 * that row. setChangeLoad sets the load-more footer from each newly fetched page.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OrderGoodsChildBean
import com.quasatro.youbo.model.OrdersBean
import com.quasatro.youbo.presenter.OrderAdapterPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemOtherPresenter
import com.quasatro.youbo.ui.main.activity.PayOrderActivity
import com.quasatro.youbo.ui.mine.activity.AdressListActivity
import com.quasatro.youbo.ui.mine.activity.LogisticsActivity
import com.quasatro.youbo.ui.mine.activity.OrderDetailSecondActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemContView

/**
 * flag is forwarded to the detail screens, isType hides the button row and picks the child
 * adapter's mode, and activity hosts startActivityForResult and the presenter.
 */
class OrdersSecondAdapter(var flag:Int,var isType:Boolean,var activity: Activity):BaseQuickAdapter<OrdersBean.Order, MyBaseViewHolder>(R.layout.item_orders_second),ConstantStringUtils,ConstantIntUtils,IReturnItemContView {

    /**
     * One formatter is reused for the price and freight text of every bound row.
     */
    var strUtils:StringUtils= StringUtils()
    var presenter:HttpItemOtherPresenter?=null

    init {
        // The presenter gets this adapter as its result view, so its replies arrive in
        // onMsgResult.
        presenter= OrderAdapterPresenter(this,activity)
    }

    /**
     * item picks the toast text (delete, cancel or confirm receipt) by matching the shared
     * constants; cont is the row position that was handed to doHttp.
     */
    override fun onMsgResult(item: Int, cont: Int,result: String) {
        if (item== int_ZREO){  ToastCommonUtils.showCommonToast(mContext,"删除成功")
        }else if (item== int_ONE){ ToastCommonUtils.showCommonToast(mContext,"取消成功")
        }else if (item== int_TWO){ ToastCommonUtils.showCommonToast(mContext,"确认收货成功") }

        // The row is removed whatever item value arrives, even one that matched no toast.
        remove(cont)
    }

    /**
     * Visibility and click handlers are set first on every bind, so a recycled holder's listeners
     * are replaced with ones that capture the current order.
     */
    override fun convert(helper: MyBaseViewHolder, item: OrdersBean.Order) {
        setViewShow(helper,item,helper.layoutPosition)
        setButtonClick(helper,item,helper.layoutPosition)

        helper.setText(R.id.item_order_timeTv,item.shop_name)
        helper.setText(R.id.item_order_allCountTv,item.total_goods_number)
        helper.getView<TextView>(R.id.item_order_totalFeeTv).apply {
            // Clearing before appending keeps a recycled view from showing the old order's price
            // next to the new one.
            this.text=""
            this.append(strUtils.changPricesize(item.total_fee))
        }
        strUtils.setTextFreight(item.shipping_fee,helper.getView<TextView>(R.id.item_order_dispatchFeeTv))

        Glide.with(mContext)
            .load(item.icon)
            .into(helper.getView<ImageView>(R.id.item_order_flagImg))

        if (item.goods_list!=null&&item.goods_list.isNotEmpty()){
            initRecyclerview(helper,helper.layoutPosition,item.goods_list,item.order_id,item.order_buyer)
        }else{
            // Without goods the adapter is cleared so a recycled row does not keep the previous
            // order's goods.
            helper.getView<RecyclerView>(R.id.item_order_recyclerviewId).adapter=null
        }

    }

    /**
     * A new layout manager and child adapter are built on every bind; tapping any goods row opens
     * the order detail screen for this order.
     */
    private fun initRecyclerview(helper: MyBaseViewHolder, position: Int, goods_list: List<OrderGoodsChildBean>,order_id:String,order_buyer:String) {
        val recyclerView=helper.getView<RecyclerView>(R.id.item_order_recyclerviewId)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager=LinearLayoutManager(mContext)
        // isType true puts the child adapter in mode 1, false in mode 0.
        val orderGoodsItemChildAdapter= OrderGoodsItemChildAdapter( if (isType)1 else 0)
        orderGoodsItemChildAdapter.setOnItemClickListener { adapter, view, position ->
            val intent= Intent(mContext, OrderDetailSecondActivity::class.java)
            intent.putExtra(STR_FLAG,flag)
            intent.putExtra(STR_TYPE,isType)
            intent.putExtra(STR_ORDER_ID,order_id)
            mContext.startActivity(intent)
        }
        orderGoodsItemChildAdapter.setNewData(goods_list)
        recyclerView.adapter=orderGoodsItemChildAdapter
    }

    /**
     * 获取到订单列表并判断，设置各个控件的显示和隐藏
     */
    private fun setViewShow(holder: MyBaseViewHolder, dataBean: OrdersBean.Order, position: Int) {
        val util = object : OrderStatusUtil(holder) {}
        // The status helper reads the order, shipping and pay status strings for this holder.
        util.getOrderStatus(dataBean.order_status,dataBean.shipping_status,dataBean.pay_status)
        // Only the isType branch hides the overtime label; otherwise it keeps whatever the status
        // helper set.
        if (isType){
            holder.getView<TextView>(R.id.tv_overtime).visibility=View.GONE
            holder.getView<LinearLayout>(R.id.item_order_btnLinearId).visibility=View.GONE
        }else{
            holder.getView<LinearLayout>(R.id.item_order_btnLinearId).visibility=View.VISIBLE
        }
    }

    //设置按钮的点击事件
    fun setButtonClick(holder: MyBaseViewHolder, dataBean: OrdersBean.Order, position: Int){
        //查看详情
        holder.getView<TextView>(R.id.itemOrder_leftBtnId).setOnClickListener {
            val intent= Intent(activity, OrderDetailSecondActivity::class.java)
            intent.putExtra("flag",flag)
            intent.putExtra("order_id",dataBean.order_id)
            // The detail screen is started for a result, so the host activity receives it with
            // request code int_ZREO.
            activity.startActivityForResult(intent, int_ZREO)
        }
        //右侧按钮：物流信息，去支付,
        holder.getView<TextView>(R.id.itemOrder_rightBtnId).setOnClickListener{
            // Example: pay_status "0" with shipping_status "0" is an unpaid order, so the payment
            // screen opens with flag 2, the order id and the order sn.
            if ("0" == dataBean.pay_status && "0" == dataBean.shipping_status){
                //待支付
                val intent=Intent(mContext, PayOrderActivity::class.java)
                intent.putExtra(STR_FLAG, 2)
                intent.putExtra(STR_ORDER_ID,dataBean.order_id)
                intent.putExtra(STR_ORDER_SN,dataBean.order_sn)
                mContext.startActivity(intent)
            }else if ("2" == dataBean.pay_status&&("1" == dataBean.shipping_status||"4" == dataBean.shipping_status)){

                // Logistics needs pay_status "2", shipping_status "1" or "4" and order_status "1",
                // "5" or "6"; any other combination does nothing. A zero shipment count shows a
                // toast, a count of one opens the single tracking screen, and any other count
                // opens the shipment list.
                if ("1" == dataBean.order_status || "5" == dataBean.order_status||"6" == dataBean.order_status){
                    if (dataBean.wuliu_shipping_no_sum == int_ZREO){//无物流
                        ToastCommonUtils.showCommonToast(mContext,"暂无物流信息")
                    }else if (dataBean.wuliu_shipping_no_sum == int_ONE){//物流-详情信息
                        val intent= Intent(mContext, LogisticsActivity::class.java)
                            intent.putExtra(STR_ORDER_ID,dataBean.order_id)
                            mContext.startActivity(intent)
                    }else {//物流-拼邮列表
                        val intent= Intent(mContext, AdressListActivity::class.java)
                        intent.putExtra(STR_ORDER_ID,dataBean.order_id)
                        mContext.startActivity(intent)
                    }
                }

            }
        }

        //中间按钮：申请售后、确认收货、取消订单、
        holder.getView<TextView>(R.id.itemOrder_centerBtnId).setOnClickListener {
            ToastCommonUtils.showCommonToast(mContext,"就格阿蒂")
            if ("0" == dataBean.pay_status && "0" == dataBean.shipping_status){
                //取消订单
                presenter!!.doHttp(activity, dataBean.order_id, position, int_ONE)
            }else if ("2" == dataBean.pay_status&&("1" == dataBean.shipping_status)
                ||("1" == dataBean.order_status || "5" == dataBean.order_status)){
                //确定收货

            }else if ("2" == dataBean.pay_status&&("4" == dataBean.shipping_status)||("6" == dataBean.order_status)){

                //删除订单
            }
        }
    }

    //改变以下加载更多的样式
    fun setChangeLoad(data: List<Any>?) {
        // A null or empty page ends loading more; a non-empty page marks only this load complete,
        // so the next page can be requested.
        if (data != null) {
            if (data.size > int_ZREO) {
                this.loadMoreComplete() //刷新已经完成了
            } else {
                this.loadMoreEnd() //加载结束，没有更多
            }
        } else {
            this.loadMoreEnd()
        }
    }


}
