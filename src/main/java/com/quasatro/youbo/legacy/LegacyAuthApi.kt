/*
 * Wraps the old system's account and site calls so that callers on an IO thread get Ok or Err
 * instead of exceptions. Calls proxied through the app's own API go through call, which accepts
 * only a successful HTTP reply with code 10000. Direct old-site calls go through site, which maps
 * an ApiError to its message and any other exception to a network error. A clock offset, set by
 * syncServerTime and read by serverNowSec, supplies the timestamp for SMS and session requests.
 * Until a sync succeeds, those timestamps use the local clock.
 */
package com.quasatro.youbo.legacy

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.FileLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import retrofit2.Response

/**
 * 老系统账号接口（登录前可用）：经本系统的 app/legacy 代理接口完成老系统短信验证与会话换取。
 * 调用方在 IO 线程调用；结果统一为 [Result]，不抛异常。
 */
object LegacyAuthApi {

    private const val TAG = "LegacyAuthApi"

    /**
     * Err carries only a message string, and Result<Nothing> lets an Err be returned as any Result
     * type.
     */
    sealed class Result<out T> {
        data class Ok<out T>(val value: T) : Result<T>()
        data class Err(val message: String) : Result<Nothing>()
    }

    /** 老系统会话：凭它向本系统提交最终登录（app/legacy/login）或验证绑定（app/legacy/verifyTicket）。 */
    data class FastLoginResult(val legacyToken: String, val identity: Int)

    /** 服务器时间 - 本机时间（毫秒），由 [syncServerTime] 更新。 */
    @Volatile
    private var serverOffsetMs = 0L

    /**
     * A separate client with 8-second connect and read timeouts, used here only for the time-sync
     * HEAD request.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(8L, TimeUnit.SECONDS)
        .readTimeout(8L, TimeUnit.SECONDS)
        .build()

    /** 以服务器时间计的当前秒数，老系统请求用它作时间戳。 */
    fun serverNowSec(): Long = (System.currentTimeMillis() + serverOffsetMs) / 1000L

    /**
     * Reads the Date header of the API host and keeps the offset to the local clock. On failure
     * the previous offset stays and Err is returned.
     */
    fun syncServerTime(): Result<Long> = try {
        val request = Request.Builder().url(RetrofitClient.baseUrl).head().build()
        http.newCall(request).execute().use { response ->
            val serverMs = response.headers.getDate("Date")?.time
                ?: return Result.Err("服务器未返回时间")
            // Example: a server Date of 1,000,500 ms against a local 1,000,000 ms stores +500. The
            // Date header has one-second resolution, so the offset is only accurate to about a
            // second.
            serverOffsetMs = serverMs - System.currentTimeMillis()
            Result.Ok(serverMs)
        }
    } catch (e: Exception) {
        FileLogger.w(TAG, "同步服务器时间失败: ${e.message}")
        Result.Err("网络错误")
    }

    /** 老系统发送短信验证码（app/legacy/verifyPhone），登录页带上图形验证票据。 */
    suspend fun sendSmsCode(phone: String, captcha: com.quasatro.youbo.LoginActivity.CaptchaResult? = null): Result<Unit> {
        val body = hashMapOf<String, Any?>("phone" to phone, "timestamp" to serverNowSec())
        // Captcha fields are added only when a ticket is passed. Otherwise the body holds just
        // phone and timestamp.
        if (captcha != null) {
            body["lot_number"] = captcha.lotNumber
            body["pass_token"] = captcha.passToken
            body["gen_time"] = captcha.genTime
            body["captcha_output"] = captcha.captchaOutput
        }
        val result = call("发送验证码失败") { RetrofitClient.api.legacyVerifyPhone(body) }
        // An Err is passed on unchanged, and any reply data is dropped.
        return if (result is Result.Err) result else Result.Ok(Unit)
    }

    /** 用手机号 + 老系统验证码换取老系统会话（app/legacy/session）。 */
    suspend fun legacySessionLogin(phone: String, code: String): Result<FastLoginResult> {
        val result = call("老系统登录失败") {
            RetrofitClient.api.legacySession(hashMapOf("phone" to phone, "code" to code, "timestamp" to serverNowSec()))
        }
        if (result is Result.Err) return result
        result as Result.Ok
        // A missing or non-string legacyToken counts as no session. identity falls back to 0 when
        // it is absent or not a number.
        val token = (result.value["legacyToken"] as? String).orEmpty()
        if (token.isEmpty()) return Result.Err("老系统未返回会话")
        return Result.Ok(FastLoginResult(token, (result.value["identity"] as? Number)?.toInt() ?: 0))
    }

    // ---- 老站直连（newBase，token 为 LegacyLiveClient 的老系统会话）：Ok 带老站整个应答 ----

    /** 当前账号的邀请店铺：data.invite_shop_code / nick_name。 */
    suspend fun getInviteShop(token: String) = site(token, "api/v4/buyAnchor/getInviteShopCodeNew")

    /** 按邀请人 ID 查店铺，data 同 [getInviteShop]。 */
    suspend fun checkInviteShop(token: String, code: String) =
        site(token, "api/v4/buyAnchor/checkInviteShopCode", mapOf("invite_shop_code" to code))

    /** 以邀请人 [inviteCode] 开通免费主播。 */
    suspend fun openFreeAnchor(token: String, inviteCode: String) =
        site(token, "api/v4/buyAnchor/openFreeAnchor", mapOf("invite_shop_code" to inviteCode))

    /** 实名列表：data 为 [{card_id, name, id_number, card_zm, card_fm, is_set}]。 */
    suspend fun getRealNameList(token: String) = site(token, "api/v4/idCard/list")

    suspend fun addRealName(token: String, idNumber: String, name: String, cardZm: String, cardFm: String, isSet: String) =
        site(token, "api/v4/idCard/add", realNameForm(idNumber, name, cardZm, cardFm, isSet))

    suspend fun updateRealName(
        token: String, cardId: String, idNumber: String, name: String, cardZm: String, cardFm: String, isSet: String,
    ) = site(token, "api/v4/idCard/edit", realNameForm(idNumber, name, cardZm, cardFm, isSet) + ("card_id" to cardId))

    suspend fun deleteRealName(token: String, cardId: String) = site(token, "api/v4/idCard/del", mapOf("card_id" to cardId))

    private fun realNameForm(idNumber: String, name: String, cardZm: String, cardFm: String, isSet: String) =
        mapOf("id_number" to idNumber, "name" to name, "card_zm" to cardZm, "card_fm" to cardFm, "is_set" to isSet)

    /** 上传一张图片，Ok 为它的地址（data.url）。 */
    suspend fun uploadMaterial(token: String, filename: String, bytes: ByteArray): Result<String> {
        // Passes its own request so the upload goes through uploadNewAs while keeping site's error
        // mapping.
        val result = site(token, "api/v4/upload/material") { LegacyLiveClient.uploadNewAs(token, it, filename, bytes) }
        if (result is Result.Err) return result
        // A missing data object or url yields an empty string, which is reported as Err.
        val url = (result as Result.Ok).value.optJSONObject("data")?.optString("url").orEmpty()
        return if (url.isEmpty()) Result.Err("上传失败") else Result.Ok(url)
    }

    /** The old site's reply is Ok; its message, or "网络错误" when no reply came, is Err. */
    private suspend fun site(
        token: String,
        path: String,
        form: Map<String, String> = emptyMap(),
        request: suspend (String) -> JSONObject = { LegacyLiveClient.postNewAs(token, it, form) },
    ): Result<JSONObject> = try {
        // ApiError is caught before Exception, so server-reported errors keep their text and are
        // not logged. Only other failures are logged.
        Result.Ok(request(path))
    } catch (e: LegacyLiveClient.ApiError) {
        Result.Err(e.message ?: "老站请求失败")
    } catch (e: Exception) {
        FileLogger.w(TAG, "$path: ${e.message}")
        Result.Err("网络错误")
    }

    /** Code 10000 with a data object is Ok; the server's msg is the error text otherwise. */
    private suspend fun call(
        fallback: String,
        request: suspend () -> Response<BaseResponse<Map<String, Any?>>>
    ): Result<Map<String, Any?>> = try {
        val response = request()
        val body = response.body()
        // Both checks are needed: body() is null for a non-2xx reply, and a 2xx reply can still
        // carry a code other than 10000.
        if (response.isSuccessful && body?.code == 10000) {
            // Success without data gives an empty map, so callers see missing keys rather than
            // null.
            Result.Ok(body.data ?: emptyMap())
        } else {
            // A blank or missing msg falls back to the caller's fallback text.
            Result.Err(body?.msg?.takeIf { it.isNotBlank() } ?: fallback)
        }
    } catch (e: Exception) {
        // Network and parse failures are logged under the fallback label and collapse into one
        // generic message.
        FileLogger.w(TAG, "$fallback: ${e.message}")
        Result.Err("网络错误")
    }
}
