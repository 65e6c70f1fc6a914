/*
 * Filters the forward selector's friend list as the search box changes. Only the after-edit hook
 * acts: it passes the current text to applyFriendFilter, which rebuilds displayFriends in place
 * from allFriends and toggles the empty-state view.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.quasatro.youbo.model.Friend

/**
 * 转发好友选择 - 搜索框文字监听：文字变化时同步过滤展示列表与空态文案。
 */
class FriendSearchTextWatcher(
    private val displayFriends: MutableList<Friend>,
    private val allFriends: List<Friend>,
    private val textEmpty: TextView,
    private val adapter: FriendSelectorAdapter
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        applyFriendFilter(displayFriends, allFriends, textEmpty, adapter, s?.toString() ?: "")
    }
}

/** 转发好友选择：按备注、昵称或 ID 过滤展示列表，无结果时显示空态。 */
fun applyFriendFilter(
    displayFriends: MutableList<Friend>,
    allFriends: List<Friend>,
    textEmpty: TextView,
    adapter: FriendSelectorAdapter,
    query: String
) {
    // Matching is a case-insensitive substring test on trimmed input, so a blank query keeps every
    // friend; for example "ab " matches userID "xAbc".
    val q = query.trim().lowercase()
    val shown = allFriends.filter { f ->
        val u = f.friendUser
        q.isEmpty() || u.userID.lowercase().contains(q) || u.nickname.orEmpty().lowercase().contains(q) ||
            u.remarkName.orEmpty().lowercase().contains(q)
    }
    displayFriends.clear()
    displayFriends.addAll(shown)
    textEmpty.visibility = if (shown.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    // The whole list is redrawn because displayFriends is replaced wholesale rather than edited
    // item by item.
    adapter.notifyDataSetChanged()
}
