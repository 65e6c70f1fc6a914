/*
 * Shows a floating auction card in a live room, fills it from a JSON bid message, counts down to
 * the item's end time and sends bids and deposit payments through LegacyLiveClient. attach must
 * run first to build the views. setData or refresh then fills them, and refresh hands its server
 * result to setData. The last message given to setData stays in msg, and the countdown's finish
 * call, bid and the deposit dialogs all read from it. Work runs in the activity's lifecycleScope
 * with network calls on Dispatchers.IO, and startCountdown cancels any earlier loop so only one
 * countdown runs at a time.
 */
package com.quasatro.youbo.legacy

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.quasatro.youbo.network.DkBeanWechatPayParams
import com.quasatro.youbo.ui.wallet.DkBeanPaymentHelper
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Live-room card showing the current auction item, its countdown and the bid button. */
class LiveAuctionCard(private val act: AppCompatActivity, private val liveId: String) {
    /**
     * View references stay null until attach builds them.
     */
    private var card: LinearLayout? = null
    private var goodsImg: ImageView? = null
    private var goodsName: TextView? = null
    private var bidLabel: TextView? = null
    private var startLabel: TextView? = null
    private var depositLabel: TextView? = null
    private var delayLabel: TextView? = null
    private var timeLabel: TextView? = null
    private var interceptLabel: TextView? = null
    /**
     * Current countdown loop, replaced by each startCountdown and cancelled by stop.
     */
    private var tickJob: Job? = null
    /**
     * Starts as an empty object, so a bid before any data finds no keys and its price falls back
     * to 0.
     */
    private var msg: JSONObject = JSONObject()

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. density 1.5 gives dp(52) =
     * 78.5 → 78.
     */
    private fun dp(v: Int) = (v * act.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Builds the image, a middle text column, a timer column and the bid button in one horizontal
     * row, added to root with a 170dp top margin; the card starts GONE until setData shows it.
     */
    fun attach(root: ViewGroup) {
        val c = LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; visibility = View.GONE
            setPadding(dp(8), dp(8), dp(8), dp(8))
            background = GradientDrawable().apply { cornerRadius = dp(10).toFloat(); setColor(Color.parseColor("#CC1B1B2A")) }
        }
        goodsImg = ImageView(act).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        c.addView(goodsImg, LinearLayout.LayoutParams(dp(52), dp(52)))
        val mid = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(8), 0, dp(8), 0) }
        goodsName = TextView(act).apply { textSize = 13f; setTextColor(Color.WHITE); maxLines = 1 }; mid.addView(goodsName)
        bidLabel = TextView(act).apply { textSize = 15f; setTextColor(Color.parseColor("#FFD24D")); setPadding(0, dp(3), 0, 0) }; mid.addView(bidLabel)
        val row2 = LinearLayout(act).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dp(3), 0, 0) }
        startLabel = TextView(act).apply { textSize = 11f; setTextColor(Color.parseColor("#BBBBBB")) }; row2.addView(startLabel)
        depositLabel = TextView(act).apply { textSize = 11f; setTextColor(Color.parseColor("#BBBBBB")); setPadding(dp(8), 0, 0, 0) }; row2.addView(depositLabel)
        delayLabel = TextView(act).apply { textSize = 11f; text = "延时中"; setTextColor(Color.parseColor("#FF8A65")); setPadding(dp(8), 0, 0, 0); visibility = View.GONE }; row2.addView(delayLabel)
        // Zero width with weight 1 lets the middle column take the leftover width, pushing the
        // timer and button to the right edge.
        mid.addView(row2); c.addView(mid, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val right = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER }
        timeLabel = TextView(act).apply { textSize = 13f; setTextColor(Color.WHITE) }; right.addView(timeLabel)
        interceptLabel = TextView(act).apply { textSize = 11f; setTextColor(Color.parseColor("#FF5252")); visibility = View.GONE }; right.addView(interceptLabel)
        c.addView(right)
        val btn = TextView(act).apply {
            text = "加一手"; textSize = 13f; setTextColor(Color.WHITE); gravity = Gravity.CENTER
            setPadding(dp(12), dp(6), dp(12), dp(6))
            background = GradientDrawable().apply { cornerRadius = dp(14).toFloat(); setColor(Color.parseColor("#E64A3B")) }
            setOnClickListener { bid() }
        }
        c.addView(btn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { leftMargin = dp(6) })
        card = c
        root.addView(c, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(170); marginStart = dp(10); marginEnd = dp(10)
        })
    }

    /**
     * Missing keys come back as an empty string from optString.
     */
    private fun readString(payload: JSONObject, key: String): String =
        payload.optString(key)

    /**
     * Null or empty messages are ignored, so the card keeps showing the previous item; otherwise
     * the message replaces msg and the countdown restarts.
     */
    fun setData(message: JSONObject?) {
        if (message == null || message.length() == 0) return
        msg = message
        card?.visibility = View.VISIBLE
        goodsName?.text = readString(message, "goods_name")
        Glide.with(act).load(LegacyImage.proxied(readString(message, "goods_thumb"))).into(goodsImg!!)
        bidLabel?.text = "¥" + readString(message, "bid_price")
        startLabel?.text = "起拍 ¥" + readString(message, "max_price")
        // Non-numeric or non-positive deposits clear the label: "0.00" gives "", while "50" gives
        // "保证金 ¥50".
        depositLabel?.text = if ((readString(message, "deposit_price").toDoubleOrNull() ?: 0.0) <= 0) "" else "保证金 ¥" + readString(message, "deposit_price")
        delayLabel?.visibility = if (message.optLong("bid_add_time", 0) == 0L) View.GONE else View.VISIBLE
        // end_date is read as epoch seconds; startCountdown multiplies it by 1000.
        startCountdown(message.optLong("end_date", 0))
    }

    /**
     * Any fetch error becomes an empty object, which hides the card instead of throwing.
     */
    fun refresh() {
        act.lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.auctionBidInfo(liveId) }.getOrElse { JSONObject() } }
            val info = r.optJSONObject("bid_info")
            if (info != null && info.length() > 0) {
                setData(info)
            } else {
                card?.visibility = View.GONE
            }
        }
    }

    /**
     * Cancels only the countdown; bid and refresh coroutines end with the activity's
     * lifecycleScope.
     */
    fun stop() { tickJob?.cancel() }

    private fun startCountdown(endSeconds: Long) {
        // Cancelling first stops two loops from writing the same labels.
        tickJob?.cancel()
        // A missing or zero end time starts no loop and leaves the timer text as it was.
        if (endSeconds <= 0) return
        tickJob = act.lifecycleScope.launch {
            while (true) {
                val diff = (endSeconds * 1000 - System.currentTimeMillis())
                // On expiry the card hides and the finish call is sent once; runCatching swallows
                // its errors and the loop exits.
                if (diff <= 0) {
                    card?.visibility = View.GONE
                    withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.auctionFinish(readString(msg, "goods_id")) } }
                    break
                }
                // Splits milliseconds into parts, e.g. 3,725,400 ms → h=1, m=2, s=5 → "01:02:05".
                val h = diff / (3600 * 1000); val m = (diff % (3600 * 1000)) / (60 * 1000); val s = (diff % (60 * 1000)) / 1000
                timeLabel?.text = "%02d:%02d:%02d".format(h, m, s)
                // In the last ten seconds tenths are shown, e.g. 8,460 ms → "8.5 秒".
                val sec = diff / 1000.0
                if (sec <= 10) {
                    interceptLabel?.visibility = View.VISIBLE
                    interceptLabel?.text = "%.1f 秒".format(sec)
                } else interceptLabel?.visibility = View.GONE
                // Ticking every 100ms keeps the tenths display current.
                delay(100)
            }
        }
    }

    private fun bid() {
        // The offer is max_price plus bid_price as whole numbers, e.g. 100 + 20 = 120; a decimal
        // like "12.5" fails toIntOrNull and counts as 0.
        val price = (readString(msg, "max_price").toIntOrNull() ?: 0) +
            (readString(msg, "bid_price").toIntOrNull() ?: 0)
        act.lifecycleScope.launch {
            // runCatching turns a thrown error into a failed Result handled below.
            val r = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.auctionBid(readString(msg, "goods_id"), liveId, price) } }
            // Refreshing after success reloads the current price and countdown.
            r.onSuccess { ToastUtils.showToast(act, "加价成功"); refresh() }
                .onFailure {
                    val em = it.message ?: ""
                    when {
                        // An error text containing 10003 or 保证金 opens the deposit dialog; a blank
                        // message falls back to a generic toast.
                        em.contains("10003") || em.contains("保证金") -> showDeposit()
                        else -> ToastUtils.showToast(act, em.ifBlank { "出价失败" })
                    }
                }
        }
    }

    /**
     * Chains four steps: confirm dialog, load pay ways, pick a way, then fetch payment data for
     * that way's pay_code.
     */
    private fun showDeposit() {
        AlertDialog.Builder(act)
            .setTitle("交纳保证金")
            .setMessage("该拍品需要先交纳保证金 ¥" + readString(msg, "deposit_price") + "，中拍后保证金可抵扣货款。")
            .setNegativeButton("暂不参与", null)
            .setPositiveButton("去交纳") { _, _ ->
                act.lifecycleScope.launch {
                    val ways = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.payWays() }.getOrElse { JSONArray() } }
                    // Null entries become empty names, so list positions still match the ways
                    // index used by which.
                    val names = (0 until ways.length()).map { ways.optJSONObject(it)?.optString("pay_name") ?: "" }
                    // A failed fetch also lands here, since it yields an empty array.
                    if (names.isEmpty()) { ToastUtils.showToast(act, "没有可用的支付方式"); return@launch }
                    AlertDialog.Builder(act).setTitle("选择支付方式")
                        .setItems(names.toTypedArray()) { _, which ->
                            val code = ways.optJSONObject(which)?.optString("pay_code") ?: ""
                            act.lifecycleScope.launch {
                                // A failed deposit request yields "" and shows the error toast.
                                val payData = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.auctionDeposit(readString(msg, "goods_id"), code) }.getOrElse { "" } }
                                if (payData.isBlank()) { ToastUtils.showToast(act, "保证金支付参数获取失败"); return@launch }
                                // WeChat pay codes get the params as JSON; anything else is handed to Alipay.
                                if (code.contains("wx", ignoreCase = true)) {
                                    // Malformed JSON makes params null, which shows the same toast
                                    // as a false result from payWechat.
                                    val params = runCatching {
                                        val o = JSONObject(payData)
                                        DkBeanWechatPayParams(
                                            o.optString("appid"),
                                            o.optString("partnerid"),
                                            o.optString("prepayid"),
                                            o.optString("package"),
                                            o.optString("noncestr"),
                                            o.optString("timestamp"),
                                            o.optString("sign"),
                                        )
                                    }.getOrNull()
                                    if (params == null || !DkBeanPaymentHelper.payWechat(act, params)) ToastUtils.showToast(act, "未安装微信或支付参数异常")
                                } else {
                                    // Any non-WeChat code passes the raw payData string straight
                                    // to payAlipay.
                                    DkBeanPaymentHelper.payAlipay(act, payData)
                                }
                            }
                        }
                        .setNegativeButton("取消", null).show()
                }
            }
            .show()
    }
}
