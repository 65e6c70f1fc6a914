/*
 * Scrolls the conversation list to its first item once, after the next layout pass. The listener
 * removes itself first so later layouts are not forced back to the top. It does nothing if the
 * fragment is no longer added.
 */
package com.quasatro.youbo

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 全局布局监听：layout 完成后移除自身，并在 Fragment 仍附着时把会话列表滚到 index=0。
 */
class ScrollToTopLayoutListener(
    private val fragment: ConversationFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.rvConversations.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (fragment.isAdded && fragment.rvConversations != null) {
            (fragment.rvConversations.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(0, 0)
        }
    }
}
