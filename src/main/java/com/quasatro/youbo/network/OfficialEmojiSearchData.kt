/*
 * Holds the emoji list read from the JSON key "emojis", empty by default.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class OfficialEmojiSearchData(
    @SerializedName("emojis")
    val emojis: List<OfficialEmoji> = emptyList()
)
