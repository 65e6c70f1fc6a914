/*
 * Decides whether a video may start loading when it is not cached and the device is not on Wi‑Fi.
 * Two SharedPreferences values, a never-remind flag and the time of the last confirmation, can let
 * playback skip the prompt. When neither applies, a non-cancelable dialog asks the user. Only its
 * positive button writes those values and calls onConfirm; its negative button calls onCancel.
 * Callbacks run either at once or later from a dialog button.
 */
package com.quasatro.youbo.utils

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * 视频播放蜂窝网络流量提醒工具
 * - 当 hasCache=false 且当前不是 WiFi 网络时弹出提醒
 * - hasCache=true 或 WiFi 直接播放
 * - 提供「不再提醒」复选框（持久化到 SharedPreferences）
 * - 两次提醒间隔 10 分钟
 */
object VideoCellularAlert {

    private const val PREF_NAME = "dk_video_cellular_alert"
    private const val KEY_NEVER_REMIND = "never_remind"
    private const val KEY_LAST_ALERT = "last_alert_timestamp"
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private const val COOLDOWN_MS = 10 * 60 * 1000L

    fun checkAndPlay(
        context: Context,
        hasCache: Boolean,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        if (hasCache || isOnWiFi(context)) {
            onConfirm()
            return
        }

        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Once this flag is stored, the prompt is bypassed for good, because nothing in this
        // object ever clears it.
        if (prefs.getBoolean(KEY_NEVER_REMIND, false)) {
            onConfirm()
            return
        }

        val lastAlert = prefs.getLong(KEY_LAST_ALERT, 0L)
        // A missing timestamp reads as 0, so the first prompt is never suppressed; a confirmation
        // at t followed by a call at t + 300000 ms skips the dialog.
        if (System.currentTimeMillis() - lastAlert < COOLDOWN_MS) {
            onConfirm()
            return
        }

        val checkBox = CheckBox(context).apply {
            text = "不再提醒"
            textSize = 14f
        }
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels, not dp, so the visible inset changes with screen
            // density.
            setPadding(48, 16, 48, 0)
            addView(checkBox)
        }

        AlertDialog.Builder(context)
            .setTitle("流量提醒")
            .setMessage("当前处于移动网络环境，加载视频将消耗流量，可能产生较高费用。")
            .setView(container)
            .setNegativeButton("退出") { _, _ -> onCancel() }
            .setPositiveButton("使用流量") { _, _ ->
                val editor = prefs.edit()
                // The cooldown starts only when the user chooses to use data; pressing the
                // negative button leaves the timestamp unchanged, so the next call prompts again.
                editor.putLong(KEY_LAST_ALERT, System.currentTimeMillis())
                if (checkBox.isChecked) {
                    editor.putBoolean(KEY_NEVER_REMIND, true)
                }
                editor.apply()
                onConfirm()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Without a ConnectivityManager it answers true and playback proceeds; with no active network
     * or no capabilities it answers false, so the prompt logic runs.
     */
    private fun isOnWiFi(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
