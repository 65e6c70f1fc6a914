/*
 * Cancels the item's activity through the repository and shows the outcome on the given screen.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.GroupActivityRepository
import com.quasatro.youbo.im.GroupActivityMessage

internal class CancelEvent(
    private val activity: GroupActivityActivity,
    private val item: GroupActivityMessage.Activity
) {
    suspend operator fun invoke() {
        GroupActivityRepository.cancel(activity, item.activityId).onSuccess {
            // The returned detail replaces the screen's stored copy before it is rendered;
            // failures toast their message.
            activity.detail = it
            activity.renderDetail(it)
            activity.toast("活动已取消")
        }.onFailure { activity.toast(it.message) }
    }
}
