// Stand-in backend for local runs and tests: voice-to-text. Speech recognition is an engine that is
// not rebuilt here, so the endpoint answers that the service is unavailable and the app shows its
// failure message.
package com.quasatro.youbo.backend

internal fun BackendServer.speechRoutes() {
    api("POST", "app/user/audioToText") { call ->
        call.require("audioUrl")
        fail("语音识别服务暂不可用")
    }
}
