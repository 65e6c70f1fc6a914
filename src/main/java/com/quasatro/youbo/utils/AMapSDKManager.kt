/*
 * Fetches the AMap key from the server on an IO coroutine and initializes the map and search SDKs
 * with it on the main thread. Each call makes a fresh request. The initialized flag and
 * initializedKey then decide whether setup runs again, so the same key is a no-op while a
 * different key triggers a new setup. onReady gets false only when no usable key came back.
 */
package com.quasatro.youbo.utils

import android.content.Context

import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.quasatro.youbo.api.RetrofitClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 从服务端获取高德 `ak` 并初始化 SDK。
 */
object AMapSDKManager {

    @Volatile
    private var initialized = false

    @Volatile
    private var initializedKey: String? = null

    /**
     * SupervisorJob keeps one failed request from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun isInitialized(): Boolean = initialized

    /**
     * 确保地图 SDK 已用服务端 `ak` 初始化（同 Key 只初始化一次）。
     * [onReady] 在主线程回调，如需在调用线程执行（如 Handler），请自行 post。
     */
    fun ensureInitialized(context: Context, onReady: (Boolean) -> Unit) {
        val appContext = context.applicationContext
        scope.launch {
            // Network or parsing exceptions fold into a null key, which is handled like a failed
            // response.
            val key = runCatching {
                val api = RetrofitClient.getInstance().create(MapSdkKeyApi::class.java)
                val resp = api.sdkKey("android")
                if (resp.isSuccessful) {
                    val body = resp.body()
                    // Only a body with code 10000 yields data.ak.
                    if (body?.code == 10000) body.data?.ak else null
                } else {
                    null
                }
            }.getOrNull()

            withContext(Dispatchers.Main) {
                if (key.isNullOrBlank()) {
                    FileLogger.e("AMapSDKManager", "获取高德地图客户端 Key 失败")
                    onReady(false)
                } else if (initialized && key == initializedKey) {
                    onReady(true)
                } else {
                    initializeLocked(appContext, key)
                    onReady(initialized)
                }
            }
        }
    }

    @Synchronized
    private fun initializeLocked(context: Context, key: String) {
        // The key is rechecked under the lock in case another call has already applied it.
        if (initialized && key == initializedKey) return

        // Privacy consent is declared before any key is set.
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        ServiceSettings.getInstance().setApiKey(key)
        MapsInitializer.setApiKey(key)
        runCatching { MapsInitializer.initialize(context) }
            .onFailure { FileLogger.e("AMapSDKManager", "高德 MapsInitializer.initialize 失败: ${it.message}") }

        // This is set even when initialize threw, so onReady receives true whenever a key was
        // fetched.
        initialized = true
        initializedKey = key
        FileLogger.d("AMapSDKManager", "高德地图 SDK 初始化完成")
    }
}
