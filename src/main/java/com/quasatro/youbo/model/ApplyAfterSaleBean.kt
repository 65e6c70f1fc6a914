/*
 * Good holds one item's thumb, name, attribute, price and number, each as a string defaulting to
 * empty.
 */
package com.quasatro.youbo.model

class ApplyAfterSaleBean {

    data class Good(
        var goods_thumb: String = "",
        var goods_name: String = "",
        var goods_attr: String = "",
        var goods_price: String = "",
        var goods_number: String = ""
    )
}
