/*
 * Pairs an obj string with a type string, both empty by default.
 */
package com.quasatro.youbo.model

data class TypeBean(
    var obj: String = "",
    var type: String = ""
)
