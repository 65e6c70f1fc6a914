/*
 * Handles the first friend-list fetch for the forward selector. It hides the spinner, replaces
 * allFriends with the server list minus AI companions, and gives the unfiltered list to the
 * friends cache. It then rebuilds the shown list with an empty query. On failure it shows the
 * error message in the empty-state text instead.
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

/**
 * 转发好友选择 - 拉取好友列表回调：过滤掉 AI 伴侣后写入 [allFriends] 并刷新展示列表；失败时展示错误文案。
 */
class FriendListInitialCallback(
    private val progress: ProgressBar,
    private val allFriends: MutableList<Friend>,
    private val displayFriends: MutableList<Friend>,
    private val textEmpty: TextView,
    private val adapter: FriendSelectorAdapter
) : Callback<FriendListResponse> {
    override fun onResponse(
        call: Call<FriendListResponse>,
        response: Response<FriendListResponse>
    ) {
        progress.visibility = View.GONE
        // A missing body or data yields an empty list, which clears allFriends and leaves the
        // empty-state view visible.
        val list = response.body()?.data?.friends ?: emptyList()
        allFriends.clear()
        allFriends.addAll(list.filter { !UserPresenceManager.isAiCompanion(it.friendUser.userID) })
        response.body()?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        applyFriendFilter(displayFriends, allFriends, textEmpty, adapter, "")
    }
    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
        progress.visibility = View.GONE
        textEmpty.visibility = View.VISIBLE
        textEmpty.text = "加载好友失败：${t.message}"
    }
}
