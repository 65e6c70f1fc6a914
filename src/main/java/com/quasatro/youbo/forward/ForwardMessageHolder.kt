package com.quasatro.youbo.forward

import io.openim.android.sdk.models.Message
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds a single message for forward flow (process-scoped), keyed by a generated id.
 */
object ForwardMessageHolder {

    private val store = ConcurrentHashMap<String, Message>()

    /** Store message and return a unique id for it. */
    fun put(message: Message): String {
        // A random UUID keeps concurrent puts from overwriting each other.
        val id = UUID.randomUUID().toString()
        store[id] = message
        return id
    }

    /** Get and remove message by id. Returns null if not found or id is null or empty. */
    fun take(id: String?): Message? {
        if (id.isNullOrEmpty()) return null
        // Removing makes the id single-use, so a second take returns null. Entries never taken
        // stay until the process ends.
        return store.remove(id)
    }
}
