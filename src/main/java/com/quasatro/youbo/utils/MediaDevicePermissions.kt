/*
 * Finds which of READ_PHONE_STATE and, on Android 12 and above, BLUETOOTH_CONNECT are not yet
 * granted, then shows a dialog explaining only those. The system request runs only when the user
 * taps the positive button; nothing is shown when all are granted.
 */
package com.quasatro.youbo.utils

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

/**
 * 直播、音视频通话：集中说明用途并请求电话状态、蓝牙等系统权限。
 */
object MediaDevicePermissions {

    /**
     * Callers handling the permission result must match against this request code.
     */
    private const val REQUEST_CODE = 31296

    fun ensureForLiveOrCall(activity: Activity) {
        val missing = ArrayList<String>()
        if (!granted(activity, Manifest.permission.READ_PHONE_STATE)) {
            missing.add(Manifest.permission.READ_PHONE_STATE)
        }
        // BLUETOOTH_CONNECT is only checked from API level S, so older devices never ask for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !granted(activity, Manifest.permission.BLUETOOTH_CONNECT)
        ) {
            missing.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        if (missing.isEmpty()) return

        val bullets = mutableListOf<String>()
        if (missing.contains(Manifest.permission.READ_PHONE_STATE)) {
            bullets.add("· 电话状态：直播/通话过程中来电时自动暂停音频，避免声音串台")
        }
        if (missing.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
            bullets.add("· 蓝牙：连接蓝牙耳机进行直播或音视频通话")
        }
        val msg = "接下来会申请以下权限，仅在直播与音视频通话时使用：\n\n" +
            bullets.joinToString("\n") +
            "\n\n拒绝授权不影响浏览、聊天等基础功能。"

        // Exceptions from building or showing the dialog are discarded, in which case no
        // permission request is made.
        runCatching {
            AlertDialog.Builder(activity)
                .setTitle("权限使用说明")
                .setMessage(msg)
                .setNegativeButton("暂不授权") { _, _ -> }
                .setPositiveButton("去授权") { _, _ ->
                    ActivityCompat.requestPermissions(
                        activity,
                        missing.toTypedArray(),
                        REQUEST_CODE
                    )
                }
                .show()
        }
    }

    private fun granted(activity: Activity, permission: String): Boolean =
        ActivityCompat.checkSelfPermission(activity, permission) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED
}
