/*
 * Shows a bottom-sheet dialog with the user's diamond count and a three-column grid of recharge
 * tiers fetched from LegacyLiveClient.investList. A tier must be selected and the agreement ticked
 * before the confirm button enables. Pressing confirm opens LiveRechargePayDialog, and the pay
 * code it returns is sent to investBefore together with the tier id. The response then launches
 * WeChat or Alipay through DkBeanPaymentHelper. The dialog and its adapter share the amounts,
 * selected and agreed state, and showSheet must run first because it inflates the layout and
 * assigns the lateinit views that the click handlers use.
 */
package com.quasatro.youbo.ui.live

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.PrivacyWebViewActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.network.DkBeanWechatPayParams
import com.quasatro.youbo.ui.wallet.DkBeanPaymentHelper
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 直播充值弹窗：顶部显示钻石数量，下方为金额网格。
 *
 * 购买链路：investList（拉金额表 + 协议）→ 选中点确定 →
 * [LiveRechargePayDialog] 选支付 → investBefore 取支付数据 →
 * 微信 / 支付宝；code=200 提示超额充值记录。
 *
 * 协议 A/B：返回的 link.one / link.two 走应用内协议页（[PrivacyWebViewActivity]）。
 * “我已阅读并同意”勾选且选中金额后才允许确认支付。
 */
@SuppressLint("SetTextI18n")
class LiveRechargeDialog(
    private val activity: Activity,
    private val diamond: Int,
) : Dialog(activity) {

    /**
     * requestWindowFeature has to come before any setContentView, so it runs at construction,
     * ahead of showSheet.
     */
    init { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    /**
     * Every field holds the raw JSON string, so a missing key becomes an empty string.
     */
    private data class Row(val id: String, val diamond: String, val money: String)

    private val amounts = mutableListOf<Row>()
    /**
     * Index into amounts, where -1 means no tier is chosen; onCommit's getOrNull turns -1 into a
     * no-op.
     */
    private var selected = -1
    /**
     * Set while an investBefore request is in flight, so repeated confirm taps cannot place a
     * second order.
     */
    private var paying = false
    /**
     * Starts true, so the agreement box is shown ticked on first display.
     */
    private var agreed = true
    /**
     * Stays empty until loadAmounts fills it, and openProtocol ignores empty URLs, so the links do
     * nothing before the list arrives.
     */
    private var protocolOne = ""
    private var protocolTwo = ""
    private lateinit var commit: TextView
    private lateinit var readIcon: ImageView
    private val adapter = AmountAdapter()

    fun showSheet(scope: CoroutineScope) {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_live_recharge, null))
        // A transparent background, full width and bottom gravity together make the dialog sit as
        // a bottom sheet.
        window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
            window.attributes = window.attributes.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        // The root view is reached through tvDiamondNum, and every later view lookup goes through
        // that root.
        val root = findViewById<View>(R.id.tvDiamondNum).rootView
        root.findViewById<TextView>(R.id.tvDiamondNum).text = "钻石数量：$diamond"
        commit = root.findViewById(R.id.tvRechargeCommit)
        readIcon = root.findViewById(R.id.ivRechargeRead)
        readIcon.setImageResource(if (agreed) R.drawable.ic_gift_select else R.drawable.ic_gift_unselect)
        // Disabled even though agreed is true, because no tier is selected yet.
        commit.isEnabled = false
        commit.setOnClickListener { onCommit(scope) }
        root.findViewById<View>(R.id.ivRechargeRead).setOnClickListener { toggleAgree() }
        root.findViewById<View>(R.id.tvUserProtocol).setOnClickListener { openProtocol(protocolOne) }
        root.findViewById<View>(R.id.tvServerProtocol).setOnClickListener { openProtocol(protocolTwo) }
        root.findViewById<RecyclerView>(R.id.rvRechargeAmount).apply {
            layoutManager = GridLayoutManager(activity, 3); adapter = this@LiveRechargeDialog.adapter
            isNestedScrollingEnabled = false
        }
        // The sheet appears with an empty grid first, and loadAmounts fills it in asynchronously.
        super.show()
        loadAmounts(scope)
    }

    private fun toggleAgree() {
        agreed = !agreed
        readIcon.setImageResource(if (agreed) R.drawable.ic_gift_select else R.drawable.ic_gift_unselect)
        commit.isEnabled = agreed && selected >= 0
    }

    private fun openProtocol(url: String) {
        if (url.isEmpty()) return
        activity.startActivity(Intent(activity, PrivacyWebViewActivity::class.java).putExtra("url", url))
    }

    private fun loadAmounts(scope: CoroutineScope) {
        scope.launch {
            // Any failure becomes an empty JSONObject, which leaves an empty grid and blank
            // protocol URLs instead of an error.
            val data = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.investList() }.getOrElse { JSONObject() }
            }
            // 协议跳转地址取自 link.one / link.two
            val link = data.optJSONObject("link") ?: JSONObject()
            protocolOne = link.optString("one")
            protocolTwo = link.optString("two")
            val arr = data.optJSONArray("list") ?: JSONArray()
            amounts.clear()
            for (i in 0 until arr.length()) {
                // Entries that are not JSON objects are skipped instead of producing rows.
                val o = arr.optJSONObject(i) ?: continue
                amounts += Row(o.optString("id"), o.optString("diamond"), o.optString("money"))
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun onCommit(scope: CoroutineScope) {
        if (paying) return
        val row = amounts.getOrNull(selected) ?: return
        // The row is captured at click time, so the order uses the tier that was selected when
        // confirm was pressed.
        LiveRechargePayDialog(activity) { payCode -> doPay(scope, row, payCode) }.showSheet()
    }

    /** investBefore：传支付方式 + 档位 id 下单，成功唤起微信/支付宝。 */
    private fun doPay(scope: CoroutineScope, row: Row, payCode: String) {
        // Set before the coroutine starts so the guard in onCommit takes effect at once.
        paying = true
        scope.launch {
            val res = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.investBefore(payCode, row.id) }
            }
            // Cleared whether or not the request succeeded, because runCatching has already
            // absorbed any exception.
            paying = false
            val data = res.getOrNull() ?: run {
                ToastUtils.showToast(activity, "下单失败，请稍后再试"); return@launch
            }
            // A code of 200 is treated as the daily recharge cap being reached, not as success,
            // and no payment is launched.
            if (data.optInt("code", 0) == 200) {
                ToastUtils.showToast(activity, "超过单日最高充值记录 单日最大充值:10000"); return@launch
            }
            // For wxpay this string is parsed as JSON parameters; for any other pay code it is
            // passed to payAlipay unchanged.
            val payData = data.optString("data")
            if (payData.isEmpty()) { ToastUtils.showToast(activity, "下单失败，请稍后再试"); return@launch }
            if (payCode == "wxpay") {
                // Malformed JSON gives null params, which shows the same toast as a failed WeChat
                // launch.
                val params = runCatching {
                    val j = JSONObject(payData)
                    DkBeanWechatPayParams(
                        j.optString("appid"), j.optString("partnerid"), j.optString("prepayid"),
                        j.optString("package"), j.optString("noncestr"), j.optString("timestamp"),
                        j.optString("sign"),
                    )
                }.getOrNull()
                if (params == null || !DkBeanPaymentHelper.payWechat(activity, params)) {
                    ToastUtils.showToast(activity, "未安装微信或支付参数异常")
                }
            } else {
                val result = DkBeanPaymentHelper.payAlipay(activity, payData)
                // A resultStatus of "9000" counts as success; any other value, including a missing
                // one, shows "支付未完成".
                if (result["resultStatus"] == "9000") ToastUtils.showToast(activity, "支付成功")
                else ToastUtils.showToast(activity, "支付未完成")
            }
        }
    }

    private inner class AmountAdapter : RecyclerView.Adapter<AmountAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val diamond: TextView = v.findViewById(R.id.tvDiamondAmount)
            val rmb: TextView = v.findViewById(R.id.tvRmbAmount)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_recharge_amount, parent, false))
        override fun getItemCount() = amounts.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val r = amounts[position]
            holder.diamond.text = r.diamond
            holder.rmb.text = "${r.money}元"
            // The isSelected state drives the item's selected styling, so only the row at the
            // selected index is highlighted.
            holder.itemView.isSelected = position == selected
            val density = holder.itemView.resources.displayMetrics.density
            // Sets a 6dp margin on every side; for example, a density of 3.0 gives 18px.
            val m = (6 * density).toInt()
            (holder.itemView.layoutParams as? RecyclerView.LayoutParams)?.let { lp ->
                lp.setMargins(m, m, m, m); holder.itemView.layoutParams = lp
            }
            holder.itemView.setOnClickListener {
                selected = position
                // Every row is rebound so the previous highlight clears and the new one shows.
                notifyDataSetChanged()
                commit.text = "确认支付${r.money}元"
                // Stays disabled while the agreement is unticked, and toggleAgree recomputes this
                // state when the box changes.
                commit.isEnabled = agreed
            }
        }
    }
}
