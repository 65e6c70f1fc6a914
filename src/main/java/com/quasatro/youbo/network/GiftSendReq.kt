package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * 送礼请求参数
 */
data class GiftSendReq(
    @SerializedName("gift_id") val giftId: Long,
    @SerializedName("recv_account") val recvAccount: String,
    @SerializedName("client_msg_id") val clientMsgId: String = "",
    @SerializedName("conversation_id") val conversationId: String = "",
    @SerializedName("group_id") val groupId: String = "",
    @SerializedName("auto_claim") val autoClaim: Boolean = false,
    @SerializedName("scene") val scene: String = ""
)
