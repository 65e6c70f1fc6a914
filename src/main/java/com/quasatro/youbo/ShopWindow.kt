/*
 * Asks the legacy client to hide or show the stream's shop window and ignores any failure.
 */
package com.quasatro.youbo

suspend fun PlazaAnchorLiveRoomActivity.toggleShopWindowState(closing: Boolean) {
    // Closing sends 0 and opening sends 1.
    runCatching { com.quasatro.youbo.legacy.LegacyLiveClient.showWindow(streamId, if (closing) 0 else 1) }
}
