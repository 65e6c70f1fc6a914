/*
 * Robolectric tests for screens under the Me area: complaints, push settings, follower lists, link
 * checking, page-visit reporting and group-card sharing. Each test builds activities, clicks their
 * views and then polls the shared BackendServer store until the effect shows up there or in the
 * UI. setUp resets the store, creates two users and signs in the first. The helpers texts and
 * settle turn view trees into strings and wait on conditions. Every store access is wrapped in
 * synchronized(server.store). The second visit test holds that lock to hold back the server's
 * reply.
 */
package com.quasatro.youbo

// Each test starts its screen the way the user does, against the backend stand-in.

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.me
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.LinkGuard
import com.quasatro.youbo.utils.UserManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeNetworkTest {
    /**
     * A single shared instance across tests, so its state has to be wiped in setUp.
     */
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User

    @Before
    fun setUp() {
        // Reset before creating users so reports, settings and follows from earlier tests are not
        // still in the store.
        server.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13900000001", "Alice", "", 2)
            bob = server.store.createUser("13900000002", "Bob", "", 1)
        }
        // Alice is the session user for every test. A test that needs another viewer calls
        // signIn(bob) itself.
        signIn(alice)
    }

    /**
     * Collects the text of every TextView under a view, depth-first in child order. EditTexts and
     * Buttons count because they are TextViews, and other leaf views add nothing. Tests match rows
     * by content with this instead of relying on child ids.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs at most 100 rounds of draining the main looper, checking the condition and sleeping 30
     * ms so background request threads can progress. It gives up silently after the last round and
     * leaves the next assertion to report the failure.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            // idle() runs only what is already posted, without moving the clock. Replies posted
            // back from request threads therefore run here.
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun complaintIsStoredAndListedInMyReports() {
        val complaints = Robolectric.buildActivity(ComplaintsActivity::class.java).setup().get()
        complaints.findViewById<EditText>(R.id.etDescription).setText("消息提醒太频繁")
        complaints.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting is asynchronous, so reading the reports right after the click would find an
        // empty list.
        settle { synchronized(server.store) { server.store.me.reports.isNotEmpty() } }
        // single() also fails if more than one report was stored. Each entry is an account paired
        // with its record.
        val (account, record) = synchronized(server.store) { server.store.me.reports.single() }
        assertEquals(alice.account, account)
        assertEquals(4, record.reportType)
        complaints.findViewById<View>(R.id.tvMyReports).performClick()
        // The intent recorded when the link was tapped is replayed, so MyReportsActivity gets the
        // same extras as in the app.
        val mine = Robolectric.buildActivity(MyReportsActivity::class.java, shadowOf(complaints).nextStartedActivity).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.rvReports)
        settle { list.childCount > 0 }
        assertTrue("消息提醒太频繁" in texts(list.getChildAt(0)))
    }

    @Test
    fun turningOffChatPushIsSavedOnTheServer() {
        val settings = Robolectric.buildActivity(MeSettingsActivity::class.java).setup().get()
        val rows = settings.findViewById<RecyclerView>(R.id.meSettingsList)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "消息推送" in texts(it) }.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val chat = sheet.findViewById<IosSwitchView>(R.id.swChatPush)
        // Waits until the switch is enabled and on, that is, filled from the server. A click
        // before that would toggle the state the sheet started with.
        settle { chat.isEnabled && chat.isChecked() }
        chat.performClick()
        // Compares with false so that a missing key (null) does not count as saved.
        settle { synchronized(server.store) { server.store.me.pushSettings[alice.account]?.get("enableChatPush") == false } }
        assertEquals(false, synchronized(server.store) { server.store.me.pushSettings[alice.account]?.get("enableChatPush") })
    }

    @Test
    fun followersListShowsFollowerAndHiddenListIsRefusedToOthers() {
        // Adds Alice to Bob's following set, which makes Bob one of Alice's followers.
        synchronized(server.store) { server.store.me.following.getOrPut(bob.account) { LinkedHashSet() } += alice.account }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The intent recorded here is reused later, so both viewers open exactly the same
        // followers page.
        UserFollowListActivity.startFollowers(host, alice.account, true, false, false)
        val intent = shadowOf(host).nextStartedActivity
        val own = Robolectric.buildActivity(UserFollowListActivity::class.java, intent).setup().get()
        val list = own.findViewById<RecyclerView>(R.id.rvUsers)
        settle { list.childCount > 0 }
        assertTrue("Bob" in texts(list.getChildAt(0)))

        // Alice hides her followers from her own page.
        own.findViewById<IosSwitchView>(R.id.switchHideFollowers).performClick()
        settle { synchronized(server.store) { alice.account in server.store.me.hideFollowers } }
        signIn(bob)
        val other = Robolectric.buildActivity(UserFollowListActivity::class.java, intent).setup().get()
        val otherList = other.findViewById<RecyclerView>(R.id.rvUsers)
        settle { otherList.adapter?.itemCount == 0 }
        // The follower is still in the store, so the empty list comes from the hide setting, not
        // from missing data.
        assertFalse(synchronized(server.store) { server.store.me.followersOf(alice.account) }.isEmpty())
        assertEquals(0, otherList.adapter?.itemCount)
    }

    @Test
    fun linkWithoutAHostShowsTheRiskPageWithItsAddress() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A link whose authority is empty goes straight to the risk page with the raw text kept.
        LinkGuard.open(host, "https:///no-host")
        val risk = Robolectric.buildActivity(LinkRiskActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("https:///no-host", risk.findViewById<TextView>(R.id.tvRiskUrl).text.toString())
        risk.findViewById<View>(R.id.btnRiskClose).performClick()
        assertTrue(risk.isFinishing)
    }

    @Test
    fun aLinkToAnotherDomainOnATrustedPageGoesThroughTheTrustCheck() {
        synchronized(server.store) { server.store.me.trustedDomains += "news.example.org" }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        LinkGuard.open(host, "https://news.example.org/a")
        // The trust check waits on the server. peek leaves the start queued for
        // nextStartedActivity below.
        settle { shadowOf(host).peekNextStartedActivity() != null }
        val browser = Robolectric.buildActivity(LinkBrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = browser.findViewById<android.webkit.WebView>(R.id.browserWebView)
        // A link on the page to a domain the server does not list, as the web view hands it to its client.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://elsewhere.test/b"))
        settle { shadowOf(browser).peekNextStartedActivity() != null }
        assertEquals(LinkRiskActivity::class.java.name, shadowOf(browser).nextStartedActivity?.component?.className)
    }

    /**
     * The test-level Config swaps in DKChatApplication, which the visit reporting needs, in place
     * of the plain Application set on the class.
     */
    @Test
    @Config(application = DKChatApplication::class)
    fun pageVisitCountIsReportedWhenTheAppGoesToTheBackground() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        signIn(alice)
        // Pausing and stopping the only activity sends the app to the background, which triggers
        // the report.
        Robolectric.buildActivity(MyQrCodeActivity::class.java).setup().pause().stop()
        // The key combines today's date in yyyy-MM-dd with the page name and has to match the key
        // the app reports under.
        val key = "pageVisits/" + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()) + "/qrcode"
        settle { synchronized(server.store) { server.store.me.visitStats[alice.account]?.get(key) } != null }
        // Counts are stored as Long.
        assertEquals(1L, synchronized(server.store) { server.store.me.visitStats[alice.account]?.get(key) })
    }

    @Test
    @Config(application = DKChatApplication::class)
    fun goingToTheBackgroundAgainBeforeTheReplySendsNoCountTwice() {
        signIn(alice)
        val key = "pageVisits/" + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()) + "/qrcode"
        // The server answers only after the app has gone to the background a second time.
        synchronized(server.store) {
            Robolectric.buildActivity(MyQrCodeActivity::class.java).setup().pause().stop()
            Thread.sleep(300)
            Robolectric.buildActivity(MyQrCodeActivity::class.java).setup().pause().stop()
            Thread.sleep(300)
        }
        settle { synchronized(server.store) { server.store.me.visitStats[alice.account]?.get(key) } != null }
        // Extra time for a duplicate report to arrive before checking that the count is still 1.
        Thread.sleep(300)
        assertEquals(1L, synchronized(server.store) { server.store.me.visitStats[alice.account]?.get(key) })
        // The second visit stays for the next time the app goes to the background.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().pause().stop()
        settle { synchronized(server.store) { server.store.me.visitStats[alice.account]?.get(key) } == 2L }
        assertEquals(2L, synchronized(server.store) { server.store.me.visitStats[alice.account]?.get(key) })
    }

    @Test
    @Config(application = DKChatApplication::class)
    fun sharingTheGroupCardWithoutWeChatSaysSo() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        val page = Robolectric.buildActivity(GroupQrCodeActivity::class.java,
            Intent(app, GroupQrCodeActivity::class.java).putExtra(GroupQrCodeActivity.EXTRA_GROUP_ID, "g1")).setup().get()
        page.findViewById<View>(R.id.btnShareMini).performClick()
        // Robolectric's package manager has no WeChat installed, so sharing fails and the toast
        // reports it.
        assertEquals("未安装微信或分享失败", toast())
    }
}
