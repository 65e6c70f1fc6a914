/*
 * Sorts plaza rooms with LiveStatusRankComparator, without Android: live rooms first, then empty
 * status, then previews, then replays. Rooms of equal rank keep their input order, as preview1
 * before preview2 shows.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.AnchorPlazaItem
import org.junit.Assert.assertEquals
import org.junit.Test

class PlazaRankRulesTest {

    @Test
    fun liveRoomsComeBeforePreviewsAndTiesKeepTheirOrder() {
        val rooms = listOf(
            AnchorPlazaItem(id = "replay", liveStatus = "回放"),
            AnchorPlazaItem(id = "preview1", liveStatus = "预告"),
            AnchorPlazaItem(id = "live", liveStatus = "直播中"),
            AnchorPlazaItem(id = "unknown", liveStatus = ""),
            AnchorPlazaItem(id = "preview2", liveStatus = "预告"),
        )
        assertEquals(
            listOf("live", "unknown", "preview1", "preview2", "replay"),
            rooms.sortedWith(LiveStatusRankComparator()).map { it.id },
        )
    }
}
