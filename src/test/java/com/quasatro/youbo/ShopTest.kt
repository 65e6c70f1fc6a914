/*
 * Drives the shop screens (goods detail, cart, order confirmation, order list and detail, refunds,
 * yo-coins) under Robolectric against the shared in-process BackendServer. Each test checks both
 * what the screens show and what the server's store holds. signIn runs before each test: it resets
 * the server, signs in one buyer and stocks one goods item, g1. Screens are built by hand with
 * open() from the intents earlier screens tried to start. Conditions that depend on the server are
 * polled with waitUntil.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.CartLine
import com.quasatro.youbo.backend.ShopAddress
import com.quasatro.youbo.backend.ShopGoods
import com.quasatro.youbo.backend.ShopOrder
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.payShopOrder
import com.quasatro.youbo.legacy.LegacyLiveClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set afresh by signIn before every test, after the server reset, so no test sees another's
     * user, goods or orders.
     */
    private lateinit var server: BackendServer
    private lateinit var me: User
    private lateinit var tea: ShopGoods

    @Before
    fun signIn() {
        server = BackendServer.shared()
        server.reset()
        LegacyLiveClient.invalidateAccess()
        synchronized(server.store) {
            me = server.store.createUser("13800001111", "买家", "", 1)
            // Qualified with the package because this test method is itself named signIn.
            com.quasatro.youbo.signIn(me)
            // The screens show this price as "50.00" for one item and "100.00" for two. The last
            // argument is the stock the tests check: 3 becomes 2 after buying one and 5 after a
            // cancelled order of two.
            tea = ShopGoods("g1", "龙井茶", 5000, 3)
            server.store.shop.goods[tea.id] = tea
        }
    }

    /**
     * setClass overwrites the intent's component, so callers can pass a bare Intent that only
     * carries extras, or an intent another activity tried to start. setup() takes the activity
     * through create, start and resume.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /**
     * Evaluates the condition while holding the store's monitor, so each poll reads the store
     * under the same lock the test's own writes use.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = com.quasatro.youbo.waitUntil(what) { synchronized(server.store) { done() } }

    /**
     * Substring match over every text view that texts collects from the window's view tree.
     */
    private fun Activity.shows(text: String) = texts(window.decorView).any { it.text.contains(text) }

    /**
     * Null when no toast has been shown or its view has no toast_text view.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /**
     * The id and SN come from the status: order() gives o1/SN001 and order(2) gives o2/SN002, so
     * each status can be used once per test. Every call also adds another default address. The
     * order's one line holds two of the tea.
     */
    private fun order(status: Int = 1): ShopOrder = synchronized(server.store) {
        val a = ShopAddress("a1", me, "张三", "13800001111", "杭州西湖区1号", true).also { server.store.shop.addresses.add(it) }
        ShopOrder("o" + status, "SN00$status", me, listOf(CartLine("r1", me, tea, 2, "", 0)), a, 0L)
            .also { it.status = status; server.store.shop.orders.add(it) }
    }

    @Test
    fun goodsGoIntoTheCartAndBuyNowPlacesAnOrder() {
        val detail = open(ShopGoodsDetailActivity::class.java, Intent().putExtra("goods_id", "g1"))
        waitUntil("goods detail") { detail.shows("龙井茶") }
        detail.tap("加入购物车")
        // Adding to the cart creates a cart line with quantity 1 owned by the buyer.
        waitUntil("cart line") { server.store.shop.cart.any { it.owner === me && it.num == 1 } }

        val cart = open(ShopCartActivity::class.java)
        waitUntil("cart list") { cart.shows("龙井茶") }
        cart.tap("＋")
        // recType 0 marks the cart line; buying now adds a line with a different recType, checked
        // at the end.
        waitUntil("cart count") { server.store.shop.cart.single { it.recType == 0 }.num == 2 }

        // An address must exist before buying now, or the order page shows the address prompt
        // instead, as the next test does.
        synchronized(server.store) { server.store.shop.addresses.add(ShopAddress("a1", me, "张三", "138", "杭州", true)) }
        detail.tap("立即购买")
        waitUntil("order page") { shadowOf(detail).peekNextStartedActivity() != null }
        // Robolectric records started activities without launching them, so the order page is
        // built from the intent the detail screen tried to start.
        val commit = open(CommitOrderActivity::class.java, shadowOf(detail).nextStartedActivity)
        waitUntil("quote") { commit.shows("50.00") }
        commit.tap("提交订单")
        waitUntil("order") { server.store.shop.orders.isNotEmpty() }
        val placed = server.store.shop.orders.single()
        // Only the buy-now line of quantity 1 was ordered, so stock drops from 3 to 2.
        assertEquals(listOf(1), placed.lines.map { it.num })
        assertEquals(2, tea.stock)
        // The cart line stays for a later checkout; the buy-now line was used up.
        assertEquals(listOf(0), server.store.shop.cart.map { it.recType })
        waitUntil("pay ways") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun aNewBuyerAddsAnAddressFromTheOrderPageAndOrders() {
        val detail = open(ShopGoodsDetailActivity::class.java, Intent().putExtra("goods_id", "g1"))
        waitUntil("goods detail") { detail.shows("龙井茶") }
        detail.tap("立即购买")
        waitUntil("order page") { shadowOf(detail).peekNextStartedActivity() != null }
        val commit = open(CommitOrderActivity::class.java, shadowOf(detail).nextStartedActivity)
        // With no saved address, the order page shows a prompt row that opens the address editor.
        waitUntil("no address") { commit.shows("请选择收货地址 ›") }
        commit.tap("请选择收货地址 ›")
        val editor = ShadowDialog.getLatestDialog().window!!.decorView
        fun type(hint: String, value: String) = texts(editor).first { it.hint == hint }.setText(value)
        type("收货人", "李四"); type("手机号码", "13900001111"); type("详细地址（街道、门牌号）", "文三路1号")
        // Each level of the region picker opens a new dialog, so the latest dialog is fetched
        // again for every name. Each name is waited for because the list fills in asynchronously.
        texts(editor).first { it.text.toString() == "所在地区：请选择 ›" }.performClick()
        for (name in listOf("浙江省", "杭州市", "西湖区")) {
            val picker = ShadowDialog.getLatestDialog().window!!.decorView
            waitUntil(name) { texts(picker).any { it.text.toString() == name } }
            texts(picker).first { it.text.toString() == name }.performClick()
        }
        waitUntil("region shown") { texts(editor).any { it.text.toString() == "所在地区：浙江省 杭州市 西湖区" } }
        texts(editor).first { it.text.toString() == "保存" }.performClick()
        waitUntil("saved") { server.store.shop.addresses.any { it.owner === me } }
        // The stored address joins province, city, district and street with no spaces, while the
        // editor shows the region names separated by spaces.
        assertEquals("浙江省杭州市西湖区文三路1号", server.store.shop.addresses.single().address)
        waitUntil("address chosen") { commit.shows("李四  13900001111\n浙江省杭州市西湖区文三路1号 ›") }
        commit.tap("提交订单")
        waitUntil("order") { server.store.shop.orders.isNotEmpty() }
        assertEquals("李四", server.store.shop.orders.single().address.consignee)
    }

    @Test
    fun orderListShowsTheOrdersAndOpensOne() {
        order()
        val list = open(WalletOrdersActivity::class.java)
        waitUntil("orders") { list.shows("SN001") }
        // 100.00 is two items at 50.00.
        assertTrue(list.shows("龙井茶 ×2") && list.shows("100.00") && list.shows("钱包订单"))
        list.tap("订单号 SN001")
        waitUntil("detail page") { shadowOf(list).peekNextStartedActivity() != null }
        // The list hands the order's id, not its SN, to the detail page as the order_id extra.
        assertEquals("o1", shadowOf(list).nextStartedActivity.getStringExtra("order_id"))
    }

    @Test
    fun unpaidOrderCanBeCancelledAndPaidOnlyByTheProvider() {
        val o = order()
        val page = open(ShopOrderDetailActivity::class.java, Intent().putExtra("order_id", o.id))
        waitUntil("detail") { page.shows("未付款") }
        // Remembered so the wait below only accepts a dialog opened by the pay tap.
        val before = ShadowDialog.getLatestDialog()
        page.tap("去付款")
        waitUntil("pay ways") { ShadowDialog.getLatestDialog().let { it != null && it !== before } }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        waitUntil("prepay") { o.payCode == "wxpay" }
        waitUntil("no WeChat") { lastToast() == "未安装微信或支付参数异常" }
        assertEquals(1, o.status)

        page.tap("取消订单")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("cancelled") { o.status == 3 }
        waitUntil("shown cancelled") { page.shows("已取消") }
        // Cancelling puts the two ordered items back: 3 + 2 = 5.
        assertEquals(5, tea.stock)

        // payShopOrder marks the order paid on the server, so its detail page shows the
        // awaiting-shipment state.
        val paid = order(2).also { server.payShopOrder(it.sn) }
        val other = open(ShopOrderDetailActivity::class.java, Intent().putExtra("order_id", paid.id))
        waitUntil("paid detail") { other.shows("待发货") }
    }

    @Test
    fun aCancelledOrderNoLongerOffersPayOrCancel() {
        val page = open(ShopOrderDetailActivity::class.java, Intent().putExtra("order_id", order().id))
        waitUntil("detail") { page.shows("未付款") }
        page.tap("取消订单")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("shown cancelled") { page.shows("已取消") }
        // isShown is checked because the pay and cancel buttons may stay in the view tree while
        // hidden.
        assertTrue(texts(page.window.decorView).none { it.isShown && it.text.toString() in setOf("去付款", "取消订单") })
    }

    @Test
    fun refundRecordsListAndOpenTheirPage() {
        synchronized(server.store) {
            // Refund records are stored per account as plain maps; the screen's row and the refund
            // page's url are built from them.
            server.store.shop.refunds[me.account] = arrayListOf(
                mapOf("ret_id" to "77", "return_sn" to "R001", "goods_name" to "龙井茶", "reimburse_status" to "退款中", "should_return" to "50.00")
            )
        }
        val more = open(MoreServicesActivity::class.java)
        more.tap("售后")
        val page = open(RefundOrderActivity::class.java, shadowOf(more).nextStartedActivity)
        val rv = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRefund)
        waitUntil("refunds") { rv.adapter!!.itemCount == 1 }
        // Robolectric does not lay out the RecyclerView on its own, so it has no child rows to
        // read or click until it is measured and laid out.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        assertTrue(page.shows("退款单号：R001") && page.shows("退款中"))
        rv.getChildAt(0).performClick()
        waitUntil("refund page") { shadowOf(page).peekNextStartedActivity() != null }
        // The refund page's url carries the record's ret_id.
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra("url")!!.contains("ret_id=77"))
    }

    @Test
    fun yoCoinsAreSortedByTheirValidity() {
        // Coin times are in seconds. The three coins are: valid now and unused, starting a day
        // from now, and valid now but already used.
        val now = System.currentTimeMillis() / 1000
        synchronized(server.store) {
            server.store.shop.yobi[me.account] = arrayListOf(
                mutableMapOf("tb_money" to "5.00", "start_time" to now - 10, "end_time" to now + 86_400, "used" to false),
                mutableMapOf("tb_money" to "8.00", "start_time" to now + 86_400, "end_time" to now + 2 * 86_400, "used" to false),
                mutableMapOf("tb_money" to "9.00", "start_time" to now - 20, "end_time" to now + 86_400, "used" to true),
            )
        }
        val page = open(YobiActivity::class.java)
        // The used coin is counted under the third tab, not the first.
        waitUntil("counts") { page.shows("未使用(1)") && page.shows("未生效(1)") && page.shows("已失效(1)") }
        val rv = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvYobi)
        waitUntil("unused coins") { rv.adapter!!.itemCount == 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        assertTrue(page.shows("¥5.00"))
        // After switching tabs the list is laid out again so its rows reflect the new data.
        page.findViewById<View>(R.id.tvYobiTab1).performClick()
        waitUntil("inactive tab") { rv.adapter!!.itemCount == 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        assertTrue(page.shows("¥8.00") && !page.shows("¥5.00"))
    }

    @Test
    fun cartRefusesMoreThanTheStock() {
        // The line already holds 3, all of the goods' stock, so the server refuses the increase.
        synchronized(server.store) { server.store.shop.cart.add(CartLine("r9", me, tea, 3, "", 0)) }
        val cart = open(ShopCartActivity::class.java)
        waitUntil("cart list") { cart.shows("龙井茶") }
        cart.tap("＋")
        waitUntil("refused") { lastToast() == "操作失败，请稍后再试" }
        assertEquals(3, server.store.shop.cart.single().num)
        cart.tap("删除")
        waitUntil("deleted") { server.store.shop.cart.isEmpty() }
        waitUntil("empty cart") { cart.shows("购物车是空的") }
    }
}
