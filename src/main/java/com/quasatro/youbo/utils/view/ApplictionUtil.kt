package com.quasatro.youbo.utils.view

import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/** Status-bar styles of the older screens. */
class ApplictionUtil {
    /** Content drawn under a transparent status bar. */
    fun setStatusBar(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** The same, with dark status-bar text for a light page. */
    fun setStatusText(window: Window) {
        setStatusBar(window)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
