/*
 * Runs a paid friend request for a searched account: it works out the price, reads the wallet
 * balance, asks the user to confirm in a dialog, and then sends the request. The price comes from
 * the caller if positive, otherwise from a five-minute cache, otherwise from public-info, and
 * falls back to a default. When the balance is short, either before sending or as reported by the
 * server, the flow is parked in the pending fields and the recharge sheet is opened; when the
 * sheet completes, retryPending sends the request again. The price cache and the single pending
 * slot are shared by every caller of this object.
 */
package com.quasatro.youbo.friend

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.network.FriendSearchApplyBody
import com.quasatro.youbo.network.FriendSearchApplyData
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.ToastUtils
import java.util.UUID
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 搜索账号申请添加好友：拉取价格/余额 → 确认支付 → 发送好友申请
 *
 * 回调 [onFinished] 的 [newBalanceCents]：
 * - 申请成功时为申请后的有币余额
 * - 取消时为当前余额
 * - 其他失败情况为 0
 */
object FriendSearchApplyGate {

    const val SOURCE_NICKNAME_SEARCH = "nickname_search"
    /**
     * Used only when public-info returns no positive price and nothing has been cached yet.
     */
    private const val FALLBACK_PRICE_CENTS = 100L
    /**
     * 300_000 ms is five minutes.
     */
    private const val PRICE_CACHE_TTL_MS = 300_000L

    /**
     * Written only with positive prices from public-info, together with cachedPriceAt.
     */
    private var cachedPriceCents: Long? = null
    private var cachedPriceAt = 0L

    /**
     * These fields form a single slot for one flow waiting on a recharge. Each goRecharge
     * overwrites it, and begin, retryPending or the host's destruction clears it.
     */
    private var pendingAccount: String? = null
    private var pendingSource: String? = null
    private var pendingReqMsg = ""
    private var pendingCallback: ((Boolean, Long) -> Unit)? = null
    private var pendingHost: FragmentActivity? = null

    /** 已有传入的「申请价」时优先使用，避免重复请求 public-info */
    fun begin(
        host: FragmentActivity,
        targetAccount: String,
        source: String = SOURCE_NICKNAME_SEARCH,
        knownPriceCents: Long? = null,
        reqMsg: String = "",
        onFinished: (success: Boolean, newBalanceCents: Long) -> Unit
    ) {
        // A blank input such as "  " trims to empty, so the user sees a toast and the callback
        // receives (false, 0) before any network call is made.
        val account = targetAccount.trim()
        if (account.isEmpty()) {
            ToastUtils.showToast(host, "对方账号无效")
            onFinished(false, 0)
            return
        }
        // Starting a new flow drops any earlier parked retry. When that earlier sheet completes,
        // retryPending then finds nothing and returns without calling the earlier callback.
        clearPending()
        // Price is resolved first and the wallet is read second, each inside the other's
        // asynchronous callback, so the dialog sees both values.
        resolvePriceCents(knownPriceCents) { priceCents ->
            fetchWallet(host) { balanceCents ->
                if (balanceCents == null) {
                    ToastUtils.showToast(host, "无法获取 有币余额，请稍后再试")
                    onFinished(false, 0)
                    return@fetchWallet
                }
                showConfirm(host, account, source, reqMsg, priceCents, balanceCents, onFinished)
            }
        }
    }

    /** 获取申请价（有币分） */
    fun priceCents(completion: (Long) -> Unit) {
        resolvePriceCents(null, completion)
    }

    private fun resolvePriceCents(known: Long?, completion: (Long) -> Unit) {
        // A known price of 0 or below is ignored and resolution falls through to the cache.
        if (known != null && known > 0) {
            completion(known)
            return
        }
        // The cached value is captured before the request, so both failure paths fall back to the
        // value as it was at call time.
        val cached = cachedPriceCents
        // For example, with 200 cached at time t, a call at t+299_999 returns 200, while a call at
        // t+300_000 goes to the network.
        if (cached != null && cached > 0 && System.currentTimeMillis() - cachedPriceAt < PRICE_CACHE_TTL_MS) {
            completion(cached)
            return
        }
        RetrofitClient.getInstance().create(DkBeanApi::class.java)
            .getPublicInfo()
            .enqueue(object : Callback<BaseResponse<DkBeanPublicInfoData>> {
                override fun onResponse(
                    call: Call<BaseResponse<DkBeanPublicInfoData>>,
                    response: Response<BaseResponse<DkBeanPublicInfoData>>
                ) {
                    // A non-2xx response, a missing body or missing data all give 0 here, which
                    // leads to the fallback.
                    val cents = response.body()?.data?.friendSearchApplyPriceCents ?: 0L
                    if (cents > 0) {
                        cachedPriceCents = cents
                        cachedPriceAt = System.currentTimeMillis()
                        completion(cents)
                        return
                    }
                    // 拉取失败时退回上次缓存（即使已过期），否则用默认价
                    completion(cached ?: FALLBACK_PRICE_CENTS)
                }

                override fun onFailure(call: Call<BaseResponse<DkBeanPublicInfoData>>, t: Throwable) {
                    completion(cached ?: FALLBACK_PRICE_CENTS)
                }
            })
    }

    private fun fetchWallet(host: FragmentActivity, completion: (Long?) -> Unit) {
        RetrofitClient.getInstance().create(DkBeanApi::class.java)
            .getWallet()
            .enqueue(object : Callback<BaseResponse<DkBeanWalletData>> {
                override fun onResponse(
                    call: Call<BaseResponse<DkBeanWalletData>>,
                    response: Response<BaseResponse<DkBeanWalletData>>
                ) {
                    // This stays null when the request fails or the data is absent, and begin
                    // treats null as an error.
                    val balance = response.body()?.data?.balance
                    completion(balance)
                }

                override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) {
                    completion(null)
                }
            })
    }

    private fun showConfirm(
        host: FragmentActivity,
        account: String,
        source: String,
        reqMsg: String,
        priceCents: Long,
        balanceCents: Long,
        onFinished: (Boolean, Long) -> Unit
    ) {
        val msg = buildString {
            append("将消耗 ${DkBeanAmount.formatCompact(priceCents)} 有币 申请添加对方为好友\n")
            // Clamping only affects the displayed text; the affordability check below uses the raw
            // balance.
            append("当前剩余：${DkBeanAmount.formatWithUnit(balanceCents.coerceAtLeast(0))}")
        }
        val builder = MaterialAlertDialogBuilder(host)
            .setTitle("申请添加好友")
            .setMessage(msg)
            .setNegativeButton("取消") { _, _ ->
                // 取消时仍透出当前余额
                onFinished(false, balanceCents)
            }
        // An equal balance is enough: with a price of 100 and a balance of 100, the user can pay.
        // A negative balance always leads to recharge.
        if (balanceCents >= priceCents) {
            builder.setPositiveButton("确认支付") { _, _ ->
                performApply(host, account, source, reqMsg, onFinished)
            }
        } else {
            builder.setPositiveButton("去充值") { _, _ ->
                goRecharge(host, balanceCents, account, source, reqMsg, onFinished)
            }
        }
        builder.show()
    }

    private fun performApply(
        host: FragmentActivity,
        account: String,
        source: String,
        reqMsg: String,
        onFinished: (Boolean, Long) -> Unit
    ) {
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        // A fresh UUID is made on every performApply, so the retry after a recharge carries a
        // different requestId.
        val idempotencyKey = UUID.randomUUID().toString()
        api.applyFriendFromSearch(
            FriendSearchApplyBody(
                targetAccount = account,
                requestId = idempotencyKey,
                source = source,
                reqMsg = reqMsg
            )
        ).enqueue(object : Callback<BaseResponse<FriendSearchApplyData>> {
            override fun onResponse(
                call: Call<BaseResponse<FriendSearchApplyData>>,
                response: Response<BaseResponse<FriendSearchApplyData>>
            ) {
                val body = response.body()
                val data = body?.data
                // Success needs HTTP success, code 10000 and non-null data. The server's
                // balanceCents is then passed on as the new balance.
                if (response.isSuccessful && body != null && body.code == 10000 && data != null) {
                    ToastUtils.showToast(host, "已发送好友申请")
                    onFinished(true, data.balanceCents)
                    return
                }
                // Without a body, the message includes the HTTP status, for example "申请失败：500".
                val msg = body?.msg ?: "申请失败：${response.code()}"
                // Shortage is detected either by code 10402 or by the message text. The balance is
                // read again, and if that read fails, 0 is shown in the recharge sheet.
                if (body?.code == 10402 || isInsufficientMessage(msg)) {
                    fetchWallet(host) { balance ->
                        goRecharge(host, balance ?: 0L, account, source, reqMsg, onFinished)
                    }
                    return
                }
                ToastUtils.showToast(host, msg)
                onFinished(false, 0)
            }

            override fun onFailure(call: Call<BaseResponse<FriendSearchApplyData>>, t: Throwable) {
                ToastUtils.showToast(host, "申请异常：${t.message}")
                onFinished(false, 0)
            }
        })
    }

    /**
     * A null message returns false.
     */
    fun isInsufficientMessage(msg: String?): Boolean = msg != null && msg.contains("余额不足")

    private fun goRecharge(
        host: FragmentActivity,
        balanceCents: Long,
        account: String,
        source: String,
        reqMsg: String,
        onFinished: (Boolean, Long) -> Unit
    ) {
        ToastUtils.showToast(host, "有币余额不足，请先充值")
        // Parking the flow here lets the sheet's completion lambda resume it without carrying any
        // arguments.
        pendingAccount = account
        pendingSource = source
        pendingReqMsg = reqMsg
        pendingCallback = onFinished
        pendingHost = host
        // The identity check means a destroyed host clears the slot only while it is still the
        // pending host, so a newer flow parked by another host survives.
        host.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (pendingHost === host) clearPending()
            }
        })
        // The sheet gets a non-negative balance, and its completion triggers the retry.
        DkBeanRechargeBottomSheet.show(host, balanceCents.coerceAtLeast(0)) {
            retryPending()
        }
    }

    /** 充值流程完成后由 DkBeanRechargeBottomSheet 回调 */
    private fun retryPending() {
        val account = pendingAccount
        val host = pendingHost
        val callback = pendingCallback
        val source = pendingSource ?: SOURCE_NICKNAME_SEARCH
        val reqMsg = pendingReqMsg
        // The slot is cleared before any check, so each parked flow is retried at most once.
        clearPending()
        if (account == null || host == null || callback == null) return
        // If the host is finishing, the flow reports (false, 0) without sending anything.
        if (host.isFinishing) {
            callback(false, 0)
            return
        }
        performApply(host, account, source, reqMsg, callback)
    }

    private fun clearPending() {
        pendingAccount = null
        pendingSource = null
        pendingReqMsg = ""
        pendingCallback = null
        pendingHost = null
    }
}
