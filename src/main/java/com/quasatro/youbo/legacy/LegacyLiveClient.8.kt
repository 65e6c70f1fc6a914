package com.quasatro.youbo.legacy

import android.net.Uri
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class LegacyLiveClient {

    data class Access(
        val token: String,
        val liveBase: String,
        val newBase: String,
        val appKey: String,
        val secret: String,
        val identity: Int,
    )

    class ApiError(val code: Int, message: String) : Exception(message)

    class SessionExpired : Exception("老会话已失效")

    /**
     * v4 接口：以 GET 方式请求新源根路径下的 `path`，参数拼在查询串里（不签名）。
     */
    suspend fun getNew(path: String, params: Map<String, String>): JSONObject =
        post(loadAccess(), path, params, live = false, asGet = true)

    /** GET api/v4/domain/match，返回 data 字段；请求失败时为 null。 */
    suspend fun matchDomain(domain: String): Boolean? = runCatching {
        /**
         * Any failure, including network, parse or session errors, yields null, while a successful
         * reply without a "data" field yields false.
         */
        getNew("api/v4/domain/match", mapOf("domain" to domain)).optBoolean("data", false)
    }.getOrNull()

    private suspend fun post(
        base: Access, path: String, form: Map<String, String>, live: Boolean, asGet: Boolean = false,
    ): JSONObject = try {
        // Only SessionExpired is retried. A second expiry, or any ApiError, propagates to the
        // caller.
        requestEnvelope(base, path, form, live, asGet)
    } catch (expired: SessionExpired) {
        // 会话失效：强制刷新凭据后重试一次
        val fresh = loadAccess(true)
        requestEnvelope(fresh, path, form, live, asGet)
    }

    private fun requestEnvelope(
        base: Access, path: String, form: Map<String, String>, live: Boolean, asGet: Boolean = false,
    ): JSONObject {
        val url = "${if (live) base.liveBase else base.newBase}/$path"
        val builder = Request.Builder()
        if (asGet) {
            // Values are URI-encoded but keys are not, and GET requests carry no _time, app_key or
            // _sign.
            val target = if (form.isEmpty()) url else
                url + (if (url.contains("?")) "&" else "?") +
                    form.entries.joinToString("&") { "${it.key}=${Uri.encode(it.value)}" }
            builder.url(target).header("appType", "youbo").header("token", base.token)
                .header("Accept", "application/json").get()
        } else {
            val signed = LinkedHashMap(form)
            val time = (System.currentTimeMillis() / 1000).toString()
            // _time and app_key are added before signing so they are covered by the signature.
            // _sign is added afterwards, so it never signs itself.
            signed["_time"] = time
            signed["app_key"] = base.appKey
            signed["_sign"] = sign(signed, base.appKey, base.secret)
            val q = FormBody.Builder()
            for ((k, v) in signed) q.add(k, v)
            builder.url(url).post(q.build()).header("appType", "youbo")
                .header("Platform", "Android_ALL").header("Timestamp", time).header("token", base.token)
        }
        val response = http.newCall(builder.build()).execute()
        response.use {
            val text = it.body?.string()
            // An empty or non-JSON body becomes an ApiError carrying the HTTP status instead of a
            // JSON parse exception.
            val json = try { JSONObject(text ?: "") } catch (e: Throwable) {
                throw ApiError(it.code, "老站响应异常（HTTP ${it.code}）")
            }
            when (json.optInt("code", -1)) {
                1, 200, 1001 -> return json
                4040 -> throw SessionExpired()
                else -> throw ApiError(json.optInt("code", -1),
                    json.optString("message").ifEmpty { json.optString("msg") }
                        .ifEmpty { "老站返回 code=${json.optInt("code", -1)}" })
            }
        }
    }

    private fun sign(form: Map<String, String>, appKey: String, secret: String): String {
        val concatenated = buildString {
            append(appKey)
            // Pairs are sorted by key in plain string order, so {b=2, a=1} with key K and secret S
            // hashes "Ka1b2S".
            for ((k, v) in form.toSortedMap()) append(k).append(v)
            append(secret)
        }
        // The result is MD5 applied twice, giving 32 lowercase hex characters.
        return md5Hex(md5Hex(concatenated))
    }

    private fun md5Hex(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    private companion object {
        val http: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
