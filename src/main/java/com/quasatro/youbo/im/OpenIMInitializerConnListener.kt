/*
 * Maps SDK connection events onto OpenIMInitializer's shared flags (isConnected,
 * loginCallbackSuccess, loginIssuedForUid) and the ImConnectionStatus indicator. Connecting and
 * failure only mark the link down; success marks it up and schedules a version check. Being kicked
 * offline or an expired token also wipes the login state and hands the user to
 * SessionExpiredHandler.
 */
package com.quasatro.youbo.im

import android.app.Application
import android.os.Handler
import android.os.Looper

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.SessionExpiredHandler
import com.quasatro.youbo.utils.UserManager

import io.openim.android.sdk.listener.OnConnListener

/** 连接/踢下线/Token 过期回调 */
internal class OpenIMInitializerConnListener(private val app: Application) : OnConnListener {
    override fun onConnecting() {
        FileLogger.d("OpenIMInitializer", "连接中")
        OpenIMInitializer.isConnected = false
        ImConnectionStatus.showConnecting()
    }

    override fun onConnectSuccess() {
        FileLogger.i("OpenIMInitializer", "连接成功")
        OpenIMInitializer.isConnected = true
        ImConnectionStatus.hideConnecting()
        // 在主线程中延迟执行版本检查
        Handler(Looper.getMainLooper()).postDelayed({
            OpenIMInitializer.checkVersionAsync(app)
        }, 3000)
    }

    override fun onConnectFailed(errCode: Int, errMsg: String?) {
        FileLogger.e("OpenIMInitializer", "连接失败 code=$errCode msg=$errMsg")
        OpenIMInitializer.isConnected = false
    }

    override fun onKickedOffline() {
        FileLogger.w(
            "OpenIMInitializer",
            "被踢下线：自动清登录态并回登录页"
        )
        OpenIMInitializer.loginCallbackSuccess = false
        OpenIMInitializer.loginIssuedForUid = ""
        OpenIMInitializer.isConnected = false
        UserManager.kickedOfflinePending = false
        SessionExpiredHandler.handleKickedOffline(OpenIMInitializer.application)
    }

    override fun onUserTokenExpired() {
        FileLogger.w("OpenIMInitializer", "用户Token过期")
        OpenIMInitializer.loginCallbackSuccess = false
        OpenIMInitializer.loginIssuedForUid = ""
        OpenIMInitializer.isConnected = false
        SessionExpiredHandler.handle(
            OpenIMInitializer.application,
            "登录状态已过期，消息收发已经停止（会话列表可能不刷新、新消息收不到）。请重新登录后继续使用。"
        )
    }
}
