/*
 * Mirrors BaseResponse's fields, but data is a non-null FriendListData and no field has a default.
 */
package com.quasatro.youbo.model

data class FriendListResponse(
    val code: Int,
    val msg: String,
    val data: FriendListData,
    val count: Int,
    val dateTime: String
)
