/*
 * After a swipe of the more-panel pager settles, asks ChatActivity to sync the page indicator dots
 * with the page now shown.
 */
package com.quasatro.youbo

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 更多面板滚动停止后同步页码小圆点 */
internal class MorePanelScrollListener(
    private val pager: RecyclerView,
    private val dotViews: List<View>,
    private val activity: ChatActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        // Acting only at IDLE skips updates during dragging and settling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ChatActivity.redesignMorePanelSyncDots(pager, dotViews, activity)
        }
    }
}
