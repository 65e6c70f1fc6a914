/*
 * The activity signs a user in by one of three routes: phone number plus SMS code, a carrier
 * one-tap authorization, or a WeChat authorization code carried in an intent extra. The phone
 * route checks the input and agreement, runs the CaptchaHost captcha, and passes the ticket to
 * sendLoginCode; loginWithCode then submits the code. The one-tap and WeChat routes post to the
 * API themselves and, on a body code of 10000 with data, call handleLoginSuccess. The
 * versionBlocked flag gates the login button, and the single countdown timer, progress dialog and
 * captcha fallback runnable are released in onDestroy.
 */
package com.quasatro.youbo

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.google.gson.Gson
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityLoginBinding
import com.quasatro.youbo.legacy.LoginCompletion
import com.quasatro.youbo.share.WeChatShareHelper
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.PrivacyConsent
import com.quasatro.youbo.utils.SessionExpiredHandler
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录页：手机号 + 短信验证码登录（发码前先过图形验证），另有本机号码一键登录与注册入口。
 * 发码见 [sendLoginCode]，登录见 [loginWithCode]，成功后由 [LoginCompletion] 收尾进入首页。
 */
class LoginActivity : AppCompatActivity(), CaptchaHost {

    /** 图形验证通过后返回的票据 */
    data class CaptchaResult(
        val lotNumber: String,
        val passToken: String,
        val genTime: String,
        val captchaOutput: String
    )

    /**
     * Assigned in onCreate; every other member reads views through it, so none may run before
     * onCreate.
     */
    private lateinit var binding: ActivityLoginBinding
    lateinit var etCode: EditText
    lateinit var btnSendCode: TextView

    // 图形验证回调状态：回调到达后停止「未弹出」兜底计时
    override var captchaCallbackTriggered = false
    /**
     * Fallback posted on captchaHandler; onDestroy removes it so it cannot fire after the activity
     * is gone.
     */
    override var notShownRunnable: Runnable? = null
    override val captchaHandler = Handler(Looper.getMainLooper())

    /** Set by a version block; login stays disabled until the app is updated. */
    private var versionBlocked = false
    /**
     * Holds at most one timer: startCountdown cancels the previous one and onDestroy cancels the
     * last.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Non-null only while a dialog is shown; showProgressDialog reuses it and hideProgressDialog
     * clears it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        etCode = binding.etCode
        btnSendCode = binding.btnSendCode
        // 回到登录页即清除上次「登录失效」的防抖状态
        SessionExpiredHandler.reset()

        binding.versionText.text = "版本 ${RetrofitClient.installedVersionNameForRequests()}"
        binding.etPhone.doAfterTextChanged { updateLoginButtonState() }
        etCode.doAfterTextChanged { updateLoginButtonState() }
        btnSendCode.setOnClickListener { onSendCodeClicked() }
        binding.btnPhoneLogin.setOnClickListener { onPhoneLoginClicked() }
        binding.btnOneKeyLogin.setOnClickListener { onOneKeyLoginClicked() }
        binding.entryWechatLogin.setOnClickListener { onWechatLoginClicked() }
        binding.btnGoRegister.setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        binding.linkUserAgreement.setOnClickListener {
            UserManager.markUserAgreementClicked(this)
            PrivacyWebViewActivity.open(this, PrivacyWebViewActivity.USER_AGREEMENT_PATH)
        }
        binding.linkPrivacyPolicy.setOnClickListener {
            UserManager.markPrivacyPolicyClicked(this)
            PrivacyWebViewActivity.open(this, PrivacyWebViewActivity.PRIVACY_POLICY_PATH)
        }
        // Sets the initial state: with both fields empty the login button starts disabled.
        updateLoginButtonState()
        // Handles a WeChat code that arrives with the intent that starts the activity.
        submitWechatCode(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the intent passed in, because a WeChat code can arrive while the activity already
        // exists.
        submitWechatCode(intent)
    }

    override fun onDestroy() {
        // Cancelling first stops onTick and onFinish from touching views after destruction.
        countDownTimer?.cancel()
        notShownRunnable?.let { captchaHandler.removeCallbacks(it) }
        hideProgressDialog()
        super.onDestroy()
    }

    /**
     * Trimmed, so "13812345678 " with a trailing space counts as 11 characters.
     */
    private fun phoneInput(): String = binding.etPhone.text.toString().trim()

    private fun isValidPhone(phone: String): Boolean = PHONE_REGEX.matches(phone)

    /** Both the send-code and the login actions need the agreement box ticked. */
    private fun ensureAgreed(): Boolean {
        // Both actions stop here when the box is unticked, and the toast explains why.
        if (!binding.cbAgree.isChecked) {
            ToastUtils.showToast(this, "请先阅读并同意《用户协议》和《隐私政策》")
            return false
        }
        // Runs on the first agreement only: once marked, hasAgreed is true and initAfterConsent is
        // not called again.
        if (!PrivacyConsent.hasAgreed(this)) {
            PrivacyConsent.markAgreed(this)
            DKChatApplication.instance.initAfterConsent()
        }
        return true
    }

    private fun onSendCodeClicked() {
        val phone = phoneInput()
        if (!isValidPhone(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号")
            return
        }
        if (!ensureAgreed()) return
        // The button is disabled and relabelled before the captcha opens, so a second tap cannot
        // start another one; only onError restores it here.
        btnSendCode.isEnabled = false
        btnSendCode.text = "验证中..."
        startCaptcha(
            onSuccess = { ticket -> lifecycleScope.launch { sendLoginCode(phone, ticket) } },
            onError = { err ->
                ToastUtils.showToast(this, err)
                FileLogger.w("LoginActivity", "图形验证码失败: $err")
                btnSendCode.isEnabled = true
                btnSendCode.text = "获取验证码"
            }
        )
    }

    /**
     * onError goes both to the listener and to startCaptchaCheck, so a failure from either path
     * resets the send button.
     */
    private fun startCaptcha(onSuccess: (CaptchaResult) -> Unit, onError: (String) -> Unit) =
        startCaptchaCheck(CaptchaSuccessListener(onError, this, onSuccess), onError)

    private fun onPhoneLoginClicked() {
        val phone = phoneInput()
        val code = etCode.text.toString().trim()
        // Stricter than updateLoginButtonState: "12345678901" enables the button but is rejected
        // here by PHONE_REGEX.
        if (!isValidPhone(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            ToastUtils.showToast(this, "请输入验证码")
            return
        }
        if (!ensureAgreed()) return
        // The button is disabled and the dialog shown before the coroutine starts, so the request
        // cannot be sent twice.
        binding.btnPhoneLogin.isEnabled = false
        showProgressDialog()
        lifecycleScope.launch { loginWithCode(phone, code) }
    }

    private fun onOneKeyLoginClicked() {
        if (!ensureAgreed()) return
        // In both callbacks only 1000 counts as success; the first reports whether the auth page
        // opened, the second carries the authorization result.
        OneKeyLoginManager.getInstance().openLoginAuth(false, 10, { code, _ ->
            // 授权页拉不起来（无运营商认证服务等）时改用手机号验证码登录
            if (code != 1000) {
                ToastUtils.showToast(this, "一键登录暂不可用，请使用手机号验证码登录")
                binding.etPhone.requestFocus()
            }
        }) { code, result ->
            if (code == 1000) {
                lifecycleScope.launch { submitOneKeyLogin(result) }
            } else {
                // Any other result closes the auth page without contacting the server.
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }
        }
    }

    /** 把运营商返回的授权结果交给 app/oneKeyLogin 换取登录态。 */
    private suspend fun submitOneKeyLogin(authResult: String) {
        // The finally block runs on success, on failure and on exceptions, so the auth page and
        // dialog always close.
        showProgressDialog()
        try {
            @Suppress("UNCHECKED_CAST")
            val body = HashMap(Gson().fromJson(authResult, HashMap::class.java) as Map<String, Any?>)
            val resp = withContext(Dispatchers.IO) { RetrofitClient.api.oneKeyLogin(body) }
            val data = resp.body()?.data
            // Success needs all three: an HTTP success, body code 10000 and non-null data;
            // otherwise the server message or a fallback is shown.
            if (resp.isSuccessful && resp.body()?.code == 10000 && data != null) {
                handleLoginSuccess(data, null)
            } else {
                ToastUtils.showToast(this, resp.body()?.msg ?: "一键登录失败")
            }
        } catch (e: Exception) {
            ToastUtils.showToast(this, "网络错误")
        } finally {
            OneKeyLoginManager.getInstance().finishAuthActivity()
            hideProgressDialog()
        }
    }

    private fun onWechatLoginClicked() {
        if (!ensureAgreed()) return
        // A false return is reported as WeChat not being installed; the sign-in answer comes back
        // later through EXTRA_WECHAT_CODE.
        if (!WeChatShareHelper.requestLogin(this)) ToastUtils.showToast(this, "未安装微信，请使用手机号登录")
    }

    /** WeChat's sign-in answer (WXEntryActivity hands its code over): app/wechatLogin turns it into a session. */
    private fun submitWechatCode(intent: Intent?) {
        // A null intent or a missing or empty extra returns without doing anything.
        val code = intent?.getStringExtra(EXTRA_WECHAT_CODE)?.takeIf { it.isNotEmpty() } ?: return
        // Removing the extra stops the same code from being submitted a second time from this
        // intent.
        intent.removeExtra(EXTRA_WECHAT_CODE)
        lifecycleScope.launch {
            showProgressDialog()
            try {
                val resp = withContext(Dispatchers.IO) { RetrofitClient.api.wechatLogin(hashMapOf("code" to code)) }
                val data = resp.body()?.data
                if (resp.isSuccessful && resp.body()?.code == 10000 && data != null) {
                    handleLoginSuccess(data, null)
                } else {
                    ToastUtils.showToast(this@LoginActivity, resp.body()?.msg ?: "微信登录失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@LoginActivity, "网络错误")
            } finally {
                hideProgressDialog()
            }
        }
    }

    /**
     * Resets the session-expired debounce before LoginCompletion takes over; the one-tap and
     * WeChat routes pass null as phoneNumber.
     */
    fun handleLoginSuccess(loginData: Map<String, *>, phoneNumber: String?) {
        SessionExpiredHandler.reset()
        LoginCompletion.complete(this, loginData, phoneNumber)
    }

    /** Enabled once the phone has 11 digits and a code is typed, unless the version is blocked. */
    fun updateLoginButtonState() {
        // Only the length is checked, so any 11 characters together with a non-empty code enable
        // the button unless versionBlocked is set.
        binding.btnPhoneLogin.isEnabled = !versionBlocked &&
                phoneInput().length == 11 && etCode.text.toString().trim().isNotEmpty()
    }

    private fun showProgressDialog() {
        // A second call while a dialog is showing keeps the existing one, so no dialogs stack.
        if (progressDialog?.isShowing == true) return
        @Suppress("DEPRECATION")
        progressDialog = ProgressDialog(this).apply {
            setMessage("登录中...")
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        // Also works when no dialog exists; the field is cleared so the next show creates a new
        // one.
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Counts down on the button, then re-enables it. A new countdown replaces a running one. */
    fun startCountdown(button: TextView, durationMs: Long = 60_000L) {
        countDownTimer?.cancel()
        button.isEnabled = false
        countDownTimer = object : CountDownTimer(durationMs, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds using integer division: 59,400 ms left displays "59s".
                button.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                // Restores the label that onSendCodeClicked's error path also uses.
                button.isEnabled = true
                button.text = "获取验证码"
            }
        }.also { it.start() }
    }

    fun isVersionBlockedMsg(msg: String?): Boolean =
        msg != null && msg.contains("版本") && VERSION_BLOCK_WORDS.any { msg.contains(it) }

    fun looksLikeSmsRateLimit(msg: String?): Boolean =
        msg != null && SMS_RATE_LIMIT_WORDS.any { msg.contains(it) }

    /** 版本被拦：禁用登录并提示更新，不再恢复按钮。 */
    fun handleVersionBlocked(scene: String, msg: String) {
        // The flag is never reset on this instance, so updateLoginButtonState keeps the button
        // disabled afterwards.
        versionBlocked = true
        binding.btnPhoneLogin.isEnabled = false
        binding.btnPhoneLogin.text = "请更新至最新版本"
        FileLogger.w("LoginActivity", "$scene 被版本拦截: msg=$msg")
        ToastUtils.showToast(this, msg)
    }

    companion object {
        /** The code of WeChat's sign-in answer. */
        const val EXTRA_WECHAT_CODE = "wechat_code"
        /**
         * The number must be exactly 11 digits starting with 1.
         */
        private val PHONE_REGEX = Regex("^1\\d{10}$")
        private val VERSION_BLOCK_WORDS = listOf("更新", "升级", "过低", "不再支持")
        private val SMS_RATE_LIMIT_WORDS = listOf("频繁", "上限", "次数过多", "稍后再试")
    }
}
