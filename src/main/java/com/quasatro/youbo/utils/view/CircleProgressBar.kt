/*
 * Draws a track ring in the first colour and, from the top clockwise, an arc in the second colour
 * for the progress, with the percentage centred inside in the colour given to setSecondColor.
 * setProgress jumps to the clamped value or animates to it over 600 ms, redrawing each frame.
 */
package com.quasatro.youbo.utils.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that shows a percentage: the track in the first colour, the part done (0..100) in the second, the
 * percentage written in the middle.
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val oval = RectF()
    private var animator: ValueAnimator? = null
    private var circleWidth = 6f
    private var firstColor = Color.LTGRAY
    private var secondColor = Color.RED
    var progress = 0
        private set

    fun setCircleWidth(width: Int) {
        circleWidth = width * resources.displayMetrics.density
        invalidate()
    }

    fun setFirstColor(color: Int) {
        firstColor = color
        invalidate()
    }

    fun setSecondColor(color: Int) {
        secondColor = color
        textPaint.color = color
        invalidate()
    }

    /** Shows [value] percent (clamped to 0..100), growing to it from 0 when [animate] is set. */
    fun setProgress(value: Int, animate: Boolean) {
        val target = value.coerceIn(0, 100)
        // Cancelling first keeps an older animation from overwriting the new value in a later
        // frame.
        animator?.cancel()
        if (!animate) {
            progress = target
            invalidate()
            return
        }
        // The animation always restarts from 0, not from the current progress, so going from 40 to
        // 60 sweeps 0 to 60.
        animator = ValueAnimator.ofInt(0, target).apply {
            duration = 600
            addUpdateListener {
                progress = it.animatedValue as Int
                invalidate()
            }
        }.also { it.start() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for a 72 dp square unless the parent's spec sets an exact or smaller size.
        val size = (72 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val half = circleWidth / 2
        oval.set(half, half, width - half, height - half)
        ringPaint.strokeWidth = circleWidth
        ringPaint.color = firstColor
        canvas.drawArc(oval, 0f, 360f, false, ringPaint)
        ringPaint.color = secondColor
        // Starts at -90 degrees, the top, and sweeps clockwise; 25 percent gives 360 * 25 / 100 =
        // 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, ringPaint)
        textPaint.textSize = height / 5f
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // the middle.
        canvas.drawText("$progress%", width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
