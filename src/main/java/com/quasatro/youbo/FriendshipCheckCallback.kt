/*
 * Retrofit callback for the friendship check before creating a group: only a successful response
 * whose data has friendship status true starts the activity's default-peer group creation flow,
 * and anything else shows a toast.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback

// 检查是否为好友回调
internal class FriendshipCheckCallback(
    private val activity: ConversationSettingsActivity,
    private val context: android.content.Context
) : Callback<BaseResponse<GetUserInfoData?>?> {
    override fun onResponse(
        call: Call<BaseResponse<GetUserInfoData?>?>,
        response: retrofit2.Response<BaseResponse<GetUserInfoData?>?>
    ) {
        if (response.isSuccessful && response.body() != null) {
            val friendshipData = response.body()!!.data
            // A null data object is treated the same as not being friends.
            if (friendshipData != null && friendshipData.friendshipStatus) {
                // 已互关，创建群聊
                activity.startCreateGroupFlowWithDefaultPeer()
            } else {
                ToastUtils.showToast(context, "你们不是互相好友，无法创建群聊")
            }
        } else {
            ToastUtils.showToast(context, "你们不是互相好友，无法创建群聊")
        }
    }
    override fun onFailure(call: Call<BaseResponse<GetUserInfoData?>?>, t: Throwable) {
        // If t.message is null, the toast text ends in the word null.
        ToastUtils.showToast(context, "校验失败：" + t.message)
    }
}
