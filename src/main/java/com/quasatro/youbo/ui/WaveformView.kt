/*
 * Draws a horizontally symmetric bar waveform from a shared heights array. Each addAmplitude call
 * shifts older values one slot outward with decay and writes a smoothed new value into slot 0.
 * onDraw paints slot 0 as the center bar and mirrors slots 1 to 12 on both sides, so 25 bars in
 * all. Heights are fractions of the view height, and reset sets them all to zero.
 */
package com.quasatro.youbo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sqrt

/**
 * 竖向居中对称音频波形：采样沿中轴向两侧递进，历史逐级向外衰减
 */
class WaveformView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 每边条数（总条数 = 2*barsPerSide + 1，中间为中轴） */
    private val barsPerSide = 12
    /** 历史高度：heights[0] 中心，heights[1]~[barsPerSide] 向外递进 */
    private val heights = FloatArray(barsPerSide + 1) { 0f }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.FILL
    }

    /**
     * Each outward step multiplies a height by this factor, so after 12 steps a value keeps about
     * 0.92^12 ≈ 0.37 of its size.
     */
    private val decayFactor = 0.92f
    /** 中心条保留旧值的比例 */
    private val centerSmoothing = 0.12f
    /** 振幅增益 */
    private val amplitudeGain = 2.0f

    /**
     * 添加当前振幅（0~1）。每次更新会向外递进，历史逐级向外衰减。
     */
    fun addAmplitude(amplitude: Float) {
        // A raw amplitude of 0.2 becomes 0.4 here, and any raw value from 0.5 upward saturates at
        // 1.
        val amp = (amplitude * amplitudeGain).coerceIn(0f, 1f)
        // 向外递进衰减
        for (i in heights.lastIndex downTo 1) {
            // The loop runs from the outer end inward so each slot reads its inner neighbour
            // before that neighbour is overwritten.
            heights[i] = heights[i - 1] * decayFactor
        }
        // The square root lifts quiet input, so 0.04 becomes 0.2. With amp 0.4 and an old center
        // of 0.5, the result is 0.12*0.5 + 0.88*0.632 ≈ 0.62.
        heights[0] = centerSmoothing * heights[0] + (1f - centerSmoothing) * sqrt(amp)
        invalidate()
    }

    fun reset() {
        for (i in heights.indices) heights[i] = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        val h = height
        // Nothing is drawn until the view has been laid out with a nonzero size.
        if (w <= 0 || h <= 0) return

        val totalBars = barsPerSide * 2 + 1
        val gap = 3f
        // The 24 gaps of 3 px are taken out first, so w = 400 gives (400 - 72) / 25 = 13.12 px per
        // bar. Any width of 72 px or less draws nothing.
        val barWidth = (w - gap * (totalBars - 1)) / totalBars
        if (barWidth <= 0f) return

        val centerY = h / 2f
        // 中心条左边缘
        val centerX = barsPerSide * (barWidth + gap) + (w - (totalBars * barWidth + gap * (totalBars - 1))) / 2f
        // Every bar is at least 3 px tall, so silent slots still show as short stubs.
        val minH = 3f
        val step = barWidth + gap

        // 中心条
        val cH = (heights[0] * h).coerceAtLeast(minH)
        val top0 = centerY - cH / 2f
        val bottom0 = centerY + cH / 2f
        canvas.drawRect(centerX, top0, centerX + barWidth, bottom0, barPaint)

        // 两侧对称
        for (i in 1..barsPerSide) {
            val barH = (heights[i] * h).coerceAtLeast(minH)
            val top = centerY - barH / 2f
            val bottom = centerY + barH / 2f
            // Slot i is drawn i steps right and i steps left of the center bar. With 400 px, slot
            // 12 on the left starts at x ≈ 0.
            val leftRight = centerX + i * step
            canvas.drawRect(leftRight, top, leftRight + barWidth, bottom, barPaint)
            val leftLeft = centerX - i * step
            canvas.drawRect(leftLeft, top, leftLeft + barWidth, bottom, barPaint)
        }
    }
}
