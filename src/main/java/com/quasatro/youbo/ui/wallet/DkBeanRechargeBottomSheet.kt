/*
 * Shows a bottom sheet for recharging 有币: the user picks a package, then a payment channel, and
 * the sheet creates an order, launches WeChat or Alipay, and checks the order status once.
 * Packages appear at once from DkBeanRechargePackageCache and are then refreshed. Public info and
 * wallet quota load in parallel into fields that feed the hint, the FAQ dialog and the daily-limit
 * check. A WeChat result arrives as a broadcast handled by wxPayReceiver, which is registered when
 * the view is created and unregistered when it is destroyed; pendingOrderNo links that broadcast
 * to the order just created. Open the sheet through show() so that the balance argument and the
 * onSuccess callback are set.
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
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.DkBeanCreateRechargeOrderBody
import com.quasatro.youbo.network.DkBeanCreateRechargeOrderData
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.DkBeanRechargeOrderStatusData
import com.quasatro.youbo.network.DkBeanRechargePackageItem
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 抖币充值：档位列表 + 支付方式选择（创建订单 + 客户端拉起支付 + 查询订单）
 */
class DkBeanRechargeBottomSheet : BottomSheetDialogFragment() {

    /**
     * Built lazily, so the Retrofit service is created on the first request from onViewCreated.
     */
    private val api: DkBeanApi by lazy {
        RetrofitClient.getInstance().create(DkBeanApi::class.java)
    }

    /**
     * This same list instance is handed to GridAdapter and is only changed in place with
     * clear/addAll, so notifyDataSetChanged shows the new contents; assigning a new list would
     * leave the adapter reading the old one.
     */
    private val packages = mutableListOf<DkBeanRechargePackageItem>()
    /**
     * Kept so the package callback can notify it; cleared in onDestroyView so a late callback
     * finds no adapter.
     */
    private var gridAdapter: GridAdapter? = null

    /** 充值成功后回调 */
    private var onSuccess: (() -> Unit)? = null

    /**
     * Stays null until getPublicInfo succeeds; the FAQ dialog and the limit message must cope with
     * that.
     */
    private var publicInfo: DkBeanPublicInfoData? = null
    /** 当日额度；点击档位时用于判断是否超出当日充值上限 */
    private var walletQuota: DkBeanWalletData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_dk_bean_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the balance is 0, which selects the "余额不足" title.
        val balance = arguments?.getLong(ARG_BALANCE, 0) ?: 0L

        val tvTitle = view.findViewById<TextView>(R.id.tvSheetTitle)
        val tvBal = view.findViewById<TextView>(R.id.tvSheetBalance)
        val rv = view.findViewById<RecyclerView>(R.id.rvPackages)
        val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)
        val tvExchange = view.findViewById<TextView>(R.id.tvExchangeHint)
        view.findViewById<View>(R.id.btnInfo).setOnClickListener { showRechargeFaq() }

        tvTitle.text = if (balance <= 0L) "余额不足，充值 有币" else "充值 有币"
        tvBal.text = "余额：${DkBeanAmount.format(balance)} 有币"

        // Both requests are asynchronous, so a package tapped before the wallet reply arrives is
        // checked with walletQuota still null.
        fetchPublicInfo(tvExchange)
        fetchWalletQuota()

        // The fragment and this list can outlive a destroyed view, so the list is cleared before
        // the snapshot is added again to avoid duplicates.
        packages.clear()
        packages.addAll(DkBeanRechargePackageCache.snapshot())
        val adapter =
            GridAdapter(
                packages,
                { item -> packageDisplayTitle(item) },
                { item -> packageDisplayPrice(item) },
            ) { item -> onPackageClicked(item) }
        gridAdapter = adapter
        rv.layoutManager = GridLayoutManager(requireContext(), 3)
        rv.adapter = adapter
        applyPackageVisibility(tvEmpty, rv)

        // The receiver is registered on the activity, not on the sheet. From API 33 it is marked
        // not exported, so other apps cannot deliver this action to it.
        requireActivity().run {
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(wxPayReceiver, IntentFilter("com.quasatro.youbo.WX_PAY_RESULT"), Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                registerReceiver(wxPayReceiver, IntentFilter("com.quasatro.youbo.WX_PAY_RESULT"))
            }
        }

        // When the cache was empty, the empty view, already made visible above, shows a loading
        // text instead of "no packages".
        if (packages.isEmpty()) {
            tvEmpty.text = "档位加载中…"
            tvEmpty.visibility = View.VISIBLE
        }
        // forceRefresh is true only when cached packages are already on screen, so a shown
        // snapshot is reloaded rather than trusted as it is.
        fetchPackages(tvEmpty, rv, forceRefresh = packages.isNotEmpty())
    }

    override fun onDestroyView() {
        // unregisterReceiver throws if the receiver is not registered. That error is swallowed so
        // that destroying the view never fails.
        try {
            activity?.unregisterReceiver(wxPayReceiver)
        } catch (_: Throwable) {
        }
        gridAdapter = null
        super.onDestroyView()
    }

    private fun applyPackageVisibility(tvEmpty: TextView, rv: RecyclerView) {
        if (packages.isEmpty()) {
            rv.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
            rv.visibility = View.VISIBLE
        }
    }

    private fun fetchPublicInfo(tvExchangeHint: TextView) {
        api.getPublicInfo().enqueue(object : Callback<BaseResponse<DkBeanPublicInfoData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanPublicInfoData>>,
                response: Response<BaseResponse<DkBeanPublicInfoData>>
            ) {
                // Replies can arrive after the sheet is closed; without this guard the view would
                // be touched for a sheet that is no longer attached.
                if (!isAdded) return
                publicInfo = response.body()?.data
                // Only the first FAQ line is used as the hint; if there is none, the layout's own
                // text stays.
                val hint = publicInfo?.userFacingFaqLines()?.firstOrNull().orEmpty()
                if (hint.isNotEmpty()) tvExchangeHint.text = hint
            }

            // On failure publicInfo stays null and the defaults are used.
            override fun onFailure(call: Call<BaseResponse<DkBeanPublicInfoData>>, t: Throwable) {}
        })
    }

    private fun fetchWalletQuota() {
        api.getWallet().enqueue(object : Callback<BaseResponse<DkBeanWalletData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanWalletData>>,
                response: Response<BaseResponse<DkBeanWalletData>>,
            ) {
                if (!isAdded) return
                walletQuota = response.body()?.data
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) {}
        })
    }

    private fun showRechargeFaq() {
        // If the server gave no lines, a default line is used. The line about payment methods is
        // always appended, so the dialog is never empty.
        val lines = publicInfo?.userFacingFaqLines().orEmpty().toMutableList()
        if (lines.isEmpty()) lines.add("充值档位与到账豆数以平台配置为准。")
        lines.add("Android 支持微信、支付宝支付。")
        AlertDialog.Builder(requireContext())
            .setTitle("常见问题")
            .setMessage(lines.joinToString("\n\n"))
            .setPositiveButton("知道了", null)
            .show()
    }

    /**
     * Reads the fragment's shared list directly. Formatting and click handling come in as lambdas,
     * so the adapter holds no fragment state.
     */
    private class GridAdapter(
        private val packages: List<DkBeanRechargePackageItem>,
        private val titleFor: (DkBeanRechargePackageItem) -> String,
        /** 档位人民币价（不以「元」结尾） */
        private val priceFor: (DkBeanRechargePackageItem) -> String,
        private val onClick: (DkBeanRechargePackageItem) -> Unit
    ) : RecyclerView.Adapter<GridAdapter.VH>() {

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvBeans: TextView = v.findViewById(R.id.tvBeans)
            val tvPrice: TextView = v.findViewById(R.id.tvPrice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dk_bean_recharge_grid, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = packages.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = packages[position]
            holder.tvBeans.text = titleFor(item)
            holder.tvPrice.text = priceFor(item)
            // The listener captures the item bound at this position when the row is bound.
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }

    private fun packageDisplayTitle(item: DkBeanRechargePackageItem): String =
        "${DkBeanAmount.format(item.beanAmount)} 有币"

    private fun packageDisplayPrice(item: DkBeanRechargePackageItem): String {
        // cnyYuan wins when it is positive; otherwise fen is converted, e.g. cnyFen 600 gives 6.0,
        // shown as "¥ 6.00".
        val yuan = if (item.cnyYuan > 0) item.cnyYuan else item.cnyFen / 100.0
        return "¥ ${String.format("%.2f", yuan)}"
    }

    private fun fetchPackages(tvEmpty: TextView, rv: RecyclerView, forceRefresh: Boolean) {
        DkBeanRechargePackageCache.ensure(forceRefresh) { result ->
            if (!isAdded) return@ensure
            // An error with no packages shows the empty state and a toast. An error that still
            // returns packages falls through and shows them.
            if (result.errorMessage != null && result.packages.isEmpty()) {
                tvEmpty.text = "暂无充值档位"
                tvEmpty.visibility = View.VISIBLE
                rv.visibility = View.GONE
                ToastUtils.showToast(requireContext(), result.errorMessage)
                return@ensure
            }
            packages.clear()
            packages.addAll(result.packages)
            gridAdapter?.notifyDataSetChanged()
            // The text is switched from the loading text first, so an empty result reads "暂无充值档位".
            tvEmpty.text = "暂无充值档位"
            applyPackageVisibility(tvEmpty, rv)
        }
    }

    private fun onPackageClicked(item: DkBeanRechargePackageItem) {
        // A null channel list is treated like an empty one, so the package is refused.
        val channels = item.payChannels ?: emptyList()
        if (channels.isEmpty()) {
            ToastUtils.showToast(requireContext(), "该档位暂不可充值")
            return
        }
        // 超出当日充值额度时不进入支付流程
        if (DkBeanRechargeDailyLimit.wouldExceed(walletQuota, item.cnyFen)) {
            // Both walletQuota and publicInfo may still be null here; limitMessage receives them
            // as they are.
            ToastUtils.showToast(
                requireContext(),
                DkBeanRechargeDailyLimit.limitMessage(walletQuota, publicInfo),
            )
            return
        }
        val act = requireActivity()
        // The channel string picked in the second sheet decides which branch createAndPay takes.
        PayChannelBottomSheet.show(act, channels) { channel ->
            createAndPay(item, channel)
        }
    }

    private fun createAndPay(item: DkBeanRechargePackageItem, channel: String) {
        api.createRechargeOrder(DkBeanCreateRechargeOrderBody(item.id, channel))
            .enqueue(object : Callback<BaseResponse<DkBeanCreateRechargeOrderData>> {
                override fun onResponse(
                    call: Call<BaseResponse<DkBeanCreateRechargeOrderData>>,
                    response: Response<BaseResponse<DkBeanCreateRechargeOrderData>>
                ) {
                    if (!isAdded) return
                    val env = response.body()
                    // Only code 10000 counts as success; a null body also fails here. A server
                    // message that the daily limit is reached is replaced with the locally built
                    // limit message.
                    if (env?.code != 10000) {
                        val msg = env?.msg ?: "创建订单失败"
                        ToastUtils.showToast(
                            requireContext(),
                            if (DkBeanRechargeDailyLimit.isDailyLimitMessage(msg)) {
                                DkBeanRechargeDailyLimit.limitMessage(walletQuota, publicInfo)
                            } else {
                                msg
                            },
                        )
                        return
                    }
                    // Success without data, or a detached activity, ends the flow without a toast.
                    val data = env.data ?: return
                    val orderNo = data.orderNo.orEmpty()
                    val act = activity ?: return
                    // Any channel other than these two creates the order but launches no payment.
                    when (channel) {
                        "wechat_app" -> {
                            val wx = data.wechatPay
                            if (wx == null || !DkBeanPaymentHelper.payWechat(act, wx)) {
                                ToastUtils.showToast(requireContext(), "无法唤起微信支付")
                                return
                            }
                            // Set only after WeChat was launched; wxPayReceiver polls this order
                            // when the result broadcast arrives.
                            pendingOrderNo = orderNo
                        }
                        "alipay_app" -> {
                            val orderStr = data.alipayOrderString.orEmpty()
                            if (orderStr.isEmpty()) {
                                ToastUtils.showToast(requireContext(), "支付宝订单为空")
                                return
                            }
                            // The Alipay result comes back from the suspend call, not as a
                            // broadcast, so polling starts here. Only resultStatus "9000" leads to
                            // a query; any other value shows a toast. The coroutine is tied to the
                            // fragment's lifecycle.
                            lifecycleScope.launch {
                                val res = DkBeanPaymentHelper.payAlipay(act, orderStr)
                                val code = res["resultStatus"]
                                if (code == "9000") {
                                    pollOrder(orderNo)
                                } else {
                                    ToastUtils.showToast(requireContext(), "支付宝支付未完成")
                                }
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse<DkBeanCreateRechargeOrderData>>,
                    t: Throwable
                ) {
                    if (!isAdded) return
                    ToastUtils.showToast(requireContext(), t.message ?: "创建订单失败")
                }
            })
    }

    /**
     * Holds the WeChat order that is waiting for its result broadcast; null when none is waiting.
     */
    private var pendingOrderNo: String? = null

    private val wxPayReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing intent or errCode becomes -1 and gives the failure toast. 0 polls the
                // pending order, if there is one; -2 reports a cancel.
                when (intent?.getIntExtra("errCode", -1) ?: -1) {
                    0 -> pendingOrderNo?.let { pollOrder(it) }
                    -2 ->
                        ToastUtils.showToast(requireContext(), "已取消支付")
                    else -> ToastUtils.showToast(requireContext(), "微信支付失败")
                }
                // Cleared after every broadcast, whatever its code, so a repeated broadcast does
                // not query the same order again.
                pendingOrderNo = null
            }
        }

    /**
     * Queries the order once, with no retry. Status 2 is treated as paid; any other status shows
     * its statusText or a fallback that points the user to the balance.
     */
    private fun pollOrder(orderNo: String) {
        api.getRechargeOrder(orderNo).enqueue(object : Callback<BaseResponse<DkBeanRechargeOrderStatusData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanRechargeOrderStatusData>>,
                response: Response<BaseResponse<DkBeanRechargeOrderStatusData>>
            ) {
                if (!isAdded) return
                val data = response.body()?.data
                if (data?.status == 2) {
                    ToastUtils.showToast(requireContext(), "充值成功")
                    // The sheet is dismissed before onSuccess runs; the callback is a field on
                    // this instance, so it still fires.
                    dismiss()
                    onSuccess?.invoke()
                } else {
                    ToastUtils.showToast(requireContext(), data?.statusText ?: "支付处理中，请稍后查看余额")
                }
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanRechargeOrderStatusData>>, t: Throwable) {
                if (!isAdded) return
                ToastUtils.showToast(requireContext(), "查询订单失败，请稍后在钱包查看")
            }
        })
    }

    companion object {
        private const val ARG_BALANCE = "balance"

        fun show(host: FragmentActivity, balance: Long, onSuccess: () -> Unit) {
            // The prefetch starts before the sheet builds its view, so the snapshot in
            // onViewCreated may already hold packages.
            DkBeanRechargePackageCache.prefetch()
            DkBeanRechargeBottomSheet().apply {
                arguments = Bundle().apply { putLong(ARG_BALANCE, balance) }
                // onSuccess is set directly on the new instance rather than passed in the Bundle;
                // the balance travels in arguments.
                this.onSuccess = onSuccess
            }.show(host.supportFragmentManager, "DkBeanRechargeBottomSheet")
        }
    }
}
