/*
 * Reads and writes the ex string on an OpenIM Message, using the normal property first and falling
 * back to reflection on a declared field named "ex" when that property throws or gives nothing
 * usable. read treats blank text and the literal "null" as absent. read and write swallow every
 * exception, so callers get null or a silent no-op rather than an error. mergeJsonKey builds the
 * JSON text to store.
 */
package com.quasatro.youbo.gift

import io.openim.android.sdk.models.Message
import org.json.JSONObject

/**
 * 本地消息 ex 读写工具：
 * 先通过 SDK 访问器读写 ex，失败或为空时用反射直接访问 message.ex 字段。
 */
object MessageLocalExHelper {

    fun read(message: Message?): String? {
        if (message == null) return null
        try {
            val prop = message.ex
            when (prop) {
                is String -> if (prop.isNotBlank()) return prop
                null -> {}
                else -> prop.toString().takeIf { it.isNotBlank() && it != "null" }?.let { return it }
            }
        } catch (_: Exception) {
        }

        // Reached when the property threw or was null or blank. getDeclaredField looks only at the
        // runtime class itself, so a field declared in a superclass makes this return null.
        return try {
            val f = message.javaClass.getDeclaredField("ex").apply { isAccessible = true }
            when (val v = f.get(message)) {
                is String -> v.takeIf { it.isNotBlank() }
                null -> null
                else -> v.toString().takeIf { it.isNotBlank() && it != "null" }
            }
        } catch (_: Exception) {
            null
        }
    }

    fun write(message: Message?, value: String) {
        if (message == null) return
        try {
            message.ex = value
            // The reflective path below runs only when this setter throws.
            return
        } catch (_: Exception) {
        }
        try {
            val f = message.javaClass.getDeclaredField("ex").apply { isAccessible = true }
            f.set(message, value)
        } catch (_: Exception) {
        }
    }

    /**
     * 合并 JSON 字符串：
     * - 若 existing 为 JSON 对象字符串，则在原对象上新增/覆盖 key。
     * - 若 existing 为空或非法 JSON，则创建新对象并写入 key。
     */
    fun mergeJsonKey(existing: String?, key: String, value: String): String {
        // For example, existing {"a":"1"} with key b and value 2 gives an object holding both a
        // and b. Existing "[1]" or "abc" makes JSONObject throw, so the result holds only b.
        val obj = try {
            if (existing.isNullOrBlank()) JSONObject() else JSONObject(existing)
        } catch (_: Exception) {
            JSONObject()
        }
        obj.put(key, value)
        return obj.toString()
    }
}
