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
 * 静默刷新好友列表回调：始终更新好友缓存，仅在与已加载的 [allFriends] 不一致时刷新展示。
 * Two lists use it: the forward friend selector (first constructor) and the group invite list
 * (second constructor, which also leaves out [existingMemberIds]). Failures are ignored.
 */
class FriendListRefreshCallback private constructor(
    private val allFriends: MutableList<Friend>,
    private val editSearch: EditText,
    private val existingMemberIds: Set<String>?,
    private val refilter: (String) -> Unit
) : Callback<FriendListResponse> {

    /** 转发好友选择 */
    constructor(
        allFriends: MutableList<Friend>,
        editSearch: EditText,
        displayFriends: MutableList<Friend>,
        textEmpty: TextView,
        adapter: FriendSelectorAdapter
    ) : this(allFriends, editSearch, null, { query ->
        applyFriendFilter(displayFriends, allFriends, textEmpty, adapter, query)
    })

    /** 邀请入群好友列表 */
    internal constructor(
        allFriends: MutableList<Friend>,
        editSearch: EditText,
        existingMemberIds: Set<String>,
        displayFriends: MutableList<Friend>,
        textEmpty: TextView,
        adapter: InviteFriendAdapter
    ) : this(allFriends, editSearch, existingMemberIds, { query ->
        applyFilter(displayFriends, allFriends, textEmpty, adapter, existingMemberIds, query)
    })

    override fun onResponse(
        call: Call<FriendListResponse>,
        response: Response<FriendListResponse>
    ) {
        // A missing body or data counts as an empty list but leaves the friends cache in place.
        // The cache gets the unfiltered list, AI companions included.
        val list = response.body()?.data?.friends ?: emptyList()
        response.body()?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        val kept = list.filter { friend ->
            val userId = friend.friendUser.userID
            existingMemberIds?.contains(userId) != true && !UserPresenceManager.isAiCompanion(userId)
        }
        // The forward selector compares with the kept list; the invite list compares with the
        // unfiltered server order, so any excluded friend or a reorder forces a rebuild there.
        val compared = if (existingMemberIds == null) kept else list
        if (allFriends.map { it.friendUser.userID } != compared.map { it.friendUser.userID }) {
            allFriends.clear()
            allFriends.addAll(kept)
            // Reapplies the current search text so a refresh keeps what the user typed.
            refilter(editSearch.text?.toString().orEmpty())
        }
    }

    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) { /* 列表刷新失败不影响已展示数据 */ }
}
