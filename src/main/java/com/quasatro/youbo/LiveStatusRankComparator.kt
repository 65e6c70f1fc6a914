/*
 * Orders plaza items by a rank taken from their live status, with lower ranks first.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.AnchorPlazaItem

/** 广场直播间排序: 直播中(及无状态) > 预告 > 其他. */
internal class LiveStatusRankComparator : Comparator<AnchorPlazaItem> {
    override fun compare(a: AnchorPlazaItem, b: AnchorPlazaItem): Int =
        rank(a).compareTo(rank(b))

    /**
     * An empty status ranks with live rooms. Any unrecognized status gets rank 2 and sorts last.
     */
    private fun rank(item: AnchorPlazaItem): Int = when (item.liveStatus) {
        "直播中" -> 0
        "" -> 0
        "预告" -> 1
        else -> 2
    }
}
