/*
 * Calls onAllowed at once on the caller's thread, with no check.
 */
package com.quasatro.youbo

/**
 * 直接执行 [onAllowed]。
 */
internal fun runAiCompanionAllowed(onAllowed: () -> Unit) {
        onAllowed()
}
