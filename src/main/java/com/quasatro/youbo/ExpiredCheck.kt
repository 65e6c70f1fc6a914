/*
 * Reports whether the anchor has expired; any exception during the lookup yields false.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

internal class ExpiredCheck {
    suspend operator fun invoke(): Boolean = runCatching { LegacyLiveClient.anchorExpired() }.getOrDefault(false)
}
