/*
 * Product link strings for four marketplaces, each of which defaults to empty.
 */
package com.quasatro.youbo.network

data class NoteProductLinks(
    val xianyu: String = "",
    val taobao: String = "",
    val pdd: String = "",
    val jd: String = ""
)
