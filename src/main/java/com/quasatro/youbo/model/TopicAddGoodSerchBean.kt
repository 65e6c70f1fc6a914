/*
 * A goods search row; tag may be null, and so may each entry in it.
 */
package com.quasatro.youbo.model

class TopicAddGoodSerchBean {

    data class Data(
        var img: String = "",
        var tag: List<String?>? = null,
        var name: String = "",
        var promote_price: String = "",
        var shop_price: String = ""
    )
}
