package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityBindPhoneBinding
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.legacy.LoginCompletion
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手机号验证（打通老账号）：用老系统短信验证码换取老系统会话，再交给本系统
 * app/legacy/verifyTicket 绑定到当前账号。成功时以 [RESULT_VERIFIED] 返回。
 */
class BindPhoneActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBindPhoneBinding
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        binding.bindVersionText.text = "版本 ${RetrofitClient.installedVersionNameForRequests()}"
        UserManager.getCurrentUser(this)?.phoneNumber?.takeIf { it.isNotBlank() }?.let {
            binding.etBindPhone.setText(it)
        }
        binding.btnBindBack.setOnClickListener { finish() }
        binding.btnBindFooter.setOnClickListener { finish() }
        binding.btnBindSendCode.setOnClickListener { onSendCodeClicked() }
        binding.btnBindSubmit.setOnClickListener { onSubmitClicked() }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun phoneInput(): String = binding.etBindPhone.text.toString().trim()

    private fun onSendCodeClicked() {
        val phone = phoneInput()
        if (!PHONE_REGEX.matches(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号")
            return
        }
        val button = binding.btnBindSendCode
        button.isEnabled = false
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                LegacyAuthApi.syncServerTime()
                LegacyAuthApi.sendSmsCode(phone)
            }
            when (result) {
                is LegacyAuthApi.Result.Ok -> {
                    ToastUtils.showToast(this@BindPhoneActivity, "验证码已发送")
                    binding.etBindCode.requestFocus()
                    countDownTimer = object : CountDownTimer(60_000L, 1_000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            button.text = "${millisUntilFinished / 1000}s"
                        }

                        override fun onFinish() {
                            button.isEnabled = true
                            button.text = "获取验证码"
                        }
                    }.also { it.start() }
                }
                is LegacyAuthApi.Result.Err -> {
                    ToastUtils.showToast(this@BindPhoneActivity, result.message)
                    button.isEnabled = true
                }
            }
        }
    }

    private fun onSubmitClicked() {
        val phone = phoneInput()
        val code = binding.etBindCode.text.toString().trim()
        if (!PHONE_REGEX.matches(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            ToastUtils.showToast(this, "请输入验证码")
            return
        }
        binding.btnBindSubmit.isEnabled = false
        lifecycleScope.launch {
            try {
                verify(phone, code)
            } catch (e: Exception) {
                FileLogger.e("BindPhoneActivity", "手机号验证异常: ${e.message}")
                ToastUtils.showToast(this@BindPhoneActivity, "网络错误")
            } finally {
                binding.btnBindSubmit.isEnabled = true
            }
        }
    }

    private suspend fun verify(phone: String, code: String) {
        if (intent.getBooleanExtra(EXTRA_WECHAT_BIND, false)) return bindWechatPhone(phone, code)
        val session = withContext(Dispatchers.IO) { LegacyAuthApi.legacySessionLogin(phone, code) }
        if (session is LegacyAuthApi.Result.Err) {
            ToastUtils.showToast(this, session.message)
            return
        }
        val fast = (session as LegacyAuthApi.Result.Ok).value
        val resp = withContext(Dispatchers.IO) {
            RetrofitClient.api.legacyVerifyTicket(
                hashMapOf("legacyToken" to fast.legacyToken, "identity" to fast.identity, "phone" to phone)
            )
        }
        val body = resp.body()
        if (resp.isSuccessful && body?.code == 10000) {
            ToastUtils.showToast(this, "验证成功")
            setResult(RESULT_VERIFIED)
            finish()
        } else {
            ToastUtils.showToast(this, body?.msg ?: "验证失败")
        }
    }

    /** After a WeChat sign-in: the phone goes to the WeChat account, or the account that has it takes WeChat over. */
    private suspend fun bindWechatPhone(phone: String, code: String) {
        val resp = withContext(Dispatchers.IO) {
            RetrofitClient.api.wechatBindPhone(hashMapOf("phone" to phone, "smsCode" to code))
        }
        val body = resp.body()
        val data = body?.data
        if (!resp.isSuccessful || body?.code != 10000) {
            ToastUtils.showToast(this, body?.msg ?: "验证失败")
        } else if (data?.get("token") != null) {
            UserManager.clear(this) // the WeChat account ended: its saved folder goes, or a later start would sign into it
            LoginCompletion.complete(this, data, phone)
        } else {
            ToastUtils.showToast(this, "验证成功")
            setResult(RESULT_VERIFIED)
            finish()
        }
    }

    companion object {
        /** Set when the prompt after a WeChat sign-in opens this screen (app/wechatBindPhone). */
        const val EXTRA_WECHAT_BIND = "wechat_bind"

        /** 验证成功的 resultCode */
        const val RESULT_VERIFIED = 4001

        private val PHONE_REGEX = Regex("^1\\d{10}$")

        fun startForVerify(activity: Activity, requestCode: Int, wechatBind: Boolean = false) {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(
                Intent(activity, BindPhoneActivity::class.java).putExtra(EXTRA_WECHAT_BIND, wechatBind), requestCode
            )
        }
    }
}
