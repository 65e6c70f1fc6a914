/*
 * One friend wall order, priced in cents, with nullable target, time and remark fields.
 */
package com.quasatro.youbo.api

data class FriendWallOrderItem(
    val orderNo: String,
    val orderType: String,
    val priceCents: Long,
    val targetAccount: String?,
    val targetName: String?,
    val targetFaceUrl: String?,
    val createdAt: String?,
    val remark: String?,
)
