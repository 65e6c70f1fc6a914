package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveIM
import com.quasatro.youbo.utils.UserManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Sends over IM and the REST endpoint; fails only when neither path succeeds.
internal suspend fun LiveRoomActivity.sendChatResult(text: String): Result<Boolean> {
	return try {
		val u = UserManager.getCurrentUser(this)
		var imOk = false
		// Without a group id IM is skipped, so the REST result alone decides.
		if (roomGroupId.isNotEmpty()) {
			val latch = CountDownLatch(1)
			LegacyLiveIM.sendChat(
				roomGroupId,
				text,
				isAnchor = false,
				gradetype = 0,
				userId = u?.account ?: "",
				nickname = u?.username ?: "我",
				headImg = u?.faceURL ?: ""
			) { ok -> imOk = ok; latch.countDown() }
			// Waits at most 5 seconds; on timeout imOk stays false unless the callback already
			// fired.
			latch.await(5, TimeUnit.SECONDS)
		}
		// The REST send runs even after IM succeeds; a thrown error counts as false.
		val restOk = runCatching {
			val resp = api.anchorLiveChatSend(hashMapOf("streamId" to streamId, "message" to text))
			resp.isSuccessful && resp.body()?.code == 10000
		}.getOrDefault(false)
		if (!imOk && !restOk) error("发送失败，请稍后再试")
		Result.success(true)
	} catch (e: Throwable) {
		Result.failure(e)
	}
}
