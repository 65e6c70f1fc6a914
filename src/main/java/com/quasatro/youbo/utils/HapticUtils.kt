package com.quasatro.youbo.utils

import android.app.Activity
import android.view.HapticFeedbackConstants
import android.view.View

/** 轻触感反馈：底栏切换与下拉阈值 */
object HapticUtils {
    fun lightTick(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    /** 下拉越过阈值时的一次反馈 */
    fun thresholdTick(activity: Activity) {
        activity.window?.decorView?.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }
}
