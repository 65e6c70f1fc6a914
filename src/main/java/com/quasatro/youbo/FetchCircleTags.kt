/*
 * Loads the circle tags as a Result that fails on HTTP error, a null body or a code other than
 * 10000.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.CircleTag

internal suspend fun AnchorPlazaFragment.fetchCircleTags(): Result<List<CircleTag>> =
    runCatching {
        val r = api.anchorPlazaCircleTags(HashMap())
        val body = r.body()
        if (!r.isSuccessful || body == null || body.code != 10000) {
            throw IllegalStateException(body?.msg ?: "HTTP ${r.code()}")
        }
        // Absent data or tags give an empty list, not a failure.
        body.data?.tags ?: emptyList()
    }
