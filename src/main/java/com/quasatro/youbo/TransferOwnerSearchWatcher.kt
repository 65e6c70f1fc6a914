/*
 * Re-filters the owner-transfer member list while the search box is edited. Only afterTextChanged
 * acts: it passes the final text to refillDisplay together with the shared lists, the empty label,
 * the adapter and the selection state, so each edit triggers a full refill.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import io.openim.android.sdk.models.GroupMembersInfo
import kotlin.jvm.internal.Ref

/**
 * 转让群主搜索监听
 */
class TransferOwnerSearchWatcher(
    private val displayMembers: List<GroupMembersInfo>,
    private val allMembers: List<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val adapter: BSAdapter,
    private val layoutSelectedPreview: View,
    private val selectedUserId: Ref.ObjectRef<String?>,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    /**
     * A null Editable is treated as an empty query.
     */
    override fun afterTextChanged(s: Editable?) {
        refillDisplay(
            displayMembers, allMembers, textEmpty, adapter,
            layoutSelectedPreview, selectedUserId, textSelectedCount, btnConfirm,
            s?.toString() ?: ""
        )
    }
}
