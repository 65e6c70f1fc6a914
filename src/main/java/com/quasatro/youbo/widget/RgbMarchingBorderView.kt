/*
 * Draws a rounded-rectangle border whose sweep-gradient colours travel around the view.
 * onSizeChanged builds the gradient, and startMarching runs an endless animator that updates
 * rotateAngle and invalidates. onDraw then rotates the shader by that angle on each frame. Nothing
 * is drawn before startMarching or after stopMarching or detaching.
 */
package com.quasatro.youbo.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class RgbMarchingBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 4 dp, which is 8 px at density 2.
        strokeWidth = 4f * resources.displayMetrics.density
    }

    private var shader: SweepGradient? = null
    private val matrix = Matrix()

    private var animator: ValueAnimator? = null
    private var rotateAngle: Float = 0f
    private var active = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // RGB 循环色
            shader = SweepGradient(
                w / 2f, h / 2f,
                intArrayOf(
                    Color.parseColor("#FF5A5A"),
                    Color.parseColor("#5AFF8A"),
                    Color.parseColor("#5AA0FF"),
                    Color.parseColor("#FF5A5A")
                ),
                floatArrayOf(0f, 1f / 3f, 2f / 3f, 1f)
            )
            paint.shader = shader
            invalidate()
        }
    }

    private fun getCornerRadius(): Float = 16f * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        if (!active) return
        val s = shader ?: return
        // Insetting by half the stroke keeps the line inside the view: an 8 px stroke draws its
        // rectangle 4 px from each edge.
        val inset = paint.strokeWidth / 2f
        val rect = RectF(inset, inset, width.toFloat() - inset, height.toFloat() - inset)
        // 旋转 shader，形成边框流动
        matrix.setRotate(rotateAngle, width / 2f, height / 2f)
        s.setLocalMatrix(matrix)
        canvas.drawRoundRect(rect, getCornerRadius(), getCornerRadius(), paint)
    }

    fun startMarching() {
        // Repeated calls while running are ignored, so the rotation does not restart.
        if (active && animator != null) return
        active = true
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            // One full turn every 3.6 s, which is 100 degrees per second, repeating until
            // cancelled.
            duration = 3600L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                rotateAngle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
        invalidate()
    }

    fun stopMarching() {
        active = false
        animator?.cancel()
        animator = null
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stopMarching()
        super.onDetachedFromWindow()
    }
}
