/*
 * Handles the result of removing one group member. Failure only logs and toasts. Success drops the
 * member from the activity's groupMembersList by userID and refreshes the count label and adapter.
 * It then recomputes whether the view-more and collapse buttons show, toasts, and asks
 * OpenIMInitializer to refresh the avatar for gid.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quasatro.youbo.R
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo

class GroupMemberRemoveCallback(
    private val activity: ConversationSettingsActivity,
    private val member: GroupMembersInfo,
    private val recyclerView: RecyclerView,
    private val gid: String
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e(activity.TAG, "移除成员失败: code=$code, error=$error")
        ToastUtils.showToast(activity, error ?: "移除成员失败")
    }

    override fun onSuccess(data: String) {
        FileLogger.i(activity.TAG, "移除成员成功: userID='${member.userID}', data=$data")
        // Matches by userID, so a member already missing from the list leaves index at -1 and only
        // a full refresh runs.
        val index = activity.groupMembersList.indexOfFirst { it.userID == member.userID }
        if (index != -1) {
            activity.groupMembersList.removeAt(index)
            // 更新群成员标题
            activity.findViewById<TextView>(R.id.tvGroupMemberCount)?.text =
                "${activity.groupMembersList.size} 名成员"
            (recyclerView.adapter)?.notifyItemRemoved(index)
            (recyclerView.adapter)?.notifyDataSetChanged()
        } else {
            (recyclerView.adapter)?.notifyDataSetChanged()
        }
        // 按网格列数动态计算收起上限并刷新按钮可见性（防御性保护）
        try {
            // Falls back to 6 columns when the layout is not a grid, so the collapsed view holds
            // two rows, e.g. 12 items.
            val spanCount = (recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 6
            val collapsedLimit = spanCount * 2
            val includeAdd = activity.groupInfo?.ownerUserID?.takeIf { it.isNotEmpty() && it == activity.currentUserID } != null
            // Counts members plus one extra slot, plus another when the current user is the
            // non-empty owner; e.g. 11 members as owner gives 13, above a limit of 12, so
            // view-more shows.
            val totalDisplayItems = (activity.groupMembersList.size + 1) + (if (includeAdd) 1 else 0)
            val viewMoreMembersBtn = activity.findViewById<TextView>(R.id.btnViewMoreMembers)
            val collapseMembersBtn = activity.findViewById<TextView>(R.id.btnCollapseMembers)
            (recyclerView.adapter as? GroupMemberAdapter)?.let { adapter ->
                if (adapter.isExpanded()) {
                    viewMoreMembersBtn.visibility = View.GONE
                    collapseMembersBtn.visibility = View.VISIBLE
                } else {
                    viewMoreMembersBtn.visibility = if (totalDisplayItems > collapsedLimit) View.VISIBLE else View.GONE
                    collapseMembersBtn.visibility = View.GONE
                }
            }
        } catch (_: Throwable) {}
        ToastUtils.showToast(activity, "已移除成员")
        
        // 如果当前用户是群主，更新群头像
        try {
            OpenIMInitializer.refreshGroupAvatarIfOwner(gid)
        } catch (_: Exception) {
            // 忽略更新头像错误
        }
    }
}
