package com.quasatro.youbo

private fun ChatActivity.hidePendingApprovalBannerSecond() {
    // Same effect as hidePendingApprovalBannerFirst; only visibility changes.
    pendingApprovalBanner.visibility = android.view.View.GONE
}
