/*
 * Reacts to the SDK's answer on whether the current user is still in group gid and adapts
 * ConversationSettingsActivity to it. When the user is not in the group, it records that, hides
 * the announcement, group-name and QR code entries, and switches to non-member mode. When the user
 * is in the group, it shows those entries, fills the announcement preview, rebuilds the bottom
 * actions and reloads members, approval info, history visibility and admin state. Each UI step has
 * its own try block, so one failure does not stop the rest.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase

// 检查是否在群聊回调（用于主要检查）
internal class GroupJoinStateCallback(
    private val activity: ConversationSettingsActivity,
    private val gid: String
) : OnBase<Boolean> {
    override fun onSuccess(inGroup: Boolean) {
        val isInGroup = inGroup
        if (!isInGroup) {
            FileLogger.w(activity.TAG, "当前用户已不在群聊: gid=$gid，进入受限模式")
            activity.isInGroup = false
            try {
                activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerGroupAnnouncement)?.visibility = android.view.View.GONE
            } catch (e: Throwable) {}
            try {
                activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerEditGroupName)?.visibility = android.view.View.GONE
            } catch (e: Throwable) {}
            try {
                activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerGroupQrCode)?.visibility = android.view.View.GONE
            } catch (e: Throwable) {}
            activity.enterNonMemberMode()
        } else {
            activity.isInGroup = true
            // 已在群中，更新群公告与编辑群名入口（编辑群名仅群主可用）
            try {
                // A null or empty owner ID never counts as ownership.
                val isOwner = activity.groupInfo?.ownerUserID?.isNotEmpty() == true && activity.groupInfo?.ownerUserID == activity.currentUserID
                // The visibility set here is replaced further down, where the announcement entry
                // is made visible regardless of ownership.
                activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerGroupAnnouncement)?.visibility = if (isOwner) android.view.View.VISIBLE else android.view.View.GONE
            } catch (e: Throwable) {}
            try {
                val isOwner = activity.groupInfo?.ownerUserID?.isNotEmpty() == true && activity.groupInfo?.ownerUserID == activity.currentUserID
                val container = activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerEditGroupName)
                container.visibility = android.view.View.VISIBLE
                // isOwner is captured now, so the handler keeps this value until the callback runs
                // again. Non-owners only get a toast.
                container.setOnClickListener {
                    val gi = activity.groupInfo ?: return@setOnClickListener
                    if (!isOwner) {
                        ToastUtils.showToast(activity, "仅群主可以修改")
                    } else {
                        activity.showEditGroupNameDialog(gi)
                    }
                }
            } catch (e: Throwable) {}
            // 显示群公告
            try {
                activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerGroupAnnouncement)?.visibility = android.view.View.VISIBLE
            } catch (e: Throwable) {}
            try {
                activity.findViewById<android.view.View>(com.quasatro.youbo.R.id.containerGroupQrCode)?.visibility = android.view.View.VISIBLE
            } catch (e: Throwable) {}
            try {
                val preview = activity.findViewById<android.widget.TextView>(com.quasatro.youbo.R.id.tvGroupAnnouncementPreview)
                // Reads the notification through reflection first, then falls back to the
                // property, then to an empty string. A missing getter or a null group therefore
                // yields no text.
                val notif = try {
                    val m = activity.groupInfo?.javaClass?.getMethod("getNotification")
                    (m?.invoke(activity.groupInfo) as? String) ?: (activity.groupInfo?.notification ?: "")
                } catch (e: Throwable) { activity.groupInfo?.notification ?: "" }
                val text = notif.trim()
                if (text.isNotEmpty()) {
                    preview.text = text
                    preview.visibility = android.view.View.VISIBLE
                    preview.isSelected = true // 启动滚动
                } else {
                    preview.text = ""
                    // INVISIBLE rather than GONE keeps the preview's space in the layout.
                    preview.visibility = android.view.View.INVISIBLE
                    preview.isSelected = false
                }
            } catch (e: Throwable) {}
            // 重新设置底部按钮
            try {
                activity.setupBottomActions()
            } catch (e: Throwable) {}
            // 加载群成员
            activity.getGroupMembersList()
            try { activity.loadBackendGroupApprovalInfo(activity.groupID) } catch (e: Throwable) {}
            try { activity.loadGroupHistoryVisible(activity.groupID) } catch (e: Throwable) {}
            // 刷新管理员状态
            try { activity.refreshGroupAdminState() } catch (e: Throwable) {}
        }
    }
    /**
     * A failed check leaves the UI unchanged but still loads members, as the member branch does.
     */
    override fun onError(code: Int, error: String?) {
        FileLogger.w(activity.TAG, "检查是否在群聊失败: code=$code, error=$error")
        // 检查失败时继续加载群成员
        activity.getGroupMembersList()
    }
}
