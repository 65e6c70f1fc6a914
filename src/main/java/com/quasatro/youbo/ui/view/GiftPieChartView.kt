package com.quasatro.youbo.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** 礼物统计饼图：每个礼物一块扇形，角度按价值占比；无数据时画一个灰色空环。 */
class GiftPieChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    data class Slice(val value: Long, val color: Int, val label: String)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    var slices: List<Slice> = emptyList()
        private set

    fun setSlices(list: List<Slice>) {
        slices = list.filter { it.value > 0 }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (160 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val d = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (d <= 0f) return
        val left = paddingLeft + (width - paddingLeft - paddingRight - d) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - d) / 2
        oval.set(left, top, left + d, top + d)
        val total = slices.sumOf { it.value }
        if (total <= 0L) {
            paint.color = Color.parseColor("#EDEDED")
            canvas.drawOval(oval, paint)
            return
        }
        var start = -90f
        slices.forEach { slice ->
            val sweep = 360f * slice.value / total
            paint.color = slice.color
            canvas.drawArc(oval, start, sweep, true, paint)
            start += sweep
        }
    }
}
