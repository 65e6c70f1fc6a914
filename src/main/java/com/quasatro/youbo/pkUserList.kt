/*
 * Looks up users for the given phone through LegacyLiveClient.pkUser on the IO dispatcher;
 * failures collapse into an empty JSONArray.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun pkUserList(phone: String): JSONArray =
    withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.pkUser(phone) }.getOrDefault(JSONArray()) }
