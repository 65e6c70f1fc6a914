/*
 * Fills in a group's member count from the app backend when the OpenIM GroupInfo does not give a
 * positive one. readOpenIMMemberCount reads the count by reflection. maybeSync uses that count to
 * decide whether a backend call is needed and records each groupId in a shared set, so a group is
 * fetched at most once while the set lives. fetchBackendMemberCount then runs on the IO
 * dispatcher, and the largest positive count is passed to onSynced on the main thread.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.models.GroupInfo
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GroupInfo 中成员数如果缺失，用 getAppGroupInfo 兜底；已有 OpenIM memberCount 时不额外请求。
 */
object GroupBackendSync {
    private const val TAG = "GroupBackendSync"
    /**
     * This concurrent set is shared by all callers, and ids are never removed, so a failed fetch
     * is not retried for that group.
     */
    private val attemptedGroupIds = ConcurrentHashMap.newKeySet<String>()

    fun readOpenIMMemberCount(groupInfo: GroupInfo?): Int {
        if (groupInfo == null) return 0
        return try {
            // It tries a getMemberCount method first, then a declared memberCount field, and any
            // failure or non-number value gives 0.
            val m = groupInfo.javaClass.getMethod("getMemberCount")
            (m.invoke(groupInfo) as? Number)?.toInt() ?: 0
        } catch (_: Throwable) {
            try {
                val f = groupInfo.javaClass.getDeclaredField("memberCount")
                f.isAccessible = true
                (f.get(groupInfo) as? Number)?.toInt() ?: 0
            } catch (_: Throwable) {
                0
            }
        }
    }

    /**
     * A null GroupInfo or a count of 0 or less means the backend should be asked.
     */
    private fun needsBackendSync(groupInfo: GroupInfo?): Boolean =
        groupInfo == null || readOpenIMMemberCount(groupInfo) <= 0

    /**
     * 后台同步一次（按 groupId 去重）。成员数取后端、fallback 与 OpenIM 三者中的最大值。
     */
    fun maybeSync(
        scope: CoroutineScope,
        groupId: String,
        openimGroupInfo: GroupInfo? = null,
        fallbackMemberCount: Int = 0,
        onSynced: ((Int) -> Unit)? = null
    ) {
        if (groupId.isBlank()) return
        if (!needsBackendSync(openimGroupInfo)) return
        // add returns false when the id is already present, so concurrent calls for the same group
        // launch only one request.
        if (!attemptedGroupIds.add(groupId)) return
        scope.launch(Dispatchers.IO) {
            val backendCount = fetchBackendMemberCount(groupId)
            // For example, a backend count of 0, a fallback of 12 and an OpenIM count of 0 give
            // 12.
            val effective = maxOf(
                backendCount,
                fallbackMemberCount,
                readOpenIMMemberCount(openimGroupInfo)
            )
            FileLogger.d(TAG, "backend sync done: groupId=$groupId, backend=$backendCount, fallback=$fallbackMemberCount, effective=$effective")
            // When all three counts are 0, onSynced is not called.
            if (effective > 0) {
                withContext(Dispatchers.Main) {
                    onSynced?.invoke(effective)
                }
            }
        }
    }

    private suspend fun fetchBackendMemberCount(groupId: String): Int {
        return try {
            val resp = RetrofitClient.api.getAppGroupInfo(groupId)
            // Only an HTTP success carrying business code 10000 is accepted, and every other
            // response or exception is logged and returns 0.
            if (resp.isSuccessful && resp.body()?.code == 10000) {
                val data = resp.body()?.data
                (data?.get("memberCount") as? Number)?.toInt() ?: 0
            } else {
                FileLogger.w(TAG, "getAppGroupInfo failed: groupId=$groupId, http=${resp.code()}, biz=${resp.body()?.code}")
                0
            }
        } catch (e: Exception) {
            FileLogger.w(TAG, "getAppGroupInfo error: groupId=$groupId, ${e.message}")
            0
        }
    }
}
