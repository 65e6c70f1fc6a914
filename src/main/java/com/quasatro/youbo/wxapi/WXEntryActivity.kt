/*
 * Receives WeChat SDK callbacks: each incoming intent goes to WeChatShareHelper.handleWxIntent
 * with this activity as the handler, which delivers results to onResp. onResp sorts them three
 * ways: a login authorization carrying LOGIN_STATE, any other authorization, and everything else
 * as a share result. The activity finishes after each response.
 */
package com.quasatro.youbo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quasatro.youbo.LoginActivity
import com.quasatro.youbo.share.WeChatShareHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatShareHelper.handleWxIntent(this, intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest WeChat intent rather than the one that first
        // started the activity.
        setIntent(intent)
        WeChatShareHelper.handleWxIntent(this, intent, this)
    }

    override fun onReq(req: BaseReq?) = Unit

    override fun onResp(resp: BaseResp?) {
        if (resp == null) {
            finish()
            return
        }
        if (resp is SendAuth.Resp && resp.state == WeChatShareHelper.LOGIN_STATE) {
            // A failed or cancelled login, or one without a code, starts nothing; the activity
            // only finishes.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
                startActivity(
                    Intent(this, LoginActivity::class.java)
                        .putExtra(LoginActivity.EXTRA_WECHAT_CODE, resp.code)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
            }
        } else if (resp is SendAuth.Resp) {
            WeChatShareHelper.handleAuthResponse(resp)
        } else {
            WeChatShareHelper.handleShareResponse(this, resp)
        }
        finish()
    }
}
