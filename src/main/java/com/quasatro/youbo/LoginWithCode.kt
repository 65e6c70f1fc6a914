/*
 * Logs in with a phone number and SMS code over up to two routes. It first tries
 * ApiClient.directLogin, and data in a successful response goes to handleLoginSuccess. Otherwise
 * it gets a session from LegacyAuthApi.legacySessionLogin and submits it with the device id to
 * ApiClient.submitFastLogin. Network calls run on Dispatchers.IO. The finally block refreshes the
 * login button and hides the progress dialog on every exit, early returns included.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.DeviceIdProvider
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun LoginActivity.loginWithCode(phoneNumber: String, code: String) {
    try {
        // 第一步：尝试直接登录
        val appVer = RetrofitClient.installedVersionNameForRequests()
        val systemAResp: Response<BaseResponse<Map<String, Any>>>? = withContext(Dispatchers.IO) {
            ApiClient.directLogin(this@loginWithCode, phoneNumber, code, appVer)
        }
        
        // A null response, an HTTP failure or a successful response with null data all fall
        // through to the legacy route instead of stopping here.
        if (systemAResp != null && systemAResp.isSuccessful) {
            val loginData = systemAResp.body()?.data
            if (loginData != null) {
                handleLoginSuccess(loginData, phoneNumber)
                return
            }
        }

        // 如果直接登录不行，准备走老系统
        // 第二步：获取老系统会话
        val legacyTokenResult = withContext(Dispatchers.IO) {
            LegacyAuthApi.legacySessionLogin(phoneNumber, code)
        }

        when (legacyTokenResult) {
            is LegacyAuthApi.Result.Err -> {
                // A legacy session failure shows the legacy message as is and ends the attempt
                // without calling submitFastLogin.
                ToastUtils.showToast(this@loginWithCode, legacyTokenResult.message)
                FileLogger.w("LoginActivity", "老系统登录失败: ${legacyTokenResult.message}")
                return
            }
            is LegacyAuthApi.Result.Ok -> {
                val fastLoginResult = legacyTokenResult.value
                val deviceId = DeviceIdProvider.get(applicationContext)
                
                // 第三步：带着老系统结果去提交最终登录
                val systemBResp = withContext(Dispatchers.IO) {
                    ApiClient.submitFastLogin(this@loginWithCode, fastLoginResult, deviceId, phoneNumber)
                }

                if (systemBResp.isSuccessful) {
                    val loginData = systemBResp.body()?.data
                    if (loginData != null) {
                        handleLoginSuccess(loginData, phoneNumber)
                        return
                    }
                }

                // 处理业务错误
                val body = systemBResp.body()
                val msg = body?.msg ?: "登录失败"
                // Body code 10006 or a version-blocked message goes to handleVersionBlocked. Any
                // other failure, including a missing body, only shows a generic failure toast, so
                // msg is used only in the blocked case.
                if (body?.code == 10006 || isVersionBlockedMsg(msg)) {
                    handleVersionBlocked("手机登录", msg)
                } else {
                    ToastUtils.showToast(this@loginWithCode, "登录失败")
                }
            }
        }
    } catch (e: Exception) {
        // An exception thrown anywhere in either route ends here with one network-error toast, and
        // the finally block still runs.
        ToastUtils.showToast(this@loginWithCode, "网络错误")
    } finally {
        updateLoginButtonState()
        hideProgressDialog()
    }
}
