package com.quasatro.youbo

/**
 * Any exception from the call yields null rather than propagating to the caller.
 */
private fun CommunitySubpageActivity.pendingBindingsResponse() = runCatching { api.pendingBindings(cid).execute() }.getOrNull()
