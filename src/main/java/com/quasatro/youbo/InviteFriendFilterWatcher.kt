/*
 * Connects a search field to friend filtering: attached as a TextWatcher, it reruns applyFilter
 * after each edit with the held lists, empty-state view, adapter, existing member IDs and current
 * text.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.quasatro.youbo.model.Friend

class InviteFriendFilterWatcher(
    private val displayFriends: List<Friend>,
    private val allFriends: List<Friend>,
    private val textEmpty: TextView,
    private val adapter: InviteFriendAdapter,
    private val existingMemberIds: Set<String>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes an empty query string, so applyFilter always receives a non-null
        // query.
        applyFilter(displayFriends, allFriends, textEmpty, adapter, existingMemberIds, s?.toString().orEmpty())
    }
}
