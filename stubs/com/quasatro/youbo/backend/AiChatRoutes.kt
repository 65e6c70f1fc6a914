// Stand-in backend for local runs and tests: the AI drawer's streaming endpoint (POST
// xapi/app/user/ai/chat, answered as server-sent events). There is no language model here, so the
// stand-in assistant says so and repeats the question, streamed in pieces the way the real one streams.
package com.quasatro.youbo.backend

import com.sun.net.httpserver.HttpExchange

/** Answers the AI chat stream; false when [path] is not its route. */
internal fun BackendServer.serveAiChat(exchange: HttpExchange, path: String): Boolean {
    if (path != "xapi/app/user/ai/chat" || exchange.requestMethod != "POST") return false
    val body = BackendServer.parseBody(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
    val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().trim()
    val user = synchronized(store) { store.userForToken(token) }
    val events = StringBuilder()
    if (user == null) {
        events.append("event: error\ndata:登录状态已失效，请重新登录\n\n")
    } else {
        val question = body["message"]?.toString().orEmpty()
        "本地测试服务器没有 AI 模型。你说的是：$question".chunked(8).forEach { events.append("data:").append(it).append("\n\n") }
    }
    val bytes = events.toString().toByteArray(Charsets.UTF_8)
    exchange.responseHeaders.set("Content-Type", "text/event-stream; charset=utf-8")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
    return true
}
