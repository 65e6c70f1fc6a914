package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils

/**
 * 在 UI 线程展示操作失败提示（操作失败，请重试）。
 */
internal fun ConversationSettingsActivity.showOperationFailedToast() {
    // Fixed text, whatever the cause; no error detail is shown.
    ToastUtils.showToast(this, "操作失败，请重试")
}
