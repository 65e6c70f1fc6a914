/*
 * Robolectric tests drive the favorites, in-conversation search, conversation media and emoji
 * search screens against the in-process ImServer and BackendServer. Before each test, both servers
 * are reset and the users alice and bob are added. The app's IM layer is then initialized and
 * logged in as alice, and a client acting as bob is kept so he can send her messages. Each test
 * builds an activity and waits for a RecyclerView adapter to reach an expected count. It then lays
 * the list out to read or click rows, and checks the UI, the started intent or the backend through
 * RetrofitClient.
 */
package com.quasatro.youbo

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.FavoriteMessageReq
import com.quasatro.youbo.ui.favorite.FavoriteMessageActivity
import com.quasatro.youbo.ui.media.MediaViewerActivity
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.OpenIMClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The chat's tools outside the chat screen: favorites, search in a conversation, its media. */
@RunWith(RobolectricTestRunner::class)
class ChatToolsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var bob: OpenIMClient

    @Before
    fun loginAlice() {
        // Servers and the initializer's state are cleared before init and login, so each test
        // starts from the same two users and a fresh login as alice.
        BackendServer.shared().reset()
        ImServer.reset()
        ImServer.addUser("alice", "Alice", "")
        ImServer.addUser("bob", "Bob", "")
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login("alice", "token-a")
        // Messages bob sends to "alice" land in the conversation the screens open as
        // "si_alice_bob".
        bob = ImServer.`as`("bob")
    }

    /**
     * Callbacks are null, so the send result is not checked here; tests wait on the screen
     * instead.
     */
    private fun bobSays(text: String) =
        bob.messageManager.sendMessage(null, bob.messageManager.createTextMessage(text), "alice", null)

    /**
     * A RecyclerView has no child views until it is measured and laid out; with a 1080x1920
     * layout, only rows that fit that area are returned.
     */
    private fun rows(rv: RecyclerView): List<android.view.View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Blocks on the suspend API call; throws if the body or its data is null, and a null favorites
     * list becomes empty.
     */
    private fun favorites() = runBlocking { RetrofitClient.api.getFavoriteList() }.body()!!.data!!.favorites.orEmpty()

    @Test
    fun favoritesListShowsSavedMessagesAndBatchDeleteRemovesThem() {
        val server = BackendServer.shared()
        // Creates a backend user and session and hands its token to RetrofitClient, so the
        // following API calls run as that user.
        RetrofitClient.setUserToken(server.store.newSession(server.store.createUser("13800000001", "Alice", "", 1)).token)
        val message = bob.messageManager.createTextMessage("recipe: 2 eggs")
        // The favorite is stored through the API with a blocking execute() before the screen
        // opens, so the first load already finds it.
        RetrofitClient.api.addFavoriteMessage(FavoriteMessageReq(Gson().toJson(message))).execute()
        val screen = Robolectric.buildActivity(FavoriteMessageActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("recipe: 2 eggs", rows(list).single().findViewById<TextView>(R.id.tvMessage).text.toString())

        // Enters multi-select, selects the only row, asks to batch delete, then confirms in the
        // alert dialog.
        screen.get().findViewById<TextView>(R.id.btnMultiSelect).performClick()
        rows(list).single().performClick()
        screen.get().findViewById<TextView>(R.id.btnBatchDelete).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        assertEquals(0, list.adapter!!.itemCount)
        // Deletion is checked on the backend too, not only in the adapter.
        assertEquals(emptyList<Any>(), favorites())
        screen.pause().destroy()
    }

    @Test
    fun searchInConversationFindsMatchingMessagesOnly() {
        bobSays("meet at the station")
        bobSays("bring an umbrella")
        val screen = Robolectric.buildActivity(ConversationSearchActivity::class.java,
            Intent(app, ConversationSearchActivity::class.java).putExtra("conversation_id", "si_alice_bob")).setup().get()
        screen.findViewById<EditText>(R.id.etSearch).setText("umbrella")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Only one of bob's two messages contains "umbrella", so exactly one row is expected.
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("bring an umbrella"), rows(list).map { it.findViewById<TextView>(R.id.tvMessage).text.toString() })
    }

    @Test
    fun conversationMediaShowsPhotosAndOpensTheViewer() {
        bobSays("no picture here")
        // The image message is created from the path of this 64-byte file in the cache directory.
        val img = File(app.cacheDir, "beach.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        bob.messageManager.sendMessage(null, bob.messageManager.createImageMessageFromFullPath(img.path), "alice", null)
        val screen = Robolectric.buildActivity(ConversationMediaActivity::class.java,
            Intent(app, ConversationMediaActivity::class.java).putExtra("conversation_id", "si_alice_bob")).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The text message yields no grid item; only the picture does.
        waitFor { grid.adapter!!.itemCount == 1 }
        rows(grid).single().performClick()
        // Robolectric records the started intent instead of launching it, so the viewer is checked
        // by its component class.
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(MediaViewerActivity::class.java.name, viewer.component!!.className)
    }

    @Test
    fun conversationMediaLoadsPastAPageWithoutUsablePictures() {
        val img = File(app.cacheDir, "beach.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // A picture still without a URL gives no grid item.
        fun bobSendsPicture(url: Boolean) = bob.messageManager.sendMessage(null, bob.messageManager.createImageMessageFromFullPath(img.path)
            .apply { if (!url) pictureElem.bigPicture.url = "" }, "alice", null)
        // Newest first: 20 pictures and 30 without a URL, then a page of 50 without, then one more picture.
        bobSendsPicture(true)
        // Send order is 1 picture with a URL, 80 without, then 20 with; read newest first, the
        // usable pictures are 20, then 80 gaps, then 1.
        repeat(80) { bobSendsPicture(false) }
        repeat(20) { bobSendsPicture(true) }
        val screen = Robolectric.buildActivity(ConversationMediaActivity::class.java,
            Intent(app, ConversationMediaActivity::class.java).putExtra("conversation_id", "si_alice_bob")).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The first load shows only the 20 newest usable pictures.
        waitFor { grid.adapter!!.itemCount == 20 }
        // The user scrolls to the end of the grid, and again after each load.
        repeat(3) { grid.scrollBy(0, -100); grid.scrollBy(0, 10_000); waitFor(1000) { grid.adapter!!.itemCount == 21 } }
        // 21 is the 20 newest pictures plus the oldest one, found only after loading past the 80
        // without a URL.
        assertEquals(21, grid.adapter!!.itemCount)
    }

    @Test
    fun officialEmojiSearchAddsTheFoundEmojiToMyEmojis() {
        val server = BackendServer.shared()
        // Emoji calls need a signed-in backend user, set up here as in the favorites test.
        RetrofitClient.setUserToken(server.store.newSession(server.store.createUser("13800000001", "Alice", "", 1)).token)
        val screen = Robolectric.buildActivity(com.quasatro.youbo.ui.EmojiSearchActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvResults)
        // Before any text is typed, the screen lists 8 results.
        waitFor { list.adapter!!.itemCount == 8 }
        screen.findViewById<EditText>(R.id.etSearch).setText("点赞")
        // Advances the main looper clock by one second so work posted with a delay after the text
        // change runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        waitFor { list.adapter!!.itemCount == 1 }
        rows(list).single().findViewById<android.view.View>(R.id.btnAddEmoji).performClick()
        // Reads my custom emojis from the backend and keeps only each URL's file name after the
        // last '/'.
        val mine = { runBlocking { RetrofitClient.api.getCustomEmojiList() }.body()!!.data!!.emojis.map { it.url.substringAfterLast('/') } }
        waitFor { mine().isNotEmpty() }
        // Adding the single search hit stores exactly that official emoji in the user's own list.
        assertEquals(listOf("official-emoji-6.png"), mine())
    }
}
