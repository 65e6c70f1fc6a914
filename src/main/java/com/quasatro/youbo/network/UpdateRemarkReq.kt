/*
 * Request body that pairs a friend's account with the new remark name.
 */
package com.quasatro.youbo.network

data class UpdateRemarkReq(
    val friendAccount: String,   // 对方的用户ID
    val remarkName: String       // 新的备注名
)
