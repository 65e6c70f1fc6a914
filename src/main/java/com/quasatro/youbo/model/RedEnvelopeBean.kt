/*
 * Models red envelope activity data: MainData pairs Data with a Status, and Data holds the logo,
 * link, start and end times, play count and flags.
 */
package com.quasatro.youbo.model

class RedEnvelopeBean {
    data class MainData(var data: Data, var status: Status)
    data class Data(
            var active_logo: String,
            var active_url: String,
            var end_time: Long,
            var is_fenxiao: Boolean,
            var play_count: Int,
            var show_active: Boolean,
            var start_time: Long)
}
