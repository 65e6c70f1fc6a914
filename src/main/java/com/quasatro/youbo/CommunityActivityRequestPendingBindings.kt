package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal fun CommunityActivity.requestPendingBindings(): Response<BaseResponse<Map<String, Any>>>? =
    try {
        // Blocking call; any thrown error, network or otherwise, yields null.
        api.pendingBindings(communityId).execute()
    } catch (_: Throwable) {
        null
    }
