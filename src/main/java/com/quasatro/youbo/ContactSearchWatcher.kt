/*
 * Rebuilds the shared displayFriends list from friends on each text change, then shows the empty
 * label and refreshes the adapter; only afterTextChanged does any work.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.quasatro.youbo.model.FriendUser

/** 按关键字过滤联系人 */
internal class ContactSearchWatcher(
    private val displayFriends: MutableList<FriendUser>,
    private val friends: List<FriendUser>,
    private val textEmpty: TextView,
    private val adapter: ContactPickerAdapter
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null editable yields an empty query; trimming and lowercasing let " Ann " match "ann".
        val query = s?.toString()?.trim()?.lowercase() ?: ""
        displayFriends.clear()
        // An empty query keeps every friend; otherwise nickname, remark name or user ID must
        // contain it.
        val filtered = if (query.isEmpty()) friends else friends.filter {
            it.nickname.lowercase().contains(query) ||
                it.remarkName.lowercase().contains(query) ||
                it.userID.lowercase().contains(query)
        }
        displayFriends.addAll(filtered)
        textEmpty.visibility = if (displayFriends.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }
}
