package com.quasatro.youbo.model

/**
 * One sale time of the home page: its picture, category, name and state (昨日精选, 抢购中, 预热中).
 */
data class HomeTimeEntity(
    var url: String = "",
    var cat_id: String = "",
    var cat_name: String = "",
    var state: String = ""
)
