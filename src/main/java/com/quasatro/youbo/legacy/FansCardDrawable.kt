/*
 * Draws a small rounded badge showing "Lv" and the given level in white on a fixed background
 * colour, sized to fit that text. The intrinsic size comes from measuring the text. The
 * constructor sets the bounds to that size, so the drawable is usable without the caller calling
 * setBounds.
 */
package com.quasatro.youbo.legacy

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.quasatro.youbo.R

/** The fans badge before a chat line: the viewer's fans level [gradetype] in a rounded frame. */
class FansCardDrawable(context: Context, gradetype: Int) : Drawable() {

    private val density = context.resources.displayMetrics.density
    private val text = "Lv$gradetype"
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.resources.getColor(R.color.color_ecc498, null) }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        textSize = 11 * density
    }
    private val rect = RectF()

    init {
        // Runs after the paints are initialised, because the intrinsic width and height read
        // textPaint.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        canvas.drawRoundRect(rect, 4 * density, 4 * density, bgPaint)
        val fm = textPaint.fontMetrics
        // Centres the text vertically (top is negative). Example: height 30 with top -24 and
        // bottom 6 gives a baseline of (30 - 6 + 24) / 2 = 24.
        canvas.drawText(text, 4 * density, (bounds.height() - fm.bottom - fm.top) / 2f, textPaint)
    }

    /**
     * Text width plus 4 dp of padding on each side.
     */
    override fun getIntrinsicWidth(): Int = (textPaint.measureText(text) + 8 * density).toInt()

    override fun getIntrinsicHeight(): Int = textPaint.fontMetricsInt.let { it.bottom - it.top }

    override fun setAlpha(alpha: Int) {
        bgPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bgPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
