package com.quasatro.youbo.legacy

import java.net.URLEncoder

/** Routes plain http image URLs through the same-origin proxy; everything else is returned trimmed. */
object LegacyImage {
    private const val PROXY_PATH = "/app/legacy/plaza-image"

    fun proxied(url: String?): String {
        val trimmed = url?.trim().orEmpty()
        if (trimmed.isEmpty()) return ""
        // Already-proxied URLs pass through unchanged, so a URL is never wrapped twice.
        if (trimmed.contains(PROXY_PATH)) return trimmed
        if (!trimmed.startsWith("http")) return trimmed
        if (trimmed.startsWith("https://")) return trimmed
        // The trailing slash is dropped so joining with PROXY_PATH gives exactly one slash.
        val base = (System.getProperty("youbo.baseUrl") ?: "https://api.example/xapi/").trimEnd('/')
        val encoded = URLEncoder.encode(trimmed, "UTF-8")
        return "$base$PROXY_PATH?u=$encoded"
    }
}
