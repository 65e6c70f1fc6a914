/*
 * Combines a period, myZodiac, a list of ZodiacSocialItem and an almanac, all nullable.
 */
package com.quasatro.youbo.api

data class ZodiacSocialCurrentData(
    val period: String?,
    val myZodiac: String?,
    val list: List<ZodiacSocialItem>?,
    val almanac: ZodiacSocialAlmanac?,
)
