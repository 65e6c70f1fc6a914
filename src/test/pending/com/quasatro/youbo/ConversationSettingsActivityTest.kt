package com.quasatro.youbo

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.groups
import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.AdvancedMessage
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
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

/** Group "Team": alice owns it, bob is a member, carol is not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationSettingsActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    private lateinit var carol: User
    private lateinit var gid: String

    @Before
    fun setUp() {
        server.reset()
        ImServer.reset()
        val users = synchronized(server.store) {
            listOf("Alice", "Bob", "Carol").mapIndexed { i, n -> server.store.createUser("1380000000$i", n, "", 1) }
        }
        alice = users[0]; bob = users[1]; carol = users[2]
        users.forEach { ImServer.addUser(it.account, it.username, "") }
        ImServer.`as`(alice.account).groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "Team" }, listOf(bob.account), emptyList())
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        signIn(alice)
    }

    private fun signIn(user: User) {
        OpenIMInitializer.login(user.account, "im-token")
        RetrofitClient.setUserToken(synchronized(server.store) { server.store.newSession(user).token })
    }

    /** Opened with the extras the chat page uses for a group. */
    private fun openSettings(): ConversationSettingsActivity = Robolectric.buildActivity(
        ConversationSettingsActivity::class.java,
        Intent(app, ConversationSettingsActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3)
            .putExtra("conversation_title", "Team").putExtra("group_id", gid)
    ).setup().get().also { s -> waitFor { s.groupMembersList.isNotEmpty() || !s.isInGroup } }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified T : View> firstIn(v: View): T? = when {
        v is T -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { firstIn<T>(v.getChildAt(it)) }
        else -> null
    }

    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /** What another member's client reads from the IM server. */
    private fun groupAs(user: User): GroupInfo {
        var info: GroupInfo? = null
        ImServer.`as`(user.account).groupManager.getSpecifiedGroupsInfo(object : OnBase<List<GroupInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<GroupInfo>?) { info = data?.firstOrNull() }
        }, listOf(gid))
        return info!!
    }

    private fun membersAs(user: User): List<GroupMembersInfo> {
        var list = emptyList<GroupMembersInfo>()
        ImServer.`as`(user.account).groupManager.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<GroupMembersInfo>?) { list = data.orEmpty() }
        }, gid, 0, 0, 100)
        return list
    }

    private fun historyAs(client: OpenIMClient): List<String> {
        var texts = emptyList<String>()
        client.messageManager.getAdvancedHistoryMessageList(object : OnBase<AdvancedMessage> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: AdvancedMessage?) { texts = data?.messageList.orEmpty().map { it.textElem?.content.orEmpty() } }
        }, "sg_$gid", null, 50)
        return texts
    }

    @Test
    fun clearHistoryEmptiesOnlyMyCopyOfTheChat() {
        val bobClient = ImServer.`as`(bob.account)
        bobClient.messageManager.sendMessage(null, bobClient.messageManager.createTextMessage("hello team"), null, gid)
        val settings = openSettings()
        settings.binding.containerClearHistory.performClick()
        confirmLatestDialog()
        waitFor { historyAs(OpenIMClient.getInstance()).isEmpty() }
        assertEquals(emptyList<String>(), historyAs(OpenIMClient.getInstance()))
        assertEquals(listOf("hello team"), historyAs(bobClient))
        assertEquals("已清空所有消息", latestToast())
    }

    @Test
    fun invitingAFriendFilesAJoinRequest() {
        ImServer.`as`(carol.account).friendshipManager.addFriend(null, alice.account, "hi")
        ImServer.`as`(alice.account).friendshipManager.acceptFriendApplication(null, carol.account, "ok")
        val settings = openSettings()
        laidOut(settings.binding.rvGroupMembers).getChildAt(0).performClick() // the add button
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerFriends)!!
        waitFor { list.adapter!!.itemCount == 1 }
        laidOut(list).getChildAt(0).performClick()
        val confirm = sheet.findViewById<TextView>(R.id.btnConfirm)!!
        waitFor { confirm.isEnabled }
        confirm.performClick()
        waitFor { latestToast() == "已提交 1 人入群申请，等待群主审核" }
        assertEquals(listOf(carol.account), server.groups.requests.map { it.inviteeUserId })
    }

    @Test
    fun ownerRemovesAMemberFromTheGrid() {
        val settings = openSettings()
        val rv = laidOut(settings.binding.rvGroupMembers)
        rv.getChildAt(1).performClick() // the owner's remove toggle
        laidOut(rv).getChildAt(3).findViewById<View>(R.id.ivDeleteBadge).performClick() // members: alice, bob
        confirmLatestDialog()
        assertEquals(listOf(alice.account), membersAs(alice).map { it.userID })
        assertEquals("1 名成员", settings.binding.tvGroupMemberCount.text.toString())
    }

    @Test
    fun ownerTransfersTheGroupToBob() {
        val settings = openSettings()
        settings.binding.containerTransferOwner.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerMembers)!!
        waitFor { list.adapter!!.itemCount == 1 }
        laidOut(list).getChildAt(0).performClick()
        sheet.findViewById<TextView>(R.id.btnConfirm)!!.performClick()
        confirmLatestDialog()
        assertEquals(bob.account, groupAs(bob).ownerUserID)
        assertEquals(ImServer.ROLE_MEMBER, ImServerGroups.roleLevel(gid, alice.account))
    }

    @Test
    fun ownerDissolvesTheGroup() {
        val settings = openSettings()
        settings.binding.containerDismissGroup.performClick()
        confirmLatestDialog()
        assertEquals(2, groupAs(alice).status)
        assertTrue(settings.isFinishing)
        assertTrue(shadowOf(settings).resultIntent.getBooleanExtra("exit_to_list", false))
    }

    @Test
    fun memberQuitsTheGroup() {
        signIn(bob)
        val settings = openSettings()
        assertEquals(View.VISIBLE, settings.binding.containerQuitGroup.visibility)
        assertEquals(View.GONE, settings.binding.containerDismissGroup.visibility)
        settings.binding.containerQuitGroup.performClick()
        confirmLatestDialog()
        assertEquals(listOf(alice.account), membersAs(alice).map { it.userID })
        assertTrue(settings.isFinishing)
    }

    @Test
    fun announcementSavedIsWhatMembersRead() {
        val page = Robolectric.buildActivity(
            GroupAnnouncementActivity::class.java,
            Intent(app, GroupAnnouncementActivity::class.java).putExtra("group_id", gid)
        ).setup().get()
        page.findViewById<EditText>(R.id.etAnnouncement).setText("Meeting at 9")
        page.findViewById<View>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Meeting at 9", groupAs(bob).notification)
        assertTrue(page.isFinishing)
    }

    @Test
    fun myGroupNicknameAndGroupMuteReachTheMembers() {
        val settings = openSettings()
        settings.binding.containerMyGroupNickname.performClick()
        firstIn<EditText>((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)!!.setText("Boss")
        confirmLatestDialog()
        assertEquals("Boss", membersAs(bob).first { it.userID == alice.account }.nickname)
        assertEquals("Boss", settings.binding.tvMyGroupNickname.text.toString())

        settings.binding.switchGroupMute.performClick()
        assertEquals(3, groupAs(bob).status)
    }

    @Test
    fun joinApprovalTextOnlyAndHistoryPolicyAreStoredForTheGroup() {
        val settings = openSettings()
        settings.binding.switchJoinApproval.performClick()
        settings.binding.switchOnlyTextChat.performClick()
        waitFor { server.groups.settings[gid]?.run { needApproval && onlyTextChat } == true }
        assertTrue(server.groups.settings[gid]!!.needApproval)
        assertTrue(server.groups.settings[gid]!!.onlyTextChat)

        settings.binding.containerHistoryVisible.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        waitFor { settings.binding.textHistoryVisible.text.toString() == "最近7天" }
        assertEquals("最近7天", settings.binding.textHistoryVisible.text.toString())
        assertEquals(2, server.groups.settings[gid]!!.historyPolicy)
    }

    @Test
    fun saveGroupToMyListOnce() {
        val settings = openSettings()
        settings.binding.containerSaveToContacts.performClick()
        waitFor { latestToast() == "群聊已保存到通讯录" }
        assertTrue(server.groups.savedLists[alice.account].orEmpty().contains("\"id\":\"$gid\""))
        settings.binding.containerSaveToContacts.performClick()
        waitFor { latestToast() == "群聊已在通讯录，无需重复保存" }
        assertEquals("群聊已在通讯录，无需重复保存", latestToast())
    }

    @Test
    fun membersMayNotAddEachOtherOnceTheOwnerForbidsIt() {
        val settings = openSettings()
        settings.binding.switchApplyMemberFriend.performClick()
        assertEquals(1, groupAs(bob).applyMemberFriend)
        assertEquals("已禁止互相添加好友", latestToast())
    }

    @Test
    fun robotSummaryShowsCountOfMax() {
        val settings = openSettings()
        waitFor { settings.binding.tvGroupRobotSummary.text.isNotEmpty() }
        assertEquals("0/5 ›", settings.binding.tvGroupRobotSummary.text.toString())
    }

    @Test
    fun nonMemberAppliesAndTheOwnerApproves() {
        signIn(carol)
        val settings = openSettings()
        assertEquals("申请加入群聊", settings.binding.actionDismissGroup.text.toString())
        settings.binding.actionDismissGroup.performClick()
        waitFor { latestToast() == "已提交入群申请，等待群主审核" }
        settings.binding.actionDismissGroup.performClick()
        waitFor { latestToast() == "已有待审核申请" }
        assertEquals(listOf(carol.account), server.groups.requests.filter { it.status == 0 }.map { it.inviteeUserId })

        signIn(alice)
        val approval = Robolectric.buildActivity(
            GroupJoinApprovalActivity::class.java,
            Intent(app, GroupJoinApprovalActivity::class.java).putExtra("groupId", gid).putExtra("groupName", "Team")
        ).setup().get()
        val list = approval.findViewById<RecyclerView>(R.id.recyclerJoinRequests)
        waitFor { list.adapter!!.itemCount == 1 }
        laidOut(list).getChildAt(0).findViewById<View>(R.id.btnApprove).performClick()
        waitFor { ImServerGroups.roleLevel(gid, carol.account) > 0 }
        assertEquals(ImServer.ROLE_MEMBER, ImServerGroups.roleLevel(gid, carol.account))
        assertEquals("已同意入群", latestToast())
    }

    @Test
    fun aMemberCannotSeeTheJoinRequests() {
        signIn(bob)
        val approval = Robolectric.buildActivity(
            GroupJoinApprovalActivity::class.java,
            Intent(app, GroupJoinApprovalActivity::class.java).putExtra("groupId", gid)
        ).setup().get()
        waitFor { latestToast() != null }
        assertEquals("仅群主或管理员可以操作", latestToast())
        assertEquals(0, approval.findViewById<RecyclerView>(R.id.recyclerJoinRequests).adapter!!.itemCount)
    }

    @Test
    fun onlyTheOwnerAndAdminsSeeTheManagementRows() {
        val owner = openSettings()
        assertEquals(View.VISIBLE, owner.binding.containerTransferOwner.visibility)
        assertEquals(View.VISIBLE, owner.binding.containerJoinApproval.visibility)
        signIn(bob)
        val member = openSettings()
        assertEquals(View.GONE, member.binding.containerTransferOwner.visibility)
        assertEquals(View.GONE, member.binding.containerJoinApproval.visibility)
        assertEquals(View.GONE, member.binding.containerGroupMute.visibility)
    }
}
