/*
 * One page of followed users: the rows, an overall total as a Long, and the page number and size.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FollowListPageData(
    val list: List<FollowListUserRow>? = null,
    val total: Long? = null,
    val page: Int? = null,
    @SerializedName("pageSize") val pageSize: Int? = null,
)
