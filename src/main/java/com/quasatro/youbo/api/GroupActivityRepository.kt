/*
 * Wraps the group-activity server endpoints in suspend functions that return Kotlin Result values
 * instead of throwing. Each public method passes a Retrofit call to request, which runs it on the
 * IO dispatcher through requestCall. requestCall loads the signed-in user, puts the user's token
 * on RetrofitClient, runs the call and unwraps the reply's data. mapCatching then turns that raw
 * map into AppInfo, Activity, CheckInToken, ScanResult, a Staff list or Unit, and a parse that
 * yields null becomes a failure through error(). The token is held on RetrofitClient, shared with
 * all calls, and each request sets it again before the call.
 */
package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.im.GroupActivityMessage
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Stateless singleton; mapCatching also turns exceptions thrown while parsing into failures, so
 * callers only have to inspect the Result.
 */
object GroupActivityRepository {

    /**
     * 所有网络调用统一跑在 [kotlinx.coroutines.Dispatchers.IO]。
     */
    internal suspend fun <T> request(
        context: Context,
        block: suspend () -> Response<BaseResponse<T>>
    ): Result<T> = withContext(Dispatchers.IO) { requestCall(context, block) }

    // ============ App 信息 ============

    suspend fun app(context: Context, groupId: String): Result<GroupActivityMessage.AppInfo> =
        request(context) { appCall(groupId) }.mapCatching { data: Map<String, Any?> ->
            GroupActivityMessage.AppInfo.fromMap(groupId, data)
        }

    // ============ 信息授权 ============

    /**
     * 设置当前群是否授权成员手机号（[phoneAuthorized]）。
     */
    suspend fun consent(context: Context, groupId: String, phoneAuthorized: Boolean): Result<Unit> =
        request(context) { consentCall(groupId, phoneAuthorized) }.mapCatching { /* no body */ }

    // ============ 关注 ============

    /**
     * 设置当前群的关注状态（[isFavorite]）。
     */
    suspend fun favorite(context: Context, groupId: String, isFavorite: Boolean): Result<Unit> =
        request(context) { favoriteCall(groupId, isFavorite) }.mapCatching { /* no body */ }

    /** 拉取群内活动列表；无法解析的条目会被跳过。 */
    suspend fun list(context: Context, groupId: String): Result<List<GroupActivityMessage.Activity>> =
        request(context) { RetrofitClient.api.getGroupActivities(groupId) }.mapCatching { data: Map<String, Any?> ->
            val raw = data["list"] as? List<*> ?: emptyList<Any>()
            // A missing or non-list "list" gives an empty result; non-map entries and maps whose
            // fromMap returns null are dropped, so three entries with one unparsable give two
            // activities.
            raw.mapNotNull { (it as? Map<String, Any?>)?.let { m -> GroupActivityMessage.Activity.fromMap(m) } }
        }

    /** 拉取活动最新详情。 */
    suspend fun detail(context: Context, activityId: String, roster: Boolean = false): Result<GroupActivityMessage.Activity> =
        request(context) { detailCall(activityId, roster) }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.Activity.fromMap(data)
                    ?: error("活动信息不完整")
            }

    /** 创建活动；成功后返回活动快照。 */
    suspend fun create(context: Context, fields: HashMap<String, Any?>): Result<GroupActivityMessage.Activity> =
        request(context) { createCall(fields) }.mapCatching { data ->
            GroupActivityMessage.Activity.fromMap(data) ?: error("活动创建结果不完整")
        }

    /** 更新活动字段；成功后返回最新活动快照。 */
    suspend fun update(context: Context, fields: HashMap<String, Any?>): Result<GroupActivityMessage.Activity> =
        request(context) { RetrofitClient.api.updateGroupActivity(fields) }.mapCatching { data ->
            GroupActivityMessage.Activity.fromMap(data) ?: error("活动更新结果不完整")
        }

    /**
     * Like consent and favorite, the data is discarded on success, but requestCall still needs a
     * non-null data field, so a success reply with null data ends as a failure here.
     */
    suspend fun install(context: Context, groupId: String): Result<Unit> =
        request(context) { installCall(groupId) }.mapCatching { /* no body */ }

    // ============ 报名 ============

    suspend fun register(context: Context, activityId: String, phone: String): Result<GroupActivityMessage.Activity> =
        request(context) {
            // The body is built here rather than in a helper and sends only activityId and phone;
            // the reply is parsed into the updated activity the same way action does.
            RetrofitClient.api.registerGroupActivity(
                hashMapOf<String, Any?>("activityId" to activityId, "phone" to phone)
            )
        }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.Activity.fromMap(data) ?: error("报名结果不完整")
            }

    /** 取消报名，返回最新活动快照。 */
    suspend fun cancelRegistration(context: Context, activityId: String): Result<GroupActivityMessage.Activity> =
        action(context) { cancelRegistrationCall(activityId) }

    // ============ 签到（扫码 + 手动） ============

    /** 使用签到码 [code] 签到，返回最新活动快照。 */
    suspend fun checkIn(context: Context, activityId: String, code: String): Result<GroupActivityMessage.Activity> =
        action(context) { checkInCall(activityId, code) }

    /** 生成签到二维码。 */
    suspend fun checkInToken(context: Context, activityId: String): Result<GroupActivityMessage.CheckInToken> =
        request(context) { checkInTokenCall(activityId) }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.CheckInToken.fromMap(data) ?: error("签到二维码生成失败，请重试")
            }

    /** 扫码签到：[qrContent] 为扫码得到的内容。 */
    suspend fun scanCheckIn(context: Context, activityId: String, qrContent: String): Result<GroupActivityMessage.ScanResult> =
        request(context) {
            // qrContent is passed on unchanged; the parsed ScanResult is returned with no null
            // check, so failures come only from requestCall or from an exception thrown inside
            // fromMap.
            RetrofitClient.api.scanGroupActivityCheckIn(
                hashMapOf<String, Any?>("activityId" to activityId, "qrContent" to qrContent)
            )
        }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.ScanResult.fromMap(data)
            }

    /** 手动签到：按 [account] 为用户签到。 */
    suspend fun manualCheckIn(context: Context, activityId: String, account: String): Result<GroupActivityMessage.ScanResult> =
        request(context) {
            // Same request and parsing shape as scanCheckIn, but the user is named by account
            // instead of by scanned content.
            RetrofitClient.api.manualGroupActivityCheckIn(
                hashMapOf<String, Any?>("activityId" to activityId, "account" to account)
            )
        }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.ScanResult.fromMap(data)
            }

    // ============ 工作人员 ============

    suspend fun staff(context: Context, activityId: String): Result<List<GroupActivityMessage.Staff>> =
        request(context) { RetrofitClient.api.getGroupActivityStaff(activityId) }
            .mapCatching { data: Map<String, Any?> ->
                val raw = data["list"] as? List<*> ?: emptyList<Any>()
                // Same filtering as list: entries that are not maps, or that Staff.fromMap
                // rejects, are skipped, not reported.
                raw.mapNotNull { (it as? Map<String, Any?>)?.let { m -> GroupActivityMessage.Staff.fromMap(m) } }
            }

    /** 添加 / 移除活动工作人员；返回最新工作人员列表。 */
    suspend fun setStaff(context: Context, activityId: String, account: String, remove: Boolean): Result<List<GroupActivityMessage.Staff>> =
        request(context) {
            // One endpoint serves both adding and removing, chosen by the remove flag; the reply
            // carries the refreshed staff list.
            RetrofitClient.api.setGroupActivityStaff(
                hashMapOf<String, Any?>(
                    "activityId" to activityId,
                    "account" to account,
                    "remove" to remove,
                )
            )
        }
            .mapCatching { data: Map<String, Any?> ->
                val raw = data["list"] as? List<*> ?: emptyList<Any>()
                // Parsed exactly like staff, so the caller can replace its whole list with the
                // result.
                raw.mapNotNull { (it as? Map<String, Any?>)?.let { m -> GroupActivityMessage.Staff.fromMap(m) } }
            }

    // ============ 取消活动 ============

    suspend fun cancel(context: Context, activityId: String): Result<GroupActivityMessage.Activity> =
        action(context) { cancelCall(activityId) }

    /**
     * 签到 / 取消报名 / 取消活动共用：把返回数据解析为活动快照，解析失败时抛 [IllegalStateException]。
     */
    private suspend fun action(context: Context, block: suspend () -> Response<BaseResponse<Map<String, Any?>>>): Result<GroupActivityMessage.Activity> =
        request(context, block).mapCatching { data ->
            GroupActivityMessage.Activity.fromMap(data) ?: error("活动操作结果不完整")
        }

    /**
     * Runs [block] with the signed-in user's token and unwraps `data` from a
     * successful reply with `code == 10000`; every other outcome becomes a failure.
     */
    private suspend fun <T> requestCall(
        context: Context,
        block: suspend () -> Response<BaseResponse<T>>
    ): Result<T> = withContext(Dispatchers.IO) {
        // The try covers the user lookup, token setup, the call itself and the body checks, so an
        // exception from any of them becomes a failure.
        try {
            // A missing user returns the login failure before any network call is made.
            val user = UserManager.getCurrentUser(context.applicationContext)
                ?: return@withContext Result.failure(IllegalStateException("请先登录"))
            // A blank token leaves whatever token RetrofitClient already holds in place.
            if (user.token.isNotBlank()) RetrofitClient.setUserToken(user.token)
            val response = block()
            // body() can be null for non-2xx replies, which is why the message below is read with
            // safe calls.
            val body = response.body()
            // All four checks must hold: HTTP success, a parsed body, code equal to 10000 and
            // non-null data; an HTTP 200 with code 10000 but null data still fails.
            if (response.isSuccessful && body != null && body.code == 10000 && body.data != null) {
                Result.success(body.data)
            } else {
                // The server's msg is used when it is non-blank; otherwise a generic service-error
                // text is used.
                Result.failure(IllegalStateException(body?.msg?.takeIf { it.isNotBlank() } ?: "群活动服务异常，请稍后重试"))
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException keeps its own message, so messages raised as this type
            // reach the caller unchanged.
            Result.failure(e)
        } catch (_: Exception) {
            // Every other exception, such as an I/O or conversion error, collapses into the
            // generic network message, and the original cause is dropped.
            Result.failure(IllegalStateException("网络异常，请稍后重试"))
        }
    }
}
