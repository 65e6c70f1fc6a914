/*
 * Re-runs the friend filter on each edit of a text field by passing the new text, both friend
 * lists, the empty-state view and the adapter to applyFilter.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.quasatro.youbo.model.Friend

/**
 * 好友筛选 TextWatcher
 */
class FriendFilterWatcher(
    private val displayFriends: List<Friend>,
    private val allFriends: List<Friend>,
    private val textEmpty: TextView,
    private val adapter: FriendListAdapter
) : TextWatcher {
    
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    
    /**
     * Only this hook acts, so the filter runs once per edit on the full text, and a null Editable
     * is treated as an empty query.
     */
    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString() ?: ""
        applyFilter(displayFriends, allFriends, textEmpty, adapter, query)
    }
}
