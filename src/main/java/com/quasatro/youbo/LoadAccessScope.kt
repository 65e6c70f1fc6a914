/*
 * Fetches the current Access record from the legacy live client, suspending until it is done.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

internal class LoadAccessScope {
    suspend operator fun invoke(): LegacyLiveClient.Access = LegacyLiveClient.loadAccess()
}
