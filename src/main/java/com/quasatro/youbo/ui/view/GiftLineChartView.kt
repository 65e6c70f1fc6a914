package com.quasatro.youbo.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** 礼物月度趋势折线：横轴为月份标签，纵轴为数量（0 到最大值）。 */
class GiftLineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    data class Point(val x: String, val y: Long)

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#5B8FF9")
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#5B8FF9") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 10 * density
        textAlign = Paint.Align.CENTER
    }
    private val axisPaint = Paint().apply { color = Color.parseColor("#EDEDED") }
    var points: List<Point> = emptyList()
        private set

    fun setPoints(list: List<Point>) {
        points = list
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((320 * density).toInt(), widthMeasureSpec),
            resolveSize((160 * density).toInt(), heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        val labelH = textPaint.textSize * 2
        val left = paddingLeft + 16 * density
        val right = width - paddingRight - 16 * density
        val top = paddingTop + labelH
        val bottom = height - paddingBottom - labelH
        if (right <= left || bottom <= top) return
        canvas.drawLine(left, bottom, right, bottom, axisPaint)
        if (points.isEmpty()) return
        val maxY = points.maxOf { it.y }.coerceAtLeast(1L)
        val step = if (points.size > 1) (right - left) / (points.size - 1) else 0f
        val path = Path()
        points.forEachIndexed { i, p ->
            val x = if (points.size > 1) left + step * i else (left + right) / 2
            val y = bottom - (bottom - top) * p.y / maxY
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            canvas.drawCircle(x, y, 3 * density, dotPaint)
            canvas.drawText(p.y.toString(), x, y - textPaint.textSize / 2, textPaint)
            canvas.drawText(p.x, x, bottom + textPaint.textSize * 1.5f, textPaint)
        }
        canvas.drawPath(path, linePaint)
    }
}
