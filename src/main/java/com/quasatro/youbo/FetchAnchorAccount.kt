package com.quasatro.youbo

/** 拉旧版主播主页接口，取会话账号（data.account）。失败返回空串。 */
internal suspend fun LiveRoomActivity.fetchAnchorAccount(uid: String): String {
    return try {
        val res = api.legacyAnchorHome(hashMapOf("userId" to uid))
        // Data that is not a map throws here, and the catch turns it into an empty string.
        val data = res.body()?.data as Map<*, *>?
        (data?.get("account") as? String).orEmpty()
    } catch (_: Throwable) { "" }
}
