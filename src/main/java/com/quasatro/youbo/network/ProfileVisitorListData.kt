/*
 * Gson-mapped page of visitor entries, read from either the visitors or list key, with total, page
 * (default 1) and page size (default 30).
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class ProfileVisitorListData(
    @SerializedName(value = "visitors", alternate = ["list"]) val visitors: List<ProfileVisitorItem> = emptyList(),
    val total: Long = 0L,
    val page: Int = 1,
    @SerializedName("pageSize") val pageSize: Int = 30
)
