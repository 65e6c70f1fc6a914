// Stand-in backend for local runs and tests: the push endpoint of BackendServer (the device's
// vendor push token, kept per platform on the signed-in user).
package com.quasatro.youbo.backend

internal fun BackendServer.pushRoutes() {
    api("POST", "app/user/updateDeviceToken") { call ->
        call.user.deviceTokens[call.int("platformID")] = call.require("deviceToken")
        null
    }
}
