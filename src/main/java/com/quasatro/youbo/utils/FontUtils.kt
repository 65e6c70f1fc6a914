/*
 * Applies a global font scale, and an optional typeface, to every TextView in registered
 * activities, reading the scale from DisplaySettings on each pass. applyToActivity walks the
 * window's view tree once and then keeps later additions in step through hierarchy listeners and,
 * from Android Q on, a window-attach listener. Activities sit in a WeakHashMap, so
 * applyToAllActivities can re-apply after a setting change without keeping finished activities
 * alive. Each TextView remembers its original pixel size in a view tag, so reapplying never
 * compounds the scale.
 */
package com.quasatro.youbo.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.quasatro.youbo.R
import java.util.WeakHashMap

/**
 * 显示设置工具类
 * 统一管理字体缩放，支持 TextView 级别的字体大小调整和字体类型替换
 */
object FontUtils {

    private var appFont: Typeface? = null
    /**
     * Weak keys let the activities be collected; only the keys are read.
     */
    private val activities = WeakHashMap<Activity, Boolean>()

    fun init(context: Context) {
        // While appFont is null, applyToView changes only text size.
        appFont = null
        DisplaySettings.init(context)
    }

    val font: Typeface? get() = appFont

    fun applyToActivity(activity: Activity) {
        // Registered before the decor check, so the activity is in the set even if it has no
        // window yet.
        activities[activity] = true
        val decor = activity.window?.decorView ?: return
        applyToView(decor)

        // The tag marks decor views already wired, so repeat calls re-apply sizes without stacking
        // listeners.
        if (decor.getTag(R.id.display_font_listener_installed) == true) return
        decor.setTag(R.id.display_font_listener_installed, true)

        // On Q and later, a window reattach re-applies sizes to the whole tree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val listener = object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {
                    applyToView(decor)
                }
                override fun onWindowDetached() {}
            }
            decor.viewTreeObserver.addOnWindowAttachListener(listener)
        }

        observeNewViews(decor)
    }

    fun applyToView(view: View) {
        if (view is TextView) {
            // Base 42px at scale 1.2 gives 50.4px; a later call at scale 1.0 reads the stored 42
            // and restores 42px rather than working from 50.4.
            val baseSize = view.getTag(R.id.display_font_base_size) as? Float
                ?: view.textSize.also { view.setTag(R.id.display_font_base_size, it) }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * DisplaySettings.getFontScale())
            // Keeps the view's current style bits, such as bold, and uses NORMAL when it has no
            // typeface.
            appFont?.let { view.setTypeface(it, view.typeface?.style ?: Typeface.NORMAL) }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) applyToView(view.getChildAt(i))
        }
    }

    fun applyToAllActivities() {
        for (activity in activities.keys) {
            // Skips activities on their way out, which the weak map may still hold until
            // collection.
            if (activity.isFinishing || activity.isDestroyed) continue
            activity.window?.decorView?.let { applyToView(it) }
        }
    }

    private fun observeNewViews(view: View) {
        if (view is ViewGroup) {
            // Every ViewGroup in the tree gets its own listener, and a group added later is wired
            // the same way. This replaces any hierarchy listener set elsewhere on that group.
            view.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {
                    child?.let { applyToView(it) }
                    if (child is ViewGroup) observeNewViews(child)
                }
                override fun onChildViewRemoved(parent: View?, child: View?) {}
            })
            for (i in 0 until view.childCount) observeNewViews(view.getChildAt(i))
        }
    }
}
