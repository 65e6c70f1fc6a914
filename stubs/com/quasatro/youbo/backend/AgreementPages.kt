// Stand-in backend for local runs and tests: the user agreement and privacy policy pages that the
// sign-in screens open in PrivacyWebViewActivity (GET xapi/app/agreement/user|privacy). The texts are
// the stand-in's own placeholders, not the product's legal texts.
package com.quasatro.youbo.backend

internal fun BackendServer.agreementPages() {
    listOf("user" to "用户协议", "privacy" to "隐私政策").forEach { (path, title) ->
        api("GET", "app/agreement/$path") {
            RawReply(
                "text/html",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                    "<body><h1>$title</h1><p>本页是本地测试服务器的${title}占位页。</p></body></html>"
            )
        }
    }
}
