/*
 * Pairs a specification label with its price, both kept as strings.
 */
package com.quasatro.youbo.model

data class ProductSpecification(
    var label: String = "",
    var price: String = ""
)
