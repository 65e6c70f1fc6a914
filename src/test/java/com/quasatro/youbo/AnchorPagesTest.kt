/*
 * Drives the anchor sign-up and anchor store screens under Robolectric against the shared backend
 * store. The sign-up test first opens the inviter dialog and types an inviter's account. It waits
 * for that inviter's name, then picks a plan. It checks that pressing open only shows a dialog and
 * leaves the user's identity at 0. The store test sets the identity to 2 before the screen loads.
 * It then checks the type label and the two invite links copied to the clipboard.
 */
package com.quasatro.youbo

import android.content.ClipboardManager
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnchorPagesTest {

    private fun enterInviter(id: String) {
        // This reads the newest dialog, so it must be called right after the click that opens the
        // inviter dialog. The cast fails if that dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.window!!.decorView as ViewGroup).findEditText()!!.setText(id)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * This searches the view tree depth first and returns the first EditText in child order. It
     * returns null when the tree has none.
     */
    private fun View.findEditText(): EditText? = when (this) {
        is EditText -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findEditText() }
        else -> null
    }

    @Test
    fun becomingAnAnchorChecksTheInviterAndThePaidPlanWaitsForPayment() {
        val (server, me) = plazaBackendWith("阿青")
        // Every store read or write in these tests takes the lock on server.store.
        val inviter = synchronized(server.store) { server.store.createUser("13900000041", "山野", "", 1) }
        val open = Robolectric.buildActivity(AnchorOpenActivity::class.java).setup().get()
        val name = open.findViewById<TextView>(R.id.tvAnchorInviteName)
        // The code shows "--" until an inviter is entered.
        waitUntil("no inviter yet") { open.findViewById<TextView>(R.id.tvAnchorInviteCode).text.toString() == "--" }

        open.findViewById<View>(R.id.tvAnchorInviteEdit).performClick()
        enterInviter(inviter.account)
        // The inviter's name appears in parentheses once the typed account is looked up.
        waitUntil("the inviter's name") { name.text.toString() == "(山野)" }

        open.findViewById<View>(R.id.ivPlanPlus).performClick()
        open.findViewById<View>(R.id.tvAnchorOpenNow).performClick()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        // The identity is still 0 after the open click, so the paid plan changes nothing on the
        // account before payment.
        assertEquals(0, synchronized(server.store) { me.identity })
    }

    @Test
    fun anchorStoreShowsTheAnchorTypeAndCopiesTheInviteLinks() {
        val (server, me) = plazaBackendWith("山野")
        // The identity is set before the store screen is built, so its first load already sees it.
        synchronized(server.store) { me.identity = 2 }
        val store = Robolectric.buildActivity(AnchorStoreActivity::class.java).setup().get()
        waitUntil("the store") { store.findViewById<TextView>(R.id.tvAnchorStoreState).text.toString() == "主播类型：free" }
        assertEquals("山野", store.findViewById<TextView>(R.id.tvAnchorStoreName).text.toString())

        store.findViewById<View>(R.id.btnAnchorStoreInviteFans).performClick()
        val clipboard = store.getSystemService(ClipboardManager::class.java)
        // The clipboard is polled until the copied text ends with the user's account. Only the
        // suffix is checked.
        waitUntil("the copied link") { clipboard.primaryClip?.getItemAt(0)?.text?.endsWith("u=${me.account}") == true }
        store.findViewById<View>(R.id.btnAnchorStoreInviteAnchor).performClick()
        waitUntil("the anchor invite link") { clipboard.primaryClip?.getItemAt(0)?.text?.endsWith("invite-anchor?type=free&u=${me.account}") == true }
    }
}
