/*
 * Calls reservePreview with the item id and true, returning false only if it throws.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.network.AnchorPlazaItem

internal suspend fun reserveOk(item: AnchorPlazaItem): Boolean = try {
    LegacyLiveClient.reservePreview(item.id, true)
    true
} catch (_: Throwable) {
    false
}
