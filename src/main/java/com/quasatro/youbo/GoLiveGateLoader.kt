/*
 * Runs four lookups concurrently on the IO dispatcher as children of the caller's scope, awaits
 * each, and maps their fields into one GoLiveGate.
 */
package com.quasatro.youbo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 并发拉取身份、店铺信息、开播间状态与租期是否过期，汇总为开播前校验结果。
 */
internal class GoLiveGateLoader {
    suspend fun load(scope: CoroutineScope): AnchorPlazaFragment.GoLiveGate {
        // Every async starts before the first await, so the lookups overlap instead of running in
        // sequence.
        val accessDeferred = scope.async(Dispatchers.IO) { LoadAccessScope().invoke() }
        val storeMineDeferred = scope.async(Dispatchers.IO) { StoreMineLookup().invoke() }
        val hasOpenRoomDeferred = scope.async(Dispatchers.IO) { OpenRoomLookup().invoke() }
        val isExpiredDeferred = scope.async(Dispatchers.IO) { ExpiredCheck().invoke() }
        val access = accessDeferred.await()
        val storeMine = storeMineDeferred.await()
        val openProbe = hasOpenRoomDeferred.await()
        val isExpired = isExpiredDeferred.await()
        // Passed on as isExpired: true on expiry, or when storeMine has show_renewal set to true.
        val hideData = isExpired || storeMine.optBoolean("show_renewal", false)
        val identity = access.identity
        val storeMineIdentity = storeMine.optInt("identity", 0)
        // Either identity of 2 or 3, or a non-empty anchor_type, marks an anchor; for example,
        // identities 1 and 3 give true.
        val isAnchor = (identity in 2..3) || (storeMineIdentity in 2..3) ||
                storeMine.optString("anchor_type").isNotEmpty()
        val realnameFlag = storeMine.optInt("is_realname", 0) == 1
        val healthScore = storeMine.optInt("report", 0) == 1
        // Absent keys default to 0 and so give false; open_room_info is null when missing.
        val hasOpenRoom = openProbe.optInt("exist_open_room", 0) == 1
        val openRoomInfo = openProbe.optJSONObject("open_room_info")
        return AnchorPlazaFragment.GoLiveGate(
            isAnchor = isAnchor,
            isRealname = realnameFlag,
            isReported = healthScore,
            hasOpenRoom = hasOpenRoom,
            openRoomInfo = openRoomInfo,
            isExpired = hideData,
        )
    }
}
