package com.quasatro.youbo

import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.LegacyLiveIM
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PlazaAnchorLiveRoomActivity : AppCompatActivity() {

    private suspend fun queryRoomsByPhone(phone: String): JSONArray =
        withContext(Dispatchers.IO) {
            try {
                val response = RetrofitClient.api.anchorPkQueryRooms(mapOf("phone" to phone))
                if (response.isSuccessful && response.body()?.code == 10000) {
                    val bodyStr = response.body()?.data?.toString() ?: "[]"
                    // The body's data is an object whose own "data" field holds the room array. A
                    // code other than 10000, bad JSON or any exception yields an empty array,
                    // which callers treat as not live.
                    val outer = JSONObject(bodyStr)
                    outer.optJSONArray("data") ?: JSONArray()
                } else JSONArray()
            } catch (_: Exception) { JSONArray() }
        }

    private suspend fun requestPkByPhone(ctx: PlazaAnchorLiveRoomActivity, phone: String) {
        val arr = queryRoomsByPhone(phone)
        // Only the first room is used.
        val room = arr.optJSONObject(0)
        val peerRoom = room?.optString("room_id") ?: ""
        if (room == null || peerRoom.isEmpty()) {
            ToastUtils.showToast(ctx, "对方不在直播中，无法连麦")
            return
        }
        val r = withContext(Dispatchers.IO) {
            runCatching { LegacyLiveClient.requestPk(streamId, peerRoom) }
        }
        r.onSuccess { ToastUtils.showToast(ctx, "已发起连麦，等待对方同意") }
        r.onFailure { ToastUtils.showToast(ctx, it.message ?: "发起失败，请稍后再试") }
    }

    private suspend fun saveWindowGoods(goodsIdList: String) {
        // Any failure is dropped, and callers get no result.
        runCatching { LegacyLiveClient.saveWindowGoods(streamId, goodsIdList) }
    }

    private suspend fun sendChatMessage(
        message: String
    ): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            var imSent = false
            var httpSent = false

            val user = UserManager.getCurrentUser(this@PlazaAnchorLiveRoomActivity)

            // With no group id, only HTTP is tried.
            if (roomGroupId.isNotEmpty()) {
                // The latch blocks this IO thread until the callback fires. After the timeout,
                // imSent stays false.
                val latch = CountDownLatch(1)
                LegacyLiveIM.sendChat(
                    roomGroupId,
                    message,
                    true,
                    0,
                    user?.account ?: "",
                    user?.username ?: "我",
                    user?.faceURL ?: ""
                ) { success ->
                    imSent = success
                    latch.countDown()
                }
                // Wait up to five seconds for the IM send callback
                latch.await(5, TimeUnit.SECONDS)
            }

            // HTTP is sent even when IM succeeded; its own runCatching keeps an HTTP failure from
            // discarding imSent.
            runCatching {
                val response = RetrofitClient.api.anchorLiveChatSend(
                    hashMapOf("streamId" to streamId, "message" to message)
                )
                if (response.isSuccessful && response.body()?.code == 10000) httpSent = true
            }

            // The message counts as sent if either channel delivered it.
            imSent || httpSent
        }.getOrDefault(false)
    }
}
