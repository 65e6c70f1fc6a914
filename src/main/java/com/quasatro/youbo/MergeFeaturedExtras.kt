/*
 * Fetches the user's own posted items and followed live rooms in parallel, each capped at eight
 * seconds and falling back to an empty list on timeout or error. It then puts them in front of the
 * base list without repeating ids. Own items come first, then followed items, then base.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.utils.FileLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun AnchorPlazaFragment.mergeFeaturedExtrasBody(
    base: List<AnchorPlazaItem>
): List<AnchorPlazaItem> = coroutineScope {
    val extrasTimeoutMs = 8_000L
    val myPostsDef = async {
        withTimeoutOrNull(extrasTimeoutMs) {
            try {
                LegacyLiveClient.myPosted(0)
            } catch (e: CancellationException) {
                // Rethrown so cancellation still propagates instead of being logged as a load
                // failure.
                throw e
            } catch (e: Exception) {
                FileLogger.w("AnchorPlaza", "自己的直播/预告加载失败: ${e.message}")
                emptyList()
            }
        } ?: emptyList()
    }
    val followDef = async {
        withTimeoutOrNull(extrasTimeoutMs) {
            try {
                api.anchorPlazaFollowLive(hashMapOf("page" to 1)).body()?.data?.list ?: emptyList()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                FileLogger.w("AnchorPlaza", "关注直播加载失败: ${e.message}")
                emptyList()
            }
        } ?: emptyList()
    }
    // Both requests are already running, so these two awaits together wait only for the slower
    // one.
    val myPostItems = myPostsDef.await()
    val followItems = followDef.await()
    FileLogger.d(
        "AnchorPlaza",
        "三方明细：自己的直播/预告=${myPostItems.size}，关注直播=${followItems.size}"
    )

    val baseIds = base.map { it.id }.toHashSet()
    // onEach records kept ids, so a followed room matching an own item is dropped below.
    val myDedupe = myPostItems.mapNotNull { ownRoomItem(it) }.filter { it.id.isNotEmpty() && it.id !in baseIds }.onEach {
        baseIds.add(it.id)
    }
    // Followed rooms are kept only with status "直播中" or "预告".
    val followDedupe = followItems.filter { it.id.isNotEmpty() && it.id !in baseIds }.filter {
        it.liveStatus == "直播中" || it.liveStatus == "预告"
    }

    // sortedBy is stable, e.g. own statuses [预告, 直播中] become [直播中, 预告], otherwise keeping input
    // order.
    myDedupe.sortedBy { if (it.liveStatus == "预告") 1 else 0 } + followDedupe + base
}
