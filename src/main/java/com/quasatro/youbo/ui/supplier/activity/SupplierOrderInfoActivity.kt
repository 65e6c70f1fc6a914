/*
 * Shows a supplier's view of one order and lets the supplier close it, ship it, copy its numbers,
 * track its logistics or chat with the buyer. initView reads the order id and calls setHttp. The
 * reply comes back to onMsgResult, which parses it into orderbean. showViewData then fills the
 * amounts, may start a countdown, and hands off to showViewIncordingStatus. That method's
 * OrderStatusUtil override picks the visible views for the status and calls setViewData to fill
 * them. After a close succeeds, or the shipping screen returns RESULT_OK, setHttp runs again so
 * the page re-renders from fresh data. countDownTimer is cancelled before replacement and in
 * onDestroy.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SupplierOrderGoodsDetailAdapter
import com.quasatro.youbo.model.OrderDetailBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.im.TxChatUIActivity
import com.quasatro.youbo.ui.mine.activity.AdressListActivity
import com.quasatro.youbo.ui.mine.activity.LogisticsActivity
import com.quasatro.youbo.utils.tool.OrderStatusUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnFailHttpView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_supplier_order_detail.*
import org.greenrobot.eventbus.EventBus

class SupplierOrderInfoActivity : BaseActivity(), IReturnFailHttpView {


    /**
     * Order id taken from the launching intent; every request and every launched screen is keyed
     * by it.
     */
    var orderId: String = ""
    var countDownTimer: MyCountDownTimer? = null
    lateinit var presenter: APINewPresenter
    lateinit var adapter: SupplierOrderGoodsDetailAdapter
    var isType = false
    /**
     * Last parsed detail response; the click handlers read it, so it stays null until the first
     * successful reply.
     */
    var orderbean: OrderDetailBean.MainData? = null//数据bean
    var flag = int_ONE
    var order_sn: String = ""
    var whosBuyer = ""
    var goods_id = ""//商品code
    var orderCode: String = ""
    var shipping_status = ""//物流状态
    var order_status = ""//订单状态
    /**
     * Records the tag last passed to showOrderViews.
     */
    var OrderTag: Int = 0

    override fun initView() {
        orderId = intent.getStringExtra(STR_ORDER_ID)
        presenter = APINewPresenter(this, this)
        // Builds the goods adapter; its isShowBackview flag is toggled per status before each
        // setViewData call.
        adapter = SupplierOrderGoodsDetailAdapter(int_ZREO)
        orderDetail_recyclerViewId.layoutManager = LinearLayoutManager(this)
        orderDetail_recyclerViewId.adapter = adapter
        // The progress indicator stays up until onMsgResult or onFail dismisses it.
        super.setShowProgress()
        setHttp()
    }

    /**
     * 设置网络请求
     */
    fun setHttp() {
        // No request is made for an empty id, so the page keeps its initial state.
        if (!strUtils.isEmpty(orderId)) {
            val map = HashMap<String, String>()
            map.put(STR_ORDER_ID, orderId)
            // Request code int_ZREO routes the reply to the detail branch of onMsgResult.
            presenter.doOldHttp(this, UrlUtil.STR_ORDERVIP_DETAIL, map, int_ZREO)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()

            R.id.orderVip_detail_wuliuiId -> {
                // Chooses the destination by shipment count. Zero shows a toast, one opens
                // LogisticsActivity, and any other count, or missing logistics data, falls through
                // to AdressListActivity. For example, shipping_no_totle 3 reaches the address
                // list.
                if (orderbean != null && orderbean!!.data.wuliu != null) {
                    if (orderbean!!.data.wuliu.shipping_no_totle == int_ZREO) {
                        ToastCommonUtils.showCommonToast(this, "暂无物流信息")
                        return
                    } else if (orderbean!!.data.wuliu.shipping_no_totle == int_ONE) {
                        val intent = Intent(this, LogisticsActivity::class.java)//跳转物流详情页面
                        intent.putExtra(STR_ORDER_ID, orderId)
                        startActivity(intent)
                        return
                    }

                }
                val intent = Intent(this, AdressListActivity::class.java)
                intent.putExtra(STR_ORDER_ID, orderId)
                startActivity(intent)

            }

            R.id.orderDetail_copyBtn -> {
                if (orderbean != null && orderbean!!.data != null) {
                    if (!strUtils.isEmpty(orderbean!!.data.orderList.order_sn)) {
                        strUtils.setCopy(this, orderbean!!.data.orderList.order_sn)//订单号
                        ToastCommonUtils.showCommonToast(this, "复制成功")
                    }

                }
            }

            R.id.tv_copy_express_no -> {
//                点击物流单号复制
                val info = orderbean!!.data.wuliu.info
                // Copies the label's full text, which setViewData builds as shipping_name, three
                // spaces, then shipping_no, rather than the bare number.
                if (info != null) {
                    if (!strUtils.isEmpty(info.shipping_no)) {
                        strUtils.setCopy(this, tv_express_name_no.text.toString())//物流单号
                        ToastCommonUtils.showCommonToast(this, "复制成功")

                    } else {
                        ToastCommonUtils.showCommonToast(this, "没有获取到订单号")
                    }
                }
            }

            R.id.etv_contact_buyer -> {
//                一键联系买家
                if (orderbean == null || orderbean!!.data.orderList == null) {
                    return
                }
                val info = ChatInfo()
                info.id = orderbean!!.data.orderList.user_id //买家id
                // The consignee name becomes the chat title; a null shippingAddress gives a null
                // name rather than an exception.
                info.chatName = orderbean!!.data.shippingAddress?.consignee //消息名字
                info.type = TIMConversationType.C2C//单聊
                TxChatUIActivity.startTxChatUIActivity(this, 0, info, "{}")
            }
            R.id.tv_order_type -> {
//            关闭订单或发货操作
                if (tv_order_type.text.toString() == "关闭订单") {
                    val map = HashMap<String, String>()
                    map.put(STR_ORDER_ID, orderId)
                    // Request code int_ONE routes the close reply to the refresh branch of
                    // onMsgResult.
                    presenter.doHttp(this, UrlUtil.URL_SUP_ORDER_CLOSE, map, int_ONE)
                } else if (tv_order_type.text.toString() == "发货" && orderbean != null) {
                    if (orderbean!!.data.shippingAddress != null) {
                        val intent = Intent(this, WaitForShopActivity::class.java)
                        intent.putExtra(STR_DATA, orderbean!!.data.shippingAddress)
                        intent.putExtra(STR_ORDER_ID, orderId)
                        // int_TEN is the request code onActivityResult checks before reloading.
                        startActivityForResult(intent, int_TEN)
                    }
                }
            }

        }
    }

    /**
     * 显示数据
     */
    private fun showViewData(orderData: OrderDetailBean.Data) {
        val orderList = orderData.orderList
        if (orderList != null) {
            // Caches the statuses and order number in fields for later use outside rendering.
            order_status = orderList.order_status
            //设置实付金额
            shipping_status = orderList.shipping_status
            orderCode = orderList.order_sn
            // An order with pay, order and shipping status all "0" shows the amount due and starts
            // the expiry countdown. An order_status of "2" also shows the amount due, and every
            // other case shows the amount actually paid. For example, pay "1", order "1", shipping
            // "0" shows formated_money_paid.
            if ("0" == orderList.pay_status && "0" == orderList.order_status && "0" == orderList.shipping_status) {
                orderDetail_actuallyMoneyTv.text = orderList.formated_order_amount
                if (!isType) {
                    getOverTime(orderList.formated_expire_time)

                }
            } else if ("2" == orderList.order_status) {
                orderDetail_actuallyMoneyTv.text = orderList.formated_order_amount
            } else {
                orderDetail_actuallyMoneyTv.text = orderList.formated_money_paid
            }
            //设置订单状态视图
            showViewIncordingStatus(orderList.pay_status, orderList.order_status,
                    orderList.shipping_status, orderData, orderList.if_back)
            //设置订单号
            if (!strUtils.isEmpty(orderList.order_sn)) {
                order_sn = orderList.order_sn
            }
            if (!strUtils.isEmpty(orderList.whosbuyer)) {
                whosBuyer = orderList.whosbuyer
            }
            //设置用户余额
            if (!strUtils.isEmpty(orderList.formated_surplus)) {
                orderDetail_yuETv.text = orderList.formated_surplus
            }
        }

    }


    /**
     * 根据订单的状态来显示视图
     */
    private fun showViewIncordingStatus(pay_status: String, order_status: String, shipping_status: String, orderData: OrderDetailBean.Data, if_back: String) {
        // Each item code gives a fixed layout. int_ZREO and int_ONE hide logistics and fill the
        // address only. int_ONE also offers "关闭订单" with the countdown visible. int_TWO offers "发货"
        // and fills logistics too. int_THREE and int_FOUR hide the action button. int_FIVE defers
        // to showOrderViews.
        val o = object : OrderStatusUtil() {
            override fun getReturn1(item: Int, type: String) {
                orderDetail_titleTv.text = type

                if (item == int_ZREO) {
                    adapter.isShowBackview = false
                    orderDetail_actuallyMoneyTitleTv.text = "应付金额"
                    orderDetail_logisticeLinear.visibility = View.GONE
                    viewline.visibility = View.GONE
                    setViewData(orderData, true, false)
                    tv_order_type.visibility = View.GONE
                } else if (item == int_ONE) {
                    layout_type.visibility = View.VISIBLE
                    orderDetail_payTimeLinear.visibility = View.GONE
                    tv_order_type.text = "关闭订单"
                    tv_order_type.visibility = View.VISIBLE
                    tv_overtime.visibility = View.VISIBLE
                    orderDetail_actuallyMoneyTitleTv.text = "应付金额"
                    adapter.isShowBackview = false
                    orderDetail_logisticeLinear.visibility = View.GONE
                    viewline.visibility = View.GONE
                    setViewData(orderData, true, false)
                } else if (item == int_TWO) {
                    layout_type.visibility = View.VISIBLE
                    tv_order_type.text = "发货"
                    tv_order_type.visibility = View.VISIBLE
                    adapter.isShowBackview = true
                    orderDetail_logisticeLinear.visibility = View.GONE
                    viewline.visibility = View.GONE
                    setViewData(orderData, true, true)
                } else if (item == int_THREE) {
                    tv_order_type.visibility = View.GONE
                    layout_type.visibility = View.VISIBLE
                    adapter.isShowBackview = true
                    setViewData(orderData, true, true)
                } else if (item == int_FOUR) {
                    layout_type.visibility = View.VISIBLE
                    tv_order_type.visibility = View.GONE
                    adapter.isShowBackview = true
                    setViewData(orderData, true, true)
                } else if (item == int_FIVE) {
                    adapter.isShowBackview = true
                    showOrderViews(104, orderData, if_back)
                }
            }
        }
        // getOrderStatus takes order, shipping and pay status in that order, unlike this method's
        // own parameter order.
        titleBar_titleId.text = o.getOrderStatus(orderData.orderList.order_status,
                orderData.orderList.shipping_status, orderData.orderList.pay_status)
    }

    /**
     * Within this class, only the int_FIVE branch calls this, always with tag 104.
     */
    private fun showOrderViews(tag: Int, data: OrderDetailBean.Data, if_back: String) {
        OrderTag = tag
        when (tag) {
            101 -> {
                orderDetail_actuallyMoneyTitleTv.text = "应付金额"
                adapter.isShowBackview = false
                orderDetail_logisticeLinear.visibility = View.GONE
                viewline.visibility = View.GONE
                setViewData(data, true, false)
            }
            102 -> {
                adapter.isShowBackview = true
                orderDetail_logisticeLinear.visibility = View.GONE
                viewline.visibility = View.GONE
                setViewData(data, true, true)
            }
            103 -> {
                adapter.isShowBackview = true
                setViewData(data, true, true)
            }
            104 -> {
                layout_type.visibility = View.GONE
                adapter.isShowBackview = true
                setViewData(data, true, true)
            }
            105 -> {
                layout_type.visibility = View.GONE
                adapter.isShowBackview = false
                orderDetail_actuallyMoneyTitleTv.text = "应付金额"
                orderDetail_logisticeLinear.visibility = View.GONE
                viewline.visibility = View.GONE
                setViewData(data, true, false)
            }
        }
    }

    /**
     * 设置添加数据到view中
     */
    private fun setViewData(dataBean: OrderDetailBean.Data?, setAddress: Boolean, setLogis: Boolean) {
        // setAddress and setLogis select which sections to fill. Goods and the order fields are
        // filled every time, and empty strings leave a view's previous text in place.
        if (dataBean == null) {
            return
        }
        // An empty goods list leaves the adapter's previous items.
        if (dataBean.goodsList != null && !dataBean.goodsList.isEmpty()) {
            adapter.setNewData(dataBean.goodsList)
        }

        val orderList = dataBean.orderList
        if (orderList != null) {

            if (!strUtils.isEmpty(orderList.formated_goods_amount)) {
                //设置商品金额
                orderDetail_goodMoneyTv.text = orderList.formated_goods_amount
            }
            if (!strUtils.isEmpty(orderList.formated_shipping_fee)) {
                //设置运费
                orderDetail_dispatchMoneyTv.text = orderList.formated_shipping_fee
            }
            if (!strUtils.isEmpty(orderList.order_sn)) {
                //设置订单号
                orderDetail_orderNumTv.text = orderList.order_sn
            }
            if (!strUtils.isEmpty(orderList.formated_add_time)) {
                //设置订单创建时间
                orderDetail_makeTimeTv.text = orderList.formated_add_time
                // Add time is only the first value for tv_express_time; the logistics status time
                // and then the first expressInfo entry overwrite it when present, so the last
                // write wins.
                tv_express_time.text = orderList.formated_add_time
            }
            if (!strUtils.isEmpty(orderList.formated_pay_time)) {
                //设置支付时间
                orderDetail_payTimeTv.text = orderList.formated_pay_time
            }

        }
        if (setAddress) {
            if (dataBean.shippingAddress == null) {
                // When setAddress is true, a missing address returns here, so the logistics
                // section below is also left unfilled.
                return
            }
            val shippingAddress: OrderDetailBean.ShippingAddress = dataBean.shippingAddress
            if (!strUtils.isEmpty(shippingAddress.consignee)) {
                //设置收货人
                orderDetail_addressNameTv.text = shippingAddress.consignee
            }
            if (!strUtils.isEmpty(shippingAddress.mobile)) {
                //设置收货人电话
                orderDetail_addressPhoneTv.text = shippingAddress.mobile
            }
            if (!strUtils.isEmpty(shippingAddress.address)) {
                //设置收货人地址
                orderDetail_addressTv.text = shippingAddress.address
            }

        }

        if (setLogis) {
            if (dataBean.wuliu != null) {

                // The express label and its copy button appear only when logistics info exists,
                // which keeps the copy click tied to real data.
                if (dataBean.wuliu.info == null) {
                    tv_express_name_no.visibility = View.GONE
                    tv_copy_express_no.visibility = View.GONE
                } else {
                    tv_express_name_no.visibility = View.VISIBLE
                    tv_copy_express_no.visibility = View.VISIBLE
                }
                //有物流内容
                orderDetail_logisticeLinear.visibility = View.VISIBLE
                val info: OrderDetailBean.Info? = dataBean.wuliu.info
                if (info != null) {
                    //物流方式
                    tv_express_name_no.text = info.shipping_name + "   " + info.shipping_no

                    /**
                     * 已发货显示物流时间
                     */
                    if (info.cur_status != null) {
                        if (!strUtils.isEmpty(info.cur_status.time)) {
                            tv_express_time.text = info.cur_status.time.toString()
                        }
                    }

                }
            }
            // Only the first expressInfo entry is shown, as the latest status line and its time.
            if (dataBean.expressInfo != null && dataBean.expressInfo.size > int_ZREO) {
                /**
                 * 显示物流内容数据
                 */
                val bean = dataBean.expressInfo[int_ZREO]
                if (bean != null) {
                    val cur_status = bean.cur_status
                    if (cur_status != null) {
                        tv_express_t_one.text = cur_status.context
                        tv_express_time.text = cur_status.time
                    }
                }
            }

        }

    }

    //    订单超时时间
    private fun getOverTime(overtime: String) {
        try {
            // The value is taken as seconds. "900" gives a 900000 ms countdown ticking each
            // second, and non-numeric text is caught below so no timer starts.
            val parseLong = overtime.toLong()
            // Zero or negative values start no timer.
            if (parseLong * 1000 > 0) {
                // Cancels any earlier timer so a reload does not leave two timers writing to the
                // same views.
                countDownTimer?.cancel()
                countDownTimer = MyCountDownTimer(parseLong * 1000, 1000, tv_overtime, orderDetail_titleTv)
                countDownTimer!!.start()
            }

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_supplier_order_detail
    }

    override fun onMsgResult(item: Int, result: String) {

        // int_ZREO is the detail reply. It reveals the content view and renders only when
        // status.succeed equals int_ONE; otherwise the server's error_desc is toasted.
        if (item == int_ZREO) {
            //订单详情接口
            super.setDissProgress()
            orderDetail_homeViewID.visibility = View.VISIBLE
            // Replaces orderbean on every reload, so the click handlers always read the latest
            // response.
            orderbean = gson!!.fromJson(result, OrderDetailBean.MainData::class.java)
            if (orderbean != null) {
                if (orderbean!!.status.succeed == int_ONE) {
                    if (orderbean!!.data != null) {
                        showViewData(orderbean!!.data)
                    }
                } else {
                    ToastCommonUtils.showCommonToast(this, orderbean!!.status.error_desc)
                }
            }
        } else if (item == int_ONE) {
//            关闭订单成功
            EventBus.getDefault().post(UserEnum.upDataShop)
            countDownTimer?.cancel()
            setHttp()
        }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * A failure only hides the progress indicator; the content view stays as it was.
     */
    override fun onFail(item: Int, result: String) {
        super.setDissProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the shipping screen launched with int_TEN returns RESULT_OK; a
        // cancelled return changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == int_TEN) {
            setHttp()
        }
    }


    /**
     * A nested, non-inner class, so it holds only the two views passed in, not the activity.
     * Constructing it already makes the countdown label visible, before start is called.
     */
    class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, var tv_overtime: TextView, var titleTv: TextView) : CountDownTimer(millisInFuture, countDownInterval) {

        init {
            tv_overtime.visibility = View.VISIBLE
        }

        /**
         * When the time runs out, the label is hidden and the title reads as cancelled; no request
         * is sent from here.
         */
        override fun onFinish() {
            tv_overtime.visibility = View.GONE
            titleTv.text = "已取消"
        }

        /**
         * Formats the remaining time. For example, 125500 ms gives 125 seconds and 2 minutes, so
         * it shows 2分5秒. 45000 ms gives 0 minutes, so it shows only the 45 seconds.
         */
        override fun onTick(l: Long) {
            val seconds = l / 1000
            val minutes = seconds / 60
            if (minutes > 0) {
                tv_overtime.text = "还剩" + minutes + "分" + (seconds % 60) + "秒自动关闭"
            } else {
                tv_overtime.text = "还剩" + (seconds % 60) + "秒自动关闭"
            }

        }

    }

}
