// Stand-in backend for local runs and tests: the "Me" endpoints of BackendServer (profile info, bio
// and gender, follows with their list privacy, push notification settings, complaints/reports and
// the user's own report list, the old site's trusted-domain check that guards opened links,
// membership and the token wallet, usage counts, and the location picker's map calls), kept in memory
// per BackendStore. Without map data, reverse geocoding describes the point by its coordinates and
// a snapshot is an SVG drawn from them (the zoom's tile grid around a centred marker).
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.FollowListPageData
import com.quasatro.youbo.network.FollowListUserRow
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.MyReportsListData
import com.quasatro.youbo.network.PushSettingsData
import com.quasatro.youbo.network.ReportRecordData
import java.util.Locale
import java.util.WeakHashMap
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.tan

/** What the Me endpoints keep: push settings per account (the keys the app sends) and submitted reports. */
class MeData {
    val pushSettings = HashMap<String, MutableMap<String, Any?>>()
    val reports = ArrayList<Pair<String, ReportRecordData>>()
    val bios = HashMap<String, String>()
    /** Follower account -> the accounts it follows, in the order followed. */
    val following = HashMap<String, LinkedHashSet<String>>()
    val hideFollowing = HashSet<String>()
    val hideFollowers = HashSet<String>()
    /** Domains whose links open in the in-app browser; a subdomain of a listed domain matches too. */
    val trustedDomains = HashSet<String>()
    /** Accounts with a paid membership; nothing here sells one, so only a test's own call adds to it. */
    val paidMembers = HashSet<String>()
    /** Reported usage counts: account -> "category/date/key" -> count, summed over reports. */
    val visitStats = HashMap<String, MutableMap<String, Long>>()

    fun followersOf(account: String): List<String> = following.filterValues { account in it }.keys.toList()
}

private val meData = WeakHashMap<BackendStore, MeData>()

val BackendStore.me: MeData get() = synchronized(meData) { meData.getOrPut(this) { MeData() } }

private val reportTypeTexts = mapOf(1 to "色情低俗", 2 to "违法违规", 3 to "骚扰诈骗", 4 to "投诉建议")

/** The settings as stored: the app's defaults, overridden by what the user changed. */
private fun BackendServer.pushSettingsOf(user: User): PushSettingsData {
    val changed = store.me.pushSettings[user.account].orEmpty()
    val merged = BackendServer.gson.toJsonTree(PushSettingsData()).asJsonObject
    changed.forEach { (k, v) -> merged.add(k, BackendServer.gson.toJsonTree(v)) }
    return BackendServer.gson.fromJson(merged, PushSettingsData::class.java)
}

private fun BackendServer.userOrFail(account: String): User = store.users[account] ?: fail("用户不存在")

private fun BackendServer.followPage(call: Call, followers: Boolean): FollowListPageData {
    val target = userOrFail(call.query("account").ifEmpty { call.user.account })
    val me = store.me
    val hidden = if (followers) target.account in me.hideFollowers else target.account in me.hideFollowing
    if (hidden && target.account != call.user.account) fail(if (followers) "对方已隐藏粉丝列表" else "对方已隐藏关注列表")
    val accounts = if (followers) me.followersOf(target.account) else me.following[target.account].orEmpty().toList()
    val page = call.query("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = call.query("page_size").toIntOrNull()?.coerceIn(1, 100) ?: 30
    val rows = accounts.drop((page - 1) * size).take(size).mapNotNull { store.users[it] }
        .map { FollowListUserRow(it.account, it.username, it.faceURL, it.gender) }
    return FollowListPageData(rows, accounts.size.toLong(), page, size)
}

/** 31.2304 -> 31°13′49″ */
private fun dms(deg: Double): String {
    val totalSeconds = Math.round(abs(deg) * 3600)
    return "${totalSeconds / 3600}°${totalSeconds / 60 % 60}′${totalSeconds % 60}″"
}

/** A static map of the point: the Web-Mercator tile grid of [zoom] around a marker in the middle. */
private fun snapshotSvg(lat: Double, lng: Double, width: Int, height: Int, zoom: Int): String {
    val world = 256.0 * (1 shl zoom.coerceIn(1, 20))
    val x = (lng + 180) / 360 * world
    val y = (1 - ln(tan(PI / 4 + Math.toRadians(lat) / 2)) / PI) / 2 * world
    val lines = StringBuilder()
    var gx = 256 - (x - width / 2.0).mod(256.0)
    while (gx < width) { lines.append("<line x1='$gx' y1='0' x2='$gx' y2='$height' stroke='#C8D3E0'/>"); gx += 256 }
    var gy = 256 - (y - height / 2.0).mod(256.0)
    while (gy < height) { lines.append("<line x1='0' y1='$gy' x2='$width' y2='$gy' stroke='#C8D3E0'/>"); gy += 256 }
    val label = String.format(Locale.US, "%.6f, %.6f", lat, lng)
    return "<svg xmlns='http://www.w3.org/2000/svg' width='$width' height='$height'><rect width='100%' height='100%' fill='#EEF2F6'/>" +
        lines + "<circle cx='${width / 2}' cy='${height / 2}' r='7' fill='#E5484D'/>" +
        "<text x='6' y='${height - 8}' font-size='12' fill='#333333'>$label</text></svg>"
}

internal fun BackendServer.meRoutes() {
    legacy("api/v4/domain/match") { call ->
        val domain = call.string("domain").lowercase().trimEnd('.')
        domain.isNotEmpty() && store.me.trustedDomains.any { domain == it || domain.endsWith(".$it") }
    }

    api("POST", "app/user/updateBio") { call ->
        val bio = call.string("bio")
        if (bio.codePointCount(0, bio.length) > 100) fail("个性签名最多100个字")
        store.me.bios[call.user.account] = bio
        null
    }

    api("POST", "app/user/updateGender") { call ->
        val gender = call.int("gender")
        if (gender !in 1..2) fail("性别参数错误")
        call.user.gender = gender
        call.user.genderUpdatedAt = System.currentTimeMillis() / 1000
        mapOf("gender" to gender, "genderUpdatedAt" to call.user.genderUpdatedAt)
    }

    api("POST", "app/user/follow") { call ->
        val target = userOrFail(call.require("account"))
        if (target.account == call.user.account) fail("不能关注自己")
        store.me.following.getOrPut(call.user.account) { LinkedHashSet() } += target.account
        null
    }

    api("POST", "app/user/unfollow") { call ->
        store.me.following[call.user.account]?.remove(call.require("account"))
        null
    }

    api("GET", "app/user/followersList") { call -> followPage(call, followers = true) }

    api("GET", "app/user/followingList") { call -> followPage(call, followers = false) }

    api("POST", "app/user/updateFollowListPrivacy") { call ->
        val me = store.me
        (call.body["hideFollowingListFromOthers"] as? Boolean)?.let { if (it) me.hideFollowing += call.user.account else me.hideFollowing -= call.user.account }
        (call.body["hideFollowersListFromOthers"] as? Boolean)?.let { if (it) me.hideFollowers += call.user.account else me.hideFollowers -= call.user.account }
        null
    }

    val pushKeys = BackendServer.gson.toJsonTree(PushSettingsData()).asJsonObject.keySet()

    api("GET", "app/user/push/settings") { call -> pushSettingsOf(call.user) }

    api("POST", "app/user/push/updateSettings") { call ->
        val fields = call.body.filterKeys { it in pushKeys }.filterValues { it != null }
        if (fields.isEmpty()) fail("没有要更新的设置")
        store.me.pushSettings.getOrPut(call.user.account) { HashMap() }.putAll(fields)
        null
    }

    api("POST", "app/user/report/submit") { call ->
        // A call report (scene video_call) names its type, reason, target and room as targetType, category, targetUserAccount and params.
        val type = call.int("reportType").takeIf { it > 0 } ?: call.int("targetType")
        val description = call.string("description").ifEmpty { call.string("category") }
        if (type <= 0) fail("请选择举报类型")
        if (description.isEmpty()) fail("请填写举报内容")
        @Suppress("UNCHECKED_CAST")
        val images = (call.body["imageUrls"] as? List<Any?>).orEmpty().map { it.toString() }
        val id = store.me.reports.size + 1L
        val record = ReportRecordData(
            id = id, reportType = type, reportTypeText = reportTypeTexts[type] ?: "其他",
            targetUserId = call.string("targetUserId").ifEmpty { call.string("targetUserAccount") }.ifEmpty { null },
            targetGroupId = call.string("targetGroupId").ifEmpty { null },
            messageContent = call.string("messageContent").ifEmpty { call.string("params") }.ifEmpty { null },
            description = description, imageUrls = images, status = 0, statusText = "待处理",
            createdAt = isoTime(System.currentTimeMillis()),
        )
        store.me.reports += call.user.account to record
        mapOf("id" to id)
    }

    api("GET", "app/user/report/myReports") { call ->
        val page = call.query("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = call.query("pageSize").toIntOrNull()?.coerceIn(1, 100) ?: 20
        val mine = store.me.reports.filter { it.first == call.user.account }.map { it.second }.reversed()
        MyReportsListData(mine.drop((page - 1) * size).take(size), mine.size, page, size)
    }

    api("GET", "app/user/membership") { call ->
        mapOf("account" to call.user.account, "paid" to (call.user.account in store.me.paidMembers))
    }

    // The token wallet is the user's 有币 (DK bean) wallet.
    api("GET", "app/user/token-wallet") { call -> store.wallet.beanWallet(call.user) }

    api("POST", "app/user/visit-stats/batch-report") { call ->
        val counts = store.me.visitStats.getOrPut(call.user.account) { HashMap() }
        for (category in listOf("exploreTabs", "imTabs", "pageVisits")) {
            @Suppress("UNCHECKED_CAST")
            (call.body[category] as? List<Map<String, Any?>>).orEmpty().forEach { row ->
                val count = (row["count"] as? Number)?.toLong() ?: 0L
                if (count > 0) counts.merge("$category/${row["statDate"]}/${row["key"]}", count, Long::plus)
            }
        }
        null
    }

    api("POST", "app/user/map/regeocode") { call ->
        val lat = call.string("latitude").toDoubleOrNull() ?: fail("缺少参数 latitude")
        val lng = call.string("longitude").toDoubleOrNull() ?: fail("缺少参数 longitude")
        val ns = if (lat >= 0) "北纬" else "南纬"
        val ew = if (lng >= 0) "东经" else "西经"
        mapOf("description" to String.format(Locale.US, "%s%.4f° %s%.4f° 附近", ns, abs(lat), ew, abs(lng)),
            "formattedAddress" to "$ns${dms(lat)} $ew${dms(lng)}")
    }

    api("POST", "app/user/map/snapshot") { call ->
        val q = listOf("latitude", "longitude", "width", "height", "zoom").joinToString("&") { "$it=${call.string(it)}" }
        mapOf("url" to baseUrl + "map/snapshot.svg?" + q)
    }

    api("GET", "map/snapshot.svg") { call ->
        RawReply("image/svg+xml", snapshotSvg(call.query("latitude").toDouble(), call.query("longitude").toDouble(),
            call.query("width").toIntOrNull() ?: 320, call.query("height").toIntOrNull() ?: 170, call.query("zoom").toIntOrNull() ?: 16))
    }
}
