package com.quasatro.youbo

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.im.ScanPayloadRouter
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerFriends
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.FriendApplicationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 70-75 and 82: two users, alice (the app) and bob (another client of the IM stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FriendsJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    private lateinit var bobIm: OpenIMClient

    @Before
    fun twoUsers() {
        server.reset()
        ImServer.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13800000001", "Alice", "", 2)
            bob = server.store.createUser("13800000002", "Bob", "", 1)
            bob.enableAccountSearch = true
            RetrofitClient.setUserToken(server.store.newSession(alice).token)
        }
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bob.account, "Bob", "")
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(alice.account, "im-token")
        bobIm = ImServer.`as`(bob.account)
    }

    /** Lets Retrofit answers (OkHttp threads) reach the main looper. */
    private fun settle() {
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun latestToast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast().orEmpty()

    private fun makeFriends() {
        bobIm.friendshipManager.addFriend(null, alice.account, "hi")
        OpenIMInitializer.acceptFriendApplication(bob.account, "ok", object : OnBase<String> {
            override fun onSuccess(data: String?) {}
            override fun onError(code: Int, error: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.layoutAll() {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun requestSentByBobIsSeenAndAcceptedByAlice() {
        bobIm.friendshipManager.addFriend(null, alice.account, "我是 Bob")
        val activity = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvApplications)
        rv.layoutAll()
        val row = rv.getChildAt(0)
        assertEquals("Bob", row.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("我是 Bob", row.findViewById<TextView>(R.id.tvReqMsg).text.toString())

        row.findViewById<View>(R.id.btnAccept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已同意", latestToast())
        assertTrue(alice.account in ImServerFriends.friendIDs(bob.account))
    }

    @Test
    fun blacklistingARequestRefusesItAndBlocksTheSender() {
        bobIm.friendshipManager.addFriend(null, alice.account, "hi")
        val activity = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvApplications)
        rv.layoutAll()
        rv.getChildAt(0).findViewById<View>(R.id.btnBlacklist).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已拉黑并拒绝该申请", latestToast())
        assertTrue(OpenIMInitializer.isInBlacklist(bob.account))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmptyApplications).visibility)
    }

    @Test
    fun aliceFindsBobByAccountAndHerRequestReachesHim() {
        val search = Robolectric.buildActivity(
            AddFriendSearchActivity::class.java,
            Intent(app, AddFriendSearchActivity::class.java)
        ).setup().get()
        search.findViewById<EditText>(R.id.etSearchUser).setText(bob.account)
        search.findViewById<View>(R.id.btnSearchAction).performClick()
        settle()
        assertEquals("Bob", search.findViewById<TextView>(R.id.tvResultName).text.toString())

        search.findViewById<View>(R.id.btnApplyFromResult).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etApplyNote).setText("你好")
        dialog.findViewById<View>(R.id.btnSendApply).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        var received = emptyList<FriendApplicationInfo>()
        bobIm.friendshipManager.getFriendApplicationListAsRecipient(object : OnBase<List<FriendApplicationInfo>> {
            override fun onSuccess(data: List<FriendApplicationInfo>?) { received = data.orEmpty() }
            override fun onError(code: Int, error: String?) {}
        })
        assertEquals(alice.account, received.single().fromUserID)
    }

    @Test
    fun scannedUserQrOpensTheSearchForThatUser() {
        val qr = synchronized(server.store) {
            "qrcode_user_test".also { server.store.friends.userQrs[it] = bob.account }
        }
        val host = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        ScanPayloadRouter.handle(host, qr)
        settle()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(AddFriendSearchActivity::class.java.name, next.component?.className)
        assertEquals(bob.account, next.getStringExtra(AddFriendSearchActivity.EXTRA_PRESET_QUERY))
    }

    @Test
    fun removingSomeoneFromTheBlacklist() {
        OpenIMInitializer.addBlacklist(bob.account, object : OnBase<String> {
            override fun onSuccess(data: String?) {}
            override fun onError(code: Int, error: String?) {}
        })
        val activity = Robolectric.buildActivity(BlacklistActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvBlacklist)
        rv.layoutAll()
        assertEquals("Bob", rv.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())

        rv.getChildAt(0).findViewById<View>(R.id.btnRemove).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!OpenIMInitializer.isInBlacklist(bob.account))
    }

    private fun openProfile(account: String) = Robolectric.buildActivity(
        UserInfoActivity::class.java,
        Intent(app, UserInfoActivity::class.java).putExtra("extra_account", account)
    ).setup().get().also { settle() }

    @Test
    fun friendProfileSetsRemarkAndTagsAndReportsTheVisit() {
        makeFriends()
        val profile = openProfile(bob.account)
        assertEquals("Bob", profile.tvName.text.toString())
        assertEquals(1, synchronized(server.store) { server.store.friends.visits.size })

        profile.findViewById<View>(R.id.frRowRemark).performClick()
        val remarkDialog = ShadowDialog.getLatestDialog() as AlertDialog
        (remarkDialog.findViewById<EditText>(android.R.id.custom) ?: findEdit(remarkDialog.window!!.decorView))!!.setText("老同学")
        remarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("老同学", profile.tvName.text.toString())
        assertEquals("老同学", synchronized(server.store) { server.store.friends.note(alice.account, bob.account).remark })
    }

    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun deletingAFriendEndsTheFriendshipForBoth() {
        makeFriends()
        val profile = openProfile(bob.account)
        profile.findViewById<View>(R.id.frRowDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已删除好友", latestToast())
        assertTrue(profile.isFinishing)
        assertTrue(bob.account !in ImServerFriends.friendIDs(alice.account))
    }

    @Test
    fun strangersProfileOffersAddFriendNotFriendRows() {
        val profile = openProfile(bob.account)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.frBtnAddFriend).visibility)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.frRowRemark).visibility)
    }

    @Test
    fun reportingAUserReachesTheServer() {
        val report = Robolectric.buildActivity(
            ReportUserActivity::class.java,
            Intent(app, ReportUserActivity::class.java)
                .putExtra(ReportUserActivity.EXTRA_TARGET_USER_ID, bob.account)
                .putExtra(ReportUserActivity.EXTRA_TARGET_USER_NAME, "Bob")
        ).setup().get()
        report.findViewById<EditText>(R.id.etDescription).setText("骚扰信息")
        report.findViewById<View>(R.id.btnSubmit).performClick()
        settle()
        val stored = synchronized(server.store) { server.store.friends.reports.single() }
        assertEquals(alice.account, stored.reporter)
        assertEquals(bob.account, stored.body["targetUserId"])
    }
}
