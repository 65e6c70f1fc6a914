/*
 * Fetches the red-bag config from the legacy client, falling back to an empty JSONObject if the
 * call fails.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

suspend fun loadRedBagConfig(): org.json.JSONObject {
    return runCatching { LegacyLiveClient.redBagConfig() }.getOrElse { org.json.JSONObject() }
}
