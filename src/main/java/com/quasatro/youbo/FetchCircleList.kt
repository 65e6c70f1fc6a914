/*
 * Fetches one page of circle items for a tag, at the fragment's current circlePage, as a Result
 * that fails on HTTP error or a code other than 10000.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.CircleItem

internal suspend fun AnchorPlazaFragment.fetchCircleList(tagId: Int): Result<List<CircleItem>> =
    runCatching {
        val r = api.anchorPlazaCircleList(hashMapOf("tagId" to tagId, "page" to circlePage))
        val body = r.body()
        if (!r.isSuccessful || body == null || body.code != 10000) {
            throw IllegalStateException(body?.msg ?: "HTTP ${r.code()}")
        }
        // A missing data or list gives an empty success.
        body.data?.list ?: emptyList()
    }
