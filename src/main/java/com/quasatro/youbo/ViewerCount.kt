/*
 * Reads the anchor room stats for the current stream, writes the praise count into the given
 * IntRef and returns the member count, with any error giving 0.
 */
package com.quasatro.youbo

suspend fun PlazaAnchorLiveRoomActivity.fetchViewerCount(roomPraise: kotlin.jvm.internal.Ref.IntRef): Int {
    return try {
        val res = com.quasatro.youbo.api.RetrofitClient.api.anchorLiveRoom(hashMapOf("streamId" to streamId)).body()
        val data = res?.data
        // The first non-null of the three keys wins.
        val praise = data?.get("praiseCount") ?: data?.get("praise_count") ?: data?.get("praise")
        // Numbers convert directly, while strings parse as a float and are truncated, so "12.7"
        // becomes 12. A missing or unparseable value gives 0.
        roomPraise.element = (praise as? Number)?.toInt() ?: (praise?.toString()?.toFloatOrNull()?.toInt() ?: 0)
        val mem = data?.get("memberNum") ?: data?.get("member_num")
        (mem as? Number)?.toInt() ?: (mem?.toString()?.toFloatOrNull()?.toInt() ?: 0)
    } catch (_: Throwable) { 0 }
}
