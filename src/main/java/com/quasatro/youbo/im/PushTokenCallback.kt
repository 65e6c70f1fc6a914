/*
 * Logs the outcome of a push-token upload: the HTTP status with the server's code and message on a
 * reply, or the exception message when the call fails.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.FileLogger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 上报 pushToken（app/user/updateDeviceToken）的结果：只记录日志 */
internal class PushTokenCallback : Callback<BaseResponse<Map<String, Any?>>> {
    override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {
        // body() is null for a non-2xx reply, so code and msg are logged as null then.
        val body = response.body()
        FileLogger.i("PushToken", "上报pushToken结果: http=${response.code()} code=${body?.code} msg=${body?.msg}")
    }

    override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
        FileLogger.e("PushToken", "上报pushToken失败: ${t.message}")
    }
}
