package com.quasatro.youbo

import android.content.Context
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.LegacyLoginReq
import com.quasatro.youbo.network.PhoneLoginReq
import com.quasatro.youbo.utils.FileLogger
import retrofit2.Response

/**
 * 登录页的两条登录请求：手机号验证码直登（app/phoneLogin）与老系统会话登录（app/legacy/login）。
 * Android 平台号固定为 2。
 */
object ApiClient {

    private const val PLATFORM_ANDROID = 2

    /** A network failure is thrown to the caller; a business error comes back as the response. */
    @Suppress("UNCHECKED_CAST")
    suspend fun directLogin(
        context: Context,
        phoneNumber: String,
        code: String,
        appVersion: String
    ): Response<BaseResponse<Map<String, Any>>> {
        FileLogger.i(context.javaClass.simpleName, "手机号验证码直接登录: appVersion=$appVersion")
        return RetrofitClient.api.phoneLogin(PhoneLoginReq(phoneNumber, code, PLATFORM_ANDROID, appVersion))
            as Response<BaseResponse<Map<String, Any>>>
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun submitFastLogin(
        context: Context,
        fastLogin: LegacyAuthApi.FastLoginResult,
        deviceId: String,
        phoneNumber: String
    ): Response<BaseResponse<Map<String, Any>>> {
        FileLogger.i(context.javaClass.simpleName, "提交老系统会话登录: identity=${fastLogin.identity}")
        return RetrofitClient.api.legacyLogin(
            LegacyLoginReq(fastLogin.legacyToken, deviceId, PLATFORM_ANDROID, phoneNumber, fastLogin.identity)
        ) as Response<BaseResponse<Map<String, Any>>>
    }
}
