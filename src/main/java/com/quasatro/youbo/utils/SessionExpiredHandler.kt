/*
 * Centralizes the reaction to an expired or replaced login session. handle uses a lock and two
 * flags so only the first of several concurrent calls proceeds. On the main thread it then either
 * shows a non-cancelable dialog over the current activity, or, with no usable activity, shows a
 * toast and goes straight to login. handleKickedOffline skips the dialog and relies on its own
 * 3-second cooldown flag. goToLogin logs out, restarts the task at LoginActivity and clears
 * prompting, while reset also clears the UserManager flag.
 */
package com.quasatro.youbo.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.LoginActivity
import com.quasatro.youbo.R

/**
 * 登录态失效的统一处理。
 *
 * 调用 [handle]：
 * 1. 有前台 Activity 时弹出「登录已过期」提示弹窗（不可取消），否则 Toast 提示后直接跳登录页
 * 2. 用户点「重新登录」→ 退出登录态 → 跳转登录页
 *
 * 用 [prompting] 防抖：多次同时调用时只提示一次。
 * [reset] 清除提示状态。
 */
object SessionExpiredHandler {

    private const val TAG = "SessionExpiredHandler"
    private const val DEFAULT_REASON = "登录状态已过期，请重新登录"

    /**
     * Set inside handle's lock and cleared in goToLogin's finally block, so a new prompt becomes
     * possible once a redirect has been attempted.
     */
    @Volatile
    private var prompting = false

    /**
     * Independent of prompting; it is cleared only by the delayed callback in handleKickedOffline.
     */
    @Volatile
    private var kickedRedirecting = false

    fun handle(context: Context?, reason: String = DEFAULT_REASON) {
        synchronized(this) {
            if (prompting) return
            // goToLogin does not clear this flag, so further calls return here until reset clears
            // it.
            if (UserManager.userTokenInvalidNeedsReloginPrompt) {
                return
            }
            prompting = true
            UserManager.userTokenInvalidNeedsReloginPrompt = true
        }
        // Falls back to the application instance when no context is passed; only the application
        // context is used by the posted work.
        val app = context?.applicationContext ?: DKChatApplication.getInstance().applicationContext
        // 弹窗必须在 Activity 上；优先用当前前台 Activity
        Handler(Looper.getMainLooper()).post {
            // Any failure looking up the current activity counts as having none, which takes the
            // toast-and-login path.
            val activity = try {
                DKChatApplication.getInstance().currentActivity()
            } catch (_: Throwable) {
                null
            }
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                // 没有可用的前台 Activity：Toast 提示后直接跳登录
                try {
                    ToastUtils.showToast(app, reason, 1)
                } catch (_: Throwable) {}
                goToLogin(app)
            } else {
                showDialog(activity, reason)
            }
        }
    }

    /**
     * 账号在其他设备登录被挤下线时调用。
     *
     * 区别于 [handle]：提示「您的账号已在其他设备登录」，Toast 提示后清本地登录态并直接回到 LoginActivity。
     */
    fun handleKickedOffline(
        context: Context?,
        reason: String = "您的账号已在其他设备登录，请重新登录"
    ) {
        // A second kick during the cooldown is ignored entirely, including its toast.
        if (kickedRedirecting) return
        kickedRedirecting = true
        val app = context?.applicationContext ?: DKChatApplication.getInstance().applicationContext
        Handler(Looper.getMainLooper()).post {
            try {
                ToastUtils.showToast(app, reason, 1)
            } catch (_: Throwable) {}
            goToLogin(app)
            // 冷却 3s 再允许下一次踢出跳转，避免连续触发
            Handler(Looper.getMainLooper()).postDelayed({
                kickedRedirecting = false
            }, 3_000L)
        }
    }

    private fun showDialog(activity: Activity, reason: String) {
        try {
            val view = activity.layoutInflater.inflate(R.layout.dialog_session_expired, null)
            val dialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(view)
                // Back presses and outside taps cannot dismiss it, leaving the relogin button as
                // the way out.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // 窗口宽度为「屏宽 × 84%」，高度自适应
                window?.setLayout(
                    (activity.resources.displayMetrics.widthPixels * 0.84f).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
            // A missing view id throws here, and the catch below turns that into a direct redirect
            // to login.
            view.findViewById<TextView>(R.id.tvExpiredMessage)!!.text = reason
            view.findViewById<View>(R.id.btnRelogin)!!.setOnClickListener {
                try { dialog.dismiss() } catch (_: Throwable) {}
                goToLogin(activity)
            }
            dialog.show()
        } catch (e: Exception) {
            FileLogger.e(TAG, "弹「登录已过期」提示失败: ${e.message}")
            // 弹窗失败兜底：直接走登录页
            goToLogin(activity)
        }
    }

    /**
     * Logout and navigation are tried separately, so a logout failure still redirects. CLEAR_TASK
     * with NEW_TASK drops the existing back stack and lets an application context start the
     * activity.
     */
    private fun goToLogin(context: Context) {
        try {
            // 先统一退出登录态
            val app = context.applicationContext
            UserManager.logout(app, null, false)
        } catch (e: Exception) {
            FileLogger.e(TAG, "退出登录态失败: ${e.message}")
        }
        try {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            FileLogger.i(TAG, "已跳转登录页")
        } catch (e: Exception) {
            FileLogger.e(TAG, "跳转登录页失败: ${e.message}")
        } finally {
            // Runs even when starting the activity fails, re-enabling handle for later calls.
            prompting = false
        }
    }

    /** 清防抖状态，避免上次的全局标志残留 */
    fun reset() {
        prompting = false
        UserManager.userTokenInvalidNeedsReloginPrompt = false
    }
}
