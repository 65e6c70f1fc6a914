/*
 * Models a live-session history response: MainData wraps a status code and message around one Data
 * record holding the session's cover, playback URL, start and end times, and its engagement and
 * sales counters.
 */
package com.quasatro.youbo.model

class LiveHistoryBean {
    data class MainData(
        val code: Int,
        val data: Data,
        val message: String
    )

    data class Data(
        val cover: String,
        val end_time: String,
        val goods_click_count: Int,
        val goods_order_count: Int,
        val max_number: String,
        val play_url: String,
        val praise_count: Int,
        val share_count: Int,
        val start_time: String,
        val total_sale: Double,
        val yongji_count: Int,
        val yongji_total: Double
    )
}
