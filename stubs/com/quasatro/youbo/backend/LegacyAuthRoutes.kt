// Stand-in backend for local runs and tests: the old-system account endpoints of BackendServer that the
// login and phone-verify screens call through LegacyAuthApi (app/legacy/verifyPhone, session, login,
// verifyTicket). The stand-in keeps one account store, so the old system's SMS codes and accounts are
// the same as the new one's.
package com.quasatro.youbo.backend

internal fun BackendServer.legacyAuthRoutes() {
    api("POST", "app/legacy/verifyPhone") { call ->
        checkCaptcha(call, required = false)
        store.sendSms(call.require("phone"))
        null
    }
    // A correct SMS code opens an old-system session for the phone, good for one login or verify.
    api("POST", "app/legacy/session") { call ->
        val phone = call.require("phone")
        store.useSms(phone, call.require("code"))
        val token = BackendStore.randomHex(16)
        store.legacySessions[token] = phone
        mapOf("legacyToken" to token, "identity" to (store.userByPhone(phone)?.identity ?: 0))
    }
    api("POST", "app/legacy/login") { call ->
        gate(call)
        val phone = store.legacySessions.remove(call.require("legacyToken")) ?: fail("老系统会话已失效，请重新获取验证码")
        login(call, store.userByPhone(phone) ?: store.createUser(phone, "用户" + phone.takeLast(4), "", 0))
    }
    // Links the signed-in account to the old account of the verified phone.
    api("POST", "app/legacy/verifyTicket", auth = true) { call ->
        val token = call.require("legacyToken")
        val phone = store.legacySessions.remove(token) ?: fail("老系统会话已失效，请重新获取验证码")
        val owner = store.userByPhone(phone)
        if (owner != null && owner !== call.user) fail("该手机号已绑定其他账号")
        call.user.phone = phone
        call.user.legacyToken = token
        null
    }
}
