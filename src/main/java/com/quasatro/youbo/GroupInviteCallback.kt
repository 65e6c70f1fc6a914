/*
 * Turns a group invite request's result into a toast on the call screen.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupInviteCallback(
    private val activity: RtcAudioCallActivity
) : Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Only code 10000 counts as sent; otherwise the server's msg is shown, or a generic
        // failure text when the body or its msg is null.
        val baseResponse = response.body() as BaseResponse<*>?
        val msg = if (baseResponse?.code == 10000) {
            "邀请已发送"
        } else {
            baseResponse?.msg ?: "邀请失败"
        }
        ToastUtils.showToast(activity, msg)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        ToastUtils.showToast(activity, "网络异常，请重试")
    }
}
