/*
 * Checks whether a phone number may register before starting the in-app image captcha. The lookup
 * runs on the IO dispatcher, and its result goes down one of three paths: a failure or version
 * block, an already-registered number, or a call to startNativeCaptcha. Each exit except the
 * version block turns btnSendCode back on and resets its label. A passed captcha leads to
 * submitCaptcha through its callback.
 */
package com.quasatro.youbo

import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.network.CheckPhoneReq
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 自研图形验证码兜底：checkPhoneNumber 原生验证 + 提交


internal suspend fun RegisterActivity.checkPhoneNumber(phoneNumber: String) {
    // 查手机号是否已注册.
    // - isRegistered=true -> 阻止, 不发验证码
    // - 否则 -> 进入图形验证码

    fun showNetworkError(e: Exception) {
        ToastUtils.showToast(this@checkPhoneNumber, "网络错误")
        FileLogger.e("RegisterActivity", "检查手机号网络异常$e")
        btnSendCode.isEnabled = true
        btnSendCode.text = "发送验证码"
    }

    // Only the network call is inside this try, so a thrown error shows the network error and
    // returns before any captcha starts.
    val checkResp = try {
        withContext(Dispatchers.IO) {
            api.checkPhoneResp(CheckPhoneReq(phoneNumber, false))
        }
    } catch (e: Exception) {
        showNetworkError(e); return
    }
    try {
        val checkData = checkResp.body()
        // Code 10000 is the only success. A non-2xx status, a null body or any other code all
        // count as failure.
        if (!checkResp.isSuccessful || checkData?.code != 10000) {
            val msg = checkData?.msg ?: "手机号检查失败"
            // 10006 / 版本被拦: 阻止继续，禁用注册按钮, 引导更新
            if (checkData?.code == 10006 || isVersionBlockedMsg(msg)) {
                versionBlocked = true
                btnRegister.isEnabled = false; btnRegister.text = "请更新至最新版本"
                FileLogger.w("RegisterActivity", "发送验证码被版本拦截, 禁止再次提交: msg=$msg")
                ToastUtils.showToast(this@checkPhoneNumber, msg)
            } else {
                ToastUtils.showToast(this@checkPhoneNumber, "手机号检查失败")
                FileLogger.w("RegisterActivity", "checkPhoneNumber失败: code=${checkData?.code} msg=${checkData?.msg}")
                btnSendCode.isEnabled = true
                btnSendCode.text = "发送验证码"
            }
            return
        }
        // checkData is non-null here because the code check passed. A data value that is not a
        // map, or has no Boolean isRegistered, gives null, which counts as not registered, so the
        // captcha goes ahead.
        val isRegistered = (checkData.data as? Map<*, *>)?.get("isRegistered") as? Boolean
        if (isRegistered == true) {
            ToastUtils.showToast(this@checkPhoneNumber, "该手机号已注册，请直接登录")
            FileLogger.i("RegisterActivity", "手机号已注册, 阻止发送验证码")
            btnSendCode.isEnabled = true
            btnSendCode.text = "发送验证码"
            return
        }
    } catch (e: Exception) {
        // Errors while reading the response get the same handling as a failed call.
        showNetworkError(e); return
    }

    // 手机号通过检查 -> 进入自研图形验证码流程
    ToastUtils.showToast(this@checkPhoneNumber, "开始图形验证")
    FileLogger.d("RegisterActivity", "开始图形验证流程")
    // The outcome arrives through callbacks. On success, submitCaptcha runs in a new coroutine on
    // lifecycleScope, so it is tied to the activity's lifecycle.
    startNativeCaptcha(
        phone = phoneNumber,
        onSuccess = { captchaResult ->
            lifecycleScope.launch {
                submitCaptcha(
                    phone = phoneNumber,
                    captchaData = captchaResult
                )
            }
        },
        onError = { err ->
            val msg = formatCaptchaError(err)
            ToastUtils.showToast(this@checkPhoneNumber, msg)
            FileLogger.w("RegisterActivity", "图形验证码失败: $err")
            btnSendCode.isEnabled = true
            btnSendCode.text = "发送验证码"
        }
    )
}
