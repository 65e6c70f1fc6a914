/*
 * Defines the body of a note-creation request that Gson turns into JSON. Properties marked with
 * SerializedName use snake_case keys, and the others keep their own names.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Gson writes every key even when it is not set: it sends empty
 * strings, false, 0.0 and empty lists. A missing location goes out as latitude 0.0 and longitude
 * 0.0. The companion fields are sent whatever isCompanion holds.
 */
data class CreateNoteRequest(
    val title: String = "",
    val content: String = "",
    val media: List<UserNoteMediaItem> = emptyList(),
    @SerializedName("cover_url") val coverUrl: String = "",
    @SerializedName("product_link") val productLink: String = "",
    @SerializedName("product_links") val productLinks: NoteProductLinks = NoteProductLinks(),
    @SerializedName("location_address") val locationAddress: String = "",
    @SerializedName("allow_add_friend") val allowAddFriend: Boolean = false,
    @SerializedName("only_visible_to_self") val onlyVisibleToSelf: Boolean = false,
    @SerializedName("is_companion") val isCompanion: Boolean = false,
    @SerializedName("companion_type") val companionType: String = "",
    @SerializedName("companion_price") val companionPrice: Double = 0.0,
    @SerializedName("companion_price_unit") val companionPriceUnit: String = "",
    @SerializedName("companion_latitude") val companionLatitude: Double = 0.0,
    @SerializedName("companion_longitude") val companionLongitude: Double = 0.0,
    @SerializedName("companion_avail_periods") val companionAvailPeriods: List<String> = emptyList(),
)
