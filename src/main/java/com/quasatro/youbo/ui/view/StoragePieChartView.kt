package com.quasatro.youbo.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Ring chart of the phone's storage: this app's share, the rest of the used space, and what is free. */
class StoragePieChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()
    private var sweeps = floatArrayOf(0f, 0f, 360f)
    private val colors = intArrayOf(Color.parseColor("#FF6B3D"), Color.parseColor("#4A90E2"), Color.parseColor("#E0E0E0"))

    /** [appUsed] is counted inside [phoneUsed]; the free share is what remains of [total]. */
    fun setData(total: Long, appUsed: Long, phoneUsed: Long) {
        if (total <= 0) {
            sweeps = floatArrayOf(0f, 0f, 360f)
        } else {
            val app = 360f * appUsed.coerceIn(0, total) / total
            val used = 360f * phoneUsed.coerceIn(0, total) / total
            sweeps = floatArrayOf(app, (used - app).coerceAtLeast(0f), (360f - used).coerceAtLeast(0f))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        val stroke = size / 8f
        paint.strokeWidth = stroke
        val left = (width - size) / 2f + stroke / 2f
        val top = (height - size) / 2f + stroke / 2f
        oval.set(left, top, left + size - stroke, top + size - stroke)
        var start = -90f
        for (i in sweeps.indices) {
            paint.color = colors[i]
            canvas.drawArc(oval, start, sweeps[i], false, paint)
            start += sweeps[i]
        }
    }
}
