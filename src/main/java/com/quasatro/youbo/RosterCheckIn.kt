/*
 * Manually checks in the entry's account under the given id through the repository and reports the
 * result on screen.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.GroupActivityRepository
import com.quasatro.youbo.im.GroupActivityMessage

internal class RosterCheckIn(
    private val activity: GroupActivityActivity,
    private val id: String,
    private val entry: GroupActivityMessage.Registration
) {
    suspend operator fun invoke() {
        GroupActivityRepository.manualCheckIn(
            activity,
            id,
            entry.account
        ).onSuccess { activity.toast("已登记到场"); activity.showRoster(id) }.onFailure { activity.toast(it.message) }
    }
}
