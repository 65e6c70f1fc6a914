/*
 * Backs the conversation settings screen for single and group chats, choosing the path in onCreate
 * from whether a group ID was passed. For groups, getGroupInfo loads the group through
 * OpenIMInitializer, updateGroupInfoUI fills the card and switches, and membership callbacks then
 * lead to the member grid, role-based rows and bottom action, or to non-member mode. Switch
 * listeners ignore changes made while their initializing flag is set, and most toggles disable
 * their switch until the answer arrives. Backend replies through RetrofitClient.api are checked
 * for body code 10000, IM changes go through OpenIMClient's managers, and top-level functions
 * rebuild picker lists from search boxes.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ActivityConversationSettingsBinding
import com.quasatro.youbo.databinding.BottomSheetFriendSelectorBinding
import com.quasatro.youbo.databinding.BottomSheetGroupMembersBinding
import com.quasatro.youbo.databinding.DialogTransferOwnerConfirmBinding
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UploadImageData
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.GroupHistoryVisibleCache
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.UserPresenceManager
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 会话设置页（单聊 / 群聊）。以与聊天页相同的 Intent extras 打开：
 * conversation_id、conversation_type（1 单聊 / 3 群聊）、conversation_title、user_id、group_id。
 * 群聊时承载：聊天背景、清空记录、邀请、移除成员、转让群主、解散/退出、群公告、我的群昵称、群禁言、
 * 群头像、入群审核、仅文字聊天、新成员可见历史、保存到通讯录、群机器人概要、成员互加好友；非群成员可申请入群。
 */
class ConversationSettingsActivity : AppCompatActivity() {
    val TAG = "ConversationSettings"

    /**
     * Bound in onCreate before any listener is attached.
     */
    lateinit var binding: ActivityConversationSettingsBinding

    /** No getter is generated, so getGroupID() below is the one JVM accessor. */
    @JvmField
    var groupID: String = ""
    /**
     * Taken from the intent, or built in onCreate when the extra is missing.
     */
    var conversationID: String = ""
    /**
     * 1 for single chats; forced to 3 whenever a group ID was passed.
     */
    var conversationType: Int = 1
    /**
     * Starts as the intent's title and is replaced by the group name once group info loads.
     */
    var conversationTitle: String? = null
    var peerUserID: String = ""
    var currentUserID: String = ""
    /**
     * Null until the first group load, so isOwner and isOwnerOrAdmin read false until then.
     */
    var groupInfo: GroupInfo? = null
    /**
     * Replaced in place by getGroupMembersList; role checks, the admin count and the member grid
     * read it.
     */
    val groupMembersList = mutableListOf<GroupMembersInfo>()
    /**
     * Assumed true until a membership check calls enterNonMemberMode.
     */
    var isInGroup = true
    /**
     * Collects result extras such as chat_background; set as the activity result when a change
     * succeeds.
     */
    val returnIntent = Intent()

    /**
     * Mirrors the backend's join-approval flag; also decides whether the pending-requests row
     * appears.
     */
    var needJoinApproval = false
    /**
     * The initializing flags are raised around programmatic setChecked calls so the matching
     * switch listener returns before sending a request.
     */
    var initializingJoinApproval = false
    /**
     * Mirrors the backend's text-only flag, updated after a confirmed change or a backend load.
     */
    var onlyTextChat = false
    var initializingOnlyTextChat = false
    var initializingApplyMemberFriend = false
    var initializingGroupMute = false
    /**
     * Index into the four policy names; the chooser and fallback labels clamp it to 0–3 before
     * use.
     */
    var historyVisiblePolicy = 0
    /**
     * Label shown for the policy; the server's policyName wins over the local one.
     */
    var historyVisiblePolicyName = ""
    /**
     * Number of waiting join requests from the backend, shown as badge text when above 0.
     */
    var pendingJoinCount = 0

    /**
     * False until the first successful group load; it picks the membership callback and keeps
     * onResume from repeating the load onCreate started.
     */
    private var groupStateChecked = false

    /**
     * Launchers are fields because the Activity Result API needs registration before the activity
     * starts; a cancelled pick yields null and does nothing.
     */
    private val pickBackground = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) startBackgroundUpload(uri.toString())
    }
    private val pickGroupAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) changeGroupAvatar(uri)
    }

    fun getGroupID(): String = groupID

    /**
     * Group mode follows the group ID, not conversationType.
     */
    val isGroup: Boolean get() = groupID.isNotEmpty()

    /**
     * The non-empty check keeps an unloaded owner from matching: an empty owner ID and an empty
     * current ID would otherwise compare equal.
     */
    val isOwner: Boolean get() = groupInfo?.ownerUserID?.isNotEmpty() == true && groupInfo?.ownerUserID == currentUserID

    /** Owner or admin (role level 60) in the loaded member list. */
    val isOwnerOrAdmin: Boolean
        get() = isOwner || groupMembersList.any { it.userID == currentUserID && it.roleLevel >= 60 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reads the same extras the chat page is opened with.
        conversationID = intent.getStringExtra("conversation_id").orEmpty()
        conversationType = intent.getIntExtra("conversation_type", 1)
        conversationTitle = intent.getStringExtra("conversation_title")
        groupID = intent.getStringExtra("group_id").orEmpty()
        peerUserID = intent.getStringExtra("user_id").orEmpty()
        // A group ID overrides whatever type was passed.
        if (groupID.isNotEmpty()) conversationType = 3
        currentUserID = OpenIMInitializer.getLoginUserID()
        if (conversationID.isEmpty()) {
            // Groups fall back to sg_ plus the group ID; single chats ask OpenIMInitializer to
            // build the ID from both user IDs.
            conversationID = if (isGroup) "sg_$groupID" else OpenIMInitializer.buildConversationID(currentUserID, peerUserID)
        }

        binding.btnBack.setOnClickListener { finish() }
        binding.tvTitle.text = if (isGroup) "聊天信息" else "聊天详情"
        // The picked Uri reaches startBackgroundUpload as a string.
        binding.containerChatBackground.setOnClickListener { pickBackground.launch("image/*") }
        // The row and the bottom action confirm the same way but hand different callback classes
        // to the clear call.
        binding.containerClearHistory.setOnClickListener { confirmClearHistory(false) }
        binding.actionClearHistory.setOnClickListener { confirmClearHistory(true) }
        // 查找聊天记录：图片与视频 / 按关键字
        listOf(binding.containerMediaSearch, binding.btnImageSearch, binding.btnImageSearchSingle).forEach { it.setOnClickListener {
            // Each entry point, one per layout variant, opens the same search for this
            // conversation.
            startActivity(Intent(this, ConversationMediaActivity::class.java).putExtra("conversation_id", conversationID))
        } }
        listOf(binding.containerMessageSearch, binding.btnManageSearch, binding.btnManageSearchSingle).forEach { it.setOnClickListener {
            startActivity(Intent(this, ConversationSearchActivity::class.java).putExtra("conversation_id", conversationID))
        } }

        // Exactly one setup path runs; later, non-member mode can still hide the group rows.
        if (isGroup) setupGroupViews() else setupSingleViews()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after the first check has completed, so returning from a sub-screen such as
        // admins or robots shows their changes without repeating the onCreate load.
        if (isGroup && groupStateChecked) {
            getGroupInfo(groupID)
            lifecycleScope.launch { updateRobotSummary(binding.tvGroupRobotSummary, groupID) }
        }
    }

    // ---------------- 单聊 ----------------

    private fun setupSingleViews() {
        // Single chats hide every group-only row and show the peer's card instead.
        for (v in groupOnlyViews()) v.visibility = View.GONE
        binding.cardUserInfo.visibility = View.VISIBLE
        binding.tvUserNickname.text = conversationTitle ?: peerUserID
        binding.tvUserAvatarText.text = firstDisplayChar(conversationTitle ?: peerUserID)
        binding.btnCreateGroupSingle.setOnClickListener {
            // Fetches the peer's profile first; FriendshipCheckCallback handles the answer.
            RetrofitClient.getInstance().create(UserApi::class.java).getUserInfo(peerUserID)
                .enqueue(FriendshipCheckCallback(this, this) as Callback<BaseResponse<com.quasatro.youbo.network.GetUserInfoData>>)
        }
    }

    /**
     * One list shared by single-chat setup and non-member mode, so a new group-only row added here
     * is hidden in both.
     */
    private fun groupOnlyViews(): List<View> = with(binding) {
        listOf(
            cardGroupInfo, groupMembersContainer, rvGroupMembers, btnViewMoreMembers, btnCollapseMembers,
            containerApplyMemberFriend, containerDismissGroup, containerEditGroupName, containerGroupAdmin,
            containerGroupAnnouncement, containerGroupDynamicNotice, containerGroupMute, containerGroupQrCode,
            containerGroupRemark, containerGroupRobot, containerHistoryVisible, containerJoinApproval,
            containerMyGroupNickname, containerOnlyTextChat, containerPendingJoin, containerQuitGroup,
            containerReportGroup, containerSaveToContacts, containerTransferOwner, actionDismissGroup,
            actionReportGroup
        )
    }

    // ---------------- 群聊 ----------------

    private fun setupGroupViews() {
        binding.cardUserInfo.visibility = View.GONE
        binding.actionUserInfo.visibility = View.GONE
        binding.btnCreateGroupSingle.visibility = View.GONE
        // Five columns; the collapsed grid shows two rows, so spanCount also sets the cap.
        binding.rvGroupMembers.layoutManager = GridLayoutManager(this, 5)
        // Expanding swaps the more button for the collapse button.
        binding.btnViewMoreMembers.setOnClickListener {
            (binding.rvGroupMembers.adapter as? GroupMemberAdapter)?.expand()
            binding.btnViewMoreMembers.visibility = View.GONE
            binding.btnCollapseMembers.visibility = View.VISIBLE
        }
        binding.btnCollapseMembers.setOnClickListener {
            (binding.rvGroupMembers.adapter as? GroupMemberAdapter)?.collapse()
            // Collapsing recomputes whether the more button is needed instead of showing it
            // unconditionally.
            updateMemberButtons()
        }

        binding.containerMyGroupNickname.setOnClickListener { showMyGroupNicknameDialog() }
        binding.containerTransferOwner.setOnClickListener {
            // Ownership is checked again on tap even though the row is shown only to the owner.
            if (isOwner) showTransferOwnerSheet() else ToastUtils.showToast(this, "仅群主可以转让群")
        }
        // All three entries share one confirmation, which chooses dismiss or quit by ownership.
        binding.containerDismissGroup.setOnClickListener { confirmDismissOrQuit() }
        binding.actionDismissGroup.setOnClickListener { confirmDismissOrQuit() }
        binding.containerQuitGroup.setOnClickListener { confirmDismissOrQuit() }
        binding.containerSaveToContacts.setOnClickListener {
            // The read-modify-write of the saved group list runs on the IO dispatcher;
            // syncGroupList switches back to Main for its toast.
            lifecycleScope.launch(Dispatchers.IO) { syncGroupList(groupID) }
        }
        binding.containerHistoryVisible.setOnClickListener { showHistoryVisibleChooser() }
        binding.containerGroupAdmin.setOnClickListener {
            // The admin page is told whether the current user owns the group.
            startActivity(Intent(this, GroupAdminActivity::class.java).putExtra(GroupAdminActivity.EXTRA_GROUP_ID, groupID)
                .putExtra(GroupAdminActivity.EXTRA_GROUP_NAME, groupInfo?.groupName.orEmpty()).putExtra(GroupAdminActivity.EXTRA_IS_OWNER, isOwner))
        }
        binding.containerGroupAnnouncement.setOnClickListener {
            startActivity(Intent(this, GroupAnnouncementActivity::class.java).putExtra("group_id", groupID)
                .putExtra(GroupAnnouncementActivity.EXTRA_ANNOUNCEMENT, groupInfo?.notification.orEmpty()))
        }
        binding.containerGroupQrCode.setOnClickListener {
            startActivity(Intent(this, GroupQrCodeActivity::class.java).putExtra(GroupQrCodeActivity.EXTRA_GROUP_ID, groupID)
                .putExtra(GroupQrCodeActivity.EXTRA_GROUP_NAME, groupInfo?.groupName.orEmpty()))
        }
        binding.containerGroupDynamicNotice.setOnClickListener {
            startActivity(Intent(this, GroupDynamicNoticeActivity::class.java).putExtra(GroupDynamicNoticeActivity.EXTRA_GROUP_ID, groupID))
        }
        val reportGroup = View.OnClickListener {
            startActivity(Intent(this, ReportGroupActivity::class.java).putExtra(ReportGroupActivity.EXTRA_TARGET_GROUP_ID, groupID)
                .putExtra(ReportGroupActivity.EXTRA_TARGET_GROUP_NAME, groupInfo?.groupName.orEmpty()))
        }
        binding.containerReportGroup.setOnClickListener(reportGroup)
        binding.actionReportGroup.setOnClickListener(reportGroup)
        binding.containerPendingJoin.setOnClickListener {
            startActivity(Intent(this, GroupJoinApprovalActivity::class.java).putExtra("groupId", groupID)
                .putExtra("groupName", groupInfo?.groupName.orEmpty()))
        }
        binding.containerGroupRobot.setOnClickListener {
            startActivity(Intent(this, GroupRobotActivity::class.java).putExtra(GroupRobotActivity.EXTRA_GROUP_ID, groupID))
        }
        // Only the owner or an admin may open the picker; anyone else gets a toast.
        binding.imageGroupAvatar.setOnClickListener {
            if (isOwnerOrAdmin) pickGroupAvatar.launch("image/*") else ToastUtils.showToast(this, "仅群主或管理员可以修改群头像")
        }

        // Checked means muted, since updateGroupInfoUI shows status 3 as on; the switch stays
        // disabled until GroupMuteCallback receives the answer.
        binding.switchGroupMute.setOnCheckedChangeListener { _, checked ->
            if (initializingGroupMute) return@setOnCheckedChangeListener
            binding.switchGroupMute.isEnabled = false
            OpenIMClient.getInstance().groupManager.changeGroupMute(
                GroupMuteCallback(this, binding.switchGroupMute, checked), groupID, checked
            )
        }
        binding.switchJoinApproval.setOnCheckedChangeListener { _, checked ->
            if (initializingJoinApproval) return@setOnCheckedChangeListener
            binding.switchJoinApproval.isEnabled = false
            // setJoinApproval re-enables the switch and flips it back on failure.
            lifecycleScope.launch(Dispatchers.IO) { setJoinApproval(checked, binding.switchJoinApproval) }
        }
        binding.switchOnlyTextChat.setOnCheckedChangeListener { _, checked ->
            if (initializingOnlyTextChat) return@setOnCheckedChangeListener
            binding.switchOnlyTextChat.isEnabled = false
            // Same pattern: setOnlyTextChatCoroutine re-enables the switch and flips it back when
            // the server refuses.
            lifecycleScope.launch(Dispatchers.IO) { setOnlyTextChatCoroutine(checked, binding.switchOnlyTextChat) }
        }
        binding.switchApplyMemberFriend.setOnCheckedChangeListener { _, checked ->
            if (initializingApplyMemberFriend) return@setOnCheckedChangeListener
            // The switch reads "forbid adding each other": checked stores 1.
            val newValue = if (checked) 1 else 0
            // Unlike the other switches this one stays enabled while the request runs.
            OpenIMClient.getInstance().groupManager.setGroupApplyMemberFriend(
                ApplyMemberFriendCallback(this, binding.switchApplyMemberFriend, checked, newValue), groupID, newValue
            )
        }

        // Initial load, which also triggers the first membership check.
        getGroupInfo(groupID)
        // The robot summary loads in parallel with group info.
        lifecycleScope.launch { updateRobotSummary(binding.tvGroupRobotSummary, groupID) }
    }

    /** Loads the group; the first answer checks membership with GroupJoinStateCallback, later ones only re-check. */
    fun getGroupInfo(gid: String) {
        // A failed or empty answer is treated as a possible non-member case, and only the
        // membership check runs.
        OpenIMInitializer.getGroupsInfo(object : OnBase<List<GroupInfo>> {
            override fun onError(code: Int, error: String?) {
                FileLogger.e(TAG, "获取群信息失败: code=$code, error=$error")
                OpenIMInitializer.isJoinGroup(gid, NonMemberCheckCallback(this@ConversationSettingsActivity))
            }

            override fun onSuccess(data: List<GroupInfo>?) {
                val info = data?.firstOrNull()
                if (info == null) {
                    OpenIMInitializer.isJoinGroup(gid, NonMemberCheckCallback(this@ConversationSettingsActivity))
                    return
                }
                updateGroupInfoUI(info)
                // The cached join state is cleared first so the membership query that follows is
                // not answered from that cache.
                OpenIMInitializer.clearIsJoinGroupCache(gid)
                if (!groupStateChecked) {
                    groupStateChecked = true
                    OpenIMInitializer.isJoinGroup(gid, GroupJoinStateCallback(this@ConversationSettingsActivity, gid))
                } else {
                    OpenIMInitializer.isJoinGroup(gid, NonMemberCheckCallback(this@ConversationSettingsActivity))
                    // Members are reloaded only while the user is still in the group.
                    if (isInGroup) getGroupMembersList()
                }
            }
        }, listOf(gid))
    }

    /** Shows a group's name, avatar, announcement and switches; also called by the IM group listener. */
    fun updateGroupInfoUI(info: GroupInfo) {
        groupInfo = info
        // Keeps the previous title when the group has no name.
        conversationTitle = info.groupName ?: conversationTitle
        binding.tvGroupName.text = info.groupName.orEmpty()
        // Interim count from group info; getGroupMembersList overwrites it with the loaded list
        // size.
        binding.tvGroupMemberCount.text = "${info.memberCount} 名成员"
        val face = info.faceURL.orEmpty()
        // With a face URL the image loads; otherwise the first character of the name stands in.
        if (face.isNotEmpty()) {
            binding.imageGroupAvatar.visibility = View.VISIBLE
            binding.tvGroupAvatarText.visibility = View.GONE
            binding.imageGroupAvatar.load(face)
        } else {
            binding.tvGroupAvatarText.visibility = View.VISIBLE
            binding.tvGroupAvatarText.text = firstDisplayChar(info.groupName.orEmpty())
        }
        binding.tvGroupAnnouncementPreview.text = info.notification.orEmpty().trim()
        // Each switch update is wrapped in its initializing flag so its listener ignores it;
        // status 3 shows as muted and applyMemberFriend 1 as forbidding members to add each other.
        initializingGroupMute = true
        binding.switchGroupMute.setChecked(info.status == 3)
        initializingGroupMute = false
        initializingApplyMemberFriend = true
        binding.switchApplyMemberFriend.setChecked(info.applyMemberFriend == 1)
        initializingApplyMemberFriend = false
        // Role rows depend on groupInfo, which was just replaced.
        refreshGroupAdminState()
    }

    /** Shows the owner's and admins' rows by the current user's role. */
    fun refreshGroupAdminState() {
        // Owner rows need isOwner, manager rows accept admins too; both hide once the user is out
        // of the group.
        val manage = if (isInGroup && isOwnerOrAdmin) View.VISIBLE else View.GONE
        val owner = if (isInGroup && isOwner) View.VISIBLE else View.GONE
        binding.containerTransferOwner.visibility = owner
        binding.containerGroupAdmin.visibility = owner
        binding.containerJoinApproval.visibility = manage
        binding.containerOnlyTextChat.visibility = manage
        binding.containerGroupMute.visibility = manage
        binding.containerApplyMemberFriend.visibility = manage
        binding.containerHistoryVisible.visibility = manage
        // Pending requests show only to managers and only while join approval is on.
        binding.containerPendingJoin.visibility = if (manage == View.VISIBLE && needJoinApproval) View.VISIBLE else View.GONE
        // Counts members whose roleLevel equals 60; 0 leaves the summary blank.
        val admins = groupMembersList.count { it.roleLevel == 60 }
        binding.tvGroupAdminSummary.text = if (admins > 0) "$admins 人" else ""
    }

    /** Dismiss for the owner, quit for everyone else. */
    fun setupBottomActions() {
        // The owner sees the dismiss row and members the quit row; the bottom action shows for
        // both with matching text.
        binding.containerDismissGroup.visibility = if (isOwner) View.VISIBLE else View.GONE
        binding.actionDismissGroup.visibility = View.VISIBLE
        binding.actionDismissGroup.text = if (isOwner) "解散群聊" else "退出群聊"
        binding.containerQuitGroup.visibility = if (isOwner) View.GONE else View.VISIBLE
    }

    /** A non-member sees the group's card and may apply to join it. */
    fun enterNonMemberMode() {
        // Hides every group row and the history actions, keeps the group card, and turns the
        // bottom action into a join request.
        isInGroup = false
        for (v in groupOnlyViews()) v.visibility = View.GONE
        binding.cardGroupInfo.visibility = View.VISIBLE
        binding.containerChatBackground.visibility = View.GONE
        binding.containerClearHistory.visibility = View.GONE
        binding.actionClearHistory.visibility = View.GONE
        binding.actionDismissGroup.visibility = View.VISIBLE
        binding.actionDismissGroup.text = "申请加入群聊"
        // The bottom action's click is replaced, so it no longer opens dismiss or quit.
        binding.actionDismissGroup.setOnClickListener { applyToJoinGroup() }
    }

    private fun applyToJoinGroup() {
        lifecycleScope.launch(Dispatchers.IO) {
            val msg = try {
                val resp = RetrofitClient.api.requestJoinGroup(hashMapOf("groupId" to groupID, "reason" to "申请加入群聊"))
                val body = resp.body()
                // created is read loosely, a missing or mistyped value counting as 0.
                val created = (body?.data?.get("created") as? Number)?.toInt() ?: 0
                // Checked in order: a failed call shows the server message, then a created
                // request, then an existing pending request, and anything else reads as already
                // being a member; code 10000 with created 0 and a non-empty pendingExists shows
                // the pending message.
                when {
                    !resp.isSuccessful || body?.code != 10000 -> body?.msg ?: "申请失败"
                    created > 0 -> "已提交入群申请，等待群主审核"
                    (body.data?.get("pendingExists") as? List<*>).orEmpty().isNotEmpty() -> "已有待审核申请"
                    else -> "你已在群聊中"
                }
            } catch (e: Exception) {
                "网络异常，申请失败"
            }
            // Toasts are shown from the main thread.
            withContext(Dispatchers.Main) { ToastUtils.showToast(this@ConversationSettingsActivity, msg) }
        }
    }

    fun getGroupMembersList() {
        OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            // A failed load keeps the previous list and views.
            override fun onError(code: Int, error: String?) {
                FileLogger.e(TAG, "获取群成员失败: code=$code, error=$error")
            }

            override fun onSuccess(data: List<GroupMembersInfo>?) {
                // Replaced in place, so the adapter and role getters share the same list object.
                groupMembersList.clear()
                groupMembersList.addAll(data.orEmpty())
                binding.tvGroupMemberCount.text = "${groupMembersList.size} 名成员"
                val spanCount = (binding.rvGroupMembers.layoutManager as? GridLayoutManager)?.spanCount ?: 5
                // A fresh adapter per load; maxVisibleItems is two grid rows, 10 with five
                // columns. applyMemberFriend is read through a lambda so later group updates are
                // seen.
                binding.rvGroupMembers.adapter = GroupMemberAdapter(
                    groupMembersList, groupInfo, currentUserID,
                    onAddMemberClick = { showInviteFriendsSheet() },
                    onRemoveMemberClick = { confirmRemoveMember(it) },
                    getLatestApplyMemberFriend = { groupInfo?.applyMemberFriend ?: 0 },
                    maxVisibleItems = spanCount * 2
                )
                // These follow the list replacement because each reads groupMembersList or role
                // state.
                updateMemberButtons()
                updateMyGroupNicknameText()
                refreshGroupAdminState()
                setupBottomActions()
            }
        }, groupID, 0, 0, 500)
    }

    private fun updateMemberButtons() {
        val spanCount = (binding.rvGroupMembers.layoutManager as? GridLayoutManager)?.spanCount ?: 5
        // One extra slot for everyone and a second for the owner count with the members: with five
        // columns, 8 members plus the owner's 2 slots make 10, not above the cap of 10, so no
        // button; 9 members make 11 and show it.
        val total = groupMembersList.size + 1 + (if (isOwner) 1 else 0)
        binding.btnViewMoreMembers.visibility = if (total > spanCount * 2) View.VISIBLE else View.GONE
        // A reload resets the grid's buttons to the collapsed state.
        binding.btnCollapseMembers.visibility = View.GONE
    }

    fun updateMyGroupNicknameText() {
        // Blank when the current user is missing from the loaded list or has no group nickname.
        binding.tvMyGroupNickname.text = groupMembersList.firstOrNull { it.userID == currentUserID }?.nickname.orEmpty()
    }

    private fun showMyGroupNicknameDialog() {
        // Prefilled with the shown nickname; the trimmed text, even when empty, is sent to the IM
        // SDK.
        val edit = EditText(this).apply { setText(binding.tvMyGroupNickname.text) }
        AlertDialog.Builder(this)
            .setTitle("我在本群的昵称")
            .setView(edit)
            .setPositiveButton("保存") { _, _ ->
                val newName = edit.text.toString().trim()
                OpenIMClient.getInstance().groupManager.setGroupMemberNickname(
                    GroupNicknameCallback(this, newName, currentUserID), groupID, currentUserID, newName
                )
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun showEditGroupNameDialog(gi: GroupInfo) {
        val edit = EditText(this).apply { setText(gi.groupName.orEmpty()) }
        AlertDialog.Builder(this)
            .setTitle("修改群名称")
            .setView(edit)
            .setPositiveButton("保存") { _, _ ->
                val name = edit.text.toString().trim()
                // An empty name is dropped without a request.
                if (name.isEmpty()) return@setPositiveButton
                OpenIMClient.getInstance().groupManager.setGroupInfo(object : OnBase<String> {
                    override fun onError(code: Int, error: String?) = ToastUtils.showToast(this@ConversationSettingsActivity, error ?: "修改失败")
                    // A successful rename reloads group info rather than patching the UI locally.
                    override fun onSuccess(data: String?) = getGroupInfo(groupID)
                }, GroupInfo().apply { groupID = gi.groupID; groupName = name })
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // ---------------- 清空聊天记录 / 背景 ----------------

    private fun confirmClearHistory(fromBottomAction: Boolean) {
        AlertDialog.Builder(this)
            .setMessage("确定清空全部聊天记录吗？")
            .setPositiveButton("清空") { _, _ ->
                val sourceID = if (isGroup) groupID else peerUserID
                // The bottom action and the row use different callback classes; both receive the
                // source ID (group or peer) and the conversation ID.
                val callback: OnBase<String> = if (fromBottomAction) ClearMessagesListener(this, sourceID, conversationID)
                else ClearMessagesCallback(this, sourceID, conversationID)
                // Clears the conversation and deletes all its messages in the IM SDK.
                OpenIMClient.getInstance().conversationManager.clearConversationAndDeleteAllMsg(callback, conversationID)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun startBackgroundUpload(path: String) {
        // uploadBackground dismisses the dialog on success and on failure.
        @Suppress("DEPRECATION")
        val progressDialog = ProgressDialog(this).apply { setMessage("正在上传…"); show() }
        lifecycleScope.launch { uploadBackground(path, progressDialog) }
    }

    /** Stores the background in the conversation's ex, where the chat page reads its settings. */
    fun updateConversationBackground(imageUrl: String) {
        // Written under the chatBackground key of the conversation's ex, addressed by the group or
        // peer ID.
        OpenIMInitializer.updateConversationEx(
            conversationID, conversationType, if (isGroup) groupID else peerUserID, "chatBackground", imageUrl
        ) { ok ->
            runOnUiThread {
                if (ok) {
                    binding.imageChatBackgroundThumb.load(imageUrl)
                    // The URL is returned to the caller as chat_background with RESULT_OK.
                    returnIntent.putExtra("chat_background", imageUrl)
                    setResult(Activity.RESULT_OK, returnIntent)
                    ToastUtils.showToast(this, "聊天背景已设置")
                } else {
                    showOperationFailedToast()
                }
            }
        }
    }

    // ---------------- 群头像 ----------------

    private fun changeGroupAvatar(uri: Uri) {
        lifecycleScope.launch {
            try {
                // The whole image is read on the IO dispatcher; a null stream throws and lands in
                // the catch.
                val bytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(uri)?.use { it.readBytes() } }
                    ?: throw IOException("无法读取图片数据")
                // Unknown types default to image/jpeg; the upload file name is fixed.
                val mime = contentResolver.getType(uri) ?: "image/jpeg"
                val part = MultipartBody.Part.createFormData("image", "group_avatar.jpg", RequestBody.create(mime.toMediaTypeOrNull(), bytes))
                val resp = withContext(Dispatchers.IO) { uploadGroupAvatar(part) }
                val url = resp.body()?.data?.url
                // Same success rule as the background upload: 2xx, code 10000 and a non-empty URL.
                if (resp.isSuccessful && resp.body()?.code == 10000 && !url.isNullOrEmpty()) {
                    // The IM update's result goes to GroupAvatarCallback while the screen shows
                    // the new image straight away.
                    OpenIMInitializer.updateGroupFaceURL(groupID, url, GroupAvatarCallback())
                    binding.imageGroupAvatar.visibility = View.VISIBLE
                    binding.tvGroupAvatarText.visibility = View.GONE
                    binding.imageGroupAvatar.load(url)
                } else {
                    ToastUtils.showToast(this@ConversationSettingsActivity, resp.body()?.msg ?: "上传失败")
                }
            } catch (e: Exception) {
                // Any exception, including a failed read, becomes a toast with its message.
                ToastUtils.showToast(this@ConversationSettingsActivity, "上传异常: ${e.message}")
            }
        }
    }

    /**
     * Delegates to OpenIMInitializer to compose an avatar file from member IDs.
     */
    suspend fun composeGroupAvatar(memberIds: List<String>): File? = OpenIMInitializer.composeGroupAvatarFromMembers(memberIds)

    // ---------------- 成员：移除 / 邀请 ----------------

    private fun confirmRemoveMember(member: GroupMembersInfo) {
        // Removes one member after confirmation, passing an empty reason; the name shown falls
        // back to the user ID.
        AlertDialog.Builder(this)
            .setMessage("确定将 ${member.nickname ?: member.userID} 移出群聊吗？")
            .setPositiveButton("移除") { _, _ ->
                OpenIMInitializer.kickGroupMember(
                    GroupMemberRemoveCallback(this, member, binding.rvGroupMembers, groupID), groupID, listOf(member.userID.orEmpty()), ""
                )
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Falls back to the raw ID when the friend cache has no entry.
     */
    fun friendNameById(id: String): String = FriendUtils.findFriendByUserID(id)?.friendUser?.nickname ?: id

    /** Friends who aren't members yet, with a search box; confirm files join requests for the picked ones. */
    private fun showInviteFriendsSheet() {
        val dialog = BottomSheetDialog(this)
        val sheet = BottomSheetFriendSelectorBinding.inflate(layoutInflater)
        dialog.setContentView(sheet.root)
        sheet.textTitle.text = "邀请好友入群"
        val allFriends = mutableListOf<Friend>()
        val displayFriends = mutableListOf<Friend>()
        val selectedUserIds = mutableSetOf<String>()
        // Current members are excluded from the picker whatever the query.
        val existing = groupMembersList.mapNotNull { it.userID }.toSet()
        val userApi = RetrofitClient.getInstance().create(UserApi::class.java)
        val adapter = InviteFriendAdapter(this, displayFriends, selectedUserIds, sheet.textSelectedCount, sheet.btnConfirm, mutableMapOf(), userApi)
        sheet.recyclerFriends.layoutManager = LinearLayoutManager(this)
        sheet.recyclerFriends.adapter = adapter
        sheet.editFriendSearch.addTextChangedListener(InviteFriendFilterWatcher(displayFriends, allFriends, sheet.textEmpty, adapter, existing))
        sheet.btnConfirm.isEnabled = false
        sheet.btnCancel.setOnClickListener { dialog.dismiss() }
        sheet.btnConfirm.setOnClickListener {
            // A snapshot of the selection is taken before the dialog closes.
            val picked = selectedUserIds.toSet()
            if (picked.isEmpty()) return@setOnClickListener
            dialog.dismiss()
            // Requests are filed on the IO dispatcher; inviteFriendsToGroup posts its own toast.
            lifecycleScope.launch(Dispatchers.IO) { inviteFriendsToGroup(groupID, picked) }
        }
        // The cached friends show at once and a silent refresh follows; without a cache the list loads first.
        val cached = FriendUtils.getFriendsCache().filter { !UserPresenceManager.isAiCompanion(it.friendUser.userID) }
        val friendApi = RetrofitClient.getInstance().create(FriendApi::class.java)
        if (cached.isNotEmpty()) {
            allFriends.addAll(cached)
            applyFilter(displayFriends, allFriends, sheet.textEmpty, adapter, existing, "")
            friendApi.getFriendList().enqueue(FriendListRefreshCallback(allFriends, sheet.editFriendSearch, existing, displayFriends, sheet.textEmpty, adapter))
        } else {
            sheet.progressLoading.visibility = View.VISIBLE
            friendApi.getFriendList().enqueue(FriendListLoadCallback(sheet.progressLoading, allFriends, existing, displayFriends, sheet.textEmpty, adapter))
        }
        dialog.show()
    }

    // ---------------- 转让群主 ----------------

    private fun showTransferOwnerSheet() {
        val dialog = BottomSheetDialog(this)
        val sheet = BottomSheetGroupMembersBinding.inflate(layoutInflater)
        dialog.setContentView(sheet.root)
        sheet.textTitle.text = "选择新群主"
        // The shared members-sheet layout carries @all and reply-preview rows that do not apply to
        // a transfer.
        sheet.containerAtAll.visibility = View.GONE
        sheet.dividerAtAll.visibility = View.GONE
        sheet.layoutReplyPreview.visibility = View.GONE
        val allMembers = mutableListOf<GroupMembersInfo>()
        val displayMembers = mutableListOf<GroupMembersInfo>()
        // One mutable holder for the chosen user ID, shared by the adapter, the search watcher and
        // both loading callbacks.
        val selectedUserId = Ref.ObjectRef<String?>()
        val adapter = BSAdapter(this, displayMembers, selectedUserId, sheet.layoutSelectedPreview, allMembers, sheet.textSelectedCount, sheet.btnConfirm)
        sheet.recyclerMembers.layoutManager = LinearLayoutManager(this)
        sheet.recyclerMembers.adapter = adapter
        sheet.editSearch.addTextChangedListener(TransferOwnerSearchWatcher(
            displayMembers, allMembers, sheet.textEmpty, adapter, sheet.layoutSelectedPreview, selectedUserId, sheet.textSelectedCount, sheet.btnConfirm
        ))
        sheet.btnCancel.setOnClickListener { dialog.dismiss() }
        sheet.btnConfirm.isEnabled = false
        sheet.btnConfirm.setOnClickListener {
            // Resolved against allMembers, so a pick stays valid after the search hides its row.
            val target = allMembers.firstOrNull { it.userID == selectedUserId.element } ?: return@setOnClickListener
            confirmTransferOwner(target, dialog)
        }
        sheet.progressLoading.visibility = View.VISIBLE
        // Members and the friend list are requested together, each callback filling the shared
        // lists.
        OpenIMInitializer.getGroupMemberList(TransferOwnerMembersListener(
            sheet.progressLoading, this, allMembers, sheet.editSearch, groupInfo?.ownerUserID, displayMembers, sheet.textEmpty,
            adapter, sheet.layoutSelectedPreview, selectedUserId, sheet.textSelectedCount, sheet.btnConfirm
        ), groupID, 0, 0, 500)
        RetrofitClient.getInstance().create(FriendApi::class.java).getFriendList().enqueue(TransferOwnerFriendCallback(
            sheet.editSearch, displayMembers, allMembers, sheet.textEmpty, adapter, sheet.layoutSelectedPreview, selectedUserId,
            sheet.textSelectedCount, sheet.btnConfirm
        ))
        dialog.show()
    }

    private fun confirmTransferOwner(target: GroupMembersInfo, sheetDialog: BottomSheetDialog) {
        val confirm = DialogTransferOwnerConfirmBinding.inflate(layoutInflater)
        // Nickname first, then user ID; the avatar letter uses the same name.
        val name = target.nickname ?: target.userID.orEmpty()
        confirm.textTitle.text = "转让群主"
        confirm.textNicknameConfirm.text = name
        confirm.textUserIdConfirm.text = target.userID.orEmpty()
        confirm.tvAvatarTextConfirm.text = firstDisplayChar(name)
        confirm.textHint.text = "转让后你将成为普通成员"
        AlertDialog.Builder(this)
            .setView(confirm.root)
            .setPositiveButton("确定") { _, _ ->
                OpenIMClient.getInstance().groupManager.transferGroupOwner(
                    TransferOwnerResultListener(this, sheetDialog, groupID), groupID, target.userID.orEmpty()
                )
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // ---------------- 解散 / 退出 ----------------

    private fun confirmDismissOrQuit() {
        // Owners can only dismiss; everyone else can only quit.
        if (isOwner) {
            AlertDialog.Builder(this)
                .setMessage("解散后所有成员将被移出群聊，确定解散吗？")
                .setPositiveButton("解散") { _, _ ->
                    OpenIMClient.getInstance().groupManager.dismissGroup(DissolveGroupCallback(this, groupID), groupID)
                }
                .setNegativeButton("取消", null)
                .show()
            return
        }
        // A one-element array lets the check-box lambda and the quit button share the choice.
        val deleteHistory = booleanArrayOf(false)
        AlertDialog.Builder(this)
            .setTitle("确定退出群聊吗？")
            .setMultiChoiceItems(arrayOf("同时删除聊天记录"), deleteHistory) { _, _, checked -> deleteHistory[0] = checked }
            .setPositiveButton("退出") { _, _ -> quitGroup(deleteHistory[0]) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun quitGroup(deleteHistory: Boolean) {
        // Shared by both quit outcomes; it puts exit_to_list in the result and finishes.
        val finishUp = {
            ToastUtils.showToast(this, "已退出群聊")
            setResult(Activity.RESULT_OK, Intent().putExtra("exit_to_list", true))
            finish()
        }
        OpenIMClient.getInstance().groupManager.quitGroup(object : OnBase<String> {
            override fun onError(code: Int, error: String?) {
                ToastUtils.showToast(this@ConversationSettingsActivity, error ?: "退出群聊失败")
            }

            override fun onSuccess(data: String?) {
                // The cached join state for this group is dropped once the quit succeeds.
                OpenIMInitializer.clearIsJoinGroupCache(groupID)
                if (deleteHistory) {
                    // With the box ticked, the conversation and its messages are deleted first,
                    // and QuitGroupWithChoiceCallback receives finishUp.
                    OpenIMClient.getInstance().conversationManager.deleteConversationAndDeleteAllMsg(
                        QuitGroupWithChoiceCallback(this@ConversationSettingsActivity, finishUp), conversationID
                    )
                } else {
                    finishUp()
                }
            }
        }, groupID)
    }

    // ---------------- 入群审核 / 历史可见 ----------------

    /** Reads the backend's group flags (join approval, text-only) and, for managers, the pending count. */
    fun loadBackendGroupApprovalInfo(gid: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The two requests run one after the other; an exception in either skips every
                // update, including the part that succeeded.
                val info = RetrofitClient.api.getAppGroupInfo(gid).body()?.takeIf { it.code == 10000 }?.data
                val pending = RetrofitClient.api.getPendingJoinRequests(gid).body()?.takeIf { it.code == 10000 }?.data
                withContext(Dispatchers.Main) {
                    // A missing info body keeps the current flags, while the pending count drops
                    // to 0 when its list is absent.
                    if (info != null) {
                        needJoinApproval = (info["needApproval"] as? Number)?.toInt() == 1
                        onlyTextChat = (info["onlyTextChat"] as? Number)?.toInt() == 1
                    }
                    pendingJoinCount = (pending?.get("list") as? List<*>)?.size ?: 0
                    refreshApprovalState()
                }
            } catch (e: Exception) {
                FileLogger.e(TAG, "loadBackendGroupApprovalInfo error: ${e.message}")
            }
        }
    }

    fun updateJoinApprovalViews() {
        // Flags wrap each setChecked so the listeners do not resend the loaded values.
        initializingJoinApproval = true
        binding.switchJoinApproval.setChecked(needJoinApproval)
        initializingJoinApproval = false
        initializingOnlyTextChat = true
        binding.switchOnlyTextChat.setChecked(onlyTextChat)
        initializingOnlyTextChat = false
        // A count of 0 shows no badge text.
        binding.textPendingJoinCount.text = if (pendingJoinCount > 0) pendingJoinCount.toString() else ""
    }

    fun loadGroupHistoryVisible(gid: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val body = RetrofitClient.api.getGroupHistoryVisible(gid).body()
                // Any code other than 10000 leaves the current policy untouched.
                if (body?.code == 10000) {
                    withContext(Dispatchers.Main) {
                        // A missing policy is 0; an out-of-range one is clamped only for the
                        // fallback label, so 7 picks the fourth name while historyVisiblePolicy
                        // stays 7.
                        historyVisiblePolicy = (body.data?.get("policy") as? Number)?.toInt() ?: 0
                        historyVisiblePolicyName = body.data?.get("policyName") as? String
                            ?: arrayOf("入群后可见", "全部历史", "最近7天", "最近30天")[historyVisiblePolicy.coerceIn(0, 3)]
                        refreshHistoryVisibleView()
                    }
                }
            } catch (e: Exception) {
                FileLogger.e(TAG, "loadGroupHistoryVisible error: ${e.message}")
            }
        }
    }

    fun updateHistoryVisibleView() {
        binding.textHistoryVisible.text = historyVisiblePolicyName
    }

    private fun showHistoryVisibleChooser() {
        // The array index is the policy value sent to the server.
        val names = arrayOf("入群后可见", "全部历史", "最近7天", "最近30天")
        AlertDialog.Builder(this)
            .setTitle("新成员可见的聊天记录")
            .setSingleChoiceItems(names, historyVisiblePolicy.coerceIn(0, 3)) { d, which ->
                d.dismiss()
                lifecycleScope.launch {
                    try {
                        val resp = withContext(Dispatchers.IO) {
                            // which, the tapped index, is sent as the policy.
                            RetrofitClient.api.setGroupHistoryVisible(mapOf("groupId" to groupID, "policy" to which))
                        }
                        // The response is judged on the main thread; exceptions during the call
                        // become an error toast.
                        applyHistoryVisiblePolicy(resp, which)
                    } catch (e: Exception) {
                        showHistoryVisibleError(e)
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // ---------------- 单聊建群 ----------------

    /** Picks at least two friends, the peer preselected, and creates a group with them. */
    fun startCreateGroupFlowWithDefaultPeer() {
        val dialog = BottomSheetDialog(this)
        val sheet = BottomSheetFriendSelectorBinding.inflate(layoutInflater)
        dialog.setContentView(sheet.root)
        sheet.textTitle.text = "发起群聊"
        val allFriends = mutableListOf<Friend>()
        // The peer starts selected, so the count shows 1 before anything is tapped.
        val selectedUserIds = mutableSetOf(peerUserID)
        val userApi = RetrofitClient.getInstance().create(UserApi::class.java)
        val displayFriends = mutableListOf<Friend>()
        val adapter = FriendListAdapter(this, displayFriends, selectedUserIds, sheet.textSelectedCount, sheet.btnConfirm, this, mutableMapOf(), userApi)
        sheet.recyclerFriends.layoutManager = LinearLayoutManager(this)
        sheet.recyclerFriends.adapter = adapter
        updateSelectedText(sheet.textSelectedCount, selectedUserIds.size)
        sheet.btnConfirm.isEnabled = false
        sheet.btnCancel.setOnClickListener { dialog.dismiss() }
        sheet.btnConfirm.setOnClickListener {
            // Confirm dismisses the sheet and creates the group with the current selection.
            dialog.dismiss()
            createGroupWith(selectedUserIds.toList())
        }
        sheet.editFriendSearch.addTextChangedListener(FriendFilterWatcher(displayFriends, allFriends, sheet.textEmpty, adapter))
        // Loads the server friend list; FriendListCallback fills allFriends and the shown list.
        RetrofitClient.getInstance().create(FriendApi::class.java).getFriendList()
            .enqueue(FriendListCallback(sheet.progressLoading, allFriends, displayFriends, sheet.textEmpty, adapter))
        dialog.show()
    }

    private fun createGroupWith(memberIds: List<String>) {
        // The name joins the first three members' names without the creator, so four picks B, C,
        // D, E give B、C、D; unlike the chat tab's flow it is not cut to 30 characters.
        val names = memberIds.map { friendNameById(it) }
        OpenIMInitializer.createGroup(names.take(3).joinToString("、"), memberIds, object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {
                ToastUtils.showToast(this@ConversationSettingsActivity, error ?: "创建群聊失败")
            }

            override fun onSuccess(data: GroupInfo?) {
                val created = data ?: return
                // Launched in GlobalScope on Main, so the avatar upload is not tied to this
                // activity, which finishes right after.
                GlobalScope.launch(Dispatchers.Main) { GroupAvatarUploader(this@ConversationSettingsActivity, listOf(currentUserID) + memberIds, created).upload() }
                // Opens the new group's chat with group-chat extras.
                startActivity(Intent(this@ConversationSettingsActivity, ChatActivity::class.java).apply {
                    putExtra("group_id", created.groupID)
                    putExtra("conversation_type", 3)
                    putExtra("conversation_title", created.groupName)
                })
                finish()
            }
        })
    }

    fun firstDisplayChar(name: String): String =
        name.trim().takeIf { it.isNotEmpty() }?.let { String(Character.toChars(it.codePointAt(0))) } ?: "?"

    fun updateSelectedText(textSelected: TextView, count: Int) {
        textSelected.text = "已选择 $count 人"
    }

    /** Row of item_forward_friend in the create-group picker. */
    class FriendVH(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvUserId: TextView = view.findViewById(R.id.tvUserId)
        val cb: CheckBox = view.findViewById(R.id.cbSelect)
    }

    /**
     * 将用户选择的本地图片（路径或 Uri）上传到聊天背景上传接口，
     * 成功后用返回的 data.url 更新会话背景。
     */
    internal suspend fun uploadBackground(path: String, progressDialog: ProgressDialog) {
        try {
            // 1) 解析文件路径或 Uri 并构造 MultipartBody.Part
            val filePart = if (File(path).exists()) {
                // An existing local file is always labelled image/jpeg; any other path is parsed as a
                // content Uri.
                val file = File(path)
                val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("image", file.name, requestFile)
            } else {
                // Any path that is not an existing file is parsed as a Uri string, the form the
                // picker hands over.
                val uri = Uri.parse(path)
                val mimeType = contentResolver.getType(uri) ?: "image/jpeg"

                // Kept when the name query returns no row, lacks the column or throws.
                var displayName = "background.jpg"
                try {
                    contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                        val idx = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        // The name is used only when a row exists and the column is present.
                        if (c.moveToFirst() && idx >= 0) displayName = c.getString(idx)
                    }
                } catch (_: Exception) {
                    // ignore, fallback to default displayName
                }

                // The whole image is read into memory. A null stream throws, and the catch below
                // dismisses the dialog and shows the error.
                val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: throw IOException("无法读取图片数据")

                val requestFile = RequestBody.create(mimeType.toMediaTypeOrNull(), bytes)
                MultipartBody.Part.createFormData("image", displayName, requestFile)
            }

            // 2) 执行网络请求（在 IO 线程）
            val response = withContext(Dispatchers.IO, uploadImageResponse(filePart))

            // 请求完成后关闭进度对话框
            progressDialog.dismiss()

            val body = response.body()
            // A missing body maps to -1, so it fails the 10000 check.
            val code = body?.code ?: -1
            val imageUrl = body?.data?.url
            // All three must hold. A 10000 code without a url still counts as failure.
            if (response.isSuccessful && code == 10000 && !imageUrl.isNullOrEmpty()) {
                updateConversationBackground(imageUrl)
            } else {
                // A missing body makes the message read null.
                ToastUtils.showToast(this@ConversationSettingsActivity, "上传失败: ${response.body()?.msg}")
            }

        } catch (e: Exception) {
            progressDialog.dismiss()
            FileLogger.e(TAG, "上传背景异常: ${e.message}")
            ToastUtils.showToast(this@ConversationSettingsActivity, "上传异常: ${e.message}")
        }
    }

    /**
     * Returns the raw Response. Callers must check the HTTP status and body.
     */
    suspend fun uploadGroupAvatar(file: MultipartBody.Part): Response<BaseResponse<UploadImageData>> {
        return RetrofitClient.api.uploadImage(file)
    }

    /**
     * 将选中的好友通过群申请入口提交到待审核。
     */
    suspend fun inviteFriendsToGroup(gid: String, selectedUserIds: Set<String>) {
        val currentUser = UserManager.getCurrentUser(this)
        val token = currentUser?.token.orEmpty()
        // An empty token is never passed to setUserToken.
        if (token.isNotEmpty()) {
            RetrofitClient.setUserToken(token)
        }
        val api = RetrofitClient.api
        try {
            // One request carries every invitee; the response's lists are read for per-ID
            // outcomes.
            val response = api.requestJoinGroup(
                hashMapOf(
                    "groupId" to gid,
                    "inviteeIds" to selectedUserIds.toList(),
                    "reason" to "邀请加入群聊"
                )
            )
            // body() is read only for a 2xx, so error responses cannot reach the success branch.
            val body = if (response.isSuccessful) response.body() else null
            // A failed HTTP status, a null body and any code other than 10000 all take the failure
            // branch.
            if (body?.code == 10000) {
                val data = body.data
                // Fields are read loosely: a missing or mistyped created counts as 0, and non-string
                // IDs are dropped.
                val created = (data?.get("created") as? Number)?.toInt() ?: 0
                val alreadyMember = (data?.get("alreadyMember") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
                val pendingExists = (data?.get("pendingExists") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
                // Created 2, alreadyMember [u1] and an empty pendingExists give the submission
                // line, then a line naming u1's friend name as already in the group.
                val baseMsg = if (created > 0) "已提交 $created 人入群申请，等待群主审核" else ""
                val alreadyMemberNames = alreadyMember.map { friendNameById(it) }
                val pendingExistsNames = pendingExists.map { friendNameById(it) }
                // Sections follow a fixed order: submitted, already members, pending.
                val text = buildString {
                    if (baseMsg.isNotEmpty()) append(baseMsg)
                    if (alreadyMemberNames.isNotEmpty()) {
                        // A newline goes only between sections, so the text never starts with one.
                        if (isNotEmpty()) append('\n')
                        append(alreadyMemberNames.joinToString("、"))
                        append(" 已在群内")
                    }
                    if (pendingExistsNames.isNotEmpty()) {
                        if (isNotEmpty()) append('\n')
                        append(pendingExistsNames.joinToString("、"))
                        append(" 已有待审核申请")
                    }
                }.trim()
                // If nothing was created and no IDs came back, the toast still says there was nothing
                // to submit.
                val toastMsg = text.ifEmpty { "无可提交的入群申请" }
                // Toasts are posted on Main.
                withContext(Dispatchers.Main) { ToastUtils.showToast(this@ConversationSettingsActivity, toastMsg) }
            } else {
                // On a non-2xx status Retrofit's body() is null, so the fallback text is shown.
                val msg = response.body()?.msg ?: "提交入群申请失败"
                // The failure toast is shown on Main like the success one.
                withContext(Dispatchers.Main) { ToastUtils.showToast(this@ConversationSettingsActivity, msg) }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ToastUtils.showToast(
                    this@ConversationSettingsActivity,
                    "网络异常，提交申请失败"
                )
            }
        }
    }

    /**
     * Read-modify-write of the whole list: fetch it, add this group if absent, then upload the full
     * list back.
     */
    internal suspend fun syncGroupList(gid: String) {
        try {
            val apiService = RetrofitClient.api
            val existingResponse = apiService.getGroupList()

            // Existing entries are kept as parsed JSON objects and written back unchanged.
            val groups = mutableListOf<org.json.JSONObject>()
            var isUpdate = false

            // If the fetch fails or groupData is empty or unparsable, groups stays empty and the
            // upload carries only this group.
            if (existingResponse.isSuccessful) {
                val body = existingResponse.body()
                (body?.data as? Map<*, *>)?.let { dataMap ->
                    (dataMap["groupData"] as? String)?.let { jsonString ->
                        jsonString.takeIf { it.isNotEmpty() }?.let { nonEmptyStr ->
                            runCatching {
                                // Malformed JSON is swallowed by runCatching; array items that are
                                // not objects are skipped by optJSONObject.
                                val json = org.json.JSONObject(nonEmptyStr)
                                json.optJSONArray("groups")?.let { groupsArray ->
                                    for (i in 0 until groupsArray.length()) {
                                        groupsArray.optJSONObject(i)?.let { groupObj ->
                                            groups.add(groupObj)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // An existing entry with this id is left unchanged; isUpdate only tells the result handler
            // which case occurred.
            if (!groups.any { it.optString("id") == gid }) {
                val groupObj = org.json.JSONObject().apply {
                    put("id", gid)
                    // The name falls back from group name to conversation title to the id itself.
                    put("name", groupInfo?.groupName ?: conversationTitle ?: gid)
                    put("avatar", groupInfo?.faceURL ?: "")
                    put("memberCount", runCatching { groupMembersList.size }.getOrElse { 0 })
                    // Both timestamps take the current millis, so a new entry starts with equal
                    // creation and update times.
                    put("createTime", System.currentTimeMillis())
                    put("lastUpdateTime", System.currentTimeMillis())
                }
                groups.add(groupObj)
            } else {
                isUpdate = true
            }

            // The stored format is a JSON object whose groups array holds one object per saved
            // group, serialized to a string under groupData.
            val groupsArray = org.json.JSONArray().apply {
                groups.forEach { put(it) }
            }
            val dataJson = org.json.JSONObject().apply {
                put("groups", groupsArray)
            }

            // The merged list replaces the stored one in a single update.
            val updateResponse = apiService.updateGroupList(
                mapOf("groupData" to dataJson.toString())
            )

            withContext(Dispatchers.Main) {
                // The toast distinguishes a new save from an entry already present.
                showSaveGroupResultToast(updateResponse, isUpdate)
            }
        } catch (e: Exception) {
            // Any exception, including one from the fetch, gives the generic failure toast.
            withContext(Dispatchers.Main) {
                showOperationFailedToast()
            }
        }
    }

    /**
     * 在 UI 线程展示保存群成功/失败提示。
     */
    internal fun showSaveGroupResultToast(addResp: retrofit2.Response<BaseResponse<Map<String, Any?>>>, already: Boolean) {
        // Same success rule as other calls: HTTP 2xx and body code 10000. `already` only picks the
        // success text.
        val ok = addResp.isSuccessful && (addResp.body()?.code == 10000)
        if (ok) {
            ToastUtils.showToast(this, if (already) "群聊已在通讯录，无需重复保存" else "群聊已保存到通讯录")
        } else {
            ToastUtils.showToast(this, "保存失败，请重试")
        }
    }

    /**
     * 在 UI 线程展示操作失败提示（操作失败，请重试）。
     */
    internal fun showOperationFailedToast() {
        // Fixed text, whatever the cause; no error detail is shown.
        ToastUtils.showToast(this, "操作失败，请重试")
    }

    /**
     * Every outcome re-enables the switch. On any failure it is flipped back to !checked, so it shows
     * the last confirmed state.
     */
    internal suspend fun setJoinApproval(checked: Boolean, switchJoinApproval: IosSwitchView) {
        val user = UserManager.getCurrentUser(this)
        // A missing or empty token leaves RetrofitClient.userToken as it was.
        val token = user?.token ?: ""
        if (token.isNotEmpty()) {
            RetrofitClient.setUserToken(token)
        }
        val api = RetrofitClient.api
        try {
            // needApproval is sent as 1 or 0.
            val request = hashMapOf<String, Any?>("groupId" to groupID, "needApproval" to if (checked) 1 else 0)
            val resp = api.setGroupJoinApproval(request)
            // Success needs both an HTTP 2xx and body code 10000. A 2xx with any other code counts as
            // failure.
            if (resp.isSuccessful && resp.body()?.code == 10000) {
                // The local flag follows only a confirmed change.
                needJoinApproval = checked
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(this@ConversationSettingsActivity, if (checked) "已开启入群审核" else "已关闭入群审核")
                    switchJoinApproval.isEnabled = true
                }
            } else {
                withContext(Dispatchers.Main) {
                    // The flag is raised only while the switch is reverted, marking the change as
                    // programmatic.
                    initializingJoinApproval = true
                    switchJoinApproval.isChecked = !checked
                    initializingJoinApproval = false
                    val msg = resp.body()?.msg ?: "设置失败"
                    ToastUtils.showToast(this@ConversationSettingsActivity, msg)
                    switchJoinApproval.isEnabled = true
                }
            }
        } catch (e: Exception) {
            // The exception is logged before the switch is reverted.
            FileLogger.e(TAG, "setJoinApproval error: ${e.message}")
            withContext(Dispatchers.Main) {
                initializingJoinApproval = true
                switchJoinApproval.isChecked = !checked
                initializingJoinApproval = false
                ToastUtils.showToast(this@ConversationSettingsActivity, "网络异常: ${e.message}")
                switchJoinApproval.isEnabled = true
            }
        }
    }

    /**
     * 刷新所有审批相关状态
     */
    internal fun refreshApprovalState() {
        // Refreshes join-approval views and the group admin state together.
        updateJoinApprovalViews()
        // refreshGroupAdminState re-evaluates the pending-requests row, which depends on
        // needJoinApproval.
        refreshGroupAdminState()
    }

    /**
     * 设置只接受文字消息（在协程中）
     */
    suspend fun setOnlyTextChatCoroutine(checked: Boolean, switchOnlyTextChat: com.quasatro.youbo.ui.widget.IosSwitchView) {
        val currentUser = UserManager.getCurrentUser(this@ConversationSettingsActivity)
        // No logged-in user yields an empty token, and then the stored token is left as it was rather
        // than cleared.
        val token = currentUser?.token ?: ""
        if (token.isNotEmpty()) {
            RetrofitClient.setUserToken(token)
        }

        // 同步服务器标记
        val api = RetrofitClient.api
        try {
            // onlyTextChat is sent as 1 or 0.
            val body = hashMapOf<String, Any?>(
                "groupId" to groupID,
                "onlyTextChat" to if (checked) 1 else 0
            )
            val resp = api.setGroupOnlyTextChat(body)
            // Success needs both an HTTP 2xx and body code 10000; a missing body counts as failure.
            val ok = resp.isSuccessful && (resp.body()?.code == 10000)
            if (ok) {
                // The local flag changes only after the server confirms, and before the UI is told.
                onlyTextChat = checked
                // UI callbacks are switched to Main because this suspend function may run on another
                // dispatcher.
                withContext(Dispatchers.Main) {
                    showOnlyTextChatToggled(checked, switchOnlyTextChat)
                }
            } else {
                withContext(Dispatchers.Main) {
                    showOnlyTextChatResult(switchOnlyTextChat, checked, resp)
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a network error, is logged and then handed to the UI handler with
            // the requested state.
            FileLogger.e(TAG, "setOnlyTextChat error: ${e.message}")
            withContext(Dispatchers.Main) {
                showOnlyTextChatError(switchOnlyTextChat, checked, e)
            }
        }
    }

    /**
     * Only toasts and re-enables the switch. No setting is stored here.
     */
    internal fun showOnlyTextChatToggled(checked: Boolean, switchOnlyTextChat: IosSwitchView) {
        ToastUtils.showToast(this, if (checked) "已开启仅文字聊天" else "已关闭仅文字聊天")
        switchOnlyTextChat.isEnabled = true
    }

    /**
     * On a failed response, flips the switch back to !checked and shows the server message or a
     * default.
     */
    internal fun showOnlyTextChatResult(switchOnlyTextChat: IosSwitchView, checked: Boolean, resp: Response<BaseResponse<Map<String, Any?>>>) {
        initializingOnlyTextChat = true
        // The flag marks the revert as programmatic so no second request goes out.
        switchOnlyTextChat.isChecked = !checked
        initializingOnlyTextChat = false
        val msg = resp.body()?.msg ?: "设置失败"
        ToastUtils.showToast(this, msg)
        switchOnlyTextChat.isEnabled = true
    }

    /**
     * Reverts the switch to !checked and re-enables it. A null exception message appears as "null".
     */
    internal fun showOnlyTextChatError(switchOnlyTextChat: IosSwitchView, checked: Boolean, e: Exception) {
        initializingOnlyTextChat = true
        switchOnlyTextChat.isChecked = !checked
        initializingOnlyTextChat = false
        ToastUtils.showToast(this, "网络异常: ${e.message}")
        switchOnlyTextChat.isEnabled = true
    }

    /**
     * 应用历史可见性设置
     */
    internal fun applyHistoryVisiblePolicy(resp: Response<BaseResponse<Map<String, Any?>>>, policy: Int) {
        val body = resp.body()
        // Needs an HTTP 2xx, a body and code 10000; otherwise the stored policy stays as it was.
        if (resp.isSuccessful && body != null && body.code == 10000) {
            historyVisiblePolicy = policy
            // The server-sent policyName wins; the local label is only a fallback.
            historyVisiblePolicyName = (resp.body()?.data?.get("policyName") as? String)
                ?: arrayOf("入群后可见", "全部历史", "最近7天", "最近30天")[policy.coerceIn(0, 3)]
            // The cached visibility for this group is dropped before the view is redrawn.
            GroupHistoryVisibleCache.clear(groupID)
            updateHistoryVisibleView()
            ToastUtils.showToast(this, "已设置为：$historyVisiblePolicyName")
        } else {
            // The server's message is shown when present.
            ToastUtils.showToast(this, resp.body()?.msg ?: "设置失败")
        }
    }

    /**
     * 刷新历史可见性显示
     */
    internal fun refreshHistoryVisibleView() {
        // Delegates to updateHistoryVisibleView on the activity, unchanged.
        updateHistoryVisibleView()
    }

    /**
     * 显示历史可见性错误
     */
    internal fun showHistoryVisibleError(e: Exception) {
        // A null exception message prints as "null" in the toast.
        ToastUtils.showToast(this, "网络异常: ${e.message}")
    }

    /**
     * Caller chooses the dispatcher; updateRobotSummary runs this on IO.
     */
    internal suspend fun fetchGroupRobots(gid: String) = RetrofitClient.api.listGroupRobots(gid)

    /**
     * 异步刷新机器人数量概要
     */
    internal suspend fun updateRobotSummary(summary: TextView, gid: String) {
        // Any failure, whether exception, non-2xx or code other than 10000, leaves the summary text
        // unchanged.
        val resp = runCatching { withContext(Dispatchers.IO) { fetchGroupRobots(gid) } }.getOrNull()
        val body = resp?.body()
        if (resp?.isSuccessful == true && body != null && body.code == 10000) {
            // current is the size of the robots list, 0 when absent.
            val current = (body.data?.get("robots") as? List<*>)?.size ?: 0
            // Missing maxCount falls back to 5, so 2 robots show "2/5 ›".
            val max = (body.data?.get("maxCount") as? Number)?.toInt() ?: 5
            summary.text = "${current}/${max} ›"
        }
    }

    companion object {
        /** Sets a group's announcement (an empty text removes it), with a progress dialog and a toast. */
        fun updateGroupAnnouncement(context: Context, groupId: String, text: String, callback: ((Boolean, String?) -> Unit)?) {
            @Suppress("DEPRECATION")
            val progressDialog = ProgressDialog(context).apply { setMessage("正在保存…"); show() }
            OpenIMClient.getInstance().groupManager.setGroupInfo(
                AnnouncementUpdateListener(progressDialog, context, callback),
                GroupInfo().apply { groupID = groupId; notification = text }
            )
        }
    }
}

/** Rebuilds the transfer-owner list from allMembers by the query (nickname, remark or ID), then the selection views. */
internal fun refillDisplay(
    displayMembers: List<GroupMembersInfo>, allMembers: List<GroupMembersInfo>, textEmpty: TextView, adapter: BSAdapter,
    layoutSelectedPreview: View, selectedUserId: Ref.ObjectRef<String?>, textSelectedCount: TextView, btnConfirm: TextView,
    query: String
) {
    // Kotlin's lowercase() is locale-independent, unlike the default-locale folding in the chat
    // tab's picker; an empty query keeps every member.
    val q = query.trim().lowercase()
    val shown = allMembers.filter { m ->
        val id = m.userID.orEmpty()
        // A member matches on user ID, group nickname or the friend remark stored for that ID.
        q.isEmpty() || id.lowercase().contains(q) || m.nickname.orEmpty().lowercase().contains(q) ||
            com.quasatro.youbo.utils.FriendUtils.getRemarkName(id).orEmpty().lowercase().contains(q)
    }
    (displayMembers as MutableList<GroupMembersInfo>).apply { clear(); addAll(shown) }
    textEmpty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    adapter.notifyDataSetChanged()
    // The selection is re-checked against allMembers, so a pick hidden by the query still shows in
    // the preview.
    refreshSelection(layoutSelectedPreview, selectedUserId, allMembers, textSelectedCount, btnConfirm)
}

/** Shows the picked new owner and enables confirm only while one is picked. */
internal fun refreshSelection(
    layoutSelectedPreview: View, selectedUserId: Ref.ObjectRef<String?>, allMembers: List<GroupMembersInfo>,
    textSelectedCount: TextView, btnConfirm: TextView
) {
    // A null selection cannot match a member with a null ID, because the ID must be non-null
    // before the comparison.
    val picked = allMembers.firstOrNull { it.userID != null && it.userID == selectedUserId.element }
    layoutSelectedPreview.visibility = if (picked != null) View.VISIBLE else View.GONE
    textSelectedCount.text = if (picked != null) "已选择：${picked.nickname ?: picked.userID}" else ""
    btnConfirm.isEnabled = picked != null
}

/** Shows the friends whose name, remark or ID matches the query (create-group picker). */
internal fun applyFilter(
    displayFriends: List<Friend>, allFriends: List<Friend>, textEmpty: TextView, adapter: FriendListAdapter, query: String
) {
    // The applyFilter overloads are told apart by adapter type: FriendListAdapter here,
    // InviteFriendAdapter below and CreateGroupPeerAdapter in the chat tab.
    val q = query.trim().lowercase()
    val shown = allFriends.filter { f ->
        val u = f.friendUser
        // Matches on user ID, nickname or remark; an empty query shows everyone.
        q.isEmpty() || u.userID.lowercase().contains(q) || u.nickname.lowercase().contains(q) ||
            u.remarkName.orEmpty().lowercase().contains(q)
    }
    (displayFriends as MutableList<Friend>).apply { clear(); addAll(shown) }
    textEmpty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    adapter.notifyDataSetChanged()
}

/** Shows the friends matching the query who are not in the group yet. */
internal fun applyFilter(
    displayFriends: List<Friend>, allFriends: List<Friend>, textEmpty: TextView, adapter: InviteFriendAdapter,
    existingMemberIds: Set<String>, query: String
) {
    val q = query.trim().lowercase()
    val shown = allFriends.filter { f ->
        val u = f.friendUser
        // Anyone in existingMemberIds is excluded even with an empty query, so a current member is
        // never offered.
        u.userID !in existingMemberIds && (q.isEmpty() || u.userID.lowercase().contains(q) ||
            u.nickname.lowercase().contains(q) || u.remarkName.orEmpty().lowercase().contains(q))
    }
    (displayFriends as MutableList<Friend>).apply { clear(); addAll(shown) }
    textEmpty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    // A full notify follows the in-place replacement.
    adapter.notifyDataSetChanged()
}
