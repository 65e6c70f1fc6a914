/*
 * Lets an activity draw edge to edge, with a transparent status bar, a black navigation bar and
 * content reaching into the display cutout. Because content then lies under the system bars, the
 * remaining functions give views pixel sizes or margins from the system bar insets. topInset and
 * bottomInset read the current root insets and fall back to estimates before any insets exist. The
 * two margin helpers install inset listeners that keep a view's margin in step.
 * applyAfterSetContentView must run after setContentView, since it edits the content root's first
 * child.
 */
package com.quasatro.youbo.rtc

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** 沉浸式：透明状态栏 + 浅色图标 + 刘海区延伸。 */
object RtcImmersiveWindow {
    fun apply(activity: Activity) {
        val window = activity.window
        // With decor fitting off, the window no longer pads content for the bars, which is why the
        // inset helpers are needed.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The system only paints statusBarColor when it draws the bar backgrounds and the
        // translucent-status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK

        // Cutout modes exist from API 28; SHORT_EDGES lets content extend into a cutout on the
        // short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attrs = window.attributes
            attrs.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attrs
        }

        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    /** 在 setContentView 之后调用，并取消内容根视图的 fitsSystemWindows。 */
    fun applyAfterSetContentView(activity: Activity) {
        apply(activity)
        // Turning off fitsSystemWindows on the root child keeps it from adding the bar padding
        // back; it does nothing if there is no child.
        activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.fitsSystemWindows = false
    }

    fun topInset(view: View): Int {
        // Root insets are null before the view is attached, so this yields 0 and takes the
        // fallback.
        val insets = ViewCompat.getRootWindowInsets(view)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?.top ?: 0
        return if (insets > 0) {
            insets
        } else {
            // Falls back to the platform status_bar_height dimen, and then to 24dp, which is 72px
            // at density 3.
            val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) {
                view.resources.getDimensionPixelSize(id)
            } else {
                (24 * view.resources.displayMetrics.density).toInt()
            }
        }
    }

    fun bottomInset(view: View): Int {
        // A real bottom inset of 0 is indistinguishable from "not yet known" and also yields the
        // fallback.
        val insets = ViewCompat.getRootWindowInsets(view)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?.bottom ?: 0
        return if (insets > 0) {
            insets
        } else {
            (48 * view.resources.displayMetrics.density).toInt()
        }
    }

    fun applyTopMarginBelowStatusBar(view: View, extraDp: Int = 8) {
        // The margin is set to inset plus extra each time rather than added to, so repeated
        // dispatches never accumulate; for example a 66px top inset plus 8dp at density 3 gives
        // 90. Views without MarginLayoutParams are left alone, and the insets are returned
        // unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val extra = (extraDp * v.resources.displayMetrics.density).toInt()
            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin = top + extra
                v.layoutParams = lp
            }
            insets
        }
        // Asks for a fresh dispatch so the listener runs at least once after being installed.
        ViewCompat.requestApplyInsets(view)
    }

    fun applyBottomMarginAboveNavBar(view: View, extraDp: Int = 24) {
        // Same as the top-margin helper but for the bottom edge, with a default extra of 24dp.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val extra = (extraDp * v.resources.displayMetrics.density).toInt()
            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.bottomMargin = bottom + extra
                v.layoutParams = lp
            }
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
