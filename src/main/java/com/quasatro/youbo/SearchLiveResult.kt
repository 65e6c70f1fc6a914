/*
 * Fetches one page of search results for a word from the legacy live endpoint, using the
 * fragment's current searchPage. It maps each entry through searchItem and wraps any thrown
 * failure in a Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.network.AnchorPlazaItem
import org.json.JSONArray

internal suspend fun AnchorPlazaFragment.searchLiveResult(word: String): Result<List<AnchorPlazaItem>> =
    runCatching {
        val json = LegacyLiveClient.postLive(
            "index.php?r=lv/search-all/search-for",
            mapOf(
                "word" to word,
                "search_type" to "1",
                "synthesis" to "1",
                "category_id" to "0",
                "page" to searchPage.toString(),
            ),
        )
        // A missing data object or list gives an empty successful result.
        val list = json.optJSONObject("data")?.optJSONArray("list") ?: JSONArray()
        val out = ArrayList<AnchorPlazaItem>()
        for (i in 0 until list.length()) {
            // Non-object entries, and entries that searchItem maps to null, are skipped.
            val renderer = list.optJSONObject(i) ?: continue
            searchItem(renderer)?.let(out::add)
        }
        out
    }
