/*
 * Checks the wallet overview and a full star withdrawal. The test seeds a recharge for each user,
 * a gift claimed by me and finished identity steps. The overview must then show both balances and
 * the gift count. Confirming the withdraw dialog must move every star into frozenStars and add a
 * withdraw line to the star ledger.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import com.quasatro.youbo.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DkBeanWalletActivityTest : WalletTestBase() {

    /** The overview shows both balances and applies to withdraw every withdrawable star. */
    @Test
    fun overviewShowsBalancesAndWithdrawsAllStars() {
        val friend = user("13800000002", "小红")
        recharged(friend, 2)
        recharged(me, 1)
        // The friend's 30.00 from package 2 pays for gift 3, so my bean balance stays at the 6.00
        // from package 1.
        giftClaimed(friend, me, 3) // 10.00 有币 gift -> 100 stars
        // With identity done, the withdraw button goes straight to the confirm dialog and skips
        // the identity prompt.
        identityDone(me)

        val screen = Robolectric.buildActivity(DkBeanWalletActivity::class.java).setup().get()
        val balance = screen.findViewById<TextView>(R.id.tvBalance)
        val stars = screen.findViewById<TextView>(R.id.tvStarBalance)
        waitUntil { balance.text.isNotEmpty() && stars.text.isNotEmpty() }
        assertEquals("6.00", balance.text.toString())
        assertEquals("100", stars.text.toString())
        waitUntil { screen.findViewById<TextView>(R.id.tvGiftReceivedCount).text.toString() == "1" }

        screen.findViewById<View>(R.id.btnStarWithdraw).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { latestToast() == "提现申请已提交，请等待审核" }

        // While the application awaits review, the screen shows the pending amount from
        // frozenStars.
        assertEquals("提现审核中：100 小樱桃", screen.findViewById<TextView>(R.id.tvStarPending).text.toString())
        val account = wallet.account(me)
        // Applying moves all 100 stars out of the spendable balance into frozenStars.
        assertEquals(0L, account.stars)
        assertEquals(100L, account.frozenStars)
        assertEquals("申请提现", account.starLedger.last().bizTypeText)
    }
}
