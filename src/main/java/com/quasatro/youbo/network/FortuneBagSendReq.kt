package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Request body for sending a fortune bag.
 *
 * Field names are snake_case.
 */
data class FortuneBagSendReq(
    @SerializedName("bag_type") val bagType: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("packet_count") val packetCount: Int = 1,
    @SerializedName("blessing") val blessing: String = "",
    @SerializedName("conversation_id") val conversationId: String = "",
    @SerializedName("conversation_type") val conversationType: String = "",
    @SerializedName("group_id") val groupId: String = "",
    @SerializedName("client_msg_id") val clientMsgId: String = "",
    @SerializedName("group_member_count") val groupMemberCount: Int = 0,
    @SerializedName("assignee_account") val assigneeAccount: String = ""
)
