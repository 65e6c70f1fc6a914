/*
 * Sends a PK reply with final argument 1 on Dispatchers.IO and returns a Result that is a failure
 * on a null fromRoom or a client error.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun PlazaAnchorLiveRoomActivity.replyPkResultOnIo(fromRoom: String?): Result<JSONObject> {
    return withContext(Dispatchers.IO) {
        runCatching {
            LegacyLiveClient.replyPk(streamId, fromRoom!!, "", 1)
        }
    }
}
