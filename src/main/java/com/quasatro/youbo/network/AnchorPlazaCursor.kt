/*
 * Paging cursor of three strings, each defaulting to an empty string when omitted.
 */
package com.quasatro.youbo.network

data class AnchorPlazaCursor(
    val lastId: String = "",
    val liveOffset: String = "",
    val searchType: String = "",
)
