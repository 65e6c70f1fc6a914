/*
 * Describes a reply whose data is a list of identity records; every field is a string that
 * defaults to empty.
 */
package com.quasatro.youbo.model

class RealNameListBean {

    data class Data(
        var name: String = "",
        var id_number: String = "",
        var is_set: String = "",
        var card_id: String = "",
        var card_zm: String = "",
        var card_fm: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )
}
