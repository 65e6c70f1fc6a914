// Stand-in backend for local runs and tests: the "Me" endpoints of BackendServer (profile info, bio
// and gender, follows with their list privacy, push notification settings, complaints/reports and
// the user's own report list, and the old site's trusted-domain check that guards opened links),
// kept in memory per BackendStore.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.FollowListPageData
import com.quasatro.youbo.network.FollowListUserRow
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.MyReportsListData
import com.quasatro.youbo.network.PushSettingsData
import com.quasatro.youbo.network.ReportRecordData
import java.util.WeakHashMap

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
}
