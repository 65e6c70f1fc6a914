package com.quasatro.youbo

/**
 * Any mode besides notices or activities, unknown ones included, falls back to detail.
 */
private fun CommunitySubpageActivity.loadModeResponse() =
    when (mode) {
        "notices" -> runCatching { api.notices(cid).execute() }.getOrNull()
        "activities" -> runCatching { api.activities(cid).execute() }.getOrNull()
        else -> runCatching { api.detail(cid).execute() }.getOrNull()
    }
