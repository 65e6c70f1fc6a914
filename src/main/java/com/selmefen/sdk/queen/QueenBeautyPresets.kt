/*
 * Maps each overall style to a full set of beauty params. It does this by copying the defaults
 * tagged with that style and overriding a few strengths. Any field that a style doesn't name keeps
 * its default value.
 */
package com.selmefen.sdk.queen

import com.selmefen.sdk.SelmeFenOverallStyle
import com.selmefen.sdk.SelmeFenParams

/** Strengths of each overall style; GIRL is the params' own defaults. */
object QueenBeautyPresets {
    fun resolve(style: SelmeFenOverallStyle): SelmeFenParams {
        val base = SelmeFenParams(overallStyle = style)
        return when (style) {
            SelmeFenOverallStyle.NATURAL -> base.copy(smooth = 0.35f, whiten = 0.30f, rosy = 0.15f, lipstick = 0.15f, blush = 0.15f)
            SelmeFenOverallStyle.FASHION -> base.copy(smooth = 0.55f, whiten = 0.50f, contrast = 0.60f, lipstick = 0.45f)
            SelmeFenOverallStyle.GLAMOUR -> base.copy(smooth = 0.60f, whiten = 0.55f, saturation = 0.60f, contrast = 0.65f, lipstick = 0.55f, blush = 0.40f)
            SelmeFenOverallStyle.CUTE -> base.copy(smooth = 0.55f, whiten = 0.50f, rosy = 0.45f, brightenEye = 0.60f, blush = 0.45f)
            // GIRL gets no overrides, so it returns the defaults with only overallStyle set.
            SelmeFenOverallStyle.GIRL -> base
        }
    }
}
