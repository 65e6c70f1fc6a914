package com.quasatro.youbo

private fun ChatActivity.hidePendingApprovalBannerFirst() {
    // Only visibility changes; the banner text stays as last set.
    pendingApprovalBanner.visibility = android.view.View.GONE
}
