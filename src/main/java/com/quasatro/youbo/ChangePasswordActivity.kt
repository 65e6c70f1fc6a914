/*
 * Lets a signed-in user set a new password by proving they control their bound phone. Tapping send
 * first runs a CaptchaHelper check, then requests an SMS code, and a 60-second CountDownTimer
 * blocks resending. The code and the new password are then posted to the server. onCreate reads
 * the phone number from UserManager, and that number decides whether the send button can ever be
 * enabled. Network calls run on Dispatchers.IO, results are applied to views on the main thread,
 * and a server code of 10000 counts as success.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.SendLoginSmsReq
import com.quasatro.youbo.utils.CaptchaHelper
import com.quasatro.youbo.utils.Hash
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePasswordActivity : AppCompatActivity() {

    private lateinit var tvPhoneHint: TextView
    lateinit var etSmsCode: EditText
    private lateinit var btnSendCode: Button
    private lateinit var etNewPassword: EditText
    private lateinit var etConfirmPassword: EditText
    lateinit var btnConfirm: Button
    private lateinit var btnBack: ImageView

    /**
     * Empty means no bound phone; every reset of the send button checks this, so the button stays
     * disabled in that case.
     */
    private var phoneNumber: String = ""
    /**
     * startCountdown cancels any earlier timer before replacing it, and onDestroy cancels the live
     * one so onTick never touches views after the activity is gone.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        tvPhoneHint = findViewById(R.id.tv_phone_hint)
        etSmsCode = findViewById(R.id.et_sms_code)
        btnSendCode = findViewById(R.id.btn_send_code)
        etNewPassword = findViewById(R.id.et_new_password)
        etConfirmPassword = findViewById(R.id.et_confirm_password)
        btnConfirm = findViewById(R.id.btn_confirm)
        btnBack = findViewById(R.id.btnBack)

        supportActionBar?.hide()

        val currentUser = UserManager.getCurrentUser(this)
        // Trimmed so a whitespace-only number is treated as unbound.
        phoneNumber = currentUser?.phoneNumber?.trim() ?: ""
        if (phoneNumber.isEmpty()) {
            tvPhoneHint.text = "当前账号未绑定手机号，无法通过短信验证码修改密码"
            btnSendCode.isEnabled = false
        } else {
            tvPhoneHint.text = "验证码将发送至绑定手机号 ${maskPhone(phoneNumber)}"
        }

        setupButtonListeners()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun setupButtonListeners() {
        btnBack.setOnClickListener { finish() }
        btnSendCode.setOnClickListener {
            if (phoneNumber.isEmpty()) {
                ToastUtils.showToast(this, "当前账号未绑定手机号")
                return@setOnClickListener
            }
            // Disabled before the captcha starts so repeated taps cannot open a second one. The
            // captcha error callback and every failure path in sendSmsCode re-enable it through
            // resetSendCodeButton.
            btnSendCode.isEnabled = false
            btnSendCode.text = "验证中..."
            CaptchaHelper.start(
                this,
                { result -> sendSmsCode(result) },
                { err ->
                    ToastUtils.showToast(this, err ?: "图形验证失败")
                    resetSendCodeButton()
                }
            )
        }
        btnConfirm.setOnClickListener { validateAndChangePassword() }
    }

    private fun sendSmsCode(result: CaptchaHelper.CaptchaResult) {
        // The request runs off the main thread, and each outcome switches back with
        // withContext(Dispatchers.Main) before touching views.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val req = SendLoginSmsReq(
                    phoneNumber,
                    "YOUR_CAPTCHA_ID",
                    result.lot_number,
                    result.captcha_output,
                    result.pass_token,
                    result.gen_time
                )
                val resp = RetrofitClient.api.sendLoginSmsCode(req)
                withContext(Dispatchers.Main) {
                    // Both the HTTP status and the body code must succeed. A null body or any
                    // other code falls to the else branch, which shows the server msg or a default
                    // text.
                    if (resp.isSuccessful && resp.body()?.code == 10000) {
                        ToastUtils.showToast(this@ChangePasswordActivity, "验证码已发送")
                        etSmsCode.requestFocus()
                        startCountdown()
                    } else {
                        val msg = resp.body()?.msg
                        ToastUtils.showToast(this@ChangePasswordActivity, if (msg.isNullOrEmpty()) "发送失败，请稍后重试" else msg)
                        resetSendCodeButton()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(this@ChangePasswordActivity, "发送失败：${e.message}")
                    resetSendCodeButton()
                }
            }
        }
    }

    /**
     * Shows whole seconds left by integer division, so 59999 ms displays as "59s". onFinish hands
     * control back to resetSendCodeButton after 60 seconds.
     */
    fun startCountdown() {
        countDownTimer?.cancel()
        btnSendCode.isEnabled = false
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                btnSendCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                resetSendCodeButton()
            }
        }.also { it.start() }
    }

    fun resetSendCodeButton() {
        // Only re-enables when a phone number is bound.
        btnSendCode.isEnabled = phoneNumber.isNotEmpty()
        btnSendCode.text = "获取验证码"
    }

    /**
     * Keeps the first 3 and last 4 characters, so "12300004567" becomes "123****4567". Strings of
     * 7 or fewer characters are returned unchanged.
     */
    private fun maskPhone(phone: String): String {
        return if (phone.length > 7) {
            phone.take(3) + "****" + phone.takeLast(4)
        } else {
            phone
        }
    }

    /**
     * Checks run in order and stop at the first failure with a matching toast. The code must be
     * exactly 6 characters, since only the length is checked. The password must be 6 to 20
     * characters after trimming. Both password fields are trimmed, so trailing spaces do not cause
     * a mismatch.
     */
    private fun validateAndChangePassword() {
        val smsCode = etSmsCode.text.toString().trim()
        val newPassword = etNewPassword.text.toString().trim()
        val confirmPassword = etConfirmPassword.text.toString().trim()

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "请输入短信验证码")
            return
        }
        if (smsCode.length != 6) {
            ToastUtils.showToast(this, "验证码为6位数字")
            return
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(this, "请输入新密码")
            return
        }
        if (newPassword.length < 6 || newPassword.length > 20) {
            ToastUtils.showToast(this, "新密码长度应在6-20位之间")
            return
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToast(this, "请确认新密码")
            return
        }
        if (newPassword != confirmPassword) {
            ToastUtils.showToast(this, "两次输入的新密码不一致")
            return
        }
        changePassword(smsCode, newPassword)
    }

    private fun changePassword(smsCode: String, newPassword: String) {
        btnConfirm.isEnabled = false
        btnConfirm.text = "修改中..."
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Only the MD5 digest of the new password from Hash.md5 is sent; the SMS code goes
                // as typed.
                val body = mapOf(
                    "smsCode" to smsCode,
                    "newPassword" to Hash.md5(newPassword)
                )
                val response = RetrofitClient.api.updatePassword(body)
                // The confirm button is restored before the result is examined, so any failed
                // attempt can be retried.
                launch(Dispatchers.Main) {
                    btnConfirm.isEnabled = true
                    btnConfirm.text = "确认修改"
                    // A non-2xx status or a missing body gives a generic network-failure toast. A
                    // body whose code is not 10000 shows the server msg, or a default text when
                    // msg is null or empty.
                    if (response.isSuccessful && response.body() != null) {
                        val res = response.body()!!
                        if (res.code == 10000) {
                            ToastUtils.showToast(this@ChangePasswordActivity, "修改成功")
                            finish()
                        } else {
                            ToastUtils.showToast(this@ChangePasswordActivity, res.msg.takeUnless { it.isNullOrEmpty() } ?: "修改失败，请稍后重试")
                        }
                    } else {
                        ToastUtils.showToast(this@ChangePasswordActivity, "网络请求失败")
                    }
                }
            } catch (e: Exception) {
                // Thrown exceptions, such as I/O errors, also restore the button and show the
                // exception message.
                launch(Dispatchers.Main) {
                    btnConfirm.isEnabled = true
                    btnConfirm.text = "确认修改"
                    ToastUtils.showToast(this@ChangePasswordActivity, "修改失败：${e.message}")
                }
            }
        }
    }
}
