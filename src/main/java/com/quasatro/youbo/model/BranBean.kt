/*
 * Data describes one entry with id, images, name, shelf flag and sell_number, all strings.
 */
package com.quasatro.youbo.model

class BranBean {

    data class Data(
        var is_onshelf: String = "",
        var id: String = "",
        var img: String = "",
        var logo: String = "",
        var name: String = "",
        var sell_number: String = ""
    )
}
