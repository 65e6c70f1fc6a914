package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 官方表情包列表响应：{ "emojis": [...], "total": ... } */
data class OfficialEmojiListData(
    @SerializedName("emojis") val emojis: List<OfficialEmoji> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
