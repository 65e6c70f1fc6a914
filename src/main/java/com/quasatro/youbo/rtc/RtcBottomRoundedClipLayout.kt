/*
 * A FrameLayout that clips its children's drawing to its own bounds, with only the two bottom
 * corners rounded. The radius is set in dp. The clip path is rebuilt from the current size on
 * every dispatchDraw, so it follows resizes without a size-change hook.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RtcBottomRoundedClipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val clipRect = RectF()
    private var bottomCornerRadiusPx: Float = 0f

    init {
        // Clip children to this layout's bounds.
        clipChildren = true
    }

    fun setBottomCornerRadiusDp(radiusDp: Float) {
        // Example: 12dp at density 3.0 gives 36px. An unchanged value returns early and skips the
        // redraw.
        val radiusPx = radiusDp * resources.displayMetrics.density
        if (bottomCornerRadiusPx == radiusPx) return
        bottomCornerRadiusPx = radiusPx
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A zero or negative radius, or an unmeasured view, draws with no path clip.
        if (bottomCornerRadiusPx <= 0f || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas)
            return
        }
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        // Radii are given as x,y pairs clockwise from the top-left corner, so only the
        // bottom-right and bottom-left pairs are nonzero.
        clipPath.addRoundRect(
            clipRect,
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                bottomCornerRadiusPx, bottomCornerRadiusPx,
                bottomCornerRadiusPx, bottomCornerRadiusPx,
            ),
            Path.Direction.CW,
        )
        // Save and restore keep the clip limited to the children's drawing.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
