package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CustomEmojiListData
import retrofit2.Response

/**
 * Returns the raw Response, so callers must check status and body.
 */
private suspend fun fetchCustomEmojiList(): Response<BaseResponse<CustomEmojiListData>> {
    return RetrofitClient.api.getCustomEmojiList()
}
