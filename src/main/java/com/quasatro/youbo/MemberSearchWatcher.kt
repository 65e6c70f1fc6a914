/*
 * Re-filters the picker list on every edit of the member search box by passing its shared lists,
 * views and selection set straight to ChatActivity.applyFilter. It then shows the @all entry only
 * while the box is empty.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import io.openim.android.sdk.models.GroupMembersInfo

internal class MemberSearchWatcher(
    private val displayMembers: List<GroupMembersInfo>,
    private val allMembers: List<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val adapter: GroupMemberAdapter,
    private val layoutSelectedPreview: View,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView,
    private val singleSelect: Boolean,
    private val selectedUserIds: MutableSet<String>,
    private val onSelectAtAll: () -> Unit,
    private val containerAtAll: View,
    private val dividerAtAll: View
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val keyword = s?.toString().orEmpty()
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
        // Any non-empty text, even a single space, hides the @all entry.
        val shouldShow = s.isNullOrEmpty()
        ChatActivity.updateAtAllVisibility(onSelectAtAll, containerAtAll, dividerAtAll, shouldShow)
    }

    /**
     * Only the final text matters here, so the other two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
