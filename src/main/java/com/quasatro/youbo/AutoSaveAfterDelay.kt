package com.quasatro.youbo

import kotlinx.coroutines.delay

/**
 * Cancelling the coroutine during the delay means saveProfile never runs.
 */
private suspend fun EditProfileActivity.autoSaveAfterDelay(delayMs: Long) {
    delay(delayMs)
    saveProfile()
}
