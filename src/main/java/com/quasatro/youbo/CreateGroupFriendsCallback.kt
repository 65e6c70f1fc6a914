/*
 * Handles the friend-list reply for group creation. It passes the returned friends to FriendUtils'
 * cache and drops AI companions. It replaces the shared allFriends list only when the resulting
 * user IDs differ from those already held. On a change, it calls applyFilter with the current
 * search text, the display list, the empty label and the adapter. A failed request changes
 * nothing.
 */
package com.quasatro.youbo

import android.widget.EditText
import android.widget.TextView
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.UserPresenceManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 创建群聊好友列表回调 */
class CreateGroupFriendsCallback(
    private val allFriends: MutableList<Friend>,
    private val editSearch: EditText,
    private val displayFriends: List<Friend>,
    private val textEmpty: TextView,
    private val adapter: CreateGroupPeerAdapter
) : Callback<FriendListResponse> {
    override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
        val body = response.body()
        // A null body or data yields an empty list, so a reply without data clears a non-empty
        // allFriends below even though the cache is left alone.
        val friends = body?.data?.friends ?: emptyList()
        body?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        val oldUserIds = allFriends.map { it.friendUser.userID }
        val filtered = friends.filter {
            !UserPresenceManager.isAiCompanion(it.friendUser.userID)
        }
        val newUserIds = filtered.map { it.friendUser.userID }
        // 好友列表有变化时才刷新
        if (oldUserIds != newUserIds) {
            allFriends.clear()
            allFriends.addAll(filtered)
            applyFilter(displayFriends, allFriends, textEmpty, adapter, editSearch.text?.toString() ?: "")
        }
    }
    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) { }
}
