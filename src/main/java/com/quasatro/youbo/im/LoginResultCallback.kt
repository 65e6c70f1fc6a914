/*
 * Ends a login attempt: both outcomes clear OpenIMInitializer.isLoggingIn and set
 * loginCallbackSuccess, then report (success, code, message) to the optional caller callback.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

import kotlin.text.take

/** 登录结果回调：更新 loginIssuedForUid / loginCallbackSuccess，并回调给调用方 */
internal class LoginResultCallback(
    private val userId: String,
    private val onResult: ((Boolean, Int, String?) -> Unit)?
) : OnBase<String> {
    override fun onSuccess(data: String?) {
        OpenIMInitializer.isLoggingIn = false
        OpenIMInitializer.loginCallbackSuccess = true
        // Ties the successful session to this userId; on failure it is reset to an empty string
        // instead.
        OpenIMInitializer.loginIssuedForUid = userId
        FileLogger.i(
            "OpenIMInitializer",
            "OpenIM 登录成功: data=${data?.take(128)}"
        )
        // Success reports code 0 and a null message.
        onResult?.invoke(true, 0, null)
    }

    override fun onError(code: Int, error: String?) {
        OpenIMInitializer.isLoggingIn = false
        OpenIMInitializer.loginCallbackSuccess = false
        // 登录失败时清除 loginIssuedForUid
        OpenIMInitializer.loginIssuedForUid = ""
        FileLogger.e("OpenIMInitializer", "OpenIM 登录失败 code=$code msg=$error")
        onResult?.invoke(false, code, error)
    }
}
