/*
 * Fetches the goods list for the anchor's user and shop ids and turns each entry map into a
 * JSONObject.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient

import org.json.JSONObject

internal suspend fun loadGoodsList(activity: AnchorHomeActivity): List<JSONObject> = try {
    RetrofitClient.api.legacyAnchorGoods(
        hashMapOf(
            "userId" to activity.anchorUserId,
            "shopId" to activity.anchorShopId
        )
    ).let { response ->
        val body = response.body()
        // Only an HTTP success with body code 10000 is read; anything else gives an empty list.
        if (!response.isSuccessful || body?.code != 10000) emptyList() else {
            @Suppress("UNCHECKED_CAST")
            val map = body?.data as? Map<String, Any?>
            val arr = map?.get("list") as? List<*>
            // Entries that are not maps are dropped.
            arr?.mapNotNull { (it as? Map<*, *>)?.let { m -> JSONObject(m) } } ?: emptyList()
        }
    }
} catch (_: Throwable) {
    // Any thrown error also ends in an empty list.
    emptyList()
}
