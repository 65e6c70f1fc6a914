/*
 * Tests the gift orders screen, reached from the wallet overview's gift card, using users,
 * recharges and gifts set up through WalletTestBase. The first test fills the received tab, the
 * sent tab and the statistics tab. The second claims a received gift with a thanks note from its
 * detail page and checks the order and the recipient's stars on the server. Rows are read from the
 * laid-out list, and asynchronous loading is awaited with waitUntil.
 */
package com.quasatro.youbo.ui.gift

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.view.GiftPieChartView
import com.quasatro.youbo.ui.wallet.DkBeanWalletActivity
import com.quasatro.youbo.ui.wallet.WalletTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GiftOrdersActivityTest : WalletTestBase() {

    private fun GiftOrdersActivity.rows(): List<String> {
        val rv = findViewById<RecyclerView>(R.id.rvGiftOrders)
        // The tall layout lets every row be attached as a child view, so childCount counts all
        // orders rather than only those a screen-sized list would show.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 10_000)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            listOf(R.id.tvGiftOrderName, R.id.tvGiftOrderPeer, R.id.tvGiftOrderPrice, R.id.tvGiftOrderStatus)
                .joinToString(" | ") { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /** Received and sent gifts from the wallet's gift card, then the month's statistics. */
    @Test
    fun giftOrdersListBothDirectionsAndTheMonthStatistics() {
        val hong = user("13800000002", "小红")
        val gang = user("13800000003", "小刚")
        recharged(hong, 2)
        recharged(gang, 2)
        recharged(me, 1)
        // Three gifts reach me: one claimed from 小红 and two unclaimed. One more goes from me to
        // 小红, which only the sent tab lists.
        giftClaimed(hong, me, 3)
        synchronized(backend.store) {
            wallet.sendGift(hong, me, 1, autoClaim = false)
            wallet.sendGift(gang, me, 2, autoClaim = false)
            wallet.sendGift(me, hong, 1, autoClaim = false)
        }

        val overview = Robolectric.buildActivity(DkBeanWalletActivity::class.java).setup().get()
        overview.findViewById<View>(R.id.cardMyGifts).performClick()
        val screen = Robolectric.buildActivity(GiftOrdersActivity::class.java, shadowOf(overview).nextStartedActivity)
            .setup().get()
        waitUntil { screen.rows().size == 3 }
        // Received tab rows: 小刚's 棒棒糖 at 5.00, 小红's 玫瑰 at 1.00, both awaiting claim, then 小红's
        // claimed 蛋糕 at 10.00.
        assertEquals(
            listOf(
                "棒棒糖 | 谁送的：小刚 | 5.00 有币 | 待签收",
                "玫瑰 | 谁送的：小红 | 1.00 有币 | 待签收",
                "蛋糕 | 谁送的：小红 | 10.00 有币 | 已领取",
            ),
            screen.rows(),
        )

        val tabs = screen.findViewById<TabLayout>(R.id.tabGiftOrders)
        // Tab 1 lists sent gifts and names the recipient rather than the sender.
        tabs.getTabAt(1)!!.select()
        waitUntil { screen.rows().size == 1 }
        assertEquals("玫瑰 | 送给谁：小红 | 1.00 有币 | 待签收", screen.rows().single())

        tabs.getTabAt(2)!!.select()
        val total = screen.findViewById<TextView>(R.id.tvGiftAnalyticsTotal)
        waitUntil { total.text.isNotEmpty() }
        // 16.00 is the value of all three received gifts: 10.00 + 5.00 + 1.00.
        assertEquals(true, total.text.endsWith("合计收到礼物价值：16.00 有币"))
        assertEquals(3, screen.findViewById<GiftPieChartView>(R.id.chartGiftPie).slices.size)
        val top = screen.findViewById<ViewGroup>(R.id.layoutGiftTopList)
        assertEquals("小红", top.getChildAt(0).findViewById<TextView>(R.id.tvGiftTopName).text.toString())
        // 小红 is listed first with two gifts worth 10.00 + 1.00 = 11.00.
        assertEquals("2 件 · 11.00 有币", top.getChildAt(0).findViewById<TextView>(R.id.tvGiftTopSub).text.toString())
    }

    /** A received gift opened from the list is claimed with a thanks note: the order and the stars change on the server. */
    @Test
    fun claimingAReceivedGiftFromItsDetailPage() {
        val hong = user("13800000002", "小红")
        recharged(hong, 2)
        val order = synchronized(backend.store) { wallet.sendGift(hong, me, 1, autoClaim = false) }
        val list = Robolectric.buildActivity(GiftOrdersActivity::class.java).setup().get()
        waitUntil { list.rows().size == 1 }
        list.findViewById<RecyclerView>(R.id.rvGiftOrders).getChildAt(0).performClick()
        // The detail page is built from the intent the list started when its row was clicked.
        val detail = Robolectric.buildActivity(GiftDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        detail.findViewById<View>(R.id.btnClaimGift).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etGiftThanks).setText("谢谢小红")
        dialog.findViewById<View>(R.id.btnGiftThanksConfirm).performClick()
        waitUntil { detail.findViewById<TextView>(R.id.tvGiftDetailStatus).text.toString() == "状态：已领取" }
        // Claiming with a thanks note changes the order's status on the server and gives me stars.
        assertEquals("claimed", order.status)
        assertEquals(true, wallet.account(me).stars > 0)
    }
}
