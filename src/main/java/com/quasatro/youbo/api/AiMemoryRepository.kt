/*
 * Wraps the server's AI memory endpoints in suspend functions that list, create or update,
 * confirm, delete and organize memories. Every public call goes through request, which runs on the
 * IO dispatcher, attaches the user token, sends GET or a JSON POST and unwraps the envelope to its
 * data object. list and parseMemory map that data into AiMemory values, and transport, parse or
 * server-code failures surface as IllegalStateException with a user-facing message.
 */
package com.quasatro.youbo.api

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

object AiMemoryRepository {
    /**
     * Shared by every request; a call may wait 20 seconds to connect and up to 70 seconds for a
     * read.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(70, TimeUnit.SECONDS)
        .build()

    suspend fun list(kind: String? = null, status: String? = null): AiMemorySummary {
        // Null or blank filters are dropped, so list("fact") gives "kind=fact" and no filters
        // gives no "?" suffix.
        val query = buildList {
            if (!kind.isNullOrBlank()) add("kind=$kind")
            if (!status.isNullOrBlank()) add("status=$status")
        }.joinToString("&")
        val data = request("app/user/ai/memory${if (query.isEmpty()) "" else "?$query"}", "GET")
        val arr = data.optJSONArray("items")
        val items = buildList {
            // A missing items array gives zero iterations, so the !! below runs only when arr is
            // non-null.
            for (index in 0 until (arr?.length() ?: 0)) {
                arr!!.getJSONObject(index).also { item ->
                    add(AiMemory(
                        memoryId = item.getString("memoryId"),
                        kind = item.getString("kind"),
                        title = item.getString("title"),
                        content = item.getString("content"),
                        source = item.optString("source"),
                        status = item.getString("status"),
                        confirmedAtMs = item.optLong("confirmedAtMs")
                    ))
                }
            }
        }
        // A missing health object or empty message falls back to a fixed default text.
        val health = data.optJSONObject("health")
        return AiMemorySummary(
            items = items,
            confirmedCount = data.optInt("confirmedCount"),
            pendingCount = data.optInt("pendingCount"),
            lastOrganizedAtMs = data.optLong("lastOrganizedAtMs"),
            healthMessage = health?.optString("message").orEmpty().ifEmpty { "暂未连接健康数据，可手动添加健康记忆" }
        )
    }

    /**
     * With memory null this posts to the base path to create; otherwise it posts to /update with
     * the existing memoryId, and JSONObject.put drops null fields from the body.
     */
    suspend fun save(memory: AiMemory?, kind: String?, title: String?, content: String?, source: String?): AiMemory {
        val body = JSONObject()
            .put("kind", kind).put("title", title).put("content", content)
            .put("source", source).put("consent", true)
        if (memory != null) body.put("memoryId", memory.memoryId)
        return parseMemory(request("app/user/ai/memory${if (memory == null) "" else "/update"}", "POST", body))
    }

    suspend fun confirm(memoryId: String?) = parseMemory(
        request("app/user/ai/memory/confirm", "POST", JSONObject().put("memoryId", memoryId).put("consent", true))
    )

    suspend fun delete(memoryId: String?) {
        request("app/user/ai/memory/delete", "POST", JSONObject().put("memoryId", memoryId))
    }

    /**
     * Returns 0 when the response has no mergedCount.
     */
    suspend fun organize(): Int = request("app/user/ai/memory/organize", "POST", JSONObject()).optInt("mergedCount")

    /**
     * Same mapping as list: missing required fields throw JSONException, while source and
     * confirmedAtMs default to empty and 0.
     */
    private fun parseMemory(data: JSONObject) = AiMemory(
        memoryId = data.getString("memoryId"), kind = data.getString("kind"), title = data.getString("title"),
        content = data.getString("content"), source = data.optString("source"),
        status = data.getString("status"), confirmedAtMs = data.optLong("confirmedAtMs")
    )

    private suspend fun request(path: String, method: String, body: JSONObject? = null): JSONObject = withContext(Dispatchers.IO) {
        val builder = Request.Builder()
            .url(RetrofitClient.baseUrl + path)
            .addHeader("Authorization", RetrofitClient.getUserToken())
        if (method == "POST") {
            builder.post((body ?: JSONObject()).toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        } else {
            builder.get()
        }

        client.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // An unparseable body is reported like an HTTP failure instead of escaping as a
            // JSONException.
            val json = try { JSONObject(text) } catch (e: Exception) { null }
            if (!response.isSuccessful || json == null) throw IllegalStateException("网络连接失败，请稍后重试")
            // The server signals success with code 10000
            if (json.optInt("code") != 10000) throw IllegalStateException(json.optString("msg").ifEmpty { "操作失败" })
            // A success without data yields an empty object, so opt lookups return defaults and
            // get lookups throw.
            json.optJSONObject("data") ?: JSONObject()
        }
    }
}
