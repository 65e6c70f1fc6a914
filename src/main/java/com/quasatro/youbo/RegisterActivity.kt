/*
 * Drives sign-up by phone: it checks the input, runs a graphic check, requests an SMS code, then
 * registers and logs in. The click handlers validate on the main thread and hand off to the
 * coroutines checkPhoneNumber and registerUser. submitCaptcha sends the SMS request with the
 * captcha ticket and starts the send button's countdown. A version-blocked reply (code 10006 or a
 * matching message) sets versionBlocked, which disables both buttons and keeps
 * updateRegisterButtonState from enabling registration again. The countdown and the captcha
 * handler's pending runnable are cleared in onDestroy.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityRegisterBinding
import com.quasatro.youbo.network.SendRegisterSmsReq
import com.quasatro.youbo.utils.CaptchaHelper
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 注册页：手机号查重 → 图形验证 → 注册短信 → 提交注册（密码 MD5）→ 自动登录进入首页。
 * 各步骤见 [checkPhoneNumber]、[registerUser]、[registerActivityPerformAutoLogin]。
 */
class RegisterActivity : AppCompatActivity(), CaptchaHost {

    /** 图形验证通过后返回的票据 */
    data class CaptchaResult(
        val lotNumber: String,
        val passToken: String,
        val genTime: String,
        val captchaOutput: String
    )

    /**
     * Read once when the activity is built.
     */
    val api: ApiService = RetrofitClient.api

    private lateinit var binding: ActivityRegisterBinding
    lateinit var btnSendCode: TextView
    lateinit var btnRegister: Button

    /** 版本被拦后不再允许提交 */
    var versionBlocked = false

    /** 1 = 男，2 = 女，0 = 未选 */
    var selectedGender = 0

    /**
     * CaptchaHost state: the handler runs on the main looper, and onDestroy removes
     * notShownRunnable so it can't fire after the page is gone.
     */
    override var captchaCallbackTriggered = false
    override var notShownRunnable: Runnable? = null
    override val captchaHandler = Handler(Looper.getMainLooper())
    /**
     * Null until the first successful send; any running countdown is cancelled before a new one
     * replaces it, so two never drive the button at once.
     */
    private var countdown: RegisterActivityStartCountdown? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        btnSendCode = binding.btnRegSendCode
        btnRegister = binding.btnRegister

        binding.versionText.text = "版本 ${RetrofitClient.installedVersionNameForRequests()}"
        binding.layoutRegGenderMale.setOnClickListener { selectGender(1) }
        binding.layoutRegGenderFemale.setOnClickListener { selectGender(2) }
        binding.btnGenerateNickname.setOnClickListener {
            // Gives names such as "用户482913", always six digits from 100000 to 999999.
            binding.etNickname.setText("用户" + (100000..999999).random())
        }
        binding.linkUserAgreement.setOnClickListener {
            // The click is recorded before the agreement page opens.
            UserManager.markUserAgreementClicked(this)
            PrivacyWebViewActivity.open(this, PrivacyWebViewActivity.USER_AGREEMENT_PATH)
        }
        binding.linkPrivacyPolicy.setOnClickListener {
            UserManager.markPrivacyPolicyClicked(this)
            PrivacyWebViewActivity.open(this, PrivacyWebViewActivity.PRIVACY_POLICY_PATH)
        }
        btnSendCode.setOnClickListener { onSendCodeClicked() }
        btnRegister.setOnClickListener { onRegisterClicked() }
    }

    override fun onDestroy() {
        countdown?.cancel()
        notShownRunnable?.let { captchaHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun selectGender(gender: Int) {
        selectedGender = gender
        // The layout and its label both take the selected state; gender 0 leaves both options
        // unselected.
        binding.layoutRegGenderMale.isSelected = gender == 1
        binding.tvRegGenderMale.isSelected = gender == 1
        binding.layoutRegGenderFemale.isSelected = gender == 2
        binding.tvRegGenderFemale.isSelected = gender == 2
    }

    private fun onSendCodeClicked() {
        val phone = binding.etRegPhone.text.toString().trim()
        // Accepts 11 digits starting with 1, such as 13812345678; 10 digits or a leading 2 fail.
        if (!PHONE_REGEX.matches(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号")
            return
        }
        // Disabled before the check so repeated taps don't start another one; submitCaptcha
        // re-enables it on its failure paths.
        btnSendCode.isEnabled = false
        btnSendCode.text = "验证中..."
        lifecycleScope.launch { checkPhoneNumber(phone) }
    }

    private fun onRegisterClicked() {
        val phone = binding.etRegPhone.text.toString().trim()
        val code = binding.etRegCode.text.toString().trim()
        val password = binding.etRegPassword.text.toString().trim()
        val confirm = binding.etRegConfirmPassword.text.toString().trim()
        val nickname = binding.etNickname.text.toString().trim()
        // The first failing rule wins, so a 4-character password with the agreement box unchecked
        // reports only the length message.
        val error = when {
            !PHONE_REGEX.matches(phone) -> "请输入正确的手机号"
            code.isEmpty() -> "请输入短信验证码"
            // Length counts after trim, so leading and trailing spaces neither count nor stay in
            // the password.
            password.length < 6 || password.length > 20 -> "密码长度应在6-20位之间"
            password != confirm -> "两次输入的密码不一致"
            nickname.isEmpty() -> "请输入昵称"
            selectedGender != 1 && selectedGender != 2 -> "请选择性别"
            !binding.cbRegAgree.isChecked -> "请先阅读并同意《用户协议》和《隐私政策》"
            else -> null
        }
        if (error != null) {
            ToastUtils.showToast(this, error)
            return
        }
        btnRegister.isEnabled = false
        btnRegister.text = "注册中..."
        lifecycleScope.launch { registerUser(phone, password, nickname, code) }
    }

    /**
     * Shows the graphic check for [phone]. If no answer has come within 8 s the check counts as
     * not shown.
     */
    fun startNativeCaptcha(phone: String, onSuccess: (CaptchaResult) -> Unit, onError: (String) -> Unit) {
        // Only the first three digits of the phone are logged.
        FileLogger.d("RegisterActivity", "图形验证开始: phone=${phone.take(3)}****")
        startCaptchaCheck(RegisterActivityStartNativeCaptcha(onError, this, onSuccess), onError)
    }

    /** 图形验证通过后发送注册短信（app/sendSmsCode）。 */
    suspend fun submitCaptcha(phone: String, captchaData: CaptchaResult) {
        try {
            // Only the request runs on IO; the UI updates below run back on the calling
            // coroutine's context.
            val resp = withContext(Dispatchers.IO) {
                api.sendRegisterSmsCode(
                    SendRegisterSmsReq(
                        phone,
                        CaptchaHelper.CAPTCHA_ID,
                        captchaData.lotNumber,
                        captchaData.captchaOutput,
                        captchaData.passToken,
                        captchaData.genTime
                    )
                )
            }
            val body = resp.body()
            // Success needs both an HTTP success and business code 10000; an HTTP 200 with any
            // other code takes the error path.
            if (resp.isSuccessful && body?.code == 10000) {
                ToastUtils.showToast(this, "验证码已发送")
                binding.etRegCode.requestFocus()
                countdown?.cancel()
                btnSendCode.isEnabled = false
                countdown = RegisterActivityStartCountdown(btnSendCode).also { it.start() }
                return
            }
            val msg = body?.msg ?: "发送验证码失败"
            // Either signal counts as a block: code 10006 with any message, or any code whose
            // message matches isVersionBlockedMsg.
            if (body?.code == 10006 || isVersionBlockedMsg(msg)) {
                versionBlocked = true
                btnRegister.isEnabled = false; btnRegister.text = "请更新至最新版本"
                btnSendCodeSafeDisable()
            } else {
                btnSendCode.isEnabled = true
                btnSendCode.text = "发送验证码"
            }
            ToastUtils.showToast(this, msg)
        } catch (e: Exception) {
            FileLogger.e("RegisterActivity", "发送注册验证码异常$e")
            ToastUtils.showToast(this, "网络错误")
            btnSendCode.isEnabled = true
            btnSendCode.text = "发送验证码"
        }
    }

    /** SDK errors arrive as raw text or JSON; the user sees a short sentence. */
    fun formatCaptchaError(err: String): String = when {
        // A JSON error like {"code":1} or a blank one becomes the generic retry message; plain
        // text such as 网络超时 is shown as is.
        err.isBlank() || err.trimStart().startsWith("{") -> "图形验证失败，请重试"
        else -> err
    }

    /**
     * Needs "版本" plus one of the block words: "版本过低" is true, "版本号错误" is false, and "请更新" is false
     * because it lacks "版本".
     */
    fun isVersionBlockedMsg(msg: String?): Boolean =
        msg != null && msg.contains("版本") && VERSION_BLOCK_WORDS.any { msg.contains(it) }

    /** Stops a running countdown and leaves the send button disabled. */
    fun btnSendCodeSafeDisable() {
        countdown?.cancel()
        countdown = null
        btnSendCode.isEnabled = false
    }

    fun updateRegisterButtonState() {
        // Registration stays disabled once the version is blocked or the page is finishing.
        if (versionBlocked || isFinishing) return
        btnRegister.isEnabled = true
        btnRegister.text = "注册"
    }

    suspend fun performAutoLogin(account: String, password: String) =
        registerActivityPerformAutoLogin(this, account, password)

    companion object {
        private val PHONE_REGEX = Regex("^1\\d{10}$")
        private val VERSION_BLOCK_WORDS = listOf("更新", "升级", "过低", "不再支持")
    }
}
