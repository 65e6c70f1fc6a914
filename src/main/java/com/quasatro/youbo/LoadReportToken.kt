package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

/** 打开举报页前获取 token，失败时返回空字符串。 */
suspend fun loadReportToken(): String = runCatching { LegacyLiveClient.loadAccess().token }.getOrDefault("")
