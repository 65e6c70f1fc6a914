package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.im.GroupActivityMessage
import com.quasatro.youbo.network.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Stateless singleton. Every call goes through request(), which moves the work to Dispatchers.IO,
 * so callers may suspend from the main thread. Failures come back inside Result rather than
 * thrown. Parse failures raised with error() become IllegalStateException values through
 * mapCatching.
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
        request(context) { listCall(groupId) }.mapCatching { data: Map<String, Any?> ->
            val raw = data["list"] as? List<*> ?: emptyList<Any>()
            // A missing or non-list "list" field gives an empty list, not a failure. Entries that
            // are not maps, or that Activity.fromMap rejects with null, are dropped one by one, so
            // one bad entry never fails the whole call. The map cast is unchecked, so key types
            // are not verified here.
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
        request(context) { updateCall(fields) }.mapCatching { data ->
            GroupActivityMessage.Activity.fromMap(data) ?: error("活动更新结果不完整")
        }

    /**
     * Any data in the response is discarded; success is decided entirely by request(). A failed
     * Result from request() passes through mapCatching unchanged.
     */
    suspend fun install(context: Context, groupId: String): Result<Unit> =
        request(context) { installCall(groupId) }.mapCatching { /* no body */ }

    // ============ 报名 ============

    suspend fun register(context: Context, activityId: String, phone: String): Result<GroupActivityMessage.Activity> =
        request(context) { registerCall(activityId, phone) }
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
        request(context) { scanCheckInCall(activityId, qrContent) }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.ScanResult.fromMap(data)
            }

    /** 手动签到：按 [account] 为用户签到。 */
    suspend fun manualCheckIn(context: Context, activityId: String, account: String): Result<GroupActivityMessage.ScanResult> =
        request(context) { manualCheckInCall(activityId, account) }
            .mapCatching { data: Map<String, Any?> ->
                GroupActivityMessage.ScanResult.fromMap(data)
            }

    // ============ 工作人员 ============

    suspend fun staff(context: Context, activityId: String): Result<List<GroupActivityMessage.Staff>> =
        request(context) { staffCall(activityId) }
            .mapCatching { data: Map<String, Any?> ->
                val raw = data["list"] as? List<*> ?: emptyList<Any>()
                // Same lenient parsing as list(): absent field means empty list, and unparsable
                // entries are skipped silently.
                raw.mapNotNull { (it as? Map<String, Any?>)?.let { m -> GroupActivityMessage.Staff.fromMap(m) } }
            }

    /** 添加 / 移除活动工作人员；返回最新工作人员列表。 */
    suspend fun setStaff(context: Context, activityId: String, account: String, remove: Boolean): Result<List<GroupActivityMessage.Staff>> =
        request(context) { setStaffCall(activityId, account, remove) }
            .mapCatching { data: Map<String, Any?> ->
                val raw = data["list"] as? List<*> ?: emptyList<Any>()
                // The list returned after adding or removing is parsed the same way as in staff().
                // An empty result is therefore ambiguous: the field was absent, every entry was
                // unparsable, or no staff remain.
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
}
