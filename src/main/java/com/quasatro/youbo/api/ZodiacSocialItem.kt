/*
 * Describes one zodiac entry with a month, score, isLucky flag, text fields and a compatible
 * string list; every property is nullable, so readers must handle null.
 */
package com.quasatro.youbo.api

data class ZodiacSocialItem(
    val zodiac: String?,
    val month: Int?,
    val isLucky: Boolean?,
    val score: Int?,
    val summary: String?,
    val guide: String?,
    val advice: String?,
    val goodActions: String?,
    val chatTips: String?,
    val compatible: List<String>?,
)
