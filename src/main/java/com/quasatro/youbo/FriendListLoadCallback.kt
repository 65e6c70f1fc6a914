/*
 * Handles the friend-list request result for the invite picker. On success it rebuilds allFriends
 * without users in existingMemberIds or those UserPresenceManager.isAiCompanion flags, caches the
 * unfiltered list, and reapplies an empty filter. On failure it shows the error text.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.UserPresenceManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FriendListLoadCallback(
    private val progress: ProgressBar,
    private val allFriends: MutableList<Friend>,
    private val existingMemberIds: Set<String>,
    private val displayFriends: MutableList<Friend>,
    private val textEmpty: TextView,
    private val adapter: InviteFriendAdapter
) : Callback<FriendListResponse> {
    override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
        progress.visibility = View.GONE
        // A missing body, data or friends list becomes an empty list, so allFriends is cleared
        // rather than left holding stale entries.
        val friendList = response.body()?.data?.friends ?: emptyList()
        allFriends.clear()
        allFriends.addAll(friendList.filter { friend ->
            val userId = friend.friendUser.userID
            !existingMemberIds.contains(userId) && !UserPresenceManager.isAiCompanion(userId)
        })
        response.body()?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        applyFilter(displayFriends, allFriends, textEmpty, adapter, existingMemberIds, "")
    }

    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
        progress.visibility = View.GONE
        textEmpty.visibility = View.VISIBLE
        textEmpty.text = "加载好友失败：${t.message}"
    }
}
