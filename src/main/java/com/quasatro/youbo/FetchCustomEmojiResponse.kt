package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CustomEmojiListData
import retrofit2.Response

/**
 * Returns the whole Retrofit Response, so callers check HTTP status and body themselves.
 */
private suspend fun fetchCustomEmojiResponse(): Response<BaseResponse<CustomEmojiListData>> {
    return RetrofitClient.api.getCustomEmojiList()
}
