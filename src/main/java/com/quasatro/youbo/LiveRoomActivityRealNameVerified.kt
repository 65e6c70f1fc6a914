package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

/**
 * Only is_realname equal to 1 passes; errors or absent fields count as unverified.
 */
suspend fun realNameVerified(): Boolean = runCatching {
    LegacyLiveClient.storeMine().optInt("is_realname", 0) == 1
}.getOrDefault(false)
