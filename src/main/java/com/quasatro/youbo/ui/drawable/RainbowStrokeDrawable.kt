/*
 * Draws a white rounded rectangle outlined by a sweep-gradient stroke. setRotation turns the
 * gradient around the centre of the bounds and triggers a redraw, while the frame itself stays
 * still.
 */
package com.quasatro.youbo.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable

/** Rounded frame ([cornerRadius] px) drawn with a rainbow stroke ([strokeWidth] px) that can be turned. */
class RainbowStrokeDrawable(private val cornerRadius: Int, private val strokeWidth: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RainbowStrokeDrawable.strokeWidth.toFloat()
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rect = RectF()
    private val matrix = Matrix()
    private var rotation = 0f
    /**
     * The list starts and ends with red, so the sweep wraps round with no visible seam.
     */
    private val colors = intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED)

    fun setRotation(degrees: Float) {
        rotation = degrees
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val half = strokeWidth / 2f
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // bounds: 100 px bounds with a 4 px stroke give a rect from 2 to 98.
        rect.set(b.left + half, b.top + half, b.right - half, b.bottom - half)
        // The shader is rebuilt on every draw, so it follows the centre of the current bounds.
        val shader = SweepGradient(b.exactCenterX(), b.exactCenterY(), colors, null)
        matrix.setRotate(rotation, b.exactCenterX(), b.exactCenterY())
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        // The fill goes down first and the stroke over it; alpha and colour filter reach only the
        // stroke paint, so the white fill is unaffected.
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), fill)
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
