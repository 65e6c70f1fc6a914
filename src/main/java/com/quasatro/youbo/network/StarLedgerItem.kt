/*
 * One ledger entry read by Gson, with snake_case JSON keys mapped onto properties; numbers default
 * to zero and text to null when keys are absent.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarLedgerItem(
    val id: Long = 0L,
    @SerializedName("entry_no")
    val entryNo: String? = null,
    val direction: Int = 0,
    @SerializedName("direction_text")
    val directionText: String? = null,
    val amount: Long = 0L,
    @SerializedName("balance_after")
    val balanceAfter: Long = 0L,
    @SerializedName("biz_type_text")
    val bizTypeText: String? = null,
    val remark: String? = null,
    @SerializedName("peer_account")
    val peerAccount: String? = null,
    @SerializedName("peer_nickname")
    val peerNickname: String? = null,
    @SerializedName("peer_face_url")
    val peerFaceURL: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
)
