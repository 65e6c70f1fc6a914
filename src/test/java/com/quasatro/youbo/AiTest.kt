/*
 * Robolectric tests that drive the AI assistant, companion, owner-profile and memory screens
 * against the in-process BackendServer, then check what its store recorded. Each test starts from
 * a reset server holding one user, Alice. Her fresh session token is given to RetrofitClient, so
 * the screens' requests run as her. Every store access in these tests holds the lock on
 * server.store, as setUp does and db wraps.
 */
package com.quasatro.youbo

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.AiMemoryRecord
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.ai
import com.quasatro.youbo.im.OpenIMInitializer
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiTest {
    private val server = BackendServer.shared()
    private lateinit var alice: User

    @Before
    fun setUp() {
        server.reset()
        alice = synchronized(server.store) { server.store.createUser("13900000001", "Alice", "", 2) }
        // The token comes from a new session for Alice, so the requests the screens make in each
        // test are tied to her account.
        RetrofitClient.setUserToken(synchronized(server.store) { server.store.newSession(alice).token })
    }

    /**
     * Runs block under the same store lock that setUp takes and returns its value; the tests use
     * it for each store read or write.
     */
    private fun <T> db(block: () -> T): T = synchronized(server.store) { block() }

    /** Asks the assistant on its own screen and returns its answer once the stream has ended. */
    private fun ask(question: String): String {
        val screen = Robolectric.buildActivity(AiChatActivity::class.java).setup().get()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.aiChatDrawer) as AiChatFragment
        screen.findViewById<EditText>(R.id.etAiPrompt).setText(question)
        screen.findViewById<View>(R.id.btnAiSend).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.rvAiChatMessages)
        // The answer counts as done only when the fragment reports its stream has ended and the
        // list holds exactly two rows, question then answer. single() then requires the answer row
        // to hold exactly one text.
        settle { !fragment.aiStreaming && list.childCount == 2 }
        return texts(list.getChildAt(1)).single().text.toString()
    }

    @Test
    fun assistantStreamsAnAnswerWorkedOutFromTheQuestion() {
        // The expected reply repeats the question without its spaces and computes 30*2 first: 12 +
        // 60 = 72.
        assertEquals("12+30*2 = 72", ask("12 + 30 * 2 ="))
    }

    @Test
    fun answerRecallingAMemoryNamesItAndAnOverlongQuestionShowsTheStreamError() {
        // The memory goes straight into the store as confirmed, so this test needs no consent
        // step. Its content's line break is kept in the answer, which ends by naming the memory's
        // title.
        db { server.store.ai.memories += AiMemoryRecord("m1", alice, "chat", "生日", "五月二十日\n在杭州", "手动添加").apply { status = "confirmed" } }
        assertEquals("你让我记住的「生日」：五月二十日\n在杭州\n\n参考记忆：生日", ask("我的生日是哪天"))
        // A question of 2001 repeated characters makes the stream end with the error text as the
        // answer.
        assertEquals("出错了：问题太长了", ask("问".repeat(2001)))
    }

    @Test
    fun companionIsCreatedWithRoleAndGenderListedOpensItsChatAndIsRenamed() {
        val create = Robolectric.buildActivity(AiCompanionCreateActivity::class.java).setup().get()
        val roles = create.findViewById<ViewGroup>(R.id.gridRoles)
        settle { roles.childCount > 0 }
        create.findViewById<EditText>(R.id.etNickname).setText("小满")
        // Roles are picked by their shown label; the assertion below checks that 好朋友 is stored as
        // the role friend.
        texts(roles).first { it.text == "好朋友" }.performClick()
        create.findViewById<View>(R.id.tvGenderFemale).performClick()
        create.findViewById<View>(R.id.btnCreate).performClick()
        settle { create.isFinishing }
        val made = db { server.store.ai.companions.single() }
        assertEquals(listOf("小满", "friend", "2"), listOf(made.name, made.role, made.gender.toString()))
        assertTrue(made.faceURL.isNotEmpty())

        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(ApplicationProvider.getApplicationContext())
        OpenIMInitializer.login(alice.account, "im-token")
        val list = Robolectric.buildActivity(OpenClawActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvCompanions)
        settle { rv.childCount == 1 }
        assertTrue(texts(rv.getChildAt(0)).any { it.text == "小满" })
        rv.getChildAt(0).performClick()
        // The tap is seen as the next activity the list screen started: a ChatActivity whose
        // user_id extra is the companion's own account.
        val chat = shadowOf(list).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(made.account, chat.getStringExtra("user_id"))

        rv.getChildAt(0).findViewById<View>(R.id.btnManage).performClick()
        // The edit screen is built from the intent that btnManage started, so it opens on the same
        // companion. Saving renames it and leaves the role unchanged.
        val edit = Robolectric.buildActivity(AiCompanionCreateActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.etNickname).setText("满满")
        edit.findViewById<View>(R.id.btnCreate).performClick()
        settle { edit.isFinishing }
        // made is read again under the lock, and the rename shows on that same record.
        assertEquals(listOf("满满", "friend"), db { listOf(made.name, made.role) })
    }

    @Test
    fun roleAlreadyTakenIsNotOfferedAgain() {
        val create = Robolectric.buildActivity(AiCompanionCreateActivity::class.java).setup().get()
        val roles = create.findViewById<ViewGroup>(R.id.gridRoles)
        settle { roles.childCount > 0 }
        create.findViewById<EditText>(R.id.etNickname).setText("阿满")
        texts(roles).first { it.text == "女朋友" }.performClick()
        create.findViewById<View>(R.id.btnCreate).performClick()
        settle { create.isFinishing }
        val again = Robolectric.buildActivity(AiCompanionCreateActivity::class.java).setup().get()
        val offered = again.findViewById<ViewGroup>(R.id.gridRoles)
        settle { offered.childCount > 0 }
        // Once a 女朋友 companion exists, a fresh create screen leaves that role out of its grid.
        assertFalse(texts(offered).any { it.text == "女朋友" })
        // No gender was tapped in this test, yet the stored gender is 2.
        assertEquals(2, db { server.store.ai.companions.single().gender })
    }

    @Test
    fun ownerProfileIsSaved() {
        val screen = Robolectric.buildActivity(AiCompanionProfileActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.etPetName).setText("团团")
        screen.findViewById<View>(R.id.btnSave).performClick()
        // Saving counts as done once the 已保存 toast shows; the pet name is then stored under
        // pet_name in Alice's owner profile.
        settle { toast() == "已保存" }
        assertEquals("团团", db { server.store.ai.ownerProfiles[alice.account]?.get("pet_name") })
    }

    /** The assistant's 更多 lists its memories and a new one; the picked entry opens in the memory editor. */
    private fun openMemoryEntry(screen: AiChatActivity, index: Int): AiMemoryEditActivity {
        screen.findViewById<View>(R.id.btnMore).performClick()
        // The menu is taken as the latest AlertDialog once it is showing; index picks a row of its
        // list.
        settle { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        val menu = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        menu.listView.performItemClick(null, index, 0L)
        return Robolectric.buildActivity(AiMemoryEditActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
    }

    @Test
    fun memoryIsAddedOnlyWithConsentAndThenEditedFromTheAssistantsMenu() {
        val screen = Robolectric.buildActivity(AiChatActivity::class.java).setup().get()
        val add = openMemoryEntry(screen, 0) // no memory yet: only 「新增记忆」
        add.findViewById<EditText>(R.id.aiMemoryTitleInput).setText("过敏")
        add.findViewById<EditText>(R.id.aiMemoryContentInput).setText("对花生过敏")
        add.findViewById<View>(R.id.aiMemorySave).performClick()
        // Saving without the consent box ticked only shows this toast. The screen stays open and
        // no memory is stored.
        assertEquals("请先确认允许AI小播使用这条记忆", toast())
        add.findViewById<CheckBox>(R.id.aiMemoryConsent).isChecked = true
        add.findViewById<View>(R.id.aiMemorySave).performClick()
        settle { add.isFinishing }
        val saved = db { server.store.ai.memories.single() }
        // A memory added by hand is stored as kind chat with source 手动添加, and is already
        // confirmed.
        assertEquals(listOf("chat", "过敏", "对花生过敏", "手动添加", "confirmed"), listOf(saved.kind, saved.title, saved.content, saved.source, saved.status))

        // With one memory saved, row 0 of the menu now opens that memory for editing.
        val edit = openMemoryEntry(screen, 0)
        edit.findViewById<EditText>(R.id.aiMemoryContentInput).setText("对花生和芒果过敏")
        edit.findViewById<View>(R.id.aiMemorySave).performClick()
        settle { edit.isFinishing }
        // The edit changes the same record in place rather than adding another.
        assertEquals("对花生和芒果过敏", db { saved.content })
    }

    @Test
    fun searchSettingIsSyncedAndARefusedSpeechSettingStaysOff() {
        val screen = Robolectric.buildActivity(AiChatActivity::class.java).setup().get()
        val search = screen.findViewById<View>(R.id.btnNetworkToggle)
        search.performClick()
        settle { toast() == "联网搜索已开启" }
        // The search toggle is stored as true under enableSearch in Alice's settings, and the
        // button shows as selected.
        assertEquals(true, db { server.store.ai.settings[alice.account]?.get("enableSearch") })
        assertTrue(search.isSelected)

        screen.findViewById<View>(R.id.btnTtsToggle).performClick()
        // Without an API key, turning on speech is refused: its button stays unselected and no
        // enableTts value is written.
        settle { toast() == "请先设置 DashScope API Key" }
        assertFalse(screen.findViewById<View>(R.id.btnTtsToggle).isSelected)
        assertEquals(null, db { server.store.ai.settings[alice.account]?.get("enableTts") })
    }
}
