/*
 * Shows one order's details and lets the user act on it: pay, cancel, copy the order number, view
 * logistics, contact customer service or start an after-sale request. initView reads the order id
 * from the intent and asks OrderDetailPresenter for the detail. Replies come back through
 * onMsgResult, which parses the JSON into oderbean and passes it to showViewData, then to the
 * status branch and setViewData to fill the views. Fields such as order_sn, whosBuyer,
 * shipping_status and orderCode are copied from the loaded order and read later by click handlers,
 * so those actions expect a completed load. An address or after-sale screen returning RESULT_OK,
 * or a UserEnum.UpdataOrder event, triggers a fresh load.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OrderGoodsDetailAdapter
import com.quasatro.youbo.model.OrderDetailBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.OrderDetailPresenter
import com.quasatro.youbo.ui.im.TxChatUIActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.PayOrderActivity
import com.quasatro.youbo.utils.tool.OrderStatusUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.IMKitHelper
import com.quasatro.youbo.view.IClikSaleView
import com.quasatro.youbo.view.IReturnItemView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import java.text.ParseException
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the IReturnItemView for its presenter. setRequest, setDeletOrder and setTime send
 * int_ZREO, int_ONE and int_THREE, the same values onMsgResult branches on.
 */
class OrderDetailSecondActivity : BaseActivity(), IReturnItemView {

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Mode read from the STR_FLAG extra, defaulting to int_ONE. When it equals int_FIVE, an
     * after-sale tap first asks the server through setTime instead of opening the after-sale
     * screen directly.
     */
    var flag =int_ONE
    /**
     * Order key from the STR_ORDER_ID extra, sent in every request and passed to the logistics and
     * after-sale screens.
     */
    var orderId: String = ""
    var oderinfoPresenter: OrderDetailPresenter? = null
    var adapter: OrderGoodsDetailAdapter? = null

    var OrderTag:Int=0
    /**
     * Last parsed detail response. It stays null until the first int_ZREO reply, and the handlers
     * that read it check it for null before use.
     */
    var oderbean: OrderDetailBean.MainData? = null
    /**
     * Running unpaid-order countdown, replaced in getOverTime and stopped in onDestroy.
     */
    var countDownTimer: MyCountDownTimer? = null

    /**
     * order_sn and whosBuyer are overwritten only when the response carries a non-empty value, so
     * a reload with an empty field keeps the earlier one; both go to ApplyAfterSaleActivity as
     * extras.
     */
    var order_sn: String = ""
    var whosBuyer: String = ""
    /**
     * From the STR_TYPE extra. When true, the adapter is built in that mode, the payment countdown
     * is not started and the pending-shipment back button is not revealed.
     */
    var isType = false
    /**
     * Goods chosen in the after-sale callback when flag is int_FIVE, kept so the int_THREE reply
     * can open the after-sale screen for that item.
     */
    var goods_id: String = ""
    /**
     * Order number that the copy buttons put on the clipboard; it is empty until the detail loads.
     */
    var orderCode:String = ""
    var shipping_status: String=""
    var order_status: String=""//订单当前状态

    var imageHelper: IMKitHelper? = null

    /**
     * Dispatches presenter replies by request code. The int_ZREO branch expects the reply to parse
     * into a MainData with non-null data, because both are dereferenced with !!.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            oderbean = gson!!.fromJson<OrderDetailBean.MainData>(result, OrderDetailBean.MainData::class.java)
            showViewData(oderbean!!.data)
        } else if (item == int_ONE) {
            // After a successful delete, posts UpdataOrder so registered screens reload, then
            // closes this screen.
            ToastCommonUtils.showCommonToast(this, "删除成功")
            EventBus.getDefault().post(UserEnum.UpdataOrder)
            finish()
        } else if (item == int_THREE){
            // The after-sale check replied: opens ApplyAfterSaleActivity for the goods_id saved
            // before setTime, with request code int_ZREO so a RESULT_OK return reloads the order.
            val intent = Intent(this, ApplyAfterSaleActivity::class.java)
            if (!StringUtils.isEmpty(shipping_status)) {
                intent.putExtra(STR_SHIPPING_STATUS, shipping_status)
            }
            intent.putExtra(STR_GOODS_ID, goods_id)
            intent.putExtra(STR_ORDER_ID, orderId)
            intent.putExtra(STR_ORDER_SN, order_sn)
            intent.putExtra(STR_WHOSBUYER,whosBuyer)

            startActivityForResult(intent,int_ZREO)
        }else if (item==int_FIVE){

        }
    }

    /**
     * Registration here is undone in onDestroy; between the two, UpdataOrder events reload the
     * order.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        isType = intent.getBooleanExtra(STR_TYPE, false)
        imageHelper =IMKitHelper(this)

        // Sets the title to the order-details text and shows the right-hand title button with the
        // service icon; onClick turns a tap on it into a chat.
        findViewById<TextView>(R.id.titleBar_titleId).text = "订单详情"
        findViewById<RelativeLayout>(R.id.titleBar_rightImgRelativeId).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.titleBar_rightBtnId).setImageResource(R.mipmap.shop_servic)
        adapter = OrderGoodsDetailAdapter(isType)
        findViewById<RecyclerView>(R.id.orderDetail_recyclerViewId).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.orderDetail_recyclerViewId).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.orderDetail_recyclerViewId).adapter = adapter
        // flag and orderId must be set before setRequest, which puts orderId into the request map.
        flag =intent.getIntExtra(STR_FLAG, int_ONE)
        orderId =intent.getStringExtra(STR_ORDER_ID)
        oderinfoPresenter = OrderDetailPresenter(this, this)
        setRequest()


        // Tapping a goods row opens GoodsDetailInfoActivity for that row's goods_id.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OrderDetailBean.Goods
            val intent =  Intent(this,GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, item.goods_id)
            startActivity(intent)
        }
        // The adapter reports after-sale taps here, and nothing happens when isafterSale is true.
        // With flag int_FIVE the goods id is stored and setTime queries the server, whose
        // int_THREE reply opens the after-sale screen. Otherwise the screen opens at once with the
        // same extras.
        adapter!!.setIM(object : IClikSaleView{
            override fun onClik(isafterSale: Boolean, item: OrderDetailBean.Goods) {
                if (!isafterSale){
                    if (flag==int_FIVE){
                        goods_id =  item.goods_id
                        setTime()
                    }else{
                        val intent = Intent(this@OrderDetailSecondActivity, ApplyAfterSaleActivity::class.java)
                        if (!StringUtils.isEmpty(shipping_status)) {
                            intent.putExtra(STR_SHIPPING_STATUS, shipping_status)
                        }
                        intent.putExtra(STR_GOODS_ID, item.goods_id)
                        intent.putExtra(STR_ORDER_ID, orderId)
                        intent.putExtra(STR_ORDER_SN, order_sn)
                        intent.putExtra(STR_WHOSBUYER,whosBuyer)

                        startActivityForResult(intent,int_ZREO)
                    }

                }

            }
        })
    }
    /**
     * Assumes a non-null view; each branch keys on the clicked view's id.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId ->{finish()}
            R.id.orderDetail_updateAddressBtn -> {
                val intent = Intent(this, AddressManagerActivity::class.java)
                intent.putExtra(STR_FLAG,int_THREE)
                startActivityForResult(intent,int_ZREO)
            }
            // Routes by package count. With oderbean and wuliu loaded, a shipping_no_totle of
            // int_ZREO shows a no-logistics toast and int_ONE opens LogisticsActivity. Any other
            // count, or missing data, falls through to AdressListActivity with the order id.
            R.id.orderDetail_watchLogisticsBtn ->{
                if (oderbean!=null&&oderbean!!.data.wuliu!=null){
                    if (oderbean!!.data.wuliu.shipping_no_totle==int_ZREO){
                        ToastCommonUtils.showCommonToast(this,"暂无物流信息")
                        return
                    }else{
                        if (oderbean!!.data.wuliu.shipping_no_totle==int_ONE){
                            val intent = Intent(this, LogisticsActivity::class.java)
                            intent.putExtra(STR_ORDER_ID, orderId)
                            startActivity(intent)
                            return
                        }
                    }
                }
                val intent = Intent(this, AdressListActivity::class.java)
                intent.putExtra(STR_ORDER_ID, orderId)
                startActivity(intent)
            }
            // Behaves like the orderDetail_copyBtn branch: puts orderCode on the clipboard and
            // shows the copied toast.
            2131821283 ->{
                val cm=getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.text=orderCode
                ToastCommonUtils.showCommonToast(this,"复制成功")
            }
            R.id.orderDetail_copyBtn ->{
                val cm=getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.text=orderCode
                ToastCommonUtils.showCommonToast(this,"复制成功")
            }
            // Asks for confirmation first. Only the confirm button sends the int_ONE request
            // through setDeletOrder; both buttons dismiss the dialog.
            R.id.itemOrder_centerBtnId ->{  //取消订单
                val dialog = CustomBaseDialog(this)
                dialog.setContent("确认取消订单吗?")
                dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
                    override fun setYesOnclick() {
                        setDeletOrder()
                        dialog.dismiss()
                    }
                    override fun setNoOnclick() { dialog.dismiss() }
                })
                dialog.show()
            }
            // Needs a loaded order whose order_id and order_sn are both non-empty. It then hands
            // both to PayOrderActivity and closes this screen.
            R.id.itemOrder_rightBtnId ->{
                if (oderbean != null && oderbean!!.data.orderList != null && !StringUtils.isEmpty(oderbean!!.data.orderList.order_id)) {
                    if (!StringUtils.isEmpty(oderbean!!.data.orderList.order_sn)) {
                        val intent = Intent(this, PayOrderActivity::class.java)
                        intent.putExtra(STR_ORDER_ID, oderbean!!.data.orderList.order_id)
                        intent.putExtra(STR_ORDER_SN, oderbean!!.data.orderList.order_sn)
                        startActivity(intent)
                        finish()
                    }
                }
            }
            // Opens a one-to-one chat with the order's chat_id under SERVICE_NAME. The whole order
            // data, serialized by gson to JSON, goes along with it.
            R.id.titleBar_rightImgRelativeId ->{ //客服

                if (oderbean != null && oderbean!!.data != null) {
                    val info = ChatInfo()
                    info.id = oderbean!!.data.orderList.chat_id
                    info.chatName=SERVICE_NAME
                    info.type = TIMConversationType.C2C//单聊
                    val json = gson.toJson(oderbean!!.data)
                    TxChatUIActivity.startTxChatUIActivity(this,2,info,json)
                }
            }
        }
    }

    /**
     * Copies key fields into activity state, picks which amount to show, then lets
     * showViewIncordingStatus choose the layout. For example, pay_status, order_status and
     * shipping_status all "0" shows formated_order_amount and starts the countdown unless isType
     * is set. order_status "2" also shows the order amount, and every other combination shows
     * formated_money_paid.
     */
    private fun showViewData(orderData: OrderDetailBean.Data) {

        val dataBean = orderData.orderList
        if (dataBean != null) {
            order_status=dataBean.order_status
            shipping_status=dataBean.shipping_status
            orderCode=dataBean.order_sn

            if (("0" == dataBean.pay_status)&&("0" == dataBean.order_status)&&("0" == dataBean.shipping_status)){
                findViewById<TextView>(R.id.orderDetail_actuallyMoneyTv).text = dataBean.formated_order_amount //订单金额

                if (!isType) {
                    LogHelper.e("formated_expire_time","=="+dataBean.formated_expire_time)
                    getOverTime(dataBean.formated_expire_time)
                }

            }else{
                if ("2" == dataBean.order_status)
                    findViewById<TextView>(R.id.orderDetail_actuallyMoneyTv).text = dataBean.formated_order_amount //订单金额
                else
                    findViewById<TextView>(R.id.orderDetail_actuallyMoneyTv).text = dataBean.formated_money_paid //订单金额
            }

            showViewIncordingStatus(dataBean.pay_status, dataBean.order_status, dataBean.shipping_status, orderData,dataBean.if_back)

            // Discount and balance are written only when non-empty, so the layout's default text
            // stays otherwise.
            if (!StringUtils.isEmpty(dataBean.formated_discount))
                findViewById<TextView>(R.id.orderDetail_activityTv).text = dataBean.formated_discount
            if (!StringUtils.isEmpty(dataBean.order_sn)) {
                order_sn = dataBean.order_sn
            }

            if (!StringUtils.isEmpty(dataBean.whosbuyer)) {
                whosBuyer = dataBean.whosbuyer
            }

            if (!StringUtils.isEmpty(dataBean.formated_surplus)){
                findViewById<TextView>(R.id.orderDetail_yuETv).text=dataBean.formated_surplus
            }
        }
    }

    /**
     * Builds an OrderStatusUtil subclass whose getReturn1 sets the status title from type and
     * configures the views for the code item. It then feeds the statuses to getOrderStatus and
     * stores the result. int_ZREO and int_ONE hide logistics and fill only address and amounts.
     * int_TWO to int_FOUR enable the per-goods back view and also fill logistics, and int_FIVE
     * goes through showOrderViews with tag 104.
     */
    private fun showViewIncordingStatus(pay_status: String, order_status: String, shipping_status: String, data: OrderDetailBean.Data,if_back:String) {
        val o = object : OrderStatusUtil(){
            override fun getReturn1(item: Int, type: String) {
                findViewById<TextView>(R.id.orderDetail_titleTv).text = type

                when(item){
                    // Cancelled and unpaid orders hide the logistics block and separator and turn
                    // off the per-goods back view. The unpaid case also hides the pay-time row.
                    int_ZREO -> { //"取消"
                        adapter!!.isShowBackview = false
                        findViewById<TextView>(R.id.orderDetail_actuallyMoneyTitleTv).text = "应付金额"

                        findViewById<LinearLayout>(R.id.orderDetail_logisticeLinear).visibility = View.GONE
                        findViewById<View>(R.id.viewline).visibility = View.GONE
                        setViewData(data, true, false)
                    }
                    int_ONE -> { //待付款
                        findViewById<LinearLayout>(R.id.orderDetail_payTimeLinear).visibility = View.GONE
                        findViewById<TextView>(R.id.orderDetail_actuallyMoneyTitleTv).text = "应付金额"

                        adapter!!.isShowBackview = false
                        findViewById<LinearLayout>(R.id.orderDetail_logisticeLinear).visibility = View.GONE
                        findViewById<View>(R.id.viewline).visibility = View.GONE
                        setViewData(data, true, false)
                    }
                    int_TWO -> { //待发货
                        adapter!!.isShowBackview = true
                        findViewById<LinearLayout>(R.id.orderDetail_logisticeLinear).visibility = View.GONE
                        findViewById<View>(R.id.viewline).visibility = View.GONE

                        // if_back "1" keeps the order-level back button hidden and disabled while
                        // restyling its label as after-sale. Otherwise the button is shown only
                        // when isType is false. Tag 102 in showOrderViews repeats this rule.
                        if ("1" == if_back) {
                            findViewById<RelativeLayout>(R.id.orderDetail_backBtn).visibility =View.GONE
                            findViewById<RelativeLayout>(R.id.orderDetail_backBtn).isEnabled=false
                            findViewById<TextView>(R.id.orderDetail_backTv).text ="售后"
                            findViewById<TextView>(R.id.orderDetail_backTv).setTextColor(resources.getColor(R.color.mainColor))
                            findViewById<TextView>(R.id.orderDetail_backTv).setBackgroundResource(R.drawable.red_circle_hollow_bg)
                        }else   if (!isType) {
                            findViewById<RelativeLayout>(R.id.orderDetail_backBtn).visibility =View.VISIBLE
                        }
                        setViewData(data, true, true)
                    }
                    int_THREE -> { //待收货
                        adapter!!.isShowBackview = true
                        setViewData(data, true, true)
                    }
                    int_FOUR -> { //已完成
                        adapter!!.isShowBackview = true
                        setViewData(data, true, true)
                    }
                    int_FIVE -> {
                        adapter!!.isShowBackview = true
                        showOrderViews(104,data,if_back)
                    }

                }


            }
        }

        // Statuses are read again from data.orderList and passed as order, shipping, pay. The
        // result is kept on the bean, which the customer-service branch later serializes, since
        // data is the same object as oderbean's.
        val orderststus=data.orderList.order_status
        val shippingstatus=data.orderList.shipping_status
        val isPay=data.orderList.pay_status
        val result = o.getOrderStatus(orderststus, shippingstatus, isPay)
        data.orderList.constant_status_desc =result

    }

    /**
     * Tag-based variant of the status layouts. It records the tag in OrderTag and hides the
     * order-level back button first, so only tag 102 can reveal it again. Tags 101 and 105 match
     * the unpaid layout, 102 the pending-shipment one, and 103 and 104 fill address and logistics;
     * any other tag only hides the button.
     */
    private fun showOrderViews(tag:Int,data: OrderDetailBean.Data,if_back:String){
        OrderTag=tag
        findViewById<RelativeLayout>(R.id.orderDetail_backBtn).visibility = View.GONE

        when(tag){
            101,105 ->{
                findViewById<TextView>(R.id.orderDetail_actuallyMoneyTitleTv).text = "应付金额"
                adapter!!.isShowBackview = false

                findViewById<LinearLayout>(R.id.orderDetail_logisticeLinear).visibility = View.GONE
                findViewById<View>(R.id.viewline).visibility = View.GONE
                setViewData(data, true, false)
            }
            102-> {
                adapter!!.isShowBackview = true
                findViewById<LinearLayout>(R.id.orderDetail_logisticeLinear).visibility = View.GONE
                findViewById<View>(R.id.viewline).visibility = View.GONE

                if ("1" == if_back) {
                    findViewById<RelativeLayout>(R.id.orderDetail_backBtn).visibility =View.GONE
                    findViewById<RelativeLayout>(R.id.orderDetail_backBtn).isEnabled=false
                    findViewById<TextView>(R.id.orderDetail_backTv).text ="售后"
                    findViewById<TextView>(R.id.orderDetail_backTv).setTextColor(resources.getColor(R.color.mainColor))
                    findViewById<TextView>(R.id.orderDetail_backTv).setBackgroundResource(R.drawable.red_circle_hollow_bg)
                }else   if (!isType) {
                    findViewById<RelativeLayout>(R.id.orderDetail_backBtn).visibility =View.VISIBLE
                }

                setViewData(data, true, true)
            }
            103->{
                adapter!!.isShowBackview = true
                setViewData(data, true, true)
            }
            104->{
                adapter!!.isShowBackview = true
                setViewData(data, true, true)
            }
        }


    }

    /**
     * Fills the goods list, amounts and times, then optionally the address and logistics. Empty
     * strings leave the existing text, and a null or empty goods list leaves the adapter's
     * previous data. A null shippingAddress with setAddress true returns before the logistics
     * part, and a null wuliu returns before the logistics block is made visible.
     */
    private fun setViewData(dataBean: OrderDetailBean.Data?, setAddress: Boolean, setLogis: Boolean) {
        if (dataBean == null)
            return

        if (dataBean.goodsList != null && !dataBean.goodsList.isEmpty()) {
            adapter!!.setNewData(dataBean.goodsList)
        }

        val orderList = dataBean.orderList
        if (orderList != null) {

            if (!StringUtils.isEmpty(orderList.formated_goods_amount))
                findViewById<TextView>(R.id.orderDetail_goodMoneyTv).text = orderList.formated_goods_amount
            if (!StringUtils.isEmpty(orderList.formated_shipping_fee))
                findViewById<TextView>(R.id.orderDetail_dispatchMoneyTv).text = orderList.formated_shipping_fee
            if (!StringUtils.isEmpty(orderList.formated_bonus))
                findViewById<TextView>(R.id.orderDetail_couponMoneyTv).text = orderList.formated_bonus//抵现
            if (!StringUtils.isEmpty(orderList.formated_tb_money))
                findViewById<TextView>(R.id.orderDetail_tebiMoneyTv).text = orderList.formated_tb_money//积分
            if (!StringUtils.isEmpty(orderList.order_sn))
                findViewById<TextView>(R.id.orderDetail_orderNumTv).text = orderList.order_sn
            // Creation time is also written into the logistics time view, as a default that later
            // logistics data may overwrite.
            if (!StringUtils.isEmpty(orderList.formated_add_time)) {
                findViewById<TextView>(R.id.orderDetail_makeTimeTv).text = orderList.formated_add_time
                findViewById<TextView>(R.id.orderDetail_logisticeTimeTv).text = orderList.formated_add_time
            }
            if (!StringUtils.isEmpty(orderList.formated_pay_time))
                findViewById<TextView>(R.id.orderDetail_payTimeTv).text = orderList.formated_pay_time
        }
        if (setAddress) {
            if (dataBean.shippingAddress == null)
                return
            val shippingAddress = dataBean.shippingAddress
            if (!StringUtils.isEmpty(shippingAddress.consignee))
                findViewById<TextView>(R.id.orderDetail_addressNameTv).text = shippingAddress.consignee
            if (!StringUtils.isEmpty(shippingAddress.mobile))
                findViewById<TextView>(R.id.orderDetail_addressPhoneTv).text = shippingAddress.mobile
            if (!StringUtils.isEmpty(shippingAddress.address))
                findViewById<TextView>(R.id.orderDetail_addressTv).text = shippingAddress.address
        }
        if (setLogis) {
            if (dataBean.wuliu == null)
                return

            findViewById<LinearLayout>(R.id.orderDetail_logisticeLinear).visibility = View.VISIBLE
            // With more than int_ONE packages, the summary shipping_no_sum and wuliu's current
            // time are shown. Otherwise, a single expressInfo entry supplies its own context and
            // time. A null or other-sized expressInfo falls back to the summary, or to a
            // still-in-transit message when the summary is empty.
            if (dataBean.wuliu.shipping_no_totle>int_ONE  ) {
                if (!StringUtils.isEmpty(dataBean.wuliu.shipping_no_sum)) {
                    findViewById<TextView>(R.id.orderDetail_logisticeContentTv).text = dataBean.wuliu.shipping_no_sum
                }
                if (dataBean.wuliu.info != null && dataBean.wuliu.info.cur_status != null) {
                    if (!StringUtils.isEmpty(dataBean.wuliu.info.cur_status.time)) {
                        findViewById<TextView>(R.id.orderDetail_logisticeTimeTv).text = dataBean.wuliu.info.cur_status.time
                    }
                }
            } else {
                if (dataBean.expressInfo == null) {
                    if (!StringUtils.isEmpty(dataBean.wuliu.shipping_no_sum)) {
                        findViewById<TextView>(R.id.orderDetail_logisticeContentTv).text = dataBean.wuliu.shipping_no_sum
                    }else{
                        findViewById<TextView>(R.id.orderDetail_logisticeContentTv).text = "包裹正在努力运输中，请耐心等候"
                    }
                    if (dataBean.wuliu.info != null && dataBean.wuliu.info.cur_status != null) {
                        if (!StringUtils.isEmpty(dataBean.wuliu.info.cur_status.time)) {
                            findViewById<TextView>(R.id.orderDetail_logisticeTimeTv).text = dataBean.wuliu.info.cur_status.time
                        }
                    }
                } else if (dataBean.expressInfo.size == int_ONE) {
                    // Exactly one entry: its cur_status, when present, supplies both the text and
                    // the time.
                    val bean = dataBean.expressInfo[int_ZREO]
                    val listBean = bean.cur_status
                    if (listBean != null) {
                        if (!StringUtils.isEmpty(listBean.context)) {
                            findViewById<TextView>(R.id.orderDetail_logisticeContentTv).text = listBean.context
                        }
                        if (!StringUtils.isEmpty(listBean.time)) {
                            findViewById<TextView>(R.id.orderDetail_logisticeTimeTv).text = listBean.time
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(dataBean.wuliu.shipping_no_sum)) {
                        findViewById<TextView>(R.id.orderDetail_logisticeContentTv).text = dataBean.wuliu.shipping_no_sum
                    }else{
                        findViewById<TextView>(R.id.orderDetail_logisticeContentTv).text = "包裹正在努力运输中，请耐心等候"
                    }
                    if (dataBean.wuliu.info != null && dataBean.wuliu.info.cur_status != null) {
                        if (!StringUtils.isEmpty(dataBean.wuliu.info.cur_status.time)) {
                            findViewById<TextView>(R.id.orderDetail_logisticeTimeTv).text = dataBean.wuliu.info.cur_status.time
                        }
                    }
                }
            }

        }

    }

    /**
     * Starts the unpaid countdown, passing the value times 1000 as the timer's duration in
     * milliseconds. For example, "900" becomes 900000 ms, a 15-minute timer ticking every 1000 ms.
     * A non-positive result starts nothing, and any earlier timer is cancelled before a new one
     * replaces it.
     */
    private fun getOverTime(overtime: String) {
        if (!strUtils.isEmpty(overtime))
            try {
                val endYear = overtime.toLong() * 1000
                if (endYear > 0) {
                    val tv_Time = findViewById<TextView>(R.id.tv_overtime)
                    val layout_parent_bottom = findViewById<LinearLayout>(R.id.layout_parent_bottom)
                    val orderDetail_titleTv = findViewById<TextView>(R.id.orderDetail_titleTv)
                    countDownTimer?.cancel()
                    countDownTimer = MyCountDownTimer(endYear, 1000, tv_Time, layout_parent_bottom, orderDetail_titleTv)
                    countDownTimer!!.start()
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }
    }

    /**
     * Loads the order detail; the reply arrives in onMsgResult under int_ZREO. It runs from
     * initView, successful returns from other screens and UpdataOrder events.
     */
    fun setRequest() {
        val map = HashMap<String, String>()
        map[STR_ORDER_ID] = orderId
        oderinfoPresenter!!.doHttp(this, map, int_ZREO)
    }

    /**
     * Sends the int_ONE request for this order; the int_ONE reply shows the delete toast and
     * closes the screen.
     */
    fun setDeletOrder() {
        val map = HashMap<String, String>()
        map[STR_ORDER_ID] = orderId
        oderinfoPresenter!!.doHttp(this, map, int_ONE)
    }
    //获取售后时间
    fun setTime() {
        // Does nothing until the detail has loaded. It then sends STR_BACK_AUTH as the STR_ACT
        // value, along with the order's shipping status and shipping end time, and the int_THREE
        // reply makes onMsgResult open the after-sale screen.
        if (oderbean == null) {
            return
        }
        val map = HashMap<String, String>()
        map[STR_ACT] = STR_BACK_AUTH

        map [STR_SHIPPING_STATUS]=oderbean!!.data.orderList.shipping_status
        map [STR_SHIPPING_TIME_END]=oderbean!!.data.orderList.shipping_time_end

        oderinfoPresenter!!.doHttp(this, map, int_THREE)

    }

    /**
     * Request code int_ZREO is shared by the address picker and the after-sale screen. A RESULT_OK
     * from either reloads the order; other results leave the view as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == int_ZREO){
            if (resultCode== Activity.RESULT_OK){
                setRequest()
            }
        }
    }
    /**
     * Delivered on the main thread; only UpdataOrder triggers a reload, and other UserEnum values
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.UpdataOrder) {
            setRequest()
        }
    }
    /**
     * Nested rather than inner, so it holds only the three views it is given, not the activity.
     * Constructing it makes the countdown text and bottom bar visible at once. Each tick writes
     * the remaining time as formatted by getNOPayTime, and expiry hides both and sets the title to
     * the cancelled text.
     */
    class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, tv_overtime: TextView, layout_parent_bottom: LinearLayout, titleTv: TextView) : CountDownTimer(millisInFuture, countDownInterval) {
        var tv_overtime: TextView
        var layout_parent_bottom: LinearLayout

        var titleTv: TextView
        var strUtil: StringUtils

        init {

            this.tv_overtime = tv_overtime
            this.layout_parent_bottom = layout_parent_bottom

            tv_overtime.visibility = View.VISIBLE
            layout_parent_bottom.visibility = View.VISIBLE

            this.titleTv = titleTv
            strUtil = StringUtils()
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_overtime.text = strUtil.getNOPayTime(millisUntilFinished)
        }

        override fun onFinish() {
            tv_overtime.visibility = View.GONE
            layout_parent_bottom.visibility = View.GONE
            titleTv.text = "已取消"
        }
    }
    /**
     * Calls onFinish directly to put the countdown views into their expired state, then cancel
     * stops further ticks. EventBus unregisters only when this screen is registered.
     */
    override fun onDestroy() {

        if (countDownTimer!=null) {
            countDownTimer!!.onFinish()
            countDownTimer!!.cancel()
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}
