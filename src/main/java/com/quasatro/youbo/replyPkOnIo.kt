/*
 * Sends a PK reply with final argument 0 on Dispatchers.IO; runCatching swallows any failure,
 * including a null fromRoom.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlazaAnchorLiveRoomActivity.replyPkOnIo(fromRoom: String?) {
    withContext(Dispatchers.IO) {
        runCatching {
            LegacyLiveClient.replyPk(streamId, fromRoom!!, "", 0)
        }
    }
}
