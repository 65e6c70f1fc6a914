package com.quasatro.youbo

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * 收集敏感个人信息（身份证、人脸等）前的单独同意：每个场景首次进入时弹窗说明，
 * 同意后记住并继续，不同意则关闭页面。
 */
object SensitiveInfoConsent {

    private const val PREFS = "sensitive_info_consent"

    enum class Scene(val title: String, val message: String) {
        REAL_NAME(
            "实名认证信息收集",
            "为完成实名认证，需要收集您的真实姓名、身份证号码及身份证照片，仅用于身份核验，不会用于其他用途。"
        ),
        WITHDRAW_IDENTITY(
            "提现身份认证信息收集",
            "为完成提现身份认证，需要收集您的真实姓名、身份证号码及人脸信息，仅用于身份核验与依法纳税申报。"
        )
    }

    private fun hasAgreed(context: Context, scene: Scene): Boolean =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(scene.name, false)

    /**
     * Runs [onGranted] at once when the scene was agreed before; otherwise asks first. Declining
     * (or backing out of the dialog) finishes [activity] without running it.
     */
    fun ensure(activity: Activity, scene: Scene, onGranted: () -> Unit) {
        if (hasAgreed(activity, scene)) {
            onGranted()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(scene.title)
            .setMessage(scene.message)
            .setCancelable(false)
            .setNegativeButton("不同意") { _, _ -> activity.finish() }
            .setPositiveButton("同意") { _, _ ->
                activity.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(scene.name, true).apply()
                onGranted()
            }
            .show()
    }
}
