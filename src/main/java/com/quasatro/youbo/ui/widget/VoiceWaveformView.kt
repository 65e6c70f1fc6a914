/*
 * Draws a row of rounded vertical bars centred in the view and animates their heights while
 * isAnimating is true. Base heights repeat through an 8-value pattern. While animating, an endless
 * 900 ms animator sweeps a phase through one full sine period, and each bar's height is scaled by
 * a sine offset by its index, so the heights ripple along the row. The animator starts from the
 * property setter or on reattach, and is cancelled on detach with phase reset to 0.
 */
package com.quasatro.youbo.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.sin

class VoiceWaveformView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    private val barPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF1B80FE.toInt()
                style = Paint.Style.FILL
            }

    // Relative heights from 0 to 1, reused cyclically when there are more than eight bars.
    private val baseHeights = floatArrayOf(0.32f, 0.58f, 0.88f, 0.62f, 0.38f, 0.72f, 1f, 0.72f)
    private var phase = 0f
    private var animator: ValueAnimator? = null

    // Setting the same value does nothing; turning it off stops the animator and redraws once at
    // full static heights.
    var isAnimating: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (value) {
                startAnimation()
                return
            }
            stopAnimation()
            invalidate()
        }

    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    private fun startAnimation() {
        // Clears any previous animator so two never run at once.
        stopAnimation()
        animator =
                ValueAnimator.ofFloat(0f, (PI * 2).toFloat()).apply {
                    duration = 900L
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        phase = it.animatedValue as Float
                        invalidate()
                    }
                    start()
                }
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
        // Reset so the next start begins at phase 0.
        phase = 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until layout gives the view a size.
        if (width <= 0 || height <= 0) return

        val barWidth = dp(2f)
        val gap = dp(3.2f)
        val step = barWidth + gap
        // Bars that fit: at density 2 the bar is 4 px and the gap 6.4 px, so 100 px gives 106.4 /
        // 10.4 = 10 bars; the clamp to 8..40 means a narrow view still draws 8 bars, which
        // overflow both sides.
        val barCount = (((width.toFloat() + gap) / step).toInt()).coerceIn(8, 40)
        val contentWidth = barCount * barWidth + (barCount - 1) * gap
        // Centres the row: 10 bars take 97.6 px, so in 100 px they start at 1.2; the value goes
        // negative when the clamp forces more bars than fit.
        var startX = (width.toFloat() - contentWidth) / 2f
        val centerY = height / 2f
        val maxHeight = height.toFloat() - dp(2f)

        for (i in 0 until barCount) {
            val base = baseHeights[i % baseHeights.size]
            // The animated scale stays within 0.55..1, and neighbouring bars are offset by 0.62
            // rad.
            val shimmer = if (isAnimating) (0.55f + 0.45f * kotlin.math.abs(sin(phase + i * 0.62f))) else 1f
            // A 4 dp floor plus the scaled share of the remaining height, clamped to between 3 dp
            // and maxHeight, then halved so the bar extends equally above and below the centre.
            val half = (dp(4f) + base * (maxHeight - dp(4f)) * shimmer).coerceIn(dp(3f), maxHeight) / 2f
            val left = startX
            val right = startX + barWidth
            val radius = barWidth / 2f
            canvas.drawRoundRect(
                    left,
                    centerY - half,
                    right,
                    centerY + half,
                    radius,
                    radius,
                    barPaint
            )
            startX += step
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts after reattach because detaching cancelled the animator while isAnimating
        // stayed true.
        if (isAnimating) startAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }
}
