/*
 * Shows a group's members for management and lets the holder of the owner flag change one selected
 * member's role between admin and member, or remove that member from the group. Members are
 * fetched once per load, with up to 1000 requested, then filtered and sorted into a list that the
 * adapter, header and detail panel all read. One selection and one pending role drive the detail
 * panel, the permission switches and the save button. loadMembers, setRole and kickMember share a
 * busy flag, so a second remote call is dropped while one runs. Any successful change sets changed
 * and triggers a reload.
 */
package com.quasatro.youbo

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.group.GroupMemberListActivity
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ListAvatarBinder
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo

class GroupAdminActivity : AppCompatActivity() {

    /**
     * Reads members and selectedMember straight from the activity, so every change to either needs
     * a notifyDataSetChanged.
     */
    private val adapter = AdminAdapter()
    /**
     * Replaced whole on each successful load and holds only entries with a non-blank userID,
     * ordered owner, admins, then everyone else.
     */
    private val members = mutableListOf<GroupMembersInfo>()

    private var groupId = ""
    private var groupName = ""
    private var isOwner = false
    /**
     * Set after a successful role change or removal and read by finish to report RESULT_CHANGED.
     */
    private var changed = false
    /**
     * True while a remote call is in flight; it makes the three call methods return early and
     * keeps the save button disabled.
     */
    private var busy = false
    /**
     * Matched by userID rather than by identity after a reload, because the reload builds new
     * member objects.
     */
    private var selectedMember: GroupMembersInfo? = null
    /**
     * Role chosen in the picker but not yet saved; 20 when nothing is selected, and the save
     * button is enabled only while it differs from the selected member's roleLevel.
     */
    private var pendingRole = 20

    private lateinit var recycler: RecyclerView
    private lateinit var textEmpty: TextView
    private lateinit var progress: ProgressBar
    private lateinit var tvSubtitle: TextView
    private lateinit var tvMemberCount: TextView
    private lateinit var ivSelectedAvatar: ImageView
    private lateinit var tvSelectedAvatarText: TextView
    private lateinit var tvSelectedName: TextView
    private lateinit var tvSelectedRole: TextView
    private lateinit var switchAnnouncement: IosSwitchView
    private lateinit var switchApproval: IosSwitchView
    private lateinit var switchApps: IosSwitchView
    private lateinit var btnSaveRole: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_admin)

        // A missing id or name becomes empty and a missing owner flag becomes false; an empty or
        // blank id ends the activity below.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID) ?: ""
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: ""
        isOwner = intent.getBooleanExtra(EXTRA_IS_OWNER, false)

        recycler = findViewById(R.id.recyclerAdmins)
        textEmpty = findViewById(R.id.textEmpty)
        progress = findViewById(R.id.progressLoading)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        tvMemberCount = findViewById(R.id.tvMemberCount)
        ivSelectedAvatar = findViewById(R.id.ivSelectedAvatar)
        tvSelectedAvatarText = findViewById(R.id.tvSelectedAvatarText)
        tvSelectedName = findViewById(R.id.tvSelectedName)
        tvSelectedRole = findViewById(R.id.tvSelectedRole)
        switchAnnouncement = findViewById(R.id.switchAnnouncement)
        switchApproval = findViewById(R.id.switchApproval)
        switchApps = findViewById(R.id.switchApps)
        btnSaveRole = findViewById(R.id.btnSaveRole)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.containerMemberList).setOnClickListener { openMemberList() }
        findViewById<View>(R.id.containerAdjustRole).setOnClickListener { showRolePicker() }
        findViewById<View>(R.id.containerKickMember).setOnClickListener { confirmKickMember() }
        btnSaveRole.setOnClickListener { saveRole() }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        recycler.isNestedScrollingEnabled = false

        if (groupId.isBlank()) {
            ToastUtils.showToast(this, "群ID无效")
            finish()
            return
        }

        // The first render runs with an empty list, so the header reads 0 members and the panel
        // shows the placeholder until the load returns.
        updateHeader()
        bindSelectedMember()
        loadMembers()
    }

    /**
     * Without a successful change the result is left as set elsewhere, which by default is
     * RESULT_CANCELED.
     */
    override fun finish() {
        if (changed) {
            setResult(RESULT_CHANGED)
        }
        super.finish()
    }

    /**
     * Fetches members and reselects one; it returns silently if another call is running, so
     * callers reload only after busy has been cleared.
     */
    private fun loadMembers() {
        if (busy) return
        busy = true
        progress.visibility = View.VISIBLE
        textEmpty.visibility = View.GONE
        OpenIMInitializer.getGroupMemberList(
            object : OnBase<List<GroupMembersInfo>> {
                override fun onError(code: Int, error: String?) {
                    runOnUiThread {
                        busy = false
                        progress.visibility = View.GONE
                        ToastUtils.showToast(this@GroupAdminActivity, error ?: "获取群成员失败")
                        updateEmpty()
                        bindSelectedMember()
                    }
                }

                override fun onSuccess(data: List<GroupMembersInfo>) {
                    runOnUiThread {
                        busy = false
                        progress.visibility = View.GONE
                        // Captured before the list is cleared so the old selection can be found
                        // again in the new data.
                        val selectedId = selectedMember?.userID
                        members.clear()
                        members.addAll(
                            data
                                .filter { !it.userID.isNullOrBlank() }
                                .sortedWith(compareBy<GroupMembersInfo>({ roleOrder(it.roleLevel) }, { it.joinTime }))
                        )
                        // Keep the previous selection, else prefer an admin, then any non-owner
                        selectedMember = members.firstOrNull { it.userID == selectedId }
                            ?: members.firstOrNull { it.roleLevel == 60 }
                            ?: members.firstOrNull { it.roleLevel != 100 }
                            ?: members.firstOrNull()
                        // Reset to the member's loaded role, which discards any unsaved picker
                        // choice and disables the save button.
                        pendingRole = selectedMember?.roleLevel ?: 20
                        adapter.notifyDataSetChanged()
                        updateHeader()
                        updateEmpty()
                        bindSelectedMember()
                    }
                }
            },
            groupId,
            0,
            0,
            1000
        )
    }

    private fun updateHeader() {
        // A blank group name falls back to the generic group-chat label.
        val safeName = groupName.ifBlank { "群聊" }
        tvSubtitle.text = "$safeName · ${members.size}人"
        tvMemberCount.text = "${members.size}人 ›"
    }

    private fun updateEmpty() {
        val empty = members.isEmpty()
        textEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        recycler.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /**
     * Order of preference is the friend remark, then the nickname, then the userID, each trimmed;
     * a remark of only spaces counts as empty and falls through to the nickname.
     */
    private fun displayNameOf(member: GroupMembersInfo): String {
        val userId = member.userID.orEmpty()
        val remark = FriendUtils.getRemarkName(userId)?.trim().orEmpty()
        if (remark.isNotEmpty()) return remark
        return member.nickname?.trim().orEmpty().ifEmpty { userId }
    }

    /**
     * Switching members drops the pending choice for the previous one and redraws the list so the
     * highlight moves.
     */
    private fun selectMember(member: GroupMembersInfo) {
        selectedMember = member
        pendingRole = member.roleLevel
        adapter.notifyDataSetChanged()
        bindSelectedMember()
    }

    /**
     * The role text and the switches follow pendingRole, not the saved roleLevel, so they preview
     * an unsaved choice.
     */
    private fun bindSelectedMember() {
        val member = selectedMember
        if (member == null) {
            tvSelectedName.text = "选择成员"
            tvSelectedRole.text = "查看成员角色与权限"
            ivSelectedAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            tvSelectedAvatarText.visibility = View.GONE
            ivSelectedAvatar.visibility = View.VISIBLE
        } else {
            val name = displayNameOf(member)
            tvSelectedName.text = name
            tvSelectedRole.text = when (pendingRole) {
                60 -> "管理员权限"
                100 -> "群主权限"
                else -> "成员权限"
            }
            ListAvatarBinder.bindFriendAvatar(
                ivSelectedAvatar,
                tvSelectedAvatarText,
                member.faceURL,
                name,
                this
            )
        }

        // The switches show on for an admin (60) or owner (100) pending role and off for anything
        // else.
        val selected = pendingRole == 60 || pendingRole == 100
        bindPermissionSwitch(switchAnnouncement, selected)
        bindPermissionSwitch(switchApproval, selected)
        bindPermissionSwitch(switchApps, selected)

        // Example: owner flag set, member at 20, pendingRole 60, not busy gives an enabled button;
        // pendingRole back at 20 disables it. A null member already fails canEditSelected.
        val canEdit = canEditSelected() && (member == null || pendingRole != member.roleLevel) && !busy
        btnSaveRole.isEnabled = canEdit
        btnSaveRole.alpha = if (canEdit) 1f else 0.55f
    }

    /**
     * The handler is detached while the state is set and reattached afterwards, so any callback
     * the switch raises during setChecked reaches no handler. The new handler closes over this
     * call's selected value.
     */
    private fun bindPermissionSwitch(view: IosSwitchView, selected: Boolean) {
        view.onColor = Color.rgb(24, 119, 242)
        view.onCheckedChange = null
        view.setChecked(selected)
        // Permissions follow the role, so manual toggles are reverted
        view.onCheckedChange = {
            view.setChecked(selected)
            ToastUtils.showToast(this, "权限随成员角色统一调整")
        }
    }

    /**
     * Only the owner flag from the intent allows edits, and a member at level 100 is never
     * editable.
     */
    private fun canEditSelected(): Boolean {
        val member = selectedMember ?: return false
        return isOwner && member.roleLevel != 100
    }

    private fun showRolePicker() {
        val member = selectedMember
        if (member == null) {
            ToastUtils.showToast(this, "请先选择成员")
            return
        }
        if (!canEditSelected()) {
            ToastUtils.showToast(
                this,
                if (member.roleLevel == 100) "群主角色不可调整" else "仅群主可以调整角色"
            )
            return
        }
        val options = arrayOf("管理员", "成员")
        // Any level other than 60 preselects the member option; the choice maps back as index 0 to
        // 60 and index 1 to 20.
        val checked = if (pendingRole == 60) 0 else 1
        AlertDialog.Builder(this)
            .setTitle("调整角色")
            .setSingleChoiceItems(options, checked) { dialog, which ->
                pendingRole = if (which == 0) 60 else 20
                // Only the local preview changes; nothing is sent until saveRole.
                bindSelectedMember()
                dialog.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Repeats the checks behind the button state before sending the new role.
     */
    private fun saveRole() {
        val member = selectedMember ?: return
        val userId = member.userID.orEmpty()
        if (!canEditSelected() || userId.isBlank()) {
            ToastUtils.showToast(this, "仅群主可以调整角色")
            return
        }
        if (pendingRole == member.roleLevel) {
            ToastUtils.showToast(this, "角色设置未变更")
            return
        }
        // onDone runs after busy is cleared in the callback, so the reload is not dropped by its
        // own busy check.
        setRole(userId, pendingRole) {
            changed = true
            loadMembers()
        }
    }

    /**
     * Rebinds after setting busy so the save button is disabled for the duration of the call.
     */
    private fun setRole(userId: String, roleLevel: Int, onDone: () -> Unit) {
        if (busy) return
        busy = true
        progress.visibility = View.VISIBLE
        bindSelectedMember()
        OpenIMInitializer.setGroupMemberRoleLevel(
            object : OnBase<String> {
                override fun onError(code: Int, error: String?) {
                    runOnUiThread {
                        busy = false
                        progress.visibility = View.GONE
                        bindSelectedMember()
                        ToastUtils.showToast(this@GroupAdminActivity, error ?: "角色保存失败")
                    }
                }

                override fun onSuccess(data: String) {
                    runOnUiThread {
                        busy = false
                        progress.visibility = View.GONE
                        changed = true
                        ToastUtils.showToast(
                            this@GroupAdminActivity,
                            if (roleLevel == 60) "已设为管理员" else "已设为成员"
                        )
                        onDone()
                    }
                }
            },
            groupId,
            userId,
            roleLevel
        )
    }

    /**
     * Uses the same permission rules as the role picker, so the owner row can never be removed,
     * and asks for confirmation before removing.
     */
    private fun confirmKickMember() {
        val member = selectedMember
        if (member == null) {
            ToastUtils.showToast(this, "请先选择成员")
            return
        }
        if (!canEditSelected()) {
            ToastUtils.showToast(
                this,
                if (member.roleLevel == 100) "群主不可移出群聊" else "仅群主可以移出成员"
            )
            return
        }
        val userId = member.userID.orEmpty()
        if (userId.isBlank()) return
        AlertDialog.Builder(this)
            .setTitle("移出群聊")
            .setMessage("确定将「${displayNameOf(member)}」移出群聊吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("移出") { _, _ ->
                kickMember(userId)
            }
            .show()
    }

    /**
     * On success the selection is cleared so the reload picks a fresh default, and on error the
     * list is left as it was.
     */
    private fun kickMember(userId: String) {
        if (busy) return
        busy = true
        progress.visibility = View.VISIBLE
        OpenIMInitializer.kickGroupMember(
            object : OnBase<String> {
                override fun onError(code: Int, error: String?) {
                    runOnUiThread {
                        busy = false
                        progress.visibility = View.GONE
                        ToastUtils.showToast(this@GroupAdminActivity, error ?: "移出成员失败")
                    }
                }

                override fun onSuccess(data: String) {
                    runOnUiThread {
                        busy = false
                        progress.visibility = View.GONE
                        changed = true
                        // With no previous id to match, the reload selects the first admin, else
                        // the first member not at level 100, else the first member.
                        selectedMember = null
                        ToastUtils.showToast(this@GroupAdminActivity, "已移出群聊")
                        loadMembers()
                    }
                }
            },
            groupId,
            listOf(userId),
            ""
        )
    }

    /**
     * The owner flag is forwarded under the admin extra, so a non-owner opens the list without it
     * set.
     */
    private fun openMemberList() {
        startActivity(Intent(this, GroupMemberListActivity::class.java).apply {
            putExtra("group_id", groupId)
            putExtra("is_group_admin", isOwner)
            putExtra("apply_member_friend", true)
        })
    }

    /**
     * Sort key used when loading: owner 0, admin 1, any other level 2.
     */
    private fun roleOrder(roleLevel: Int): Int {
        return when (roleLevel) {
            100 -> 0
            60 -> 1
            else -> 2
        }
    }

    private inner class AdminAdapter : RecyclerView.Adapter<AdminAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivAvatar: ImageView = v.findViewById(R.id.ivAvatar)
            val tvAvatarText: TextView = v.findViewById(R.id.tvAvatarText)
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvRoleTag: TextView = v.findViewById(R.id.tvRoleTag)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_admin_member, parent, false)
            )

        /**
         * At most four rows are shown; with ten members that is the owner and the next three by
         * sort order.
         */
        override fun getItemCount(): Int = minOf(members.size, 4)

        override fun onBindViewHolder(holder: VH, position: Int) {
            // Returns early if the list has shrunk since the row was laid out, leaving the row as
            // it was.
            val member = members.getOrNull(position) ?: return
            val name = displayNameOf(member)
            holder.tvName.text = name
            ListAvatarBinder.bindFriendAvatar(
                holder.ivAvatar,
                holder.tvAvatarText,
                member.faceURL,
                name,
                this@GroupAdminActivity
            )
            holder.tvRoleTag.text = when (member.roleLevel) {
                100 -> "群主"
                60 -> "管理员"
                else -> "成员"
            }
            // Owner and admin tags share the blue scheme and all other levels use the grey one.
            val privileged = member.roleLevel == 100 || member.roleLevel == 60
            holder.tvRoleTag.setTextColor(if (privileged) Color.rgb(24, 119, 242) else Color.rgb(138, 148, 166))
            holder.tvRoleTag.background = GradientDrawable().apply {
                // Six density-independent pixels converted to pixels for the current screen.
                cornerRadius = 6f * resources.displayMetrics.density
                setColor(if (privileged) Color.rgb(231, 241, 255) else Color.rgb(241, 242, 244))
            }
            // Compared by userID so the highlight still matches after a reload replaces the
            // objects.
            holder.itemView.setBackgroundColor(if (selectedMember?.userID == member.userID) Color.rgb(231, 243, 255) else Color.TRANSPARENT)
            // Captures this row's member, so a tap selects the entry that was bound here.
            holder.itemView.setOnClickListener { selectMember(member) }
        }
    }

    /**
     * Keys for the launching intent and the result code that finish reports when something
     * changed.
     */
    companion object {
        const val EXTRA_GROUP_ID = "groupId"
        const val EXTRA_GROUP_NAME = "groupName"
        const val EXTRA_IS_OWNER = "isOwner"
        const val RESULT_CHANGED = 1001
    }
}
