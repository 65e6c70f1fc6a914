package com.quasatro.youbo

/**
 * 刷新历史可见性显示
 */
internal fun ConversationSettingsActivity.refreshHistoryVisibleView() {
    // Delegates to updateHistoryVisibleView on the activity, unchanged.
    updateHistoryVisibleView()
}
