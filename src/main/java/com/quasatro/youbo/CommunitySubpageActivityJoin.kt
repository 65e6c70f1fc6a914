package com.quasatro.youbo

// Returns true when the server accepted the join request.
internal suspend fun CommunitySubpageActivity.joinGroupOk(targetCid: String, gid: String): Boolean {
    // Runs on the caller's dispatcher; exceptions and non-10000 codes both give false.
    val res = runCatching { api.joinGroup(targetCid, gid).execute() }.getOrNull()
    return res?.body()?.code == 10000
}
