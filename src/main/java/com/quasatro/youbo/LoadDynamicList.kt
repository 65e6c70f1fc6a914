package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AnchorPlazaItem
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any exception other than cancellation, HTTP failure or code other than 10000 yields an empty
 * list, the same as having no dynamics.
 */
internal suspend fun loadDynamicList(activity: AnchorHomeActivity): List<AnchorPlazaItem> = try {
    RetrofitClient.api.legacyAnchorDynamic(
        hashMapOf(
            "userId" to activity.anchorUserId,
            "shopId" to activity.anchorShopId,
            "lastId" to ""
        )
    ).let { response ->
        val body = response.body()
        if (!response.isSuccessful || body?.code != 10000) emptyList() else {
            @Suppress("UNCHECKED_CAST")
            val map = body?.data as? Map<String, Any?>
            val arr = map?.get("list") as? List<*>
            // List entries that aren't maps, or that plazaItemFromMap turns into null, are
            // dropped.
            arr?.mapNotNull { (it as? Map<*, *>)?.let { m -> activity.plazaItemFromMap(m) } }
                ?: emptyList()
        }
    }
} catch (e: CancellationException) {
    throw e
} catch (_: Throwable) {
    emptyList()
}
