/*
 * Receives WeChat Pay callbacks through DkBeanPaymentHelper.handleWxIntent and rebroadcasts the
 * payment result as ACTION_WX_PAY_RESULT, with the SDK error code under EXTRA_ERR_CODE. Responses
 * of other types are dropped, and the activity finishes in every case.
 */
package com.quasatro.youbo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quasatro.youbo.ui.wallet.DkBeanPaymentHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DkBeanPaymentHelper.handleWxIntent(this, intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        DkBeanPaymentHelper.handleWxIntent(this, intent, this)
    }

    override fun onReq(req: BaseReq?) = Unit

    override fun onResp(resp: BaseResp?) {
        // Type 5 is the WeChat pay response.
        if (resp != null && resp.type == 5) {
            // Receivers must register for ACTION_WX_PAY_RESULT; the extra carries the
            // BaseResp.ErrCode value, such as ERR_OK on success.
            sendBroadcast(
                Intent(ACTION_WX_PAY_RESULT).apply {
                    putExtra(EXTRA_ERR_CODE, resp.errCode)
                },
            )
        }
        finish()
    }

    companion object {
        const val ACTION_WX_PAY_RESULT = "com.quasatro.youbo.WX_PAY_RESULT"
        const val EXTRA_ERR_CODE = "errCode"
        /** The older shop's pay screens note the order and what is paid before WeChat Pay opens. */
        var order_id: String = ""
        /**
         * Process-wide like order_id; both return to their defaults when the process restarts.
         */
        var pay_flag: Int = 0
    }
}
