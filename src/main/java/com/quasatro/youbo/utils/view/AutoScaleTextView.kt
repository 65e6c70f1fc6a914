package com.quasatro.youbo.utils.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A one-line TextView that shrinks its text size until the text fits its width (the countdown
 * digits), and grows back to the size the layout gave it.
 */
class AutoScaleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private val preferredSize = textSize
    private val minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6f, resources.displayMetrics)

    init {
        setSingleLine()
    }

    private fun refit(width: Int) {
        val available = width - paddingLeft - paddingRight
        if (available <= 0) return
        var size = preferredSize
        paint.textSize = size
        while (size > minSize && paint.measureText(text.toString()) > available) {
            size -= 1f
            paint.textSize = size
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        refit(width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) refit(w)
    }
}
