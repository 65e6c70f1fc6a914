/*
 * Builds a group's in-app shop in one activity by swapping the whole content view for each screen:
 * product list, product detail, product editor, cart, checkout, order list and order detail. Each
 * screen method sets `page`, draws a loading placeholder, calls a `GroupShopRepository` method in
 * `lifecycleScope`, and on success redraws the screen from the returned `JSONObject`. Fields
 * shared across screens carry state between them: management rights, cart count, the current
 * product and the checkout mode. `onBackPressed` reads `page` and those fields to choose the
 * previous screen. A bottom-sheet cart drawer and an OpenIM share message sit alongside the page
 * flow.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.api.GroupShopRepository
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import java.io.File
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class GroupShopActivity : GroupActivityUiActivity() {
    /**
     * Names the screen now on display. Every screen method sets it before drawing, and
     * `onBackPressed` switches on it to choose where Back goes.
     */
    private enum class Page { HOME, PRODUCT, EDITOR, CART, CHECKOUT, ORDERS, ORDER }

    companion object {
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_GROUP_NAME = "group_name"
        private const val EXTRA_PRODUCT_ID = "product_id"

        /**
         * Opens the shop for one group. A blank `productId`, the default, opens the product list
         * only; a non-blank one is kept in `pendingProductId` and opened once the list has loaded.
         */
        @JvmStatic
        fun start(
            context: Context,
            groupId: String,
            groupName: String,
            productId: String = ""
        ) {
            val intent = Intent(context, GroupShopActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            intent.putExtra(EXTRA_GROUP_NAME, groupName)
            intent.putExtra(EXTRA_PRODUCT_ID, productId)
            context.startActivity(intent)
        }
    }

    private var groupId = ""
    private var groupName = ""
    private var storeName = ""
    private var pickupAddress = ""
    /**
     * Refreshed from the `canManage` flag in the product-list and product-detail responses. It
     * gates the editor, the edit button, the product-management toggle and order management, and
     * starts false until the first response arrives.
     */
    private var canManage = false
    /**
     * Toggled by the home header button. It only takes effect together with `canManage`, and it is
     * also passed to the product-list request.
     */
    private var manageProducts = false
    private var manageOrders = false
    private var page = Page.HOME
    private var query = ""
    private var category = ""
    /**
     * Mirrors the server's `cartCount` from the list, cart, add-to-cart and update responses. The
     * header badge and the home cart tab both read it.
     */
    private var cartCount = 0
    /**
     * Points at the badge inside the most recently built cart header button, so it is replaced
     * every time `productPage` builds a new header.
     */
    private var cartBadge: TextView? = null
    /**
     * Cleared each time the editor opens and set by the image picker. When it is non-null, saving
     * uploads it before the product request is sent.
     */
    private var coverUri: Uri? = null
    private var coverPreview: ImageView? = null
    /**
     * The last product-detail response. The buy button and Back from the editor both read it.
     */
    private var currentProduct: JSONObject? = null
    private var checkoutProduct: JSONObject? = null
    /**
     * Tells checkout submission and Back whether the checkout came from the whole cart or from a
     * single product in `checkoutProduct`.
     */
    private var checkoutFromCart = false
    private var currentOrder: JSONObject? = null
    /**
     * One flag shared by add-to-cart, product save and order submit. Each of these checks it, sets
     * it before launching its request and clears it after the result, so a second tap while one is
     * running is ignored.
     */
    private var busy = false
    /**
     * Blocks a second share message until the OpenIM send callback reports success or an error.
     */
    private var sharing = false
    /**
     * The product to open after the home list first loads. `loadHome` reads it and blanks it, so
     * the product opens only once.
     */
    private var pendingProductId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty()
        pendingProductId = intent.getStringExtra(EXTRA_PRODUCT_ID).orEmpty()
        window.statusBarColor = Color.rgb(245, 246, 250)
        // The repository calls and the share message are all keyed by the group id, so without one
        // the activity shows a message and closes before drawing any screen.
        if (groupId.isBlank()) {
            toast("群信息缺失")
            finish()
            return
        }
        loadHome()
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. A null uri, as when the picker is cancelled, keeps the earlier
     * choice and preview.
     */
    private val pickCover = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            coverUri = uri
            // `coverPreview` is only set while the editor is open, so a result with no editor on
            // screen records the uri without drawing anything.
            coverPreview?.let { preview ->
                preview.context.imageLoader.enqueue(
                    ImageRequest.Builder(preview.context)
                        .data(uri)
                        .target(preview)
                        .build()
                )
            }
        }
    }

    /**
     * Replaces the whole activity content with a fixed 52dp header over a scroll area that takes
     * the remaining height, and returns the scroll's inner column for the caller to fill. The
     * header's right-hand label runs `action` when tapped, and does nothing when `action` is null.
     */
    private fun root(
        title: String,
        right: String = "",
        action: (() -> Unit)? = null
    ): LinearLayout {
        val (scroll, content) = scrollContent()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(pageBackground)
            addView(
                header(title, right) { action?.invoke() },
                LinearLayout.LayoutParams(MATCH_PARENT, dp(52f))
            )
            addView(scroll, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        }
        setContentView(root)
        return content
    }

    /**
     * Called twice per product visit: first with a null product as the loading frame, where both
     * bottom buttons are disabled, then again with the loaded JSON. The edit button only appears
     * when `canManage` is set and a product is present.
     */
    private fun productPage(productId: String, product: JSONObject?): LinearLayout {
        val (scroll, content) = scrollContent()
        content.setPadding(dp(12f), 0, dp(12f), dp(16f))
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(pageBackground)
            val productHeader = header("商品详情")
            if (canManage && product != null) {
                val editBtn = text("编辑", 15f, primaryText).apply {
                    gravity = Gravity.CENTER
                    setPadding(dp(12f), 0, dp(12f), 0)
                    setOnClickListener { showEditor(product) }
                }
                productHeader.addView(
                    editBtn,
                    FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        // Leaves 52dp at the right edge so the edit button sits to the left of the
                        // 48dp cart button placed at the same end.
                        rightMargin = dp(52f)
                    }
                )
            }
            val cart = cartHeaderButton()
            productHeader.addView(
                cart,
                FrameLayout.LayoutParams(dp(48f), MATCH_PARENT).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    rightMargin = dp(4f)
                }
            )
            addView(
                productHeader,
                LinearLayout.LayoutParams(MATCH_PARENT, dp(52f))
            )
            addView(scroll, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            val bar = LinearLayout(this@GroupShopActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(dp(12f), dp(8f), dp(12f), dp(8f))
                elevation = dp(8f).toFloat()
            }
            // For example, stock 0 gives canBuy false: the left label turns to the out-of-stock
            // text and both buttons are disabled at 45% alpha. While loading, the product is null,
            // so the normal label shows but the buttons are still disabled.
            val stock = product?.optInt("stock") ?: 0
            val canBuy = product != null && stock > 0
            val addBtn = actionButton(
                if (product == null || canBuy) "加入购物车" else "暂无库存",
                false
            ) {
                if (canBuy) addCart(productId)
            }
            addBtn.isEnabled = canBuy
            if (!canBuy) addBtn.alpha = 0.45f
            val buyBtn = actionButton("立即购买", true) {
                // Reads `currentProduct`, which `showProduct` sets to the same JSON before
                // building this page.
                if (canBuy) currentProduct?.let { showCheckout(it, false) }
            }
            buyBtn.isEnabled = canBuy
            if (!canBuy) buyBtn.alpha = 0.45f
            bar.addView(addBtn, LinearLayout.LayoutParams(0, dp(48f), 1f).apply {
                rightMargin = dp(8f)
            })
            bar.addView(buyBtn, LinearLayout.LayoutParams(0, dp(48f), 1f))
            addView(bar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        setContentView(root)
        // The header built above holds a brand-new badge, so it is refreshed from `cartCount`
        // right away.
        updateCartBadge()
        return content
    }

    /**
     * Besides returning the button, this stores its badge in `cartBadge` as a side effect. Tapping
     * the button opens the bottom-sheet cart drawer.
     */
    private fun cartHeaderButton(): FrameLayout {
        return FrameLayout(this).apply {
            contentDescription = "购物车"
            isClickable = true
            setOnClickListener { showCartDrawer() }
            addView(
                ImageView(this@GroupShopActivity).apply {
                    setImageResource(R.drawable.ic_live_cart_design)
                    setColorFilter(primaryText)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                },
                FrameLayout.LayoutParams(dp(26f), dp(26f)).apply {
                    gravity = Gravity.CENTER
                }
            )
            cartBadge = TextView(this@GroupShopActivity).apply {
                textSize = 10f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                minWidth = dp(18f)
                minHeight = dp(18f)
                setPadding(dp(4f), 0, dp(4f), 0)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#F94950"))
                    cornerRadius = dp(9f).toFloat()
                }
            }
            addView(
                cartBadge,
                FrameLayout.LayoutParams(WRAP_CONTENT, dp(18f)).apply {
                    gravity = Gravity.TOP or Gravity.END
                    topMargin = dp(6f)
                    rightMargin = dp(2f)
                }
            )
        }
    }

    /**
     * For example, 0 hides the badge, 7 shows "7" and 120 shows "99+". The parent button's content
     * description also carries the count for accessibility.
     */
    private fun updateCartBadge() {
        cartBadge?.let { badge ->
            badge.text = if (cartCount > 99) "99+" else cartCount.toString()
            badge.visibility = if (cartCount > 0) View.VISIBLE else View.GONE
            (badge.parent as? View)?.contentDescription =
                if (cartCount > 0) "购物车，$cartCount 件" else "购物车"
        }
    }

    /**
     * Fetches only the count for the badge on the product screen. A failed request is ignored, so
     * the badge keeps its old value.
     */
    private fun syncCartCount() {
        lifecycleScope.launch {
            GroupShopRepository.cart(this@GroupShopActivity, groupId).onSuccess {
                cartCount = it.optInt("cartCount")
                updateCartBadge()
            }
        }
    }

    /**
     * The header label and action use `canManage` as it stands at call time. On the first load it
     * is still false, so the header reads as the orders link until `renderHome` redraws it with
     * the server's value.
     */
    private fun loadHome() {
        page = Page.HOME
        val content = root(
            "好物商城",
            if (canManage) {
                if (manageProducts) "完成管理" else "商品管理"
            } else {
                "订单"
            }
        ) {
            if (canManage) {
                manageProducts = !manageProducts
                loadHome()
            } else {
                showOrders(false)
            }
        }
        content.add(
            text("正在加载本群好物…", 15f, secondaryText),
            topDp = 48f
        )
        // The query, category and management mode in the fields choose the list returned. The
        // success branch stops early if the activity is closing, because a late response would
        // otherwise redraw a finished screen.
        lifecycleScope.launch {
            GroupShopRepository.products(
                this@GroupShopActivity,
                groupId,
                query,
                category,
                manageProducts && canManage
            ).fold(
                onSuccess = {
                    if (isFinishing || isDestroyed) return@fold
                    canManage = it.optBoolean("canManage")
                    storeName = it.optString("storeName")
                        .ifBlank { "${groupName}店铺" }
                    pickupAddress = it.optString("pickupAddress")
                    cartCount = it.optInt("cartCount")
                    renderHome(it, content)
                    val launchProduct = pendingProductId
                    pendingProductId = ""
                    if (launchProduct.isNotBlank()) {
                        // Runs after `renderHome`, so a product opened this way replaces the home
                        // screen, and Back from it returns to home.
                        showProduct(launchProduct)
                    }
                },
                onFailure = { toast(it.message) }
            )
        }
    }

    /**
     * Redraws the root instead of filling `old`, because the header's label and action depend on
     * `canManage`, which the response has just updated.
     */
    private fun renderHome(data: JSONObject, old: LinearLayout) {
        val content = root(
            "好物商城",
            if (canManage) {
                if (manageProducts) "完成管理" else "商品管理"
            } else {
                "订单"
            }
        ) {
            if (canManage) {
                manageProducts = !manageProducts
                loadHome()
            } else {
                showOrders(false)
            }
        }
        // `old` is the detached placeholder column from `loadHome`; clearing it drops the loading
        // text.
        old.removeAllViews()
        val shopCard = card()
        shopCard.add(
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    productImage("", 76),
                    LinearLayout.LayoutParams(dp(76f), dp(76f))
                )
                addView(
                    LinearLayout(this@GroupShopActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(dp(14f), 0, 0, 0)
                        add(text(storeName, 21f, primaryText, true))
                        add(
                            text(
                                "发现美好生活 · 精选品质好物",
                                13f,
                                secondaryText
                            ),
                            topDp = 5f
                        )
                        add(
                            text(
                                "群主维护 · 门店自提 · 售后无忧",
                                12f,
                                secondaryText
                            ),
                            topDp = 9f
                        )
                    },
                    LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
                )
            },
            topDp = 8f,
            bottomDp = 8f
        )
        content.add(shopCard, topDp = 2f, bottomDp = 10f)
        val search = input("搜索商品", query)
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Only the search action stores the trimmed text and reloads. Returning false for any
        // other action lets the system handle it.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                query = search.text.toString().trim()
                loadHome()
            }
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        content.add(search, bottomDp = 8f)
        val tabs = LinearLayout(this)
        // The first tab means no filter and maps to an empty `category`. Server categories follow
        // in the order received.
        val categories = mutableListOf("全部")
        val categoryArray = data.optJSONArray("categories")
        if (categoryArray != null) {
            for (i in 0 until categoryArray.length()) {
                categories.add(categoryArray.optString(i))
            }
        }
        categories.forEach { item ->
            val selected =
                item == "全部" && category.isEmpty() || item == category
            tabs.addView(
                text(
                    item,
                    14f,
                    if (selected) blue else secondaryText
                ).apply {
                    gravity = Gravity.CENTER
                    setPadding(dp(14f), dp(12f), dp(14f), dp(12f))
                    if (selected) {
                        background = rounded(Color.rgb(231, 240, 255), 6f)
                    }
                    setOnClickListener {
                        category = if (item == "全部") "" else item
                        loadHome()
                    }
                }
            )
        }
        val scroll = HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            addView(tabs)
        }
        content.add(scroll, bottomDp = 8f)
        // Management mode adds a publish button that opens an empty editor.
        if (manageProducts && canManage) {
            content.add(
                actionButton("＋ 发布商品", true) { showEditor(null) },
                bottomDp = 10f
            )
        }
        val list = data.optJSONArray("list") ?: JSONArray()
        if (list.length() == 0) {
            // The empty-list text differs for managers, who are told to use product management,
            // and for members, who are told the shop has no products yet.
            content.add(
                text(
                    if (canManage) {
                        "还没有商品，点击「商品管理」发布第一件好物。"
                    } else {
                        "群主/群管理员还没有上架商品，敬请期待。"
                    },
                    15f,
                    secondaryText
                ).apply {
                    gravity = Gravity.CENTER
                    setPadding(dp(16f), dp(48f), dp(16f), dp(48f))
                }
            )
        }
        for (i in 0 until list.length()) {
            content.add(productCard(list.optJSONObject(i)), bottomDp = 10f)
        }
        val bottom = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            background = rounded(Color.WHITE, 12f)
            setPadding(dp(8f), dp(8f), dp(8f), dp(8f))
        }
        // Each bottom tab gets an equal share of the width and a 58dp height, and its label runs
        // the given action when tapped.
        fun tab(name: String, action: () -> Unit) {
            bottom.addView(
                text(name, 14f, primaryText).apply {
                    gravity = Gravity.CENTER
                    setOnClickListener { action() }
                },
                LinearLayout.LayoutParams(0, dp(58f), 1f)
            )
        }
        // For example, a `cartCount` of 3 labels the tab with the count in brackets. The label is
        // fixed at render time and only changes on the next home redraw.
        tab("购物车" + if (cartCount > 0) "（$cartCount）" else "") { showCart() }
        tab("订单") { showOrders(false) }
        tab("客服") { toast("请在群内联系群主") }
        content.add(bottom, topDp = 8f, bottomDp = 24f)
    }

    /**
     * Builds one list card that opens the product detail from its image or title. In management
     * mode it shows edit and sale-toggle buttons; otherwise it shows add-to-cart, disabled when
     * stock is 0 or missing.
     */
    private fun productCard(product: JSONObject): View {
        val card = card()
        val productId = product.optString("productId")
        card.add(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            addView(
                productImage(product.optString("coverUrl"), 110).apply {
                    setOnClickListener { showProduct(productId) }
                },
                LinearLayout.LayoutParams(dp(110f), dp(110f))
            )
            addView(
                LinearLayout(this@GroupShopActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(12f), 0, 0, 0)
                    add(text(product.optString("title"), 17f, primaryText, true).apply {
                        setOnClickListener { showProduct(productId) }
                    })
                    add(text(product.optString("subtitle"), 12f, secondaryText).apply {
                        maxLines = 2
                    }, topDp = 4f)
                    add(
                        text("${product.optString("category")}" +
                            "  ·  库存 ${product.optInt("stock")}", 12f, blue),
                        topDp = 6f
                    )
                    add(
                        text("¥${money(product.optLong("priceCents"))}", 21f,
                            Color.rgb(234, 75, 85), true),
                        topDp = 5f
                    )
                },
                LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            )
        }, topDp = 6f, bottomDp = 10f)
        if (manageProducts && canManage) {
            card.add(LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(actionButton("编辑", false) { showEditor(product) },
                    LinearLayout.LayoutParams(0, dp(48f), 1f).apply {
                        rightMargin = dp(8f)
                    })
                // A status of 0 is treated as on sale. The toggle's label and the status it sends
                // are both derived from this flag.
                val active = product.optInt("status") == 0
                addView(
                    actionButton(if (active) "下架" else "上架", false) {
                        lifecycleScope.launch { toggleProductSale(productId, active) }
                    },
                    LinearLayout.LayoutParams(0, dp(48f), 1f)
                )
            })
        } else {
            val canBuy = product.optInt("stock") > 0
            card.add(actionButton(
                if (canBuy) "加入购物车" else "暂无库存",
                canBuy
            ) {
                addCart(productId)
            }.apply { isEnabled = canBuy })
        }
        return card
    }

    /**
     * Ignored while another `busy` request runs. On success the server's new `cartCount` updates
     * the badge. The flag is cleared after either outcome, so a failed add does not lock the
     * buttons.
     */
    private fun addCart(productId: String) {
        if (busy) return
        busy = true
        lifecycleScope.launch {
            GroupShopRepository.addCart(this@GroupShopActivity, groupId, productId).fold(
                onSuccess = {
                    cartCount = it.optInt("cartCount")
                    updateCartBadge()
                    toast("已加入购物车")
                },
                onFailure = { toast(it.message) }
            )
            busy = false
        }
    }

    /**
     * Draws the disabled loading frame, starts a separate badge refresh, then rebuilds the page
     * from the response. The rebuild also stores the product in `currentProduct` and refreshes
     * `canManage` and `pickupAddress` for later screens.
     */
    private fun showProduct(productId: String) {
        page = Page.PRODUCT
        val content = productPage(productId, null)
        content.add(
            text("正在加载商品…", 15f, secondaryText),
            topDp = 48f
        )
        syncCartCount()
        lifecycleScope.launch {
            GroupShopRepository.product(this@GroupShopActivity, productId).fold(
                onSuccess = {
                    if (isFinishing || isDestroyed) return@fold
                    currentProduct = it
                    canManage = it.optBoolean("canManage")
                    pickupAddress = it.optString("pickupAddress")
                    val productPage = productPage(productId, it)
                    productPage.add(text(it.optString("title"), 23f, primaryText, true), topDp = 4f)
                    productPage.add(
                        text(it.optString("subtitle"), 14f, secondaryText),
                        topDp = 3f,
                        bottomDp = 10f
                    )
                    productPage.add(
                        productImage(it.optString("coverUrl"), 240),
                        bottomDp = 12f
                    )
                    productPage.add(
                        text("¥${money(it.optLong("priceCents"))}", 27f, blue, true),
                        bottomDp = 12f
                    )
                    productPage.add(
                        text("分享给群成员 ›", 13f, blue, true).apply {
                            setPadding(dp(4f), dp(6f), dp(4f), dp(6f))
                            // The lambda's `it` is the product JSON from the enclosing success
                            // branch, so the share uses the same data shown on the page.
                            setOnClickListener { _ -> shareProduct(it, productId) }
                        },
                        bottomDp = 4f
                    )
                    val spec = card()
                    spec.add(text("规格与服务", 17f, primaryText, true), topDp = 6f)
                    spec.add(infoRow("选择规格", it.optString("specText").ifBlank { "默认规格" }))
                    spec.add(infoRow(
                        "库存状态",
                        if (it.optInt("stock") > 0) {
                            "有货（${it.optInt("stock")}）"
                        } else {
                            "暂无库存"
                        }
                    ))
                    spec.add(infoRow("配送 / 门店自提", "门店自提"))
                    spec.add(infoRow("售后说明", "联系群主处理"))
                    productPage.add(spec, bottomDp = 10f)
                    val service = card()
                    service.add(text("销售方", 17f, primaryText, true), topDp = 6f)
                    service.add(infoRow("销售方", it.optString("storeName")))
                    service.add(infoRow("服务与退款", "由销售方处理"))
                    productPage.add(service, bottomDp = 12f)
                },
                onFailure = { toast(it.message) }
            )
        }
    }

    private fun showCartDrawer() {
        // A new drawer is built on every tap; it loads the cart on its own after showing.
        CartDrawer().show()
    }

    /**
     * Sends an OpenIM custom message to this group carrying a JSON card with the product id, group
     * id, title, price line and cover. It returns quietly for a blank id or while a share is in
     * flight, and shows a message if the message cannot be created.
     */
    private fun shareProduct(product: JSONObject, productId: String) {
        if (productId.isBlank()) return
        val payload = JSONObject().apply {
            put("kind", "shop")
            put("id", productId)
            put("groupId", groupId)
            put("title", product.optString("title"))
            put("subtitle", "¥${money(product.optLong("priceCents"))} · 门店自提")
            put("coverUrl", product.optString("coverUrl"))
            put("note", "")
        }
        if (sharing) return
        val message = OpenIMInitializer.createCustomMessage(
            payload.toString(),
            null,
            "group_app_share"
        )
        if (message == null) {
            toast("创建分享消息失败")
            return
        }
        // Set only after the message exists, so a failed creation never leaves the flag stuck.
        // Both send callbacks clear it.
        sharing = true
        OpenIMInitializer.sendMessage(
            message,
            null,
            groupId,
            object : OnBase<Message> {
                override fun onSuccess(data: Message?) {
                    sharing = false
                    toast("已分享到本群")
                }

                override fun onError(code: Int, error: String?) {
                    sharing = false
                    toast(error ?: "分享失败，请稍后重试")
                }
            }
        )
    }

    /**
     * Refuses to open for users without `canManage`. A null product opens a blank publish form,
     * and a product prefills every field from its JSON. Category and spec fall back to their
     * default text when empty.
     */
    private fun showEditor(product: JSONObject?) {
        if (!canManage) {
            toast("只有群主或群管理员可以管理商品")
            return
        }
        page = Page.EDITOR
        coverUri = null
        val content = root(if (product == null) {
            "发布商品"
        } else {
            "编辑商品"
        })
        // Kept in a field so the image picker result can draw into this preview.
        coverPreview = productImage(product?.optString("coverUrl").orEmpty(), 170)
        content.add(coverPreview!!, bottomDp = 8f)
        content.add(
            actionButton("选择商品图片", false) { pickCover.launch("image/*") },
            bottomDp = 10f
        )
        val cover = input("商品图片 URL（也可选择图片）", product?.optString("coverUrl").orEmpty())
        val title = input("商品名称（必填）", product?.optString("title").orEmpty())
        val sub = input("商品简介", product?.optString("subtitle").orEmpty())
        val cat = input(
            "商品分类，例如：咖啡茶饮",
            product?.optString("category").orEmpty().ifBlank { "精选好物" }
        )
        val spec = input(
            "规格，例如：经典烘焙 / 3款装",
            product?.optString("specText").orEmpty().ifBlank { "默认规格" }
        )
        // Prefills the price in yuan, for example 1990 cents as "19.90". The field accepts only
        // digits with a decimal point.
        val price = input("售价（元）", product?.let { money(it.optLong("priceCents")) }.orEmpty())
        price.inputType = InputType.TYPE_CLASS_NUMBER or
            InputType.TYPE_NUMBER_FLAG_DECIMAL
        val stock = input("库存数量", product?.optInt("stock")?.toString() ?: "1")
        stock.inputType = InputType.TYPE_CLASS_NUMBER
        listOf(cover, title, sub, cat, spec, price, stock).forEach { content.add(it, bottomDp = 9f) }
        content.add(
            actionButton("保存商品", true) {
                if (busy) return@actionButton
                val name = title.text.toString().trim()
                // Converts yuan text to whole cents: "12.5" becomes 1250. "12.345" would need a
                // fraction of a cent, so `intValueExact` throws and the result is null.
                // Non-numeric text and amounts beyond the Int range also give null.
                val cents = runCatching {
                    BigDecimal(price.text.toString().trim())
                        .movePointRight(2)
                        .intValueExact()
                }.getOrNull()
                // Blank or non-numeric text gives null, and the next checks reject that and any
                // negative count; 0 is accepted.
                val count = stock.text.toString().toIntOrNull()
                if (name.isBlank()) {
                    toast("请填写商品名称")
                    return@actionButton
                }
                if (cents == null) {
                    toast("请填写正确的商品价格")
                    return@actionButton
                }
                if (count == null || count < 0) {
                    toast("请填写正确的库存数量")
                    return@actionButton
                }
                busy = true
                // The `busy` flag set here is cleared inside `saveProductEditor` after the upload
                // and save finish.
                lifecycleScope.launch { saveProductEditor(title, sub, cat, spec, cents, count, product, cover) }
            },
            topDp = 8f,
            bottomDp = 28f
        )
    }

    /**
     * The header's right-hand label goes straight to checkout for the whole cart. The screen is
     * drawn as a placeholder first and redrawn in full when the cart arrives.
     */
    private fun showCart() {
        page = Page.CART
        val content = root("购物车", "去结算") { showCheckout(null, true) }
        content.add(text("正在加载购物车…", 15f, secondaryText), topDp = 48f)
        lifecycleScope.launch {
            GroupShopRepository.cart(this@GroupShopActivity, groupId).fold(
                onSuccess = {
                    if (isFinishing || isDestroyed) return@fold
                    val cartPage = root("购物车", "去结算") { showCheckout(null, true) }
                    val list = it.optJSONArray("list") ?: JSONArray()
                    if (list.length() == 0) {
                        cartPage.add(
                            text("购物车还是空的，去挑选一件好物吧。", 15f, secondaryText),
                            topDp = 40f
                        )
                    }
                    for (i in 0 until list.length()) {
                        val item = list.optJSONObject(i)
                        // Entries without a product object are skipped. A missing quantity is
                        // treated as 1.
                        val product = item?.optJSONObject("product") ?: continue
                        val quantity = item.optInt("quantity", 1)
                        val productId = product.optString("productId")
                        val carte = card()
                        carte.add(text(product.optString("title"), 17f, primaryText, true), topDp = 6f)
                        carte.add(
                            text("${product.optString("specText")}  ·  ¥${money(product.optLong("priceCents"))}",
                                13f, secondaryText),
                            topDp = 4f
                        )
                        val numbers = LinearLayout(this@GroupShopActivity).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            // The minus and plus buttons send the current quantity plus or minus
                            // 1, so minus at 1 sends 0, the same value the delete link sends.
                            addView(actionButton("−", false) { updateCart(productId, quantity - 1) },
                                LinearLayout.LayoutParams(dp(64f), dp(48f)))
                            addView(text("$quantity", 16f).apply { gravity = Gravity.CENTER },
                                LinearLayout.LayoutParams(dp(64f), dp(48f)))
                            addView(actionButton("＋", false) { updateCart(productId, quantity + 1) },
                                LinearLayout.LayoutParams(dp(64f), dp(48f)))
                            addView(text("删除", 14f, secondaryText).apply {
                                gravity = Gravity.CENTER
                                setOnClickListener { updateCart(productId, 0) }
                            }, LinearLayout.LayoutParams(0, dp(48f), 1f))
                        }
                        carte.add(numbers, topDp = 8f)
                        cartPage.add(carte, bottomDp = 10f)
                    }
                    if (list.length() > 0) {
                        cartPage.add(
                            text("合计 ¥${money(it.optLong("totalCents"))} · 到店自提，现场付款",
                                16f, blue, true),
                            topDp = 8f
                        )
                        cartPage.add(
                            actionButton("提交自提订单", true) { showCheckout(null, true) },
                            topDp = 8f,
                            bottomDp = 24f
                        )
                    }
                },
                onFailure = { toast(it.message) }
            )
        }
    }

    /**
     * After a successful change the whole cart screen is fetched and drawn again rather than
     * patched in place.
     */
    private fun updateCart(productId: String, quantity: Int) {
        lifecycleScope.launch {
            GroupShopRepository.updateCart(
                this@GroupShopActivity,
                groupId,
                productId,
                quantity
            ).fold({ showCart() }, { toast(it.message) })
        }
    }

    /**
     * Saves the mode for submission and Back. In cart mode the current cart is fetched and
     * rendered; otherwise the given product is wrapped as a one-item list with quantity 1 in the
     * same shape as cart entries.
     */
    private fun showCheckout(product: JSONObject?, fromCart: Boolean) {
        checkoutProduct = product
        checkoutFromCart = fromCart
        page = Page.CHECKOUT
        if (fromCart) {
            lifecycleScope.launch {
                GroupShopRepository.cart(this@GroupShopActivity, groupId).fold(
                    onSuccess = { renderCheckout(it.optJSONArray("list") ?: JSONArray()) },
                    onFailure = { toast(it.message) }
                )
            }
            return
        }
        val single = JSONArray().put(
            JSONObject().put("product", product).put("quantity", 1)
        )
        renderCheckout(single)
    }

    /**
     * An empty list shows a message and returns before `root` is called, so the previous screen
     * stays visible.
     */
    private fun renderCheckout(items: JSONArray) {
        if (items.length() == 0) {
            toast("请先选择要购买的商品")
            return
        }
        val content = root("确认订单")
        val productCard = card()
        productCard.add(text("商品信息", 17f, primaryText, true), topDp = 6f)
        var total = 0L
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i)
            val product = item?.optJSONObject("product") ?: continue
            val quantity = item.optInt("quantity", 1)
            // For example, 2 × 1990 plus 1 × 500 gives 4480 cents, shown as "44.80".
            total += product.optLong("priceCents") * quantity
            productCard.add(infoRow(
                product.optString("title"),
                "${quantity}件",
                "${product.optString("specText")}  ·  ¥${money(product.optLong("priceCents"))}"
            ))
        }
        productCard.add(
            text("合计 ¥${money(total)}", 19f, blue, true),
            topDp = 10f,
            bottomDp = 6f
        )
        content.add(productCard, bottomDp = 10f)
        val phone = input("联系手机号（可选）")
        phone.inputType = InputType.TYPE_CLASS_PHONE
        val selfPick = card()
        selfPick.add(text("履约信息", 17f, primaryText, true), topDp = 6f)
        selfPick.add(infoRow("履约", "门店自提"))
        selfPick.add(infoRow("门店",
            pickupAddress.ifBlank { "${groupName}自提点" }))
        selfPick.add(phone, topDp = 8f)
        content.add(selfPick, bottomDp = 10f)
        val payment = card()
        payment.add(text("订单金额", 17f, primaryText, true), topDp = 6f)
        payment.add(infoRow("支付方式", "到店自提，现场付款"))
        payment.add(infoRow("在线扣款", "无"))
        content.add(payment)
        content.add(
            text("提交后生成自提单，不会在线扣款。请凭自提码到门店付款并取货。",
                13f, secondaryText),
            topDp = 12f
        )
        content.add(actionButton("提交自提订单", true) {
            if (busy) return@actionButton
            busy = true
            // In cart mode `productId` comes out empty because `checkoutProduct` is null. For a
            // single product it carries that product's id with quantity 1. The phone number is
            // optional and sent trimmed.
            val order = hashMapOf<String, Any>(
                "groupId" to groupId,
                "fromCart" to checkoutFromCart,
                "productId" to (checkoutProduct?.optString("productId") ?: ""),
                "quantity" to 1,
                "phone" to phone.text.toString().trim()
            )
            lifecycleScope.launch { submitCheckout(order) }
        }, topDp = 12f, bottomDp = 28f)
    }

    /**
     * `manageOrders` can only be true for users with `canManage`. The header button flips between
     * the user's own orders and the managed orders of the group, and the loaded page keeps the
     * same title and button.
     */
    private fun showOrders(manage: Boolean) {
        manageOrders = manage && canManage
        page = Page.ORDERS
        val shopTitle = if (canManage) {
            if (manageOrders) "订单管理" else "我的订单"
        } else {
            "我的订单"
        }
        val content = root(shopTitle, if (canManage) {
            if (manageOrders) "我的订单" else "订单管理"
        } else {
            ""
        }) { showOrders(!manageOrders) }
        content.add(text("正在加载订单…", 15f, secondaryText), topDp = 48f)
        lifecycleScope.launch {
            GroupShopRepository.orders(this@GroupShopActivity, groupId, manageOrders).fold(
                onSuccess = {
                    if (isFinishing || isDestroyed) return@fold
                    val orderPage = root(shopTitle, if (canManage) {
                        if (manageOrders) "我的订单" else "订单管理"
                    } else {
                        ""
                    }) { showOrders(!manageOrders) }
                    val list = it.optJSONArray("list") ?: JSONArray()
                    if (list.length() == 0) {
                        orderPage.add(text("还没有相关订单。", 15f, secondaryText), topDp = 48f)
                    }
                    for (i in 0 until list.length()) {
                        val order = list.optJSONObject(i)
                        val items = order.optJSONArray("items") ?: JSONArray()
                        val first = items.optJSONObject(0)
                        val orderId = order.optString("orderId")
                        val carte = card()
                        carte.add(text(order.optString("statusText"), 17f, blue, true), topDp = 5f)
                        // The card names only the first item. For example, three items add a
                        // suffix with the count 3.
                        carte.add(text(first?.optString("title").orEmpty() +
                            if (items.length() > 1) " 等${items.length()}种商品" else "",
                            16f, primaryText, true), topDp = 5f)
                        if (manageOrders) {
                            carte.add(
                                text("购买人：${order.optString("buyerName")}",
                                    13f, secondaryText),
                                topDp = 4f
                            )
                        }
                        carte.add(text("合计 ¥${money(order.optLong("totalCents"))}  ·  " +
                            formatTime(order.optLong("createdAtMs")),
                            13f, secondaryText), topDp = 4f)
                        carte.add(actionButton("查看订单", false) { showOrder(orderId) }, topDp = 8f)
                        orderPage.add(carte, bottomDp = 10f)
                    }
                },
                onFailure = { toast(it.message) }
            )
        }
    }

    /**
     * Draws one order from its numeric status, as the code reads it: 3 shows the cancelled note
     * and leaves every later step unchecked; 1 or more (except 3) checks the ready step; only 2
     * checks the pickup step. Status 0 or 1 adds the cancel button, plus for managers a button
     * that sends "ready" at 0 and "complete" at 1.
     */
    private fun showOrder(orderId: String) {
        page = Page.ORDER
        val content = root("订单详情")
        content.add(text("正在加载订单…", 15f, secondaryText), topDp = 48f)
        lifecycleScope.launch {
            // The order id is cut to 8 characters for display. The pickup code is grouped in
            // threes, for example "1234567" as "123 456 7".
            GroupShopRepository.order(this@GroupShopActivity, orderId).fold(
                onSuccess = {
                    if (isFinishing || isDestroyed) return@fold
                    currentOrder = it
                    val status = it.optInt("status")
                    val orderPage = root("订单详情")
                    val statusCard = card()
                    statusCard.add(
                        text(it.optString("statusText"), 22f, blue, true),
                        topDp = 8f
                    )
                    statusCard.add(
                        text(
                            if (status == 3) "订单已取消，库存已返还" else {
                                "到店自提，现场付款"
                            },
                            13f,
                            secondaryText
                        ),
                        topDp = 4f,
                        bottomDp = 6f
                    )
                    statusCard.add(
                        text(
                            "订单号 ${it.optString("orderId").take(8)}",
                            12f,
                            secondaryText
                        )
                    )
                    orderPage.add(statusCard, bottomDp = 10f)
                    val itemsArray = it.optJSONArray("items") ?: JSONArray()
                    for (index in 0 until itemsArray.length()) {
                        val item = itemsArray.optJSONObject(index)
                        val itemCard = card()
                        itemCard.add(text(item.optString("title"), 17f, primaryText, true), topDp = 6f)
                        itemCard.add(
                            text(item.optString("specText"), 13f, secondaryText),
                            topDp = 4f
                        )
                        itemCard.add(
                            text("¥" + money(item.optLong("priceCents")) + "  ×" +
                                item.optInt("quantity"), 16f, blue, true),
                            topDp = 6f
                        )
                        orderPage.add(itemCard, bottomDp = 8f)
                    }
                    val addressCard = card()
                    addressCard.add(
                        infoRow(
                            "自提门店",
                            it.optString("pickupAddress"),
                            icon = R.drawable.ic_location_pin
                        )
                    )
                    val code = it.optString("pickupCode")
                    addressCard.add(
                        infoRow(
                            "自提码",
                            code.chunked(3).joinToString(" ")
                        )
                    )
                    addressCard.add(
                        infoRow("实付方式", it.optString("paymentText"))
                    )
                    val buyerName = it.optString("buyerName")
                    if (buyerName.isNotBlank()) {
                        addressCard.add(
                            infoRow("购买人", buyerName)
                        )
                    }
                    val phone = it.optString("phone")
                    if (phone.isNotBlank()) {
                        addressCard.add(infoRow("联系手机", phone))
                    }
                    orderPage.add(addressCard, bottomDp = 10f)
                    orderPage.add(
                        text("订单进度", 17f, primaryText, true),
                        topDp = 12f,
                        bottomDp = 8f
                    )
                    orderPage.add(
                        text(
                            "✓ 提交自提单  ${formatTime(it.optLong("createdAtMs"))}",
                            14f,
                            blue
                        ),
                        topDp = 6f
                    )
                    val readyMark = if (status >= 1 && status != 3) "✓" else "○"
                    val readyAt = formatTime(it.optLong("readyAtMs"))
                    val readyColor = if (status >= 1 && status != 3) blue else secondaryText
                    orderPage.add(
                        text("$readyMark 备货完成  $readyAt", 14f, readyColor),
                        topDp = 10f
                    )
                    val doneMark = if (status == 2) "✓" else "○"
                    val doneAt = formatTime(it.optLong("completedAtMs"))
                    val doneColor = if (status == 2) blue else secondaryText
                    orderPage.add(
                        text("$doneMark 完成自提  $doneAt", 14f, doneColor),
                        topDp = 10f,
                        bottomDp = 12f
                    )
                    if (status <= 1) {
                        if (it.optBoolean("canManage")) {
                            orderPage.add(
                                actionButton(
                                    if (status == 0) "备货完成" else "确认自提",
                                    true
                                ) {
                                    updateOrder(orderId, if (status == 0) "ready" else "complete")
                                },
                                topDp = 0f,
                                bottomDp = 8f
                            )
                        }
                        orderPage.add(
                            actionButton("取消订单", false) {
                                // Cancelling asks for confirmation first, and only the positive
                                // button sends the "cancel" action.
                                AlertDialog.Builder(this@GroupShopActivity)
                                    .setTitle("取消订单")
                                    .setMessage("取消后会返还商品库存，确定取消吗？")
                                    .setNegativeButton("返回", null)
                                    .setPositiveButton("确认取消") { _, _ -> updateOrder(orderId, "cancel") }
                                    .show()
                            },
                            topDp = 0f,
                            bottomDp = 24f
                        )
                    }
                },
                onFailure = { toast(it.message) }
            )
        }
    }

    /**
     * On success the order detail is fetched and redrawn, so the progress marks and buttons follow
     * the new status.
     */
    private fun updateOrder(orderId: String, action: String) {
        lifecycleScope.launch {
            GroupShopRepository.orderStatus(this@GroupShopActivity, orderId, action).fold(
                onSuccess = {
                    toast(
                        if (action ==
                            "cancel"
                        ) {
                            "订单已取消"
                        } else {
                            "订单状态已更新"
                        }
                    )
                    showOrder(orderId)
                },
                onFailure = { toast(it.message) }
            )
        }
    }

    /**
     * A blank url shows the shop drawable centred. Otherwise Coil loads the url into the view,
     * with that drawable shown while loading and on error. The height is set in dp and the width
     * fills the parent.
     */
    private fun productImage(url: String, heightDp: Int): ImageView {
        return ImageView(this).apply {
            scaleType = if (url.isBlank()) {
                ImageView.ScaleType.CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }
            background = rounded(Color.rgb(235, 244, 255), 9f)
            // Clips the loaded picture to the rounded background's outline so its corners match
            // the 9dp radius.
            clipToOutline = true
            if (url.isBlank()) {
                setImageResource(R.drawable.group_app_shop)
            } else {
                context.imageLoader.enqueue(
                    ImageRequest.Builder(context)
                        .data(url)
                        .target(this)
                        .placeholder(R.drawable.group_app_shop)
                        .error(R.drawable.group_app_shop)
                        .build()
                )
            }
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dp(heightDp.toFloat()))
        }
    }

    /**
     * Never throws. A missing stream, an I/O error, a network error or a non-success body code all
     * return "", and callers treat "" as no image. The picture is first copied to a
     * timestamp-named file in cacheDir, read back and deleted, then sent as a multipart field
     * named "image".
     */
    private suspend fun uploadCover(uri: Uri): String {
        return withContext(Dispatchers.IO) {
            runCatching {
                val file = File(
                    cacheDir,
                    "group_shop_${System.currentTimeMillis()}.jpg"
                )
                // If the resolver returns no stream, the block returns "" before any file or
                // network work.
                contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                } ?: return@runCatching ""
                val body = file.readBytes().also { file.delete() }
                    .toRequestBody("image/jpeg".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData(
                    "image",
                    file.name,
                    body
                )
                val response = RetrofitClient.api.uploadImage(part)
                // The url is read only when the body's code equals 10000; any other code, or a
                // missing body, gives "".
                if (response.body()?.code == 10000) {
                    response.body()?.data?.url.orEmpty()
                } else {
                    ""
                }
            }.getOrDefault("")
        }
    }

    /**
     * Cents to a two-decimal string: 1990 gives "19.90" and 5 gives "0.05". The division is done
     * in Double and formatted with Locale.ROOT, so the decimal separator is always a dot.
     */
    private fun money(cents: Long): String {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0)
    }

    /**
     * Screens are not kept on a stack. Each page maps to a fixed previous screen, and only home
     * leaves the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        when (page) {
            Page.HOME -> super.onBackPressed()
            Page.PRODUCT -> loadHome()
            // From the editor, Back opens the product in `currentProduct` if it has a non-blank
            // id, and home otherwise.
            Page.EDITOR ->
                currentProduct?.optString("productId")
                    ?.takeIf(String::isNotBlank)
                    ?.let(::showProduct)
                    ?: loadHome()

            Page.CART -> loadHome()
            Page.CHECKOUT ->
                if (checkoutFromCart) {
                    showCart()
                } else {
                    // A single-product checkout returns to that product, and a cart checkout
                    // returns to the cart.
                    checkoutProduct?.optString("productId")
                        ?.let(::showProduct)
                        ?: loadHome()
                }

            Page.ORDERS -> loadHome()
            // Returns to the order list in the same mode it was showing before.
            Page.ORDER -> showOrders(manageOrders)
        }
    }

    /**
     * Suspending loader for the drawer. The result is dropped if the activity is closing or the
     * sheet has been dismissed, so a slow response never renders into a closed dialog. A failed
     * request only shows a message.
     */
    private suspend fun loadCart(drawer: CartDrawer) {
        GroupShopRepository.cart(this, groupId).onSuccess {
            if (isFinishing || isDestroyed || !drawer.dialog.isShowing) return@onSuccess
            cartCount = it.optInt("cartCount")
            updateCartBadge()
            drawer.render(it)
        }.onFailure { toast(it.message) }
    }

    /**
     * The drawer's version of the cart change. It renders the update response directly, so it uses
     * the response's `cartCount`, `list` and `totalCents` just as a cart fetch would.
     */
    private suspend fun updateCart(
        productId: String,
        quantity: Int,
        drawer: CartDrawer,
    ) {
        GroupShopRepository.updateCart(this, groupId, productId, quantity).onSuccess {
            if (isFinishing || isDestroyed || !drawer.dialog.isShowing) return@onSuccess
            cartCount = it.optInt("cartCount")
            updateCartBadge()
            drawer.render(it)
        }.onFailure { toast(it.message) }
    }

    /**
     * Opens the new order's detail on success. `busy` is cleared after either outcome so the
     * submit button works again.
     */
    private suspend fun submitCheckout(fields: HashMap<String, Any>) {
        GroupShopRepository.createOrder(this, fields).onSuccess {
            toast("自提单已提交")
            showOrder(it.optString("orderId"))
        }.onFailure { toast(it.message) }
        busy = false
    }

    /**
     * `onSale` is the product's current state, so an on-sale product sends status 1 and a delisted
     * one sends 0, matching the `active` check in `productCard`. The home list reloads on success.
     */
    private suspend fun toggleProductSale(id: String?, onSale: Boolean) {
        GroupShopRepository.productStatus(this, id!!, if (onSale) 1 else 0).onSuccess {
            toast(if (onSale) "已下架" else "已上架")
            loadHome()
        }.onFailure { toast(it.message) }
    }

    /**
     * Runs the cover upload first when an image was picked. If the upload returns "", the save
     * stops with a message and `busy` cleared, so the button works again.
     */
    private suspend fun saveProductEditor(
        title: EditText,
        subtitle: EditText,
        categoryField: EditText,
        specField: EditText,
        cents: Int,
        stockCount: Int?,
        product: JSONObject?,
        coverField: EditText,
    ) {
        // An uploaded url takes precedence over the URL typed in the cover field. With no image
        // picked the typed text is used as is.
        val uploadedCover = coverUri?.let { uploadCover(it) }.orEmpty()
        if (coverUri != null && uploadedCover.isBlank()) {
            toast("图片上传失败，请重试")
            busy = false
            return
        }
        val fields = hashMapOf<String, Any?>(
            "groupId" to groupId,
            "title" to title.text.toString().trim(),
            "subtitle" to subtitle.text.toString().trim(),
            "coverUrl" to uploadedCover.ifBlank { coverField.text.toString().trim() },
            "category" to categoryField.text.toString().trim().ifBlank { "精选好物" },
            "specText" to specField.text.toString().trim().ifBlank { "默认规格" },
            "priceCents" to cents,
            "stock" to stockCount,
        )
        // The product id is added only when editing an existing product with a non-blank id; a new
        // product is sent without one.
        product?.optString("productId")?.takeIf { it.isNotBlank() }?.let { fields["productId"] = it }
        GroupShopRepository.saveProduct(this, fields).onSuccess {
            toast("商品已保存")
            // After saving, the product detail opens using the id from the save response.
            showProduct(it.optString("productId"))
        }.onFailure { toast(it.message) }
        busy = false
    }

    /**
     * Bottom-sheet cart holding a scrolling list of rows with steppers and a total-and-checkout
     * footer. `show` must run before `render`, because it assigns the lateinit views that `render`
     * writes to.
     */
    private inner class CartDrawer {
        val dialog = BottomSheetDialog(this@GroupShopActivity)
        private lateinit var list: LinearLayout
        private lateinit var scroll: ScrollView
        private lateinit var footer: LinearLayout
        private lateinit var total: TextView

        /**
         * The list height is capped at the smaller of 360dp and 44% of the screen height. For
         * example, if dp(360f) is 1080 px and the screen is 2000 px high, the cap is 880 px.
         */
        private fun getMaxListHeight(): Int {
            val screenHeight = resources.displayMetrics.heightPixels
            return minOf(dp(360f), (screenHeight * 0.44f).toInt())
        }

        fun show() {
            val root = LinearLayout(this@GroupShopActivity).apply {
                orientation = LinearLayout.VERTICAL
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    val radius = dp(18f).toFloat()
                    // GradientDrawable takes x and y radii for top-left, top-right, bottom-right
                    // and bottom-left in turn, so only the two top corners are rounded.
                    cornerRadii = floatArrayOf(
                        radius,
                        radius,
                        radius,
                        radius,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
            }
            root.addView(View(this@GroupShopActivity).apply {
                background = rounded(Color.parseColor("#E6E7EB"), 2f)
            }, LinearLayout.LayoutParams(dp(36f), dp(4f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dp(8f)
            })
            root.addView(FrameLayout(this@GroupShopActivity).apply {
                addView(text("购物车", 18f, primaryText, true).apply { gravity = Gravity.CENTER },
                    FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply { gravity = Gravity.CENTER })
                addView(text("✕", 18f, secondaryText).apply {
                    gravity = Gravity.CENTER
                    setOnClickListener { dialog.dismiss() }
                }, FrameLayout.LayoutParams(dp(44f), dp(44f)).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    rightMargin = dp(8f)
                })
            }, LinearLayout.LayoutParams(MATCH_PARENT, dp(50f)))
            scroll = ScrollView(this@GroupShopActivity).apply {
                isVerticalScrollBarEnabled = false
                list = LinearLayout(this@GroupShopActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(16f), 0, dp(16f), dp(8f))
                }
                addView(list)
            }
            // The 260dp starting height only frames the loading text; `render` resets it from the
            // data.
            root.addView(scroll, LinearLayout.LayoutParams(MATCH_PARENT, dp(260f)))
            footer = LinearLayout(this@GroupShopActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(16f), dp(8f), dp(16f), dp(12f))
            }
            total = text("合计 ¥0.00", 16f, primaryText, true)
            footer.addView(total, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            footer.addView(
                actionButton("去结算", true) {
                    dialog.dismiss()
                    showCheckout(null, true)
                },
                LinearLayout.LayoutParams(dp(112f), dp(48f))
            )
            root.addView(footer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            // The footer stays hidden until `render` finds at least one item.
            footer.visibility = View.GONE
            list.addView(
                text("正在加载购物车…", 15f, secondaryText).apply {
                    gravity = Gravity.CENTER
                    setPadding(0, dp(56f), 0, dp(56f))
                }
            )
            dialog.setContentView(root)
            // Expands the sheet once it is shown so the whole list and footer are visible instead
            // of a partly collapsed peek.
            dialog.setOnShowListener {
                dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            dialog.show()
            // Loads after `dialog.show()`, because `loadCart` renders only while the dialog is
            // showing.
            load()
        }

        private fun load() {
            lifecycleScope.launch { loadCart(this@CartDrawer) }
        }

        /**
         * Clears and refills the list on each load or update. An empty cart hides the footer and
         * fixes the list at 190dp. Otherwise each row gets an estimated 120dp and the list takes
         * that total, up to `getMaxListHeight`.
         */
        fun render(data: JSONObject) {
            list.removeAllViews()
            val items = data.optJSONArray("list") ?: JSONArray()
            if (items.length() == 0) {
                footer.visibility = View.GONE
                val params = scroll.layoutParams as LinearLayout.LayoutParams
                params.height = dp(190f)
                scroll.layoutParams = params
                list.addView(
                    text("购物车还是空的，去挑选一件好物吧。", 15f, secondaryText)
                        .apply {
                            gravity = Gravity.CENTER
                            setPadding(0, dp(56f), 0, dp(56f))
                        }
                )
                return
            }
            footer.visibility = View.VISIBLE
            val params = scroll.layoutParams as LinearLayout.LayoutParams
            val rows = items.length()
            // For example, 2 rows ask for 240dp and fit under the cap; 5 rows ask for 600dp and
            // are cut to the cap, with the rest scrolled.
            val naturalHeight = dp(120f) * rows
            params.height = minOf(getMaxListHeight(), naturalHeight)
            scroll.layoutParams = params
            for (index in 0 until rows) {
                // Malformed entries are skipped, while the height above still counts them.
                val item = items.optJSONObject(index) ?: continue
                val product = item.optJSONObject("product") ?: continue
                val quantity = item.optInt("quantity", 1)
                list.addView(
                    cartRow(product, quantity),
                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        bottomMargin = dp(8f)
                    }
                )
            }
            // The total comes from the server's `totalCents`, not from summing the rows here.
            total.text = "合计 ¥${money(data.optLong("totalCents"))}"
        }

        /**
         * Shows one cart entry with image, title and spec-and-price line, a quantity stepper and a
         * delete link that sends quantity 0.
         */
        private fun cartRow(product: JSONObject, quantity: Int): View {
            return LinearLayout(this@GroupShopActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                background = rounded(Color.rgb(248, 249, 251), 12f)
                setPadding(dp(10f), dp(10f), dp(10f), dp(10f))
                addView(
                    productImage(product.optString("coverUrl"), 64),
                    LinearLayout.LayoutParams(dp(64f), dp(64f))
                )
                addView(LinearLayout(this@GroupShopActivity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(10f), 0, 0, 0)
                    add(text(product.optString("title"), 15f, primaryText, true).apply {
                        maxLines = 2
                    })
                    add(
                        text(
                            "${product.optString("specText")}  ·  ¥${money(product.optLong("priceCents"))}",
                            12f,
                            secondaryText
                        ),
                        topDp = 4f
                    )
                    add(LinearLayout(this@GroupShopActivity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        addView(
                            cartStep(product, "−", quantity - 1),
                            LinearLayout.LayoutParams(dp(32f), dp(32f))
                        )
                        addView(
                            text("$quantity", 15f).apply {
                                gravity = Gravity.CENTER
                            },
                            LinearLayout.LayoutParams(dp(36f), dp(32f))
                        )
                        addView(
                            cartStep(product, "＋", quantity + 1),
                            LinearLayout.LayoutParams(dp(32f), dp(32f))
                        )
                        addView(
                            text("删除", 12f, secondaryText).apply {
                                gravity = Gravity.CENTER
                                setPadding(dp(12f), 0, dp(4f), 0)
                                setOnClickListener {
                                    update(product.optString("productId"), 0)
                                }
                            },
                            LinearLayout.LayoutParams(
                                WRAP_CONTENT,
                                dp(32f)
                            )
                        )
                    }, topDp = 6f)
                }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            }
        }

        /**
         * Builds a stepper button that sends `target` as the new quantity, so minus at quantity 1
         * sends 0.
         */
        private fun cartStep(
            product: JSONObject,
            label: String,
            target: Int
        ): TextView {
            return text(label, 17f, primaryText).apply {
                gravity = Gravity.CENTER
                background = rounded(Color.WHITE, 6f)
                setOnClickListener {
                    update(product.optString("productId"), target)
                }
            }
        }

        /**
         * Each change runs through the activity's drawer overload of `updateCart`, which
         * re-renders this drawer from the response.
         */
        private fun update(productId: String, quantity: Int) {
            lifecycleScope.launch { updateCart(productId, quantity, this@CartDrawer) }
        }
    }
}
