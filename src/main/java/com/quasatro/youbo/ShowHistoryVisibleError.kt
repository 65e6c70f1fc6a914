package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils

/**
 * 显示历史可见性错误
 */
internal fun ConversationSettingsActivity.showHistoryVisibleError(e: Exception) {
    // A null exception message prints as "null" in the toast.
    ToastUtils.showToast(this, "网络异常: ${e.message}")
}
