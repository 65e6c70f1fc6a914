/*
 * Holds one page of user note items with paging counts, and three fields read snake_case JSON keys
 * through Gson annotations.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * By default this is an empty first page of size twenty.
 */
data class UserNoteListData(
    val list: List<UserNoteListItem> = emptyList(),
    val total: Long = 0,
    val page: Int = 1,
    @SerializedName("page_size")
    val pageSize: Int = 20,
    @SerializedName("companion_types_available")
    val companionTypesAvailable: List<String> = emptyList(),
    @SerializedName("booking_dk_beans")
    val bookingDkBeans: Long = 8800,
)
