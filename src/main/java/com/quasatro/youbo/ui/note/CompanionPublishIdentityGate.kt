/*
 * Checks the user's real-name verification before a companion note can be published. onProceed
 * runs only when the server reports id2Verified as true. Any other reply, including an HTTP error,
 * a null body or null data, shows a dialog instead. A network failure shows a toast and calls
 * onDenied. The Retrofit service is created once, on first use, and then reused.
 */
package com.quasatro.youbo.ui.note

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.StarWithdrawIdentityData
import com.quasatro.youbo.ui.wallet.StarWithdrawIdentityActivity
import com.quasatro.youbo.utils.ToastUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 发布搭子笔记前校验实名（依赖 [DkBeanApi.getStarWithdrawIdentity]）。
 */
object CompanionPublishIdentityGate {

    private val api: DkBeanApi by lazy {
        RetrofitClient.instance.create(DkBeanApi::class.java)
    }

    fun ensureVerified(
        host: AppCompatActivity,
        onDenied: (() -> Unit)? = null,
        onProceed: () -> Unit,
    ) {
        api.getStarWithdrawIdentity().enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarWithdrawIdentityData>>,
                response: Response<BaseResponse<StarWithdrawIdentityData>>,
            ) {
                val data = response.body()?.data
                // Comparing with true treats null data or a null flag as not verified.
                if (data?.id2Verified == true) {
                    onProceed()
                } else {
                    showRequiredDialog(host, onDenied)
                }
            }

            override fun onFailure(call: Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                ToastUtils.showToast(host, t.message ?: "加载实名信息失败")
                onDenied?.invoke()
            }
        })
    }

    private fun showRequiredDialog(host: AppCompatActivity, onDenied: (() -> Unit)?) {
        AlertDialog.Builder(host)
            .setTitle("需先实名认证")
            .setMessage("发布搭子笔记须先完成实名认证（姓名+身份证），请仔细核对。")
            .setNegativeButton("取消") { _, _ -> onDenied?.invoke() }
            .setPositiveButton("去认证") { _, _ ->
                StarWithdrawIdentityActivity.start(host)
                // onDenied runs even when the user goes off to verify, so publishing does not go
                // on, and the user has to start it again after verifying.
                onDenied?.invoke()
            }
            .show()
    }
}
