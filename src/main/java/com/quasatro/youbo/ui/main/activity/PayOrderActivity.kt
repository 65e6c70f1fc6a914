/*
 * Shows an order's amount breakdown and starts payment through Alipay or WeChat. initView
 * registers with EventBus, stores itself in the companion instance, reads the order id and sn from
 * the intent, and calls getData, which sends the order id to the presenter with request code
 * int_ZREO. onMsgResult takes replies keyed by the same codes: int_ZREO fills the amount fields,
 * and int_ONE carries the prepay JSON. That JSON goes to ZFBPayUtil or, through the handler, into
 * a WeChat PayReq. An UpdataOrder event closes the screen after a short delay, and onDestroy
 * unregisters and clears instance only if it still points here.
 */
package com.quasatro.youbo.ui.main.activity

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.google.gson.Gson
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BaseCommonEntity
import com.quasatro.youbo.model.PayOrderBean
import com.quasatro.youbo.model.WeixinPayEntity
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.PayOrderPresenter
import com.quasatro.youbo.utils.tool.JudgeAppUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.pay.FlagApplication
import com.quasatro.youbo.utils.tool.pay.ZFBPayUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView
import com.quasatro.youbo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提交订单
 */
class PayOrderActivity : BaseActivity(), IReturnItemView {
    /**
     * Static handle to the live screen so PaySuccessActivity can finish it from outside; onDestroy
     * resets it only when it still refers to this object.
     */
    companion object {
        var instance: Activity? = null                     //当前实例
    }

    var flag: Int = 0
    /**
     * Read from the intent in initView; getData, parOrder and both payment paths force-unwrap it,
     * so a missing extra throws at the first request in getData.
     */
    var order_id: String? = null
    var order_sn: String? = null
    var presenter: PayOrderPresenter? = null
    var judgeApp: JudgeAppUtil = JudgeAppUtil()

    /**
     * result is raw JSON; item tells which request answered (int_ZREO for order details, int_ONE
     * for the prepay), and any other code is ignored.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            val gson: Gson = gson!!
            val data: PayOrderBean.MainData = gson.fromJson(result, PayOrderBean.MainData::class.java)
            setPayInfo(data)
        } else if (item == int_ONE) {
            if (isalipay) {
                aliPay(result)
            } else {
                // what is set but the handler reads only obj; handleMessage is called directly
                // rather than posted, so wechatPay runs at once on the calling thread.
                val message: Message = Message()
                message.what = int_ZREO
                message.obj = result;
                hander.handleMessage(message)
            }
        }
    }

    /**
     * Forwards the message's obj as a string to wechatPay; msg!! throws if handed a null message.
     */
    var hander: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            wechatPay(msg!!.obj.toString())
        }
    }

    /**
     * Copies the already formatted strings from orderList into the eight amount TextViews; nothing
     * is computed here, so each value appears exactly as it arrived in the JSON.
     */
    fun setPayInfo(bean: PayOrderBean.MainData) {
        val order_sn: String = bean.data.orderList.order_sn
        val payOrder_orderSnTv: TextView = findViewById(R.id.payOrder_orderSnTv)
        payOrder_orderSnTv.setText(order_sn)
        val goodsPrice: String = bean.data.orderList.formated_goods_amount
        val payOrder_goodsPriceTv: TextView = findViewById(R.id.payOrder_goodsPriceTv)
        payOrder_goodsPriceTv.setText(goodsPrice)
        val dispatch: String = bean.data.orderList.formated_shipping_fee
        val payOrder_dispatchTv: TextView = findViewById(R.id.payOrder_dispatchTv)
        payOrder_dispatchTv.setText(dispatch)
        val yue: String = bean.data.orderList.formated_surplus
        val payOrder_yuETv: TextView = findViewById(R.id.payOrder_yuETv)
        payOrder_yuETv.setText(yue)
        val huodong: String = bean.data.orderList.formated_discount
        val payOrder_activityTv: TextView = findViewById(R.id.payOrder_activityTv)
        payOrder_activityTv.setText(huodong)
        val tebi: String = bean.data.orderList.formated_tb_money
        val payOrder_tebiTv: TextView = findViewById(R.id.payOrder_tebiTv)
        payOrder_tebiTv.setText(tebi)
        val coupon: String = bean.data.orderList.formated_bonus
        val payOrder_couponTv: TextView = findViewById(R.id.payOrder_couponTv)
        payOrder_couponTv.setText(coupon)
        val payMoney: String = bean.data.orderList.formated_order_amount
        val payOrder_payMoneyTv: TextView = findViewById(R.id.payOrder_payMoneyTv)
        payOrder_payMoneyTv.setText(payMoney)
    }

    /**
     * presenter must be created before getData, which force-unwraps it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        instance = this
        presenter = PayOrderPresenter(this, this)
        order_id = intent.getStringExtra(STR_ORDER_ID)
        order_sn = intent.getStringExtra(STR_ORDER_SN)
        getData()
    }

    /**
     * The row and its checkbox both select a method so either tap gives the same state; view!!
     * throws on a null view.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.titleBar_leftId -> {
               finish()
            }
            R.id.layout_alipay -> {
                isalipay = true
                clikPayType()
            }
            R.id.payOrder_alipayCheckBox -> {
                isalipay = true
                clikPayType()
            }
            R.id.layout_wechat -> {
                isalipay = false
                clikPayType()
            }
            R.id.payOrder_weChatCheckBox -> {
                isalipay = false
                clikPayType()
            }
            R.id.payOrder_payTv -> {
                parOrder()
            }
        }
    }

    /**
     * Alipay is the selected method until the user picks WeChat.
     */
    var isalipay: Boolean = true
    fun getData() {
        val map: HashMap<String, String> = HashMap()
        map.put(STR_ORDER_ID, order_id!!)
        presenter!!.doHttp(this, map, int_ZREO)
    }

    /**
     * Stops with a toast and sends nothing if the chosen app is not installed; otherwise it
     * requests a prepay with the order id and STR_ALIPAY or STR_WEIXIN under code int_ONE.
     */
    fun parOrder() {
        val pay_for: String
        if (isalipay) {
            if (!judgeApp.alipayYes(this)) {
                ToastCommonUtils.showCommonToast(this, "未安装支付宝")
                return
            }
            pay_for = STR_ALIPAY
        } else {
            if (!judgeApp.wechatYes(this)) {
                ToastCommonUtils.showCommonToast(this, "未安装微信")
                return
            }
            pay_for = STR_WEIXIN
        }
        val map: HashMap<String, String> = HashMap()
        map.put(STR_ORDER_ID, order_id!!)
        map.put(STR_PAY_CODE, pay_for)
        presenter!!.doHttp(this, map, int_ONE)
    }

    /**
     * Keeps the two checkboxes mutually exclusive and in step with isalipay; a CheckBox toggles
     * itself before its click listener runs, so tapping an already checked Alipay box first
     * unchecks it and this call checks it again.
     */
    fun clikPayType() {
        if (isalipay) {
            val payOrder_alipayCheckBox: CheckBox = findViewById(R.id.payOrder_alipayCheckBox)
            payOrder_alipayCheckBox.setChecked(true)
            val payOrder_weChatCheckBox: CheckBox = findViewById(R.id.payOrder_weChatCheckBox)
            payOrder_weChatCheckBox.setChecked(false)
        } else {
            val payOrder_alipayCheckBox: CheckBox = findViewById(R.id.payOrder_alipayCheckBox)
            payOrder_alipayCheckBox.setChecked(false)
            val payOrder_weChatCheckBox: CheckBox = findViewById(R.id.payOrder_weChatCheckBox)
            payOrder_weChatCheckBox.setChecked(true)
        }
    }

    /**
     * Copies the seven prepay fields into a PayReq; package is backquoted because it is a Kotlin
     * keyword.
     */
    fun wechatPay(result: String) {
        val gson: Gson = gson!!
        val bean: WeixinPayEntity.MainData = gson.fromJson(result, WeixinPayEntity.MainData::class.java)
        val prepay: WeixinPayEntity.Prepay = bean.data.prepay
        var payReq:PayReq= PayReq()
        payReq.appId=prepay.appid
        payReq.partnerId=prepay.partnerid
        payReq.prepayId=prepay.prepayid
        payReq.packageValue=prepay.`package`
        payReq.nonceStr=prepay.noncestr
        payReq.timeStamp=prepay.timestamp
        payReq.sign=prepay.sign

        // The WXPayEntryActivity statics are set before sendReq so they already hold this order
        // when that screen runs.
        WXPayEntryActivity.order_id = order_id!!
        WXPayEntryActivity.pay_flag = int_ONE
        BaseApplication.app!!.wxapil.sendReq(payReq)
    }
    /**
     * Starts ZFBPayUtil only when data.prepay is non-empty; an empty prepay ends silently, and
     * data!! throws if the reply has no data object.
     */
    fun aliPay(result: String) {
        val gson: Gson = gson!!
        val bean: BaseCommonEntity = gson.fromJson(result, BaseCommonEntity::class.java)
        if (!StringUtils.isEmpty(bean.data!!.prepay)) {
            val zFBPayUtil: ZFBPayUtil = ZFBPayUtil(FlagApplication.PAY_FOR_ORDER, order_sn!!, order_id!!, this)
            zFBPayUtil.pay(bean.data!!.prepay.toString())
        }
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_pay_order
    }
    /**
     * PaySuccessActivity posts UpdataOrder after a payment; finish is delayed by 200 ms instead of
     * running immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.UpdataOrder) {
            Handler().postDelayed({ finish() }, 200)
        }else if (ue == UserEnum.ORDERPAYOVER) {

        }
    }

    /**
     * The identity check stops an older copy being destroyed from clearing the instance set by a
     * newer one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (instance === this) {
            instance = null
        }
    }
}
