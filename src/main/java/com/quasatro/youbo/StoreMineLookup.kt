/*
 * Returns the legacy client's store JSON, which is read for identity and the gate flags.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

internal class StoreMineLookup {
    suspend operator fun invoke(): JSONObject = LegacyLiveClient.storeMine()
}
