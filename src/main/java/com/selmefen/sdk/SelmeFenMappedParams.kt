/*
 * Immutable value object bundling six float adjustment strengths, with value-based equality.
 */
package com.selmefen.sdk

data class SelmeFenMappedParams(
    val smooth: Float,
    val whiten: Float,
    val qualityScale: Float,
    val rosy: Float,
    val contrast: Float,
    val warmth: Float
)
