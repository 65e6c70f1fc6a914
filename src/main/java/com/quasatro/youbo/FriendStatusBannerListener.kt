/*
 * Turns a peer-friendship check into chat-screen state, with every view change posted to the UI
 * thread: a failed or negative check marks the banner sticky, records the peer and shows it, while
 * a friend hides it.
 */
package com.quasatro.youbo

import io.openim.android.sdk.listener.OnBase

internal class FriendStatusBannerListener(
    private val activity: ChatActivity,
    private val peerId: String
) : OnBase<Boolean> {
    override fun onError(code: Int, error: String?) {
        // 判定失败时按非好友处理，展示禁言条
        activity.runOnUiThread {
            activity.nonFriendBannerSticky = true
            activity.peerUserId = peerId
            activity.showNonFriendBanner()
        }
    }

    /**
     * The banner is hidden for a friend and shown otherwise, as on error.
     */
    override fun onSuccess(data: Boolean?) {
        activity.runOnUiThread {
            // data=true 表示对方在我的好友列表里
            val isFriend = data == true
            activity.nonFriendBannerSticky = !isFriend
            if (!isFriend) {
                activity.peerUserId = peerId
                activity.showNonFriendBanner()
            } else {
                activity.announcementBanner.visibility = android.view.View.GONE
                activity.announcementBanner.isSelected = false
                // Removing the click listener leaves the hidden banner with no click action.
                activity.announcementBanner.setOnClickListener(null)
            }
            // The title refreshes only after a successful check, not in onError.
            activity.updateConversationTitle()
        }
    }
}
