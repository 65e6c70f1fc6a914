/*
 * Chains an account switch: whatever the logout result, doLogin runs next, so a failed logout
 * never blocks the new login.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

/** 切换账号：登出后再登录。onError 时也视为登出结束再登录 */
internal class LogoutThenLoginCallback(private val doLogin: () -> Unit) : OnBase<String> {
    override fun onSuccess(data: String) {
        doLogin()
    }

    override fun onError(code: Int, error: String?) {
        // Clears the login flags before the login runs, because the logout did not finish cleanly.
        OpenIMInitializer.isLoggingIn = false
        OpenIMInitializer.loginCallbackSuccess = false
        FileLogger.e("OpenIMInitializer", "OpenIM 切换账号登出失败: code=$code msg=$error")
        FileLogger.i("OpenIMInitializer", "登出失败，直接执行登录")
        doLogin()
    }
}
