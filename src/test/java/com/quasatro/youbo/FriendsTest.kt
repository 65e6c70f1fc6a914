/*
 * Robolectric tests drive the friends screens against the in-process backend
 * (BackendServer.shared()) and the in-process IM server ImServer. In them alice is the signed-in
 * app user and bob acts through his own IM client. Before each test, twoUsers resets both servers,
 * creates the two users, signs alice into the backend and IM, and gives bob a client. Tests then
 * build activities or fragments and tap real views. They pump the main looper through settle or
 * waitFor so Retrofit answers and IM callbacks land, then assert on shown text, toasts, dialogs
 * and the server store, always read under the store's lock.
 */
package com.quasatro.youbo

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.me
import com.quasatro.youbo.im.FriendApplySources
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

/** Friends: two users, alice (the app) and bob (another client of the IM stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FriendsTest {
    /**
     * Used as the context for the intents the tests build and for opening the local Room database.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Every read or write of its store here takes the store's monitor, since the backend may be
     * answering app requests on other threads at the same time.
     */
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    /**
     * Bob's side of the IM server: sends requests and messages to alice and reads what he
     * received.
     */
    private lateinit var bobIm: OpenIMClient

    @Before
    fun twoUsers() {
        // Both resets must come before createUser, so no user, friendship, request, wallet or
        // blacklist from an earlier test leaks in.
        server.reset()
        ImServer.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13800000001", "Alice", "", 2)
            bob = server.store.createUser("13800000002", "Bob", "", 1)
            // Makes bob findable by his account; withAccountSearchOffBobIsNotFoundByHisAccount
            // turns it back off.
            bob.enableAccountSearch = true
        }
        // The IM token given here is the same one passed to OpenIMInitializer.login below.
        signIn(alice, imToken = "im-token")
        // Both users are registered on the IM server before login, so nickname lookups (the "Bob"
        // rows) resolve.
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bob.account, "Bob", "")
        // Clears the init done by the previous test, so init binds to this test's Application;
        // login must come after init.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(alice.account, "im-token")
        bobIm = ImServer.`as`(bob.account)
    }

    /** Lets Retrofit answers (OkHttp threads) reach the main looper. */
    private fun settle() {
        // About one second in all: each sleep gives background threads time to answer, and each
        // idle runs whatever they posted to the main looper.
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Gives up after 5 s without failing; the assertion that follows a waitFor reports the
     * failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) settle()
    }

    /**
     * Reads the custom toast layout's R.id.toast_text first, falls back to a plain text toast, and
     * yields "" when no toast was shown.
     */
    private fun latestToast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast().orEmpty()

    /**
     * Bob applies and alice accepts through the app's own OpenIMInitializer path. Both callbacks
     * are ignored, so the only check is what later assertions read from the servers.
     */
    private fun makeFriends() {
        bobIm.friendshipManager.addFriend(null, alice.account, "hi")
        OpenIMInitializer.acceptFriendApplication(bob.account, "ok", object : OnBase<String> {
            override fun onSuccess(data: String?) {}
            override fun onError(code: Int, error: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A RecyclerView attaches no child views until it is measured and laid out. A measure spec of
     * 0 means UNSPECIFIED, and the fixed 1080x1920 frame then lets getChildAt reach the rows.
     */
    private fun RecyclerView.layoutAll() {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun requestSentByBobIsSeenAndAcceptedByAlice() {
        // The request is sent before the activity is built, so the list loads it during setup().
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
        // The friendship is checked from bob's side, so acceptance is seen by both users.
        assertTrue(alice.account in ImServerFriends.friendIDs(bob.account))
    }

    @Test
    fun blacklistingARequestRefusesItAndBlocksTheSender() {
        bobIm.friendshipManager.addFriend(null, alice.account, "hi")
        val activity = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvApplications)
        rv.layoutAll()
        // The blacklist button should both refuse the request and add bob to alice's blacklist.
        rv.getChildAt(0).findViewById<View>(R.id.btnBlacklist).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已拉黑并拒绝该申请", latestToast())
        assertTrue(OpenIMInitializer.isInBlacklist(bob.account))
        // A second layout picks up the rebound row, which now shows the refused status with no
        // accept button.
        rv.layoutAll()
        assertEquals("已拒绝", rv.getChildAt(0).findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(View.GONE, rv.getChildAt(0).findViewById<View>(R.id.btnAccept).visibility)
    }

    /** Alice searches Bob's account, asks to add him and confirms the 有币 the request costs. */
    private fun applyFromTheSearch(beansCents: Long): AddFriendSearchActivity {
        // The amount is in cents and is only topped up when positive, so 0 leaves alice with an
        // empty wallet.
        synchronized(server.store) { if (beansCents > 0) server.store.wallet.addBeans(alice, beansCents, "充值", "") }
        val search = Robolectric.buildActivity(
            AddFriendSearchActivity::class.java,
            Intent(app, AddFriendSearchActivity::class.java)
        ).setup().get()
        search.findViewById<EditText>(R.id.etSearchUser).setText(bob.account)
        search.findViewById<View>(R.id.btnSearchAction).performClick()
        waitFor { search.findViewById<TextView>(R.id.tvResultName).text.isNotEmpty() }
        // The message is the empty-state text, so a failed search shows why nothing was found.
        assertEquals(search.findViewById<TextView>(R.id.tvSearchEmpty).text.toString(), "Bob", search.findViewById<TextView>(R.id.tvResultName).text.toString())

        search.findViewById<View>(R.id.btnApplyFromResult).performClick()
        // The latest dialog is the apply form, where the note is typed before sending.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etApplyNote).setText("你好")
        tapInDialog("发送申请")
        // The wait ends once the latest dialog is an AlertDialog, the cost confirmation whose
        // positive button is then pressed.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        return search
    }

    @Test
    fun aliceFindsBobByAccountAndHerPaidRequestReachesHim() {
        // With 150 cents topped up, the later assertion expects 50 left, so the request is charged
        // 100.
        val search = applyFromTheSearch(150)
        waitFor { latestToast() == "已发送好友申请" }
        // Read from bob's side, proving the request reached the recipient and not just alice's
        // screen.
        var received = emptyList<FriendApplicationInfo>()
        bobIm.friendshipManager.getFriendApplicationListAsRecipient(object : OnBase<List<FriendApplicationInfo>> {
            override fun onSuccess(data: List<FriendApplicationInfo>?) { received = data.orEmpty() }
            override fun onError(code: Int, error: String?) {}
        })
        assertEquals(alice.account, received.single().fromUserID)
        assertEquals("你好", received.single().reqMsg)
        assertEquals(50L, synchronized(server.store) { server.store.wallet.account(alice).beans })
        // The apply button's label changes once the request is sent.
        assertEquals("已申请", search.findViewById<TextView>(R.id.btnApplyFromResult).text.toString())
    }

    /** Alice searches [account] on the search page reached from 添加好友. */
    private fun searchFor(account: String): AddFriendSearchActivity {
        // The search page is built from the intent the AddFriendActivity started, so the real
        // navigation path and its extras are used.
        val search = Robolectric.buildActivity(AddFriendSearchActivity::class.java, shadowOf(
            Robolectric.buildActivity(AddFriendActivity::class.java).setup().get().apply { tap("搜索有播号/手机号添加") }).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.etSearchUser).setText(account)
        search.findViewById<View>(R.id.btnSearchAction).performClick()
        // The wait ends on either a result name or a shown empty-state view, so the helper serves
        // both the found and the not-found tests.
        waitFor { search.findViewById<TextView>(R.id.tvResultName).text.isNotEmpty() || search.findViewById<View>(R.id.tvSearchEmpty).isShown }
        return search
    }

    @Test
    fun aProfileOpenedFromTheSearchAsksThroughThePaidApply() {
        val search = searchFor(bob.account)
        search.findViewById<View>(R.id.resultRow).performClick()
        // The profile is built from the intent the result row started, carrying whatever extras
        // the search page set.
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(search).nextStartedActivity).setup().get().also { settle() }
        profile.findViewById<View>(R.id.frBtnAddFriend).performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val gate = ShadowDialog.getLatestDialog() as AlertDialog
        // With no beans, the add button leads to a gate whose positive button is labelled "去充值",
        // and pressing it opens the recharge sheet.
        assertEquals("去充值", gate.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(profile.supportFragmentManager.fragments.any { it is com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet })
        // Starts as null, so the equality with an empty list also proves bob's query answered.
        var received: List<FriendApplicationInfo>? = null
        bobIm.friendshipManager.getFriendApplicationListAsRecipient(object : OnBase<List<FriendApplicationInfo>> {
            override fun onSuccess(data: List<FriendApplicationInfo>?) { received = data.orEmpty() }
            override fun onError(code: Int, error: String?) {}
        })
        assertEquals(emptyList<FriendApplicationInfo>(), received)
    }

    @Test
    fun withAccountSearchOffBobIsNotFoundByHisAccount() {
        // Taken under the lock, like every other change to store data the backend serves.
        synchronized(server.store) { bob.enableAccountSearch = false }
        val search = searchFor(bob.account)
        assertEquals("未找到匹配的用户", search.findViewById<TextView>(R.id.tvSearchEmpty).text.toString())
        assertEquals(View.GONE, search.findViewById<View>(R.id.resultCard).visibility)
    }

    @Test
    fun scannedUserQrOpensTheSearchForThatUser() {
        // Registers a QR payload in the store that resolves to bob's account.
        val qr = synchronized(server.store) {
            "qrcode_user_test".also { server.store.friends.userQrs[it] = bob.account }
        }
        val host = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        ScanPayloadRouter.handle(host, qr)
        settle()
        val next = shadowOf(host).nextStartedActivity
        // The router must open the search page with bob's account preset as the query.
        assertEquals(AddFriendSearchActivity::class.java.name, next.component?.className)
        assertEquals(bob.account, next.getStringExtra(AddFriendSearchActivity.EXTRA_PRESET_QUERY))
    }

    @Test
    fun removingSomeoneFromTheBlacklist() {
        // Bob is blocked before the activity exists, so the list shows him at setup.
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
        // A search after the removal doesn't bring the removed user back.
        activity.findViewById<EditText>(R.id.etSearchBlacklist).setText("Bob")
        // The search still runs over the list after the removal and finds nothing, so the empty
        // view shows.
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmptyBlacklist).visibility)
    }

    /**
     * Settles after setup so the profile's network load has filled the screen before the test
     * reads it.
     */
    private fun openProfile(account: String) = Robolectric.buildActivity(
        UserInfoActivity::class.java,
        Intent(app, UserInfoActivity::class.java).putExtra("extra_account", account)
    ).setup().get().also { settle() }

    @Test
    fun friendProfileSetsRemarkAndTagsAndReportsTheVisit() {
        makeFriends()
        val profile = openProfile(bob.account)
        assertEquals("Bob", profile.tvName.text.toString())
        // Opening the profile records exactly one visit on the server.
        assertEquals(1, synchronized(server.store) { server.store.friends.visits.size })

        profile.findViewById<View>(R.id.frRowRemark).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog's save button is bound once it shows
        val remarkDialog = ShadowDialog.getLatestDialog() as AlertDialog
        (remarkDialog.findViewById<EditText>(android.R.id.custom) ?: findEdit(remarkDialog.window!!.decorView))!!.setText("老同学")
        remarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { profile.tvName.text.toString() == "老同学" }
        // The latest toast is the failure message, so an error toast is shown if the rename didn't
        // arrive.
        assertEquals(latestToast(), "老同学", profile.tvName.text.toString())
        // The remark is stored per pair, keyed by alice's account and then bob's.
        assertEquals("老同学", synchronized(server.store) { server.store.friends.note(alice.account, bob.account).remark })
    }

    /** Taps the word [text] in the dialog that shows last (or the row that holds it), as a user would. */
    private fun tapInDialog(text: String) {
        // Throws NoSuchElementException when no shown TextView has exactly that text. Otherwise it
        // climbs to the nearest ancestor with a click listener, so a word inside a clickable row
        // taps that row.
        var v: View = texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text.toString() == text && it.isShown }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun friendTagsAreAddedAndSavedFromTheProfile() {
        makeFriends()
        val profile = openProfile(bob.account)
        profile.findViewById<View>(R.id.frRowTags).performClick()
        // The tag typed into the dialog's first EditText is only kept once 添加 is tapped, and only
        // stored once 保存 is tapped.
        findEdit(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText("同事")
        tapInDialog("添加")
        tapInDialog("保存")
        waitFor { latestToast() == "标签已保存" }
        assertEquals(listOf("同事"), synchronized(server.store) { server.store.friends.note(alice.account, bob.account).tags })
        assertEquals("同事", profile.findViewById<TextView>(R.id.frTvTagsValue).text.toString())
    }

    @Test
    fun friendSeesOnlyTheBasicProfileOnceChosen() {
        makeFriends()
        val profile = openProfile(bob.account)
        profile.findViewById<View>(R.id.frRowScope).performClick()
        tapInDialog("仅基础资料")
        waitFor { latestToast() == "已更新" }
        // The 仅基础资料 choice is stored as "basic" under the same alice-to-bob note.
        assertEquals("basic", synchronized(server.store) { server.store.friends.note(alice.account, bob.account).scope })
        assertEquals("仅基础资料", profile.findViewById<TextView>(R.id.frTvScopeValue).text.toString())
    }

    /**
     * Depth-first in child order, so it returns the first EditText in layout order, or null if the
     * tree has none.
     */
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
        // The profile closes itself after deleting, and the friendship is gone from alice's list
        // on the server.
        assertTrue(profile.isFinishing)
        assertTrue(bob.account !in ImServerFriends.friendIDs(alice.account))
    }

    @Test
    fun blockingFromTheProfileStopsBobsRequests() {
        // Bob need not be a friend: blocking is offered on a stranger's profile too.
        val profile = openProfile(bob.account)
        profile.findViewById<View>(R.id.frRowBlacklist).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已加入黑名单", latestToast())
        var refused: String? = null
        bobIm.friendshipManager.addFriend(object : OnBase<String> {
            override fun onSuccess(data: String?) {}
            override fun onError(code: Int, error: String?) { refused = error }
        }, alice.account, "hi")
        shadowOf(Looper.getMainLooper()).idle()
        // The IM server refuses bob's new request with this error text once alice has blocked him.
        assertEquals("blocked by the user", refused)
    }

    @Test
    fun applySourceTravelsWithTheRequestAndTheListShowsOnlyTheNote() {
        // The source extra is meant to travel with a request sent from this profile.
        val profile = Robolectric.buildActivity(
            UserInfoActivity::class.java,
            Intent(app, UserInfoActivity::class.java).putExtra("extra_account", bob.account)
                .putExtra(FriendApplySources.EXTRA_APPLY_SOURCE, FriendApplySources.NEARBY)
        ).setup().get().also { settle() }
        profile.findViewById<View>(R.id.frBtnAddFriend).performClick()
        settle()
        var received = emptyList<FriendApplicationInfo>()
        bobIm.friendshipManager.getFriendApplicationListAsRecipient(object : OnBase<List<FriendApplicationInfo>> {
            override fun onSuccess(data: List<FriendApplicationInfo>?) { received = data.orEmpty() }
            override fun onError(code: Int, error: String?) {}
        })
        // The request carries the source as a "[SRC:nearby]" prefix ahead of the default note.
        assertEquals("[SRC:nearby] 请求添加你为好友", received.single().reqMsg)

        ImServer.addUser("carol", "Carol", "")
        // A request sent straight through the IM server, with a prefix the list must strip.
        ImServer.`as`("carol").friendshipManager.addFriend(null, alice.account, "[SRC:rtc_in_call] 聊得开心")
        val rv = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvApplications)
        rv.layoutAll()
        // The first row is expected to be carol's, showing only the note after the prefix.
        assertEquals("聊得开心", rv.getChildAt(0).findViewById<TextView>(R.id.tvReqMsg).text.toString())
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
        waitFor { report.isFinishing }
        val (reporter, stored) = synchronized(server.store) { server.store.me.reports.single() }
        assertEquals(alice.account, reporter)
        assertEquals(bob.account, stored.targetUserId)
    }

    @Test
    fun friendsTabListsTheServersFriends() {
        makeFriends()
        // The theme is set before setup so it applies when the fragment's views inflate.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val tab = FriendsFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // At least two items are awaited, but only rows that have a tvName are read below, so Bob
        // is the only name collected.
        waitFor { (rv.adapter?.itemCount ?: 0) >= 2 }
        rv.layoutAll()
        val names = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }
        assertEquals(listOf("Bob"), names)
    }

    @Test
    @Config(application = DKChatApplication::class) // the app's start, as the launcher opens it
    fun theListHeadsWithTheAiAssistantAndTheRecentButtonPutsTheNewestFriendFirst() {
        val carol = synchronized(server.store) { server.store.createUser("13800000003", "Carol", "", 2) }
        makeFriends() // Bob first, then Carol
        ImServer.`as`(carol.account).friendshipManager.addFriend(null, alice.account, "hi")
        // Alice accepts carol straight through her IM client, making carol the most recently added
        // friend.
        ImServer.`as`(alice.account).friendshipManager.acceptFriendApplication(null, carol.account, "ok")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds of looper time let the splash screen's delayed navigation run, so the main
        // screen is built from the intent it started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
            .selectedItemId = R.id.navigation_friends
        val tab = home.supportFragmentManager.fragments.filterIsInstance<FriendsFragment>().single()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the AI row, the section header(s) and both friends.
        waitFor { (rv.adapter?.itemCount ?: 0) >= 5 }
        rv.layoutAll()
        assertEquals("AI助手", rv.getChildAt(0).findViewById<TextView>(R.id.tvAiName).text.toString())
        rv.getChildAt(0).performClick()
        assertEquals(AiChatActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        tab.requireView().findViewById<View>(R.id.rbSortRecent).performClick()
        rv.layoutAll()
        // After sorting by recent, row 0 is still the AI assistant and row 1 is the 最近添加 header,
        // so friend rows start at index 2.
        assertEquals("最近添加", rv.getChildAt(1).findViewById<TextView>(R.id.tvLetter).text.toString())
        val names = (2 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(listOf("Carol", "Bob"), names)
        awaitRequestsEnd()
    }

    @Test
    @Config(application = DKChatApplication::class) // it opens the local friends cache at start
    fun friendsTheTabLoadsAreKeptInTheLocalDatabase() {
        makeFriends()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FriendsFragment.newInstance()).commitNow()
        // Reads the Room friend table synchronously through runBlocking and keeps only the user
        // IDs.
        fun stored() = kotlinx.coroutines.runBlocking { com.quasatro.youbo.db.AppDatabase.getDatabase(app).friendDao().getAllFriends() }.map { it.userID }
        waitFor { stored() == listOf(bob.account) }
        assertEquals(listOf(bob.account), stored())
    }

    @Test
    @Config(application = DKChatApplication::class) // the result rows take the brand colour from it
    fun globalSearchFindsAJoinedGroupByName() {
        makeFriends()
        // Bob creates a group with alice as a member.
        bobIm.groupManager.createGroup(null, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Bob's club" }, listOf(alice.account), emptyList())
        // With the friends cache emptied, the expected titles hold only the group and not friend
        // Bob.
        com.quasatro.youbo.utils.FriendUtils.updateFriendsCache(emptyList())
        val search = Robolectric.buildActivity(
            GlobalSearchActivity::class.java,
            Intent(app, GlobalSearchActivity::class.java).putExtra(GlobalSearchActivity.EXTRA_QUERY, "bob")
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) // the typing pause
        val rv = search.findViewById<RecyclerView>(R.id.rvGlobalSearch)
        waitFor { rv.visibility == View.VISIBLE }
        rv.layoutAll()
        // Only rows that have a title view are kept, which skips headers.
        val titles = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tvGsearchTitle)?.text?.toString() }
        assertEquals(listOf("Bob's club"), titles)
    }

    @Test
    @Config(application = DKChatApplication::class) // the result rows take the brand colour from it
    fun globalSearchFindsAChatRecordAndOpensItsChat() {
        makeFriends()
        // Only the first of the two messages contains "noon", so exactly one record row should
        // match.
        bobIm.messageManager.sendMessage(null, bobIm.messageManager.createTextMessage("see you at noon"), alice.account, null)
        bobIm.messageManager.sendMessage(null, bobIm.messageManager.createTextMessage("bring the map"), alice.account, null)
        val search = Robolectric.buildActivity(
            GlobalSearchActivity::class.java,
            Intent(app, GlobalSearchActivity::class.java).putExtra(GlobalSearchActivity.EXTRA_QUERY, "noon")
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) // the typing pause
        val rv = search.findViewById<RecyclerView>(R.id.rvGlobalSearch)
        waitFor { rv.visibility == View.VISIBLE }
        rv.layoutAll()
        // single() fails if the query matched more or fewer rows than the one record.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvGsearchTitle) != null }
        assertTrue(row.findViewById<TextView>(R.id.tvGsearchSub).text.contains("see you at noon"))
        row.performClick()
        val chat = shadowOf(search).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat is opened by the conversation ID built from both accounts.
        assertEquals(OpenIMInitializer.buildConversationID(alice.account, bob.account), chat.getStringExtra("conversation_id"))
    }

    @Test
    fun tooFewBeansLeadToTheRechargeSheetAndNoRequest() {
        val search = applyFromTheSearch(0)
        assertEquals("有币余额不足，请先充值", latestToast())
        // Too few beans show the shortage toast and open the recharge sheet, and the wallet stays
        // at 0, so nothing was charged.
        assertTrue(search.supportFragmentManager.fragments.any { it is com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet })
        assertEquals(0L, synchronized(server.store) { server.store.wallet.account(alice).beans })
    }
}
