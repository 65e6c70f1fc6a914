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
 * 转发好友选择 - 静默刷新好友列表回调：始终更新好友缓存，仅在与已加载的 [allFriends] 不一致时刷新展示。
 */
class FriendListRefreshCallback(
    private val allFriends: MutableList<Friend>,
    private val editSearch: EditText,
    private val displayFriends: MutableList<Friend>,
    private val textEmpty: TextView,
    private val adapter: FriendSelectorAdapter
) : Callback<FriendListResponse> {
    override fun onResponse(
        call: Call<FriendListResponse>,
        response: Response<FriendListResponse>
    ) {
        // A missing body or data counts as an empty list.
        val list = response.body()?.data?.friends ?: emptyList()
        // The cache gets the unfiltered list, AI companions included; only allFriends drops them.
        FriendUtils.updateFriendsCache(list)
        // Compares ordered userID lists, so a reorder alone also rebuilds; equal lists leave the
        // display untouched.
        if ((allFriends.map { it.friendUser.userID }) != list
                .filter { !UserPresenceManager.isAiCompanion(it.friendUser.userID) }
                .map { it.friendUser.userID }
        ) {
            allFriends.clear()
            allFriends.addAll(list.filter { !UserPresenceManager.isAiCompanion(it.friendUser.userID) })
            // Reapplies the current search text so a refresh keeps what the user typed.
            applyFriendFilter(displayFriends, allFriends, textEmpty, adapter,
                editSearch.text?.toString() ?: "")
        }
    }
    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) { /* 列表刷新失败不影响已展示数据 */ }
}
