package com.quasatro.youbo

/**
 * Anything thrown by execute() is captured in the returned Result, not rethrown.
 */
fun CommunitySubpageActivity.unbindGroupResult(gid: String) = runCatching { api.unbindGroup(cid, gid).execute() }
