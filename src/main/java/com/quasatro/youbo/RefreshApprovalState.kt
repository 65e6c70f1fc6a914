package com.quasatro.youbo

/**
 * 刷新所有审批相关状态
 */
internal fun ConversationSettingsActivity.refreshApprovalState() {
    // Refreshes join-approval views and the group admin state together.
    updateJoinApprovalViews()
    refreshGroupAdminState()
}
