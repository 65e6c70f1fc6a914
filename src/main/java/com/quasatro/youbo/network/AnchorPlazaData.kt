/*
 * One plaza page: a list of items plus its cursor, defaulting to an empty list and cursor.
 */
package com.quasatro.youbo.network

data class AnchorPlazaData(
    val list: List<AnchorPlazaItem> = emptyList(),
    val cursor: AnchorPlazaCursor = AnchorPlazaCursor(),
)
