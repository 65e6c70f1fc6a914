/*
 * Builds the paging request for one tab and picks the endpoint by tab. It then turns the HTTP
 * response into that tab's data, or into a failed Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.AnchorPlazaFragment.Tab
import com.quasatro.youbo.AnchorPlazaFragment.TabState
import com.quasatro.youbo.network.AnchorPlazaData

internal suspend fun AnchorPlazaFragment.fetchLiveListResult(state: TabState, tab: Tab): Result<AnchorPlazaData> = runCatching {
    val params = hashMapOf<String, Any?>(
        "page" to state.page,
        "lastId" to state.cursor.lastId,
        "liveOffset" to state.cursor.liveOffset,
        "searchType" to state.cursor.searchType,
    )
    val response = when (tab) {
        Tab.NEARBY -> {
            // Nearby adds coordinates, and a null coordinate is replaced rather than left out.
            params["lng"] = lng ?: ""
            params["lat"] = lat ?: ""
            api.anchorPlazaNearby(params)
        }
        Tab.FOLLOW -> api.anchorPlazaFollowLive(params)
        else -> api.anchorPlaza(params)
    }
    val body = response.body()
    // Success needs an HTTP success, a body and the business code 10000. Otherwise the message is
    // the server's msg, or else the HTTP status, and runCatching turns the throw into a failure.
    if (!response.isSuccessful || body == null || body.code != 10000) {
        throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
    }
    // A success with null data yields an empty AnchorPlazaData instead of a failure.
    body.data ?: AnchorPlazaData()
}
