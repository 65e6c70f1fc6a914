/*
 * Calls a callback when a ScrollView is scrolled near the end of its content, ignoring content
 * that barely overflows and rate-limiting repeat calls. Heights are read from the first child on
 * every scroll event, so the check follows content that grows as more items load.
 */
package com.quasatro.youbo.ui.profile

import android.os.SystemClock
import android.widget.ScrollView

/**
 * 我的页主内容区纵向滚动接近底部时触发加载更多。
 * 内容未明显超出一屏时不触发，并对连续触发做防抖。
 */
object ProfileScrollLoadMore {
    private const val BOTTOM_THRESHOLD_PX = 320
    private const val MIN_SCROLLABLE_EXTRA_PX = 80
    private const val DEBOUNCE_MS = 550L

    fun attach(scroll: ScrollView, onNearBottom: () -> Unit) {
        // Captured per attach call, so each ScrollView keeps its own debounce time.
        var lastInvoke = 0L
        scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val child = scroll.getChildAt(0) ?: return@setOnScrollChangeListener
            val contentHeight = child.height
            val viewportHeight = scroll.height
            if (contentHeight <= viewportHeight + MIN_SCROLLABLE_EXTRA_PX) {
                return@setOnScrollChangeListener
            }
            val maxScroll = contentHeight - viewportHeight
            // Example: content 2000 and viewport 1000 give maxScroll 1000; at scrollY 700 the
            // distance is 300, which is under 320, so the callback fires.
            val distToBottom = maxScroll - scrollY
            if (distToBottom >= BOTTOM_THRESHOLD_PX) {
                return@setOnScrollChangeListener
            }
            val now = SystemClock.elapsedRealtime()
            if (now - lastInvoke < DEBOUNCE_MS) {
                return@setOnScrollChangeListener
            }
            lastInvoke = now
            onNearBottom()
        }
    }
}
