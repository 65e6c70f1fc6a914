/*
 * Sends a PK reply with final argument 1 and ignores its failure, then caches fromRoom and starts
 * the PK video.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlazaAnchorLiveRoomActivity.startPkFromEvent(fromRoom: String?) {
    withContext(Dispatchers.IO) {
        runCatching {
            LegacyLiveClient.replyPk(streamId, fromRoom!!, "", 1)
        }
    }
    // This is outside runCatching, so a null fromRoom throws to the caller here.
    pkRoomIdCache = fromRoom!!
    startPkVideo(fromRoom)
}
