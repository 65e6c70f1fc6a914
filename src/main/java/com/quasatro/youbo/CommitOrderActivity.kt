/*
 * Builds a confirm-order screen in code: an address row, a scrolling box of quoted goods and
 * totals, and a submit button. onCreate reads recType from the intent and calls loadAddresses,
 * which picks an address and then calls quote. Picking or adding an address also ends in quote,
 * which redraws box from a fresh orderinfo response. submit creates the order from recType and the
 * chosen address id, then hands the order id to ShopPay.pay. The coroutines share addresses,
 * address, addressesLoaded, submitting and quoteJob.
 */
package com.quasatro.youbo

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.legacy.AddressEditor
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.ShopPay
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 确认订单 —— 选收货地址，api/v4/trade/orderinfo 报价，api/v4/trade/done 下单，再走 [ShopPay] 支付。
 * recType 由调用方给出（立即购买为 10，购物车结算为 0）。
 */
class CommitOrderActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent key for recType; onCreate falls back to 0 when the extra is missing.
         */
        private const val EXTRA_REC_TYPE = "rec_type"

        fun start(context: Context, recType: Int) {
            context.startActivity(Intent(context, CommitOrderActivity::class.java).putExtra(EXTRA_REC_TYPE, recType))
        }
    }

    /**
     * Read once in onCreate and sent unchanged to both orderInfo and createOrder.
     */
    private var recType = 0
    /**
     * The list from the last successful load; pickAddress indexes its dialog rows into it.
     */
    private var addresses = JSONArray()
    /**
     * Null until an address is chosen, or when the loaded list is empty; addressId() then gives an
     * empty string.
     */
    private var address: JSONObject? = null
    /**
     * Blocks a second tap while createOrder runs; it is cleared once that request returns, whether
     * it succeeded or failed.
     */
    private var submitting = false
    /**
     * Stays false until a load succeeds, so a tap on the address row retries the load instead of
     * opening the picker.
     */
    private var addressesLoaded = false
    /**
     * The running quote, kept so that the next quote() can cancel it.
     */
    private var quoteJob: Job? = null
    private lateinit var addressView: TextView
    private lateinit var box: LinearLayout

    /**
     * Converts dp to pixels, rounded to the nearest pixel: 7 dp at density 1.5 gives 10.5 + 0.5 =
     * 11.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recType = intent.getIntExtra(EXTRA_REC_TYPE, 0)
        val root = LinearLayout(this); root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.parseColor("#F5F5F5"))
        val bar = LinearLayout(this); bar.gravity = Gravity.CENTER_VERTICAL; bar.setBackgroundColor(Color.WHITE)
        bar.setPadding(dp(12), dp(10), dp(12), dp(10))
        val back = TextView(this); back.text = "‹"; back.textSize = 22f; back.setOnClickListener { finish() }
        val title = TextView(this); title.text = "确认订单"; title.textSize = 17f; title.setPadding(dp(8), 0, 0, 0)
        bar.addView(back); bar.addView(title)
        root.addView(bar)
        addressView = TextView(this); addressView.setBackgroundColor(Color.WHITE); addressView.textSize = 14f
        addressView.setPadding(dp(12), dp(14), dp(12), dp(14))
        addressView.setOnClickListener { pickAddress() }
        root.addView(addressView)
        val scroll = ScrollView(this)
        box = LinearLayout(this); box.orientation = LinearLayout.VERTICAL; box.setPadding(dp(12), dp(8), dp(12), dp(8))
        scroll.addView(box)
        // A height of 0 with weight 1 lets the scroll area fill the space between the address row
        // and the submit button.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val submit = TextView(this); submit.text = "提交订单"; submit.gravity = Gravity.CENTER; submit.textSize = 15f
        submit.setTextColor(Color.WHITE); submit.setBackgroundColor(Color.parseColor("#F94950"))
        submit.setPadding(0, dp(14), 0, dp(14))
        submit.setOnClickListener { submit() }
        root.addView(submit)
        setContentView(root)
        loadAddresses()
    }

    /** Loads the addresses and takes [preferId] (a just-added one), else the default, else the first. */
    private fun loadAddresses(preferId: String = "") {
        lifecycleScope.launch {
            // A thrown error becomes null here and takes the failure branch below.
            val loaded = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.addressList() }.getOrNull() }
            if (loaded == null) {
                // The goods still show, and a tap on the address row tries the list again.
                ToastUtils.showToast(this@CommitOrderActivity, "收货地址加载失败，请稍后再试"); showAddress(); quote(); return@launch
            }
            addresses = loaded
            addressesLoaded = true
            // Priority is the address whose id matches preferId (only when preferId is non-empty),
            // then the first with is_default 1, then the first entry; an empty list leaves address
            // null. Entries that are not objects are skipped.
            address = (0 until addresses.length()).mapNotNull { addresses.optJSONObject(it) }
                .let { list ->
                    list.firstOrNull { preferId.isNotEmpty() && it.optString("address_id") == preferId }
                        ?: list.firstOrNull { it.optInt("is_default") == 1 } ?: list.firstOrNull()
                }
            showAddress()
            // The quote is requested for the address just chosen, so its shipping fee and total
            // match that address.
            quote()
        }
    }

    private fun showAddress() {
        val a = address
        // Shows a prompt when no address is chosen; otherwise consignee and mobile on the first
        // line and the address on the second.
        addressView.text = if (a == null) "请选择收货地址 ›"
        else a.optString("consignee") + "  " + a.optString("mobile") + "\n" + a.optString("address") + " ›"
    }

    private fun pickAddress() {
        if (!addressesLoaded) {
            loadAddresses(); return
        }
        if (addresses.length() == 0) {
            // With no saved addresses, the user goes straight to the editor instead of an empty
            // picker.
            ToastUtils.showToast(this, "请先添加收货地址"); addAddress(); return
        }
        // The last row adds a new address.
        val names = Array(addresses.length() + 1) { i ->
            addresses.optJSONObject(i)?.let { it.optString("consignee") + " " + it.optString("address") } ?: "＋ 新增收货地址"
        }
        // Index `which` equals addresses.length() only for the extra last row, which opens the
        // editor.
        AlertDialog.Builder(this).setTitle("选择收货地址").setItems(names) { _, which ->
            if (which == addresses.length()) { addAddress(); return@setItems }
            address = addresses.optJSONObject(which)
            showAddress()
            quote()
        }.show()
    }

    /**
     * Reloads the list with the saved id preferred, so a newly added address becomes the
     * selection.
     */
    private fun addAddress() = AddressEditor.show(this) { saved -> loadAddresses(saved.optString("address_id")) }

    private fun addressId(): String = address?.optString("address_id").orEmpty()

    private fun quote() {
        // A cancelled job is not resumed after its withContext, so a slower earlier response
        // cannot redraw box over a newer one.
        quoteJob?.cancel()
        quoteJob = lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                // A thrown error becomes null, and the block below then shows the load-failure
                // row.
                runCatching { LegacyLiveClient.orderInfo(recType, 0, addressId()) }.getOrNull()
            }
            // The old rows stay visible until the new response arrives.
            box.removeAllViews()
            val d = res?.optJSONObject("data")
            if (d == null) {
                box.addView(line("订单信息加载失败", "")); return@launch
            }
            val goods = d.optJSONArray("goods_list") ?: JSONArray()
            for (i in 0 until goods.length()) {
                val g = goods.optJSONObject(i) ?: continue
                // A missing goods_number shows as 1, so a row reads like "name ×1" with "¥" and
                // the price on the right.
                box.addView(line(g.optString("goods_name") + " ×" + g.optString("goods_number", "1"), "¥" + g.optString("goods_price")))
            }
            box.addView(line("运费", d.optString("shipping_fee_formated")))
            box.addView(line("应付", d.optString("order_amount_formated")))
        }
    }

    /**
     * Builds a white row with the label weighted to fill the width, which pushes the red value to
     * the right edge.
     */
    private fun line(label: String, value: String): LinearLayout {
        val r = LinearLayout(this); r.setBackgroundColor(Color.WHITE); r.setPadding(dp(12), dp(10), dp(12), dp(10))
        r.addView(TextView(this).apply { text = label; textSize = 14f }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        r.addView(TextView(this).apply { text = value; textSize = 14f; setTextColor(Color.parseColor("#F94950")) })
        return r
    }

    private fun submit() {
        if (submitting) return
        // No order is sent without an address id, and submitting stays false.
        if (addressId().isEmpty()) {
            ToastUtils.showToast(this, "请选择收货地址"); return
        }
        submitting = true
        lifecycleScope.launch {
            val orderId = withContext(Dispatchers.IO) {
                runCatching {
                    // Both values go as strings: recType and the id of the chosen address.
                    LegacyLiveClient.createOrder(mapOf("rec_type" to recType.toString(), "address_id" to addressId()))
                }.getOrDefault("")
            }
            // Cleared before the result is checked, so a failed attempt can be tried again.
            submitting = false
            if (orderId.isEmpty()) {
                ToastUtils.showToast(this@CommitOrderActivity, "下单失败，请稍后再试"); return@launch
            }
            // After payment the order's own page shows its state.
            ShopPay.pay(this@CommitOrderActivity, orderId) {
                // Runs from ShopPay's callback; this screen then closes so Back does not return to
                // a placed order.
                ShopOrderDetailActivity.start(this@CommitOrderActivity, orderId)
                finish()
            }
        }
    }
}
