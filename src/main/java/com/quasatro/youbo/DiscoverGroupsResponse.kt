package com.quasatro.youbo

/**
 * Page size and keyword are read from the activity; a thrown exception gives null.
 */
private fun CommunitySubpageActivity.discoverGroupsResponse(requestPage: Int) = runCatching { api.discoverGroups(requestPage, discoverPageSize, discoverKeyword).execute() }.getOrNull()
