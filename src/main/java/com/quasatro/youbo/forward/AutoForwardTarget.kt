package com.quasatro.youbo.forward

/** 自动转发目标（autoForwardToCurrentConversation 用） */
data class FT(val userID: String?, val groupID: String?)
