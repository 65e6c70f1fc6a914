/*
 * Lists the price unit labels for companion notes.
 */
package com.quasatro.youbo.ui.note

object CompanionPriceUnits {
    val all: List<String> = listOf("小时", "半天", "天")
}
