package com.quasatro.youbo

import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Whether userID and the current user are mutual friends (the backend's friendshipStatus), answered
 * from mutualCache when known; a failed request answers false and is not cached.
 */
fun <V : Boolean?> validateFriendship(mutualCache: MutableMap<String, V>, userApi: UserApi, userID: String, onResult: (Boolean) -> Unit) {
    mutualCache[userID]?.let {
        onResult(it == true)
        return
    }
    userApi.getUserInfo(userID).enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
        override fun onResponse(call: Call<BaseResponse<GetUserInfoData>>, response: Response<BaseResponse<GetUserInfoData>>) {
            val body = response.body()
            if (!response.isSuccessful || body?.code != 10000) {
                onResult(false)
                return
            }
            val ok = body.data?.friendshipStatus == true
            @Suppress("UNCHECKED_CAST")
            mutualCache[userID] = ok as V
            onResult(ok)
        }

        override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) = onResult(false)
    })
}
