/*
 * Keeps the promotion invite code (pid) in a volatile in-memory field backed by SharedPreferences,
 * and fetches fresh values from the backend. cachedPid reads memory first and falls back to
 * preferences. refresh reports any cached value at once, then fetches on an IO coroutine and
 * writes a non-empty result to both stores. withPid appends the current value to a share URL.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 推广分享用的邀请码（pid）获取 + 缓存。
 *
 * 内存缓存优先，其次读 SharedPreferences；[refresh] 从后端拉取最新值并写回缓存。
 */
object InviteCodeStore {

    private const val PREF = "invite_code_store"
    private const val KEY_PID = "pid"

    @Volatile
    private var cached: String = ""

    /**
     * 当前的邀请码；空字符串表示还没加载。
     */
    fun cachedPid(): String {
        if (cached.isNotEmpty()) return cached
        // While no code has been stored, each call reads preferences again; a missing key becomes
        // the empty string.
        cached = prefs().getString(KEY_PID, "").orEmpty()
        return cached
    }

    /**
     * 触发一次拉取（已经有缓存时也会刷新静默更新一次）。调用方拿到非空 pid 就回调 [onReady]。
     */
    fun refresh(onReady: ((String) -> Unit)? = null) {
        // onReady can therefore fire twice: once now on the caller's thread with the cached value,
        // and again on the main thread with the fetched code.
        if (cachedPid().isNotEmpty()) {
            onReady?.invoke(cached)
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val resp = RetrofitClient.api.getInviteCode()
                // A missing body or a blank pid leaves both caches untouched and skips the
                // callback.
                val code = resp.body()?.data?.pid?.trim().orEmpty()
                if (code.isNotEmpty()) {
                    cached = code
                    prefs().edit().putString(KEY_PID, code).apply()
                    if (onReady != null) {
                        withContext(Dispatchers.Main) { onReady(code) }
                    }
                }
            } catch (_: Exception) {
                // 静默忽略，保留现有缓存。
            }
        }
    }

    /**
     * 快速拼最终用于分享的 URL：把 pid 拼到 path?pid=XX 上。
     */
    fun withPid(path: String): String {
        val pid = cachedPid()
        if (pid.isEmpty()) return path
        // For example, with pid 42, "/share?x=1" becomes "/share?x=1&pid=42" and "/share" becomes
        // "/share?pid=42".
        return if (path.contains('?')) "$path&pid=$pid" else "$path?pid=$pid"
    }

    private fun prefs(): SharedPreferences =
        DKChatApplication.instance.getSharedPreferences(PREF, Context.MODE_PRIVATE)
}
