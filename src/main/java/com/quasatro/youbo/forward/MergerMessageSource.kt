package com.quasatro.youbo.forward

import io.openim.android.sdk.models.Message
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache of source messages for merged forward, keyed by the merger message's client msg id.
 */
object MergerMessageSource {

    private val store = ConcurrentHashMap<String, List<Message>>()

    fun cache(mergerClientMsgID: String, messages: List<Message>) {
        // Caching again under the same id replaces the earlier list.
        store[mergerClientMsgID] = messages
    }

    fun get(mergerClientMsgID: String?): List<Message>? {
        // A null or empty id returns null without a lookup, since ConcurrentHashMap rejects null
        // keys.
        return if (mergerClientMsgID.isNullOrEmpty()) null else store[mergerClientMsgID]
    }

    fun remove(mergerClientMsgID: String?) {
        if (!mergerClientMsgID.isNullOrEmpty()) store.remove(mergerClientMsgID)
    }
}
