/*
 * Wraps the emojis array of a JSON response as a list of CustomEmoji.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CustomEmojiListData(
    @SerializedName("emojis") val emojis: List<CustomEmoji>,
)
