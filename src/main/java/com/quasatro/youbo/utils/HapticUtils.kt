package com.quasatro.youbo.utils

import android.view.HapticFeedbackConstants
import android.view.View

/** 轻触感反馈：底栏切换与下拉阈值 */
object HapticUtils {
    fun lightTick(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    fun thresholdTick(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }
}
