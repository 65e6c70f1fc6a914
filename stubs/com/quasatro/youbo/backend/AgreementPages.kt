// Stand-in backend for local runs and tests: the user agreement and privacy policy pages that the
// sign-in screens open in PrivacyWebViewActivity (xapi/app/agreement/user|privacy). The texts are the
// stand-in's own placeholders, not the product's legal texts.
package com.quasatro.youbo.backend

import com.sun.net.httpserver.HttpExchange

private val agreementPages = mapOf(
    "xapi/app/agreement/user" to ("用户协议" to "本页是本地测试服务器的用户协议占位页。"),
    "xapi/app/agreement/privacy" to ("隐私政策" to "本页是本地测试服务器的隐私政策占位页。")
)

/** Answers an agreement page as HTML; false when [path] names none. */
internal fun serveAgreementPage(exchange: HttpExchange, path: String): Boolean {
    val (title, text) = agreementPages[path] ?: return false
    val bytes = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>"
        .toByteArray(Charsets.UTF_8)
    exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
    return true
}
