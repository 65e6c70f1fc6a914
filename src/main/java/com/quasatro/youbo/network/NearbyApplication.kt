/*
 * Holds one nearby application between two users; only id is required, and gender defaults to 0
 * rather than null.
 */
package com.quasatro.youbo.network

data class NearbyApplication(
    /** 申请记录主键 */
    val id: Long,
    val fromUserId: Long? = null,
    val toUserId: Long? = null,
    val name: String? = null,
    val faceUrl: String? = null,
    val gender: Int? = 0,
    val remark: String? = null,
    val status: Int? = null,
    val statusText: String? = null,
    val createdAt: String? = null,
)
