/*
 * Appends six points inside the top band of the landmarks' bounding box: two on its vertical
 * centre line and two symmetric pairs set in from the sides. Lists with fewer than eight points
 * come back unchanged.
 */
package com.ralretix.ncnn

import android.graphics.PointF
import kotlin.math.max
import kotlin.math.min

/**
 * Appends six forehead points derived from the bounding box of the landmarks.
 */
object FaceLandmarkForeheadAugmenter {
    fun augment(points: List<PointF>): List<PointF> {
        if (points.size < 8) return points
        var minX = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE
        for (p in points) {
            minX = min(minX, p.x)
            maxX = max(maxX, p.x)
            minY = min(minY, p.y)
            maxY = max(maxY, p.y)
        }
        // The 0.01 floor keeps the offsets nonzero when all points share one x or y. Example: y
        // from 0.2 to 0.7 gives h 0.5, so the new rows sit at 0.25, 0.31 and 0.35.
        val w = (maxX - minX).coerceAtLeast(0.01f)
        val h = (maxY - minY).coerceAtLeast(0.01f)
        val cx = (minX + maxX) * 0.5f
        val topY = minY
        val midY = minY + h * 0.22f
        val baseY = minY + h * 0.36f - h * 0.06f
        val widthScale = 0.22f
        val dy = h * 0.1f

        val extra = listOf(
            PointF(cx, topY + dy),
            PointF(cx, midY),
            PointF(minX + w * widthScale, midY),
            PointF(maxX - w * widthScale, midY),
            PointF(minX + w * 0.30f, baseY),
            PointF(maxX - w * 0.30f, baseY),
        )

        return points + extra
    }
}
