/*
 * Draws an opaque mask only in the four corners outside a rounded rectangle that fills the view,
 * leaving the centre transparent, so laying it over another view makes that view look rounded; the
 * caller sets the radius and mask color.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

/**
 * 在视图上绘制四角不透明、中间圆角区域透明的蒙版。
 */
class RtcRoundedCornerOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Stays 0 until setCornerRadiusDp is called, and while it is 0 onDraw paints nothing.
     */
    private var radiusPx: Float = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
    }

    private val path = Path()
    private val rect = RectF()

    init {
        // Not clickable, so it does not consume taps meant for the view underneath.
        isClickable = false
        isFocusable = false
    }

    fun setCornerRadiusDp(dp: Float) {
        val px = dp * resources.displayMetrics.density
        if (radiusPx == px) return
        radiusPx = px
        invalidate()
    }

    fun setMaskColor(@ColorInt color: Int) {
        if (paint.color == color) return
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = radiusPx
        if (r <= 0f || width == 0 || height == 0) return
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        // Even-odd filling of the full rect plus the rounded rect paints only where exactly one
        // shape covers, which is the corner regions.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(rect, Path.Direction.CW)
        path.addRoundRect(rect, r, r, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}
