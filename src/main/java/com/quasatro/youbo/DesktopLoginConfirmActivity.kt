/*
 * Shows a confirmation screen for logging in on a desktop from scanned QR content. start() passes
 * the QR string as an extra, and onCreate closes the screen at once if it is missing. Otherwise
 * onCreate binds the views and calls loadInspect, which asks the server about the code and either
 * closes with a toast or fills in the title, region and device name. Tapping confirm calls
 * authorize, which sends the same string to be authorized. The submitting flag and
 * resetSubmitState keep one authorize request in flight and let the user retry after a failure.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.DesktopQrAuthorizeReq
import com.quasatro.youbo.network.DesktopQrInspectReq
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 桌面登录扫码确认页
 */
class DesktopLoginConfirmActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the intent extra and sent unchanged in both the inspect and the
     * authorize request.
     */
    private var qrContent: String = ""
    private lateinit var tvLoginTitle: TextView
    private lateinit var tvRegion: TextView
    private lateinit var tvDeviceName: TextView
    private lateinit var btnLogin: TextView
    private lateinit var btnCancel: TextView

    /** 是否正在提交授权，避免重复提交。 */
    private var submitting: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏与导航栏颜色 #111216，图标为浅色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#111216")
        window.navigationBarColor = Color.parseColor("#111216")
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
        setContentView(R.layout.activity_desktop_login_confirm)

        // A missing extra becomes an empty string, so the screen finishes before the lateinit
        // views are bound or any request is made.
        qrContent = intent.getStringExtra(EXTRA_QR_CONTENT).orEmpty()
        if (qrContent.isEmpty()) {
            finish()
            return
        }

        tvLoginTitle = findViewById(R.id.tvLoginTitle)
        tvRegion = findViewById(R.id.tvRegion)
        tvDeviceName = findViewById(R.id.tvDeviceName)
        btnLogin = findViewById(R.id.btnLogin)
        btnCancel = findViewById(R.id.btnCancel)

        btnCancel.setOnClickListener { finish() }
        btnLogin.setOnClickListener { authorize() }

        loadInspect()
    }

    private fun toast(message: String) {
        ToastUtils.showToast(this, message)
    }

    private fun loadInspect() {
        lifecycleScope.launch {
            val resp =
                try {
                    // The request runs on the IO dispatcher, and the coroutine resumes on
                    // lifecycleScope's main thread, so the later view updates happen on the UI
                    // thread.
                    withContext(Dispatchers.IO) {
                        RetrofitClient.api.inspectDesktopQr(DesktopQrInspectReq(qrContent))
                    }
                } catch (e: Exception) {
                    toast("网络异常，请稍后重试")
                    finish()
                    return@launch
                }

            if (!resp.isSuccessful) {
                val code = resp.code()
                toast("服务暂时不可用（HTTP $code），请稍后重试")
                finish()
                return@launch
            }

            val body = resp.body()
            // Both calls treat body code 10000 as success. A null body or any other code closes
            // the screen with the server's msg, or with a default text when msg is null.
            if (body == null || body.code != 10000) {
                toast(body?.msg ?: "二维码无效，请在电脑上重新出示")
                finish()
                return@launch
            }

            val data = body.data
            // Only these three statuses close the screen. Any other value, including a null data
            // or status, falls through and fills in the views.
            when (data?.status) {
                "expired" -> {
                    toast("二维码已过期，请在电脑上点击刷新")
                    finish()
                    return@launch
                }
                "authorized" -> {
                    toast("该二维码已授权过了")
                    finish()
                    return@launch
                }
                "invalid" -> {
                    toast("二维码无效，请在电脑上重新出示")
                    finish()
                    return@launch
                }
            }

            // A null or blank name falls back to a default. For example, platformName "Windows"
            // with a blank deviceName shows "Windows" as both the title and the device name.
            val title = data?.platformName?.takeIf { it.isNotBlank() } ?: "电脑"
            tvLoginTitle.text = "登录 $title 有播"
            val region = data?.region?.takeIf { it.isNotBlank() } ?: "未知"
            tvRegion.text = region
            tvDeviceName.text = data?.deviceName?.takeIf { it.isNotBlank() } ?: title
        }
    }

    /** 点击「确认登录」：调用 [RetrofitClient.api.authorizeDesktopQr] 完成授权，成功后关闭本页。 */
    private fun authorize() {
        // The flag is set before launching, so taps during a pending request are ignored. It is
        // cleared only on failure paths, because success finishes the screen.
        if (submitting) return
        submitting = true
        btnLogin.isEnabled = false
        btnLogin.alpha = 0.6f

        lifecycleScope.launch {
            val resp =
                try {
                    withContext(Dispatchers.IO) {
                        RetrofitClient.api.authorizeDesktopQr(DesktopQrAuthorizeReq(qrContent))
                    }
                } catch (e: Exception) {
                    toast("网络异常，请稍后重试")
                    resetSubmitState()
                    return@launch
                }

            val body = resp.body()
            // Success needs an HTTP 2xx response, a non-null body and code 10000 together.
            if (resp.isSuccessful && body != null && body.code == 10000) {
                val title = body.data?.platformName?.takeIf { it.isNotBlank() }
                toast(
                    if (title != null) "已授权，$title 正在登录"
                    else "已授权，电脑正在登录",
                )
                finish()
                return@launch
            }

            // HTTP failure is checked first, so a 502 response yields the "HTTP 502" message even
            // when a body is present. Otherwise the server's msg is used, or a generic failure
            // text.
            val message = when {
                !resp.isSuccessful -> "服务暂时不可用（HTTP ${resp.code()}），请稍后重试"
                body != null -> body.msg ?: "授权失败，请重试"
                else -> "授权失败，请重试"
            }
            toast(message)
            resetSubmitState()
        }
    }

    /**
     * Restores the flag, the enabled state and full opacity that authorize changed, so the user
     * can tap confirm again.
     */
    private fun resetSubmitState() {
        submitting = false
        btnLogin.isEnabled = true
        btnLogin.alpha = 1f
    }

    companion object {

        private const val EXTRA_QR_CONTENT = "qr_content"

        /**
         * The QR string is stored under the extra that onCreate reads; passing an empty string
         * makes the screen close immediately.
         */
        fun start(context: Context, qrContent: String) {
            context.startActivity(
                Intent(context, DesktopLoginConfirmActivity::class.java).apply {
                    putExtra(EXTRA_QR_CONTENT, qrContent)
                },
            )
        }
    }
}
