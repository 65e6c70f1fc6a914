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

/**
 * Quiet background refresh of the invite list. Unlike the load callback, it keeps the current
 * search text and ignores failures.
 */
internal class FriendListRefreshCallback(
    private val allFriends: MutableList<Friend>,
    private val editSearch: EditText,
    private val existingMemberIds: Set<String>,
    private val displayFriends: MutableList<Friend>,
    private val textEmpty: TextView,
    private val adapter: InviteFriendAdapter
) : Callback<FriendListResponse> {
    override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
        // A null body or missing data counts as an empty list, and that empty list still
        // overwrites the friends cache.
        val friendList = response.body()?.data?.friends ?: emptyList()
        FriendUtils.updateFriendsCache(friendList)

        // 好友 ID 列表有变化时才刷新
        val existingIds = allFriends.map { it.friendUser.userID }
        val newIds = friendList.map { it.friendUser.userID }
        // This compares the unfiltered server order with allFriends, which already excludes
        // members and AI companions. Any excluded friend, or any change in order, makes the lists
        // differ and forces a rebuild.
        if (existingIds != newIds) {
            allFriends.clear()
            allFriends.addAll(friendList.filter { friend ->
                val userId = friend.friendUser.userID
                !existingMemberIds.contains(userId) && !UserPresenceManager.isAiCompanion(userId)
            })
            applyInviteFilter(
                displayFriends,
                allFriends,
                textEmpty,
                adapter,
                existingMemberIds,
                editSearch.text?.toString().orEmpty()
            )
        }
    }

    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {}
}
