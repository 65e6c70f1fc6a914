/*
 * Tests joining a group solitaire from its card in a group chat. Bob acts from outside the app: he
 * creates and joins the solitaire over HTTP on the backend and posts the card through his own IM
 * client, while the app under test runs as Alice. Joining from the card must add Alice's entry
 * with the next sequence number. It must also post a new card with the new count to the group and
 * refresh the open chat.
 */
package com.quasatro.youbo

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.solitaires
import com.quasatro.youbo.im.GroupSolitaireMessage
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.AdvancedMessage
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.Message
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupSolitaireTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    private var gid = ""

    @Before
    fun aGroupOfTwo() {
        server.reset()
        ImServer.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13800000001", "Alice", "", 2)
            bob = server.store.createUser("13800000002", "Bob", "", 1)
            UserManager.saveUserInfo(app, UserInfo(account = alice.account, token = server.store.newSession(alice).token))
        }
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bob.account, "Bob", "")
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(alice.account, "im-a")
        ImServer.`as`(bob.account).groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "山友" }, listOf(alice.account), emptyList())
    }

    /** Bob's app calls the server (his own client, outside this process's app). */
    private fun bobPosts(path: String, body: JSONObject): JSONObject {
        // Each call opens a new session for Bob and sends its token as the raw Authorization
        // value.
        val token = synchronized(server.store) { server.store.newSession(bob).token }
        val req = Request.Builder().url(server.baseUrl + path).header("Authorization", token)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // use closes the response, and only its data object is returned. A missing body throws.
        return OkHttpClient().newCall(req).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("data")
    }

    private fun groupCards(): List<GroupSolitaireMessage.Basic> {
        // The list is read right after the call, so only a callback that has already run counts,
        // which is why callers poll through waitFor.
        var list = emptyList<Message>()
        ImServer.`as`(bob.account).messageManager.getAdvancedHistoryMessageList(object : OnBase<AdvancedMessage> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: AdvancedMessage?) { list = data?.messageList.orEmpty() }
        }, "sg_$gid", null, 50)
        // Reads up to 50 messages from Bob's view of the group and keeps only those that parse as
        // solitaire cards.
        return list.mapNotNull { GroupSolitaireMessage.parse(it) }
    }

    @Test
    fun aMemberJoinsFromTheCardInTheGroupChatAndTheGroupGetsTheNewCount() {
        val created = bobPosts("app/user/group/solitaire/create", JSONObject().put("groupId", gid).put("title", "周末爬山").put("format", "名字 人数"))
        val id = created.getString("solitaireId")
        val joined = bobPosts("app/user/group/solitaire/join", JSONObject().put("solitaireId", id).put("content", "Bob 1人"))
        // The card carries the count returned by the join, which is 1 after Bob's entry.
        val card = GroupSolitaireMessage.Basic(id, gid, "周末爬山", bob.account, "Bob", "", joined.getInt("participantCount"), 0)
        val bobIm = ImServer.`as`(bob.account).messageManager
        bobIm.sendMessage(object : OnMsgSendCallback {
            override fun onError(code: Int, error: String?) {}
            override fun onProgress(progress: Long) {}
            override fun onSuccess(data: Message?) {}
        }, bobIm.createCustomMessage(card.toJson(), null, GroupSolitaireMessage.DESC), null, gid)

        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        val rows = chat.recyclerView
        // Rows appear only after measure and layout, so both run on every poll.
        waitFor { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); rows.childCount > 0 }
        val row = rows.getChildAt(rows.childCount - 1)
        assertEquals("1人已参与", row.findViewById<android.widget.TextView>(R.id.tvSolitaireEntries).text.toString())
        row.findViewById<View>(R.id.tvSolitaireAction).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Each entry shows sequence, name and content, here "1. Bob  Bob 1人".
        assertTrue(texts(dialog.window!!.decorView).any { it.text.contains("1. Bob  Bob 1人") })
        texts(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Alice 2人")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Alice's join posts a second card to the group, so two cards in history means the join
        // finished.
        waitFor { groupCards().size == 2 }
        val entries = synchronized(server.store) { server.solitaires.getValue(id).entries.map { it.sequence to it.content } }
        // Entries keep join order: Bob is 1 and Alice is 2.
        assertEquals(listOf(1 to "Bob 1人", 2 to "Alice 2人"), entries)
        assertEquals(2, groupCards().last().participantCount)
        assertEquals("已参与接龙", toast())
        // Lays the list out again before reading, since a newly arrived row only exists after
        // layout.
        fun lastCard(): String {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            return rows.getChildAt(rows.childCount - 1).findViewById<android.widget.TextView>(R.id.tvSolitaireEntries).text.toString()
        }
        waitFor { lastCard() == "2人已参与" }
        assertEquals("2人已参与", lastCard()) // the open chat shows the new card too
    }
}
