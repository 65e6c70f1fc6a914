/*
 * Fetches the anchor home header by user id. It returns the body's data map, or null when the HTTP
 * call fails, the code is not 10000, data is not a map, or the call throws.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient

internal suspend fun loadHeaderData(activity: AnchorHomeActivity): Map<String, Any?>? = try {
    RetrofitClient.api.legacyAnchorHome(hashMapOf("userId" to activity.anchorUserId))
        .let { response ->
            val body = response.body()
            if (!response.isSuccessful || body?.code != 10000) null else {
                @Suppress("UNCHECKED_CAST")
                body?.data as? Map<String, Any?>
            }
        }
} catch (_: Throwable) {
    null
}
