/*
 * Sizes the small picture-in-picture card so its short side is a fixed dp value and its long side
 * follows the remote frame's aspect ratio; applyToCard turns frame size and rotation into a
 * rotated size, measures it, and writes the result into the card's layout params.
 */
package com.quasatro.youbo.rtc

import android.content.res.Resources
import android.view.View

/**
 * 小窗口：短边固定 [SHORT_SIDE_DP] dp，长边按对端帧有效竖横屏比例适配。
 */
object RtcPipLayoutHelper {

    const val SHORT_SIDE_DP = 86f

    /** 小窗口圆角半径（dp）。 */
    const val CORNER_RADIUS_DP = 12f

    fun measurePx(
        resources: Resources,
        rotatedWidth: Int,
        rotatedHeight: Int,
        shortSideDp: Float = SHORT_SIDE_DP,
    ): Pair<Int, Int> {
        // Non-positive sizes fall back to a 9:16 portrait card.
        if (rotatedWidth <= 0 || rotatedHeight <= 0) {
            return defaultPx(resources, shortSideDp)
        }
        val density = resources.displayMetrics.density
        val shortSidePx = (shortSideDp * density).toInt().coerceAtLeast(1)
        return if (rotatedWidth >= rotatedHeight) {
            val h = shortSidePx.toLong()
            // Long arithmetic keeps the product from overflowing Int; e.g. 1280x720 at density 2
            // gives 172 px tall and 172*1280/720 = 305 px wide.
            val w = (h * rotatedWidth / rotatedHeight).toInt().coerceAtLeast(1)
            w to shortSidePx
        } else {
            val w = shortSidePx
            val h = (shortSidePx.toLong() * rotatedHeight / rotatedWidth).toInt().coerceAtLeast(1)
            w to h
        }
    }

    fun defaultPx(resources: Resources, shortSideDp: Float = SHORT_SIDE_DP): Pair<Int, Int> =
        measurePx(resources, 9, 16, shortSideDp)

    fun applyToCard(card: View, frameWidth: Int, frameHeight: Int, rotation: Int) {
        val rotated = RtcPhoneVideoStageLayout.rotatedSize(frameWidth, frameHeight, rotation)
        val (px, py) = measurePx(card.resources, rotated.first, rotated.second)
        val lp = card.layoutParams ?: return
        // Skips reassigning unchanged params so no needless layout request is made.
        if (lp.width == px && lp.height == py) return
        lp.width = px
        lp.height = py
        card.layoutParams = lp
    }
}
