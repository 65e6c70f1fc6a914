package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

private class GroupSearchRequest(
    private val kw: String
) {
    suspend fun fetch(): Response<BaseResponse<Map<String, Any?>>>? {
        // Any exception thrown by the call, other than cancellation, yields null instead of propagating.
        return runCatching { RetrofitClient.api.getMyGroups("joined", kw, 1, 50) }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
    }
}
