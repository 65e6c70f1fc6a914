/*
 * Draws a toggle switch: a rounded track whose colour blends from the off colour to the on colour
 * and a white knob that slides across it, both driven by a single progress value from 0 to 1.
 * Colours and the initial state come from XML attributes. A click flips the state, animates
 * progress over 160 ms and reports the new state through onCheckedChange. setChecked changes the
 * state from code, with or without animation, and does not call the callback. The measured size
 * defaults to 38×21 dp, and the track is always drawn at that size, centred in whatever bounds the
 * view receives.
 */
package com.quasatro.youbo.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.quasatro.youbo.R

class SwitcherXView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Invoked only from the click listener, after the state has flipped and the animation has
    // started.
    var onCheckedChange: ((Boolean) -> Unit)? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val trackRect = RectF()

    private var checked = false
    // 0 means the knob is at the left in the off colour and 1 means the on side; values in between
    // occur while animating.
    private var progress = 0f
    // Kept so that a new toggle or a non-animated set can cancel a running animation.
    private var animator: ValueAnimator? = null

    private var onColor = DEFAULT_ON
    private var offColor = DEFAULT_OFF

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SwitcherXView)
        onColor = ta.getColor(R.styleable.SwitcherXView_switcher_on_color, DEFAULT_ON)
        offColor = ta.getColor(R.styleable.SwitcherXView_switcher_off_color, DEFAULT_OFF)
        checked = ta.getBoolean(R.styleable.SwitcherXView_android_checked, false)
        ta.recycle()
        // Matches the XML state so the first frame is drawn without animating.
        progress = if (checked) 1f else 0f

        isClickable = true
        setOnClickListener {
            checked = !checked
            animateTo(checked)
            onCheckedChange?.invoke(checked)
        }
    }

    fun isChecked(): Boolean = checked

    fun setChecked(value: Boolean, animate: Boolean) {
        if (animate) {
            checked = value
            animateTo(value)
            return
        }
        checked = value
        // Cancelling first stops a running animation from overwriting the jumped progress on its
        // next frame.
        animator?.cancel()
        progress = if (value) 1f else 0f
        invalidate()
    }

    fun setOnColor(color: Int) {
        onColor = color
        invalidate()
    }

    private fun animateTo(value: Boolean) {
        animator?.cancel()
        animator =
                ValueAnimator.ofFloat(progress, if (value) 1f else 0f).apply {
                    duration = 160L
                    interpolator = DecelerateInterpolator()
                    addUpdateListener {
                        progress = it.animatedValue as Float
                        invalidate()
                    }
                    start()
                }
    }

    // dp rounds to the nearest pixel: 38 dp at density 2.75 is 104.5 + 0.5, giving 105 px.
    private val defWidth = dp(VISUAL_WIDTH_DP)
    private val defHeight = dp(VISUAL_HEIGHT_DP)

    private fun dp(v: Float): Int {
        return (v * resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize keeps the default unless the parent imposes an exact size or a smaller
        // at-most limit.
        setMeasuredDimension(
                resolveSize(defWidth, widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val trackW = dp(VISUAL_WIDTH_DP).toFloat()
        val trackH = dp(VISUAL_HEIGHT_DP).toFloat()
        // When the view is smaller than the track, left and top go negative and the track is
        // clipped at the edges.
        val left = (w - trackW) / 2f
        val top = (h - trackH) / 2f
        val radius = trackH / 2f

        trackRect.set(left, top, left + trackW, top + trackH)
        trackPaint.color = blend(offColor, onColor, progress)
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)

        val knobPadding = dp(2f).toFloat()
        // At density 2 the track is 76×42 with 4 px padding, so the knob diameter is 34, its
        // radius 17 and its travel 76 − 34 − 8 = 34; cx moves from left + 21 at progress 0 to left
        // + 55 at 1.
        val knobD = trackH - knobPadding * 2f
        val knobR = knobD / 2f
        val travel = trackW - knobD - knobPadding * 2f
        val cx = left + knobPadding + knobR + travel * progress
        val cy = trackRect.centerY()
        canvas.drawCircle(cx, cy, knobR, knobPaint)
    }

    // Interpolates each channel linearly and drops alpha, because Color.rgb returns an opaque
    // colour; red going from 200 to 100 at t = 0.25 gives 175.
    private fun blend(from: Int, to: Int, t: Float): Int {
        val r = (Color.red(from) + (Color.red(to) - Color.red(from)) * t).toInt()
        val g = (Color.green(from) + (Color.green(to) - Color.green(from)) * t).toInt()
        val b = (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t).toInt()
        return Color.rgb(r, g, b)
    }

    companion object {
        private const val DEFAULT_ON = 0xFFC9656B.toInt()
        private const val DEFAULT_OFF = 0xFFE6E7E9.toInt()
        private const val VISUAL_WIDTH_DP = 38f
        private const val VISUAL_HEIGHT_DP = 21f
    }
}
