/*
 * Pairs a period with luckyZodiac and an Int luckyMonth, each of which may be null.
 */
package com.quasatro.youbo.api

data class ZodiacSocialHistoryItem(
    val period: String?,
    val luckyZodiac: String?,
    val luckyMonth: Int?,
)
