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
    /**
     * Filtering needs only the final text, so these two callbacks are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null Editable is filtered as an empty query.
        applyFriendFilter(displayFriends, allFriends, textEmpty, adapter, s?.toString() ?: "")
    }
}
