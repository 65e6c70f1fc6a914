/*
 * Checks the group dynamic notice settings page and its effect on a group chat. The first test
 * shows that the screenshot privacy choices are kept per group id and survive reopening the page.
 * The second drives a real group through mute, quit, kick and group mute on the in-process IM
 * server. It then reopens the chat to read the tip rows and the window's secure flag.
 */
package com.quasatro.youbo

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.widget.IosSwitchView
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupDynamicNoticeActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds a fresh page for the given group, so each call rereads whatever settings were saved
     * for that group.
     */
    private fun open(groupID: String) = Robolectric.buildActivity(
        GroupDynamicNoticeActivity::class.java,
        Intent(app, GroupDynamicNoticeActivity::class.java).putExtra(GroupDynamicNoticeActivity.EXTRA_GROUP_ID, groupID)
    ).setup().get()

    /**
     * Reads which drawable resource the image was set from, to tell the checked icon from the
     * unchecked one.
     */
    private fun shownRes(iv: ImageView) = shadowOf(iv.drawable).createdFromResId

    @Test
    fun screenshotPrivacyChoicesStayForThatGroupOnly() {
        val page = open("g1")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llPrivacyOptions).visibility)
        page.findViewById<View>(R.id.rowPrivacyNotice).performClick()
        // Reopening g1 shows the notice option checked, so the choice was stored and not just
        // drawn.
        assertEquals(R.drawable.ic_check_circle_on, shownRes(open("g1").findViewById(R.id.ivPrivacyNoticeCheck)))

        // Switching the master off hides the option list, and this choice is also kept for g1.
        page.findViewById<IosSwitchView>(R.id.switchPrivacyMaster).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.llPrivacyOptions).visibility)
        assertFalse(open("g1").findViewById<IosSwitchView>(R.id.switchPrivacyMaster).isChecked)

        // g2 still has the defaults: master on, with the block option checked.
        val other = open("g2")
        assertTrue(other.findViewById<IosSwitchView>(R.id.switchPrivacyMaster).isChecked)
        assertEquals(R.drawable.ic_check_circle_on, shownRes(other.findViewById(R.id.ivPrivacyBlockCheck)))
    }

    @Test
    fun theGroupChatSaysWhatHappenedHidesJoinTipsSwitchedOffAndBlocksScreenshotsAsChosen() {
        // Resets both servers and the IM client so that only this test's users, group and events
        // exist.
        BackendServer.shared().reset()
        ImServer.reset()
        listOf("alice" to "Alice", "bob" to "Bob", "carol" to "Carol").forEach { (id, name) -> ImServer.addUser(id, name, "") }
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login("alice", "token-a")
        var gid = ""
        ImServer.`as`("alice").groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "Team" }, listOf("bob"), emptyList())
        val chatIntent = Intent(app, ChatActivity::class.java).putExtra("conversation_id", "sg_$gid")
            .putExtra("conversation_type", 3).putExtra("group_id", gid)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().get()
        // With the default choices, the chat blocks screenshots through FLAG_SECURE.
        assertTrue(chat.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        chat.binding.btnSettings.performClick()
        // Settings is started for a result, so its intent is read from that queue.
        val settings = Robolectric.buildActivity(ConversationSettingsActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
        settings.tap("群动态通知")
        val notice = Robolectric.buildActivity(GroupDynamicNoticeActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Turns join notices off and chooses the in-group prompt instead of blocking.
        notice.findViewById<View>(R.id.switchJoinNotice).performClick()
        notice.tap("有人截屏时在群里提示")

        val owner = ImServer.`as`("alice").groupManager
        owner.changeGroupMemberMute(null, gid, "bob", 600)
        ImServer.`as`("bob").groupManager.quitGroup(null, gid)
        // Carol is added directly on the IM server, and with join notices off her joining shows no
        // tip.
        ImServerGroups.addMember(gid, "carol")
        owner.kickGroupMember(null, gid, "", listOf("carol"))
        owner.changeGroupMute(null, gid, true)
        val again = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().get()
        // Rows only exist after measure and layout, and 1080 by 1920 leaves room for all five
        // tips.
        val rows = again.findViewById<RecyclerView>(R.id.recyclerViewMessages).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        val shown = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvMessage).text.toString() }
        assertEquals(listOf("Alice 创建了群聊", "Alice 禁言了 Bob", "Bob 退出了群聊", "Alice 将 Carol 移出了群聊", "Alice 开启了群禁言"), shown)
        // The prompt option replaces blocking, so FLAG_SECURE is cleared on the reopened chat.
        assertEquals(0, again.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }
}
