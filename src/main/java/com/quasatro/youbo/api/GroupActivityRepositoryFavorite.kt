/*
 * Sends groupId and a favorite Boolean in one map body to favoriteGroupActivity, so the one call
 * carries both true and false values.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun favoriteCall(groupId: String, favorite: Boolean): Response<BaseResponse<Map<String, Any?>>> {
    val body = hashMapOf<String, Any?>("groupId" to groupId, "favorite" to favorite)
    return RetrofitClient.api.favoriteGroupActivity(body)
}
