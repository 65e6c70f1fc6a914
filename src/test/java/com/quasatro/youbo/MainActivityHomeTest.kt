/*
 * Robolectric tests of the home screen and the screens it opens, run against the shared
 * BackendServer and ImServer. setUp resets both, creates Alice, Bob and Carol, and makes Bob and
 * Carol Alice's friends. It then signs Alice into IM and into the app. Tests make the other users
 * act through ImServer.`as`(account), wait until the home list reflects it, and check both the
 * rows and the IM server's conversation state. Rows are read after forcing a measure and layout of
 * the RecyclerView, and long-press menus are driven through the PopupMenu shadow.
 */
package com.quasatro.youbo

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.CompanionBooking
import com.quasatro.youbo.backend.notes
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.ui.note.CompanionBookingDetailActivity
import com.quasatro.youbo.ui.note.CompanionMyBookingsActivity
import com.quasatro.youbo.ui.wallet.DkBeanWalletActivity
import com.quasatro.youbo.forward.ForwardMessageActivity
import com.quasatro.youbo.widget.WidgetSharedStore
import io.openim.android.sdk.ImServer
import java.time.Duration
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Alice is signed in and opens the home screen; Bob and Carol are her friends and write to her. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainActivityHomeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * BackendServer.shared() is one instance across tests, which is why setUp resets it first.
     */
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    private lateinit var carol: User

    @Before
    fun setUp() {
        // Both servers are reset before anything is created, so users, friendships and messages
        // from an earlier test cannot carry over.
        server.reset()
        ImServer.reset()
        val users = synchronized(server.store) {
            // The index gives phone numbers 13900000000 to 13900000002. The list keeps the order
            // Alice, Bob, Carol, which the next line relies on.
            listOf("Alice", "Bob", "Carol").mapIndexed { i, n -> server.store.createUser("1390000000$i", n, "", 1) }
        }
        alice = users[0]; bob = users[1]; carol = users[2]
        // Every user is also registered with ImServer so it can be sent as and befriended.
        users.forEach { ImServer.addUser(it.account, it.username, "") }
        befriend(bob); befriend(carol)
        // The init state is cleared before init so each test sets IM up anew. The IM login and the
        // app sign-in come only after both inits.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        FriendUtils.init(app)
        OpenIMInitializer.login(alice.account, "im-token")
        signIn(alice, "im-token")
    }

    private fun befriend(friend: User) {
        // A friendship needs both halves: Alice applies, then the friend accepts while acting as
        // itself.
        ImServer.`as`(alice.account).friendshipManager.addFriend(noop(), friend.account, "hi")
        ImServer.`as`(friend.account).friendshipManager.acceptFriendApplication(noop(), alice.account, "ok")
    }

    /**
     * A callback that ignores both outcomes, for calls whose result the test checks later through
     * other reads.
     */
    private fun <T> noop() = object : OnBase<T> {
        override fun onError(code: Int, error: String?) {}
        override fun onSuccess(data: T?) {}
    }

    /**
     * Sends as the given user. With no group id the receiver is Alice in a one-to-one chat; with a
     * group id the receiver is null and the group id carries the message.
     */
    private fun send(from: User, text: String, groupID: String? = null) {
        val client = ImServer.`as`(from.account)
        val msg = client.messageManager.createTextMessage(text)
        client.messageManager.sendMessage(object : OnMsgSendCallback {
            override fun onError(code: Int, error: String?) {}
            override fun onProgress(progress: Long) {}
            override fun onSuccess(message: Message?) {}
        }, msg, if (groupID == null) alice.account else null, groupID)
    }

    private fun openHome(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * measure(0, 0) followed by a 1080 by 4000 layout makes the RecyclerView create rows for what
     * fits, so childCount reflects the list without a drawn window. The tall box keeps the few
     * rows here all present.
     */
    private fun list(home: MainActivity): RecyclerView = home.findViewById<RecyclerView>(R.id.rvConversations).apply {
        measure(0, 0); layout(0, 0, 1080, 4000)
    }

    /** Names and previews of the rows shown, top to bottom (the pinned bar reads as its own text). */
    private fun rows(home: MainActivity): List<String> {
        val rv = list(home)
        // A row with tvName reads as name|preview, for example Bob|hello. Any other row is cast to
        // a TextView and read as one text.
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            row.findViewById<TextView>(R.id.tvName)?.let { "${it.text}|${row.findViewById<TextView>(R.id.tvPreview).text}" }
                ?: (row as TextView).text.toString()
        }
    }

    /**
     * Relies on the callback running before getOneConversation returns; info!! throws if it has
     * not. The 1 is passed as the conversation's session type.
     */
    private fun conversationWith(user: User): ConversationInfo {
        var info: ConversationInfo? = null
        ImServer.`as`(alice.account).conversationManager.getOneConversation(object : OnBase<ConversationInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: ConversationInfo?) { info = data }
        }, user.account, 1)
        return info!!
    }

    /** The titles of the long-press menu of the row named [name]. */
    private fun menuOf(home: MainActivity, name: String): List<String> {
        // first() throws when no row has that name, so the row must already be laid out.
        val rv = list(home)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text == name }.performLongClick()
        // Long-pressing shows a PopupMenu, and the latest one's titles are read in item order.
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    /** Half a second of display frames: the drawer settles as each frame's draw asks it to (computeScroll). */
    private fun frames(home: MainActivity) = repeat(30) {
        home.findViewById<View>(R.id.mainDrawer).computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    /**
     * The view of the first ConversationFragment, where the chat tab's top bar and search box
     * live.
     */
    private fun chats(home: MainActivity): View = home.supportFragmentManager.fragments.first { it is ConversationFragment }.requireView()

    private fun longPressAndChoose(home: MainActivity, name: String, title: String) {
        val rv = list(home)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvName)?.text == name }
        row.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        // The popup cannot be tapped under Robolectric, so the item's listener is called directly
        // through the shadow with the item whose title matches.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun homeOpensWithFourTabsAndTheChatsTabCountsNewMessages() {
        val home = openHome()
        val nav = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The bottom navigation must hold exactly four items.
        assertEquals(4, nav.menu.size())
        send(bob, "hello")
        waitFor { rows(home).isNotEmpty() }
        assertEquals(listOf("Bob|hello"), rows(home))
        // The only row is Bob's, and its unread badge counts his single message.
        assertEquals("1", list(home).getChildAt(0).findViewById<TextView>(R.id.tvUnread).text.toString())
        // The widget's cached waiting count follows the same unread message.
        waitFor { WidgetSharedStore.cachedWaitingCount(app) == 1 }
        assertEquals(1, WidgetSharedStore.cachedWaitingCount(app))
        nav.selectedItemId = R.id.navigation_groups
        waitFor { home.findViewById<View>(R.id.rvGroups)?.isShown == true }
        assertTrue(home.findViewById<View>(R.id.rvGroups).isShown)
    }

    @Test
    fun aiDrawerStreamsTheAnswerOfTheBackend() {
        val home = openHome()
        home.openAiChatDrawer()
        // 300 ms of main looper time lets the drawer finish opening before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(home.isAiChatDrawerOpen())
        home.findViewById<EditText>(R.id.etAiPrompt).setText("2+3")
        home.findViewById<View>(R.id.btnAiSend).performClick()
        val rv = home.findViewById<RecyclerView>(R.id.rvAiChatMessages)
        // Child 1 is read as the reply, with its text in the first child of that row. It gives
        // null until the row exists.
        fun reply() = rv.apply { measure(0, 0); layout(0, 0, 1080, 2000) }.getChildAt(1)
            ?.let { ((it as ViewGroup).getChildAt(0) as TextView).text.toString() }
        // The answer streams in, so the wait holds until the whole text 2+3 = 5 is there.
        waitFor { reply() == "2+3 = 5" }
        assertEquals("2+3 = 5", reply())
    }

    @Test
    fun closingTheAiDrawerByItsHomeStripGivesTheNavigationBarItsHomeColourBack() {
        val home = openHome()
        // The colour is saved before the drawer opens, so the check below compares against the
        // home look.
        val homeColour = home.window.navigationBarColor
        home.openAiChatDrawer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val strip = home.findViewById<View>(R.id.aiHomePreviewTouch)
        // The strip must be shown and have a real height, otherwise the click would not stand for
        // a user's tap.
        assertTrue(strip.isShown && strip.layoutParams.height > 0)
        strip.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(!home.isAiChatDrawerOpen())
        assertEquals(homeColour, home.window.navigationBarColor)
    }

    @Test
    fun turningTheHomeScreenShowsOnePageOnly() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // recreate stands for turning the device. Counting VISIBLE children catches a page left
        // shown from before the turn.
        controller.recreate()
        val pages = controller.get().findViewById<ViewGroup>(R.id.fragment_container)
        assertEquals(1, (0 until pages.childCount).count { pages.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    fun aHomeScreenTurnedAwayIsLetGo() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Only a weak reference to the old activity is kept, so it can be collected. The test
        // fails if anything still holds it strongly after recreate.
        val old = java.lang.ref.WeakReference(controller.get())
        controller.recreate()
        // One second of looper time first runs delayed work. Then three collections with pauses
        // give the collector its chances, since System.gc is only a request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(3) { System.gc(); Thread.sleep(50) }
        assertNull(old.get())
    }

    @Test
    fun listOrderIsPinnedThenDraftsThenNewest() {
        val home = openHome()
        send(bob, "from bob")
        send(carol, "from carol")
        waitFor { rows(home).size == 2 }
        // Carol's message is newer, so she leads while there are no drafts or pins.
        assertEquals(listOf("Carol|from carol", "Bob|from bob"), rows(home))
        // A draft lifts Bob above the newer message; pinning Carol puts her on top under the pinned bar.
        OpenIMInitializer.setConversationDraft(conversationWith(bob).conversationID, "later")
        waitFor { rows(home).first().startsWith("Bob") }
        assertEquals(listOf("Bob|[草稿] later", "Carol|from carol"), rows(home))
        longPressAndChoose(home, "Carol", "置顶")
        // Pinning adds the pinned bar as its own row, which gives three rows with Carol second.
        waitFor { rows(home).size == 3 }
        assertEquals("Carol|from carol", rows(home)[1])
        assertTrue(rows(home)[0].startsWith("置顶聊天（1）"))
    }

    @Test
    fun leavingAChatWithADraftShowsTheDraftAndNoUnreadCount() {
        val home = openHome()
        // Visibility of the top row's unread badge.
        fun unread() = list(home).getChildAt(0).findViewById<View>(R.id.tvUnread).visibility
        // Leaving sends the draft change, then the read change. The row's background look-ups are held up
        // until both wait on them, as on a busy phone; they then end in either order.
        val lookups = FriendUtils::class.java.getDeclaredField("hiddenConversationIds").apply { isAccessible = true }.get(null)
        // Each round repeats send, open, type a draft and leave with new text, so a stale draft or
        // unread count from an earlier round fails it.
        repeat(3) { i ->
            send(bob, "ping $i")
            waitFor { rows(home).isNotEmpty() && unread() == View.VISIBLE }
            list(home).getChildAt(0).performClick()
            val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup()
            chat.get().binding.editTextMessage.setText("later $i")
            // The chat is destroyed while this test holds the field's monitor, then 200 ms pass.
            // Code that synchronizes on the same object waits until the block ends, and the
            // always-false wait only spends its time.
            synchronized(lookups) { chat.pause().stop().destroy(); waitFor(200) { false } }
            // The row must end with the newest draft and no unread badge.
            waitFor { rows(home) == listOf("Bob|[草稿] later $i") && unread() == View.GONE }
            // The row is checked once more after that wait, so a late change cannot slip in after
            // the assert.
            waitFor(200) { false } // a change applied late lands now
            assertEquals(listOf("Bob|[草稿] later $i") to View.GONE, rows(home) to unread())
        }
    }

    @Test
    fun searchLiftsMatchingNamesAboveNewerChats() {
        val home = openHome()
        send(bob, "from bob")
        send(carol, "from carol")
        waitFor { rows(home).size == 2 }
        // Types bo into the chat fragment's search box.
        home.supportFragmentManager.fragments.first { it is ConversationFragment }.requireView()
            .findViewById<EditText>(R.id.etSearch).setText("bo")
        waitFor { rows(home).first().startsWith("Bob") }
        // A name match ranks Bob above Carol's newer chat.
        assertEquals(listOf("Bob|from bob", "Carol|from carol"), rows(home))
    }

    @Test
    fun sendingInAMutedGroupShowsTheMappedError() {
        var gid = ""
        // gid is filled inside the callback, so the lines below need it to have run before
        // createGroup returns.
        ImServer.`as`(bob.account).groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "Quiet" }, listOf(alice.account), emptyList())
        // Bob, the owner, mutes the whole group that Alice is in.
        ImServer.`as`(bob.account).groupManager.changeGroupMute(noop(), gid, true)
        // The chat is opened straight on the group: conversation id sg_ plus the group id,
        // conversation type 3.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, android.content.Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_title", "Quiet")
            .putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        chat.binding.editTextMessage.setText("hello?")
        chat.binding.buttonSend.performClick()
        waitFor { toast().isNotEmpty() }
        // The failed send is reported as a toast with the mapped text.
        assertEquals("发送失败：群主设置了禁言", toast())
    }

    @Test
    fun hiddenConversationStaysOutUntilItsNextMessage() {
        val home = openHome()
        send(bob, "one")
        waitFor { rows(home).isNotEmpty() }
        // Hiding Bob's chat empties the list until something new arrives.
        longPressAndChoose(home, "Bob", "不显示该聊天")
        waitFor { rows(home).isEmpty() }
        send(carol, "three")
        waitFor { rows(home).isNotEmpty() }
        // Carol's message shows her row, but Bob stays hidden.
        assertEquals(listOf("Carol|three"), rows(home))
        // A new message from Bob shows his conversation again.
        send(bob, "two")
        // Bob's new message brings his row back, and it leads because it is the newest.
        waitFor { rows(home).size == 2 }
        assertEquals(listOf("Bob|two", "Carol|three"), rows(home))
    }

    @Test
    fun pinMuteAndMarkReadReachTheImServer() {
        val home = openHome()
        send(bob, "ping")
        // Two messages leave an unread count, so marking read has something to clear.
        send(bob, "ping again")
        waitFor { rows(home).isNotEmpty() }
        longPressAndChoose(home, "Bob", "置顶")
        // Each menu choice is followed by polling the IM server's conversation until the change
        // lands. recvMsgOpt 2 is the value the mute choice must set.
        waitFor { conversationWith(bob).isPinned }
        longPressAndChoose(home, "Bob", "消息免打扰")
        waitFor { conversationWith(bob).recvMsgOpt == 2 }
        longPressAndChoose(home, "Bob", "标为已读")
        waitFor { conversationWith(bob).unreadCount == 0 }
        assertTrue(conversationWith(bob).isPinned)
        assertEquals(2, conversationWith(bob).recvMsgOpt)
        // Index 1, because the pinned bar now takes row 0.
        waitFor { list(home).getChildAt(1)?.findViewById<TextView>(R.id.tvUnread)?.visibility == View.GONE }
        assertEquals(View.VISIBLE, list(home).getChildAt(1).findViewById<View>(R.id.tvMute).visibility)
        // The menu follows the row as it is now.
        assertEquals(listOf("取消置顶", "取消免打扰", "不显示该聊天"), menuOf(home, "Bob"))
    }

    @Test
    fun aRowThatMentionsMeWithUnreadOffersClearMentionAndMarkRead() {
        val home = openHome()
        var gid = ""
        ImServer.`as`(bob.account).groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "Team" }, listOf(alice.account), emptyList())
        // A first plain message makes the Team row appear before the mention is sent.
        send(bob, "hello team", gid)
        waitFor { rows(home).any { it.startsWith("Team|") } }
        val client = ImServer.`as`(bob.account)
        client.messageManager.sendMessage(object : OnMsgSendCallback {
            override fun onError(code: Int, error: String?) {}
            override fun onProgress(progress: Long) {}
            override fun onSuccess(message: Message?) {}
        }, client.messageManager.createTextAtMessage("@Alice look", listOf(alice.account)), null, gid)
        // The row's preview must start with the mention tag.
        waitFor { rows(home).any { it.startsWith("Team|[有人@我]") } }
        assertTrue(menuOf(home, "Team").containsAll(listOf("标为已读", "清除@提醒")))
    }

    @Test
    fun chatsTopBarOpensSearchWalletMoreAddFriendAndThePlaza() {
        val home = openHome()
        // Each button is clicked in turn. nextStartedActivity takes the intent off the queue, so
        // each check sees only that one button's start.
        mapOf(R.id.btnGlobalSearch to GlobalSearchActivity::class.java, R.id.ivWallet to DkBeanWalletActivity::class.java,
            R.id.ivMore to MoreServicesActivity::class.java, R.id.btnEmptyAddFriend to AddFriendActivity::class.java).forEach { (id, screen) ->
            chats(home).findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        // The plaza entry opens a drawer rather than an activity, so frames are run before it is
        // checked.
        chats(home).findViewById<View>(R.id.flPlazaEntry).performClick()
        frames(home)
        assertTrue(home.isPlazaDrawerOpen())
    }

    @Test
    fun aRightwardDragOnTheChatListPullsOutThePlaza() {
        val home = openHome()
        send(bob, "hi")
        waitFor { rows(home).isNotEmpty() }
        val rv = list(home)
        // All events share the down time t and come 16 ms apart. Down at x 5 and moves to 20, 50
        // and 90 at y 100 make an 85 px rightward drag.
        val t = android.os.SystemClock.uptimeMillis()
        // A flick within the left 30% of the screen.
        listOf(android.view.MotionEvent.ACTION_DOWN to 5f, android.view.MotionEvent.ACTION_MOVE to 20f,
            android.view.MotionEvent.ACTION_MOVE to 50f, android.view.MotionEvent.ACTION_MOVE to 90f,
            android.view.MotionEvent.ACTION_UP to 90f).forEachIndexed { i, (action, x) ->
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16L, action, x, 100f, 0))
        }
        // The drawer settles over the frames before it is checked as open.
        frames(home)
        assertTrue(home.isPlazaDrawerOpen())
    }

    @Test
    fun deepLinkAndSharedFileReachTheHome() {
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("youbo://open/identity/alipay-face"))
        // Through the manifest, the deep link must resolve to MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // The shared file is written in the public Downloads folder, outside the app's own
        // storage.
        val downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = java.io.File(downloads, "report.txt").apply { writeText("shared words") }
        val share = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(file))
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(share, 0)!!.activityInfo.name)
        // setClass sends the same share intent straight to MainActivity.
        val home = Robolectric.buildActivity(MainActivity::class.java, share.setClass(app, MainActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val forward = shadowOf(home).nextStartedActivity
        assertEquals(ForwardMessageActivity::class.java.name, forward.component!!.className)
        // After 600 ms the home must have started the forward screen with a share_file_path whose
        // file reads back as the shared words.
        assertEquals("shared words", java.io.File(forward.getStringExtra("share_file_path")!!).readText())
    }

    @Test
    fun aFileOfTheAppsOwnStorageSharedInIsNotForwarded() {
        // A file under app.filesDir is shared into the app.
        val own = java.io.File(app.filesDir, "session.txt").apply { writeText("private words") }
        val share = android.content.Intent(android.content.Intent.ACTION_SEND, null, app, MainActivity::class.java)
            .setType("text/plain").putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(own))
        val home = Robolectric.buildActivity(MainActivity::class.java, share).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // generateSequence drains every started intent until null, and none of them may be the
        // forward screen.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(ForwardMessageActivity::class.java.name !in started)
    }

    @Test
    fun aSharedFileForwardStillCountsPicksAfterTheScreenTurns() {
        // Bob's message gives the forward list one conversation row to pick.
        send(bob, "hi")
        val downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = java.io.File(downloads, "report.txt").apply { writeText("shared words") }
        val share = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(file)).setClass(app, MainActivity::class.java)
        val home = Robolectric.buildActivity(MainActivity::class.java, share).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The forward screen is recreated before any pick, so selection must work on the new
        // instance.
        val forward = Robolectric.buildActivity(ForwardMessageActivity::class.java, shadowOf(home).nextStartedActivity).setup().recreate().get()
        val rows = forward.supportFragmentManager.fragments.first { it is com.quasatro.youbo.forward.ForwardConversationFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list is laid out on each poll until its first row exists.
        waitFor { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); rows.childCount > 0 }
        rows.getChildAt(0).findViewById<android.widget.CheckBox>(R.id.cbSelect).performClick()
        // One tick must read as one selected.
        assertEquals("已选择 1 个", forward.findViewById<TextView>(R.id.tvSelectedCount).text.toString())
    }

    @Test
    fun theOtherSideTypingShowsInTheRowUntilItStops() {
        val home = openHome()
        send(bob, "hi")
        waitFor { rows(home).isNotEmpty() }
        val cid = conversationWith(bob).conversationID
        // Bob turns his input state on for the shared conversation, and Alice's row replaces its
        // preview with the typing text.
        ImServer.`as`(bob.account).conversationManager.changeInputStates(noop(), cid, true)
        waitFor { rows(home) == listOf("Bob|对方正在输入...") }
        assertEquals(listOf("Bob|对方正在输入..."), rows(home))
        ImServer.`as`(bob.account).conversationManager.changeInputStates(noop(), cid, false)
        // Turning it off brings back the last message as the preview.
        waitFor { rows(home) == listOf("Bob|hi") }
        assertEquals(listOf("Bob|hi"), rows(home))
    }

    @Test
    fun foregroundMessageShowsTheBannerButNotForAMutedChat() {
        val home = openHome()
        send(bob, "are you there")
        waitFor { home.findViewById<TextView>(R.id.tvPreview) != null && rows(home).isNotEmpty() }
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // The banner is taken to be the last child added to the content frame, and its preview
        // holds the message.
        val banner = content.getChildAt(content.childCount - 1)
        assertEquals("are you there", banner.findViewById<TextView>(R.id.tvPreview).text.toString())
        // The banner is dismissed before muting, so the child count below is taken without it.
        com.quasatro.youbo.ui.view.InAppBanner.dismiss()
        longPressAndChoose(home, "Bob", "消息免打扰")
        waitFor { conversationWith(bob).recvMsgOpt == 2 }
        val before = content.childCount
        send(bob, "still there?")
        waitFor { rows(home).firstOrNull()?.endsWith("still there?") == true }
        // After muting, a new message must add no child to the content frame.
        assertEquals(before, content.childCount)
    }

    @Test
    fun createGroupFromTwoFriends() {
        val home = openHome()
        home.openCreateGroupFlow()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val rv = sheet.findViewById<RecyclerView>(R.id.recyclerFriends)!!
        // Waits until both friends are loaded into the picker.
        waitFor { (rv.adapter?.itemCount ?: 0) == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        // Rows are clicked one at a time, each waited on until selected.
        for (i in 0 until rv.childCount) { rv.getChildAt(i).performClick(); waitFor { rv.getChildAt(i).isSelected } }
        val confirm = sheet.findViewById<TextView>(R.id.btnConfirm)!!
        // With two friends selected the confirm button is enabled.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        var groups: List<GroupInfo> = emptyList()
        // Polls Bob's joined groups until the new group shows there, as proof it reached the IM
        // server.
        waitFor {
            ImServer.`as`(bob.account).groupManager.getJoinedGroupList(object : OnBase<List<GroupInfo>> {
                override fun onError(code: Int, error: String?) {}
                override fun onSuccess(data: List<GroupInfo>?) { groups = data.orEmpty() }
            })
            groups.isNotEmpty()
        }
        assertEquals(1, groups.size)
        assertEquals(alice.account, groups[0].ownerUserID)
        // Alice owns the group, and its name is built from both friends' names.
        assertTrue(groups[0].groupName.contains("Bob") && groups[0].groupName.contains("Carol"))
        // The picker sheet must be closed after confirming.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_groups
        // The groups tab then lists exactly the one group.
        waitFor { (home.findViewById<RecyclerView>(R.id.rvGroups).adapter?.itemCount ?: 0) == 1 }
        assertNotNull(home.findViewById<RecyclerView>(R.id.rvGroups).adapter)
        assertEquals(1, home.findViewById<RecyclerView>(R.id.rvGroups).adapter!!.itemCount)
    }

    @Test
    fun aGroupCreatedFromTheGroupsTabIsListedThereAtOnce() {
        val home = openHome()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_groups
        val groups = home.findViewById<RecyclerView>(R.id.rvGroups)
        waitFor { groups.isShown }
        // The create button of the groups tab opens the same friend picker.
        home.findViewById<View>(R.id.btnCreateGroup).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val rv = sheet.findViewById<RecyclerView>(R.id.recyclerFriends)!!
        waitFor { (rv.adapter?.itemCount ?: 0) == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        for (i in 0 until rv.childCount) { rv.getChildAt(i).performClick(); waitFor { rv.getChildAt(i).isSelected } }
        sheet.findViewById<TextView>(R.id.btnConfirm)!!.performClick()
        // The groups list must gain the new group without switching tabs.
        waitFor { groups.adapter!!.itemCount == 1 }
        assertEquals(1, groups.adapter!!.itemCount)
    }

    @Test
    fun consultOnABookingStillListedRightAfterSwitchingTabsOpensTheChatWithTheHost() {
        synchronized(server.store) {
            val notes = server.store.notes
            // A booking of Bob's note by Alice. notes.seq++ gives each booking its own id, and 500
            // is later shown as 5.00.
            notes.bookings += CompanionBooking(notes.seq++, notes.add(bob, "周末陪拍", "", companionType = "陪拍"), alice, "2026-12-20", "evening", 500)
        }
        val home = openHome()
        chats(home).findViewById<View>(R.id.bookingsIconWrap).performClick()
        val bookings = Robolectric.buildActivity(CompanionMyBookingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = bookings.findViewById<RecyclerView>(R.id.rvBookings)
        waitFor { list.apply { measure(0, 0); layout(0, 0, 1080, 2000) }.childCount == 1 }
        val consult = list.getChildAt(0).findViewById<View>(R.id.btnConsult)
        // consult was taken from the first tab's row before the switch, so the click reaches that
        // row while the new tab's data is still loading.
        bookings.findViewById<TabLayout>(R.id.tabBookings).getTabAt(1)!!.view.performClick()
        consult.performClick() // Bob's row is still shown: the other side's list has not come yet
        waitFor { shadowOf(bookings).peekNextStartedActivity() != null }
        // The chat opens with Bob's account under user_id.
        assertEquals(bob.account, shadowOf(bookings).nextStartedActivity.getStringExtra("user_id"))
    }

    @Test
    fun chatsTabBookingsListsBothSidesAndTheHostConfirmsOneAndApprovesTheCancelOfAnother() {
        val (confirmed, cancelled) = synchronized(server.store) {
            val notes = server.store.notes
            val bobs = notes.add(bob, "周末陪拍", "", companionType = "陪拍")
            val mine = notes.add(alice, "陪练羽毛球", "", companionType = "陪练")
            // Alice's booking of Bob's note, shown on the first tab.
            notes.bookings += CompanionBooking(notes.seq++, bobs, alice, "2026-12-20", "evening", 500)
            val kept = CompanionBooking(notes.seq++, mine, carol, "2026-12-21", "morning", 300)
            // Carol's two bookings of Alice's note. The second carries cancelStatus 1 and a
            // reason, which the host approves below to reach 3.
            val asked = CompanionBooking(notes.seq++, mine, carol, "2026-12-22", "morning", 300).apply { cancelStatus = 1; cancelReason = "临时有事" }
            notes.bookings += listOf(kept, asked)
            kept to asked
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds of looper time let the splash start MainActivity, whose intent then builds
        // the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val badge = chats(home).findViewById<TextView>(R.id.tvBookingsBadge)
        // The badge counts all three bookings.
        waitFor { badge.text == "3" }
        assertEquals("3", badge.text.toString())
        chats(home).findViewById<View>(R.id.bookingsIconWrap).performClick()
        val next = shadowOf(home).nextStartedActivity
        val bookings = Robolectric.buildActivity(CompanionMyBookingsActivity::class.java, next).setup().get()
        val list = bookings.findViewById<RecyclerView>(R.id.rvBookings)
        // Lays the list out first, so its rows exist when bookings.shows looks for the text.
        fun shows(text: String) = list.apply { measure(0, 0); layout(0, 0, 1080, 2000) }.let { bookings.shows(text) }
        waitFor { shows("周末陪拍") }
        // The slot evening and the price 500 appear as the asserted 晚上 and 5.00.
        assertTrue(bookings.shows("2026-12-20 晚上"))
        assertTrue(bookings.shows("已预约"))
        assertTrue(bookings.shows("5.00 有币"))
        bookings.findViewById<TabLayout>(R.id.tabBookings).getTabAt(1)!!.view.performClick()
        // The second tab lists bookings on Alice's own notes, shown by slot date.
        waitFor { shows("2026-12-22 上午") }
        assertTrue(bookings.shows("预约人：Carol"))
        // Bob's note is not shown on this tab.
        assertTrue(!shows("周末陪拍"))

        // Lays out the list, clicks the row holding the slot text and builds the detail activity
        // from the intent that row started.
        fun openRow(slot: String): CompanionBookingDetailActivity {
            shows(slot)
            (0 until list.childCount).map(list::getChildAt).first { row -> texts(row).any { it.text == slot } }.performClick()
            return Robolectric.buildActivity(CompanionBookingDetailActivity::class.java, shadowOf(bookings).nextStartedActivity).setup().get()
        }
        val first = openRow("2026-12-21 上午")
        waitFor { first.findViewById<View>(R.id.btnConfirmBooking).isShown }
        // The host confirms the kept booking, which hides the confirm button.
        first.tap("确认预约")
        waitFor { !first.findViewById<View>(R.id.btnConfirmBooking).isShown }
        // The stored booking must show the host's confirmation.
        assertTrue(synchronized(server.store) { confirmed.hostConfirmed })
        assertTrue(first.findViewById<TextView>(R.id.tvBookingMeta).text.contains("已预约 · 发布者已确认"))

        val second = openRow("2026-12-22 上午")
        waitFor { second.findViewById<View>(R.id.hostReviewCancelRow).isShown }
        // The detail lists the payment as 3.00 from 300, then the booker and the cancel reason,
        // one per line.
        assertTrue(second.findViewById<TextView>(R.id.tvBookingMeta).text.contains("支付：3.00 有币\n预约人：Carol\n取消原因：临时有事"))
        second.tap("同意取消")
        waitFor { !second.findViewById<View>(R.id.hostReviewCancelRow).isShown }
        // Approving the cancel moves cancelStatus from 1 to 3.
        assertEquals(3, cancelled.cancelStatus)
        // Carol's 300 go back to her bean wallet.
        assertEquals(300L, synchronized(server.store) { server.store.wallet.account(carol).beans })
    }
}
