package com.quasatro.youbo.utils.view.pictureview

/**
 * Colour strings for the picture browser.
 */
object JStringUtils {
    /** Black at the given opacity (0 to 1) as "#AARRGGBB", e.g. 1 gives "#ff000000". */
    fun getBlackAlphaBg(alpha: Float): String = String.format("#%02x000000", (alpha.coerceIn(0f, 1f) * 255).toInt())
}
