/*
 * Copies the app's login state into the widget's shared store and refreshes the home-screen
 * widgets after each change. syncFromApp saves a token and base URL and then syncs the avatar. The
 * avatar is fetched on a background thread and cached only if it decodes as an image. Clearing and
 * count publishing write the store and reload at once.
 */
package com.quasatro.youbo.widget

import android.content.Context
import android.graphics.BitmapFactory
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.UserManager
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * 主 App 与桌面小组件之间的桥接工具。
 * 通过 [WidgetSharedStore] 维护共享状态。
 */
object WidgetBridge {
    /**
     * One worker thread, so avatar downloads run one at a time in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * 将主 App 的登录信息同步到小组件共享存储。
     * - 优先使用当前用户的 token
     * - 否则回退到 [RetrofitClient]
     */
    fun syncFromApp(context: Context) {
        val appCtx = context.applicationContext
        val user = UserManager.getCurrentUser(appCtx)
        // A blank or missing user token falls back to RetrofitClient's token; if that is blank
        // too, null is saved.
        val token = user?.token
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: RetrofitClient.getUserToken().trim().takeIf { it.isNotEmpty() }
        WidgetSharedStore.saveCredentials(appCtx, token, System.getProperty("youbo.baseUrl") ?: "https://test-im-api.backend.example/xapi/")
        syncUserAvatarFromApp(appCtx, user?.faceURL)
    }

    fun clearCredentials(context: Context) {
        WidgetSharedStore.clearAll(context.applicationContext)
        reloadWidgets(context)
    }

    /** 将「待解决数」写入小组件共享存储并刷新小组件 */
    fun publishWaitingCount(context: Context, count: Int) {
        WidgetSharedStore.saveWaitingCount(context.applicationContext, count)
        reloadWidgets(context)
    }

    private fun syncUserAvatarFromApp(context: Context, faceURL: String?) {
        if (!WidgetSharedStore.isLoggedIn(context)) {
            WidgetSharedStore.removeUserAvatar(context)
            reloadWidgets(context)
            return
        }
        val url = faceURL?.trim().orEmpty()
        if (url.isEmpty()) {
            WidgetSharedStore.removeUserAvatar(context)
            reloadWidgets(context)
            return
        }
        // Skips the download when this URL is already cached and the avatar is still stored.
        if (WidgetSharedStore.cachedUserAvatarFaceURL(context) == url &&
            WidgetSharedStore.hasUserAvatar(context)
        ) {
            return
        }
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 12_000
                connection.readTimeout = 12_000
                val bytes = try {
                    connection.connect()
                    connection.inputStream.use { it.readBytes() }
                } finally {
                    connection.disconnect()
                }
                if (bytes.isEmpty()) return@execute
                // Empty or undecodable responses return before saving, so the previous avatar and
                // its URL stay in place.
                if (BitmapFactory.decodeByteArray(bytes, 0, bytes.size) == null) return@execute
                WidgetSharedStore.saveUserAvatarJPEG(context, bytes, url)
                reloadWidgets(context)
            } catch (e: Exception) {
                /* 网络失败时保留上次缓存 */
            }
        }
    }

    fun reloadWidgets(context: Context) {
        // Uses the application context, so callers may pass any context.
        ConnectHomeWidget.updateAll(context.applicationContext)
    }
}
