/*
 * MainData pairs a code and a message with a Data holding one RoomInfo and a list of Good entries,
 * each holding only a goods_img.
 */
package com.quasatro.youbo.model

class LiveInfoBean {

    data class Good(
        var goods_img: String = ""
    )

    /** A live notice: start_time is in Unix seconds. */
    data class RoomInfo(
        var id: String = "",
        var cover: String = "",
        var title: String = "",
        var start_time: Long = 0
    )

    data class Data(
        var room_info: RoomInfo = RoomInfo(),
        var goods: List<Good> = listOf()
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data(),
        var message: String = ""
    )
}
