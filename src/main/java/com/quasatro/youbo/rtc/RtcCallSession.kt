/*
 * Reports whether a call is active, counting a minimized or parked call as well as either live
 * call screen. The block methods show a busy toast and return true so callers can stop. The camera
 * variants currently apply the same check.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.RtcAudioCallActivity
import com.quasatro.youbo.RtcLineNativeActivity
import com.quasatro.youbo.utils.ToastUtils
import kotlin.jvm.JvmStatic

/**
 * Android 通话忙判定。
 * 最小化中仍视为通话中。
 */
object RtcCallSession {

    const val BUSY_TOAST = "您正在通话中"

    @JvmStatic
    fun isInCall(): Boolean {
        // The checks stop at the first hit. A parked session counts even when nothing is
        // minimized.
        if (RtcCallMinimizeManager.isMinimized() || RtcCallMinimizeManager.hasParkedSession()) {
            return true
        }
        if (RtcLineNativeActivity.hasActiveCall()) {
            return true
        }
        if (RtcAudioCallActivity.hasActiveCall()) {
            return true
        }
        return false
    }

    /** 拍照/视频页使用；与 isInCall 相同，含最小化。 */
    @JvmStatic
    fun isBusyForCamera(): Boolean = isInCall()

    @JvmStatic
    fun blockIfInCall(context: Context?): Boolean {
        if (!isInCall()) return false
        // A null context falls back to the application instance so the toast still shows.
        val toastContext = context ?: DKChatApplication.getInstance()
        ToastUtils.showToast(toastContext, BUSY_TOAST)
        return true
    }

    @JvmStatic
    fun blockIfBusyForCamera(context: Context?): Boolean {
        if (!isBusyForCamera()) return false
        val toastContext = context ?: DKChatApplication.getInstance()
        ToastUtils.showToast(toastContext, BUSY_TOAST)
        return true
    }
}
