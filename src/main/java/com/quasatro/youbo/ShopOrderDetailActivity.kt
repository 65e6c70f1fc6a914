/*
 * Shows one shop order fetched by its string id. onCreate builds a fixed frame of top bar,
 * scrolling container and footer, then load fetches the detail off the main thread, and render
 * rebuilds every card inside the container from the resulting JSON. The footer buttons are created
 * once and hidden; each render resets their visibility from order_status_to. render also keeps
 * references to the status and money labels, so the per-status block at its end can rewrite their
 * text. Paying and cancelling both end by calling load again, so the page is redrawn from fresh
 * server data.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import coil.load

import com.quasatro.youbo.legacy.LegacyImage
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.LegacyPrice
import com.quasatro.youbo.legacy.ShopPay
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * 订单详情页：状态卡 → 收货人 → 物流 → 商品列表 → 金额明细 → 订单信息，底部按钮按订单状态显示。
 */
class ShopOrderDetailActivity : AppCompatActivity() {

    /**
     * start puts both ids into the intent; orderIdInt defaults to 0, the same default onCreate
     * uses when reading it back.
     */
    companion object {
        private const val ORDER_ID = "order_id"
        private const val ORDER_ID_INT = "order_id_int"
        fun start(act: Activity, orderId: String, orderIdInt: Int = 0) {
            act.startActivity(Intent(act, ShopOrderDetailActivity::class.java)
                .putExtra(ORDER_ID, orderId).putExtra(ORDER_ID_INT, orderIdInt))
        }
    }

    /**
     * Read by load, the pay callback and confirmCancel at the moment they run, so changing it
     * before a later load changes which order is fetched or cancelled.
     */
    var orderId = ""
    private var orderIdInt = 0
    private lateinit var box: LinearLayout
    /**
     * Holds the "data" object of the last load; an empty object means the fetch failed or returned
     * no data, and render treats length 0 as the failure case.
     */
    private var detail: JSONObject = JSONObject()
    /**
     * These four labels are recreated on every render and reassigned there, so after a render they
     * point at the views currently inside box; they are null before the first successful render.
     */
    private var statusLabel: TextView? = null
    private var moneyLabel: TextView? = null
    private var statusSub: TextView? = null
    private var moneyDesc: TextView? = null
    /**
     * Footer buttons are built once in buildRoot and start hidden; only the status switch at the
     * end of render makes any of them visible.
     */
    private var cancelBtn: TextView? = null
    private var payBtn: TextView? = null
    private var commentBtn: TextView? = null

    /**
     * Converts dp to pixels rounding to nearest, e.g. density 1.5 gives dp(5) = 7.5 + 0.5 = 8.0,
     * so 8 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra(ORDER_ID) ?: ""
        orderIdInt = intent.getIntExtra(ORDER_ID_INT, 0)
        // buildRoot must run before load, because render writes into box, which is a lateinit
        // assigned inside buildRoot.
        setContentView(buildRoot())
        load()
    }

    private fun buildRoot(): View {
        val root = LinearLayout(this); root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.parseColor("#F5F5F5"))

        // 顶栏：返回 + 标题
        val bar = LinearLayout(this); bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL; bar.setBackgroundColor(Color.WHITE)
        bar.setPadding(dp(12), dp(10), dp(12), dp(10))
        val back = TextView(this); back.text = "‹"; back.textSize = 22f
        back.setTextColor(Color.parseColor("#111111"))
        back.setOnClickListener { finish() }
        bar.addView(back)
        val title = TextView(this); title.text = "订单详情"; title.textSize = 17f
        title.setTextColor(Color.parseColor("#111111"))
        title.setPadding(dp(8), 0, 0, 0)
        bar.addView(title)
        root.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // isFillViewport stretches box to at least the visible height, so the short failure
        // message still sits in a full-height area.
        val scroll = ScrollView(this); scroll.isFillViewport = true
        box = LinearLayout(this); box.orientation = LinearLayout.VERTICAL
        box.setPadding(dp(12), dp(8), dp(12), dp(8))
        scroll.addView(box)
        // Height 0 with weight 1 gives the scroll area all space left between the top bar and the
        // footer, which keeps the footer pinned to the bottom.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        // 底部按钮条（按状态动态）
        val footer = LinearLayout(this); footer.orientation = LinearLayout.HORIZONTAL
        footer.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        footer.setBackgroundColor(Color.WHITE)
        footer.setPadding(dp(12), dp(8), dp(12), dp(8))
        cancelBtn = actionButton("取消订单") { confirmCancel() }
        payBtn = actionButton("去付款", primary = true) {
            // The callback passed to ShopPay.pay reloads the detail, so status text and buttons
            // are redrawn from the server afterwards.
            ShopPay.pay(this, orderId) { load() }
        }
        commentBtn = actionButton("评价") { ToastUtils.showToast(this, "评价页在 Batch 4 一起做") }
        footer.addView(cancelBtn); footer.addView(payBtn); footer.addView(commentBtn)
        root.addView(footer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    /**
     * Every button starts GONE; primary only switches to white text on the red background instead
     * of grey on light grey.
     */
    private fun actionButton(text: String, primary: Boolean = false, onClick: () -> Unit): TextView {
        val b = TextView(this)
        b.text = text; b.textSize = 14f; b.gravity = Gravity.CENTER; b.visibility = View.GONE
        b.setTextColor(Color.parseColor(if (primary) "#FFFFFF" else "#666666"))
        b.setBackgroundColor(Color.parseColor(if (primary) "#F94950" else "#F2F2F2"))
        b.setPadding(dp(16), dp(8), dp(16), dp(8))
        b.setOnClickListener { onClick() }
        return b
    }

    /**
     * Fetches on the IO dispatcher, where any exception or a missing "data" object collapses to an
     * empty JSONObject. The coroutine then resumes on lifecycleScope's main dispatcher to call
     * render. Called from onCreate, the pay callback and after a cancel attempt.
     */
    fun load() {
        lifecycleScope.launch {
            detail = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.orderDetail(orderId).optJSONObject("data") }.getOrNull() ?: JSONObject()
            }
            render()
        }
    }

    private fun card(): LinearLayout {
        val c = LinearLayout(this); c.orientation = LinearLayout.VERTICAL
        c.setBackgroundColor(Color.WHITE); c.setPadding(dp(12), dp(12), dp(12), dp(12))
        return c
    }

    /**
     * The label takes weight 1 and the value weight 1.4, so the value column gets about 58% of the
     * row (1.4 / 2.4) and right-aligns its text, wrapping long values inside that column.
     */
    private fun row(label: String, value: String, gray: Boolean = false): LinearLayout {
        val r = LinearLayout(this); r.orientation = LinearLayout.HORIZONTAL
        r.gravity = Gravity.TOP; r.setPadding(0, dp(5), 0, dp(5))
        val k = TextView(this); k.text = label; k.textSize = 13f; k.setTextColor(Color.parseColor("#999999"))
        r.addView(k, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val v = TextView(this); v.text = value; v.textSize = 13f
        v.setTextColor(Color.parseColor(if (gray) "#999999" else "#333333"))
        v.gravity = Gravity.END
        r.addView(v, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.4f))
        return r
    }

    /**
     * Only adds the currency sign: blank becomes "¥0.00", and "12.5" stays unformatted as "¥12.5".
     */
    private fun money(v: String) = "¥" + (if (v.isBlank()) "0.00" else v)

    private fun render() {
        // Clearing first stops repeated loads from stacking duplicate cards under the old ones.
        box.removeAllViews()
        val d = detail
        // On failure only the message is shown and the method returns before the button reset, so
        // footer buttons keep whatever visibility the previous render gave them.
        if (d.length() == 0) {
            val e = TextView(this); e.text = "订单信息加载失败"; e.textSize = 14f
            e.setTextColor(Color.parseColor("#999999")); e.gravity = Gravity.CENTER; e.setPadding(0, dp(60), 0, dp(60))
            box.addView(e, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            return
        }
        val orderStatus = d.optInt("order_status_to", 0)
        val moneyPaid = d.optString("money_paid_formated")
        val orderAmount = d.optString("order_amount_formated")
        // 未付款/已取消显示应付金额，其余显示实付金额
        val moneyText = if (orderStatus == 1 || orderStatus == 3) orderAmount else moneyPaid

        // === 1. 状态卡 ===
        val statusCard = card()
        // Statuses 2 and 6 both start as 待发货; the status switch below may replace this text.
        // Unknown codes show the raw number.
        val sl = TextView(this); sl.text = when (orderStatus) {
            1 -> "未付款"; 2, 6 -> "待发货"; 3 -> "已取消"; 4 -> "售后中"; 5 -> "已完成"; else -> "订单状态 $orderStatus"
        }
        sl.textSize = 20f; sl.setTextColor(Color.parseColor("#111111"))
        statusLabel = sl
        statusCard.addView(sl)
        val sub = TextView(this); sub.textSize = 12f; sub.setTextColor(Color.parseColor("#F94950"))
        sub.setPadding(0, dp(4), 0, 0); sub.visibility = View.GONE
        statusSub = sub
        statusCard.addView(sub)
        val mr = LinearLayout(this); mr.orientation = LinearLayout.HORIZONTAL
        mr.gravity = Gravity.CENTER_VERTICAL; mr.setPadding(0, dp(10), 0, 0)
        // Defaults to 实付金额; the switch below changes it to 应付金额 for statuses 1 and 3.
        val ml = TextView(this); ml.text = "实付金额"; ml.textSize = 13f; ml.setTextColor(Color.parseColor("#666666"))
        moneyDesc = ml
        mr.addView(ml, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val mv = TextView(this); mv.text = money(moneyText); mv.textSize = 18f
        mv.setTextColor(Color.parseColor("#F94950"))
        moneyLabel = mv
        mr.addView(mv)
        statusCard.addView(mr)
        box.addView(statusCard, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        box.addView(gap(8))

        // === 2. 用户信息 ===
        val consignee = d.optString("consignee")
        // The whole recipient card is skipped when consignee is blank, even if mobile or address
        // are present.
        if (consignee.isNotBlank()) {
            val u = card()
            val top = LinearLayout(this); top.orientation = LinearLayout.HORIZONTAL
            top.gravity = Gravity.CENTER_VERTICAL
            val n = TextView(this); n.text = consignee; n.textSize = 15f; n.setTextColor(Color.parseColor("#111111"))
            top.addView(n)
            val phone = TextView(this); phone.text = d.optString("mobile")
            phone.textSize = 14f; phone.setTextColor(Color.parseColor("#333333"))
            phone.setPadding(dp(12), 0, 0, 0)
            top.addView(phone)
            u.addView(top)
            val addr = TextView(this); addr.text = d.optString("address")
            addr.textSize = 13f; addr.setTextColor(Color.parseColor("#666666"))
            addr.setPadding(0, dp(6), 0, 0)
            u.addView(addr)
            // A long press copies name, mobile and address as three lines; returning true consumes
            // the event.
            u.setOnLongClickListener {
                copy("$consignee\n${d.optString("mobile")}\n${d.optString("address")}")
                ToastUtils.showToast(this, "复制成功")
                true
            }
            box.addView(u, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            box.addView(gap(8))
        }

        // === 物流（仅已发货显示） ===
        val invoiceNo = d.optString("invoice_no")
        // A logistics card exists only for status 2 with a non-blank invoice_no; every other
        // status gets none.
        val logCard: LinearLayout? = when {
            orderStatus == 2 -> if (invoiceNo.isNotBlank()) card() else null
            else -> null
        }
        logCard?.let {
            // The row joins shipping name and tracking number with a space; tapping the card shows
            // the same two values on separate lines in a dialog.
            it.addView(row("物流", d.optString("shipping_name") + " " + invoiceNo))
            it.setOnClickListener {
                AlertDialog.Builder(this)
                    .setTitle("物流信息")
                    .setMessage(d.optString("shipping_name") + "\n" + invoiceNo)
                    .setPositiveButton("知道啦", null).show()
            }
            box.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            box.addView(gap(8))
        }

        // === 3. 商品列表 ===
        val goods: JSONArray = d.optJSONArray("goods") ?: JSONArray()
        for (i in 0 until goods.length()) {
            // Entries that are not JSON objects are skipped without a card.
            val g = goods.optJSONObject(i) ?: continue
            val gc = card()
            val rowItem = LinearLayout(this); rowItem.orientation = LinearLayout.HORIZONTAL
            val img = ImageView(this)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            img.setBackgroundResource(R.drawable.goods_null_img)
            // The placeholder is set as the background, so it stays visible behind the image while
            // Coil loads the URL returned by LegacyImage.proxied.
            img.load(LegacyImage.proxied(g.optString("goods_img")))
            rowItem.addView(img, LinearLayout.LayoutParams(dp(72), dp(72)))
            val info = LinearLayout(this); info.orientation = LinearLayout.VERTICAL
            info.setPadding(dp(10), 0, 0, 0)
            val name = TextView(this); name.text = g.optString("goods_name")
            name.textSize = 14f; name.setTextColor(Color.parseColor("#111111")); name.maxLines = 2
            info.addView(name)
            // spec is used only when goods_attr is blank; the 规格 line is omitted if both are
            // blank.
            val attr = g.optString("goods_attr").ifBlank { g.optString("spec") }
            if (attr.isNotBlank()) {
                val sa = TextView(this); sa.text = "规格：$attr"
                sa.textSize = 12f; sa.setTextColor(Color.parseColor("#999999"))
                sa.setPadding(0, dp(4), 0, 0); info.addView(sa)
            }
            val price = TextView(this)
            // The ¥ sign is added here rather than through money(); shop_price falls back to
            // goods_price when blank before both prices go to LegacyPrice.sales.
            price.text = "¥" + LegacyPrice.sales(g.optString("promote_price"), g.optString("shop_price").ifBlank { g.optString("goods_price") })
            price.textSize = 14f; price.setTextColor(Color.parseColor("#F94950"))
            price.setPadding(0, dp(4), 0, 0); info.addView(price)
            rowItem.addView(info, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            // Quantity shows x1 when goods_number is missing.
            val cnt = TextView(this); cnt.text = "x" + g.optInt("goods_number", 1)
            cnt.textSize = 13f; cnt.setTextColor(Color.parseColor("#666666"))
            rowItem.addView(cnt)
            gc.addView(rowItem)
            gc.setOnClickListener {
                val gid = g.optString("goods_id")
                // With a blank goods_id the tap does nothing; the second argument is always an
                // empty string here.
                if (gid.isNotBlank()) ShopGoodsDetailActivity.start(this, gid, "")
            }
            box.addView(gc, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            box.addView(gap(8))
        }

        // === 4. 金额明细 ===
        val pc = card()
        // goods_amount is read raw, while the other amounts use the *_formated fields.
        pc.addView(row("商品总额", money(d.optString("goods_amount"))))
        pc.addView(row("运费", "+" + money(d.optString("shipping_fee_formated"))))
        // Defaults to "0.00" when the key is absent; the deduction row is hidden only for a blank
        // value or exactly "0.00".
        val surplus = d.optString("surplus_formated", "0.00")
        if (surplus != "0.00" && surplus.isNotBlank()) pc.addView(row("余额抵扣", "-" + money(surplus)))
        // The YO coin and bonus rows are hidden for blank, "0" or "0.00"; the coin value gets a ¥
        // prefix here, while the bonus value is shown as given after "-".
        val tb = d.optString("tb_money"); if (tb.isNotBlank() && tb != "0" && tb != "0.00") pc.addView(row("YO币抵扣", "-¥" + tb))
        val bonus = d.optString("bonus"); if (bonus.isNotBlank() && bonus != "0" && bonus != "0.00") pc.addView(row("优惠", "-" + bonus))
        box.addView(pc, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        box.addView(gap(8))

        // === 5. 订单信息 ===
        val ic = card()
        val orderSnRow = LinearLayout(this); orderSnRow.orientation = LinearLayout.HORIZONTAL
        orderSnRow.gravity = Gravity.CENTER_VERTICAL
        val k1 = TextView(this); k1.text = "订单号"; k1.textSize = 13f; k1.setTextColor(Color.parseColor("#999999"))
        orderSnRow.addView(k1, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val v1 = TextView(this); v1.text = d.optString("order_sn"); v1.textSize = 13f; v1.setTextColor(Color.parseColor("#333333"))
        orderSnRow.addView(v1)
        val copyBtn = TextView(this); copyBtn.text = "复制"; copyBtn.textSize = 13f
        copyBtn.setTextColor(Color.parseColor("#2E6BE6")); copyBtn.setPadding(dp(12), 0, 0, 0)
        // Copies only the order number, not the other order fields.
        copyBtn.setOnClickListener {
            copy(d.optString("order_sn")); ToastUtils.showToast(this, "复制成功")
        }
        orderSnRow.addView(copyBtn)
        ic.addView(orderSnRow)
        ic.addView(row("下单时间", d.optString("add_time")))
        val payTime = d.optString("pay_time")
        // Payment time stays hidden for unpaid (1) and cancelled (3) orders even if the server
        // sends one.
        if (orderStatus != 1 && orderStatus != 3 && payTime.isNotBlank()) ic.addView(row("付款时间", payTime))
        val shipTime = d.optString("shipping_time")
        if (shipTime.isNotBlank()) ic.addView(row("发货时间", shipTime))
        val msg = d.optString("postscript"); if (msg.isNotBlank()) ic.addView(row("买家留言", msg))
        box.addView(ic, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        // === 按状态配置按钮 ===
        val commentStatus = d.optInt("is_comment", 0)
        // Hiding all three first means a reload after a status change cannot leave a button from
        // the previous status visible.
        cancelBtn?.visibility = View.GONE; payBtn?.visibility = View.GONE; commentBtn?.visibility = View.GONE
        // Only status 1 shows pay and cancel, and only status 5 with is_comment 0 shows the
        // comment button; every other status ends with no footer buttons.
        when (orderStatus) {
            1 -> { // 待付款
                statusSub?.visibility = View.VISIBLE
                statusSub?.text = "订单在下单15分钟之后关闭，请尽快完成支付"
                moneyDesc?.text = "应付金额"
                payBtn?.visibility = View.VISIBLE
                cancelBtn?.visibility = View.VISIBLE
            }
            2 -> { // 待发货 / 待收货
                // Status 2 is split by tracking number: blank invoice_no shows 待发货, otherwise 待收货.
                statusLabel?.text = if (invoiceNo.isBlank()) "待发货" else "待收货"
                moneyDesc?.text = "实付金额"
                // 状态=2 时全部按钮都隐藏
            }
            3 -> { // 已取消
                moneyDesc?.text = "应付金额"
                // Sets the money label to order_amount again, the same value moneyText already
                // chose for status 3.
                moneyLabel?.text = money(orderAmount)
            }
            4 -> { // 售后中
                moneyDesc?.text = "实付金额"
            }
            5 -> { // 已完成
                moneyDesc?.text = "实付金额"
                if (commentStatus == 0) {
                    statusLabel?.text = "待评价"
                    commentBtn?.visibility = View.VISIBLE
                } else {
                    statusLabel?.text = "已评价"
                }
            }
            6 -> { // 待发货
                statusLabel?.text = "待发货"
                moneyDesc?.text = "实付金额"
            }
        }
        // Runs after the switch and sets 待发货 again for status 2 without a tracking number.
        if (orderStatus == 2 && invoiceNo.isBlank()) statusLabel?.text = "待发货"
    }

    /**
     * A transparent spacer h dp tall, used between cards because the cards themselves have no
     * margins.
     */
    private fun gap(h: Int): View {
        val v = View(this); v.setBackgroundColor(Color.TRANSPARENT)
        v.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(h))
        return v
    }

    private fun copy(text: String) {
        // "order" is the clip's label; the copied text is the argument as given.
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("order", text))
    }

    /**
     * The 取消 button only dismisses the dialog. On 确定, orderCancel runs on IO inside runCatching,
     * so isSuccess only reflects whether it threw, not what it returned.
     */
    private fun confirmCancel() {
        AlertDialog.Builder(this)
            .setTitle("温馨提示").setMessage("确认取消订单吗?")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.orderCancel(orderId) } }
                    ToastUtils.showToast(this@ShopOrderDetailActivity, if (result.isSuccess) "取消成功" else "取消失败")
                    // The detail is reloaded whether the cancel attempt succeeded or failed.
                    load()
                }
            }.show()
    }
}
