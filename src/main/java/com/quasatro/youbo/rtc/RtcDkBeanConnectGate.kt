/*
 * Gates an RTC connection on the wallet balance. ensureSufficientBalance trusts a cached balance
 * first and asks the wallet API only when that cache is missing or too small. After the fetch it
 * either calls onProceed with the balance or shows a toast and the recharge bottom sheet.
 * isInsufficientMessage lets callers spot a server message about a short balance and route it to
 * showInsufficientRecharge.
 */
package com.quasatro.youbo.rtc

import androidx.fragment.app.FragmentActivity
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 连接前的有币余额预检。
 * 余额不足：提示并弹出充值弹窗。
 */
object RtcDkBeanConnectGate {

    /**
     * @param cachedBalance 钱包缓存；为 null 或不足时会请求一次钱包
     * @param onProceed 余额充足或 [requiredBeans]<=0 时回调，参数为当前/拉取到的余额
     */
    fun ensureSufficientBalance(
        host: FragmentActivity,
        requiredBeans: Long,
        cachedBalance: Long?,
        onProceed: (balance: Long) -> Unit
    ) {
        // Negative requirements are clamped to 0, so requiredBeans = -5 takes the free path and
        // onProceed gets the cached balance, or 0 when there is no cache.
        val need = requiredBeans.coerceAtLeast(0L)
        if (need <= 0L) {
            onProceed(cachedBalance ?: 0L)
            return
        }
        // A cache of 30 with need 20 proceeds without any request, while a cache of 10 or null
        // falls through to the wallet fetch.
        if (cachedBalance != null && cachedBalance >= need) {
            onProceed(cachedBalance)
            return
        }
        fetchWallet(host, need, onProceed)
    }

    fun showInsufficientRecharge(host: FragmentActivity, balance: Long) {
        ToastUtils.showToast(host, "有币余额不足，请先充值")
        DkBeanRechargeBottomSheet.show(host, balance.coerceAtLeast(0L)) { }
    }

    fun isInsufficientMessage(msg: String?): Boolean {
        return msg != null && msg.contains("余额不足")
    }

    private fun fetchWallet(host: FragmentActivity, required: Long, onProceed: (Long) -> Unit) {
        RetrofitClient.instance.create(DkBeanApi::class.java).getWallet().enqueue(object : Callback<BaseResponse<DkBeanWalletData>> {
            override fun onResponse(call: Call<BaseResponse<DkBeanWalletData>>, response: Response<BaseResponse<DkBeanWalletData>>) {
                // A missing body or data counts as balance 0, so any positive requirement leads to
                // the recharge prompt instead of onProceed.
                val b = response.body()?.data?.balance ?: 0L
                if (b < required) {
                    showInsufficientRecharge(host, b)
                } else {
                    onProceed(b)
                }
            }

            // On failure onProceed is not called, so the caller's connection does not start.
            override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) {
                ToastUtils.showToast(host, "无法获取 有币余额，请稍后再试")
            }
        })
    }
}
