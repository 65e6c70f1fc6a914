package com.quasatro.youbo

private fun ChatActivity.updatePendingJoinBanner(isOwner: Boolean, count: Int) {
    // Shown only to owners with at least one pending request.
    if (isOwner && count > 0) {
        pendingApprovalBanner.text = "有 $count 条入群申请待审批"
        pendingApprovalBanner.visibility = android.view.View.VISIBLE
    } else {
        pendingApprovalBanner.visibility = android.view.View.GONE
    }
}
