/*
 * Turns a captcha success callback into a LoginActivity.CaptchaResult. When status is true, the
 * JSON response is parsed into four ticket fields and passed to onSuccessCallback. A false status,
 * or a parse failure, goes to onErrorCallback with a fixed message. A successful parse or a parse
 * failure also sets the activity's captchaCallbackTriggered flag and removes the pending
 * notShownRunnable from captchaHandler, so it cannot fire later. A false status leaves both
 * untouched.
 */
package com.quasatro.youbo

import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.quasatro.youbo.utils.FileLogger
import org.json.JSONObject

/**
 * 验证码成功监听器
 */
class CaptchaSuccessListener(
    private val onErrorCallback: (String) -> Unit,
    private val activity: LoginActivity,
    private val onSuccessCallback: (LoginActivity.CaptchaResult) -> Unit
) : AlicomCaptcha4Client.OnSuccessListener {
    
    override fun onSuccess(status: Boolean, response: String) {
        if (status) {
            // Parse JSON response into the captcha ticket fields
            try {
                val jsonObj = JSONObject(response)
                // getString throws if any of the four keys is missing, so an incomplete response
                // lands in the catch and never produces a partial result.
                val lotNumber = jsonObj.getString("lot_number")
                val passToken = jsonObj.getString("pass_token")
                val genTime = jsonObj.getString("gen_time")
                val captchaOutput = jsonObj.getString("captcha_output")

                val captchaResult = LoginActivity.CaptchaResult(
                    lotNumber = lotNumber,
                    passToken = passToken,
                    genTime = genTime,
                    captchaOutput = captchaOutput
                )
                
                FileLogger.d("LoginActivity", "图形验证码成功，返回票据")
                
                // 🚩 回调已触发：停止计数器
                activity.captchaCallbackTriggered = true
                // The runnable is removed before the field is cleared; clearing it first would
                // lose the reference removeCallbacks needs.
                activity.notShownRunnable?.let { activity.captchaHandler.removeCallbacks(it) }
                activity.notShownRunnable = null
                
                onSuccessCallback(captchaResult)
                
            } catch (e: Exception) {
                // 🚩 回调已触发：停止计数器
                activity.captchaCallbackTriggered = true
                activity.notShownRunnable?.let { activity.captchaHandler.removeCallbacks(it) }
                activity.notShownRunnable = null
                onErrorCallback("解析验证码结果失败")
            }
        } else {
            onErrorCallback("验证码错误")
        }
    }
}
