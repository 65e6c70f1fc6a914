package com.quasatro.youbo

import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils

/**
 * Only toasts and re-enables the switch. No setting is stored here.
 */
internal fun ConversationSettingsActivity.showOnlyTextChatToggled(checked: Boolean, switchOnlyTextChat: IosSwitchView) {
    ToastUtils.showToast(this, if (checked) "已开启仅文字聊天" else "已关闭仅文字聊天")
    switchOnlyTextChat.isEnabled = true
}
