// Stand-in backend for local runs and tests: the account and session endpoints of BackendServer
// (SMS codes, login, register, user detail, quick setup, logout, password, version check,
// desktop QR login and devices, legacy access, client status, carrier one-key and WeChat sign-in).
package com.quasatro.youbo.backend

import com.quasatro.youbo.model.DeviceInfo
import com.quasatro.youbo.model.UserDetailResponse
import com.quasatro.youbo.network.CheckVersionData
import com.quasatro.youbo.network.DesktopDevice
import com.quasatro.youbo.network.DesktopDeviceListData
import com.quasatro.youbo.network.DesktopDeviceLogoutData
import com.quasatro.youbo.network.DesktopQrAuthorizeData
import com.quasatro.youbo.network.DesktopQrInspectData
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId

private const val DESKTOP_QR_VALID_MS = 120_000L

/** API time text, ISO-8601 with offset, as the app's ApiDateTimeFormat reads it. */
internal fun isoTime(ms: Long): String = OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).toString()

internal fun fail(msg: String): Nothing = throw ApiError(BackendServer.CODE_FAIL, msg)

/** The version gate of the sign-in endpoints: the body's app_version, else the Version header. */
internal fun BackendServer.gate(call: Call) =
    store.checkClientVersion(call.string("app_version").ifEmpty { call.header("Version") })

private val CAPTCHA_FIELDS = listOf("lot_number", "pass_token", "gen_time", "captcha_output")

/**
 * The captcha ticket an SMS request carries: all four parts of a passed challenge, or a refusal.
 * Without [required], a request that names no part of a ticket passes (a screen that shows no captcha).
 */
internal fun checkCaptcha(call: Call, required: Boolean = true) {
    if (!required && CAPTCHA_FIELDS.none { call.body.containsKey(it) }) return
    if (CAPTCHA_FIELDS.any { call.string(it).isBlank() }) fail("图形验证未通过，请重试")
}

/** Opens a session for [user] and answers what the app's login completion reads. */
internal fun BackendServer.login(call: Call, user: User): Map<String, Any?> {
    user.deviceInfo = DeviceInfo(
        call.header("Version"), call.header("DeviceBrand"), call.header("DeviceModel"),
        call.header("DeviceSystemVersion"), call.header("DeviceVersion"), call.remoteIp
    )
    val session = store.newSession(user)
    user.imToken = BackendStore.randomHex(24)
    io.openim.android.sdk.ImServer.addUser(user.account, user.username, user.faceURL)
    io.openim.android.sdk.ImServer.issueToken(user.account, user.imToken)
    return mapOf(
        "account" to user.account, "userID" to user.account, "username" to user.username,
        "phoneNumber" to user.phone, "token" to session.token, "imToken" to user.imToken,
        "imTokenExpires" to session.expiresAtMs, "jwtExpiresAtForDay" to session.expiresAtMs / 1000,
        "needWechatBind" to user.phone.isEmpty()
    )
}

/** A desktop client showing its login QR: returns the QR's text, which the app scans. */
fun BackendServer.desktopQr(platformID: Int, platformName: String, deviceName: String, region: String): String =
    synchronized(store) {
        val qr = DesktopQr(
            "desktop_qr_" + BackendStore.randomHex(12), platformID, platformName, deviceName, region,
            System.currentTimeMillis() + DESKTOP_QR_VALID_MS
        )
        store.desktopQrs[qr.code] = qr
        qr.code
    }

/** The carrier's answer for the device's own number [phone]: the token the one-key login SDK hands the app. */
fun BackendServer.carrierToken(phone: String): String = synchronized(store) {
    ("carrier_" + BackendStore.randomHex(12)).also { store.carrierTokens[it] = phone }
}

/** What WeChat hands the app when [openId] grants the sign-in: a one-time code that WeChat's server resolves. */
fun BackendServer.wechatAuthCode(openId: String, nickname: String): String = synchronized(store) {
    ("wx_" + BackendStore.randomHex(12)).also { store.wechatCodes[it] = openId to nickname }
}

private fun DesktopQr.status(): String = when {
    authorizedBy != null -> "authorized"
    System.currentTimeMillis() >= expiresAtMs -> "expired"
    else -> "pending"
}

internal fun BackendServer.accountRoutes() {
    api("POST", "app/sendLoginSmsCode") { call ->
        gate(call)
        checkCaptcha(call)
        store.sendSms(call.require("phoneNumber"))
        null
    }
    api("POST", "app/sendSmsCode") { call ->
        gate(call)
        val phone = call.require("phoneNumber")
        if (store.userByPhone(phone) != null) fail("该手机号已注册，请直接登录")
        checkCaptcha(call)
        store.sendSms(phone)
        null
    }
    api("POST", "app/checkPhoneNumber") { call ->
        gate(call)
        val phone = call.string("phoneNumber").ifEmpty { call.require("phone") }
        mapOf("isRegistered" to (store.userByPhone(phone) != null))
    }
    // SMS login also signs up a phone that has no account yet; quick setup then names it.
    api("POST", "app/phoneLogin") { call ->
        gate(call)
        val phone = call.require("phoneNumber")
        store.useSms(phone, call.require("smsCode"))
        login(call, store.userByPhone(phone) ?: store.createUser(phone, "用户" + phone.takeLast(4), "", 0))
    }
    // The carrier's token names the verified phone once; like SMS login, an unknown phone gets an account.
    api("POST", "app/oneKeyLogin") { call ->
        gate(call)
        val phone = store.carrierTokens.remove(call.require("token")) ?: fail("本机号码校验失败，请使用验证码登录")
        login(call, store.userByPhone(phone) ?: store.createUser(phone, "用户" + phone.takeLast(4), "", 0))
    }
    // A WeChat user signs in to the account it is linked to, or to a new one without a phone (which asks to bind one).
    api("POST", "app/wechatLogin") { call ->
        gate(call)
        val (openId, nickname) = store.wechatCodes.remove(call.require("code")) ?: fail("微信授权已失效，请重试")
        login(call, store.users.values.firstOrNull { it.wechatOpenId == openId }
            ?: store.createUser("", nickname.ifEmpty { "微信用户" }, "", 0).also { it.wechatOpenId = openId })
    }
    // The verified phone goes to the WeChat account; a phone that has an account already takes the WeChat
    // sign-in over to that account, which the app then signs in to.
    api("POST", "app/wechatBindPhone", auth = true) { call ->
        val phone = call.require("phone")
        store.useSms(phone, call.require("smsCode"))
        val wechat = call.user
        if (wechat.wechatOpenId.isEmpty()) fail("当前账号未使用微信登录")
        val owner = store.userByPhone(phone)
        if (owner == null || owner === wechat) {
            wechat.phone = phone
            return@api mapOf("account" to wechat.account)
        }
        owner.wechatOpenId = wechat.wechatOpenId
        wechat.wechatOpenId = ""
        store.endSessions(wechat)
        login(call, owner)
    }
    api("POST", "app/login") { call ->
        gate(call)
        val user = store.userByAccountOrPhone(call.require("account"))
        val password = call.require("password")
        if (user == null || user.passwordMd5.isEmpty() || !user.passwordMd5.equals(password, ignoreCase = true)) {
            fail("账号或密码错误")
        }
        login(call, user)
    }
    api("POST", "app/register") { call ->
        gate(call)
        val phone = call.require("phone")
        if (store.userByPhone(phone) != null) fail("该手机号已注册，请直接登录")
        store.useSms(phone, call.require("verificationCode"))
        val user = store.createUser(phone, call.require("username"), call.require("password"), call.int("gender"))
        mapOf("account" to user.account, "userID" to user.account, "dkNumber" to user.account)
    }
    api("POST", "app/checkVersion") { call ->
        val current = call.string("currentVersion").ifEmpty { call.string("version") }
        val release = store.release
        CheckVersionData(
            BackendStore.compareVersions(release.latestVersion, current) > 0,
            BackendStore.compareVersions(current, release.minVersion) < 0,
            release.downloadUrl, release.updateLog, release.latestVersion
        )
    }
    api("GET", "app/user/detail") { call ->
        val u = call.user
        UserDetailResponse(
            u.account, u.username, u.phone, u.faceURL, u.enableAccountSearch, u.enablePhoneSearch,
            u.gender, u.genderUpdatedAt, u.isAnchor, u.deviceInfo
        )
    }
    api("POST", "app/user/quickSetup") { call ->
        val username = call.require("username")
        val gender = call.int("gender")
        if (username.length < 2) fail("昵称至少2个字")
        if (gender != 1 && gender != 2) fail("请选择性别")
        call.user.username = username
        call.user.gender = gender
        call.user.genderUpdatedAt = System.currentTimeMillis() / 1000
        mapOf("username" to username, "gender" to gender)
    }
    api("POST", "app/user/logout") { call ->
        store.endSessions(call.user)
        null
    }
    api("POST", "app/user/updatePassword") { call ->
        store.useSms(call.user.phone, call.require("smsCode"))
        call.user.passwordMd5 = call.require("newPassword")
        null
    }
    // The account goes with its sessions; its phone can sign up again.
    api("POST", "app/user/deleteAccount") { call ->
        if (call.require("confirmText") != "确认注销") fail("请输入「确认注销」")
        store.useSms(call.user.phone, call.require("smsCode"))
        store.endSessions(call.user)
        store.users.remove(call.user.account)
        null
    }
    api("POST", "app/user/reportClientStatus") { call ->
        call.user.clientStatus = call.int("clientStatus")
        call.user.currentPage = call.string("currentPage")
        call.user.clientStatusAt = call.string("timestamp").toLongOrNull() ?: System.currentTimeMillis()
        null
    }
    api("POST", "app/legacy/access", auth = true) { call ->
        val user = call.user
        if (user.legacyToken.isEmpty() || call.bool("refresh")) user.legacyToken = BackendStore.randomHex(16)
        mapOf(
            "token" to user.legacyToken, "liveBase" to rootUrl + "legacy/live", "newBase" to rootUrl + "legacy/new",
            "appKey" to store.legacyAppKey, "secret" to store.legacySecret, "identity" to user.identity
        )
    }
    api("POST", "app/desktop/qr/inspect") { call ->
        val qr = store.desktopQrs[call.require("qrCode")]
            ?: return@api DesktopQrInspectData(valid = false, status = "invalid")
        val status = qr.status()
        DesktopQrInspectData(
            status == "pending", status, qr.platformID, qr.platformName, qr.deviceName, qr.region, isoTime(qr.expiresAtMs)
        )
    }
    api("POST", "app/user/desktop/qr/authorize") { call ->
        val qr = store.desktopQrs[call.require("qrCode")] ?: fail("二维码无效，请在电脑上重新出示")
        when (qr.status()) {
            "authorized" -> fail("该二维码已授权过了")
            "expired" -> fail("二维码已过期，请在电脑上点击刷新")
        }
        qr.authorizedBy = call.user
        call.user.desktopDevices[qr.platformID] = DesktopDevice(
            qr.platformID, qr.platformName, qr.deviceName, qr.region, true, isoTime(System.currentTimeMillis())
        )
        DesktopQrAuthorizeData(true, qr.platformName)
    }
    api("GET", "app/user/desktop/device/list") { call ->
        val devices = call.user.desktopDevices.values.toList()
        DesktopDeviceListData(devices, devices.size)
    }
    api("POST", "app/user/desktop/device/logout") { call ->
        val device = call.user.desktopDevices.remove(call.int("platformID")) ?: fail("该设备已退出登录")
        DesktopDeviceLogoutData(device.platformID, device.platformName)
    }
}
