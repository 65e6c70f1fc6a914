/*
 * Shows one shop item's detail page, built entirely in code, and lets the user pick a spec and a
 * quantity before adding to the cart or buying at once. onCreate reads the goods and stream ids
 * from the intent, buildRoot creates the views and keeps the ones filled later, and load fetches
 * the detail JSON off the main thread before render fills those views. The spec and quantity
 * dialogs set pickedSpec and buyNum, which addToCart and buyNow send with the goods id. Both
 * actions refuse to proceed while an item with specs has none chosen.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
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
import com.quasatro.youbo.share.WeChatShareHelper
import com.quasatro.youbo.utils.InviteCodeStore
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Goods detail page: images, price, specs, description and cart / buy-now actions. */
class ShopGoodsDetailActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_GOODS_ID = "goods_id"
        private const val EXTRA_STREAM_ID = "streamId"

        /**
         * The page opens from here, with both ids sent as string extras under the keys onCreate
         * reads back. An empty goodsId makes the page close at once.
         */
        fun start(act: Activity, goodsId: String, streamId: String) {
            act.startActivity(Intent(act, ShopGoodsDetailActivity::class.java).apply {
                putExtra(EXTRA_GOODS_ID, goodsId)
                putExtra(EXTRA_STREAM_ID, streamId)
            })
        }
    }

    /**
     * Set once in onCreate and not empty after that, because an empty id finishes the activity
     * before any view or request exists.
     */
    private lateinit var goodsId: String
    /**
     * Only passed on to the detail request; a missing extra becomes an empty string.
     */
    private var streamId = ""
    /**
     * Replaced as a whole by load; render reads only from this object.
     */
    private var detail = JSONObject()
    /**
     * Filled by render. Empty means single-spec goods, which lets addToCart and buyNow skip the
     * spec requirement.
     */
    private var specNames: List<String> = emptyList()
    /**
     * Empty until the spec dialog sets it, and sent as-is with cart requests.
     */
    private var pickedSpec = ""
    /**
     * Kept at 1 or more by the coercion in showNumDialog.
     */
    private var buyNum = 1

    /**
     * These views are created in buildRoot and filled in render, so buildRoot must run before
     * load.
     */
    private lateinit var mainImage: ImageView
    private lateinit var pageLabel: TextView
    private lateinit var salePrice: TextView
    private lateinit var oldPrice: TextView
    private lateinit var stockLabel: TextView
    private lateinit var salesLabel: TextView
    private lateinit var nameLabel: TextView
    private lateinit var specLabel: TextView
    private lateinit var descBox: LinearLayout

    /**
     * Converts dp to pixels, rounding to the nearest value by adding 0.5 before truncating. At
     * density 2.75, dp(12) is 33 + 0.5 = 33.5, which becomes 33; at density 1.5, dp(5) is 7.5 +
     * 0.5 = 8.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goodsId = intent.getStringExtra(EXTRA_GOODS_ID).orEmpty()
        streamId = intent.getStringExtra(EXTRA_STREAM_ID).orEmpty()
        // Nothing can be loaded without an id, so the page closes before any view is built or
        // request is made.
        if (goodsId.isEmpty()) {
            ToastUtils.showToast(this, "缺少商品 ID")
            finish()
            return
        }
        // Order matters: buildRoot assigns the lateinit views that render writes once load
        // completes.
        setContentView(buildRoot())
        load()
    }

    /**
     * Builds a fixed top bar, a scrolling body and a fixed bottom bar; only the body scrolls.
     */
    private fun buildRoot(): View {
        val ctx: Context = this
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

        val tab = FrameLayout(ctx).apply {
            setBackgroundColor(Color.BLACK)
            setPadding(dp(12), dp(8), dp(12), dp(8))
        }
        tab.addView(TextView(ctx).apply { text = "‹"; textSize = 22f; setTextColor(Color.WHITE); setOnClickListener { finish() } })
        tab.addView(TextView(ctx).apply {
            text = "分享"; textSize = 14f; setTextColor(Color.WHITE)
            setPadding(dp(10), dp(4), dp(10), dp(4))
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            setOnClickListener { shareToWeChat() }
        })
        root.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val scroll = ScrollView(ctx)
        val body = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        scroll.addView(body)
        // Height 0 with weight 1 makes the scroll view take all the space between the top bar and
        // the bottom bar, which keeps the action bar pinned to the bottom.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        // Hero image + page indicator
        val heroWrap = FrameLayout(ctx)
        // This placeholder background stays visible when render finds no hero image URL.
        mainImage = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP; setBackgroundResource(R.drawable.goods_null_img) }
        heroWrap.addView(mainImage, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(360)))
        pageLabel = TextView(ctx).apply {
            textSize = 12f; setTextColor(Color.WHITE); setBackgroundColor(Color.parseColor("#66000000"))
            setPadding(dp(8), dp(2), dp(8), dp(2))
        }
        heroWrap.addView(pageLabel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.BOTTOM; rightMargin = dp(12); bottomMargin = dp(12)
        })
        body.addView(heroWrap, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Price row
        val priceRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.BOTTOM; setPadding(dp(12), dp(10), dp(12), dp(2)) }
        salePrice = TextView(ctx).apply { textSize = 22f; setTextColor(Color.parseColor("#F94950")) }
        // The text stays empty when there is no differing price to strike through.
        oldPrice = TextView(ctx).apply { textSize = 13f; setTextColor(Color.parseColor("#999999")); paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG; setPadding(dp(8), 0, 0, dp(2)) }
        priceRow.addView(salePrice); priceRow.addView(oldPrice)
        body.addView(priceRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val meta = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; setPadding(dp(12), dp(4), dp(12), dp(4)) }
        stockLabel = TextView(ctx).apply { textSize = 12f; setTextColor(Color.parseColor("#999999")) }
        salesLabel = TextView(ctx).apply { textSize = 12f; setTextColor(Color.parseColor("#999999")); setPadding(dp(12), 0, 0, 0) }
        meta.addView(stockLabel); meta.addView(salesLabel)
        body.addView(meta, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        nameLabel = TextView(ctx).apply { textSize = 16f; setTextColor(Color.parseColor("#111111")); setPadding(dp(12), dp(6), dp(12), dp(10)) }
        body.addView(nameLabel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        specLabel = TextView(ctx).apply {
            textSize = 14f; setTextColor(Color.parseColor("#333333"))
            setPadding(dp(12), dp(12), dp(12), dp(12))
            // Tapping the spec row opens the spec dialog, or goes straight to the quantity dialog
            // for single-spec goods.
            setOnClickListener { showSpecDialog() }
        }
        body.addView(specLabel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Gap + description images
        body.addView(View(ctx).apply { setBackgroundColor(Color.parseColor("#F2F2F2") ) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)))
        body.addView(TextView(ctx).apply { text = "商品详情"; textSize = 15f; setTextColor(Color.parseColor("#111111")); setPadding(dp(12), dp(10), dp(12), dp(6)) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        descBox = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        body.addView(descBox, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Bottom bar
        val bar = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; setBackgroundColor(Color.WHITE); setPadding(dp(12), dp(8), dp(12), dp(8)); gravity = Gravity.CENTER_VERTICAL
        }
        // Weights of 1 : 1.4 : 1.4 split the bar width left after the margins, so each action
        // button is 1.4 times as wide as the cart button.
        bar.addView(TextView(ctx).apply { text = "购物车"; textSize = 16f; setTextColor(Color.parseColor("#333333")); gravity = Gravity.CENTER; setOnClickListener { openCart() } },
            LinearLayout.LayoutParams(0, dp(44), 1f))
        bar.addView(TextView(ctx).apply { text = "加入购物车"; textSize = 15f; setTextColor(Color.parseColor("#7A4A00")); gravity = Gravity.CENTER; setBackgroundColor(Color.parseColor("#FFE0A3")); setOnClickListener { addToCart() } },
            LinearLayout.LayoutParams(0, dp(44), 1.4f).apply { marginStart = dp(8) })
        bar.addView(TextView(ctx).apply { text = "立即购买"; textSize = 15f; setTextColor(Color.WHITE); gravity = Gravity.CENTER; setBackgroundColor(Color.parseColor("#F94950")); setOnClickListener { buyNow() } },
            LinearLayout.LayoutParams(0, dp(44), 1.4f).apply { marginStart = dp(8) })
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return root
    }

    private fun shareToWeChat() {
        if (goodsId.isEmpty()) { ToastUtils.showToast(this, "商品信息未就绪"); return }
        // Uri.encode escapes the id so characters such as & or = cannot break the query string.
        // The path is then passed through InviteCodeStore.withPid before it is shared.
        val path = "pages/subpages/mall/goods-detail/index?id=" + Uri.encode(goodsId)
        // A false return from the helper is reported to the user as WeChat being missing or the
        // share failing.
        if (!WeChatShareHelper.shareMiniProgram(
                this,
                0,
                "YOUR_MINI_PROGRAM_USER_NAME",
                InviteCodeStore.withPid(path),
                "有播好物分享",
                "",
                R.mipmap.ic_launcher,
                ""
            )
        ) ToastUtils.showToast(this, "未安装微信或分享失败")
    }

    private fun load() {
        // lifecycleScope ties the request to the activity, so the request is cancelled if the page
        // is destroyed first. The network call runs on IO, and the assignment to detail happens
        // back on the main thread.
        lifecycleScope.launch {
            // Any failure from the detail call shows a message and closes the page, so render()
            // never runs on an empty detail.
            detail = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.goodsDetail(goodsId, streamId) }
            }.getOrElse {
                ToastUtils.showToast(this@ShopGoodsDetailActivity, it.message ?: "加载商品失败")
                finish()
                return@launch
            }
            render()
        }
    }

    private fun render() {
        val imgs = detail.optJSONArray("img") ?: org.json.JSONArray()
        val first = imgs.optJSONObject(0)
        // The hero image falls back in this order: thumb_url of the first image, then its url,
        // then default_attr_img. A missing or non-object first entry goes straight to
        // default_attr_img.
        val heroUrl = first?.optString("thumb_url").orEmpty().ifBlank { first?.optString("url").orEmpty() }
            .ifBlank { detail.optString("default_attr_img") }
        if (heroUrl.isNotBlank()) {
            mainImage.load(LegacyImage.proxied(heroUrl))
        }
        // Only the first image is loaded. The label just reports the count (for example, 5 images
        // gives "1/5") and is hidden for 0 or 1 images.
        val many = imgs.length() > 1
        pageLabel.visibility = if (many) View.VISIBLE else View.GONE
        if (many) pageLabel.text = "1/${imgs.length()}"

        val sale = LegacyPrice.sales(detail.optString("promote_price"), detail.optString("shop_price"))
        salePrice.text = "¥$sale"
        // The old price is shop_price unless it is blank or equal to the sale price, in which case
        // market_price is used. For example, sale 99 with shop_price 129 shows ¥129, while sale
        // 129 with shop_price 129 falls back to market_price.
        val market = detail.optString("shop_price").let { if (it.isBlank() || it == sale) detail.optString("market_price") else it }
        // Nothing is struck through when the chosen price is blank or the same as the sale price.
        oldPrice.text = if (market.isNotBlank() && market != sale) "¥$market" else ""
        // A blank stock is shown as 0, and a missing sales count also defaults to 0.
        val stock = detail.optString("goods_number").ifBlank { "0" }
        stockLabel.text = "库存 $stock"
        salesLabel.text = "已售 ${detail.optInt("sales_number", 0)}"
        nameLabel.text = detail.optString("goods_name")

        val specs = detail.optJSONArray("product_specification") ?: org.json.JSONArray()
        // Each spec entry gives its name, or spec_name when name is blank. Entries that are not
        // objects or have neither field are dropped, so the label counts only usable names.
        specNames = (0 until specs.length()).mapNotNull { specs.optJSONObject(it)?.let { o -> o.optString("name").ifBlank { o.optString("spec_name") } }?.ifBlank { null } }
        specLabel.text = if (specNames.isEmpty()) "规格：单规格" else "规格：请选择（共 ${specNames.size} 种）"

        // Clearing first stops a repeated render from stacking duplicate description images.
        descBox.removeAllViews()
        val arr = detail.optJSONArray("goods_desc_array") ?: org.json.JSONArray()
        for (i in 0 until arr.length()) {
            val url = arr.optJSONObject(i)?.optString("url").orEmpty()
            if (url.isBlank()) continue
            // adjustViewBounds with a wrap-content height lets each description image keep its
            // natural aspect ratio across the full width.
            val iv = ImageView(this).apply { adjustViewBounds = true; scaleType = ImageView.ScaleType.FIT_CENTER }
            iv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            iv.load(LegacyImage.proxied(url))
            descBox.addView(iv)
        }
    }

    private fun showSpecDialog() {
        if (specNames.isEmpty()) { showNumDialog(); return }
        val names = specNames.toTypedArray()
        // indexOf gives -1 when nothing is picked yet or the old pick is no longer listed;
        // coercing it to 0 pre-checks the first spec.
        val idx = specNames.indexOf(pickedSpec).coerceAtLeast(0)
        AlertDialog.Builder(this)
            .setTitle("选择规格")
            .setSingleChoiceItems(names, idx) { _, which -> pickedSpec = names[which] }
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                // Confirming without tapping an item accepts the pre-checked one
                if (pickedSpec.isBlank()) pickedSpec = names[idx]
                specLabel.text = "规格：${pickedSpec.ifBlank { names[idx] }}"
                // After the spec is set, the flow moves on to the quantity dialog, so the spec row
                // covers both choices.
                showNumDialog()
            }
            .show()
    }

    private fun showNumDialog() {
        val input = EditText(this).apply {
            hint = "购买数量"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setText(buyNum.toString())
        }
        // On confirm, text that is empty, not a number or outside the Int range gives 1, and 0
        // becomes 1. Cancel leaves buyNum unchanged.
        AlertDialog.Builder(this)
            .setTitle("购买数量")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                buyNum = (input.text.toString().toIntOrNull() ?: 1).coerceAtLeast(1)
            }
            .show()
    }

    private fun addToCart() {
        // Goods with specs need a pick first. The spec dialog opens so the user can choose, and no
        // request is sent on this tap.
        if (specNames.isNotEmpty() && pickedSpec.isEmpty()) {
            ToastUtils.showToast(this, "请选择规格"); showSpecDialog(); return
        }
        lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) {
                // Single-spec goods send an empty spec string, and the quantity is sent as text.
                runCatching { LegacyLiveClient.addCart(goodsId, buyNum.toString(), pickedSpec) }
            }
            r.onSuccess { ToastUtils.showToast(this@ShopGoodsDetailActivity, "已加入购物车") }
            r.onFailure { ToastUtils.showToast(this@ShopGoodsDetailActivity, it.message ?: "加入购物车失败") }
        }
    }

    private fun buyNow() {
        // Same spec guard as addToCart.
        if (specNames.isNotEmpty() && pickedSpec.isEmpty()) {
            ToastUtils.showToast(this, "请选择规格"); showSpecDialog(); return
        }
        // Buy-now adds the goods as its own order line (rec_type 10), then opens the order page.
        lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.addCart(goodsId, buyNum.toString(), pickedSpec, 10) }
            }
            // Any failure shows one generic message, unlike addToCart, which shows the error text.
            // The order page opens only after the request succeeds.
            if (r.isFailure) {
                ToastUtils.showToast(this@ShopGoodsDetailActivity, "下单失败，请稍后再试")
                return@launch
            }
            // The same 10 that was sent with the cart request is passed to the order page.
            CommitOrderActivity.start(this@ShopGoodsDetailActivity, 10)
        }
    }

    private fun openCart() {
        ShopCartActivity.start(this)
    }
}
