package com.ralretix.ncnn

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * Draws face landmark points with axis-aligned boxes over an aspect-fit video area.
 *
 * [setVideoFrameSize] must be called when frame size or rotation changes so the content rect
 * matches the displayed video.
 */
class FaceLandmarkOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#33FF73")
        style = Paint.Style.FILL
    }

    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFD966")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    /** Rotation of the video frame in degrees. */
    @Volatile
    private var videoRotation: Int = 0

    @Volatile
    private var videoFrameWidth: Int = 0

    @Volatile
    private var videoFrameHeight: Int = 0

    /** Mirror the mapped points; redraws on change. */
    @Volatile
    var mirrorHorizontally: Boolean = true
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }
    private val contentRect = RectF()

    private var latest: FaceLandmarkFrame? = null

    init {
        setWillNotDraw(false)
    }

    /**
     * Call when the video size or rotation changes.
     * Width and height are swapped unless the rotation is 0 or 180.
     */
    fun setVideoFrameSize(width: Int, height: Int, rotation: Int) {
        // Any rotation other than 0 or 180 counts as rotated. For example, 640x480 at 90 is stored
        // as 480x640.
        val rw = if (rotation == 0 || rotation == 180) width else height
        val rh = if (rotation == 0 || rotation == 180) height else width
        // Nothing changed; skip the redraw
        if (videoFrameWidth == rw && videoFrameHeight == rh && videoRotation == rotation) return
        videoRotation = rotation
        videoFrameWidth = rw
        videoFrameHeight = rh
        postInvalidateOnAnimation()
    }

    /**
     * Posts the redraw instead of drawing directly, so the overlay is only drawn from onDraw.
     */
    fun update(frame: FaceLandmarkFrame?) {
        latest = frame
        postInvalidateOnAnimation()
    }

    /**
     * @param viewW current view width
     * @param viewH current view height
     * @return the area of the view covered by the video, or the whole view if the frame size is unknown
     */
    private fun computeContentRect(viewW: Float, viewH: Float): RectF {
        val fw = videoFrameWidth.toFloat()
        val fh = videoFrameHeight.toFloat()
        // An unset size (0) or a size of 1 px falls back to the whole view.
        if (fw <= 1f || fh <= 1f) {
            contentRect.set(0f, 0f, viewW, viewH)
            return contentRect
        }
        // aspect fit
        val scale = min(viewW / fw, viewH / fh)
        val cw = fw * scale
        val ch = fh * scale
        val left = (viewW - cw) * 0.5f
        val top = (viewH - ch) * 0.5f
        contentRect.set(left, top, left + cw, top + ch)
        return contentRect
    }

    override fun onDraw(canvas: Canvas) {
        // A null frame or a frame with no faces draws nothing, so the earlier points disappear on
        // redraw.
        val frame = latest ?: return
        if (frame.faces.isEmpty()) return

        val vw = width.toFloat()
        val vh = height.toFloat()
        if (vw <= 1f || vh <= 1f) return

        val cr = computeContentRect(vw, vh)
        // The dot radius is 0.4% of the shorter content side, at least 3 px. The box stroke is 60%
        // of the radius.
        val dotR = (min(cr.width(), cr.height()) * 0.004f).coerceAtLeast(3f)
        boxPaint.strokeWidth = dotR * 0.6f

        for (face in frame.faces) {
            if (face.points.isEmpty()) continue
            var minX = Float.MAX_VALUE
            var minY = Float.MAX_VALUE
            var maxX = -Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE
            for (pn in face.points) {
                val p = mapPoint(pn, cr)
                minX = min(minX, p.x)
                maxX = max(maxX, p.x)
                minY = min(minY, p.y)
                maxY = max(maxY, p.y)
                canvas.drawCircle(p.x, p.y, dotR, pointPaint)
            }
            // A single point or collinear points give a zero-area box, so no box is drawn.
            if (maxX > minX && maxY > minY) {
                canvas.drawRect(minX, minY, maxX, maxY, boxPaint)
            }
        }
    }

    private fun mapPoint(p: PointF, contentRectF: RectF): PointF {
        var nx = p.x
        var ny = p.y
        if (mirrorHorizontally) {
            // Rotated frames flip only x; unrotated (0/180) frames flip both axes.
            if (videoRotation != 0 && videoRotation != 180) {
                nx = 1f - nx
            } else {
                nx = 1f - nx
                ny = 1f - ny
            }
        }
        // For example, with content left 0 and width 1000, mirrored nx 0.25 becomes 0.75, giving x
        // = 750.
        return PointF(
            contentRectF.left + nx * contentRectF.width(),
            contentRectF.top + ny * contentRectF.height(),
        )
    }
}
