// Stand-in backend for local runs and tests: the profile endpoints of BackendServer (the multipart
// profile update with its optional avatar, the profile visitor list and its new-visitor count), kept in
// memory per BackendStore.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.ProfileVisitorCountData
import com.quasatro.youbo.network.ProfileVisitorItem
import com.quasatro.youbo.network.ProfileVisitorListData
import com.sun.net.httpserver.HttpExchange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap

/** What the profile endpoints keep beside the visits (BackendStore.friends.visits). */
class ProfileData {
    /** Profile owner -> when it last cleared its new-visitor count. */
    val visitsSeenAt = HashMap<String, Long>()
    /** WeChat authorisation code -> (nickname, avatar URL), as WeChat's server would answer for it; only a test sets one. */
    val wechatProfiles = HashMap<String, Pair<String, String>>()
    /** Each reported share outcome (app/user/reportAppShare) with the reporting account. */
    val shareReports = ArrayList<Map<String, Any?>>()
}

private val profileData = WeakHashMap<BackendStore, ProfileData>()

internal val BackendStore.profile: ProfileData get() = synchronized(profileData) { profileData.getOrPut(this) { ProfileData() } }

/** A request's fields: its JSON body, or a multipart body's text fields and its file parts (as bytes). */
internal fun requestFields(exchange: HttpExchange): Map<String, Any?> {
    val raw = exchange.requestBody.readBytes()
    val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "")
    if (boundary.isEmpty()) return BackendServer.parseBody(raw.toString(Charsets.UTF_8))
    val files = HashMap<String, Any?>()
    return multipartFields(raw, boundary, files) + files
}

/** [owner]'s visitors, each once at its latest visit, the latest first. */
private fun BackendServer.visitsTo(owner: String): List<ProfileVisit> =
    store.friends.visits.filter { it.owner == owner }.groupBy { it.visitor }.map { (_, v) -> v.maxBy { it.atMs } }.sortedByDescending { it.atMs }

internal fun BackendServer.profileRoutes() {
    api("POST", "app/user/syncWechatProfile") { call ->
        val (nickname, face) = store.profile.wechatProfiles.remove(call.require("code")) ?: fail("微信授权已失效，请重新授权")
        call.user.username = nickname
        call.user.faceURL = face
        mapOf("username" to nickname, "faceURL" to face, "note" to "已同步微信头像和昵称")
    }
    api("POST", "app/user/reportAppShare") { call ->
        store.profile.shareReports += call.body + ("account" to call.user.account)
        null
    }
    api("POST", "app/user/update") { call ->
        val user = call.user
        val name = call.string("username")
        if (name.isEmpty()) fail("昵称不能为空")
        if (name.codePointCount(0, name.length) > 12) fail("昵称不能超过12个字")
        user.username = name
        if (call.body.containsKey("enable_phone_search")) user.enablePhoneSearch = call.string("enable_phone_search") == "1"
        if (call.body.containsKey("enable_account_search")) user.enableAccountSearch = call.string("enable_account_search") == "1"
        (call.body["faceFile"] as? ByteArray)?.let { bytes ->
            val file = "${BackendStore.randomHex(8)}.jpg"
            store.live.files[file] = bytes
            user.faceURL = rootUrl + "legacy/files/" + file
        }
        mapOf("username" to user.username, "faceURL" to user.faceURL)
    }
    api("GET", "app/user/profile-visitor/count") { call ->
        val seen = store.profile.visitsSeenAt[call.user.account] ?: 0L
        ProfileVisitorCountData(visitsTo(call.user.account).count { it.atMs > seen }.toLong())
    }
    api("GET", "app/user/profile-visitor/list") { call ->
        val page = call.query("pageNumber").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = call.query("showNumber").toIntOrNull()?.coerceIn(1, 100) ?: 30
        val all = visitsTo(call.user.account)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        val rows = all.drop((page - 1) * size).take(size).mapNotNull { v ->
            store.users[v.visitor]?.let { ProfileVisitorItem(v.atMs, it.account, it.username, it.faceURL, v.atMs / 1000, day.format(Date(v.atMs))) }
        }
        ProfileVisitorListData(rows, all.size.toLong(), page, size)
    }
    api("POST", "app/user/profile-visitor/clear") { call ->
        store.profile.visitsSeenAt[call.user.account] = System.currentTimeMillis()
        null
    }
}
