/*
 * Checks the record-audio permission, plus the camera permission for video calls, before a call
 * starts. ensure runs the callback at once if nothing is missing; otherwise it stores the callback
 * and asks the system for the missing permissions. The host activity must forward its permission
 * result to onRequestPermissionsResult with the same media type. That method then runs or drops
 * the stored callback, and on denial it shows a settings dialog or writes a log line.
 */
package com.quasatro.youbo.rtc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 发起通话前的系统权限检查。
 */
object RtcCallPermissionGate {

    /**
     * Sent with the request and checked in onRequestPermissionsResult, so results of other
     * permission requests are passed back untouched as false.
     */
    const val REQUEST_CODE = 40001

    /**
     * Holds one callback at a time: a second ensure before the result arrives replaces the first.
     * Every handled result clears it.
     */
    private var pendingAction: (() -> Unit)? = null

    fun required(mediaType: RtcCallMessageRouter.CallMediaType): List<String> =
        if (mediaType.isVideo) listOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
        ) else listOf(Manifest.permission.RECORD_AUDIO)

    /**
     * The part of required that is not yet granted; empty means the call may proceed.
     */
    private fun missing(activity: Activity, mediaType: RtcCallMessageRouter.CallMediaType): List<String> =
        required(mediaType).filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

    /**
     * 已授权则立即执行 onGranted；否则系统弹窗，拒绝则提示且不执行。
     */
    fun ensure(
        activity: Activity,
        mediaType: RtcCallMessageRouter.CallMediaType,
        onGranted: () -> Unit,
    ) {
        val toRequest = missing(activity, mediaType)
        if (toRequest.isEmpty()) {
            onGranted()
            return
        }
        pendingAction = onGranted
        ActivityCompat.requestPermissions(activity, toRequest.toTypedArray(), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        grantResults: IntArray,
        mediaType: RtcCallMessageRouter.CallMediaType,
    ): Boolean {
        if (requestCode != REQUEST_CODE) return false
        // An empty result array counts as denial, so the callback is not run.
        val allGranted = grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (allGranted) {
            val action = pendingAction
            pendingAction = null
            action?.invoke()
            return true
        }
        pendingAction = null
        // After a denial, a false rationale flag for any permission still missing is taken as
        // "don't ask again", so the user is sent to settings instead of being asked again.
        val permanentlyDenied = missing(activity, mediaType).any {
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
        if (permanentlyDenied) {
            showGoSettingsDialog(activity, mediaType)
        } else {
            toast("没有麦克风/摄像头权限，无法通话")
        }
        return true
    }

    private fun showGoSettingsDialog(activity: Activity, mediaType: RtcCallMessageRouter.CallMediaType) {
        val label = if (mediaType.isVideo) "麦克风和摄像头" else "麦克风"
        try {
            AlertDialog.Builder(activity)
                .setTitle("需要${label}权限")
                .setMessage("请在「应用信息 → 权限」里允许$label，然后重新发起通话。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", activity.packageName, null)
                        // The flag lets the settings screen open as a new task from inside the
                        // dialog click handler.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.startActivity(intent)
                }
                .show()
        } catch (_: Exception) {
            toast("没有${label}权限，无法通话")
        }
    }

    /** 仅写日志。 */
    private fun toast(text: String) {
        Log.w("RtcCallPermissionGate", text)
    }
}
