/*
 * Tests the 有币 recharge flow on DkBeanWalletActivity. Each test opens the recharge bottom sheet
 * once the balance has loaded and taps its first package. The wallet then either goes on to the
 * pay-channel sheet or refuses the package. Every test then checks the recharge orders the backend
 * holds. The activity is built lazily, so data a test seeds beforehand is what the screen first
 * loads.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.backend.payRechargeOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DkBeanRechargeTest : WalletTestBase() {

    private val controller by lazy { Robolectric.buildActivity(DkBeanWalletActivity::class.java).setup() }
    private val screen by lazy { controller.get() }

    private fun openRechargeSheet(): View {
        // The balance text being filled shows the wallet has loaded before the recharge button is
        // tapped.
        waitUntil { screen.findViewById<TextView>(R.id.tvBalance).text.isNotEmpty() }
        screen.findViewById<View>(R.id.btnRecharge).performClick()
        lateinit var sheet: View
        // Waits until the sheet fragment has a view with at least one package, storing that view
        // in sheet; the && stops before sheet is read while the fragment has no view.
        waitUntil {
            val f = screen.supportFragmentManager.findFragmentByTag("DkBeanRechargeBottomSheet")
            f?.view?.also { sheet = it } != null &&
                (sheet.findViewById<RecyclerView>(R.id.rvPackages).adapter?.itemCount ?: 0) > 0
        }
        return sheet
    }

    private fun pickFirstPackage(sheet: View) {
        val rv = sheet.findViewById<RecyclerView>(R.id.rvPackages)
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its row views;
        // without it getChildAt(0) is null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(0).performClick()
    }

    /** Alipay without the Alipay app leaves the order unpaid; once paid, the balance shows it. */
    @Test
    fun alipayRechargeStaysUnpaidUntilTheProviderReportsPayment() {
        val sheet = openRechargeSheet()
        pickFirstPackage(sheet)
        lateinit var channels: View
        waitUntil {
            screen.supportFragmentManager.findFragmentByTag("PayChannelBottomSheet")?.view?.also { channels = it } != null
        }
        channels.findViewById<View>(R.id.itemAlipay).performClick()
        // With no app to pay through, the channel ends in this toast and the order stays open.
        waitUntil { latestToast() == "支付宝支付未完成" }

        // Exactly one order exists, the one the Alipay tap created.
        val order = wallet.rechargeOrders.values.single()
        assertFalse(order.paid)
        assertEquals(0L, wallet.account(me).beans)

        // Marking the order paid on the backend plays the provider's payment report.
        backend.payRechargeOrder(order.orderNo)
        // Pause and resume make the screen load the balance again; the first package credits 6.00.
        controller.pause().resume()
        waitUntil { screen.findViewById<TextView>(R.id.tvBalance).text.toString() == "6.00" }
    }

    /** WeChat Pay without the WeChat app can't start: the order it created stays unpaid. */
    @Test
    fun wechatWithoutTheAppLeavesTheOrderUnpaid() {
        pickFirstPackage(openRechargeSheet())
        lateinit var channels: View
        waitUntil {
            screen.supportFragmentManager.findFragmentByTag("PayChannelBottomSheet")?.view?.also { channels = it } != null
        }
        channels.findViewById<View>(R.id.itemWechatPay).performClick()
        waitUntil { latestToast() == "无法唤起微信支付" }
        // The order created for channel wechat_app exists but stays unpaid.
        assertFalse(wallet.rechargeOrders.values.single { it.channel == "wechat_app" }.paid)
    }

    /** Daily limit: a package that would take today's recharges past 10000 yuan opens no payment. */
    @Test
    fun packageOverTheDailyLimitIsRefused() {
        synchronized(backend.store) {
            // Fifteen paid orders of package 5 total 9720 yuan, 648 each.
            repeat(15) { wallet.markPaid(wallet.createRechargeOrder(me, 5, "wechat_app").orderNo) } // 9720 yuan
            // Forty-six paid orders of package 1 at 6 yuan add 276, for 9996 today; the first
            // package's 6 more would make 10002, over 10000.
            repeat(46) { wallet.markPaid(wallet.createRechargeOrder(me, 1, "wechat_app").orderNo) } // 9996 yuan
        }
        val sheet = openRechargeSheet()
        settle() // the sheet reads today's quota
        pickFirstPackage(sheet)

        // The refusal shows a toast that names the limit.
        assertEquals("今日充值累计已达上限（10000元），请明天再试", latestToast())
        assertTrue(screen.supportFragmentManager.findFragmentByTag("PayChannelBottomSheet") == null)
        // 61 = 15 + 46, so the refused package created no order.
        assertEquals(61, wallet.rechargeOrders.size)
    }
}
