/*
 * Registers a user and, on success, logs them in automatically. The password is hashed with
 * Hash.md5, api.register runs on the IO dispatcher, and the reply is checked against code 10000.
 * On success the DK number is shown and performAutoLogin is called with the returned account. On
 * failure a version block is handled the same way as in checkPhoneNumber, and any other failure
 * shows a generic toast. The finally block calls updateRegisterButtonState on every path,
 * including exceptions.
 */
package com.quasatro.youbo

import android.content.Intent
import com.quasatro.youbo.network.RegisterReq
import com.quasatro.youbo.utils.Hash
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ===================== 6. 注册用户 =====================
// 调用API注册
internal suspend fun RegisterActivity.registerUser(
    phoneNumber: String,
    password: String,
    nickname: String,
    code: String
) {
    // 对密码进行 MD5 加密后再提交
    val md5Pwd = Hash.md5(password)

    try {
        // 协程里切IO线程调API
        val response = withContext(Dispatchers.IO) {
            // Only the hashed password goes to the server. The plain password is kept for
            // performAutoLogin below.
            api.register(RegisterReq(
                nickname,
                md5Pwd,
                phoneNumber,
                code,
                2,
                null,
                selectedGender
            ))
        }
        // 注册根据接口返回的 xxx.code 做判断
        val registerData = response.body()
        // Both HTTP success and body code 10000 are required, so a null body counts as failure.
        if (response.isSuccessful && registerData?.code == 10000) {
            // 读取 DK 号并提示；取 account 用于自动登录
            val data = registerData.data as? Map<*, *>
            // Both values go through toString, so any value type is accepted. A missing key gives
            // null, which isNullOrBlank below treats like a blank value.
            val dkNumber = data?.get("dkNumber")?.toString()
            val accountFromResp = data?.get("account")?.toString()
            
            // For example, a null or blank dkNumber shows only the generic success text.
            val msg = if (!dkNumber.isNullOrBlank()) {
                "注册成功，您的 DK 号为：${dkNumber}\n正在为您自动登录..."
            } else "注册成功，正在为您自动登录..."
            ToastUtils.showToast(this@registerUser, msg)
            
            // 注册成功后自动登录（使用 account，不是 userId）
            if (!accountFromResp.isNullOrBlank()) {
                FileLogger.i("RegisterActivity", "注册后自动登录: account=$accountFromResp 使用注册返回account")
                // The account comes from the reply, not the phone number, and the password here is
                // the unhashed one.
                performAutoLogin(accountFromResp, password)
            } else {
                ToastUtils.showToast(this@registerUser, "注册成功，但返回的账号为空")
                // With no account, the user is sent to LoginActivity and this activity finishes.
                startActivity(Intent(this@registerUser, LoginActivity::class.java))
                finish()
            }
        } else {
            val msg = registerData?.msg ?: "注册失败"
            // 10006 / 版本被拦: 禁用提交和发码按钮 + Toast 提示更新
            if (registerData?.code == 10006 || isVersionBlockedMsg(msg)) {
                versionBlocked = true
                btnRegister.isEnabled = false; btnRegister.text = "请更新至最新版本"
                // Unlike checkPhoneNumber, this block also disables the send-code button.
                btnSendCodeSafeDisable()
                FileLogger.w("RegisterActivity", "注册被版本拦截, 禁止再次提交: code=${registerData?.code} msg=$msg")
                ToastUtils.showToast(this@registerUser, msg)
            } else {
                ToastUtils.showToast(this@registerUser, "注册失败")
            }
        }
    } catch (e: Exception) {
        // 注册网络异常
        ToastUtils.showToast(this@registerUser, "网络错误")
    } finally {
        // 恢复按钮状态
        updateRegisterButtonState()
    }
}
