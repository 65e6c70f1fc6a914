/*
 * Exercises the group settings screen and the pages it opens against an in-process BackendServer
 * and ImServer, under Robolectric. setUp resets both stores, creates three users, has alice create
 * the "Team" group with bob in it, and signs alice in. Each test taps real views, confirms the
 * dialogs that appear, and waits for asynchronous work. It then checks the outcome from the other
 * side: another user's IM client, or the backend's group records. Tests that act as bob or carol
 * call signIn before opening any screen, so the screen is built for that account.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.ResultMetadataType
import com.google.zxing.common.HybridBinarizer
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.GroupSettings
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.me
import com.quasatro.youbo.backend.groups
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.im.ScanPayloadRouter
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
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
    /**
     * Application context used to initialise the IM layer and to address the intents that open
     * each screen.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Shared singleton backend; setUp resets it so records from one test cannot reach the next.
     */
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    private lateinit var carol: User
    /**
     * Filled only inside the createGroup success callback; if that callback never runs, the first
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var gid: String

    /**
     * Builds the same fixture for every test: three users known to both backend and IM server, one
     * group owned by alice, and alice signed in.
     */
    @Before
    fun setUp() {
        // Both stores are cleared before users are created, so account numbers and group ids begin
        // from a known state.
        server.reset()
        ImServer.reset()
        // Holds the store lock that the robot and report helpers also take. Phone numbers follow
        // the index, so Alice gets 13800000000, Bob 13800000001 and Carol 13800000002.
        val users = synchronized(server.store) {
            listOf("Alice", "Bob", "Carol").mapIndexed { i, n -> server.store.createUser("1380000000$i", n, "", 1) }
        }
        alice = users[0]; bob = users[1]; carol = users[2]
        // Registers each backend user under the same account on the IM server, so ImServer.`as`
        // can act as any of them.
        users.forEach { ImServer.addUser(it.account, it.username, "") }
        // alice creates "Team" with bob as the only invited member. onError is ignored, so a
        // failure only shows up later when gid is read.
        ImServer.`as`(alice.account).groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "Team" }, listOf(bob.account), emptyList())
        // alice is the default viewer; tests needing a plain member or an outsider sign in again.
        signIn(alice)
    }

    /** Signs [user] in as on a fresh start of the app (nothing cached from the previous account). */
    private fun signIn(user: User) {
        // The order matters: init state is reset, then the IM SDK is initialised and logged in,
        // and only then is the app-level session set. The final wait holds until the IM layer
        // reports the new account.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(user.account, "im-token")
        // Fully qualified because an unqualified signIn here would resolve to this private method
        // and recurse.
        com.quasatro.youbo.signIn(user)
        waitFor { OpenIMInitializer.getLoginUserID() == user.account }
    }

    /** Opened with the extras the chat page uses for a group. */
    private fun openSettings(): ConversationSettingsActivity = Robolectric.buildActivity(
        ConversationSettingsActivity::class.java,
        Intent(app, ConversationSettingsActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3)
            .putExtra("conversation_title", "Team").putExtra("group_id", gid)
    ).setup().get().also { s -> waitFor { s.groupMembersList.isNotEmpty() || !s.isInGroup } }

    /** The screen that the last tap on [from] started, opened with the intent it sent. */
    private fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        // Takes the next recorded start from the activity's shadow; if nothing was started, the
        // intent is null and the next line throws.
        val intent = shadowOf(from).nextStartedActivity
        // Compares class names first, so a tap that opens the wrong screen fails with a readable
        // assertion.
        assertEquals(type.name, intent.component!!.className)
        // The target is built from the captured intent, so it receives exactly the extras the
        // settings screen sent.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Reads text from the custom toast layout's toast_text view; returns null when no toast was
     * shown or the layout lacks that view.
     */
    private fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /**
     * Works only when the newest dialog is an androidx AlertDialog; tests facing a platform dialog
     * cast to android.app.AlertDialog themselves. Idling the main looper lets the confirm
     * handler's posted work run before assertions.
     */
    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search in child index order; returns the first EditText in the tree, or null
     * when there is none. Used where the dialog's input has no known id.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    /**
     * measure(0, 0) passes an unspecified spec, and the layout box is 1080×4000. Without this pass
     * the RecyclerView has no attached children and getChildAt returns null.
     */
    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /** What another member's client reads from the IM server. */
    private fun groupAs(user: User): GroupInfo {
        // Captures the result through the callback; the method then requires that the callback has
        // run before return, since info!! throws on error or an empty list.
        var info: GroupInfo? = null
        ImServer.`as`(user.account).groupManager.getSpecifiedGroupsInfo(object : OnBase<List<GroupInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<GroupInfo>?) { info = data?.firstOrNull() }
        }, listOf(gid))
        return info!!
    }

    /**
     * Unlike groupAs, an error or null data leaves an empty list, so a failed read shows up as a
     * mismatched membership assertion.
     */
    private fun membersAs(user: User): List<GroupMembersInfo> {
        var list = emptyList<GroupMembersInfo>()
        ImServer.`as`(user.account).groupManager.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<GroupMembersInfo>?) { list = data.orEmpty() }
        }, gid, 0, 0, 100)
        return list
    }

    /**
     * Reads the conversation id "sg_$gid", the same one openSettings passes. Non-text messages map
     * to empty strings rather than being dropped.
     */
    private fun historyAs(client: OpenIMClient): List<String> {
        var texts = emptyList<String>()
        client.messageManager.getAdvancedHistoryMessageList(object : OnBase<AdvancedMessage> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: AdvancedMessage?) { texts = data?.messageList.orEmpty().map { it.textElem?.content.orEmpty() } }
        }, "sg_$gid", null, 50)
        return texts
    }

    /**
     * bob posts from his own client, then alice clears the chat. Her local history must empty
     * while bob's copy still holds the message.
     */
    @Test
    fun clearHistoryEmptiesOnlyMyCopyOfTheChat() {
        val bobClient = ImServer.`as`(bob.account)
        bobClient.messageManager.sendMessage(null, bobClient.messageManager.createTextMessage("hello team"), null, gid)
        val settings = openSettings()
        settings.binding.containerClearHistory.performClick()
        confirmLatestDialog()
        // Clearing completes asynchronously, so the test waits for the empty history before
        // asserting it.
        waitFor { historyAs(OpenIMClient.getInstance()).isEmpty() }
        assertEquals(emptyList<String>(), historyAs(OpenIMClient.getInstance()))
        assertTrue("hello team" in historyAs(bobClient))
        assertEquals("已清空所有消息", latestToast())
    }

    /**
     * carol applies to alice and alice accepts, which makes carol alice's only friend. The invite
     * picker should therefore list exactly one row.
     */
    @Test
    fun invitingAFriendFilesAJoinRequest() {
        ImServer.`as`(carol.account).friendshipManager.addFriend(null, alice.account, "hi")
        ImServer.`as`(alice.account).friendshipManager.acceptFriendApplication(null, carol.account, "ok")
        val settings = openSettings()
        // A layout pass is needed before the grid has child views to tap.
        laidOut(settings.binding.rvGroupMembers).getChildAt(0).performClick() // the add button
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerFriends)!!
        waitFor { list.adapter!!.itemCount == 1 }
        laidOut(list).getChildAt(0).performClick()
        val confirm = sheet.findViewById<TextView>(R.id.btnConfirm)!!
        // Confirm becomes enabled only after a friend is selected, so the tap waits for it.
        waitFor { confirm.isEnabled }
        confirm.performClick()
        waitFor { latestToast() == "已提交 1 人入群申请，等待群主审核" }
        // The invite is stored as a join request naming carol, not as immediate membership.
        assertEquals(listOf(carol.account), server.groups.requests.map { it.inviteeUserId })
    }

    /**
     * Grid order as seen by the owner: add button, remove toggle, alice, then bob at index 3. The
     * grid is laid out again after the toggle so that delete badges exist.
     */
    @Test
    fun ownerRemovesAMemberFromTheGrid() {
        val settings = openSettings()
        val rv = laidOut(settings.binding.rvGroupMembers)
        rv.getChildAt(1).performClick() // the owner's remove toggle
        laidOut(rv).getChildAt(3).findViewById<View>(R.id.ivDeleteBadge).performClick() // members: alice, bob
        confirmLatestDialog()
        assertEquals(listOf(alice.account), membersAs(alice).map { it.userID })
        // Both the IM member list and the on-screen count must drop to one.
        assertEquals("1 名成员", settings.binding.tvGroupMemberCount.text.toString())
    }

    /**
     * The transfer sheet lists only bob, because the owner is not a candidate. After transfer,
     * alice's role falls to ROLE_MEMBER.
     */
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

    /**
     * Dissolving must change the status bob's side reads to 2, finish the screen, and return
     * exit_to_list=true to the caller.
     */
    @Test
    fun ownerDissolvesTheGroup() {
        val settings = openSettings()
        settings.binding.containerDismissGroup.performClick()
        confirmLatestDialog()
        assertEquals(2, groupAs(alice).status)
        assertTrue(settings.isFinishing)
        assertTrue(shadowOf(settings).resultIntent.getBooleanExtra("exit_to_list", false))
    }

    /**
     * Viewed by bob, the quit row replaces the dismiss row. After quitting, alice sees herself as
     * the only member.
     */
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

    /**
     * The announcement page saves on Done; idling the looper runs the save before bob reads the
     * group notification.
     */
    @Test
    fun announcementSavedIsWhatMembersRead() {
        val settings = openSettings()
        settings.binding.containerGroupAnnouncement.performClick()
        val page = opened(settings, GroupAnnouncementActivity::class.java)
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
        findEdit((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)!!.setText("Boss")
        confirmLatestDialog()
        assertEquals("Boss", membersAs(bob).first { it.userID == alice.account }.nickname)
        assertEquals("Boss", settings.binding.tvMyGroupNickname.text.toString())

        // The mute switch applies at once; bob reads group status 3 with no wait.
        settings.binding.switchGroupMute.performClick()
        assertEquals(3, groupAs(bob).status)
    }

    /**
     * Both switches write to the backend asynchronously, so the wait requires both flags together.
     */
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
        // Choosing list item 2 in the history dialog must store policy 2 and update the label. The
        // toast is passed as the failure message to explain a rejected save.
        waitFor { server.groups.settings[gid]!!.historyPolicy == 2 }
        assertEquals(latestToast(), 2, server.groups.settings[gid]!!.historyPolicy)
        waitFor { settings.binding.textHistoryVisible.text.toString() == "最近7天" }
        assertEquals("最近7天", settings.binding.textHistoryVisible.text.toString())
    }

    /**
     * The first tap stores the group and the second gets a different toast. The saved entry is a
     * JSON-style string matched on its "id" field.
     */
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

    /**
     * The switch takes effect without waiting: bob reads applyMemberFriend 1 immediately.
     */
    @Test
    fun membersMayNotAddEachOtherOnceTheOwnerForbidsIt() {
        val settings = openSettings()
        settings.binding.switchApplyMemberFriend.performClick()
        assertEquals(1, groupAs(bob).applyMemberFriend)
        assertEquals("已禁止互相添加好友", latestToast())
    }

    /**
     * Copies the group's robot list under the store lock, so later checks see a snapshot rather
     * than a live list.
     */
    private fun robots() = synchronized(server.store) { server.groups.robots[gid].orEmpty().toList() }

    /**
     * Returns the first robot card, or null when the container has no children.
     */
    private fun robotCard(page: Activity): View? = page.findViewById<ViewGroup>(R.id.containerRobots).getChildAt(0)

    /**
     * The default summary expects no robots; a test that seeds one passes "1/5 ›". The wait is
     * needed because the summary is filled asynchronously.
     */
    private fun openRobots(summary: String = "0/5 ›"): GroupRobotActivity {
        val settings = openSettings()
        waitFor { settings.binding.tvGroupRobotSummary.text.isNotEmpty() }
        assertEquals(summary, settings.binding.tvGroupRobotSummary.text.toString())
        settings.binding.containerGroupRobot.performClick()
        return opened(settings, GroupRobotActivity::class.java)
    }

    /**
     * Optionally types a robot name into the newest dialog, then taps the given button in that
     * same dialog.
     */
    private fun tapInLatestDialog(id: Int, name: String? = null) {
        val dialog = ShadowDialog.getLatestDialog()
        if (name != null) dialog.findViewById<EditText>(R.id.etRobotName).setText(name)
        dialog.findViewById<View>(id).performClick()
    }

    /**
     * Walks one robot through its life in order: add, rename, disable, reset secret, reveal
     * secret, delete. Each step waits for the card to change and then checks the backend list.
     */
    @Test
    fun ownerAddsRenamesSwitchesResetsAndDeletesARobot() {
        val page = openRobots()
        page.findViewById<View>(R.id.btnNewRobot).performClick()
        tapInLatestDialog(R.id.btnDialogConfirm, "天气播报")
        waitFor { robotCard(page)?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "天气播报" }
        assertEquals(listOf("天气播报"), robots().map { it["name"] })

        robotCard(page)!!.findViewById<View>(R.id.btnRename).performClick()
        tapInLatestDialog(R.id.btnDialogConfirm, "早报")
        waitFor { robotCard(page)!!.findViewById<TextView>(R.id.tvName).text.toString() == "早报" }
        robotCard(page)!!.findViewById<View>(R.id.btnToggleStatus).performClick()
        waitFor { robotCard(page)!!.findViewById<TextView>(R.id.tvStatusTag).text.toString() == "已停用" }
        // Disabling must store status 0 alongside the new name.
        assertEquals(listOf("早报" to 0), robots().map { it["name"] to it["status"] })

        // The old secret is kept so the wait can detect that a reset replaced it.
        val secret = robots().single()["secret"]
        robotCard(page)!!.findViewById<View>(R.id.btnResetSecret).performClick()
        tapInLatestDialog(R.id.btnConfirmOk)
        waitFor { robots().single()["secret"] != secret }
        robotCard(page)!!.findViewById<View>(R.id.btnToggleSecret).performClick()
        // After reveal, the card must show the current secret from the backend.
        waitFor { robotCard(page)!!.findViewById<TextView>(R.id.tvSecret).text.toString() == robots().single()["secret"] }
        assertEquals(robots().single()["secret"], robotCard(page)!!.findViewById<TextView>(R.id.tvSecret).text.toString())

        robotCard(page)!!.findViewById<View>(R.id.btnDelete).performClick()
        tapInLatestDialog(R.id.btnConfirmOk)
        waitFor { page.findViewById<View>(R.id.textEmpty).visibility == View.VISIBLE }
        assertTrue(robots().isEmpty())
    }

    /**
     * A plain member's add attempt is refused with a toast, and the backend list stays empty.
     */
    @Test
    fun aMemberCannotAddARobot() {
        signIn(bob)
        val page = openRobots()
        page.findViewById<View>(R.id.btnNewRobot).performClick()
        tapInLatestDialog(R.id.btnDialogConfirm, "天气播报")
        waitFor { latestToast() == "仅群主或管理员可以管理机器人" }
        assertEquals("仅群主或管理员可以管理机器人", latestToast())
        assertTrue(robots().isEmpty())
    }

    /**
     * Seeds one enabled robot with a secret and webhook, then has bob open it and tap reveal. No
     * visible text may contain either value, though the name must still appear.
     */
    @Test
    fun aMemberSeesTheRobotsButNotTheirSecretsOrWebhooks() {
        synchronized(server.store) {
            server.groups.robots[gid] = mutableListOf(mapOf("robotId" to "robot_1", "groupId" to gid, "name" to "天气播报",
                "status" to 1, "secret" to "SEC123", "webhookUrl" to "http://127.0.0.1/hook/robot_1", "createTime" to 0L))
        }
        signIn(bob)
        val page = openRobots("1/5 ›")
        waitFor { robotCard(page) != null }
        robotCard(page)!!.findViewById<View>(R.id.robotHeader).performClick()
        robotCard(page)!!.findViewById<View>(R.id.btnToggleSecret).performClick()
        val shown = texts(page.window.decorView).map { it.text.toString() }
        assertTrue(shown.contains("天气播报"))
        assertTrue(shown.toString(), shown.none { "SEC123" in it || "hook/robot_1" in it })
    }

    /**
     * Turning off the quit-notice switch must clear the stored preference for this group.
     */
    @Test
    fun theDynamicNoticeRowOpensTheGroupsNoticeSwitches() {
        val settings = openSettings()
        settings.binding.containerGroupDynamicNotice.performClick()
        val page = opened(settings, GroupDynamicNoticeActivity::class.java)
        page.findViewById<View>(R.id.switchQuitNotice).performClick()
        assertTrue(!GroupDynamicNoticePrefs.quitEnabled(app, gid))
    }

    /**
     * carol, an outsider, sees the apply action. A second tap must be refused while her first
     * request is pending, leaving one request with status 0.
     */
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
        // Approval is switched on directly in the store so the owner's screen shows the
        // pending-request row.
        synchronized(server.store) { server.groups.settings.getOrPut(gid) { GroupSettings() }.needApproval = true }
        val owner = openSettings()
        waitFor { owner.binding.containerPendingJoin.visibility == View.VISIBLE }
        owner.binding.containerPendingJoin.performClick()
        val approval = opened(owner, GroupJoinApprovalActivity::class.java)
        val list = approval.findViewById<RecyclerView>(R.id.recyclerJoinRequests)
        waitFor { list.adapter!!.itemCount == 1 }
        // Approving the only row must make carol a ROLE_MEMBER in the IM group.
        laidOut(list).getChildAt(0).findViewById<View>(R.id.btnApprove).performClick()
        waitFor { ImServerGroups.roleLevel(gid, carol.account) > 0 }
        assertEquals(ImServer.ROLE_MEMBER, ImServerGroups.roleLevel(gid, carol.account))
        assertEquals("已同意入群", latestToast())
    }

    /**
     * Opened directly by bob, the approval page toasts a refusal and its list stays empty.
     */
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

    /**
     * The owner sees the transfer and approval rows; for bob these and the mute row are GONE.
     */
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

    /**
     * Writes a three-byte file and returns its Uri as the picker's result. The new face URL must
     * reach bob and contain "/legacy/files/".
     */
    @Test
    fun ownerChangesTheGroupAvatar() {
        val settings = openSettings()
        val picked = Uri.fromFile(java.io.File(app.cacheDir, "avatar.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        settings.binding.imageGroupAvatar.performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitFor { groupAs(bob).faceURL.orEmpty().isNotEmpty() }
        assertTrue(latestToast(), groupAs(bob).faceURL.contains("/legacy/files/"))
    }

    /** The group QR code alice's page shows, read back as a scanner reads it (ZXing). */
    private fun showGroupQr(): Result {
        // Waits for the save button as the sign that the code has been drawn. The drawable's
        // pixels are decoded with ZXing, which throws NotFoundException if no code is readable.
        val settings = openSettings()
        settings.binding.containerGroupQrCode.performClick()
        val page = opened(settings, GroupQrCodeActivity::class.java)
        waitFor { page.findViewById<View>(R.id.btnSave).visibility == View.VISIBLE }
        val bitmap = (page.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
    }

    /**
     * Signs carol in, routes the scanned text from a bare host activity, and taps join once the
     * sheet shows the group name.
     */
    private fun scanAsCarol(qr: String): BottomSheetDialog {
        signIn(carol)
        // The app theme is set before setup so that dialogs created on this host are themed by it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        ScanPayloadRouter.handle(host, qr)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        waitFor { sheet.findViewById<TextView>(R.id.tvJoinGroupName)!!.text.toString() == "Team" }
        sheet.findViewById<View>(R.id.btnJoinGroup)!!.performClick()
        return sheet
    }

    @Test
    fun carolJoinsByScanningTheGroupQrAliceShows() {
        val code = showGroupQr()
        assertEquals("H", code.resultMetadata[ResultMetadataType.ERROR_CORRECTION_LEVEL]) // readable under the logo
        scanAsCarol(code.text)
        waitFor { ImServerGroups.roleLevel(gid, carol.account) > 0 }
        // A plain scan adds carol directly, and bob sees members in the order alice, bob, carol.
        assertEquals(listOf(alice.account, bob.account, carol.account), membersAs(bob).map { it.userID })
    }

    /**
     * With approval required, the same scan files a pending request instead, and carol's role
     * stays 0.
     */
    @Test
    fun aQrScanOfAnApprovalGroupWaitsForTheOwner() {
        synchronized(server.store) { server.groups.settings.getOrPut(gid) { GroupSettings() }.needApproval = true }
        scanAsCarol(showGroupQr().text)
        waitFor { latestToast() == "入群申请已提交，等待群主通过" }
        assertEquals(listOf(carol.account), server.groups.requests.filter { it.status == 0 }.map { it.inviteeUserId })
        assertEquals(0, ImServerGroups.roleLevel(gid, carol.account))
    }

    /**
     * bob reports the group; the single stored report must name bob as reporter and this group as
     * target.
     */
    @Test
    fun reportingTheGroupReachesTheServer() {
        signIn(bob)
        val settings = openSettings()
        settings.binding.containerReportGroup.performClick()
        val page = opened(settings, ReportGroupActivity::class.java)
        page.findViewById<EditText>(R.id.etDescription).setText("广告刷屏")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { page.isFinishing }
        val (reporter, report) = synchronized(server.store) { server.store.me.reports.single() }
        assertEquals(bob.account, reporter)
        assertEquals(gid, report.targetGroupId)
    }

    /**
     * The admin page preselects Bob. Item 0 of the role dialog followed by save must raise him to
     * ROLE_ADMIN.
     */
    @Test
    fun ownerMakesBobAnAdmin() {
        val settings = openSettings()
        settings.binding.containerGroupAdmin.performClick()
        val page = opened(settings, GroupAdminActivity::class.java)
        waitFor { page.findViewById<TextView>(R.id.tvSelectedName).text.toString() == "Bob" }
        page.findViewById<View>(R.id.containerAdjustRole).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
        page.findViewById<View>(R.id.btnSaveRole).performClick()
        waitFor { ImServerGroups.roleLevel(gid, bob.account) == ImServer.ROLE_ADMIN }
        assertEquals(ImServer.ROLE_ADMIN, ImServerGroups.roleLevel(gid, bob.account))
    }

    /**
     * Starts from a one-to-one chat with bob, where both bob and carol are alice's friends.
     * Picking Carol must create a three-member group owned by alice.
     */
    @Test
    fun aSingleChatWithBobBecomesAGroupWithCarol() {
        for (friend in listOf(bob, carol)) {
            ImServer.`as`(friend.account).friendshipManager.addFriend(null, alice.account, "hi")
            ImServer.`as`(alice.account).friendshipManager.acceptFriendApplication(null, friend.account, "ok")
        }
        val settings = Robolectric.buildActivity(
            ConversationSettingsActivity::class.java,
            Intent(app, ConversationSettingsActivity::class.java).putExtra("conversation_type", 1)
                .putExtra("user_id", bob.account).putExtra("conversation_title", "Bob")
        ).setup().get()
        settings.binding.btnCreateGroupSingle.performClick()
        waitFor { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        // A safe cast is used so that, if no sheet opened, the toast text becomes the failure
        // message.
        val sheet = ShadowDialog.getLatestDialog() as? BottomSheetDialog ?: throw AssertionError(latestToast())
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerFriends)!!
        waitFor { list.adapter!!.itemCount == 2 }
        // All laid-out rows are collected so Carol can be picked by name instead of by list
        // position.
        val rows = laidOut(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        rows.first { it.findViewById<TextView>(R.id.tvName).text.toString() == "Carol" }.performClick()
        val confirm = sheet.findViewById<TextView>(R.id.btnConfirm)!!
        waitFor { confirm.isEnabled }
        confirm.performClick()
        waitFor { ImServerGroups.joinedGroups(carol.account).isNotEmpty() }
        val created = ImServerGroups.joinedGroups(carol.account).single()
        assertEquals(3, created.memberCount)
        assertEquals(alice.account, created.ownerUserID)
    }

    /**
     * A group saved from settings must appear in the group list page. Deleting it in edit mode and
     * confirming the platform dialog must drop it from alice's saved list.
     */
    @Test
    fun aSavedGroupIsListedInMyGroupChatsAndCanBeRemoved() {
        openSettings().binding.containerSaveToContacts.performClick()
        waitFor { server.groups.savedLists[alice.account].orEmpty().contains(gid) }
        val page = Robolectric.buildActivity(com.quasatro.youbo.ui.GroupChatListActivity::class.java).setup().get()
        val rv = page.findViewById<RecyclerView>(R.id.groupListRecyclerView)
        waitFor { rv.adapter?.itemCount == 1 }
        assertEquals("Team", laidOut(rv).getChildAt(0).findViewById<TextView>(R.id.groupName).text.toString())
        page.findViewById<View>(R.id.editModeButton).performClick()
        laidOut(rv).getChildAt(0).findViewById<View>(R.id.deleteGroupButton).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !server.groups.savedLists[alice.account].orEmpty().contains(gid) }
        assertTrue(!server.groups.savedLists[alice.account].orEmpty().contains(gid))
    }
}
