/*
 * Holds two display rows: a hot category with its type_img, and a hot good with its thumbnail.
 */
package com.quasatro.youbo.model

class VisitBean {

    data class SevenDaysHotCate(
        var type_img: String = "",
        var cat_name: String = ""
    )

    data class SevenDaysHotGood(
        var goods_thumb: String = "",
        var goods_name: String = ""
    )
}
