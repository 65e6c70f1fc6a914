/*
 * Refreshes the friend cache from a Retrofit friend-list response, then reapplies the group member
 * filter using the text now in the search box. The filter runs through
 * ChatActivity.showGroupMemberSelectorApplyFilter with the shared lists, selection set and views
 * the selector uses, so this callback must be given those live objects.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.models.GroupMembersInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 拉取好友列表后更新好友缓存，并按当前搜索词重新过滤群成员
 */
class GroupMemberSearchCallback(
    private val editSearch: EditText,
    private val displayMembers: MutableList<GroupMembersInfo>,
    private val allMembers: List<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val adapter: GroupMemberAdapter,
    private val layoutSelectedPreview: View,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView,
    private val singleSelect: Boolean,
    private val selectedUserIds: MutableSet<String>
) : Callback<FriendListResponse> {
    
    override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
        // A missing body or data field leaves the friend cache as it was.
        response.body()?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        // A null Editable counts as an empty query.
        val q = editSearch.text?.toString() ?: ""
        ChatActivity.showGroupMemberSelectorApplyFilter(displayMembers, allMembers, textEmpty, adapter, layoutSelectedPreview, textSelectedCount, btnConfirm, singleSelect, selectedUserIds, q)
    }
    
    /**
     * A network failure leaves both the cache and the shown member list unchanged.
     */
    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
        // 静默失败
    }
}
