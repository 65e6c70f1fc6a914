/*
 * Drives ChatActivity end to end under Robolectric against ImServer, BackendServer and the OpenIM
 * client, checking what a signed-in Alice sees against what Bob's client stores. Before each test,
 * loginAlice clears the shared server state, registers alice and bob, signs Alice in through
 * OpenIMInitializer and keeps a client acting as bob. Bob's sends and reads therefore go through
 * the same ImServer that Alice's chat listens to. Tests act on the activity's views, long-press
 * menus and dialogs, then assert on the RecyclerView rows, Bob's stored history and the latest
 * toast. Tests that involve beans, favourites or group rules also create backend users and set the
 * Retrofit token before the chat opens.
 */
package com.quasatro.youbo

import android.app.Application
import com.quasatro.youbo.forward.ForwardMessageHolder
import com.quasatro.youbo.forward.ForwardMessageActivity
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.ai
import com.quasatro.youbo.api.RetrofitClient
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import android.view.MotionEvent
import android.os.SystemClock
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.io.File
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.os.Looper
import android.net.Uri
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.OpenIMClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    /**
     * Application context from Robolectric. It builds every Intent here and gives cacheDir, where
     * tests write the files that pickers and senders are handed.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set in loginAlice before every test, so bobSays, history(bob, …) and the group tests can all
     * use it. It is a client acting as the ImServer user "bob".
     */
    private lateinit var bob: OpenIMClient

    @Before
    fun loginAlice() {
        // BackendServer.shared() and ImServer are reached statically and persist across tests in
        // one process. They are reset first so one test's users, messages and groups do not carry
        // into the next.
        BackendServer.shared().reset()
        ImServer.reset()
        // The ids alice and bob make up the 1:1 conversation id si_alice_bob used throughout. The
        // names Alice and Bob are what titles, invite notices and mention lists show.
        ImServer.addUser("alice", "Alice", "")
        ImServer.addUser("bob", "Bob", "")
        // The initializer is reset and initialized with the app before Alice logs in with token-a.
        // Several later tests call login again on it for backend-created accounts.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login("alice", "token-a")
        // Messages Bob sends through this client reach Alice's logged-in client. That client is
        // where ChatActivity reads its rows.
        bob = ImServer.`as`("bob")
    }

    /** The way FriendsFragment / TeamActivity open a 1:1 chat. */
    private fun openChatWithBob() = Robolectric.buildActivity(
        ChatActivity::class.java,
        Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "si_alice_bob")
            .putExtra("conversation_type", 1)
            .putExtra("conversation_title", "Bob")
            .putExtra("user_id", "bob")
    ).setup()

    /**
     * Sends a 1:1 text from bob to alice, with no group id. The null first argument leaves the
     * send without a callback, so a failed send would only surface as a missing row or history
     * entry.
     */
    private fun bobSays(text: String) =
        bob.messageManager.sendMessage(null, bob.messageManager.createTextMessage(text), "alice", null)

    /**
     * Returns the on-screen message text of each row currently attached to the chat's
     * RecyclerView, top to bottom in adapter order.
     */
    private fun shownTexts(chat: ChatActivity): List<String> {
        val rv: RecyclerView = chat.recyclerView
        // Robolectric does not run a layout pass by itself. Without this measure and layout into a
        // 1080×1920 box the RecyclerView has no children, and childCount stays 0.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The !! throws if a row has no tvMessage view. Media rows still contain it, only hidden,
        // as the photo test checks, so their label text is still read.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvMessage)!!.text.toString() }
    }

    /**
     * Reads the app's custom toast layout rather than the platform text. If there is no toast, or
     * it has no toast_text, the ?. chain gives null and toString turns it into the string "null",
     * so comparisons fail instead of throwing.
     */
    private fun latestToast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text.toString()

    /**
     * Returns the display labels of the stored messages in conversation cid, as the given client
     * sees them.
     */
    private fun history(client: OpenIMClient, cid: String): List<String> {
        var texts = emptyList<String>()
        // The result is read right after this call returns, so texts is only filled if onSuccess
        // runs before the call returns. onError is ignored, and in either failure case the empty
        // list comes back. The request passes a null start message and a count of 50.
        client.messageManager.getAdvancedHistoryMessageList(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.AdvancedMessage> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.AdvancedMessage?) {
                // ChatMessageAdapter.displayText turns each message into labels such as [图片] or
                // [文件] notes.txt. That lets assertions compare stored history and screen rows in
                // the same words.
                texts = data?.messageList.orEmpty().map { ChatMessageAdapter.displayText(it) }
            }
        }, cid, null, 50)
        // Still the initial empty list when the callback did not run, which is indistinguishable
        // here from an empty conversation.
        return texts
    }

    /** The unread count of [me]'s 1:1 conversation with [peer], as the IM stand-in keeps it. */
    private fun unreadWith(me: String, peer: String): Int {
        // Stays -1 when the conversation is not found, onError fires, or the callback does not run
        // before return. An assertion of 0 therefore proves the lookup succeeded.
        var unread = -1
        // Looks up me's 1:1 conversation by the peer's id, with session type 1, through a client
        // acting as me.
        ImServer.`as`(me).conversationManager.getOneConversation(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.ConversationInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.ConversationInfo?) { unread = data!!.unreadCount }
        }, peer, 1)
        return unread
    }

    private fun pickResult(chat: ChatActivity, file: File) {
        // Takes the most recent activity started for result, which must be the picker launched by
        // the previous click. If nothing was started, started is null and the next line throws.
        val started = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun chooseInLatestDialog(item: Int) {
        // The cast throws if the latest dialog is not an androidx AlertDialog, for example a
        // bottom sheet.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the list item at position item, passing the position as the id. Idling the main
        // looper then runs posted follow-ups, such as a second dialog, a toast or a send.
        dialog.listView.performItemClick(null, item, item.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openFromFriendShowsHistoryAndTextGoesBothWays() {
        // Bob's message is sent before the chat exists, so it can only appear through the chat's
        // initial history load.
        bobSays("hi alice")
        val chat = openChatWithBob().get()
        assertEquals("Bob", chat.binding.tvTitle.text.toString())
        assertEquals(listOf("hi alice"), shownTexts(chat))

        chat.binding.editTextMessage.setText("hello bob")
        // The reply from Bob comes after Alice's send, so the next assertion also checks that live
        // incoming messages are appended after her own.
        chat.binding.buttonSend.performClick()
        bobSays("how are you")

        // Order here is arrival order: loaded history, Alice's send, then Bob's live reply.
        assertEquals(listOf("hi alice", "hello bob", "how are you"), shownTexts(chat))
        assertEquals("", chat.binding.editTextMessage.text.toString())
        // Bob's stored copy has the same three labels in the same order, so the send reached
        // ImServer and not just the local list.
        assertEquals(listOf("hi alice", "hello bob", "how are you"), history(bob, "si_alice_bob"))

        chat.binding.btnSettings.performClick()
        // Settings is started for result and receives the peer's user_id, bob, from the chat's own
        // extras.
        val settings = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(ConversationSettingsActivity::class.java.name, settings.component!!.className)
        assertEquals("bob", settings.getStringExtra("user_id"))
    }

    @Test
    fun blankTextIsNotSent() {
        val chat = openChatWithBob().get()
        // Whitespace-only input counts as blank.
        chat.binding.editTextMessage.setText("   ")
        chat.binding.buttonSend.performClick()
        // Neither a local row nor a stored message is created for the blank input.
        assertEquals(emptyList<String>(), shownTexts(chat))
        assertEquals(emptyList<String>(), history(bob, "si_alice_bob"))
    }

    @Test
    fun sendRefusedByBlacklistShowsMappedError() {
        // Bob blacklists alice before the chat opens, so her send is refused by ImServer.
        bob.friendshipManager.addBlacklist(null, "alice")
        val chat = openChatWithBob().get()
        chat.binding.editTextMessage.setText("hello?")
        chat.binding.buttonSend.performClick()
        // The refusal is shown as a mapped message ("send failed: the other party has blacklisted
        // you") rather than a raw error code.
        assertEquals("发送失败：对方已将您拉黑", latestToast())
        // Nothing reaches Bob's history for the refused send.
        assertEquals(emptyList<String>(), history(bob, "si_alice_bob"))
    }

    @Test
    fun textWithAServerSensitiveWordIsRefusedWithTheSensitiveContentNotice() {
        // Registers a word ImServer will refuse; any text containing it is rejected on send.
        ImServer.setSensitiveWords("赌博")
        val chat = openChatWithBob().get()
        chat.binding.editTextMessage.setText("今晚去赌博吗")
        chat.binding.buttonSend.performClick()
        // The refused send is reported with the sensitive-content notice ("message contains
        // sensitive content, not sent").
        assertEquals("消息包含敏感内容，未发送", latestToast())
        chat.binding.editTextMessage.setText("今晚去爬山吗")
        chat.binding.buttonSend.performClick()
        // Only the second, clean message reached Bob. The refused one left nothing in his history.
        assertEquals(listOf("今晚去爬山吗"), history(bob, "si_alice_bob"))
    }

    @Test
    fun draftIsKeptOnLeaveAndRefilledOnReturn() {
        // The first controller is kept so it can be driven through pause, stop and destroy. That
        // mirrors leaving the chat for good.
        val first = openChatWithBob()
        first.get().binding.editTextMessage.setText("half a thought")
        first.pause().stop().destroy()
        // A new activity instance for the same conversation. The draft must come back from storage
        // outside the destroyed instance.
        val chat = openChatWithBob().get()
        assertEquals("half a thought", chat.binding.editTextMessage.text.toString())
    }

    @Test
    fun openGroupFromQrSheetSendToMembersAndSeeAnnouncement() {
        var gid = ""
        // Bob creates the group with alice as a member. gid is only set if onSuccess runs before
        // the next line uses it.
        bob.groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, listOf("alice"), emptyList())
        // Here conversation_id is the bare group id, while Bob's history below is read under
        // sg_$gid; conversation_type 3 and group_id mark it as a group chat.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", gid).putExtra("conversation_title", "Hikers")
            .putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        chat.binding.editTextMessage.setText("trail at 9")
        chat.binding.buttonSend.performClick()
        assertEquals("trail at 9", shownTexts(chat).last())
        // Alice's group send lands in Bob's copy of the group conversation, as its last message.
        assertEquals("trail at 9", history(bob, "sg_$gid").last())
        // Bob sets the group's notification text; the chat's banner is expected to show it as the
        // announcement.
        bob.groupManager.setGroupInfo(null, io.openim.android.sdk.models.GroupInfo().apply { groupID = gid; notification = "Bring water" })
        // Called directly instead of waiting for a group-info event, so the test only checks what
        // the refresh reads and shows.
        chat.refreshGroupAnnouncementBanner()
        assertEquals("Bring water", chat.announcementBanner.text.toString())
        assertEquals(View.VISIBLE, chat.announcementBanner.visibility)
    }

    @Test
    fun pickedImageIsSentAndBobGetsIt() {
        val chat = openChatWithBob().get()
        // Writes a 64-byte file into cacheDir for the gallery picker result to point at.
        val img = File(app.cacheDir, "photo.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        chat.binding.buttonGallery.performClick()
        pickResult(chat, img)
        // The upload and send finish after the click returns. The wait needs both Bob's copy and
        // Alice's first adapter message reaching status 2.
        waitFor { history(bob, "si_alice_bob").isNotEmpty() && chat.messageAdapter.messages.firstOrNull()?.status == 2 }
        assertEquals(listOf("[图片]"), history(bob, "si_alice_bob"))
        assertEquals(listOf("[图片]"), shownTexts(chat))
        // single() also fails if the adapter holds anything other than exactly one message.
        assertEquals(2, chat.messageAdapter.messages.single().status)
    }

    @Test
    fun pickedVideoIsSentInTheBackground() {
        val chat = openChatWithBob().get()
        // A 256-byte file named .mp4; the name's extension is what routes it as a video.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(256)) }
        chat.binding.buttonGallery.performClick()
        pickResult(chat, clip)
        // Only Alice's message status is waited on here; Bob's history is checked once that status
        // reaches 2.
        waitFor { chat.messageAdapter.messages.firstOrNull()?.status == 2 }
        assertEquals(listOf("[视频]"), history(bob, "si_alice_bob"))
        assertEquals(2, chat.messageAdapter.messages.single().status)
    }

    @Test
    fun pickedFileIsSentWithItsName() {
        val chat = openChatWithBob().get()
        // The file button takes the document path, and the label keeps the file's name.
        val doc = File(app.cacheDir, "notes.txt").apply { writeText("plan") }
        chat.binding.buttonFile.performClick()
        pickResult(chat, doc)
        // The stored label carries the picked file's name after the [文件] prefix.
        assertEquals(listOf("[文件] notes.txt"), history(bob, "si_alice_bob"))
        assertEquals(listOf("[文件] notes.txt"), shownTexts(chat))
    }

    @Test
    fun quoteReplyFromMessageMenu() {
        // Bob's message gives the chat a row to long-press.
        bobSays("lunch?")
        val chat = openChatWithBob().get()
        // Called only for its layout side effect, so getChildAt(0) below returns a row.
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // Item 0 of a text message's long-press menu starts a quote reply, as the quote preview
        // below shows.
        chooseInLatestDialog(0)
        assertEquals("lunch?", chat.binding.quoteView.quoteContent.text.toString())
        chat.binding.editTextMessage.setText("yes")
        chat.binding.buttonSend.performClick()
        // Reads the quoted message's text from the raw quoteElem, since displayText of the reply
        // would not show what it quotes.
        var quoted: String? = null
        bob.messageManager.getAdvancedHistoryMessageList(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.AdvancedMessage> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.AdvancedMessage?) {
                quoted = data!!.messageList.last().quoteElem?.quoteMessage?.textElem?.content
            }
        }, "si_alice_bob", null, 50)
        // Bob's last stored message carries "lunch?" as the quoted text.
        assertEquals("lunch?", quoted)
        // The quote preview is hidden once the reply is sent.
        assertEquals(View.GONE, chat.binding.quoteView.root.visibility)
    }

    @Test
    fun deleteFromMessageMenuRemovesOnlyMyCopy() {
        bobSays("secret")
        val chat = openChatWithBob().get()
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // Item 1 of the menu is delete. It opens a second list dialog rather than deleting at
        // once.
        chooseInLatestDialog(1)
        // Item 1 of the second dialog is the choice that removes only Alice's copy, as the three
        // assertions below show.
        chooseInLatestDialog(1)
        assertEquals(emptyList<String>(), shownTexts(chat))
        // Alice's stored history is empty too, not just the screen.
        assertEquals(emptyList<String>(), history(ImServer.`as`("alice"), "si_alice_bob"))
        // Bob keeps his copy.
        assertEquals(listOf("secret"), history(bob, "si_alice_bob"))
        // The toast reports the count removed ("deleted 1 message").
        assertEquals("已删除 1 条消息", latestToast())
    }

    @Test
    fun notFriendTagSendsFriendRequest() {
        val chat = openChatWithBob().get()
        // alice and bob are registered on ImServer but not friends, so the chat shows the
        // add-friend tag.
        assertEquals(View.VISIBLE, chat.binding.tvAddFriendTag.visibility)
        // Tapping the tag sends a friend request straight away, with no dialog in between.
        chat.binding.tvAddFriendTag.performClick()
        var requests = emptyList<String>()
        bob.friendshipManager.getFriendApplicationListAsRecipient(object : io.openim.android.sdk.listener.OnBase<List<io.openim.android.sdk.models.FriendApplicationInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<io.openim.android.sdk.models.FriendApplicationInfo>?) {
                requests = data.orEmpty().map { it.fromUserID }
            }
        })
        // Bob, as recipient, sees exactly one application, from alice.
        assertEquals(listOf("alice"), requests)
    }

    @Test
    fun leavingMarksConversationRead() {
        bobSays("ping")
        val controller = openChatWithBob()
        // Only pause is driven, with no stop or destroy, and that alone must mark the conversation
        // read.
        controller.pause()
        // Alice's unread count with bob drops to 0 even though she took no action on the message.
        assertEquals(0, unreadWith("alice", "bob"))
    }

    @Test
    fun messagesThatCameWhileTheSettingsCoveredTheChatShowOnReturnAndCountAsRead() {
        val server = BackendServer.shared()
        // Backend users separate from the ImServer ids set up in loginAlice; their accounts come
        // from the store.
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        val bobUser = server.store.createUser("13800000002", "Bob", "", 1)
        // The backend accounts are registered on ImServer so they can message each other there.
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bobUser.account, "Bob", "")
        val bobIm = ImServer.`as`(bobUser.account)
        // Sends a 1:1 text from Bob's account to Alice's account.
        fun say(text: String) = bobIm.messageManager.sendMessage(null, bobIm.messageManager.createTextMessage(text), alice.account, null)
        // Sent before Alice signs in, so "hey" waits as unread history.
        say("hey")
        signIn(alice, "token-a")
        // Alice is signed in both on the backend and on the IM client before the app is started
        // from its splash screen.
        OpenIMInitializer.login(alice.account, "token-a")
        // Starts from the splash screen so the chat is reached the way a user reaches it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds of main-looper time let the splash screen start its next activity, which is
        // then built as MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Laid out so the conversation list creates rows that can be clicked.
        val chats = home.findViewById<RecyclerView>(R.id.rvConversations).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        waitFor { chats.childCount > 0 }
        chats.getChildAt(0).performClick()
        // Built from the intent the home list started, so the chat gets exactly the extras that
        // list puts in.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        waitFor { shownTexts(chat.get()) == listOf("hey") }
        // ⋯ opens the chat's settings over it; Bob writes meanwhile; the settings' back arrow returns to the chat.
        chat.get().binding.btnSettings.performClick()
        val settings = Robolectric.buildActivity(ConversationSettingsActivity::class.java,
            shadowOf(chat.get()).nextStartedActivityForResult.intent)
        // Mirrors Android's order when a new activity covers another: the old one pauses, the new
        // one is created and resumed, then the old one stops.
        chat.pause(); settings.setup(); chat.stop()
        // Both messages arrive while the chat is stopped behind settings.
        say("are you there")
        say("hello?")
        // Lets posted message deliveries run before returning to the chat.
        shadowOf(Looper.getMainLooper()).idle()
        settings.get().findViewById<View>(R.id.btnBack).performClick()
        // The back arrow finishes settings rather than starting another activity.
        assertTrue(settings.get().isFinishing)
        // Return order: settings pauses, the chat restarts and resumes, then settings stops and is
        // destroyed.
        settings.pause(); chat.restart().resume(); settings.stop().destroy()
        // Reloading and marking read happen after resume, so the test waits for three rows and for
        // an unread count of 0 together.
        waitFor { shownTexts(chat.get()).size == 3 && unreadWith(alice.account, bobUser.account) == 0 }
        assertEquals(listOf("hey", "are you there", "hello?"), shownTexts(chat.get()))
        assertEquals(0, unreadWith(alice.account, bobUser.account))
    }

    /**
     * Down and up events carry the same event times. The clip length in the hold-to-talk test can
     * therefore only come from the clock advanced by ShadowSystemClock between them.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    @Test
    fun holdToTalkSendsVoiceAndTooShortIsDropped() {
        val chat = openChatWithBob().get()
        // Hold-to-talk is hidden until the microphone button is tapped.
        assertEquals(View.GONE, chat.binding.buttonHoldToTalk.visibility)
        chat.binding.buttonMicrophone.performClick()
        // The microphone button swaps the text input for the hold-to-talk button.
        assertEquals(View.VISIBLE, chat.binding.buttonHoldToTalk.visibility)
        assertEquals(View.GONE, chat.binding.editTextMessage.visibility)
        touch(chat.binding.buttonHoldToTalk, MotionEvent.ACTION_DOWN)
        // 300 ms between press and release is rejected with the "speaking time too short" toast,
        // and nothing is sent.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        touch(chat.binding.buttonHoldToTalk, MotionEvent.ACTION_UP)
        assertEquals("说话时间太短", latestToast())
        touch(chat.binding.buttonHoldToTalk, MotionEvent.ACTION_DOWN)
        // 3 seconds gives a clip labelled [语音] 3", so the whole seconds held become the shown
        // duration.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        touch(chat.binding.buttonHoldToTalk, MotionEvent.ACTION_UP)
        // Bob's history holds only the 3-second clip, so the 300 ms press sent nothing.
        assertEquals(listOf("[语音] 3\""), history(bob, "si_alice_bob"))
        assertEquals(listOf("[语音] 3\""), shownTexts(chat))
    }

    @Test
    fun receivedVoiceIsUnreadUntilPlayed() {
        // A 16-byte file sent as a sound message with duration 2.
        val voice = File(app.cacheDir, "v.m4a").apply { writeBytes(ByteArray(16)) }
        bob.messageManager.sendMessage(null, bob.messageManager.createSoundMessageFromFullPath(voice.path, 2), "alice", null)
        val chat = openChatWithBob().get()
        shownTexts(chat)
        val row = chat.recyclerView.getChildAt(0)
        // An unplayed received voice row shows the unread dot.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.audioUnreadDot)!!.visibility)
        // Tapping the row plays the voice.
        row.performClick()
        // A fresh activity shows the dot gone, so the played state is kept outside the first
        // activity instance.
        val reopened = openChatWithBob().get()
        shownTexts(reopened)
        assertEquals(View.GONE, reopened.recyclerView.getChildAt(0).findViewById<View>(R.id.audioUnreadDot)!!.visibility)
    }

    @Test
    fun atMentionPicksMemberAndBobIsNotified() {
        // carol is added so the group has three members and the mention list has more than one
        // choice.
        ImServer.addUser("carol", "Carol", "")
        var gid = ""
        bob.groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, listOf("alice", "carol"), emptyList())
        // Reads groupAtType of the given client's group conversation, looked up by gid with
        // session type 3; -1 means the lookup did not report back.
        fun atTypeOf(client: OpenIMClient): Int {
            var atType = -1
            client.conversationManager.getOneConversation(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.ConversationInfo> {
                override fun onError(code: Int, error: String?) {}
                override fun onSuccess(data: io.openim.android.sdk.models.ConversationInfo?) { atType = data!!.groupAtType }
            }, gid, 3)
            return atType
        }
        // Bob's group message mentions alice by id.
        bob.messageManager.sendMessage(null, bob.messageManager.createTextAtMessage("@Alice hi", listOf("alice")), null, gid)
        // OpenIMClient.getInstance() is Alice's logged-in client, whose group conversation now
        // carries an @ mark of 1.
        assertEquals(1, atTypeOf(OpenIMClient.getInstance()))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        assertEquals(0, atTypeOf(OpenIMClient.getInstance())) // opening the chat clears the @ notice
        // Typing "@" opens the member picker; the !! fails if mentionDialog was not created.
        chat.binding.editTextMessage.text!!.append("@")
        val list = chat.mentionDialog!!.findViewById<RecyclerView>(R.id.recyclerMembers)!!
        // Laid out so member rows exist to click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textNickname)!!.text == "Bob" }.performClick()
        // Confirming must leave the input ending in "@Bob ". Appending "lunch?" then gives "@Bob
        // lunch?", which is what Bob's history shows.
        chat.mentionDialog!!.findViewById<TextView>(R.id.btnConfirm)!!.performClick()
        chat.binding.editTextMessage.text!!.append("lunch?")
        chat.binding.buttonSend.performClick()
        assertEquals("@Bob lunch?", history(bob, "sg_$gid").last())
        // The mention marks Bob's own group conversation with groupAtType 1.
        assertEquals(1, atTypeOf(bob))
    }

    @Test
    fun favoriteFromMessageMenuIsStoredOnTheServer() {
        val server = BackendServer.shared()
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        // Favourites are stored on the backend, so Alice needs a session token before the chat
        // makes that call.
        RetrofitClient.setUserToken(server.store.newSession(alice).token)
        bobSays("recipe: 2 eggs")
        val chat = openChatWithBob().get()
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // Item 2 of a text message's menu adds it to favourites.
        chooseInLatestDialog(2)
        // "已收藏" (saved) is shown once the backend call completes.
        waitFor { latestToast() == "已收藏" }
        assertEquals("已收藏", latestToast())
        // Reads the list back through the same API client, still carrying Alice's token.
        val saved = runBlocking { RetrofitClient.api.getFavoriteList() }.body()!!.data!!.favorites!!
        assertEquals(1, saved.size)
        // The saved entry's message field contains the original text.
        assertTrue(saved[0].message!!.contains("recipe: 2 eggs"))
    }

    @Test
    fun forwardToTheCurrentChatShowsTheForwardedMessageOnReturn() {
        bobSays("see this")
        val chat = openChatWithBob().get()
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // Item 3 of the menu is forward; it starts ForwardMessageActivity for result.
        chooseInLatestDialog(3)
        val started = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(ForwardMessageActivity::class.java.name, started.component!!.className)
        // The chat passes its own conversation id, so the forward screen can tell when the target
        // is the current chat.
        assertEquals("si_alice_bob", started.getStringExtra(ForwardMessageActivity.EXTRA_CURRENT_CONVERSATION_ID))
        // Built from the started intent so it gets the same extras the chat sent.
        val forward = Robolectric.buildActivity(ForwardMessageActivity::class.java, started).setup().get()
        val rows = forward.supportFragmentManager.fragments.first { it is com.quasatro.youbo.forward.ForwardConversationFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Layout runs inside the wait because rows appear only after the conversation list loads.
        waitFor { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); rows.childCount > 0 }
        // Alice's only conversation is with Bob, so row 0 is the current chat.
        rows.getChildAt(0).findViewById<android.widget.CheckBox>(R.id.cbSelect).performClick()
        forward.findViewById<View>(R.id.btnConfirm).performClick()
        // Waits until the confirmation dialog shows a "确定" (confirm) button, meaning its layout is
        // ready.
        waitFor { texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.text == "确定" } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the forward send and the result setup run.
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(forward).resultIntent
        // The result flags that one target was the current conversation.
        assertEquals(true, result.getBooleanExtra(ForwardMessageActivity.RESULT_FORWARDED_TO_CURRENT, false))
        // The result is handed to the chat by hand, since the two activities were built
        // separately.
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, result)
        assertEquals(listOf("see this", "see this"), history(bob, "si_alice_bob"))
        // The chat shows the forwarded copy on return, after the original.
        assertEquals(listOf("see this", "see this"), shownTexts(chat))
    }

    @Test
    fun aRowTappedInTheFilteredForwardListShowsItsMark() {
        ImServer.addUser("carol", "Carol", "")
        // Carol's message gives Alice a second conversation, so the forward list starts with two
        // rows.
        ImServer.`as`("carol").messageManager.let { it.sendMessage(null, it.createTextMessage("hello"), "alice", null) }
        bobSays("see this")
        val chat = openChatWithBob().get()
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        chooseInLatestDialog(3)
        val forward = Robolectric.buildActivity(ForwardMessageActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
        val page = forward.supportFragmentManager.fragments.first { it is com.quasatro.youbo.forward.ForwardConversationFragment }.requireView()
        val rows = page.findViewById<RecyclerView>(R.id.recyclerView)
        fun laidOut() = rows.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Waits for both conversations to show before filtering.
        waitFor { laidOut().childCount == 2 }
        // Types the name shown on row 1 into the search box, whichever conversation that is.
        page.findViewById<android.widget.EditText>(R.id.etSearch).setText(laidOut().getChildAt(1).findViewById<TextView>(R.id.tvName).text)
        // The filter leaves exactly one row.
        waitFor { laidOut().childCount == 1 }
        // Taps the row itself, not its checkbox.
        laidOut().getChildAt(0).performClick()
        // Layout runs again so the row is rebound after the tap changes selection.
        waitFor { laidOut().childCount == 1 }
        // The tap on a filtered row must show as a checked box on that row.
        assertEquals(true, laidOut().getChildAt(0).findViewById<android.widget.CheckBox>(R.id.cbSelect).isChecked)
    }

    @Test
    fun ownerSeesPendingJoinBanner() {
        val server = BackendServer.shared()
        // Carol exists only on the backend; she requests to join through the API, not through IM.
        val carol = server.store.createUser("13800000003", "Carol", "", 1)
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        var gid = ""
        // Alice owns the group, with bob as its member.
        ImServer.`as`(alice.account).groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, listOf("bob"), emptyList())
        RetrofitClient.setUserToken(server.store.newSession(carol).token)
        // Sent with Carol's token, so the join request is hers.
        runBlocking { RetrofitClient.api.requestJoinGroup(hashMapOf("groupId" to gid)) }
        // Switches the token back to Alice so the chat's banner query runs as the owner.
        RetrofitClient.setUserToken(server.store.newSession(alice).token)
        OpenIMInitializer.login(alice.account, "token-a")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        // The banner is filled after an asynchronous fetch, so its visibility is waited on.
        waitFor { chat.pendingApprovalBanner.visibility == View.VISIBLE }
        // The banner counts pending requests ("1 join request awaiting approval").
        assertEquals("有 1 条入群申请待审批", chat.pendingApprovalBanner.text.toString())
    }

    @Test
    fun giftFromMorePanelIsPaidInBeansAndBobGetsTheCard() {
        val server = BackendServer.shared()
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        val bobUser = server.store.createUser("13800000002", "Bob", "", 1)
        // Alice starts with 1000 beans.
        server.store.wallet.addBeans(alice, 1000, "充值", "")
        RetrofitClient.setUserToken(server.store.newSession(alice).token)
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bobUser.account, "Bob", "")
        OpenIMInitializer.login(alice.account, "token-a")
        // No conversation_id extra is passed; the chat derives one from user_id, which later lines
        // read through conversationId!!.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_type", 1).putExtra("user_id", bobUser.account)).setup().get()
        chat.binding.buttonMore.performClick()
        // Opens the gift sheet from the more panel.
        chat.tap("礼物")
        // The gift sheet is a fragment tagged GiftListBottomSheet; its grid is read from its view.
        val grid = chat.supportFragmentManager.findFragmentByTag("GiftListBottomSheet")!!.requireView().findViewById<RecyclerView>(R.id.rvGiftList)
        // Gift items load after the sheet opens.
        waitFor { grid.adapter!!.itemCount > 0 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // Pays for the first gift in the grid.
        grid.getChildAt(0).findViewById<View>(R.id.btnGiftPay).performClick()
        // Waits for the confirm dialog whose positive button reads "赠送" (give).
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.text == "赠送" }
        // The dialog names the gift (玫瑰) and its price of 1.00 有币.
        assertEquals("赠送「玫瑰」，消耗 1.00 有币", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val bobIm = ImServer.`as`(bobUser.account)
        // Bob's copy is read under the id the chat derived.
        waitFor { history(bobIm, chat.conversationId!!).isNotEmpty() }
        // Bob sees a gift card labelled as the rose gift awaiting acceptance.
        assertEquals(listOf("[礼物] 玫瑰 · 待签收"), history(bobIm, chat.conversationId!!))
        // 1000 − 900 = 100 beans were charged for the 1.00 有币 price, so 1.00 有币 is 100 beans.
        assertEquals(900L, server.store.wallet.account(alice).beans)
    }

    @Test
    fun fortuneBagsTypedInBeansMoveFenAndATooLargeOneOpensTheRecharge() {
        val server = BackendServer.shared()
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        val bobUser = server.store.createUser("13800000002", "Bob", "", 1)
        // Alice has 600 beans and Bob 1000.
        server.store.wallet.addBeans(alice, 600, "充值", "")
        server.store.wallet.addBeans(bobUser, 1000, "充值", "")
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bobUser.account, "Bob", "")
        // Bob's app has sent Alice a 5 有币 bag.
        signIn(bobUser)
        // Bob sends a 5.0 bag with count 1 through the backend API, called synchronously with
        // execute(). The im part of the reply holds the maps for the IM message.
        val im = RetrofitClient.getInstance().create(com.quasatro.youbo.api.FortuneBagApi::class.java)
            .sendFortuneBag(com.quasatro.youbo.network.FortuneBagSendReq("normal", 5.0, 1, "Bob 的福袋", conversationType = "1")).execute().body()!!.data!!.im!!
        // The payload is rebuilt from the backend's data and extension maps and sent by Bob's IM
        // client as a custom fortune_bag_msg.
        val bag = com.quasatro.youbo.fortunebag.FortuneBagMessagePayload.fromImMaps(im.data, im.extension)
        val bobIm = ImServer.`as`(bobUser.account)
        bobIm.messageManager.sendMessage(null, bobIm.messageManager.createCustomMessage(bag.toDataJson(), bag.toExtensionJson(), "fortune_bag_msg"), alice.account, null)

        // Alice signs in and is then taken through splash and home as in the settings test above.
        signIn(alice, "token-a")
        OpenIMInitializer.login(alice.account, "token-a")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // rowsOf lays the list out and returns its children; rowShowing finds the first row
        // holding a TextView whose text equals the given string.
        fun rowsOf(rv: RecyclerView) = rv.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.let { (0 until it.childCount).map(it::getChildAt) }
        fun rowShowing(rv: RecyclerView, text: String) = rowsOf(rv).firstOrNull { texts(it).any { t -> t.text.toString() == text } }
        val chats = home.findViewById<RecyclerView>(R.id.rvConversations)
        // Waits until the conversation list shows a row for Bob.
        waitFor { rowShowing(chats, "Bob") != null }
        rowShowing(chats, "Bob")!!.performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Opens the more panel only when it is not already shown, so both calls reach the 福袋 item.
        fun sendBag(amount: String) {
            if (!chat.findViewById<View>(R.id.morePanel).isShown) chat.binding.buttonMore.performClick()
            chat.tap("福袋")
            val sheet = ShadowDialog.getLatestDialog()
            // The amount is typed as text into the bag sheet, in 有币.
            sheet.findViewById<TextView>(R.id.etFortuneBagAmount).text = amount
            sheet.findViewById<View>(R.id.btnFortuneBagSubmit).performClick()
        }
        // A 2 有币 bag is 200 beans, so Alice goes from 600 to 400.
        sendBag("2")
        // Two stored messages: Bob's bag and Alice's new one.
        waitFor { history(bobIm, chat.conversationId!!).size == 2 }
        assertEquals(400L, server.store.wallet.account(alice).beans)
        // 20 有币 is 2000 beans, more than the 400 Alice has.
        sendBag("20")
        // The shortfall opens the recharge sheet, tagged DkBeanRechargeBottomSheet, instead of
        // sending.
        waitFor { chat.supportFragmentManager.findFragmentByTag("DkBeanRechargeBottomSheet") != null }
        assertTrue(chat.supportFragmentManager.findFragmentByTag("DkBeanRechargeBottomSheet") != null)
        // Still two messages: the refused bag was not sent.
        assertEquals(2, history(bobIm, chat.conversationId!!).size)

        // Opens Bob's bag from its row in the chat.
        rowShowing(chat.recyclerView, "Bob 的福袋")!!.performClick()
        val detail = Robolectric.buildActivity(com.quasatro.youbo.ui.fortunebag.FortuneBagDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val claim = detail.findViewById<View>(R.id.btnFortuneBagClaim)
        // Claim is only pressed once the detail screen has shown and enabled it.
        waitFor { claim.isShown && claim.isEnabled }
        claim.performClick()
        // The toast reports the claimed amount, 5.00 有币.
        waitFor { latestToast() == "领取成功，获得 5.00 有币" }
        assertEquals("领取成功，获得 5.00 有币", latestToast())
        // The summary shows 5.00 of 5.00 有币 given out, with 1 of 1 bag claimed.
        assertEquals("共5.00/5.00 有币\n已领取1/1个", detail.findViewById<TextView>(R.id.tvFortuneBagSummary).text.toString())
        // Alice 400 + 500 = 900; Bob 1000 − 500 = 500, since his bag was paid when sent and
        // Alice's 2 有币 bag is unclaimed.
        assertEquals(listOf(900L, 500L), listOf(alice, bobUser).map { server.store.wallet.account(it).beans })
    }

    /** Alice signed in on the backend, with Bob as her AI companion. */
    private fun aliceWithAiCompanionBob(): Pair<BackendServer, com.quasatro.youbo.backend.User> {
        val server = BackendServer.shared()
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        RetrofitClient.setUserToken(server.store.newSession(alice).token)
        // Registers an AI companion owned by Alice under account "bob", the same ImServer user the
        // chat talks to. The other arguments are passed as given.
        server.store.ai.companions += com.quasatro.youbo.backend.AiCompanion(1, alice, "bob", "Bob", "friend", "", 0)
        // Server and user are returned so tests can top up and read Alice's wallet.
        return server to alice
    }

    @Test
    fun aiCompanionMessagesAreFreeUpToTheQuotaThenCostBeansAfterConfirming() {
        val (server, alice) = aliceWithAiCompanionBob()
        val chat = openChatWithBob().get()
        // Sends wait until UserPresenceManager reports bob as a companion, because the quota and
        // fee only apply then.
        waitFor { com.quasatro.youbo.utils.UserPresenceManager.isAiCompanion("bob") }
        fun send(text: String) {
            chat.binding.editTextMessage.setText(text)
            chat.binding.buttonSend.performClick()
        }
        // Waits for the fee dialog, returns its message and presses its positive button.
        fun payInFeeDialog(): String {
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val text = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            return text
        }
        (1..3).forEach { send("free $it"); waitFor { history(bob, "si_alice_bob").size == it } }
        // The fourth message exceeds the 3 free ones.
        send("paid")
        // The dialog says today's 3 free messages are used up, this one costs 10.00 有币, and the
        // balance is 0.00.
        assertEquals("今日 3 条免费消息已用完，本条消息需支付 10.00 有币（余额 0.00 有币）", payInFeeDialog())
        // Paying with no balance ends in the "insufficient balance, please recharge" toast.
        waitFor { latestToast() == "有币余额不足，请先充值" }
        assertEquals("有币余额不足，请先充值", latestToast())
        // The unpaid message did not reach Bob.
        assertEquals(listOf("free 1", "free 2", "free 3"), history(bob, "si_alice_bob"))
        // 1000 beans is exactly the fee.
        server.store.wallet.addBeans(alice, 1000, "充值", "")
        send("paid")
        payInFeeDialog()
        waitFor { history(bob, "si_alice_bob").size == 4 }
        assertEquals("paid", history(bob, "si_alice_bob").last())
        // 1000 − 1000 = 0, so the 10.00 有币 fee is 1000 beans, matching 1.00 = 100 in the gift
        // test.
        assertEquals(0L, server.store.wallet.account(alice).beans)
        // UserPresenceManager is reached statically, so the companion set is cleared to keep bob
        // from counting as a companion in later tests.
        com.quasatro.youbo.utils.UserPresenceManager.setAiCompanionAccounts(emptySet())
    }

    @Test
    fun receivedPictureIsAddedToMyEmojisAndSentFromThePanel() {
        val server = BackendServer.shared()
        // Custom emojis are kept on the backend, so Alice needs a token.
        RetrofitClient.setUserToken(server.store.newSession(server.store.createUser("13800000001", "Alice", "", 1)).token)
        val img = File(app.cacheDir, "cat.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        bob.messageManager.sendMessage(null, bob.messageManager.createImageMessageFromFullPath(img.path), "alice", null)
        val chat = openChatWithBob().get()
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // For a received image, item 4 of the menu adds it to Alice's emojis, as the backend list
        // below shows.
        chooseInLatestDialog(4)
        // Re-fetches the emoji list each time it is called.
        val mine = { runBlocking { RetrofitClient.api.getCustomEmojiList() }.body()!!.data!!.emojis }
        waitFor { mine().isNotEmpty() }
        // Only file names are compared, since the stored url does not keep the local path in front
        // of the name.
        assertEquals(listOf(Uri.fromFile(img).toString().substringAfterLast('/')), mine().map { it.url.substringAfterLast('/') })

        chat.binding.buttonEmoji.performClick()
        // Switches the emoji panel to the "我的表情" (my emojis) tab.
        chat.tap("我的表情")
        val panel = chat.binding.emojiPanel.customEmojiRecyclerView
        // The panel reports two items; the click goes to the first row that has a
        // customEmojiImage.
        waitFor { panel.adapter!!.itemCount == 2 }
        panel.measure(0, 0); panel.layout(0, 0, 1080, 1920)
        (0 until panel.childCount).map { panel.getChildAt(it) }.first { it.findViewById<View>(R.id.customEmojiImage) != null }.performClick()
        waitFor { history(bob, "si_alice_bob").size == 2 }
        // The emoji is sent as its own message after the original picture.
        assertEquals(listOf("[图片]", "[表情]"), history(bob, "si_alice_bob"))
    }

    @Test
    fun basicEmojiFromACategoryTabLandsInTheInput() {
        val chat = openChatWithBob().get()
        chat.binding.buttonEmoji.performClick()
        // Moves to page 2 without animation; idling lets the page's fragment attach.
        chat.binding.emojiPanel.emojiViewPager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2's FragmentStateAdapter tags fragments "f" plus the item id, so "f2" is the
        // page at position 2.
        val grid = chat.supportFragmentManager.findFragmentByTag("f2")!!.requireView() as RecyclerView
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(0).performClick()
        // Tapping the first emoji inserts it into the input rather than sending it.
        assertEquals("🐶", chat.binding.editTextMessage.text.toString())
    }

    @Test
    fun voiceToTextReportsTheServiceAnswer() {
        val server = BackendServer.shared()
        // Voice-to-text goes through the backend, so Alice needs a session token.
        RetrofitClient.setUserToken(server.store.newSession(server.store.createUser("13800000001", "Alice", "", 1)).token)
        val voice = File(app.cacheDir, "v.m4a").apply { writeBytes(ByteArray(16)) }
        bob.messageManager.sendMessage(null, bob.messageManager.createSoundMessageFromFullPath(voice.path, 2), "alice", null)
        val chat = openChatWithBob().get()
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // For a received voice message, item 4 of the menu asks for a text conversion.
        chooseInLatestDialog(4)
        // Waits for any conversion-failure toast before checking its exact wording.
        waitFor { latestToast().startsWith("转换失败") }
        // The toast carries the service's answer, that speech recognition is not available.
        assertEquals("转换失败：语音识别服务暂不可用", latestToast())
    }

    @Test
    fun tappingAReceivedWordFileOpensItsPreview() {
        val docx = File(app.cacheDir, "plan.docx")
        // Writes a minimal docx: a zip with only word/document.xml holding one paragraph.
        java.util.zip.ZipOutputStream(docx.outputStream()).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("word/document.xml"))
            zip.write("<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>Launch on Monday</w:t></w:r></w:p></w:body></w:document>".toByteArray())
        }
        bob.messageManager.sendMessage(null, bob.messageManager.createFileMessageFromFullPath(docx.path, "plan.docx"), "alice", null)
        val chat = openChatWithBob().get()
        // Received files show as [文件] followed by the name.
        assertEquals(listOf("[文件] plan.docx"), shownTexts(chat))
        // Tapping the row opens a preview bottom sheet rather than another activity.
        chat.recyclerView.getChildAt(0).performClick()
        val sheet = ShadowDialog.getLatestDialog() as com.google.android.material.bottomsheet.BottomSheetDialog
        val root = sheet.findViewById<View>(R.id.rootPdfSheet)!!
        // Waits for the extracted paragraph text to appear somewhere in the sheet.
        settle { texts(root).any { it.text.toString() == "Launch on Monday" } }
        assertEquals("plan.docx", sheet.findViewById<TextView>(R.id.tvPdfName)!!.text.toString())
        // The single paragraph becomes one page.
        assertEquals("1 / 1", sheet.findViewById<TextView>(R.id.tvPdfPage)!!.text.toString())
    }

    @Test
    fun tappingAMergedRecordOpensItInTheReader() {
        val parts = listOf("first", "second").map { bob.messageManager.createTextMessage(it) }
        // A merged record of two texts, with a title and the two abstract lines shown on the card.
        bob.messageManager.sendMessage(null, bob.messageManager.createMergerMessage(parts, "Bob 的聊天记录", listOf("Bob: first", "Bob: second")), "alice", null)
        val chat = openChatWithBob().get()
        shownTexts(chat)
        // Tapping the merged card opens TextReaderActivity.
        chat.recyclerView.getChildAt(0).performClick()
        val reader = Robolectric.buildActivity(com.quasatro.youbo.ui.reader.TextReaderActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val rows = reader.findViewById<RecyclerView>(R.id.rvMergeItemsReader)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val shown = texts(rows).map { it.text.toString() }
        // The failure message lists what was shown if either part is missing.
        assertTrue(shown.toString(), shown.containsAll(listOf("first", "second")))
        // The record's title appears somewhere in the reader window.
        assertTrue(texts(reader.window.decorView).any { it.text.toString() == "Bob 的聊天记录" })
    }

    private fun row(chat: ChatActivity, index: Int): View {
        // Called for its layout side effect, so the requested child exists.
        shownTexts(chat)
        return chat.recyclerView.getChildAt(index)
    }

    @Test
    fun receivedPhotoShowsAsAnImageAndATapOpensTheViewer() {
        val img = File(app.cacheDir, "sea.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // A received image followed by a contact card for carol.
        bob.messageManager.sendMessage(null, bob.messageManager.createImageMessageFromFullPath(img.path), "alice", null)
        val card = io.openim.android.sdk.models.CardElem().apply { userID = "carol"; nickname = "Carol" }
        bob.messageManager.sendMessage(null, bob.messageManager.createCardMessage(card), "alice", null)
        val chat = openChatWithBob().get()
        val photo = row(chat, 0)
        // Image rows show the media container and hide the text view.
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.mediaContainer).visibility)
        assertEquals(View.GONE, photo.findViewById<View>(R.id.tvMessage).visibility)
        // Tapping the picture opens the media viewer.
        photo.findViewById<View>(R.id.ivMessageImage).performClick()
        val viewer = shadowOf(chat).nextStartedActivity
        assertEquals(com.quasatro.youbo.ui.media.MediaViewerActivity::class.java.name, viewer.component!!.className)
        val items = viewer.getParcelableArrayListExtra<com.quasatro.youbo.ui.media.MediaItem>(com.quasatro.youbo.ui.media.MediaViewerActivity.EXTRA_ITEMS)!!
        // List equality means the viewer got exactly one item, an image.
        assertEquals(listOf(com.quasatro.youbo.ui.media.MediaType.IMAGE), items.map { it.type })

        val cardRow = row(chat, 1)
        // The card row shows the card's nickname.
        assertEquals("Carol", cardRow.findViewById<TextView>(R.id.tvCardNickname).text.toString())
        cardRow.findViewById<View>(R.id.cardContainer).performClick()
        val profile = shadowOf(chat).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        // Tapping the card opens carol's profile through the extra_account extra.
        assertEquals("carol", profile.getStringExtra("extra_account"))
    }

    @Test
    fun callRecordReadsAsTheCallOutcome() {
        // The same JSON is passed as both data and extension of the custom call_msg message.
        val ext = "{\"call_event\":\"onCallCancel\",\"room_id\":\"r1\",\"media\":\"audio\"}"
        bob.messageManager.sendMessage(null, bob.messageManager.createCustomMessage(ext, ext, "call_msg"), "alice", null)
        val chat = openChatWithBob().get()
        // A cancelled audio call reads as "[语音通话] 已取消" (voice call, cancelled).
        assertEquals(listOf("[语音通话] 已取消"), shownTexts(chat))
    }

    @Test
    fun severalMessagesAreDeletedAndForwardedMergedFromMultiSelect() {
        listOf("one", "two", "three").forEach { bobSays(it) }
        val chat = openChatWithBob().get()
        row(chat, 0).performLongClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // For text messages, item 4 of the menu is "多选" (multi-select).
        assertEquals("多选", menu.listView.adapter.getItem(4))
        // Entering multi-select from row 0 leaves row 0 selected, as the merged abstracts below
        // show.
        chooseInLatestDialog(4)
        // Adds row 1 to the selection.
        row(chat, 1).performClick()
        assertEquals(true, row(chat, 1).findViewById<android.widget.CheckBox>(R.id.cbMultiSelect).isChecked)
        // Forwards the selection and opens a choice dialog.
        chat.tap("转发")
        // Item 1 forwards the selected messages merged into one record.
        chooseInLatestDialog(1)
        val forward = shadowOf(chat).nextStartedActivityForResult.intent
        // The merged message is passed through ForwardMessageHolder under an id in the intent, not
        // in the intent itself.
        val merged = ForwardMessageHolder.take(forward.getStringExtra(ForwardMessageActivity.EXTRA_HOLDER_ID))!!
        // The merged message's content type is 107, and it carries the mergeElem read below.
        assertEquals(107, merged.contentType)
        // Each abstract is the sender's name plus the text of a selected row, 0 and 1 in order.
        assertEquals(listOf("Bob: one", "Bob: two"), merged.mergeElem!!.abstractList)

        row(chat, 0).performLongClick()
        // Starts a new multi-select from row 0 and adds row 2.
        chooseInLatestDialog(4)
        row(chat, 2).performClick()
        chat.tap("删除")
        // Item 0 of the follow-up dialog confirms the delete.
        chooseInLatestDialog(0)
        waitFor { shownTexts(chat).size == 1 }
        // Rows 0 and 2 are gone, leaving "two".
        assertEquals(listOf("two"), shownTexts(chat))
    }

    @Test
    fun locationAndCameraFromTheMorePanelAreSent() {
        val chat = openChatWithBob().get()
        chat.binding.buttonMore.performClick()
        // "位置" (location) opens the location picker for result.
        chat.tap("位置")
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(com.quasatro.youbo.ui.location.LocationPickerActivity::class.java.name, picker.intent.component!!.className)
        // The result carries latitude, longitude and the place name.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("result_lat", 31.23)
            .putExtra("result_lng", 121.47).putExtra("result_name", "人民广场"))
        waitFor { history(bob, "si_alice_bob").isNotEmpty() }
        // The stored label shows the place name after [位置].
        assertEquals(listOf("[位置] 人民广场"), history(bob, "si_alice_bob"))

        // The more panel is still open, so the camera item is tapped without reopening it.
        chat.tap("拍摄")
        val camera = shadowOf(chat).nextStartedActivityForResult
        assertEquals(com.quasatro.youbo.ui.activity.CameraXCameraActivity::class.java.name, camera.intent.component!!.className)
        val photo = File(app.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The camera result names a photo and its path, which is sent as an image.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, Intent()
            .putExtra(com.quasatro.youbo.ui.activity.CameraXCameraActivity.EXTRA_RESULT_TYPE, "photo")
            .putExtra(com.quasatro.youbo.ui.activity.CameraXCameraActivity.EXTRA_RESULT_PATH, photo.path))
        waitFor { history(bob, "si_alice_bob").size == 2 }
        // Both sends appear in Bob's history in order.
        assertEquals(listOf("[位置] 人民广场", "[图片]"), history(bob, "si_alice_bob"))
    }

    @Test
    fun theCameraFromTheMorePanelOpensAndSaysSoWhenTheDeviceHasNoCamera() {
        // Granting camera and audio up front lets the chat start the camera screen without a
        // permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val chat = openChatWithBob().get()
        chat.binding.buttonMore.performClick()
        chat.tap("拍摄")
        val camera = Robolectric.buildActivity(com.quasatro.youbo.ui.activity.CameraXCameraActivity::class.java,
            shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
        // With no camera device, the camera screen reports "camera initialization failed, please
        // retry".
        waitFor(15_000) { latestToast() == "相机初始化失败，请重试" }
        assertEquals("相机初始化失败，请重试", latestToast())
        // The camera screen stays open after the failure instead of finishing.
        assertTrue(!camera.isFinishing)
    }

    @Test
    fun aiCompanionPictureAfterTheFreeQuotaWaitsForTheFee() {
        val (server, alice) = aliceWithAiCompanionBob()
        val chat = openChatWithBob().get()
        waitFor { com.quasatro.youbo.utils.UserPresenceManager.isAiCompanion("bob") }
        (1..3).forEach {
            chat.binding.editTextMessage.setText("free $it")
            chat.binding.buttonSend.performClick()
            waitFor { history(bob, "si_alice_bob").size == it }
        }
        chat.binding.buttonMore.performClick()
        // Picks a picture from "相册" (album) in the more panel once the free quota is used.
        chat.tap("相册")
        pickResult(chat, File(app.cacheDir, "pic.png").apply { writeBytes(ByteArray(64) { it.toByte() }) })
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A picture triggers the same fee dialog as a text message.
        assertEquals("今日 3 条免费消息已用完，本条消息需支付 10.00 有币（余额 0.00 有币）", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { latestToast() == "有币余额不足，请先充值" }
        // After paying fails, the picture has not been sent; only the three free texts are stored.
        assertEquals(3, history(bob, "si_alice_bob").size)
    }

    @Test
    fun aQuotedReplyToAnAiCompanionAfterTheFreeQuotaWaitsForTheFee() {
        val (server, alice) = aliceWithAiCompanionBob()
        // Bob's message gives Alice something to quote.
        bobSays("lunch?")
        val chat = openChatWithBob().get()
        waitFor { com.quasatro.youbo.utils.UserPresenceManager.isAiCompanion("bob") }
        (1..3).forEach {
            chat.binding.editTextMessage.setText("free $it")
            chat.binding.buttonSend.performClick()
            // The count includes Bob's "lunch?", hence it + 1.
            waitFor { history(bob, "si_alice_bob").size == it + 1 }
        }
        shownTexts(chat)
        chat.recyclerView.getChildAt(0).performLongClick()
        // Item 0 starts the quote reply.
        chooseInLatestDialog(0)
        chat.binding.editTextMessage.setText("yes")
        chat.binding.buttonSend.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("今日 3 条免费消息已用完，本条消息需支付 10.00 有币（余额 0.00 有币）", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { latestToast() == "有币余额不足，请先充值" }
        // Four stored: "lunch?" and the three free texts; the quoted reply was not sent.
        assertEquals(4, history(bob, "si_alice_bob").size)
        // The refused reply is left in the input.
        assertEquals("yes", chat.binding.editTextMessage.text.toString())
        // The quote preview stays too, so the reply can be sent again after recharging.
        assertEquals(View.VISIBLE, chat.binding.quoteView.root.visibility)
        com.quasatro.youbo.utils.UserPresenceManager.setAiCompanionAccounts(emptySet())
    }

    @Test
    fun clearingHistoryInSettingsEmptiesTheOpenChat() {
        bobSays("old news")
        val chat = openChatWithBob().get()
        assertEquals(listOf("old news"), shownTexts(chat))
        chat.binding.btnSettings.performClick()
        val started = shadowOf(chat).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(ConversationSettingsActivity::class.java, started.intent).setup().get()
        // Tapping the row asks for confirmation before clearing.
        settings.binding.containerClearHistory.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Settings sets a result once clearing completes.
        waitFor { shadowOf(settings).resultIntent != null }
        settings.finish()
        // The settings result code and intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(started.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        // The open chat empties on receiving that result.
        waitFor { shownTexts(chat).isEmpty() }
        assertEquals(emptyList<String>(), shownTexts(chat))
    }

    @Test
    fun mySentMessageTurnsReadWhenBobReadsIt() {
        val chat = openChatWithBob().get()
        chat.binding.editTextMessage.setText("seen?")
        chat.binding.buttonSend.performClick()
        waitFor { shownTexts(chat).size == 1 }
        // A sent message starts as "未读" (unread).
        assertEquals("未读", row(chat, 0).findViewById<TextView>(R.id.tvStatus).text.toString())
        // Bob marks the conversation read on his side.
        bob.conversationManager.markConversationMessageAsRead(null, "si_alice_bob")
        // Alice's row switches to "已读" (read) without reopening.
        waitFor { row(chat, 0).findViewById<TextView>(R.id.tvStatus).text.toString() == "已读" }
        assertEquals("已读", row(chat, 0).findViewById<TextView>(R.id.tvStatus).text.toString())
        val again = openChatWithBob().get()
        // A fresh chat also shows read, so the state is kept beyond the live update.
        assertEquals("已读", row(again, 0).findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun settingsSearchRowsAndTheEmojiPanelOpenTheirSearchScreens() {
        val chat = openChatWithBob().get()
        chat.binding.buttonEmoji.performClick()
        // "搜索表情包" (search stickers) in the emoji panel opens EmojiSearchActivity for result.
        chat.tap("搜索表情包")
        assertEquals(com.quasatro.youbo.ui.EmojiSearchActivity::class.java.name, shadowOf(chat).nextStartedActivityForResult.intent.component!!.className)
        chat.binding.btnSettings.performClick()
        val settings = Robolectric.buildActivity(ConversationSettingsActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
        for (row in listOf(settings.binding.containerMediaSearch, settings.binding.containerMessageSearch)) {
            // Both search rows must be shown with a real size, not collapsed.
            assertTrue(row.isShown && row.width > 0 && row.height > 0)
        }
        // "图片与视频" (photos and videos) opens ConversationMediaActivity for the current
        // conversation.
        settings.tap("图片与视频")
        val media = shadowOf(settings).nextStartedActivity
        assertEquals(ConversationMediaActivity::class.java.name, media.component!!.className)
        assertEquals("si_alice_bob", media.getStringExtra("conversation_id"))
        // "查找聊天记录" (search chat history) opens ConversationSearchActivity.
        settings.tap("查找聊天记录")
        assertEquals(ConversationSearchActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun newMemberSeesOnlyMessagesSinceJoiningAndMayOnlySendText() {
        val server = BackendServer.shared()
        val owner = server.store.createUser("13800000002", "Bob", "", 1)
        val alice = server.store.createUser("13800000001", "Alice", "", 1)
        ImServer.addUser(owner.account, "Bob", "")
        ImServer.addUser(alice.account, "Alice", "")
        val ownerIm = ImServer.`as`(owner.account)
        var gid = ""
        // The owner creates the group with no other members.
        ownerIm.groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, emptyList(), emptyList())
        // "before" is sent before Alice joins.
        ownerIm.messageManager.sendMessage(null, ownerIm.messageManager.createTextMessage("before"), null, gid)
        // Inviting Alice adds her and produces the invite notice shown below.
        ownerIm.groupManager.inviteUserToGroup(null, gid, "", listOf(alice.account))
        ownerIm.messageManager.sendMessage(null, ownerIm.messageManager.createTextMessage("after"), null, gid)
        // The owner's token is set for the two group-rule calls.
        RetrofitClient.setUserToken(server.store.newSession(owner).token)
        runBlocking {
            // Policy 0 for history visibility and onlyTextChat 1 together give the two effects
            // asserted below.
            RetrofitClient.api.setGroupHistoryVisible(mapOf("groupId" to gid, "policy" to 0))
            RetrofitClient.api.setGroupOnlyTextChat(hashMapOf("groupId" to gid, "onlyTextChat" to 1))
        }
        // Switches to Alice's token before she logs in and opens the group.
        RetrofitClient.setUserToken(server.store.newSession(alice).token)
        OpenIMInitializer.login(alice.account, "token-a")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        // Waits until the input hint is shown and "before" is absent, since both rules are applied
        // after asynchronous fetches.
        waitFor { chat.binding.tvInputHint.visibility == View.VISIBLE && "before" !in shownTexts(chat) }
        // Alice sees the invite notice ("Bob invited Alice to the group chat") and "after", but
        // not "before".
        assertEquals(listOf("Bob 邀请 Alice 加入了群聊", "after"), shownTexts(chat))
        // The hint says the group only allows text messages.
        assertEquals("本群仅允许发送文字消息", chat.binding.tvInputHint.text.toString())
        // The more panel button is hidden, so non-text sends cannot be started.
        assertEquals(View.GONE, chat.binding.buttonMore.visibility)
    }

    @Test
    fun anIgnoredCallInviteWaitsInTheChatAndIsAnsweredFromItsBanner() {
        val chat = openChatWithBob().get()
        // An audio call invite for room r9, sent as a call_msg custom message while the chat is
        // open.
        val ext = "{\"call_event\":\"onUserInviting\",\"room_id\":\"r9\",\"media\":\"audio\"}"
        bob.messageManager.sendMessage(null, bob.messageManager.createCustomMessage(ext, ext, "call_msg"), "alice", null)
        // The invite shows as a banner in the open chat.
        waitFor { chat.binding.pendingInviteBanner.visibility == View.VISIBLE }
        // The hint names the caller: "Bob invites you to a voice call".
        assertEquals("Bob 邀请你语音通话", chat.binding.tvPendingInviteHint.text.toString())
        // Tapping "接听" (answer) starts the audio call screen.
        chat.tap("接听")
        val call = shadowOf(chat).nextStartedActivity
        assertEquals(RtcAudioCallActivity::class.java.name, call.component!!.className)
        // The room id from the invite is passed to the call screen.
        assertEquals("r9", call.getStringExtra("extra_room_id"))
        // Answering hides the banner.
        assertEquals(View.GONE, chat.binding.pendingInviteBanner.visibility)
    }
}
