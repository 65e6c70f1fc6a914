/*
 * Starts bean purchase payments through the WeChat and Alipay SDKs. A single cached WeChat API
 * object is shared by payWechat and handleWxIntent, so a payment must create it before a callback
 * intent can be routed. Alipay payments run on a background dispatcher and return the SDK's result
 * map.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alipay.sdk.app.PayTask
import com.quasatro.youbo.network.DkBeanWechatPayParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DkBeanPaymentHelper {

    private var wxApi: IWXAPI? = null
    private var lastWechatAppId: String? = null

    fun wxApi(context: Context, appId: String): IWXAPI {
        val existing = wxApi
        // Rebuilds and re-registers the client when the app id differs from the cached one.
        if (existing == null || lastWechatAppId != appId) {
            wxApi = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
            wxApi?.registerApp(appId)
            lastWechatAppId = appId
        }
        return wxApi!!
    }

    fun handleWxIntent(context: Context, intent: Intent?, handler: IWXAPIEventHandler) {
        if (intent != null) {
            // Does nothing until payWechat has created the client.
            wxApi?.handleIntent(intent, handler)
        }
    }

    /** @return true 已拉起微信支付 */
    fun payWechat(activity: Activity, params: DkBeanWechatPayParams): Boolean {
        val appId = params.appid.orEmpty()
        // With no app id, nothing is sent and false is returned.
        if (appId.isEmpty()) return false
        val api = wxApi(activity, appId)
        if (!api.isWXAppInstalled) return false
        val req = PayReq().apply {
            this.appId = params.appid
            partnerId = params.partnerid
            prepayId = params.prepayid
            packageValue = params.packageValue
            nonceStr = params.noncestr
            timeStamp = params.timestamp
            sign = params.sign
        }
        // true only means the request was handed to WeChat; the payment result comes later through
        // handleWxIntent.
        return api.sendReq(req)
    }

    /** 支付宝 APP 下单串，在 IO 线程调起 */
    suspend fun payAlipay(activity: Activity, orderString: String): Map<String, String> {
        // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher rather than the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            val task = PayTask(activity)
            task.payV2(orderString, true)
        }
    }
}
