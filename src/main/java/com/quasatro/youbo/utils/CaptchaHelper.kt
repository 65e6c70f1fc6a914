/*
 * Runs one GeeTest v4 captcha round through the Alicom client and hands back either a parsed
 * CaptchaResult or an error message. start builds the config, attaches dialog, success, failure
 * and web-view listeners, launches verification and then arms an 8-second main-thread fallback.
 * Local flags shared by these closures make error reporting one-shot. Both safeError and the
 * success path clear activeClient and cancel the fallback. Each dialog or web-view show callback
 * also cancels the fallback, so a user who solves slowly is never failed by the timer.
 */
package com.quasatro.youbo.utils

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import org.json.JSONObject

/**
 * 图形验证码工具类（ICaptcha / 极验 GeeTest）
 */
object CaptchaHelper {

    /** 验证码应用 ID */
    const val CAPTCHA_ID = "YOUR_CAPTCHA_ID"

    /** 验证通过后返回的数据 */
    data class CaptchaResult(
        val lot_number: String,
        val pass_token: String,
        val gen_time: String,
        val captcha_output: String
    )

    // 当前使用的 client 实例，验证结束（通过或失败）后清空，不再持有 Activity
    private var activeClient: AlicomCaptcha4Client? = null

    /**
     * 启动图形验证码流程。
     * @param activity 当前 Activity，验证码弹窗的父窗口
     * @param onSuccess 校验通过，回调验证结果
     * @param onError   校验失败、取消或验证码未弹出
     */
    fun start(
        activity: Activity,
        onSuccess: (CaptchaResult) -> Unit,
        onError: (String) -> Unit
    ) {
        // safeError returns early once either flag is set, so onError fires at most once and never
        // after onSuccess.
        var captchaCompleted = false
        var captchaFailed = false
        var webViewShown = false // WebView 弹出标志，防止 8 秒兜底误杀已启动验证

        val handler = Handler(Looper.getMainLooper())
        var fallbackRunnable: Runnable? = null

        fun cancelFallback() {
            fallbackRunnable?.let { handler.removeCallbacks(it) }
            fallbackRunnable = null
        }

        fun safeError(msg: String) {
            if (captchaCompleted || captchaFailed) return
            captchaFailed = true
            activeClient = null
            cancelFallback()
            onError(msg)
        }

        val params = hashMapOf<String, Any>("protocol" to "https://")

        val config = AlicomCaptcha4Config.Builder()
            .setDebug(false)
            .setLanguage("zh")
            .setTimeOut(20_000)
            .setCanceledOnTouchOutside(true)
            .setResourcePath("https://static.alicaptcha.com/v4/gt4-index-alicom.html")
            .setParams(params)
            .setStaticServers(arrayOf("static.alicaptcha.com", "static.geetest.com"))
            .setApiServers(arrayOf("captcha.alicaptcha.com"))
            .setDialogShowListener(object : AlicomCaptcha4Client.OnDialogShowListener {
                override fun actionBeforeDialogShow(dialog: Dialog?) {
                    webViewShown = true
                    cancelFallback()
                }

                override fun actionAfterDialogShow(dialog: Dialog?) {
                    webViewShown = true
                    cancelFallback()
                    // Closing the dialog in any way, including a tap outside since
                    // setCanceledOnTouchOutside is true, reports a cancellation. After a success
                    // or an earlier failure, the flags in safeError silence this.
                    dialog?.setOnDismissListener { safeError("已取消图形验证") }
                    dialog?.setOnCancelListener { safeError("已取消图形验证") }
                }

                override fun onDialogFocusChanged(dialog: Dialog?, hasFocus: Boolean) {}
            })
            .build()

        // getClient may return null. Then every ?. call below is skipped and no listener fires, so
        // the fallback reports the not-shown error after 8 seconds.
        val client = AlicomCaptcha4Client.getClient(activity).also {
            activeClient = it
        }
        client?.setLogEnable(false)
        client?.init(CAPTCHA_ID, config)
            ?.addOnSuccessListener(object : AlicomCaptcha4Client.OnSuccessListener {
                override fun onSuccess(status: Boolean, response: String) {
                    if (!status) {
                        safeError("验证码错误")
                        return
                    }
                    try {
                        // A missing field makes getString throw JSONException, which the catch
                        // turns into a parse error instead of a partial result.
                        val json = JSONObject(response)
                        val result = CaptchaResult(
                            lot_number = json.getString("lot_number"),
                            pass_token = json.getString("pass_token"),
                            gen_time = json.getString("gen_time"),
                            captcha_output = json.getString("captcha_output")
                        )
                        // Set before onSuccess so that a dialog dismissal during or after the
                        // callback is ignored by safeError.
                        captchaCompleted = true
                        activeClient = null
                        cancelFallback()
                        onSuccess(result)
                    } catch (e: Exception) {
                        safeError("解析验证码结果失败")
                    }
                }
            })
            ?.addOnFailureListener(object : AlicomCaptcha4Client.OnFailureListener {
                override fun onFailure(error: String) {
                    safeError(error)
                }
            })
            ?.addOnWebViewShowListener(object : AlicomCaptcha4Client.OnWebViewShowListener {
                override fun onWebViewShow() {
                    webViewShown = true
                    cancelFallback()
                }
            })

        client?.verifyWithCaptcha()

        // This is posted after verifyWithCaptcha, so a show callback delivered during that call
        // finds nothing to cancel. The webViewShown check then stops the runnable from failing a
        // captcha that is already visible.
        fallbackRunnable = Runnable {
            if (!webViewShown && !captchaCompleted && !captchaFailed) {
                safeError("图形验证码未弹出，请检查网络")
            }
        }
        // The Handler uses the main looper, so this check runs on the main thread 8 seconds after
        // launch, well before the 20-second client timeout.
        fallbackRunnable?.let { handler.postDelayed(it, 8_000) }
    }

}
