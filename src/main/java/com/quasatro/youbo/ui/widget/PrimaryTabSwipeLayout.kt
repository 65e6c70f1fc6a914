/*
 * Watches each touch gesture passing through this container, lets taps and vertical drags reach
 * the children, and takes over a clearly horizontal drag. dispatchTouchEvent records the down
 * point and feeds a VelocityTracker with every event. On a move, onInterceptTouchEvent decides
 * whether to steal the gesture and offers it once to onHorizontalDrag; onTouchEvent keeps
 * forwarding only if the host accepted. On up or cancel, a release the host did not take becomes a
 * previous/next tab request, and the flags are reset for the next gesture.
 */
package com.quasatro.youbo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 包住首页导航卡片：
 * - 竖向滑动或纯点击照常交给子 View；
 * - 明显的横向滑动被拦截，并转交给宿主 [onHorizontalDrag]；
 * - 宿主未接管时，松手按位移或速度请求切换到相邻 tab（[onAdjacentTabRequested]）。
 */
open class PrimaryTabSwipeLayout
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** (event, absLeft, absTop) -> consumed */
    var onHorizontalDrag: ((MotionEvent, Int, Int) -> Boolean)? = null

    /** direction: -1 = previous tab, 1 = next tab */
    var onAdjacentTabRequested: ((Int) -> Unit)? = null

    // Minimum horizontal travel in pixels before a move can start interception.
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var downX = 0f
    private var downY = 0f
    // True from down until up or cancel, which keeps dispatchTouchEvent returning true so the rest
    // of the gesture still arrives here even when no child consumed the down.
    private var swipeTrackingActive = false
    // Set once a move passes the horizontal test; from then on onInterceptTouchEvent and
    // onTouchEvent claim the remaining events.
    private var interceptingHorizontalSwipe = false
    // True only when onHorizontalDrag returned true for the first intercepted move; later events
    // then go to the host and no tab request is made on release.
    private var forwardedToHost = false
    // Obtained on each down and recycled on release or detach.
    private var velocityTracker: VelocityTracker? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                swipeTrackingActive = true
                // Reset on down as well, so each gesture starts unclaimed.
                interceptingHorizontalSwipe = false
                beginTracking(ev)
            }
            MotionEvent.ACTION_MOVE -> addMovement(ev)
            MotionEvent.ACTION_POINTER_DOWN -> addMovement(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                addMovement(ev)
                // Runs before the flags are cleared because trySelectAdjacentTab reads
                // forwardedToHost.
                finishTracking(ev)
                swipeTrackingActive = false
                interceptingHorizontalSwipe = false
                forwardedToHost = false
            }
        }
        // Claiming the gesture while tracking keeps moves and the release coming here for the
        // swipe test.
        return super.dispatchTouchEvent(ev) || swipeTrackingActive || interceptingHorizontalSwipe
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && !interceptingHorizontalSwipe) {
            val dx = ev.x - downX
            val dy = ev.y - downY
            // Counts as horizontal only if |dx| exceeds the slop and beats |dy| by more than 15%:
            // with slop 16, dx 30 and dy 25 pass (30 > 28.75), while dx 30 and dy 27 do not (30 >
            // 31.05 is false).
            if (abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.15f) {
                interceptingHorizontalSwipe = true
                // The move that triggers interception is the first event offered to the host;
                // returning true makes the framework send ACTION_CANCEL to the children.
                switchToHostOnce(ev)
            }
        }
        return interceptingHorizontalSwipe
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Events reach the host only if it accepted the first one; otherwise they are consumed so
        // the release can still pick a tab.
        if (interceptingHorizontalSwipe && forwardedToHost) {
            forwardToHost(ev)
        }
        return interceptingHorizontalSwipe
    }

    private fun switchToHostOnce(ev: MotionEvent) {
        // Guard so the host is asked at most once per gesture.
        if (forwardedToHost) return
        forwardedToHost = forwardToHost(ev)
    }

    private fun forwardToHost(ev: MotionEvent): Boolean {
        val drag = onHorizontalDrag ?: return false
        val pos = IntArray(2)
        // The host gets this view's position in the window alongside the event, whose coordinates
        // are local to this view.
        getLocationInWindow(pos)
        return drag(ev, pos[0], pos[1])
    }

    private fun beginTracking(ev: MotionEvent) {
        // Recycles any tracker left over from an unfinished gesture before obtaining a new one.
        recycleVelocityTracker()
        velocityTracker = VelocityTracker.obtain().apply { addMovement(ev) }
        downX = ev.x
        downY = ev.y
    }

    private fun addMovement(ev: MotionEvent) {
        velocityTracker?.addMovement(ev)
    }

    private fun finishTracking(ev: MotionEvent) {
        val dx = ev.x - downX
        val dy = ev.y - downY
        val vx = velocityTracker?.run {
            // Units of 1000 give pixels per second; with no tracker the velocity falls back to 0.
            computeCurrentVelocity(1000)
            xVelocity
        } ?: 0f
        trySelectAdjacentTab(dx, dy, vx)
        recycleVelocityTracker()
    }

    private fun trySelectAdjacentTab(dx: Float, dy: Float, velocityX: Float) {
        if (forwardedToHost) return
        // Same 1.15 ratio as the intercept test but without the slop; a tap, with dx = dy = 0,
        // also returns here.
        if (abs(dx) <= abs(dy) * 1.15f) return
        // 48 dp, so 144 px at density 3.
        val minFlingPx = 48f * resources.displayMetrics.density
        val minVelocity = 400f
        when {
            // Leftward travel or fling means the next tab; this case is tested first, so dx −150
            // at density 3 with a rightward velocity of 500 still requests 1.
            dx <= -minFlingPx || velocityX <= -minVelocity -> onAdjacentTabRequested?.invoke(1)
            dx >= minFlingPx || velocityX >= minVelocity -> onAdjacentTabRequested?.invoke(-1)
        }
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun onDetachedFromWindow() {
        // Releases the tracker if the view leaves the window mid-gesture.
        recycleVelocityTracker()
        super.onDetachedFromWindow()
    }
}
