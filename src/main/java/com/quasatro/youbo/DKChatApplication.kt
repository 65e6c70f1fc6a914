/*
 * The application object stores itself as a process-wide singleton first, then sets up monitoring,
 * fonts, notification channels, consent-gated vendor push, a listener that hands business tokens
 * to the HTTP client, OpenIM and the local friend cache, and finally restores a saved session. An
 * activity lifecycle callback keeps a weak reference to the latest created or resumed screen and
 * counts started screens. The 0-to-1 and 1-to-0 changes of that count tell RtcCallMinimizeManager
 * about foreground and background, and the 1-to-0 change also flushes visit statistics. The
 * companion's instance throws until onCreate has run.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.os.Bundle
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.pushsdk.OppoPushHelper
import com.quasatro.youbo.pushsdk.VendorPushNotificationChannels
import com.quasatro.youbo.pushsdk.VivoPushHelper
import com.quasatro.youbo.rtc.RtcCallMinimizeManager
import com.quasatro.youbo.utils.ClientMonitor
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FontUtils
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.UserEvents
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.VisitStatsManager
import java.io.File
import java.lang.ref.WeakReference

/**
 * 应用入口：记录前台 Activity，启动客户端状态监控、通知渠道、（同意隐私后的）厂商推送与 OpenIM，
 * 并为已登录用户恢复接口 token 与 IM 登录。
 */
class DKChatApplication : Application(), ImageLoaderFactory {

    /**
     * Weak, so tracking the last screen never keeps a destroyed Activity alive.
     */
    private var currentActivityRef: WeakReference<Activity>? = null

    /** Started minus stopped activities; above 0 means some screen of the app is visible. */
    private var startedActivities = 0

    /** 最近创建或回到前台、且尚未销毁的 Activity。 */
    val currentActivity: Activity?
        get() = currentActivityRef?.get()

    /**
     * Same value as the currentActivity property, exposed as a function.
     */
    fun currentActivity(): Activity? = currentActivity

    fun isAppInForeground(): Boolean = startedActivities > 0

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup so that code called from the init steps below can
        // already read instance.
        app = this
        registerActivityLifecycleCallbacks(activityTracker)
        ClientMonitor.init(this)
        // 启动时读回已保存的字体大小
        FontUtils.init(this)
        VendorPushNotificationChannels.register(this)
        initAfterConsent()
        // 每次保存用户信息（登录、注册、资料校验）都把业务 token 交给接口客户端
        UserEvents.addListener(sessionTokenListener)
        OpenIMInitializer.init(this)
        // 好友与会话的本地缓存（Room）：启动时载入内存
        FriendUtils.init(this)
        // Runs after OpenIMInitializer.init, so any IM login it starts comes after IM setup.
        restoreSession()
    }

    /** Coil 的磁盘缓存放在「存储空间」页统计与清理的目录（StorageUtils）。 */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .diskCache { DiskCache.Builder().directory(File(filesDir, "coil_disk_cache")).build() }
        .build()

    /** 需要隐私同意的厂商推送；未同意时各 helper 直接返回，同意后由登录页再次调用。 */
    internal fun initAfterConsent() {
        OppoPushHelper.initAndRegister(this)
        VivoPushHelper.initAndRegister(this)
    }

    private fun restoreSession() {
        // Not logged in, or no stored user, means no token is set and no IM login is attempted.
        if (!UserManager.isLoggedIn(this)) return
        val user = UserManager.getCurrentUser(this) ?: return
        RetrofitClient.setUserToken(user.token)
        // Without an IM token the main screen asks for a new login (UserManager.verifyUserToken).
        if (user.imToken.isEmpty()) return
        OpenIMInitializer.login(user.account, user.imToken) { ok, code, msg ->
            FileLogger.i(TAG, "启动时 OpenIM 自动登录: ok=$ok code=$code msg=$msg")
        }
    }

    private val sessionTokenListener = object : UserEvents.Listener {
        override fun onUserUpdated(user: UserInfo) {
            // An empty token is ignored, so an update without a token keeps the one already set on
            // the client.
            if (user.token.isNotEmpty()) RetrofitClient.setUserToken(user.token)
        }

        override fun onMinorModeStatusChanged() {}
    }

    private val activityTracker = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // The post-increment compares the old value, so only the first visible screen reports
            // foreground. Android starts the next screen before it stops the previous one, so
            // moving from A to B takes the count from 1 to 2 and back to 1, and neither notice
            // fires.
            if (startedActivities++ == 0) RtcCallMinimizeManager.notifyAppForeground()
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
            // A minimised call shows its floating ball over every other screen of the app.
            RtcCallMinimizeManager.onActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Clamped at 0 so that an unmatched stop cannot push the count negative and hide the
            // next foreground change.
            startedActivities = (startedActivities - 1).coerceAtLeast(0)
            // The app went to the background: send the usage counts gathered so far.
            if (startedActivities == 0) {
                VisitStatsManager.getInstance(activity).flushAll()
                RtcCallMinimizeManager.notifyAppBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Identity check: destroying an older screen behind the tracked one leaves the
            // reference in place.
            if (currentActivityRef?.get() === activity) currentActivityRef = null
            RtcCallMinimizeManager.onActivityDestroyed(activity)
        }
    }

    companion object {
        private const val TAG = "DKChatApplication"

        /**
         * Null until onCreate runs.
         */
        private var app: DKChatApplication? = null

        /**
         * Without this name, the getter would compile to getInstance() and clash with the explicit
         * getInstance() below. With it, Java sees instance().
         */
        @get:JvmName("instance")
        val instance: DKChatApplication
            get() = app ?: throw IllegalStateException("DKChatApplication 尚未创建")

        fun getInstance(): DKChatApplication = instance
    }
}
