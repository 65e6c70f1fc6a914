package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

/**
 * On a failed response, flips the switch back to !checked and shows the server message or a
 * default.
 */
internal fun ConversationSettingsActivity.showOnlyTextChatResult(switchOnlyTextChat: IosSwitchView, checked: Boolean, resp: Response<BaseResponse<Map<String, Any>>>) {
    initializingOnlyTextChat = true
    switchOnlyTextChat.isChecked = !checked
    initializingOnlyTextChat = false
    val msg = resp.body()?.msg ?: "设置失败"
    ToastUtils.showToast(this, msg)
    switchOnlyTextChat.isEnabled = true
}
