package com.quasatro.youbo

import com.quasatro.youbo.network.AiCompanionFeeCheckData

/**
 * 展示 AI 陪伴消息费用确认弹层。
 */
internal fun showAiCompanionFeeDialog(
    activity: ChatActivity,
    data: AiCompanionFeeCheckData,
    contentType: String?,
    onAllowed: () -> Unit
) {
        // Whether onAllowed runs is decided by the activity's dialog, not here.
        activity.showAiCompanionFeeConfirmDialog(data, contentType, onAllowed)
}
