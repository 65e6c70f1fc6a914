package com.quasatro.youbo.legacy

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object LegacyLiveClient {

    class ApiError(val code: Int, message: String) : Exception(message)

    @Volatile
    private var cachedAccess: Access? = null

    private val http = OkHttpClient.Builder()
        .connectTimeout(8L, TimeUnit.SECONDS)
        .readTimeout(15L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .build()

    @Volatile
    private var inviteCodeCache = ""

    fun accessOrNull(): Access? = cachedAccess

    suspend fun legacyToken(): String = access().token

    fun invalidateAccess() {
        cachedAccess = null
    }

    suspend fun loadAccess(refresh: Boolean = false): Access {
        val response = RetrofitClient.api.legacyAccess(hashMapOf<String, Any>("refresh" to refresh)).body()
        val data = response?.data as Map<*, *>?
        if (response?.code != 10000 || data == null) {
            throw IllegalStateException(response?.msg ?: "获取直播直连凭据失败")
        }
        // Trailing slashes are stripped from both bases, and a string identity such as "12.7"
        // becomes 12; any other identity becomes 0.
        val access = Access(
            data["token"] as? String ?: "",
            (data["liveBase"] as? String ?: "").trimEnd('/'),
            (data["newBase"] as? String ?: "").trimEnd('/'),
            data["appKey"] as? String ?: "",
            data["secret"] as? String ?: "",
            // identity may arrive as a number or as a numeric string
            when (val value = data["identity"]) {
                is Number -> value.toInt()
                is String -> value.toFloatOrNull()?.toInt() ?: 0
                else -> 0
            }
        )
        // Only token and liveBase are required; the other fields may stay empty strings.
        if (access.token.isEmpty() || access.liveBase.isEmpty()) {
            throw IllegalStateException("直播直连凭据不完整")
        }
        // The cache is replaced only after validation, so a failed load leaves any previous access
        // in place.
        cachedAccess = access
        return access
    }

    private suspend fun access(force: Boolean = false): Access {
        val cached = cachedAccess
        // The cached access is reused until invalidateAccess clears it or force is set; a forced
        // load asks the server to refresh the credentials.
        return if (cached != null && !force) cached else loadAccess(force)
    }

    suspend fun hasOpenRoom(): JSONObject =
        postLive("index.php?r=lv/room/has-open-room").optJSONObject("data") ?: JSONObject()

    suspend fun myPosted(state: Int = 0): List<JSONObject> {
        val json = postLive(
            "index.php?r=lv/live/all-my-posted",
            mapOf("state" to state.toString(), "lastId" to "")
        )
        val data = json.optJSONArray("data") ?: return emptyList()
        // Array entries that are not objects are dropped.
        return (0 until data.length()).mapNotNull { data.optJSONObject(it) }
    }

    suspend fun deleteLiveRoom(streamId: String) {
        postLive("index.php?r=lv/room/delete-live-room", mapOf("streamId" to streamId))
    }

    suspend fun liveCates(): JSONArray =
        postLive(
            "index.php?r=lv/live/live-cate-list",
            mapOf("position" to "1", "is_auction" to "0")
        ).optJSONArray("data") ?: JSONArray()

    suspend fun createRoom(fields: Map<String, String>): String {
        val data = postLive("index.php?r=lv/room/createroom2", fields).optJSONObject("data") ?: JSONObject()
        // An empty or absent streamId is reported as a failure rather than returned.
        return data.optString("streamId").ifEmpty {
            throw IllegalStateException("创建直播间没有返回 streamId")
        }
    }

    suspend fun openRoom(streamId: String): JSONObject =
        postLive("index.php?r=lv/room/open-room", mapOf("room_id" to streamId)).optJSONObject("data") ?: JSONObject()

    @Throws(ApiError::class)
    suspend fun closeRoom(streamId: String, savePlayback: String = "1") {
        try {
            postLive("index.php?r=lv/room/closelocalroom", mapOf("streamId" to streamId, "savePlayback" to savePlayback))
        } catch (error: ApiError) {
            // 23000 and 312 mean the room is already closed
            if (error.code != 23000 && error.code != 312) throw error
        }
    }

}
