/*
 * Holds the server's detail view of one fortune bag as a Gson-mapped value: totals and remainders
 * in both cents and text, claim and refund tallies, sender and conversation ids, flags for the
 * viewing user and the list of claimed entries.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FortuneBagDetailData(
    @SerializedName("bagNo") val bagNo: String = "",
    @SerializedName("bagType") val bagType: String = "",
    @SerializedName("totalAmountCents") val totalAmountCents: Long = 0,
    @SerializedName("totalAmount") val totalAmount: String = "",
    @SerializedName("packetCount") val packetCount: Int = 0,
    @SerializedName("remainCount") val remainCount: Int = 0,
    @SerializedName("remainAmountCents") val remainAmountCents: Long = 0,
    @SerializedName("remainAmount") val remainAmount: String = "",
    @SerializedName("claimedCount") val claimedCount: Int = 0,
    @SerializedName("claimedAmount") val claimedAmount: String = "",
    @SerializedName("refundedCount") val refundedCount: Int = 0,
    @SerializedName("refundedAmount") val refundedAmount: String = "",
    @SerializedName("refundedAt") val refundedAt: String = "",
    @SerializedName("blessing") val blessing: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("senderAccount") val senderAccount: String = "",
    @SerializedName("senderName") val senderName: String = "",
    @SerializedName("senderFaceURL") val senderFaceUrl: String = "",
    @SerializedName("conversationId") val conversationId: String = "",
    @SerializedName("conversationType") val conversationType: String = "",
    @SerializedName("groupId") val groupId: String = "",
    @SerializedName("expireAt") val expireAt: String = "",
    @SerializedName("finishedAt") val finishedAt: String = "",
    @SerializedName("hasClaimed") val hasClaimed: Boolean = false,
    @SerializedName("isSender") val isSender: Boolean = false,
    @SerializedName("canClaim") val canClaim: Boolean = false,
    @SerializedName("canThanks") val canThanks: Boolean = false,
    @SerializedName("myThanksMessage") val myThanksMessage: String = "",
    @SerializedName("myAmount") val myAmount: String = "",
    @SerializedName("myAmountCents") val myAmountCents: Long = 0,
    @SerializedName("claimedList") val claimedList: List<FortuneBagClaimedItem> = emptyList(),
    @SerializedName("assigneeAccount") val assigneeAccount: String = "",
    @SerializedName("assigneeName") val assigneeName: String = ""
)
