package com.quasatro.youbo

private fun ChatActivity.loadMessagesFromServerFrom(fromMs: Long) {
    // Stored before the load is triggered, so that load can see it.
    historyVisibleFromMs = fromMs
    loadMessagesFromServerNow()
}
