/*
 * Shows a bottom popup where the user picks WeChat or Alipay for a positive amount, then passes
 * the amount and choice to a registered IClikOrderView callback. The isalipay flag set in the
 * popup is shared state that startAliPay checks later, so Alipay runs only after that option was
 * chosen. clikView must be registered before the pay button is tapped, and order_sn and order_id
 * should be set before startAliPay. wechatPay copies the prepay fields into a WeChat PayReq and
 * sends it through the application's API object.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BaseCommonEntity
import com.quasatro.youbo.model.WeixinPayEntity
import com.quasatro.youbo.utils.tool.pay.FlagApplication
import com.quasatro.youbo.utils.tool.pay.ZFBPayUtil
import com.quasatro.youbo.utils.view.pupuwindow.PayPopWindow
import com.quasatro.youbo.view.IClikOrderView
import com.quasatro.youbo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq

class CommitOrderInfoPayUtil : ConstantIntUtils,ConstantStringUtils {
    var judgeApp: JudgeAppUtil = JudgeAppUtil()
    var strUtils = StringUtils()
    var isalipay = false
    var strCreateOrder = "" //订单状态的创建

    var isCreateOrder =false
    lateinit var clikView: IClikOrderView //点击按钮事件回调接口

    var order_id ="" //订单id
    var order_sn="" //订单编号

    fun showPayPopView(activity:Activity,now_amount:String,view: View){
        if (strUtils.isEmpty(now_amount) || now_amount.toDouble() <= int_ZREO) {
            return
        }

        var payPopView = PayPopWindow(activity)
        // Each new popup starts with WeChat selected, clearing an Alipay choice left from an
        // earlier popup.
        isalipay = false
        var img_wechat = payPopView.view.findViewById(R.id.iv_wechat) as ImageView
        var img_alipay = payPopView.view.findViewById(R.id.iv_alipay) as ImageView
        var tv_prices = payPopView.view.findViewById(R.id.tv_price) as TextView
        // For example "12.5" is shown as 12.50.
        tv_prices.text = "实付金额：" +String.format("%.2f", now_amount.toDouble())//价格保留两位小数

        payPopView.view.findViewById<LinearLayout>(R.id.layout_wechat).setOnClickListener {
            isalipay = false
            img_wechat.setImageResource(R.mipmap.ic_circular_red)
            img_alipay.setImageResource(R.mipmap.ic_circular_ash)

        }
        payPopView.view.findViewById<LinearLayout>(R.id.layout_alipay).setOnClickListener {
            isalipay = true
            img_wechat.setImageResource(R.mipmap.ic_circular_ash)
            img_alipay.setImageResource(R.mipmap.ic_circular_red)

        }
        //点击回调
        payPopView.view.findViewById<Button>(R.id.btn_pay).setOnClickListener {
            payPopView.dismiss ()
            // Reading the lateinit callback throws if clikView was never called.
            clikView.onClik(now_amount,isalipay)

        }

        payPopView.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

    }

    //点击事件的回调
    fun clikView(clikView: IClikOrderView){
        this.clikView =clikView
    }

    //支付宝支付
    fun startAliPay(activity:Activity,entity: BaseCommonEntity){
        if(isalipay) {
            // The data field is force-unwrapped, so a response without data throws here.
            if (!strUtils.isEmpty(entity.data!!.prepay)) {
                var pay = ZFBPayUtil(FlagApplication.PAY_Supplier, order_sn, order_id, activity)
                pay.pay(entity.data!!.prepay.toString())
            }
        }

    }

    fun wechatPay(result: String,entity: WeixinPayEntity.MainData){
        val prepay = entity.data.prepay
        //微信支付
        val request = PayReq()
        request.appId = prepay.appid
        request.partnerId = prepay.partnerid
        request.prepayId = prepay.prepayid
        request.packageValue = prepay.`package`
        request.nonceStr = prepay.noncestr
        request.timeStamp = prepay.timestamp
        request.sign = prepay.sign
        //修改回调标记
        WXPayEntryActivity.pay_flag = int_THREE

        //向微信申请支付
        BaseApplication.app!!.wxapil.sendReq(request)
    }
}
