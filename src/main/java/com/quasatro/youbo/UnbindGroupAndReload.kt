package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CommunitySubpageActivity.unbindGroupAndReload(gid: String) {
    // execute() blocks, so it runs on IO; load() follows whether or not unbinding failed.
    withContext(Dispatchers.IO) { unbindGroupResult(gid) }
    load()
}
