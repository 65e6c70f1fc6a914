package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * 礼物转赠订单
 */
data class GiftOrderData(
    @SerializedName("orderNo")
    val orderNo: String = "",
    @SerializedName("giftId")
    val giftId: Long = 0L,
    @SerializedName("giftName")
    val giftName: String = "",
    @SerializedName("price")
    val price: Long = 0L,
    @SerializedName("coverUrl")
    val coverUrl: String = "",
    @SerializedName("materialUrl")
    val materialUrl: String = "",
    @SerializedName("senderAccount")
    val senderAccount: String = "",
    @SerializedName("recvAccount")
    val recvAccount: String = "",
    @SerializedName("senderName")
    val senderName: String = "",
    @SerializedName("recvName")
    val recvName: String = "",
    @SerializedName("senderFaceUrl")
    val senderFaceUrl: String = "",
    @SerializedName("recvFaceUrl")
    val recvFaceUrl: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("statusText")
    val statusText: String = "",
    @SerializedName("expireAt")
    val expireAt: Long = 0L,
    @SerializedName("claimedAt")
    val claimedAt: Long? = null,
    @SerializedName("returnedAt")
    val returnedAt: Long? = null,
    @SerializedName("expiredAt")
    val expiredAt: Long? = null,
    @SerializedName("revokedAt")
    val revokedAt: Long? = null,
    @SerializedName(value = "thanksMessage", alternate = ["thanks_message"])
    val thanksMessage: String = "",
    @SerializedName("clientMsgId")
    val clientMsgId: String = "",
    @SerializedName("conversationId")
    val conversationId: String = "",
    @SerializedName("groupId")
    val groupId: String = "",
    @SerializedName("conversationType")
    val conversationType: String = "",
    @SerializedName("createdAt")
    val createdAt: Long = 0L
)
