/*
 * Registers Android notification channels, on API 26 and above, under one shared channel group,
 * and picks which channel IDs to create by matching Build.BRAND and Build.MANUFACTURER against
 * three brand checks tried in a fixed order. register first saves the application context in
 * appContext. createChannel then reads the sound, vibration and lock-screen preferences through
 * that context, so it is meant to run only from register. One try block wraps every step, so a
 * failure partway through is logged while channels created before it stay in place.
 */
package com.quasatro.youbo.pushsdk

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.FileLogger

/**
 * 厂商通道（荣耀 / 小米 / OPPO）的通知渠道注册。
 */
object VendorPushNotificationChannels {
    private const val TAG = "PushChannels"

    /** 渠道组 ID（全局），所有渠道都归入此组 */
    private const val CHANNEL_GROUP_ID = "youbo_push"

    /** 荣耀 私信/群 消息渠道 ID */
    const val CHANNEL_IM = "youbo_im"

    /** 荣耀 通话/会议 渠道 ID */
    const val CHANNEL_VOIP = "youbo_voip"

    /** 小米 消息渠道 ID */
    const val XIAOMI_CHANNEL_IM = "140101"

    /** 小米 通话/会议 渠道 ID */
    const val XIAOMI_CHANNEL_VOIP = "142080"

    /** OPPO 通用服务渠道 ID */
    const val OPPO_CHANNEL_SERVICE = "push_oplus_category_service"

    /**
     * Holds the application context rather than the caller's context, so this singleton never
     * keeps an Activity alive.
     */
    private var appContext: Context? = null

    /**
     * 注册厂商通知渠道。
     * - 所有厂商：创建渠道组
     * - 荣耀：注册 IM + VOIP 渠道
     * - 小米：注册对应的 IM + VOIP 渠道 ID
     * - OPPO：注册通用服务渠道
     * 其他厂商：只创建渠道组
     */
    fun register(context: Context) {
        // Saved before the SDK check, so appContext is set even on devices where no channel gets
        // created.
        appContext = context.applicationContext
        // Channel and group APIs exist only from API 26, so older devices return here with nothing
        // created and nothing logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        try {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // 创建渠道组（仅 API 26+）
            val groupName = context.getString(R.string.vendor_push_channel_group_name)
            // Created on every API 26+ device, so a device that matches no brand check ends up
            // with an empty group.
            nm.createNotificationChannelGroup(NotificationChannelGroup(CHANNEL_GROUP_ID, groupName))

            // The branches exclude each other, so a device that would pass two checks only gets
            // the channels of the first one that matches, in the order honor, xiaomi, oppo.
            if (isHonorDevice()) {
                val imName = context.getString(R.string.vendor_push_channel_im_name)
                val imDesc = context.getString(R.string.vendor_push_channel_im_desc)
                createChannel(nm, CHANNEL_IM, imName, imDesc)
                val voipName = context.getString(R.string.vendor_push_channel_voip_name)
                val voipDesc = context.getString(R.string.vendor_push_channel_voip_desc)
                createChannel(nm, CHANNEL_VOIP, voipName, voipDesc)
            } else if (isXiaomiDevice()) {
                val imName = context.getString(R.string.vendor_push_channel_im_name)
                val imDesc = context.getString(R.string.vendor_push_channel_im_desc)
                createChannel(nm, XIAOMI_CHANNEL_IM, imName, imDesc)
                val voipName = context.getString(R.string.vendor_push_channel_voip_name)
                val voipDesc = context.getString(R.string.vendor_push_channel_voip_desc)
                createChannel(nm, XIAOMI_CHANNEL_VOIP, voipName, voipDesc)
            } else if (isOppoDevice()) {
                val serviceName = context.getString(R.string.vendor_push_channel_oppo_service_name)
                val serviceDesc = context.getString(R.string.vendor_push_channel_oppo_service_desc)
                createChannel(nm, OPPO_CHANNEL_SERVICE, serviceName, serviceDesc)
            }

            FileLogger.i(TAG, "推送通知渠道已注册完成")
        } catch (e: Exception) {
            FileLogger.e(TAG, "注册推送通知渠道失败: ${e.message}")
        }
    }

    /** 检测是否为小米 / Redmi / POCO 设备 */
    private fun isXiaomiDevice(): Boolean {
        val brand = Build.BRAND.lowercase()
        val manufacturer = Build.MANUFACTURER.lowercase()
        // Uses exact equality, unlike the other two checks, which use substring matching, so a
        // brand string with any extra text fails here.
        return manufacturer == "xiaomi" || brand == "xiaomi" ||
            brand == "redmi" || brand == "poco"
    }

    /** 检测是否为 OPPO / realme / OnePlus 设备 */
    private fun isOppoDevice(): Boolean {
        val brand = Build.BRAND.lowercase()
        val manufacturer = Build.MANUFACTURER.lowercase()
        return manufacturer.contains("oppo") || brand.contains("oppo") ||
            brand.contains("oneplus") || brand.contains("realme")
    }

    /** 检测是否为荣耀设备（基于 manufacturer 或 brand 判断） */
    private fun isHonorDevice(): Boolean {
        val brand = Build.BRAND.lowercase()
        val manufacturer = Build.MANUFACTURER.lowercase()
        return manufacturer.contains("honor") || brand.contains("honor")
    }

    private fun createChannel(nm: NotificationManager, channelId: String, name: String, description: String) {
        val sharedPreferences = appContext?.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
        // When a key has never been written, or appContext is null, the defaults apply: sound on,
        // vibration off and hiding on the lock screen.
        val enableSound = sharedPreferences?.getBoolean("notif.sound", true) ?: true
        val enableVibrate = sharedPreferences?.getBoolean("notif.vibrate", false) ?: false
        val hideOnLock = sharedPreferences?.getBoolean("notif.hideLock", true) ?: true

        // Each channel gets high importance and is placed in the shared group, so all vendor
        // channels appear together in system settings.
        val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH).apply {
            group = CHANNEL_GROUP_ID
            this.description = description
            enableLights(true)
            enableVibration(enableVibrate)
            // When sound is enabled, the channel keeps the system default sound, because setSound
            // is called only to clear it.
            if (!enableSound) {
                setSound(null, null)
            }
            setShowBadge(true)
            setBypassDnd(true)
            // Example: with the default hideOnLock true, the channel uses VISIBILITY_SECRET and
            // its notifications are not shown on a secure lock screen.
            lockscreenVisibility = if (hideOnLock) {
                android.app.Notification.VISIBILITY_SECRET
            } else {
                android.app.Notification.VISIBILITY_PUBLIC
            }
        }
        // Android keeps the importance, sound and vibration of a channel ID that already exists,
        // so later changes to these preferences do not reach a channel created earlier.
        nm.createNotificationChannel(channel)
    }
}
