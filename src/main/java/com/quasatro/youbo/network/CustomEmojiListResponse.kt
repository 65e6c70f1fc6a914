/*
 * Models a JSON reply carrying custom emoji data; Gson fills each property from the key in its
 * @SerializedName.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CustomEmojiListResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val data: CustomEmojiListData,
    @SerializedName("count") val count: Int,
    @SerializedName("dateTime") val dateTime: String
)
