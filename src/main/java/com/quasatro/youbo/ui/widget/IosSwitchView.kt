/*
 * Draws a pill-shaped toggle whose track colour and knob position both follow one progress value
 * from 0 to 1. Clicks and setChecked update the checked flag, then either snap progress or animate
 * it with a ValueAnimator, and each step invalidates so onDraw repaints from progress. Only clicks
 * report the new state through onCheckedChange; programmatic changes stay silent.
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
import android.widget.CompoundButton

/** iOS-style pill switch, 180ms Decelerate toggle; on-color caller-configurable. */
class IosSwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val WIDTH_DP = 62f
        private const val HEIGHT_DP = 38f
        private const val KNOB_DP = 34f
        private const val INSET_DP = 2f
        private const val ON_COLOR = -0xe5e5e6     // 0xFF1A1A1A
        private const val OFF_COLOR = -0x161616    // 0xFFE9E9EA
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE; setShadowLayer(dp(1.5f), 0f, dp(1f), 0x33000000)
    }
    private val trackRect = RectF()
    private var progress = 0f
    private var animator: ValueAnimator? = null
    private var checked = false
    var onCheckedChange: ((Boolean) -> Unit)? = null

    var onColor: Int = ON_COLOR
        set(v) { field = v; invalidate() }

    init {
        // Uses a software layer so the knob's shadow layer is rendered, since hardware
        // acceleration skips shadows on shapes in some Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        isClickable = true
        isFocusable = true
        // Reads android:checked from XML and sets progress to match, so an inflated switch starts
        // in its final position without animating.
        val attrSet = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.checked))
        checked = attrSet.getBoolean(0, false)
        progress = if (checked) 1f else 0f
        attrSet.recycle()
        alpha = if (isEnabled) 1f else 0.5f
        setOnClickListener {
            setChecked(!checked, animate = true)
            onCheckedChange?.invoke(checked)
        }
    }

    /** Property form of isChecked()/setChecked(v), for callers that read or assign it. */
    var isChecked: Boolean
        /**
         * Renamed on the JVM so the property accessors don't clash with the explicit isChecked()
         * and setChecked(Boolean) functions.
         */
        @JvmName("checkedState") get() = checked
        @JvmName("setCheckedState") set(v) = setChecked(v, animate = false)

    fun isChecked(): Boolean = checked
    fun setChecked(v: Boolean) = setChecked(v, animate = false)

    fun setChecked(v: Boolean, animate: Boolean) {
        // A repeated animated request is ignored, but a non-animated call always re-snaps progress
        // and cancels any running animation.
        if (checked == v && animate) return
        checked = v
        animator?.cancel()
        if (!animate) {
            progress = if (v) 1f else 0f
            invalidate()
            return
        }
        // Starting from the current progress lets a reversal mid-animation turn back smoothly
        // instead of jumping to an end.
        animator = ValueAnimator.ofFloat(progress, if (v) 1f else 0f).apply {
            duration = 180
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // The listener gets null as its button, since this view is not a CompoundButton.
        onCheckedChange = { listener?.onCheckedChanged(null, it) }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = if (isEnabled) 1f else 0.5f
    }

    private fun dp(v: Float): Float = v * resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resolveSize(dp(WIDTH_DP).toInt(), widthMeasureSpec)
        val h = resolveSize(dp(HEIGHT_DP).toInt(), heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val trackW = dp(WIDTH_DP)
        val trackH = dp(HEIGHT_DP)
        // The track keeps its fixed dp size and is centred, so any extra measured space stays
        // empty.
        val left = (width - trackW) / 2f
        val top = (height - trackH) / 2f
        trackRect.set(left, top, left + trackW, top + trackH)

        trackPaint.color = blend(OFF_COLOR, onColor, progress)
        canvas.drawRoundRect(trackRect, trackH / 2f, trackH / 2f, trackPaint)

        val knobD = dp(KNOB_DP)
        val inset = dp(INSET_DP)
        // With the default sizes, travel is 62 − 34 − 4 = 24dp, so the knob centre moves from left
        // + 19dp to left + 43dp.
        val travel = trackW - knobD - inset * 2f
        val cx = left + inset + knobD / 2f + travel * progress
        canvas.drawCircle(cx, trackRect.centerY(), knobD / 2f, knobPaint)
    }

    private fun blend(from: Int, to: Int, t: Float): Int {
        // Interpolates each channel linearly; at t = 0.5 every channel sits halfway, and Color.rgb
        // makes the result fully opaque.
        val r = (Color.red(from) + (Color.red(to) - Color.red(from)) * t).toInt()
        val g = (Color.green(from) + (Color.green(to) - Color.green(from)) * t).toInt()
        val b = (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t).toInt()
        return Color.rgb(r, g, b)
    }
}
