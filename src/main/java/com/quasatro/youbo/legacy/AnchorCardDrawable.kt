/*
 * Draws a badge: a black rounded rectangle outlined in the text color, a crown bitmap on the left,
 * then a fixed label. The size is fixed in init from the measured text width plus the bitmap width
 * plus 10 px, with the font's line height as the height. The getIntrinsic methods return the same
 * values. Alpha and color filters change only the background and text paints.
 */
package com.quasatro.youbo.legacy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.quasatro.youbo.R

class AnchorCardDrawable(private val context: Context) : Drawable() {

    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mContourPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaint = Paint()
    private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val mRect = RectF()


    private var bitmap: Bitmap

    private val mText = "主播"
    private val radius: Float = 4f
    /**
     * getColor with a theme argument needs API 23 or higher.
     */
    private val textColor: Int = context.resources.getColor(R.color.color_ecc498, null)
    private val textSize: Float = dp(12f)

    init {

        mTextPaint.color = textColor
        mTextPaint.textSize = textSize
        mTextPaint.style = Paint.Style.FILL

        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = Color.BLACK

        mContourPaint.style = Paint.Style.STROKE
        mContourPaint.color = textColor

        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.anchor_crown)
        // This must run after the text size is set and the bitmap is decoded. With text 48 px and
        // a bitmap 30 px wide, the width is 88: 5 px before the bitmap and 5 px after the text.
        bounds[0, 0, mTextPaint.measureText(mText).toInt() + bitmap.width + 10] =
            mTextPaint.fontMetricsInt.bottom - mTextPaint.fontMetricsInt.top
    }

    override fun draw(canvas: Canvas) {
        mRect.set(bounds)
        canvas.drawRoundRect(
            mRect, radius, radius, mBgPaint
        )
        canvas.drawRoundRect(
            mRect, radius, radius, mContourPaint
        )

        // Vertical centering uses bounds.bottom alone, which equals the height only while
        // bounds.top is 0.
        canvas.drawBitmap(
            bitmap,
            5f,
            (bounds.bottom - bitmap.height) / 2f,
            mPaint
        )

        val fontMetrics = Paint.FontMetrics()
        mTextPaint.getFontMetrics(fontMetrics)
        val textHeight = fontMetrics.bottom - fontMetrics.top
        // fontMetrics.top is negative, so subtracting it moves the baseline down. For a height of
        // 40, a text height of 32 and a top of -30, the baseline is 4 + 30 = 34.
        val baseline = (bounds.bottom - bounds.top - textHeight) / 2f - fontMetrics.top

        // The bitmap starts at 5 px, so the text begins right where the bitmap ends.
        canvas.drawText(mText, bitmap.width + 5f, baseline, mTextPaint)
    }

    override fun getIntrinsicWidth(): Int {
        return mTextPaint.measureText(mText)
            .toInt() + bitmap.width + 10
    }

    override fun getIntrinsicHeight(): Int {
        return mTextPaint.fontMetricsInt.bottom - mTextPaint.fontMetricsInt.top
    }

    /**
     * The outline and bitmap paints keep full alpha.
     */
    override fun setAlpha(alpha: Int) {
        mBgPaint.alpha = alpha
        mTextPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mBgPaint.colorFilter = colorFilter
        mTextPaint.colorFilter = colorFilter
    }

    /**
     * TRANSLUCENT is reported whatever alpha is set.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Multiplies by screen density, so at density 3 the 12 dp text size becomes 36 px.
     */
    private fun dp(value: Float): Float {
        return value * context.resources.displayMetrics.density
    }
}
