/*
 * Converts between IM SDK ConversationInfo objects and rows of the conversations table, copying
 * each shared field one to one. fromConversationList skips entries with a null or empty ID before
 * mapping, because conversationID is the non-null primary key. updateTime has no counterpart in
 * ConversationInfo. It is set to the current time when an entity is built without it, and it is
 * dropped on the way back.
 */
package com.quasatro.youbo.db

import io.openim.android.sdk.models.ConversationInfo

/** One row of the cached conversation list (table conversations), a copy of an IM ConversationInfo. */
data class ConversationEntity(
    val conversationID: String,
    val conversationType: Int,
    val userID: String?,
    val groupID: String?,
    val showName: String?,
    val faceURL: String?,
    val latestMsg: String?,
    val latestMsgSendTime: Long,
    val unreadCount: Int,
    val draftText: String?,
    val isPinned: Boolean,
    val recvMsgOpt: Int,
    val groupAtType: Int,
    val isPrivateChat: Boolean = false,
    val burnDuration: Int = 0,
    val ex: String?,
    val updateTime: Long = System.currentTimeMillis()
) {
    /**
     * Fills a new ConversationInfo from this row; any fields it has beyond these keep whatever its
     * no-argument constructor sets.
     */
    fun toConversationInfo(): ConversationInfo = ConversationInfo().also {
        it.conversationID = conversationID
        it.conversationType = conversationType
        it.userID = userID
        it.groupID = groupID
        it.showName = showName
        it.faceURL = faceURL
        it.latestMsg = latestMsg
        it.latestMsgSendTime = latestMsgSendTime
        it.unreadCount = unreadCount
        it.draftText = draftText
        it.isPinned = isPinned
        it.recvMsgOpt = recvMsgOpt
        it.groupAtType = groupAtType
        it.isPrivateChat = isPrivateChat
        it.burnDuration = burnDuration
        it.ex = ex
    }

    companion object {
        /**
         * conversationID is non-null here, so passing a ConversationInfo with a null ID directly
         * fails at construction. fromConversationList filters such entries out first; for example,
         * a list of three with one null ID yields two entities.
         */
        fun fromConversationInfo(info: ConversationInfo): ConversationEntity = ConversationEntity(
            conversationID = info.conversationID,
            conversationType = info.conversationType,
            userID = info.userID,
            groupID = info.groupID,
            showName = info.showName,
            faceURL = info.faceURL,
            latestMsg = info.latestMsg,
            latestMsgSendTime = info.latestMsgSendTime,
            unreadCount = info.unreadCount,
            draftText = info.draftText,
            isPinned = info.isPinned,
            recvMsgOpt = info.recvMsgOpt,
            groupAtType = info.groupAtType,
            isPrivateChat = info.isPrivateChat,
            burnDuration = info.burnDuration,
            ex = info.ex
        )

        /** Conversations without an ID are left out. */
        fun fromConversationList(list: List<ConversationInfo>): List<ConversationEntity> =
            list.filter { !it.conversationID.isNullOrEmpty() }.map { fromConversationInfo(it) }
    }
}
