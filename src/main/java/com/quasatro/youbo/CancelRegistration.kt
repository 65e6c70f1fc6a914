/*
 * Cancels the registration for the item's activity through the repository and shows the outcome on
 * the given screen.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.GroupActivityRepository
import com.quasatro.youbo.im.GroupActivityMessage

internal class CancelRegistration(
    private val activity: GroupActivityActivity,
    private val item: GroupActivityMessage.Activity
) {
    suspend operator fun invoke() {
        GroupActivityRepository.cancelRegistration(activity, item.activityId).onSuccess {
            // The returned detail replaces the stored copy and is rendered again; failures toast
            // their message.
            activity.detail = it
            activity.renderDetail(it)
            activity.toast("已取消报名")
        }.onFailure { activity.toast(it.message) }
    }
}
