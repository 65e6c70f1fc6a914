package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.network.AnchorPlazaItem

/** 预约直播预告；成功返回 true，任何失败返回 false. */
internal suspend fun reservePreviewOk(item: AnchorPlazaItem): Boolean =
    runCatching { LegacyLiveClient.reservePreview(item.id, true); true }.getOrDefault(false)
