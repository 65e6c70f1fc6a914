/*
 * Wraps a nullable list of history items, so a null list stays distinct from an empty one.
 */
package com.quasatro.youbo.api

data class ZodiacSocialHistoryData(
    val list: List<ZodiacSocialHistoryItem>?,
)
