package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer

/**
 * Exceptions from the reset are swallowed, so the caller is never interrupted by them.
 */
fun resetConversationGroupOnCreate(cid: String, cType: Int, srcId: String) {
    try {
        OpenIMInitializer.resetConversationGroupAtType(cid, cType, srcId, null)
    } catch (_: Exception) {}
}
