// Stand-in backend for local runs and tests: the in-memory data of BackendServer (users,
// sessions, SMS codes, the released app version, desktop logins). Callers hold the store's lock.
package com.quasatro.youbo.backend

import com.quasatro.youbo.model.DeviceInfo
import com.quasatro.youbo.network.DesktopDevice
import java.security.SecureRandom

class User(val account: String, var phone: String, var username: String, var passwordMd5: String, var gender: Int) {
    var faceURL = ""
    var genderUpdatedAt = 0L
    var isAnchor = false
    var identity = 0
    var enableAccountSearch = false
    var enablePhoneSearch = true
    var deviceInfo: DeviceInfo? = null
    var clientStatus = 0
    var currentPage = ""
    var clientStatusAt = 0L
    var legacyToken = ""
    var imToken = ""
    /** The WeChat user (openid) that signs in to this account; empty when none is linked. */
    var wechatOpenId = ""
    /** Vendor push token per platformID (app/user/updateDeviceToken). */
    val deviceTokens = HashMap<Int, String>()

    /** Signed-in desktop clients, one per platform (logout names the platform). */
    val desktopDevices = LinkedHashMap<Int, DesktopDevice>()
}

class Session(val token: String, val user: User, val expiresAtMs: Long)

class SmsCode(val code: String, val sentAtMs: Long) {
    var used = false
}

/** The app version the server offers; clients older than [minVersion] are refused with code 10006. */
class Release(val latestVersion: String, val minVersion: String, val downloadUrl: String, val updateLog: String)

class DesktopQr(
    val code: String, val platformID: Int, val platformName: String, val deviceName: String,
    val region: String, val expiresAtMs: Long,
) {
    var authorizedBy: User? = null
}

class BackendStore {
    val users = LinkedHashMap<String, User>()
    val sessions = HashMap<String, Session>()
    val smsCodes = HashMap<String, SmsCode>()
    val desktopQrs = HashMap<String, DesktopQr>()
    /** Carrier one-key login token -> the phone number the carrier verified (app/oneKeyLogin). */
    val carrierTokens = HashMap<String, String>()
    /** WeChat authorisation code -> (openid, nickname) of the WeChat user who granted it (app/wechatLogin). */
    val wechatCodes = HashMap<String, Pair<String, String>>()
    val plaza = PlazaData()
    val live = LiveData()
    val anchor = AnchorData()
    val friends = FriendStore()
    /** Old-system session token -> the phone its SMS code verified (app/legacy/session). */
    val legacySessions = HashMap<String, String>()
    val wallet = WalletStore()
    val shop = ShopData()
    var release = Release("3.0.1", "3.0.1", "", "")
    val legacyAppKey = randomHex(8)
    val legacySecret = randomHex(16)
    private var nextAccount = 10_000_001L

    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    /** Password login names either the account or the phone number. */
    fun userByAccountOrPhone(name: String): User? = users[name] ?: userByPhone(name)

    fun createUser(phone: String, username: String, passwordMd5: String, gender: Int): User {
        val user = User((nextAccount++).toString(), phone, username, passwordMd5, gender)
        users[user.account] = user
        return user
    }

    fun newSession(user: User): Session =
        Session(sessionToken(user), user, System.currentTimeMillis() + SESSION_DAYS * DAY_MS).also { sessions[it.token] = it }

    /** Null when the token is unknown or has expired; an expired one is forgotten. */
    fun userForToken(token: String): User? {
        val session = sessions[token] ?: return null
        if (System.currentTimeMillis() >= session.expiresAtMs) {
            sessions.remove(token)
            return null
        }
        return session.user
    }

    /** Ends every app session of [user], so its other devices get 10401 on their next call. */
    fun endSessions(user: User) {
        sessions.values.removeAll { it.user === user }
    }

    fun sendSms(phone: String): SmsCode {
        val last = smsCodes[phone]
        val now = System.currentTimeMillis()
        if (last != null && now - last.sentAtMs < SMS_INTERVAL_MS) {
            throw ApiError(BackendServer.CODE_FAIL, "短信发送过于频繁，请稍后再试")
        }
        return SmsCode((100_000 + random.nextInt(900_000)).toString(), now).also { smsCodes[phone] = it }
    }

    /** Accepts the last code sent to [phone] once, within its validity. */
    fun useSms(phone: String, code: String) {
        val sms = smsCodes[phone]
        if (sms == null || sms.used || sms.code != code || System.currentTimeMillis() - sms.sentAtMs > SMS_VALID_MS) {
            throw ApiError(BackendServer.CODE_FAIL, "验证码错误或已过期")
        }
        sms.used = true
    }

    /** Refuses clients older than the release's minimum version, as the real server's version gate does. */
    fun checkClientVersion(version: String) {
        if (compareVersions(version, release.minVersion) < 0) {
            throw ApiError(BackendServer.CODE_VERSION_BLOCKED, "当前版本过低，请更新至最新版本 ${release.latestVersion}")
        }
    }

    companion object {
        const val SESSION_DAYS = 7
        const val DAY_MS = 86_400_000L
        const val SMS_INTERVAL_MS = 60_000L
        const val SMS_VALID_MS = 5 * 60_000L
        private val random = SecureRandom()

        /** A JWT-shaped token whose payload names the user (UserId), as the real server's tokens do. */
        fun sessionToken(user: User): String {
            val enc = java.util.Base64.getUrlEncoder().withoutPadding()
            val payload = "{\"UserId\":${user.account}}".toByteArray()
            return "eyJhbGciOiJub25lIn0." + enc.encodeToString(payload) + "." + randomHex(24)
        }

        fun randomHex(bytes: Int): String {
            val b = ByteArray(bytes)
            random.nextBytes(b)
            return b.joinToString("") { "%02x".format(it) }
        }

        /** Compares dotted versions number by number ("3.10" > "3.9"); a missing part counts as 0. */
        fun compareVersions(a: String, b: String): Int {
            val x = a.trim().split('.').map { it.toIntOrNull() ?: 0 }
            val y = b.trim().split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }
    }
}
