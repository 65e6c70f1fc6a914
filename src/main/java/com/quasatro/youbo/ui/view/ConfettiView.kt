package com.quasatro.youbo.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Random

/** Overlay that bursts coloured paper pieces from its centre and lets them fall. */
class ConfettiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private class Piece(var x: Float, var y: Float, val vx: Float, var vy: Float, val color: Int, val size: Float)

    private val palette = intArrayOf(Color.RED, Color.parseColor("#FFA500"), Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val random = Random()
    private val pieces = mutableListOf<Piece>()
    private var animator: ValueAnimator? = null

    fun startExplosion() {
        val density = resources.displayMetrics.density
        pieces.clear()
        repeat(80) {
            val angle = random.nextDouble() * Math.PI * 2
            val speed = (4 + random.nextFloat() * 10) * density
            pieces += Piece(width / 2f, height / 2f, (Math.cos(angle) * speed).toFloat(), (Math.sin(angle) * speed).toFloat(),
                palette[random.nextInt(palette.size)], (3 + random.nextFloat() * 4) * density)
        }
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2500
            addUpdateListener {
                pieces.forEach { p -> p.x += p.vx; p.y += p.vy; p.vy += 0.4f * density }
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator?.isRunning != true) return
        for (p in pieces) {
            paint.color = p.color
            canvas.drawRect(p.x, p.y, p.x + p.size, p.y + p.size * 1.6f, paint)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
