/*
 * Shows the recharge packages for an in-app bean balance and runs a purchase through WeChat or
 * Alipay. onCreate loads the package list and the wallet quota in parallel through Retrofit
 * callbacks. Tapping a package checks its pay channels and the daily limit, then a bottom sheet
 * picks a channel and createAndPay creates a server order. A WeChat result arrives later as a
 * broadcast that reads pendingOrderNo, while an Alipay result comes back inside a coroutine, and
 * both lead to pollOrder, which finishes with RESULT_OK once the order reports status 2.
 */
package com.quasatro.youbo.ui.wallet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quasatro.youbo.R
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.DkBeanCreateRechargeOrderBody
import com.quasatro.youbo.network.DkBeanCreateRechargeOrderData
import com.quasatro.youbo.network.DkBeanRechargeOrderStatusData
import com.quasatro.youbo.network.DkBeanRechargePackageItem
import com.quasatro.youbo.network.DkBeanRechargePackageListData
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DkBeanRechargeActivity : AppCompatActivity() {

    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView
    /**
     * Created on first use, so the Retrofit client is only asked for a service when the first
     * request runs.
     */
    private val api: DkBeanApi by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }
    /**
     * Shared by reference with PackageAdapter, and fetchPackages changes it in place before
     * notifying the adapter, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private val packages = mutableListOf<DkBeanRechargePackageItem>()
    /**
     * Set only after WeChat has been launched; the receiver reads it and then clears it, so each
     * payment result uses it once.
     */
    private var pendingOrderNo: String? = null
    /**
     * Stays null until fetchWalletQuota succeeds, so a tap before then passes null to the daily
     * limit checks.
     */
    private var walletQuota: DkBeanWalletData? = null

    private val wxPayReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or missing extra gives -1 and falls to the failure toast; 0 polls
            // the pending order, and -2 shows a cancellation message.
            when (intent?.getIntExtra("errCode", -1)) {
                0 -> pendingOrderNo?.let { pollOrder(it) }
                -2 -> ToastUtils.showToast(this@DkBeanRechargeActivity, "已取消支付")
                else -> ToastUtils.showToast(this@DkBeanRechargeActivity, "微信支付失败")
            }
            // Cleared on every outcome, so a later broadcast cannot poll an order that was already
            // handled.
            pendingOrderNo = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dk_bean_recharge)
        rv = findViewById(R.id.rvPackages)
        tvEmpty = findViewById(R.id.tvEmpty)
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = PackageAdapter(packages) { onPackageClicked(it) }
        // From Android 13 the receiver is registered as not exported, so only broadcasts sent from
        // inside the app reach it; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                wxPayReceiver,
                IntentFilter("com.quasatro.youbo.WX_PAY_RESULT"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            @Suppress("DEPRECATION")
            registerReceiver(wxPayReceiver, IntentFilter("com.quasatro.youbo.WX_PAY_RESULT"))
        }
        // Both requests run at once and their callbacks may finish in either order.
        fetchPackages()
        fetchWalletQuota()
    }

    private fun fetchWalletQuota() {
        api.getWallet().enqueue(object : Callback<BaseResponse<DkBeanWalletData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanWalletData>>,
                response: Response<BaseResponse<DkBeanWalletData>>
            ) {
                // An error body gives null here and replaces any earlier quota, while a network
                // failure keeps the old value; neither shows a message.
                walletQuota = response.body()?.data
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) = Unit
        })
    }

    override fun onDestroy() {
        // Matches the registration in onCreate, and without it the receiver would outlive the
        // activity.
        unregisterReceiver(wxPayReceiver)
        super.onDestroy()
    }

    private fun fetchPackages() {
        api.getRechargePackages("android").enqueue(object : Callback<BaseResponse<DkBeanRechargePackageListData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanRechargePackageListData>>,
                response: Response<BaseResponse<DkBeanRechargePackageListData>>
            ) {
                packages.clear()
                // A null body, data or list empties the list rather than keeping the old packages.
                // For example, a list of 3 items makes rv visible and tvEmpty gone, while an empty
                // list does the reverse.
                packages.addAll(response.body()?.data?.list ?: emptyList())
                rv.adapter?.notifyDataSetChanged()
                val empty = packages.isEmpty()
                tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
                rv.visibility = if (empty) View.GONE else View.VISIBLE
            }

            // A failure leaves the current list and its visibility as they were.
            override fun onFailure(call: Call<BaseResponse<DkBeanRechargePackageListData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanRechargeActivity, t.message ?: "加载失败")
            }
        })
    }

    private fun onPackageClicked(item: DkBeanRechargePackageItem) {
        val payChannels = item.payChannels ?: emptyList()
        if (payChannels.isEmpty()) {
            ToastUtils.showToast(this, "该档位暂不可充值")
            return
        }
        // Checked against the last fetched quota using the package price in fen; the server can
        // still reject the order, which createAndPay handles.
        if (DkBeanRechargeDailyLimit.wouldExceed(walletQuota, item.cnyFen)) {
            ToastUtils.showToast(this, DkBeanRechargeDailyLimit.limitMessage(walletQuota, null))
            return
        }
        PayChannelBottomSheet.show(this, payChannels) { channel -> createAndPay(item, channel) }
    }

    private fun createAndPay(item: DkBeanRechargePackageItem, channel: String) {
        api.createRechargeOrder(DkBeanCreateRechargeOrderBody(item.id, channel)).enqueue(object : Callback<BaseResponse<DkBeanCreateRechargeOrderData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanCreateRechargeOrderData>>,
                response: Response<BaseResponse<DkBeanCreateRechargeOrderData>>
            ) {
                val body = response.body()
                // Only a response code of 10000 counts as a created order, and a success body
                // without data stops here without a message.
                if (body?.code == 10000) {
                    val data = body.data ?: return
                    val orderNo = data.orderNo.orEmpty()
                    // A channel other than the two named falls through with no action and no
                    // message.
                    when (channel) {
                        "wechat_app" -> {
                            val wx = data.wechatPay
                            if (wx != null && DkBeanPaymentHelper.payWechat(this@DkBeanRechargeActivity, wx)) {
                                // Stored only when payWechat reports it was launched; the result
                                // then comes through wxPayReceiver.
                                pendingOrderNo = orderNo
                            } else {
                                ToastUtils.showToast(this@DkBeanRechargeActivity, "无法唤起微信支付")
                            }
                        }
                        "alipay_app" -> {
                            val orderStr = data.alipayOrderString.orEmpty()
                            if (orderStr.isEmpty()) {
                                ToastUtils.showToast(this@DkBeanRechargeActivity, "支付宝订单为空")
                                return
                            }
                            // Runs in lifecycleScope, so it is cancelled if the activity is
                            // destroyed. A resultStatus of "9000" is the only value that leads to
                            // pollOrder.
                            lifecycleScope.launch {
                                val result = DkBeanPaymentHelper.payAlipay(this@DkBeanRechargeActivity, orderStr)
                                if (result["resultStatus"] == "9000") {
                                    pollOrder(orderNo)
                                } else {
                                    ToastUtils.showToast(this@DkBeanRechargeActivity, "支付宝支付未完成")
                                }
                            }
                        }
                    }
                    return
                }
                val msg = body?.msg ?: "创建订单失败"
                ToastUtils.showToast(
                    this@DkBeanRechargeActivity,
                    if (DkBeanRechargeDailyLimit.isDailyLimitMessage(msg)) {
                        DkBeanRechargeDailyLimit.limitMessage(walletQuota, null)
                    } else {
                        msg
                    }
                )
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanCreateRechargeOrderData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanRechargeActivity, t.message ?: "创建订单失败")
            }
        })
    }

    /**
     * Queries once with no retry. Status 2 ends the activity; any other status shows the server's
     * statusText or a fallback and leaves the user on this screen.
     */
    fun pollOrder(orderNo: String) {
        api.getRechargeOrder(orderNo).enqueue(object : Callback<BaseResponse<DkBeanRechargeOrderStatusData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanRechargeOrderStatusData>>,
                response: Response<BaseResponse<DkBeanRechargeOrderStatusData>>
            ) {
                val status = response.body()?.data
                if (status?.status == 2) {
                    ToastUtils.showToast(this@DkBeanRechargeActivity, "充值成功")
                    setResult(RESULT_OK)
                    finish()
                } else {
                    ToastUtils.showToast(
                        this@DkBeanRechargeActivity,
                        status?.statusText ?: "支付处理中，请稍后查看余额"
                    )
                }
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanRechargeOrderStatusData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanRechargeActivity, "查询订单失败，请稍后在钱包查看")
            }
        })
    }

    /**
     * Keeps a reference to the activity's packages list rather than a copy.
     */
    private class PackageAdapter(
        private val items: List<DkBeanRechargePackageItem>,
        private val onClick: (DkBeanRechargePackageItem) -> Unit
    ) : RecyclerView.Adapter<PackageAdapter.VH>() {

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSubtitle: TextView = v.findViewById(R.id.tvSubtitle)
            val tvPrice: TextView = v.findViewById(R.id.tvPrice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dk_bean_recharge_package, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // cnyYuan is used when it is positive, otherwise fen is converted. For example, cnyFen
            // 600 with cnyYuan 0 gives 6.0, shown as ¥6.00.
            val yuan = if (item.cnyYuan > 0) item.cnyYuan else item.cnyFen / 100.0
            holder.tvTitle.text = item.title ?: ""
            holder.tvSubtitle.text = "到账 ${DkBeanAmount.format(item.beanAmount)} 有币"
            holder.tvPrice.text = "¥${String.format("%.2f", yuan)}"
            // The listener is set again on each bind, so a recycled holder reports the item now
            // bound to it.
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }
}
