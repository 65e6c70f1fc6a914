package com.quasatro.youbo

import android.widget.TextView

import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 直接对这个主播关注/取消：成功刷新关注按钮，失败回滚 + 土司。 */
internal suspend fun LiveRoomActivity.applyAnchorFollow(next: Boolean, followBtn: TextView, uid: String) {
    // The request runs on the IO dispatcher; the result is applied after resuming on the caller's
    // context.
    val ok = withContext(Dispatchers.IO) { anchorFollow(uid, next) }
    if (ok) {
        following = next
        updateFollowButton()
    } else {
        // 失败：回滚按钮文案与卡片状态
        cardFollowed = !next
        // On failure the label returns to its state before the tap, and following stays unchanged.
        followBtn.text = if (!next) "取消关注" else "关        注"
        ToastUtils.showToast(this@applyAnchorFollow, "操作失败，请稍后重试")
    }
}
