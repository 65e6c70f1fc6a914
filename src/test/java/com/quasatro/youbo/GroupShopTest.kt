/*
 * Exercises the group shop screen end to end against the in-process backend. The owner publishes
 * or edits products, and members order them for pick-up, cancel orders and use the cart drawer.
 * One GroupShopActivity switches between home, manage mode, product and order pages, so each test
 * taps through it and then polls server.store.shop.group for products, orders and carts. Stock is
 * the shared rule: ordering takes one unit, cancelling returns it, and the cart refuses quantities
 * above it. Seeded products are written under the server.store lock, the same monitor waitUntil
 * holds while it checks.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupShopTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var owner: User
    private lateinit var member: User
    private var gid = ""

    @Before
    fun setUp() {
        teaGroup().let { (o, m, g) -> owner = o; member = m; gid = g }
    }

    /**
     * Signs the user in before building the shop, so the same screen opens as either owner or
     * member.
     */
    private fun open(user: User): GroupShopActivity {
        signIn(user)
        return Robolectric.buildActivity(GroupShopActivity::class.java,
            Intent(app, GroupShopActivity::class.java).putExtra("group_id", gid).putExtra("group_name", "茶友")).setup().get()
    }

    private fun waitUntil(what: String, done: () -> Boolean) = com.quasatro.youbo.waitUntil(what) { synchronized(server.store) { done() } }


    /**
     * Fills the EditText whose hint exactly equals the given text, and first throws if none
     * matches.
     */
    private fun Activity.type(hint: String, value: String) =
        texts(window.decorView).filterIsInstance<EditText>().first { it.hint == hint }.setText(value)

    @Test
    fun ownerPublishesAProductAndAMemberOrdersItForPickUp() {
        val shop = open(owner)
        waitUntil("owner home") { shop.shows("商品管理") }
        shop.tap("商品管理")
        waitUntil("manage mode") { shop.shows("＋ 发布商品") }
        shop.tap("＋ 发布商品")
        // A URL is given so the product has an image without going through the picker.
        shop.type("商品图片 URL（也可选择图片）", "http://127.0.0.1/tea.jpg")
        shop.type("商品名称（必填）", "明前龙井")
        shop.type("售价（元）", "12.5")
        shop.type("库存数量", "3")
        shop.tap("保存商品")
        waitUntil("product saved") { server.store.shop.group.products.values.any { it.title == "明前龙井" } }
        val product = server.store.shop.group.products.values.single()
        // A price of "12.5" yuan is stored as 1250 cents.
        assertEquals(1250L, product.priceCents)

        val buyer = open(member)
        waitUntil("member home") { buyer.shows("明前龙井") }
        buyer.tap("明前龙井")
        waitUntil("product page") { buyer.shows("库存状态") }
        buyer.tap("立即购买")
        buyer.tap("提交自提订单")
        waitUntil("order") { server.store.shop.group.orders.isNotEmpty() }
        val order = server.store.shop.group.orders.values.single()
        assertEquals(member.account, order.buyer.account)
        // One pick-up order takes one unit from the stock of 3.
        assertEquals(2, product.stock)
        waitUntil("order page") { buyer.shows("待备货") }
    }

    @Test
    fun aMemberCannotManageAndCancellingReturnsTheStock() {
        val shop = open(owner)
        waitUntil("owner home") { shop.shows("商品管理") }
        shop.tap("商品管理")
        waitUntil("manage mode") { shop.shows("＋ 发布商品") }
        shop.tap("＋ 发布商品")
        shop.type("商品图片 URL（也可选择图片）", "http://127.0.0.1/cup.jpg")
        shop.type("商品名称（必填）", "茶杯")
        shop.type("售价（元）", "8")
        shop.type("库存数量", "1")
        shop.tap("保存商品")
        waitUntil("product saved") { server.store.shop.group.products.isNotEmpty() }
        val product = server.store.shop.group.products.values.single()

        val buyer = open(member)
        waitUntil("member home") { buyer.shows("茶杯") }
        // A member's home has no publish entry.
        assertEquals(false, buyer.shows("＋ 发布商品"))
        buyer.tap("茶杯")
        waitUntil("product page") { buyer.shows("库存状态") }
        buyer.tap("立即购买")
        buyer.tap("提交自提订单")
        waitUntil("order page") { buyer.shows("取消订单") }
        // Ordering the only unit leaves stock at 0.
        assertEquals(0, product.stock)
        buyer.tap("取消订单")
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Cancelling goes through the confirm dialog's positive button.
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Status 3 is a cancelled order, and its unit goes back to stock.
        waitUntil("cancelled") { server.store.shop.group.orders.values.single().status == 3 }
        assertEquals(1, product.stock)
    }

    @Test
    fun anEditedProductKeepsItsPriceOnADeviceThatWritesDecimalCommas() {
        val locale = java.util.Locale.getDefault()
        // Under Locale.GERMANY, decimals written with the default locale use a comma, so 12.50
        // would read "12,50". The edit must still save the price back as 1250 cents.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            // Only the name is changed, so the price field keeps whatever the form filled in.
            val product = com.quasatro.youbo.backend.GroupProduct("p1", gid).apply { title = "茶饼"; priceCents = 1250; stock = 2 }
            synchronized(server.store) { server.store.shop.group.products[product.id] = product }
            val shop = open(owner)
            waitUntil("owner home") { shop.shows("商品管理") }
            shop.tap("商品管理")
            waitUntil("manage mode") { shop.shows("编辑") }
            shop.tap("编辑")
            shop.type("商品名称（必填）", "普洱茶饼")
            shop.tap("保存商品")
            waitUntil("saved") { product.title == "普洱茶饼" }
            assertEquals(1250L, product.priceCents)
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun theCartDrawerRefusesMoreThanTheStockAndEmpties() {
        synchronized(server.store) {
            val data = server.store.shop.group
            // One unit at 900 cents, so the drawer total reads ¥9.00 and a second unit must be
            // refused.
            data.products["p1"] = com.quasatro.youbo.backend.GroupProduct("p1", gid).apply { title = "茶饼"; priceCents = 900; stock = 1 }
        }
        val buyer = open(member)
        waitUntil("member home") { buyer.shows("茶饼") }
        buyer.tap("茶饼")
        waitUntil("product page") { buyer.shows("库存状态") }
        buyer.tap("加入购物车")
        val found = ArrayList<View>()
        // findViewsWithText appends to the list, so the list is cleared on each poll. The cart
        // button is found by its content description, which carries the item count.
        waitUntil("badge") {
            found.clear()
            buyer.window.decorView.findViewsWithText(found, "购物车，1 件", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            found.isNotEmpty()
        }
        found.single().performClick()
        val drawer = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil("drawer") { texts(drawer).any { it.text.toString() == "合计 ¥9.00" } }
        texts(drawer).first { it.text.toString() == "＋" }.performClick()
        waitUntil("refused") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "库存不足" }
        // The only cart still holds one line, with quantity 1.
        assertEquals(1, server.store.shop.group.carts.values.single().single().quantity)
        texts(drawer).first { it.text.toString() == "删除" }.performClick()
        waitUntil("emptied") { texts(drawer).any { it.text.toString() == "购物车还是空的，去挑选一件好物吧。" } }
        // Deleting the last line leaves the cart entry in place with no lines.
        assertEquals(0, server.store.shop.group.carts.values.single().size)
        // The header's ‹ on the product page goes back to the shop's home, not out of the shop.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        buyer.tap("‹")
        waitUntil("home") { !buyer.shows("库存状态") }
        assertEquals(false, buyer.isFinishing)
    }
}
