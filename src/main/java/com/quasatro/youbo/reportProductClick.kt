/*
 * Runs saveProductClick on the IO dispatcher so its blocking post stays off the caller's thread.
 */
package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reportProductClick(activity: PlazaAnchorLiveRoomActivity) {
    withContext(Dispatchers.IO) { saveProductClick(activity) }
}
