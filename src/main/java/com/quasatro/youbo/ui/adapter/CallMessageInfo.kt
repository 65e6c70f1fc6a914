/*
 * Immutable holder for a call message's description, type, event and room.
 */
package com.quasatro.youbo.ui.adapter

data class CallMessageInfo(
    val description: String,
    val callType: String,
    val callEvent: String,
    val roomId: String = ""
)
