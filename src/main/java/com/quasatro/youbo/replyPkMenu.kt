/*
 * Sends a PK reply for the activity's stream and its current pkRoomIdNow() on the IO dispatcher.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun replyPkMenu(activity: PlazaAnchorLiveRoomActivity): Result<JSONObject> =
    withContext(Dispatchers.IO) {
        // Unlike the list loaders, any exception stays in the Result, so callers can tell a
        // failure from a real reply.
        runCatching {
            LegacyLiveClient.replyPk(
                activity.streamId,
                activity.pkRoomIdNow(),
                "",
                0,
            )
        }
    }
