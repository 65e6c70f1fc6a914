package com.quasatro.youbo.forward

import io.openim.android.sdk.models.Message
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds a list of messages for forward flow (process-scoped), keyed by a generated id.
 */
object ForwardMessageListHolder {

    private val store = ConcurrentHashMap<String, List<Message>>()

    fun put(messages: List<Message>): String {
        // A random UUID keeps concurrent puts from colliding.
        val id = UUID.randomUUID().toString()
        store[id] = messages
        return id
    }

    /** Get and remove message list by id. Returns null if not found or id is null or empty. */
    fun take(id: String?): List<Message>? {
        if (id.isNullOrEmpty()) return null
        // Removing makes the id single-use. Entries never taken stay for the process lifetime.
        return store.remove(id)
    }
}
