/*
 * Handles the Retrofit friend-list call. On a response it hides the progress bar, replaces
 * allFriends with the returned friends, refreshes the FriendUtils cache and then runs applyFilter
 * with an empty query so the full list is shown. On failure it hides the progress bar and shows
 * the error message in the empty-state text.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FriendUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 好友列表加载回调
 */
class FriendListCallback(
    private val progress: ProgressBar,
    private val allFriends: MutableList<Friend>,
    private val displayFriends: List<Friend>,
    private val textEmpty: TextView,
    private val adapter: FriendListAdapter
) : Callback<FriendListResponse> {
    
    override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
        progress.visibility = View.GONE
        val resp = response.body()
        // A missing body or data gives an empty list, so allFriends is cleared rather than keeping
        // the old entries.
        val list = resp?.data?.friends ?: emptyList()
        allFriends.clear()
        allFriends.addAll(list)
        
        // 更新工具类中的好友缓存
        resp?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        
        // 初始应用筛选（默认无关键词）
        applyFilter(displayFriends, allFriends, textEmpty, adapter, "")
    }
    
    /**
     * allFriends and displayFriends are left unchanged on failure.
     */
    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
        progress.visibility = View.GONE
        textEmpty.visibility = View.VISIBLE
        textEmpty.text = "加载好友失败：${t.message}"
    }
}
