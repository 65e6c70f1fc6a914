/*
 * The screen reads the current user's phone number once, masks it for display, and then offers two
 * separate actions: sending an SMS code behind a captcha, and submitting that code together with a
 * typed confirmation phrase. Both network calls run on Dispatchers.IO inside lifecycleScope, so
 * they end with the activity. A reply counts as success only when HTTP succeeds and the body code
 * is 10000. The send button stays disabled from the tap until either a failure or the end of a
 * 60-second countdown, and onDestroy cancels that timer.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityDeleteAccountBinding
import com.quasatro.youbo.network.DeleteAccountReq
import com.quasatro.youbo.network.SendLoginSmsReq
import com.quasatro.youbo.utils.CaptchaHelper
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 注销账号：向绑定手机号发短信验证码（先过图形验证），输入验证码与确认文字后提交 app/user/deleteAccount，
 * 成功后退出登录。
 */
class DeleteAccountActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDeleteAccountBinding
    private var phoneNumber = ""
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        // A missing user or a missing number both become the empty string, which sendCode treats
        // as no bound phone.
        phoneNumber = UserManager.getCurrentUser(this)?.phoneNumber?.trim().orEmpty()
        // Example: 13800001234 is shown as 138****1234. Numbers of 7 characters or fewer fall into
        // the else text.
        binding.tvPhoneNumber.text = if (phoneNumber.length > 7) {
            "验证码将发送至 " + phoneNumber.take(3) + "****" + phoneNumber.takeLast(4)
        } else {
            "当前账号未绑定手机号"
        }
        binding.etConfirmText.hint = "请输入「$CONFIRM_TEXT」"
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSendCode.setOnClickListener { sendCode() }
        binding.btnDeleteAccount.setOnClickListener { submit() }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun sendCode() {
        if (phoneNumber.isEmpty()) {
            ToastUtils.showToast(this, "当前账号未绑定手机号")
            return
        }
        // Disabled before the captcha so that another tap cannot start a second send. Each failure
        // path re-enables it, while success leaves it to the countdown.
        binding.btnSendCode.isEnabled = false
        CaptchaHelper.start(this, { ticket ->
            lifecycleScope.launch {
                // A thrown network error becomes null here, which leads to the failure branch and
                // its generic message.
                val resp = runCatching {
                    withContext(Dispatchers.IO) {
                        RetrofitClient.api.sendLoginSmsCode(
                            SendLoginSmsReq(phoneNumber, "YOUR_CAPTCHA_ID", ticket.lot_number, ticket.captcha_output, ticket.pass_token, ticket.gen_time)
                        )
                    }
                }.getOrNull()
                // Only a body code of 10000 starts the countdown.
                if (resp?.isSuccessful == true && resp.body()?.code == 10000) {
                    ToastUtils.showToast(this@DeleteAccountActivity, "验证码已发送")
                    startCountdown()
                } else {
                    ToastUtils.showToast(this@DeleteAccountActivity, resp?.body()?.msg ?: "发送失败，请稍后重试")
                    binding.btnSendCode.isEnabled = true
                }
            }
        }) { err ->
            ToastUtils.showToast(this, err)
            binding.btnSendCode.isEnabled = true
        }
    }

    private fun startCountdown() {
        countDownTimer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows the remaining whole seconds, truncated, for example 42500 ms shows as
                // "42s".
                binding.btnSendCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.text = "获取验证码"
            }
        }.also { it.start() }
    }

    private fun submit() {
        val code = binding.etCode.text.toString().trim()
        val confirm = binding.etConfirmText.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.showToast(this, "请输入短信验证码")
            return
        }
        // Compared after trimming, so only the exact phrase passes, and the same text is sent to
        // the server.
        if (confirm != CONFIRM_TEXT) {
            ToastUtils.showToast(this, "请输入「$CONFIRM_TEXT」")
            return
        }
        binding.btnDeleteAccount.isEnabled = false
        lifecycleScope.launch {
            val resp = runCatching {
                withContext(Dispatchers.IO) { RetrofitClient.api.deleteAccount(DeleteAccountReq(code, confirm)) }
            }.getOrNull()
            // Re-enabled before the result is checked, so the user can retry after a failure.
            binding.btnDeleteAccount.isEnabled = true
            if (resp?.isSuccessful == true && resp.body()?.code == 10000) {
                ToastUtils.showToast(this@DeleteAccountActivity, "账号已注销")
                UserManager.logout(this@DeleteAccountActivity)
            } else {
                ToastUtils.showToast(this@DeleteAccountActivity, resp?.body()?.msg ?: "注销失败，请稍后重试")
            }
        }
    }

    companion object {
        /**
         * Used in the hint, in the toast and in the exact-match check before submit.
         */
        const val CONFIRM_TEXT = "确认注销"
    }
}
