/*
 * Posts a follow or unfollow action for the activity's anchor and reduces the reply to one flag.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient

/**
 * 关注 / 取关主播。返回是否服务端成功。
 */
internal suspend fun AnchorHomeActivity.toggleFollowRequest(follow: Boolean): Boolean = try {
    val resp = RetrofitClient.api.anchorPlazaFollow(
        hashMapOf(
            "userId" to anchorUserId,
            "action" to if (follow) "follow" else "unfollow",
        ),
    )
    // Needs HTTP success and body code 10000; a null body counts as failure.
    resp.isSuccessful && (resp.body()?.code == 10000)
} catch (e: Throwable) {
    false
}
