// Stand-in backend for local runs and tests: the old live/shop site that LegacyLiveClient talks to
// directly (hosts from app/legacy/access: liveBase = legacy/live, newBase = legacy/new). Requests
// are form posts signed with the app key and secret, or plain GETs; the caller is known by the
// legacy token in the "token" header; replies use the old envelope (code 1, 4040 = session gone).
package com.quasatro.youbo.backend

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.security.MessageDigest

/**
 * Registers an old-site call: [route] is the `r=` route of legacy/live/index.php
 * (e.g. "lv/reward/diamond-record") or the path under legacy/new (e.g. "api/v4/taoke/history").
 * The handler's return value becomes `data`.
 */
fun BackendServer.legacy(route: String, handle: (Call) -> Any?) {
    legacyRoutes[route] = handle
}

/** A reply whose fields stand beside code and msg instead of under data (calls the app reads whole). */
class LegacyFlat(val fields: Map<String, Any?>)

private fun formFields(text: String): Map<String, Any?> = text.split('&').filter { it.isNotEmpty() }
    .map { it.split('=', limit = 2) }
    .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }

private fun md5Hex(s: String): String =
    MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

/** The text fields of a multipart body; its file parts go to [files] under their field names. */
internal fun multipartFields(raw: ByteArray, boundary: String, files: MutableMap<String, Any?>): Map<String, Any?> {
    val fields = HashMap<String, Any?>()
    for (part in raw.toString(Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1)) {
        val head = part.substringBefore("\r\n\r\n")
        val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
        if ("filename=" in head) files[name] = bytes else fields[name] = bytes.toString(Charsets.UTF_8)
    }
    return fields
}

internal fun BackendServer.serveLegacy(exchange: HttpExchange, path: String) {
    if (path.startsWith("legacy/files/")) return serveUpload(exchange, path.removePrefix("legacy/files/"))
    val query = formFields(exchange.requestURI.rawQuery.orEmpty())
    val raw = exchange.requestBody.readBytes()
    val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "")
    val files = HashMap<String, Any?>()
    val form = if (boundary.isEmpty()) formFields(raw.toString(Charsets.UTF_8)) else multipartFields(raw, boundary, files)
    val route = if (path == "legacy/live/index.php") query["r"]?.toString().orEmpty() else path.removePrefix("legacy/new/")
    val handle = legacyRoutes[route]
        ?: return send(exchange, 404, mapOf("code" to 404, "msg" to "no such route: $route"))
    val reply = try {
        synchronized(store) {
            val token = exchange.requestHeaders.getFirst("token").orEmpty()
            val user = store.users.values.firstOrNull { it.legacyToken.isNotEmpty() && it.legacyToken == token }
                ?: return@synchronized mapOf("code" to 4040, "msg" to "登录已失效")
            if (exchange.requestMethod == "POST") {
                val signed = form.filterKeys { it != "_sign" }.toSortedMap()
                val expected = md5Hex(md5Hex(store.legacyAppKey + signed.entries.joinToString("") { "${it.key}${it.value}" } + store.legacySecret))
                if (form["app_key"] != store.legacyAppKey || form["_sign"] != expected) throw ApiError(0, "签名错误")
            }
            val call = Call(exchange, query + form + files).also { it.user = user }
            when (val data = handle(call)) {
                is LegacyFlat -> mapOf("code" to 1, "msg" to "success") + data.fields
                else -> mapOf("code" to 1, "msg" to "success", "data" to data)
            }
        }
    } catch (e: ApiError) {
        mapOf("code" to e.code, "msg" to e.message)
    }
    send(exchange, 200, reply)
}
