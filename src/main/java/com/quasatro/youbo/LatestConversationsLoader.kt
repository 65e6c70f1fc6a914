package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private class LatestConversationsLoader {
    suspend fun load(): List<ConversationInfo> {
        return suspendCancellableCoroutine { cont ->
            OpenIMInitializer.getLatestConversations(
                object : OnBase<List<ConversationInfo>> {
                    override fun onError(code: Int, error: String?) {
                        // A failure yields an empty list rather than an exception.
                        if (cont.isActive) {
                            cont.resume(emptyList())
                        }
                    }

                    override fun onSuccess(data: List<ConversationInfo>) {
                        // isActive turns false after the first resume or on cancellation, so a
                        // late or repeated callback is dropped.
                        if (cont.isActive) {
                            cont.resume(data)
                        }
                    }
                }
            )
        }
    }
}
