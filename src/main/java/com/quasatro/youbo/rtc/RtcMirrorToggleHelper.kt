/*
 * Ties a button to the SDK's local preview mirror flag. A click flips the flag, redraws the button
 * and then runs the callback, in that order. The button's selected state and background always
 * follow the flag as the SDK reports it.
 */
package com.quasatro.youbo.rtc

import android.widget.ImageButton
import com.selmefen.sdk.SelmeFenIntegration
import com.quasatro.youbo.R

/** 通话内本地预览镜像开关。 */
object RtcMirrorToggleHelper {

    fun bind(button: ImageButton, onMirrorChanged: () -> Unit) {
        refreshAppearance(button)
        button.setOnClickListener {
            // Reads the current SDK state and writes back its inverse, so the button holds no
            // state of its own.
            SelmeFenIntegration.setLocalPreviewMirrorEnabled(
                !SelmeFenIntegration.isLocalPreviewMirrorEnabled(),
            )
            refreshAppearance(button)
            onMirrorChanged()
        }
    }

    /** 无用户显式偏好时，按 SDK 当前状态刷新按钮外观。 */
    fun syncIfNoUserPreference(button: ImageButton) {
        if (SelmeFenIntegration.hasLocalPreviewMirrorPreference()) return
        refreshAppearance(button)
    }

    fun refreshAppearance(button: ImageButton) {
        val enabled = SelmeFenIntegration.isLocalPreviewMirrorEnabled()
        button.isSelected = enabled
        button.setBackgroundResource(
            if (enabled) R.drawable.bg_rtc_mirror_button_selected else R.drawable.bg_rtc_action_button,
        )
    }
}
