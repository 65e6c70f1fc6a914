/*
 * Checks the rows of the bean ledger and the star ledger that the wallet overview opens.
 * openFromWallet taps a button on DkBeanWalletActivity and builds whichever activity the started
 * Intent names. rows waits for the ledger adapter to have items, lays the list out and reads
 * chosen TextViews from each row. Tests compare whole rows, newest first.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LedgerTest : WalletTestBase() {

    /** Opens the screen that [button] on the wallet overview starts. */
    private fun openFromWallet(button: Int): Activity {
        val screen = Robolectric.buildActivity(DkBeanWalletActivity::class.java).setup().get()
        screen.findViewById<View>(button).performClick()
        // The Intent's component class names the screen, so one helper opens either ledger.
        val intent = shadowOf(screen).nextStartedActivity
        // The class name is loaded by reflection and cast to an Activity class before the screen
        // is built with the Intent.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun rows(screen: Activity, vararg ids: Int): List<List<String>> {
        val rv = screen.findViewById<RecyclerView>(R.id.rvLedger)
        // Rows exist only once the ledger request has answered and the adapter holds items.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Layout is needed so that childCount and getChildAt reflect the bound rows.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Each row becomes the texts of ids in the order given, so expected lists follow that
        // order.
        return (0 until rv.childCount).map { i -> ids.map { rv.getChildAt(i).findViewById<TextView>(it).text.toString() } }
    }

    /** The bean ledger lists the recharge and the gift sent, newest first, with the balance after each. */
    @Test
    fun beanLedgerShowsRechargeAndGiftLines() {
        val friend = user("13800000002", "小红")
        recharged(me, 1)
        // The gift is sent but not claimed, so only my bean side changes.
        synchronized(backend.store) { wallet.sendGift(me, friend, 1, autoClaim = false) }

        val ledger = openFromWallet(R.id.btnDkBeanLedger)
        assertEquals(
            listOf(listOf("送出礼物", "-1.00 有币", "余额 5.00"), listOf("充值", "+6.00 有币", "消费 ¥6.00 · 余额 6.00")),
            rows(ledger, R.id.tvTitle, R.id.tvAmount, R.id.tvBalanceAfter),
        )
    }

    /** The star ledger shows a claimed gift's stars with who sent it. */
    @Test
    fun starLedgerShowsClaimedGiftWithSender() {
        val friend = user("13800000002", "小红")
        recharged(friend, 2)
        giftClaimed(friend, me, 3)

        val ledger = openFromWallet(R.id.btnStarLedger)
        assertEquals(
            listOf(listOf("收到礼物", "小红", "+100", "余额 100")),
            rows(ledger, R.id.tvTitle, R.id.tvPeerNickname, R.id.tvAmount, R.id.tvBalanceAfter),
        )
    }
}
