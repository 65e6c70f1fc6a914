/*
 * Drives an order payment in steps. showPayPopView either asks the CommitOrderView to create the
 * order, or reuses an order result it has already stored. getOrderInfo parses that result and asks
 * the presenter for payment parameters. startPay then turns the returned parameters into an Alipay
 * or WeChat payment request. The steps share state through fields: payUtil must be set by
 * createOrderClikView first, isalipay carries the popup choice into startPay, and isCreateOrder
 * with strCreateOrder lets a retry reuse the order already created.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BaseCommonEntity
import com.quasatro.youbo.model.CommitOrderBean
import com.quasatro.youbo.model.WeixinPayEntity
import com.quasatro.youbo.presenter.CommitOrderPresenter
import com.quasatro.youbo.ui.main.activity.PaySuccessActivity
import com.quasatro.youbo.utils.tool.pay.FlagApplication
import com.quasatro.youbo.utils.tool.pay.ZFBPayUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pupuwindow.PayPopWindow
import com.quasatro.youbo.view.CommitOrderView
import com.quasatro.youbo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import java.util.HashMap

class CommitOrderPayUtil : ConstantIntUtils, ConstantStringUtils {

    /**
     * Set only through createOrderClikView; showPayPopView dereferences it with !!, so calling
     * that method first throws a NullPointerException.
     */
    var payUtil: CommitOrderView? = null
    var order_sn: String = ""
    var order_id: String = ""
    var isalipay = false
    /**
     * Becomes true in getOrderInfo once an order exists, so later pay taps parse strCreateOrder
     * again instead of asking for another order.
     */
    var isCreateOrder: Boolean = false
    var strCreateOrder: String = ""
    var judgeApp: JudgeAppUtil = JudgeAppUtil()

    //打开支付弹窗
    fun showPayPopView(activity: Activity, now_amount: Double, view: View, gson: Gson, presenter: CommitOrderPresenter) {
        // Amounts at or below int_ZREO skip the popup and go straight to order creation;
        // getOrderInfo then sends them to the success page.
        if (now_amount <= this.int_ZREO) {
            payUtil!!.onCreateOrder()
        } else {
            val payPopView = PayPopWindow(activity)
            val layout_weixin = payPopView.view.findViewById<LinearLayout>(R.id.layout_wechat)
            val layout_alipay = payPopView.view.findViewById<LinearLayout>(R.id.layout_alipay)
            val iv_weixin = payPopView.view.findViewById<ImageView>(R.id.iv_wechat)
            val iv_alipay = payPopView.view.findViewById<ImageView>(R.id.iv_alipay)
            val tv_moeny = payPopView.view.findViewById<TextView>(R.id.tv_price)
            tv_moeny.text = "实付金额：" + String.format("%.2f", now_amount)
            val btn_pay = payPopView.view.findViewById<Button>(R.id.btn_pay)
            // Each newly shown popup starts with WeChat selected, whatever was chosen on the
            // previous showing.
            isalipay = false
            layout_weixin.setOnClickListener {
                isalipay = false
                iv_weixin.setImageResource(R.mipmap.ic_circular_red)
                iv_alipay.setImageResource(R.mipmap.ic_circular_ash)
            }
            layout_alipay.setOnClickListener {
                isalipay = true
                iv_weixin.setImageResource(R.mipmap.ic_circular_ash)
                iv_alipay.setImageResource(R.mipmap.ic_circular_red)
            }
            btn_pay.setOnClickListener {
                payPopView.dismiss()
                // After an earlier attempt created the order, for example when the chosen app was
                // missing, the cached result is reused so no second order is created.
                if (isCreateOrder) {
                    getOrderInfo(activity, strCreateOrder, gson,presenter,now_amount)
                } else {
                    payUtil!!.onCreateOrder()
                }
            }
            payPopView.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }


    //第二步.1.拿到支付对象
    fun createOrderClikView(payUtil: CommitOrderView) {
        this.payUtil = payUtil
    }

    //第二步.2.解析订单，并向服务器请求支付参数
    fun getOrderInfo(activity: Activity, result: String, gson: Gson, presenter: CommitOrderPresenter, now_amount:Double) {
        // order_id and order_sn are kept in fields because startPay and wechatPay read them after
        // the presenter replies.
        val commitBean = gson.fromJson(result, CommitOrderBean.MainData::class.java)
        order_id = commitBean.data.order_id
        order_sn = commitBean.data.order_sn
        //如果是0元购买
        if (now_amount <= this.int_ZREO) {
            //直接进入支付成功页
            val intent = Intent(activity, PaySuccessActivity::class.java)
            // On the zero-amount path the success page opens with STR_FLAG set to int_ONE, and no
            // payment SDK is involved.
            intent.putExtra(this.STR_FLAG, this.int_ONE)
            activity.startActivity(intent)
        } else {
            //设置为true
            strCreateOrder = result
            // Set before the installed-app checks, so if one fails the user can switch method and
            // retry on the same order.
            isCreateOrder = true
            var pay_code: String = ""
            //判断所选支付应用是否安装
            if (isalipay) {
                if (!judgeApp.alipayYes(activity)) {
                    ToastCommonUtils.showCommonToast(activity, "未安装支付宝")
                    return
                } else {
                    pay_code = this.STR_ALIPAY
                }
            } else {
                if (!judgeApp.wechatYes(activity)) {
                    ToastCommonUtils.showCommonToast(activity, "未安装微信")
                    return
                } else {
                    pay_code = this.STR_WEIXIN
                }
            }
            //订单id
            if (StringUtils.isEmpty(order_id)) {
                ToastCommonUtils.showCommonToast(activity, "支付故障")
                return
            }
            val paraMap = HashMap<String, String>()
            paraMap.put(this.STR_ORDER_ID, order_id)
            paraMap.put(this.STR_PAY_CODE, pay_code)
            presenter.doHttp(activity, paraMap, this.int_SIX)
        }
    }

    //第三步.开始支付
    fun startPay(activity: Activity, gson: Gson,
                 result: String) {
        // isalipay still holds the popup choice, so the reply's JSON is parsed in the shape of the
        // method that was sent as pay_code.
        if (isalipay) {
            val alipayBean = gson.fromJson(result, BaseCommonEntity::class.java)
            val signedAlipay = alipayBean.data
            // Only a non-empty prepay string starts Alipay; otherwise the method ends without any
            // message.
            if (!StringUtils.isEmpty(signedAlipay!!.prepay)) {
                //侧启支付宝付款
                val zfbPayUtil = ZFBPayUtil(FlagApplication.PAY_FOR_ORDER,order_sn,order_id, activity)
                zfbPayUtil.pay(signedAlipay.prepay.toString())
            }
        } else {
            wechatPay(result, gson,  order_id)
        }
    }

    fun wechatPay(result: String, gson: Gson, order_id: String) {
        val weixinPayEntity = gson.fromJson(result, WeixinPayEntity.MainData::class.java)
        val payParams = weixinPayEntity.data.prepay

        val request = PayReq()
        request.appId = payParams.appid
        request.partnerId = payParams.partnerid
        request.prepayId = payParams.prepayid
        // Backticks are needed because package is a Kotlin keyword.
        request.packageValue = payParams.`package`

        request.nonceStr = payParams.noncestr
        request.timeStamp = payParams.timestamp
        request.sign = payParams.sign

        // order_id and pay_flag are written to static fields of WXPayEntryActivity before the
        // request is sent; these fields are shared, so each new payment overwrites them.
        WXPayEntryActivity.order_id = order_id
        WXPayEntryActivity.pay_flag = this.int_ONE

        // The request goes out through the wxapil object held by BaseApplication.app, which must
        // be non-null here.
        BaseApplication.app!!.wxapil.sendReq(request)
    }

}
