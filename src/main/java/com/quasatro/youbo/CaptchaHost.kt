package com.quasatro.youbo

import android.app.Activity
import android.os.Handler
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import com.quasatro.youbo.utils.CaptchaHelper

/** A sign-in screen that shows the graphic check and keeps whether its answer has come. */
interface CaptchaHost {
    var captchaCallbackTriggered: Boolean
    var notShownRunnable: Runnable?
    val captchaHandler: Handler
}

private const val CAPTCHA_NOT_SHOWN_MS = 8_000L

/**
 * Shows the graphic check; [successListener] reads the ticket. If no answer has come within 8 s
 * the check counts as not shown. Login and register both start it here.
 */
fun <T> T.startCaptchaCheck(
    successListener: AlicomCaptcha4Client.OnSuccessListener,
    onError: (String) -> Unit
) where T : Activity, T : CaptchaHost {
    captchaCallbackTriggered = false
    notShownRunnable?.let { captchaHandler.removeCallbacks(it) }
    val runnable = Runnable {
        notShownRunnable = null
        if (!captchaCallbackTriggered) {
            captchaCallbackTriggered = true
            onError("图形验证码未弹出，请检查网络")
        }
    }
    notShownRunnable = runnable
    captchaHandler.postDelayed(runnable, CAPTCHA_NOT_SHOWN_MS)
    val config = AlicomCaptcha4Config.Builder().setLanguage("zh").setTimeOut(20_000).build()
    val client = AlicomCaptcha4Client.getClient(this)
    client?.init(CaptchaHelper.CAPTCHA_ID, config)
        ?.addOnSuccessListener(successListener)
        ?.addOnFailureListener(object : AlicomCaptcha4Client.OnFailureListener {
            override fun onFailure(error: String) {
                captchaCallbackTriggered = true
                notShownRunnable?.let { captchaHandler.removeCallbacks(it) }
                notShownRunnable = null
                onError(error)
            }
        })
    client?.verifyWithCaptcha()
}
