/*
 * Handles the friend-list reply inside the owner-transfer picker. It passes the returned friends
 * to FriendUtils' cache and then calls refillDisplay with the current search text and the shared
 * selection state. The refill runs even when the body is missing, so the list is redrawn from
 * allMembers either way.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.models.GroupMembersInfo
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 转让群主好友列表回调
 */
class TransferOwnerFriendCallback(
    private val editSearch: EditText,
    private val displayMembers: List<GroupMembersInfo>,
    private val allMembers: List<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val adapter: BSAdapter,
    private val layoutSelectedPreview: View,
    private val selectedUserId: Ref.ObjectRef<String?>,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView
) : Callback<FriendListResponse> {
    override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
        val body = response.body()
        // A missing body or missing data leaves the cache as it was.
        body?.data?.friends?.let { FriendUtils.updateFriendsCache(it) }
        // This comes after the cache update, so rows rebound here look up remark names only after
        // the new friends have been passed to the cache.
        refillDisplay(
            displayMembers, allMembers, textEmpty, adapter,
            layoutSelectedPreview, selectedUserId, textSelectedCount, btnConfirm,
            editSearch.text?.toString() ?: ""
        )
    }
    /**
     * A failed request leaves both the cache and the displayed members untouched.
     */
    override fun onFailure(call: Call<FriendListResponse>, t: Throwable) { }
}
