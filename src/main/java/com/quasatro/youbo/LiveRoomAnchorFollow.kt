package com.quasatro.youbo

internal suspend fun LiveRoomActivity.anchorFollow(anchorUserId: String, follow: Boolean): Boolean {
	return runCatching {
		val resp = api.anchorPlazaFollow(
			hashMapOf(
				"userId" to anchorUserId,
				"action" to if (follow) "follow" else "unfollow"
			)
		)
		// Needs both HTTP success and body code 10000; exceptions yield false.
		resp.isSuccessful && resp.body()?.code == 10000
	}.getOrDefault(false)
}
