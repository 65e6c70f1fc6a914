/*
 * Holds one url with its height and width, all kept as strings.
 */
package com.quasatro.youbo.model

data class GoodsDescArray(
    var height: String = "",
    var width: String = "",
    var url: String = ""
)
