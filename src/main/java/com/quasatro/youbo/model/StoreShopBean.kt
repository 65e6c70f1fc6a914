/*
 * Describes a store page reply: a diamond_name with its goods and a Bottom that holds
 * min_order_money and cart_money.
 */
package com.quasatro.youbo.model

class StoreShopBean {

    data class GoodsInfo(
        var goods_id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = "",
        var shop_price: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var diamond_name: String = "",
        var goods_info: List<GoodsInfo> = listOf(),
        var bottom: Bottom = Bottom()
    )

    /**
     * cart_money is nullable even though it defaults to an empty string, so readers must handle
     * null.
     */
    data class Bottom(
        var min_order_money: String = "",
        var cart_money: String? = ""
    )
}
