/*
 * Data contains a list of further Data, so entries can form a tree of any depth, and each entry
 * also carries product fields. MainData holds the top-level list and an id.
 */
package com.quasatro.youbo.model

class CategoryBean {

    data class Data(
        var is_onshelf: String = "",
        var data: List<Data> = listOf(),
        var id: String = "",
        var split_money: String = "",
        var goods_thumb: String = "",
        var tag: List<String> = listOf(),
        var goods_name: String = "",
        var promote_price: String = "",
        var shop_price: String = "",
        var ghost_count: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf(),
        var id: String = ""
    )
}
