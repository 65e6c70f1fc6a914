/*
 * MainData holds a nullable list of Data entries; shop_sum and vip_sum are Ints, while the others
 * are strings.
 */
package com.quasatro.youbo.model

class BabyBean {

    data class Data(
        var headimgurl: String = "",
        var name: String = "",
        var shop_sum: Int = 0,
        var vip_sum: Int = 0,
        var reg_time: String = "",
        var is_fenxiao: String = ""
    )

    data class MainData(
        var data: List<Data>? = null
    )
}
