/*
 * Runs an IM auto-login for userID and, if it fails, falls back to a full login with userSig;
 * success is only logged.
 */
package com.quasatro.youbo.utils.view.viewutil

import com.alibaba.wxlib.log.LogHelper
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

internal class AutoLoginRunnable(private val userID: String, private val isLoginFirst: kotlin.jvm.internal.Ref.BooleanRef, private val userSig: String) : Runnable {

    override fun run() {
        TIMManager.getInstance().autoLogin(userID, object : TIMCallBack {
            override fun onSuccess() {
                LogHelper.i("im_login","onSuccess")
            }

            override fun onError(i: Int, s: String?) {
                LogHelper.i("im_login","onError")
                // The caller shares this flag through a Ref, and clearing it stops the reused
                // callback from logging in again.
                if (isLoginFirst.element) {
                    TIMManager.getInstance().login(userID, userSig, this)
                    isLoginFirst.element = false
                }
            }
        })
    }
}
