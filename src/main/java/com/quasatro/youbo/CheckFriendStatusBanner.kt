package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer

private fun ChatActivity.checkFriendStatusBanner(peerId: String) {
    try {
        // Results arrive through the listener; exceptions thrown here are swallowed.
        OpenIMInitializer.checkIsFriend(peerId, FriendStatusBannerListener(this, peerId))
    } catch (_: Exception) {
    }
}
