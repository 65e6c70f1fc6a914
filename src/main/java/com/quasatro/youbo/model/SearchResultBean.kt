/*
 * Describes a search reply whose data is a MutableList of goods, so callers can add to or remove
 * from the parsed list in place.
 */
package com.quasatro.youbo.model

class SearchResultBean {

    /**
     * tag is nullable and defaults to null, so readers must check it; every other field defaults
     * to an empty string.
     */
    data class Data(
        var goods_id: String = "",
        var is_onshelf: String = "",
        var split_money: String = "",
        var img: String = "",
        var tag: List<String>? = null,
        var name: String = "",
        var promote_price: String = "",
        var shop_price: String = "",
        var ghost_count: String = "",
        var number: String = ""
    )

    data class MainData(
        var code: Int = 0,
        var data: MutableList<Data> = ArrayList(),
        var message: String = ""
    )
}
