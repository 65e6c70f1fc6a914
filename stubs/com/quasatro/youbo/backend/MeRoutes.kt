// Stand-in backend for local runs and tests: the "Me" endpoints of BackendServer (push notification
// settings, complaints/reports and the user's own report list), kept in memory per BackendStore.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.MyReportsListData
import com.quasatro.youbo.network.PushSettingsData
import com.quasatro.youbo.network.ReportRecordData
import java.util.WeakHashMap

/** What the Me endpoints keep: push settings per account (the keys the app sends) and submitted reports. */
class MeData {
    val pushSettings = HashMap<String, MutableMap<String, Any?>>()
    val reports = ArrayList<Pair<String, ReportRecordData>>()
}

private val meData = WeakHashMap<BackendStore, MeData>()

internal val BackendStore.me: MeData get() = synchronized(meData) { meData.getOrPut(this) { MeData() } }

private val reportTypeTexts = mapOf(1 to "色情低俗", 2 to "违法违规", 3 to "骚扰诈骗", 4 to "投诉建议")

/** The settings as stored: the app's defaults, overridden by what the user changed. */
private fun BackendServer.pushSettingsOf(user: User): PushSettingsData {
    val changed = store.me.pushSettings[user.account].orEmpty()
    val merged = BackendServer.gson.toJsonTree(PushSettingsData()).asJsonObject
    changed.forEach { (k, v) -> merged.add(k, BackendServer.gson.toJsonTree(v)) }
    return BackendServer.gson.fromJson(merged, PushSettingsData::class.java)
}

internal fun BackendServer.meRoutes() {
    val pushKeys = BackendServer.gson.toJsonTree(PushSettingsData()).asJsonObject.keySet()

    api("GET", "app/user/push/settings") { call -> pushSettingsOf(call.user) }

    api("POST", "app/user/push/updateSettings") { call ->
        val fields = call.body.filterKeys { it in pushKeys }.filterValues { it != null }
        if (fields.isEmpty()) fail("没有要更新的设置")
        store.me.pushSettings.getOrPut(call.user.account) { HashMap() }.putAll(fields)
        null
    }

    api("POST", "app/user/report/submit") { call ->
        val type = call.int("reportType")
        val description = call.string("description")
        if (type <= 0) fail("请选择举报类型")
        if (description.isEmpty()) fail("请填写举报内容")
        @Suppress("UNCHECKED_CAST")
        val images = (call.body["imageUrls"] as? List<Any?>).orEmpty().map { it.toString() }
        val id = store.me.reports.size + 1L
        val record = ReportRecordData(
            id = id, reportType = type, reportTypeText = reportTypeTexts[type] ?: "其他",
            targetUserId = call.string("targetUserId").ifEmpty { null },
            targetGroupId = call.string("targetGroupId").ifEmpty { null },
            messageContent = call.string("messageContent").ifEmpty { null },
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
