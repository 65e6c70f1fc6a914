// Stand-in of PhotoView (com.github.chrisbanes.photoview, served only by JitPack): an ImageView that
// zooms in around the tapped point on a double tap and back out on the next, pans while zoomed, and
// reports single taps as fractions of the shown picture. Only the members the app calls.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun interface OnPhotoTapListener {
        fun onPhotoTap(view: ImageView, x: Float, y: Float)
    }

    private var photoTapListener: OnPhotoTapListener? = null
    private var zoomable = true
    private var allowParentInterceptOnEdge = true

    /** The scale type to return to; set only while zoomed in. */
    private var fitScaleType: ScaleType? = null

    private var doubleTapListener: GestureDetector.OnDoubleTapListener? = object : GestureDetector.OnDoubleTapListener {
        override fun onSingleTapConfirmed(e: MotionEvent) = reportTap(e)
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (zoomable) toggleZoom(e.x, e.y)
            return true
        }
        override fun onDoubleTapEvent(e: MotionEvent) = false
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        // Without a double-tap listener the detector confirms no single taps, so they are taken here.
        override fun onSingleTapUp(e: MotionEvent) = doubleTapListener == null && reportTap(e)
        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) =
            pan(distanceX, distanceY)
    }).apply { setOnDoubleTapListener(doubleTapListener) }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener?) {
        photoTapListener = listener
    }

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
        if (!zoomable && fitScaleType != null) toggleZoom(0f, 0f)
    }

    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        doubleTapListener = listener
        detector.setOnDoubleTapListener(listener)
    }

    fun setAllowParentInterceptOnEdge(allow: Boolean) {
        allowParentInterceptOnEdge = allow
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While zoomed the picture takes the drag, until pan finds it at an edge.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && fitScaleType != null) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return detector.onTouchEvent(event)
    }

    private fun reportTap(e: MotionEvent): Boolean {
        val listener = photoTapListener ?: return false
        val d = drawable
        val point = floatArrayOf(e.x, e.y)
        var width = width.toFloat()
        var height = height.toFloat()
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            Matrix().also { imageMatrix.invert(it) }.mapPoints(point)
            width = d.intrinsicWidth.toFloat()
            height = d.intrinsicHeight.toFloat()
        }
        if (width <= 0f || height <= 0f) return false
        listener.onPhotoTap(this, (point[0] / width).coerceIn(0f, 1f), (point[1] / height).coerceIn(0f, 1f))
        return true
    }

    private fun toggleZoom(x: Float, y: Float) {
        val fit = fitScaleType
        if (fit != null) {
            fitScaleType = null
            scaleType = fit
            return
        }
        val m = Matrix(imageMatrix)
        fitScaleType = scaleType
        scaleType = ScaleType.MATRIX
        m.postScale(ZOOM, ZOOM, x, y)
        clamp(m)
        imageMatrix = m
    }

    private fun pan(dx: Float, dy: Float): Boolean {
        if (fitScaleType == null) return false
        val before = FloatArray(9).also { imageMatrix.getValues(it) }
        val m = Matrix(imageMatrix)
        m.postTranslate(-dx, -dy)
        clamp(m)
        val after = FloatArray(9).also { m.getValues(it) }
        imageMatrix = m
        // A horizontal drag that no longer moves the picture goes to the parent (e.g. a pager).
        val atEdge = dx != 0f && after[Matrix.MTRANS_X] == before[Matrix.MTRANS_X]
        if (atEdge && allowParentInterceptOnEdge) parent?.requestDisallowInterceptTouchEvent(false)
        return true
    }

    /** Keeps the picture covering the view where it is larger, and centred where it is smaller. */
    private fun clamp(m: Matrix) {
        val d = drawable ?: return
        val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(r)
        m.postTranslate(shift(r.left, r.right, width.toFloat()), shift(r.top, r.bottom, height.toFloat()))
    }

    private fun shift(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0f -> -start
        end < size -> size - end
        else -> 0f
    }

    private companion object {
        const val ZOOM = 2.5f
    }
}
