// Stand-in backend for local runs and tests: the old site's shop (goods detail, cart, addresses,
// order quote and placing, orders, payment ways, refunds and YO coins) that the shop screens call
// through LegacyLiveClient, in memory. Goods, refunds and YO coins come from the site's back office,
// which is not rebuilt: a test adds them to ShopData. No payment provider calls back, so an order
// stays unpaid until a test calls payShopOrder.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShopGoods(val id: String, val name: String, val priceFen: Long, var stock: Int, val specs: List<String> = emptyList()) {
    var sales = 0
}

class CartLine(val recId: String, val owner: User, val goods: ShopGoods, var num: Int, val spec: String, val recType: Int) {
    var checked = true
}

class ShopAddress(val id: String, val owner: User, val consignee: String, val mobile: String, val address: String, var isDefault: Boolean)

class ShopOrder(val id: String, val sn: String, val owner: User, val lines: List<CartLine>, val address: ShopAddress, val addedMs: Long) {
    /** As the order detail reads order_status_to: 1 unpaid, 2 to ship, 3 cancelled, 5 done. */
    var status = 1
    var payCode = ""
    val amountFen: Long get() = lines.sumOf { it.goods.priceFen * it.num }
}

class ShopData {
    val goods = LinkedHashMap<String, ShopGoods>()
    val cart = ArrayList<CartLine>()
    val addresses = ArrayList<ShopAddress>()
    val orders = ArrayList<ShopOrder>()
    /** account -> refund records as the refund list shows them. */
    val refunds = HashMap<String, ArrayList<Map<String, Any?>>>()
    /** account -> YO coins: tb_money, start_time and end_time (seconds), used. */
    val yobi = HashMap<String, ArrayList<MutableMap<String, Any?>>>()
    /** Exchange code -> the coupon it gives (type_name, type_money, bonus_use_con, end_time in seconds), from the back office. */
    val couponCodes = HashMap<String, Map<String, Any?>>()
    /** account -> coupons exchanged, each with used. */
    val coupons = HashMap<String, ArrayList<MutableMap<String, Any?>>>()
    val group = GroupShopData()
    val communities = CommunityData()
    private var next = 1

    fun newId() = (next++).toString()
}

/** One region of the site's region table: provinces under the country "1", then cities and districts. */
class Region(val id: String, val parent: String, val level: Int, val name: String)

/** The site's region table, a few provinces of it. */
val REGIONS = listOf(
    Region("2", "1", 1, "北京市"), Region("3", "1", 1, "浙江省"), Region("4", "1", 1, "广东省"),
    Region("5", "2", 2, "北京市"), Region("6", "3", 2, "杭州市"), Region("7", "3", 2, "宁波市"),
    Region("8", "4", 2, "广州市"), Region("9", "4", 2, "深圳市"),
    Region("10", "5", 3, "东城区"), Region("11", "5", 3, "海淀区"), Region("12", "6", 3, "西湖区"),
    Region("13", "6", 3, "上城区"), Region("14", "7", 3, "海曙区"), Region("15", "8", 3, "天河区"),
    Region("16", "9", 3, "南山区"),
)

internal fun fen(v: Long) = "%d.%02d".format(v / 100, v % 100)

private fun time(ms: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(ms))

/** Test's own call: the payment provider reports the order as paid. */
fun BackendServer.payShopOrder(orderSn: String) = synchronized(store) {
    store.shop.orders.first { it.sn == orderSn || it.id == orderSn }.status = 2
}

private val BackendServer.shop get() = store.shop

fun BackendServer.shopRoutes() {
    groupShopRoutes()
    fun goods(id: String) = shop.goods[id] ?: fail("商品不存在")
    fun myCart(call: Call) = shop.cart.filter { it.owner === call.user }
    fun line(call: Call) = myCart(call).firstOrNull { it.recId == call.string("rec_id") } ?: fail("购物车商品不存在")
    fun order(call: Call) = shop.orders.firstOrNull {
        it.owner === call.user && (it.id == call.string("order_id") || it.sn == call.string("order_sn"))
    } ?: fail("订单不存在")
    /** The lines an order takes: the buy-now line (rec_type 10) or the checked cart lines. */
    fun picked(call: Call) = myCart(call).filter { it.recType == call.int("rec_type") && it.checked }
    fun lineJson(l: CartLine) = mapOf(
        "rec_id" to l.recId, "goods_id" to l.goods.id, "goods_name" to l.goods.name, "goods_attr" to l.spec,
        "goods_number" to l.num, "goods_price" to fen(l.goods.priceFen), "shop_price" to fen(l.goods.priceFen),
    )

    legacy("tbb/goods-detail/index") { call ->
        val g = goods(call.require("goods_id"))
        store.plaza.browseItem(store.plaza.goodsBrowsed, call.user, g)
        mapOf(
            "goods_id" to g.id, "goods_name" to g.name, "shop_price" to fen(g.priceFen), "goods_number" to g.stock.toString(),
            "sales_number" to g.sales, "product_specification" to g.specs.map { mapOf("name" to it) },
        )
    }
    legacy("api/v4/cart/add") { call ->
        val g = goods(call.require("goods_id"))
        val num = call.int("num").coerceAtLeast(1)
        val spec = call.string("spec")
        if (g.specs.isNotEmpty() && spec !in g.specs) fail("请选择规格")
        val recType = call.int("rec_type")
        // Buy now keeps one line only; the cart adds up the same goods and spec.
        if (recType == 10) shop.cart.removeAll { it.owner === call.user && it.recType == 10 }
        val same = shop.cart.firstOrNull { it.owner === call.user && it.goods === g && it.spec == spec && it.recType == recType }
        if ((same?.num ?: 0) + num > g.stock) fail("库存不足")
        if (same != null) same.num += num else shop.cart.add(CartLine(shop.newId(), call.user, g, num, spec, recType))
        null
    }
    legacy("api/v4/cart/goodslistnew") { call -> myCart(call).filter { it.recType == 0 }.map(::lineJson) }
    legacy("api/v4/cart/update") { call ->
        val l = line(call)
        val num = call.int("num")
        if (num < 1) fail("数量不能小于1")
        if (num > l.goods.stock) fail("库存不足")
        l.num = num
        null
    }
    legacy("api/v4/cart/checked") { call -> line(call).checked = call.int("type") == 1; null }
    legacy("api/v4/cart/deletecart") { call ->
        val ids = call.require("rec_id").split(',')
        shop.cart.removeAll { it.owner === call.user && it.recId in ids }
        null
    }

    fun addressJson(a: ShopAddress) = mapOf(
        "address_id" to a.id, "consignee" to a.consignee, "mobile" to a.mobile, "address" to a.address, "is_default" to if (a.isDefault) 1 else 0,
    )
    legacy("api/v4/address") { call -> shop.addresses.filter { it.owner === call.user }.map(::addressJson) }
    legacy("api/v4/address/store") { call ->
        val def = call.string("default") == "1" || shop.addresses.none { it.owner === call.user }
        // The shown address is the picked region's names followed by the street address.
        val region = listOf("province", "city", "district").mapNotNull { key -> REGIONS.firstOrNull { it.id == call.string(key) }?.name }
        if (region.size < 3) fail("请选择所在地区")
        val full = region.joinToString("") + call.require("address")
        if (def) shop.addresses.filter { it.owner === call.user }.forEach { it.isDefault = false }
        val a = ShopAddress(shop.newId(), call.user, call.require("consignee"), call.require("mobile"), full, def)
        shop.addresses.add(a)
        addressJson(a)
    }
    // The regions under one (province, city, district); "1" is the country.
    legacy("api/v4/misc/region") { call ->
        REGIONS.filter { it.parent == call.string("region") }.map { mapOf("id" to it.id, "name" to it.name, "level" to it.level) }
    }
    legacy("api/v4/address/destroy") { call ->
        shop.addresses.removeAll { it.owner === call.user && it.id == call.string("address_id") }
        null
    }

    legacy("api/v4/trade/orderinfo") { call ->
        val lines = picked(call)
        val amount = lines.sumOf { it.goods.priceFen * it.num }
        mapOf(
            "goods_list" to lines.map(::lineJson), "goods_amount" to fen(amount),
            "shipping_fee_formated" to fen(0), "order_amount_formated" to fen(amount),
        )
    }
    legacy("api/v4/trade/done") { call ->
        val address = shop.addresses.firstOrNull { it.owner === call.user && it.id == call.string("address_id") } ?: fail("请选择收货地址")
        val lines = picked(call)
        if (lines.isEmpty()) fail("请选择商品")
        lines.firstOrNull { it.num > it.goods.stock }?.let { fail("${it.goods.name} 库存不足") }
        lines.forEach { it.goods.stock -= it.num; it.goods.sales += it.num }
        shop.cart.removeAll { it in lines }
        val id = shop.newId()
        val order = ShopOrder(id, "2026" + id.padStart(8, '0'), call.user, lines, address, System.currentTimeMillis())
        shop.orders.add(order)
        order.id
    }

    fun orderJson(o: ShopOrder) = mapOf(
        "order_id" to o.id, "order_sn" to o.sn, "order_status_to" to o.status, "add_time" to time(o.addedMs),
        "goods" to o.lines.map(::lineJson), "goods_amount" to fen(o.amountFen), "shipping_fee_formated" to fen(0),
        "order_amount_formated" to fen(o.amountFen), "money_paid_formated" to if (o.status in listOf(2, 5)) fen(o.amountFen) else fen(0),
        "consignee" to o.address.consignee, "mobile" to o.address.mobile, "address" to o.address.address,
    )
    legacy("api/v4/order/list") { call ->
        val size = call.int("size").takeIf { it > 0 } ?: 15
        val page = call.int("page").coerceAtLeast(1)
        val status = call.int("status")
        shop.orders.filter { it.owner === call.user && (status == 0 || it.status == status) }.reversed()
            .drop((page - 1) * size).take(size).map(::orderJson)
    }
    legacy("api/v4/order/detail") { call -> orderJson(order(call)) }
    legacy("api/v4/order/cancel") { call ->
        val o = order(call)
        if (o.status != 1) fail("该订单不能取消")
        o.status = 3
        o.lines.forEach { it.goods.stock += it.num; it.goods.sales -= it.num }
        null
    }
    legacy("api/v4/order/confirm") { call ->
        val o = order(call)
        if (o.status != 2) fail("该订单不能确认收货")
        o.status = 5
        null
    }
    legacy("api/v4/order/delete") { call ->
        val o = order(call)
        if (o.status !in listOf(3, 5)) fail("该订单不能删除")
        shop.orders.remove(o)
        null
    }
    legacy("api/v4/payment/list") { _ -> listOf(mapOf("pay_name" to "微信支付", "pay_code" to "wxpay"), mapOf("pay_name" to "支付宝", "pay_code" to "alipay")) }
    legacy("api/v4/payment/wxapp_change_app_payment") { call ->
        val o = shop.orders.firstOrNull { it.owner === call.user && (it.sn == call.string("order_sn") || it.id == call.string("order_sn")) } ?: fail("订单不存在")
        if (o.status != 1) fail("该订单不是待付款状态")
        o.payCode = call.require("pay_code")
        // The WeChat Pay fields are random hex or fixed numbers, and the Alipay order string has
        // no sign. The app therefore gets a pay request that the WeChat Pay or Alipay SDK would
        // not accept as a real payment. Whatever pay_code is given, the order stays at status 1
        // until payShopOrder is called.
        if (o.payCode.contains("wx")) mapOf(
            "appid" to "wx" + BackendStore.randomHex(8), "partnerid" to "1900000109", "prepayid" to "wx" + o.sn,
            "package" to "Sign=WXPay", "noncestr" to BackendStore.randomHex(8), "timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "sign" to BackendStore.randomHex(16),
        ) else "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=${o.sn}&total_amount=${fen(o.amountFen)}"
    }

    legacy("api/v4/refound") { call ->
        val size = call.int("size").takeIf { it > 0 } ?: 15
        shop.refunds[call.user.account].orEmpty().drop((call.int("page").coerceAtLeast(1) - 1) * size).take(size)
    }
    /** 1 unused (started, not ended, not used), 0 not yet started, -1 ended or used. */
    fun yobiState(y: Map<String, Any?>): Int {
        val now = System.currentTimeMillis() / 1000
        return when {
            y["used"] == true || (y["end_time"] as Long) <= now -> -1
            (y["start_time"] as Long) > now -> 0
            else -> 1
        }
    }
    fun myYobi(call: Call) = shop.yobi[call.user.account].orEmpty()
    legacy("api/v4/user/my-yb") { call -> myYobi(call).filter { yobiState(it) == call.int("tb_state") } }
    legacy("api/v4/user/my-yb-count") { call ->
        val states = myYobi(call).map(::yobiState)
        mapOf("tb" to mapOf("unused" to states.count { it == 1 }, "inactive" to states.count { it == 0 }, "expired" to states.count { it == -1 }))
    }
    // Coupons: type 1 usable (not used, not ended), 2 used or ended; a code gives its coupon once.
    legacy("api/v4/coupon/bonus") { call ->
        val now = System.currentTimeMillis() / 1000
        val usable = { c: Map<String, Any?> -> c["used"] != true && (c["end_time"] as Long) > now }
        val mine = shop.coupons[call.user.account].orEmpty().filter { usable(it) == (call.int("type") == 1) }
        mapOf("bonus" to mine.map { it + ("bonus_use_time" to "有效期至 " + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date((it["end_time"] as Long) * 1000))) })
    }
    legacy("api/v4/coupon/exchange-coupon") { call ->
        val coupon = shop.couponCodes.remove(call.require("coupon")) ?: fail("兑换码无效")
        shop.coupons.getOrPut(call.user.account) { ArrayList() }.add(HashMap(coupon).apply { put("used", false) })
        null
    }
}

/** A group shop's product (app/user/group/shop/...); status 0 on sale, 1 taken off. */
class GroupProduct(val id: String, val groupId: String) {
    var title = ""
    var subtitle = ""
    var coverUrl = ""
    var category = ""
    var specText = ""
    var priceCents = 0L
    var stock = 0
    var status = 0
}

class GroupShopItem(val product: GroupProduct, var quantity: Int)

/** status 0 placed, 1 ready for pick-up, 2 picked up, 3 cancelled. */
class GroupShopOrder(val id: String, val groupId: String, val buyer: User, val items: List<GroupShopItem>, val phone: String, val createdAtMs: Long) {
    var status = 0
    var readyAtMs = 0L
    var completedAtMs = 0L
    val pickupCode = id.takeLast(4).padStart(4, '0')
}

class GroupShopData {
    val products = LinkedHashMap<String, GroupProduct>()
    /** "groupId/account" -> the cart's items. */
    val carts = HashMap<String, ArrayList<GroupShopItem>>()
    val orders = LinkedHashMap<String, GroupShopOrder>()
    private var next = 1

    fun newId() = "${System.currentTimeMillis()}${next++}"
}

/** A body field, or on a GET the query's. */
private fun Call.param(name: String) = string(name).ifEmpty { query(name) }
private fun Call.need(name: String) = param(name).ifEmpty { fail("缺少参数 $name") }

private val BackendServer.data get() = store.shop.group

private fun BackendServer.groupShopRoutes() {
    fun member(call: Call, groupId: String) = ImServerGroups.roleLevel(groupId, call.user.account).also { if (it == 0) fail("你不在该群中") }
    fun manager(call: Call, groupId: String) = member(call, groupId) >= ImServer.ROLE_ADMIN
    fun product(id: String) = data.products[id] ?: fail("商品不存在")
    fun productJson(p: GroupProduct) = mapOf(
        "productId" to p.id, "title" to p.title, "subtitle" to p.subtitle, "coverUrl" to p.coverUrl, "category" to p.category,
        "specText" to p.specText, "priceCents" to p.priceCents, "stock" to p.stock, "status" to p.status,
    )
    fun cart(call: Call, groupId: String) = data.carts.getOrPut("$groupId/${call.user.account}") { ArrayList() }
    fun cartJson(call: Call, groupId: String) = cart(call, groupId).let { items ->
        mapOf(
            "cartCount" to items.sumOf { it.quantity }, "totalCents" to items.sumOf { it.product.priceCents * it.quantity },
            "list" to items.map { mapOf("product" to productJson(it.product), "quantity" to it.quantity) },
        )
    }
    fun storeInfo(call: Call, groupId: String) = mapOf(
        "canManage" to manager(call, groupId), "storeName" to "",
        "pickupAddress" to "", "cartCount" to cart(call, groupId).sumOf { it.quantity },
    )

    api("GET", "app/user/group/shop/products") { call ->
        val groupId = call.need("groupId")
        val manage = call.param("manage") == "1" && manager(call, groupId)
        val q = call.param("q")
        val all = data.products.values.filter { it.groupId == groupId && (manage || it.status == 0) }
        storeInfo(call, groupId) + mapOf(
            "categories" to all.map { it.category }.filter { it.isNotBlank() }.distinct(),
            "list" to all.filter { (q.isEmpty() || q in it.title) && (call.param("category").let { c -> c.isEmpty() || c == it.category }) }
                .reversed().map(::productJson),
        )
    }
    api("GET", "app/user/group/shop/product") { call ->
        val p = product(call.need("productId"))
        if (p.status != 0 && !manager(call, p.groupId)) fail("商品已下架")
        storeInfo(call, p.groupId) + productJson(p)
    }
    api("POST", "app/user/group/shop/product") { call ->
        val p = call.string("productId").let { if (it.isEmpty()) GroupProduct(data.newId(), call.need("groupId")) else product(it) }
        if (!manager(call, p.groupId)) fail("仅群主或管理员可以管理商品")
        if (call.body.containsKey("title")) p.title = call.need("title")
        if (call.body.containsKey("priceCents")) p.priceCents = call.string("priceCents").toLong().also { if (it <= 0) fail("请填写正确的商品价格") }
        if (call.body.containsKey("stock")) p.stock = call.int("stock").also { if (it < 0) fail("请填写正确的库存数量") }
        if (call.body.containsKey("status")) p.status = call.int("status")
        for ((key, set) in listOf<Pair<String, (String) -> Unit>>("subtitle" to { p.subtitle = it }, "coverUrl" to { p.coverUrl = it },
            "category" to { p.category = it }, "specText" to { p.specText = it })) if (call.body.containsKey(key)) set(call.string(key))
        if (p.title.isEmpty()) fail("请填写商品名称")
        data.products[p.id] = p
        productJson(p)
    }
    api("POST", "app/user/group/shop/product/status") { call ->
        val p = product(call.need("productId"))
        if (!manager(call, p.groupId)) fail("仅群主或管理员可以管理商品")
        p.status = call.int("status")
        productJson(p)
    }
    api("GET", "app/user/group/shop/cart") { call -> call.need("groupId").let { member(call, it); cartJson(call, it) } }
    fun setQuantity(call: Call, quantity: (Int) -> Int): Any {
        val groupId = call.need("groupId")
        member(call, groupId)
        val p = product(call.need("productId"))
        if (p.groupId != groupId || p.status != 0) fail("商品已下架")
        val items = cart(call, groupId)
        val item = items.firstOrNull { it.product === p }
        val wanted = quantity(item?.quantity ?: 0)
        if (wanted > p.stock) fail("库存不足")
        if (item == null) { if (wanted > 0) items.add(GroupShopItem(p, wanted)) } else if (wanted > 0) item.quantity = wanted else items.remove(item)
        return cartJson(call, groupId)
    }
    api("POST", "app/user/group/shop/cart/add") { call -> setQuantity(call) { it + 1 } }
    api("POST", "app/user/group/shop/cart/update") { call -> setQuantity(call) { call.int("quantity") } }
    api("POST", "app/user/group/shop/order") { call ->
        val groupId = call.need("groupId")
        member(call, groupId)
        val items = if (call.bool("fromCart")) cart(call, groupId).map { GroupShopItem(it.product, it.quantity) }
        else listOf(GroupShopItem(product(call.need("productId")), call.int("quantity").coerceAtLeast(1)))
        if (items.isEmpty()) fail("购物车是空的")
        items.firstOrNull { it.product.status != 0 || it.product.groupId != groupId }?.let { fail("${it.product.title} 已下架") }
        items.firstOrNull { it.quantity > it.product.stock }?.let { fail("${it.product.title} 库存不足") }
        items.forEach { it.product.stock -= it.quantity }
        if (call.bool("fromCart")) cart(call, groupId).clear()
        val order = GroupShopOrder(data.newId(), groupId, call.user, items, call.string("phone"), System.currentTimeMillis())
        data.orders[order.id] = order
        mapOf("orderId" to order.id)
    }
    fun statusText(o: GroupShopOrder) = listOf("待备货", "待自提", "已完成", "已取消")[o.status]
    fun orderJson(call: Call, o: GroupShopOrder) = mapOf(
        "orderId" to o.id, "status" to o.status, "statusText" to statusText(o), "buyerName" to o.buyer.username, "phone" to o.phone,
        "items" to o.items.map { productJson(it.product) + mapOf("quantity" to it.quantity) },
        "totalCents" to o.items.sumOf { it.product.priceCents * it.quantity }, "pickupAddress" to "", "pickupCode" to o.pickupCode,
        "paymentText" to "到店付款", "createdAtMs" to o.createdAtMs, "readyAtMs" to o.readyAtMs, "completedAtMs" to o.completedAtMs,
        "canManage" to manager(call, o.groupId),
    )
    api("GET", "app/user/group/shop/orders") { call ->
        val groupId = call.need("groupId")
        val manage = call.param("manage") == "1" && manager(call, groupId)
        mapOf("list" to data.orders.values.filter { it.groupId == groupId && (manage || it.buyer === call.user) }.reversed().map { orderJson(call, it) })
    }
    fun order(call: Call) = (data.orders[call.need("orderId")] ?: fail("订单不存在"))
        .also { if (it.buyer !== call.user && !manager(call, it.groupId)) fail("订单不存在") }
    api("GET", "app/user/group/shop/order") { call -> orderJson(call, order(call)) }
    api("POST", "app/user/group/shop/order/status") { call ->
        val o = order(call)
        val action = call.need("action")
        if (action != "cancel" && !manager(call, o.groupId)) fail("仅群主或管理员可以处理订单")
        when {
            action == "ready" && o.status == 0 -> { o.status = 1; o.readyAtMs = System.currentTimeMillis() }
            action == "complete" && o.status <= 1 -> { o.status = 2; o.completedAtMs = System.currentTimeMillis() }
            action == "cancel" && o.status <= 1 -> { o.status = 3; o.items.forEach { it.product.stock += it.quantity } }
            else -> fail("订单状态已变化，请刷新")
        }
        orderJson(call, o)
    }
}
