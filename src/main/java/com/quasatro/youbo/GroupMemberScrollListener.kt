/*
 * Starts loading the next page of group members when the user scrolls the member picker down to
 * its last item. The paging state arrives as shared Ref boxes and lists, so
 * ChatActivity.showGroupMemberSelectorLoadPage reads and updates the same loading flag, offset and
 * member lists as the rest of the selector.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.openim.android.sdk.models.GroupMembersInfo
import kotlin.jvm.internal.Ref

/** 群成员列表滚动加载更多 */
internal class GroupMemberScrollListener(
    private val adapter: GroupMemberAdapter,
    private val isLoadingPage: Ref.BooleanRef,
    private val noMore: Ref.BooleanRef,
    private val activity: ChatActivity,
    private val progressLoading: ProgressBar,
    private val offset: Ref.IntRef,
    private val pageSize: Int,
    private val allMembers: MutableList<GroupMembersInfo>,
    private val includeSelf: Boolean,
    private val editSearch: EditText,
    private val displayMembers: MutableList<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val layoutSelectedPreview: View,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView,
    private val singleSelect: Boolean,
    private val selectedUserIds: MutableSet<String>
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls count; upward scrolls and the zero-delta call made on layout are
        // ignored.
        if (dy > 0) {
            // The cast throws if the list uses another layout manager.
            val lm = rv.layoutManager as LinearLayoutManager
            // With 20 items, seeing position 19 triggers a load; it fires again on each further
            // downward scroll there.
            if (lm.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                ChatActivity.showGroupMemberSelectorLoadPage(isLoadingPage, noMore, activity, progressLoading, offset, pageSize, allMembers, includeSelf, editSearch, displayMembers, textEmpty, adapter, layoutSelectedPreview, textSelectedCount, btnConfirm, singleSelect, selectedUserIds)
            }
        }
    }
}
