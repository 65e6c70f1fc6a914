/*
 * Turns the SDK's callback-based local message search for one conversation into a suspend function
 * that returns a flat message list. A search error resolves to an empty list instead of throwing.
 * Results from all search items are merged into one list, with null items and null messages
 * dropped.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.SearchResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private class LocalMessageSearch(
    private val conversationId: String
) {
    suspend fun search(): List<Message> {
        // The coroutine stays suspended until the SDK calls back; each callback checks isActive so
        // it never resumes a continuation that is already cancelled or finished.
        return suspendCancellableCoroutine { cont ->
            OpenIMInitializer.searchLocalMessages(
                object : OnBase<SearchResult> {
                    // Callers therefore see the same empty list for an error as for no matches.
                    override fun onError(code: Int, error: String?) {
                        if (cont.isActive) {
                            cont.resume(emptyList())
                        }
                    }

                    override fun onSuccess(data: SearchResult?) {
                        // For example, items holding [a, null] and [b] give [a, b].
                        val list = data?.searchResultItems
                            ?.mapNotNull { item ->
                                item?.messageList?.mapNotNull { it }
                            }
                            ?.flatten()
                            ?: emptyList()
                        if (cont.isActive) {
                            cont.resume(list)
                        }
                    }
                },
                conversationId,
                null,
                0,
                null,
                // message content types to search
                listOf(101, 106, 114, 105),
                0,
                0,
                1,
                100
            )
        }
    }
}
