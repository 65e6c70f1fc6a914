package com.quasatro.youbo.forward

/** Target of a forward: a selected conversation or a friend. */
data class ForwardTarget(
    val userID: String?,
    val groupID: String?,
    val conversationID: String,
    val isFromConversation: Boolean,
    val displayName: String
)
