package com.quasatro.youbo

import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils

/**
 * Reverts the switch to !checked and re-enables it. A null exception message appears as "null".
 */
internal fun ConversationSettingsActivity.showOnlyTextChatError(switchOnlyTextChat: IosSwitchView, checked: Boolean, e: Exception) {
    initializingOnlyTextChat = true
    switchOnlyTextChat.isChecked = !checked
    initializingOnlyTextChat = false
    ToastUtils.showToast(this, "网络异常: ${e.message}")
    switchOnlyTextChat.isEnabled = true
}
