/*
 * Checks the star withdrawal history and its monthly tax summary. withdrawn seeds both the stars
 * and a withdraw application at a fixed clock time, then restores the clock. openHistory reaches
 * the history screen through the wallet overview's button. The test compares the tax figures and
 * the rows of the list.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.User
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StarWithdrawHistoryActivityTest : WalletTestBase() {

    /**
     * now is taken once, so every seeded time in a test derives from the same instant.
     */
    private val now = ZonedDateTime.now()

    /** [u] earns and withdraws [stars] (10 stars = 1 yuan) [monthsAgo] months back. */
    private fun withdrawn(u: User, stars: Long, monthsAgo: Long = 0) = synchronized(backend.store) {
        // Pinning the wallet clock stamps the earning and the withdrawal monthsAgo months back;
        // with the default 0 both land in this month.
        wallet.clock = { now.minusMonths(monthsAgo).toInstant().toEpochMilli() }
        wallet.addStars(u, stars, "团队激励", "")
        wallet.applyWithdraw(u, stars, "", "")
        // The clock is set back to real time so later wallet calls get current timestamps.
        wallet.clock = System::currentTimeMillis
    }

    private fun openHistory(): Activity {
        val overview = Robolectric.buildActivity(DkBeanWalletActivity::class.java).setup().get()
        overview.findViewById<View>(R.id.btnStarWithdrawHistory).performClick()
        val intent = shadowOf(overview).nextStartedActivity
        val screen = Robolectric.buildActivity(StarWithdrawHistoryActivity::class.java, intent).setup().get()
        // The cumulative tax field being filled shows the summary request has answered.
        waitUntil { screen.findViewById<TextView>(R.id.tvTaxCum).text.isNotEmpty() }
        return screen
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Each withdrawal with its pre-tax and after-tax amount, and the month's withholding. */
    @Test
    fun historyShowsWithdrawalsAndTheMonthlyTax() {
        identityDone(me)
        withdrawn(me, 100_000) // 10000 yuan: taxable 10000×80%−5000 = 3000 -> 3% = 90
        withdrawn(me, 100_000) // 20000 yuan: taxable 11000 -> 10%−210 = 890, this one 800

        val screen = openHistory()
        // The name and ID number come back masked, and one month with a withdrawal counts as one
        // consecutive month.
        assertEquals("实名：*三（110***********002X）· 已连续 1 个月提现", screen.text(R.id.tvTaxName))
        assertEquals("¥20000.00", screen.text(R.id.tvTaxCum))
        assertEquals("¥11000.00", screen.text(R.id.tvTaxable))
        assertEquals("¥890.00", screen.text(R.id.tvTaxWithheld))
        assertEquals("当前档位：3000−12000元 · 税率10% · 速算扣除210元", screen.text(R.id.tvTaxBracket))
        assertEquals("¥20000.00", screen.text(R.id.tvMonthlyCum))

        val rv = screen.findViewById<RecyclerView>(R.id.rvWithdrawHistory)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 10_000)
        assertEquals(3, rv.childCount) // month header + 2 withdrawals
        // Child 0 is the month header, so index 1 is the first withdrawal row, the newer one.
        val newest = rv.getChildAt(1)
        // 100000 stars at 10 stars per yuan is 10000 yuan pre-tax.
        assertEquals("100000 小樱桃", newest.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals("¥10000.00", newest.findViewById<TextView>(R.id.tvPretaxValue).text.toString())
        // Tax on this withdrawal is 890 − 90 = 800, so 10000 − 800 leaves 9200 after tax.
        assertEquals("¥9200.00", newest.findViewById<TextView>(R.id.tvAfterTaxValue).text.toString())
        assertEquals("审核中", newest.findViewById<TextView>(R.id.tvStatus).text.toString())
    }
}
