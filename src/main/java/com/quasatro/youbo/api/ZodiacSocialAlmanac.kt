/*
 * Groups nine nullable string fields, including a date, into one almanac record that
 * ZodiacSocialCurrentData carries.
 */
package com.quasatro.youbo.api

data class ZodiacSocialAlmanac(
    val date: String?,
    val lunar: String?,
    val ganZhi: String?,
    val jianChu: String?,
    val god: String?,
    val yi: String?,
    val ji: String?,
    val chong: String?,
    val pengZu: String?,
)
