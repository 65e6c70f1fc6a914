/*
 * Returns the integer UserId or userId claim from a JWT payload as a string, or null when the
 * token is malformed or the claim is absent.
 */
package com.quasatro.youbo.utils

import android.util.Base64
import org.json.JSONObject

/**
 * 从 JWT 的 payload 中解析用户 Id。
 */
object JwtPeerId {
    fun fromToken(token: String): String? {
        val parts = token.trim().split('.')
        if (parts.size < 2) return null
        val payload = parts[1]
        // Restores base64 padding; for example, a payload of length 10 gets (4 - 2) % 4 = 2 "="
        // characters, and length 12 gets none.
        val padded = payload + "=".repeat((4 - payload.length % 4) % 4)
        return try {
            val json = JSONObject(String(Base64.decode(padded.replace('-', '+').replace('_', '/'), Base64.DEFAULT)))
            when {
                json.has("UserId") -> json.getInt("UserId").toString()
                json.has("userId") -> json.getInt("userId").toString()
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }
}
