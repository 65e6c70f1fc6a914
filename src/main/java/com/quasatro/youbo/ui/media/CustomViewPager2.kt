/*
 * Wraps a ViewPager2 in a FrameLayout and decides, one gesture at a time, whether a drag should
 * page the pager or go to an ancestor. Each event first passes through handleTouchEvent, which
 * tracks multi-finger state and switches the pager's isUserInputEnabled. It then reaches the axis
 * logic, which locks the gesture to vertical or horizontal once the finger passes touchSlop and
 * sets the ancestors' intercept permission to match. swipeEnabled, isMultiTouch and the two lock
 * flags all drive that one isUserInputEnabled switch. resetAxisHandoffState, called on down, up
 * and cancel, undoes only what the current gesture locked; the other public members forward to the
 * inner pager.
 */
package com.quasatro.youbo.ui.media

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quasatro.youbo.utils.FileLogger
import kotlin.math.abs

/**
 * 自定义ViewPager2,按手势轴向分配拖动
 * 核心策略:
 * 1. 首次超过touchSlop后锁定轴:垂直主导→关闭ViewPager滑动/允许父级拦截;其余→启用ViewPager滑动/禁止父级拦截。
 * 2. 在同一手势内维持轴锁定,抬手或取消时重置。
 * 3. 多指/非滑动模式直接禁用翻页,不拦截,交给子视图处理。
 */
class CustomViewPager2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CustomViewPager2"
        private const val HORIZONTAL_DOMINANCE_RATIO = 1.05f   // |dx| > 1.05 * |dy| 判为横向
        private const val VERTICAL_DOMINANCE_RATIO = 2.0f      // |dy| > 2 * |dx| 才判为垂直
    }

    /**
     * ViewPager2内部实例
     */
    private val viewPager: ViewPager2

    /**
     * 是否允许滑动
     */
    private var swipeEnabled = true

    /**
     * 是否多指操作
     */
    private var isMultiTouch = false

    /**
     * 是否允许多指触摸交给子 View
     */
    var handoffMultiTouchToChild: Boolean = true

    // 轴锁定相关
    private var downX = 0f
    private var downY = 0f
    private val touchSlop: Int
    private var scrollAxisVertical: Boolean? = null  // null 未判定/true 垂直/false 水平
    private var lockedPagerForVertical = false       // 本次手势是否禁用了 ViewPager
    private var lockedParentForHorizontal = false    // 本次手势是否禁止了父容器拦截

    init {
        // The platform's minimum travel, scaled for the display, before a movement counts as a
        // drag.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        viewPager = ViewPager2(context, attrs, defStyleAttr)
        addView(viewPager, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Null events go straight to FrameLayout and skip both multi-touch and axis tracking.
        if (ev == null) return super.onInterceptTouchEvent(ev)
        // Runs before the early return below so that an ACTION_DOWN clears stale multi-touch state
        // first; otherwise a new single-finger gesture would still be let through as multi-touch.
        handleTouchEvent(ev, "onInterceptTouchEvent")

        if (isMultiTouch || !swipeEnabled) return false  // 多指/禁用滑动直接放行子 View

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Reset comes before the new origin is recorded, so a lock left by a gesture whose
                // UP or CANCEL never arrived here does not carry over.
                resetAxisHandoffState()
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The axis is decided only once per gesture, so later moves keep the lock even if
                // the finger turns.
                if (scrollAxisVertical == null) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    // Distances are measured from the down point, not from the previous move, and
                    // it is enough for one axis to pass the slop.
                    if (dx > touchSlop || dy > touchSlop) {
                        // 纵向要求 dy 明显大于 dx；其余情况均按横向处理
                        scrollAxisVertical = when {
                            // Example: dx 10, dy 25 gives 25 > 20, so the gesture is vertical; dx
                            // 10, dy 15 fails the 2x test and is locked horizontal.
                            dy > dx * VERTICAL_DOMINANCE_RATIO -> true
                            dx > dy * HORIZONTAL_DOMINANCE_RATIO -> false
                            else -> false
                        }
                        scrollAxisVertical?.let { isVertical ->
                            if (isVertical) {
                                // 垂直主导：禁止 ViewPager 翻页，允许父容器拦截
                                lockedPagerForVertical = true
                                // Input is turned off on the inner pager itself, because this
                                // wrapper does not intercept the vertical gesture.
                                viewPager.isUserInputEnabled = false
                                allowParentIntercept(true)
                            } else {
                                // 水平主导：让 ViewPager 处理，禁止父容器拦截
                                lockedParentForHorizontal = true
                                viewPager.isUserInputEnabled = true
                                allowParentIntercept(false)
                            }
                        }
                    }
                }
            }
            // Clears the lock at gesture end so the next ACTION_DOWN starts undecided.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetAxisHandoffState()
            }
        }

        // 垂直主导时不拦截
        return if (scrollAxisVertical == true) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        handleTouchEvent(event, "onTouchEvent")

        // 抬手或取消时重置状态
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // This runs before the multi-touch return below, so the locks are released even when
            // that return rejects the event.
            resetAxisHandoffState()
        }

        // The multi-touch state was already updated by handleTouchEvent above.
        if (isMultiTouch) return false // 多指交给子 View

        return super.onTouchEvent(event)
    }

    /** 允许/禁止父容器拦截 */
    private fun allowParentIntercept(allow: Boolean) {
        // Every ancestor up the chain gets the same request, not only the direct parent.
        var p = parent
        while (p != null) {
            p.requestDisallowInterceptTouchEvent(!allow)
            p = p.parent
        }
    }

    /** 重置轴判定与锁定状态 */
    private fun resetAxisHandoffState() {
        scrollAxisVertical = null
        // Pager input is turned back on only if this gesture turned it off, and only when neither
        // disableSwipe nor multi-touch wants it off.
        if (lockedPagerForVertical) {
            lockedPagerForVertical = false
            if (swipeEnabled && !isMultiTouch) {
                viewPager.isUserInputEnabled = true
            }
        }
        if (lockedParentForHorizontal) {
            lockedParentForHorizontal = false
            // Horizontal locks end by allowing interception again, which restores the default for
            // the next gesture.
            allowParentIntercept(true)
        }
    }

    /**
     * 处理多指触摸逻辑
     */
    private fun handleTouchEvent(ev: MotionEvent, source: String) {
        // With handoff off, isMultiTouch never becomes true, so multi-finger gestures go through
        // the axis logic like single-finger ones.
        if (!handoffMultiTouchToChild) return

        val action = ev.action
        val actionMasked = action and MotionEvent.ACTION_MASK
        val pointerCount = ev.pointerCount

        // The same event can reach this method from both callbacks; every branch is guarded by the
        // isMultiTouch flag, so a second pass over the same event changes no state.
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isMultiTouch) {
                    isMultiTouch = false
                    // Paging goes back to the state last set by enableSwipe or disableSwipe.
                    viewPager.isUserInputEnabled = swipeEnabled
                }
                FileLogger.d(TAG, "[$source] 单指按下 - 重置多指状态 (pointerCount=$pointerCount)")
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (!isMultiTouch) {
                    isMultiTouch = true
                    viewPager.isUserInputEnabled = false
                    FileLogger.d(TAG, "[$source] 🔒 检测到第${pointerCount}个手指 - 禁用ViewPager滑动")
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // On ACTION_POINTER_UP, pointerCount still includes the finger being lifted: going
                // from two fingers to one gives 2 and ends multi-touch, while going from three to
                // two gives 3 and keeps it.
                if (pointerCount <= 2 && isMultiTouch) {
                    isMultiTouch = false
                    viewPager.isUserInputEnabled = swipeEnabled
                    FileLogger.d(TAG, "[$source] 🔓 多指触摸结束 (剩余${pointerCount - 1}个手指) - 启用ViewPager滑动")
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (isMultiTouch) {
                    isMultiTouch = false
                    viewPager.isUserInputEnabled = swipeEnabled
                    FileLogger.d(TAG, "[$source] 🔓 触摸结束 - 启用ViewPager滑动")
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Catches a second finger found during a move when no ACTION_POINTER_DOWN was seen
                // here.
                if (pointerCount >= 2 && !isMultiTouch) {
                    isMultiTouch = true
                    viewPager.isUserInputEnabled = false
                    FileLogger.d(TAG, "[$source] 🔒 移动中检测到多指(${pointerCount}) - 禁用ViewPager滑动")
                }
            }
        }
    }

    /**
     * 适配器属性
     */
    var adapter: RecyclerView.Adapter<*>?
        get() = viewPager.adapter
        set(value) {
            viewPager.adapter = value
        }

    /**
     * 当前显示项索引
     */
    val currentItem: Int
        get() = viewPager.currentItem

    /**
     * 设置当前显示项
     *
     * @param item         目标索引
     * @param smoothScroll 是否平滑滚动
     */
    fun setCurrentItem(item: Int, smoothScroll: Boolean = true) {
        viewPager.setCurrentItem(item, smoothScroll)
    }

    /**
     * 注册页面切换回调
     */
    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.registerOnPageChangeCallback(callback)
    }

    /**
     * 取消页面切换回调
     */
    fun unregisterOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.unregisterOnPageChangeCallback(callback)
    }

    /**
     * 设置离屏页数量
     */
    fun setOffscreenPageLimit(limit: Int) {
        viewPager.offscreenPageLimit = limit
    }

    /**
     * 设置嵌套滚动启用状态
     */
    fun setNestedScrollingChildEnabled(enabled: Boolean) {
        viewPager.isNestedScrollingEnabled = enabled
    }

    /**
     * 启用滑动
     */
    fun enableSwipe() {
        swipeEnabled = true
        // Writes the pager flag at once, even in the middle of a gesture lock; later resets take
        // their value from swipeEnabled.
        viewPager.isUserInputEnabled = true
        FileLogger.d(TAG, "手动启用ViewPager滑动")
    }

    /**
     * 禁用滑动
     */
    fun disableSwipe() {
        swipeEnabled = false
        viewPager.isUserInputEnabled = false
        FileLogger.d(TAG, "手动禁用ViewPager滑动")
    }

    /**
     * 检查滑动是否启用
     */
    fun isSwipeEnabled(): Boolean = swipeEnabled && !isMultiTouch
}
