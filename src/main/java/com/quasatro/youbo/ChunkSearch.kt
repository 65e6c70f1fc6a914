package com.quasatro.youbo

import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private class ChunkSearch(
    private val chunk: List<ConversationInfo>,
    private val activity: GlobalSearchActivity
) {
    suspend fun search(scope: CoroutineScope): List<Pair<ConversationInfo, List<Message>>> {
        // All conversations are queried concurrently in the given scope, results keep chunk order,
        // and one failed query fails awaitAll.
        return chunk.map { ci ->
            scope.async {
                val msgs = activity.queryMessages(ci.conversationID)
                ci to msgs
            }
        }.awaitAll()
    }
}
