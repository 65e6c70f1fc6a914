/*
 * Nested data classes describe one response shape: MainData holds a code, a message and Data,
 * whose goods each carry AttrGoodsInfo listing specifications and their values.
 */
package com.quasatro.youbo.model

class LiveGoodsBean {
    data class MainData(
        val code: Int,
        val `data`: Data,
        val message: String
    ){

    }
    data class Data(
        val goods: List<Good>
    )

    /**
     * Prices here are kept as strings, except total_price, which is an Int.
     */
    data class Good(
        val attr_goods_info: AttrGoodsInfo,
        val goods_id: Int,
        val goods_img: String,
        val goods_name: String,
        val goods_number: Int,
        val promote_price: String,
        val sales_count: Int,
        val shop_price: String,
        val total_price: Int
    )

    data class AttrGoodsInfo(
        val attr_num: HashMap<String,String>,
        val specification: List<Specification>
    )

    data class Specification(
        val attr_id: String,
        val attr_type: String,
        val name: String,
        val values: List<Value>
    )

    /**
     * One choosable option inside a Specification, with its own price strings.
     */
    data class Value(
        val format_price: String,
        val goods_attr_thumb: String,
        val id: String,
        val label: String,
        val price: String
    )
}
