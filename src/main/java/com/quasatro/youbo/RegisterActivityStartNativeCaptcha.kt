/*
 * Handles the captcha SDK's result for the register screen, turning a passed check into a
 * CaptchaResult built from four JSON fields. On success or on a parse failure, it marks the
 * activity's callback as triggered and removes the pending notShownRunnable from captchaHandler,
 * so that runnable no longer fires. A failed status goes straight to onError.
 */
package com.quasatro.youbo

import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.quasatro.youbo.utils.FileLogger
import org.json.JSONObject

class RegisterActivityStartNativeCaptcha(
    private val onError: (String) -> Unit,
    private val activity: RegisterActivity,
    private val onSuccess: (RegisterActivity.CaptchaResult) -> Unit
) : AlicomCaptcha4Client.OnSuccessListener {
    override fun onSuccess(status: Boolean, response: String) {
        if (!status) { onError("验证码错误"); return }
        // getString throws if any key is missing, which lands in the catch.
        try {
            val json = JSONObject(response)
            val lot = json.getString("lot_number")
            val passToken = json.getString("pass_token")
            val genTime = json.getString("gen_time")
            val out = json.getString("captcha_output")
            val ticket = RegisterActivity.CaptchaResult(lot, passToken, genTime, out)
            FileLogger.d("RegisterActivity", "图形验证码成功，返回票据")
            activity.captchaCallbackTriggered = true
            activity.notShownRunnable?.let { activity.captchaHandler.removeCallbacks(it); activity.notShownRunnable = null }
            onSuccess(ticket)
        } catch (_: Exception) {
            activity.captchaCallbackTriggered = true
            activity.notShownRunnable?.let { activity.captchaHandler.removeCallbacks(it); activity.notShownRunnable = null }
            onError("解析验证码结果失败")
        }
    }
}
