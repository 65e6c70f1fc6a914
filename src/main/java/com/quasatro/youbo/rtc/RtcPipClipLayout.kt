/*
 * Clips the drawing of child views to a rounded rectangle the size of the view, with either all
 * four corners or only the bottom two rounded. The two setters convert dp to pixels using display
 * density, pick the mode and request a redraw. dispatchDraw rebuilds the path from the current
 * size, clips the canvas, draws the children and then restores the canvas. Layout size is
 * unaffected, and the view's own background is not clipped because it is drawn before
 * dispatchDraw.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 画中画裁切容器：dispatchDraw 时用 Path 把子 View 的绘制裁成圆角，
 * 视觉圆角与布局尺寸解耦。
 *
 * 支持两种模式：
 * - 全圆角：四个角均为圆角 [setCornerRadiusDp]
 * - 底部圆角：仅底部两个角为圆角 [setBottomOnlyCornerRadiusDp]
 */
class RtcPipClipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both modes share this value, and the last setter called decides the mode.
     */
    private var cornerRadiusPx = 0f
    private val clipPath = Path()
    private val rectF = RectF()
    private var clipMode = ClipMode.NONE

    private enum class ClipMode {
        NONE,
        ALL,
        BOTTOM_ONLY,
    }

    init {
        setClipChildren(true)
    }

    /** 设置全局圆角半径（dp）。0 表示不裁切。 */
    fun setCornerRadiusDp(radiusDp: Float) {
        val px = radiusDp * resources.displayMetrics.density
        // A redraw is skipped only when the same mode and radius are already set, so switching
        // modes with an equal radius still redraws.
        if (clipMode == ClipMode.ALL && cornerRadiusPx == px) return
        // A radius of zero or less turns clipping off. For example, 12dp at density 3 becomes 36px
        // in ALL mode.
        clipMode = if (px > 0f) ClipMode.ALL else ClipMode.NONE
        cornerRadiusPx = px
        invalidate()
    }

    /**
     * 设置为"仅底部两个角圆角"：上两角直角，下两角圆角半径为 radiusDp（dp）。0 表示不裁切。
     */
    fun setBottomOnlyCornerRadiusDp(radiusDp: Float) {
        val px = radiusDp * resources.displayMetrics.density
        if (clipMode == ClipMode.BOTTOM_ONLY && cornerRadiusPx == px) return
        clipMode = if (px > 0f) ClipMode.BOTTOM_ONLY else ClipMode.NONE
        cornerRadiusPx = px
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children are also drawn unclipped before the first layout, while the size is still
        // zero.
        if (clipMode == ClipMode.NONE || cornerRadiusPx <= 0f || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        // The path is rebuilt on every draw so it follows size changes.
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()

        when (clipMode) {
            ClipMode.ALL -> {
                clipPath.addRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
            }
            ClipMode.BOTTOM_ONLY -> {
                // radii 顺序：左上、右上、右下、左下（各 x,y）
                clipPath.addRoundRect(
                    rectF,
                    floatArrayOf(
                        0f, 0f,                             // 左上
                        0f, 0f,                             // 右上
                        cornerRadiusPx, cornerRadiusPx,     // 右下 圆角
                        cornerRadiusPx, cornerRadiusPx,     // 左下 圆角
                    ),
                    Path.Direction.CW
                )
            }
            ClipMode.NONE -> Unit
        }

        // Restoring to the saved count undoes the clip, so drawing that happens after the children
        // is not clipped.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
