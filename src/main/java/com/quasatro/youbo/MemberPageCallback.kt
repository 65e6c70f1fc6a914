/*
 * Handles the result of loading a group's members for the chat page's picker. The loading flags
 * are Ref.BooleanRef cells shared with the caller, so changes made here are seen by the code that
 * started the load. On success the whole result replaces allMembers, and the current user is
 * dropped unless includeSelf is set. ChatActivity.applyFilter then redraws the list against
 * whatever is typed in the search box.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo

import kotlin.jvm.internal.Ref

internal class MemberPageCallback(
    private val isLoadingPage: Ref.BooleanRef,
    private val progressLoading: ProgressBar,
    private val activity: ChatActivity,
    private val noMore: Ref.BooleanRef,
    private val allMembers: MutableList<GroupMembersInfo>,
    private val includeSelf: Boolean,
    private val editSearch: EditText,
    private val displayMembers: List<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val adapter: GroupMemberAdapter,
    private val layoutSelectedPreview: View,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView,
    private val singleSelect: Boolean,
    private val selectedUserIds: MutableSet<String>
) : OnBase<List<GroupMembersInfo>> {
    override fun onError(code: Int, error: String?) {
        // On error only the loading flag is cleared; noMore keeps its value, so another load can
        // still start.
        isLoadingPage.element = false
        progressLoading.visibility = View.GONE
        ToastUtils.showToast(activity, "加载成员失败: $error", 0)
    }

    override fun onSuccess(data: List<GroupMembersInfo>) {
        isLoadingPage.element = false
        progressLoading.visibility = View.GONE
        // A single successful load counts as the complete list, so noMore is set at once.
        noMore.element = true
        // Clearing first makes a repeated load replace the list rather than append to it, so no
        // rows are duplicated.
        allMembers.clear()
        val currentUserId = UserManager.getCurrentUser(activity)?.account.orEmpty()
        // When no account is known nothing is removed, because comparing against an empty ID would
        // drop any members whose userID is missing.
        val filtered = if (!includeSelf && currentUserId.isNotEmpty()) {
            data.filter { it.userID.orEmpty() != currentUserId }
        } else {
            data
        }
        allMembers.addAll(filtered)
        // Reapplies the current search text, so results that arrive after the user has typed still
        // respect it.
        val keyword = editSearch.text?.toString().orEmpty()
        ChatActivity.applyFilter(
            displayMembers,
            allMembers,
            textEmpty,
            adapter,
            layoutSelectedPreview,
            textSelectedCount,
            btnConfirm,
            singleSelect,
            selectedUserIds,
            keyword
        )
    }
}
