/*
 * Requests an SMS login code through LegacyAuthApi on Dispatchers.IO, then updates the UI from the
 * caller's context. Success focuses the code field and starts the default countdown. A
 * version-blocked error goes to handleVersionBlocked. A rate-limit error locks the button for five
 * minutes, and any other error re-enables it.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginActivity.sendLoginCode(phoneNumber: String, captcha: LoginActivity.CaptchaResult? = null) {
    val legacyResult = withContext(Dispatchers.IO) {
        // syncServerTime runs before sendSmsCode in the same IO block. Its return value is
        // discarded, and only sendSmsCode's result picks the branch.
        LegacyAuthApi.syncServerTime()
        LegacyAuthApi.sendSmsCode(phoneNumber, captcha)
    }

    when (legacyResult) {
        is LegacyAuthApi.Result.Ok -> {
            ToastUtils.showToast(this@sendLoginCode, "验证码已发送")
            etCode.requestFocus()
            // 🔒 发送成功启动倒计时
            startCountdown(btnSendCode)
        }

        is LegacyAuthApi.Result.Err -> {
            if (isVersionBlockedMsg(legacyResult.message)) {
                handleVersionBlocked("发送登录验证码", legacyResult.message)
            } else {
                val err = legacyResult.message
                ToastUtils.showToast(this@sendLoginCode, err)

                FileLogger.w("LoginActivity", "老系统发送验证码失败: $err")
                
                if (looksLikeSmsRateLimit(err)) {
                    FileLogger.w("LoginActivity", "命中短信限流，按钮锁定 5 分钟")
                    // 🔒 触发限流，锁定按钮 5 分钟
                    startCountdown(btnSendCode, 5 * 60 * 1000L)
                } else {
                    // 这种失败需要重新启用按钮
                    btnSendCode.isEnabled = true
                    btnSendCode.text = "获取验证码"
                }
            }
        }
    }
}
