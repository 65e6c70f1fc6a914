/*
 * Slides a half-width beauty panel in from the right edge, over the activity's content view. show
 * builds a full-screen transparent overlay holding a vertical container, where two weighted
 * spacers center an RtcBeautyPanelView, and animates the container in. Tapping outside the panel
 * reverts to saved settings and closes the drawer, and choosing a preset saves and closes it. hide
 * and findBeautyPanel depend on this fixed layout: overlay child 0 is the container, and one of
 * its children is the panel.
 */
package com.quasatro.youbo.rtc.beauty

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * 右侧美颜入口抽屉（半宽）：仅含美颜美形面板。
 */
object RtcBeautySettingsDrawer {

    fun show(host: Activity, onPreviewMirrorChanged: (() -> Unit)? = null) {
        // Returns without showing anything if the activity has no content root.
        val root = host.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Keeps one drawer at a time: an existing one is hidden without saving or reverting.
        root.findViewWithTag<View>("rtc_beauty_drawer")?.let { hide(it, false, false) }

        val ctx = host
        val overlay = FrameLayout(ctx).apply {
            tag = "rtc_beauty_drawer"
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            setBackgroundColor(0x00000000)
        }

        val d = host.resources.displayMetrics.density
        // Half the screen width, but at least 160dp; e.g. 720 px at density 2 gives 360, which is
        // above the 320 floor.
        val panelW = (host.resources.displayMetrics.widthPixels * 0.5f)
            .toInt()
            .coerceAtLeast((160 * d).toInt())

        val panelContainer = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0x00000000)
            layoutParams = FrameLayout.LayoutParams(
                panelW,
                FrameLayout.LayoutParams.MATCH_PARENT,
                android.view.Gravity.END,
            )
            // Starts offscreen to the right by its own width and is animated to 0 after it is
            // attached.
            translationX = panelW.toFloat()
        }

        // The two equal-weight spacers split the leftover height, which centers the panel
        // vertically.
        val topSpace = View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f,
            )
        }
        val bottomSpace = View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f,
            )
        }

        val panel = RtcBeautyPanelView(ctx).apply {
            // Loads the saved state into the engine before display, so the drawer starts from what
            // was stored.
            resetToSaved(ctx)
            setBackgroundColor(0x00000000)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }
            // The panel has already saved in finishSelection; hide saves again with the current
            // values.
            onPresetApplied = {
                onPreviewMirrorChanged?.invoke()
                hide(overlay, persist = true, revert = false)
            }
        }

        panelContainer.addView(topSpace)
        panelContainer.addView(panel)
        panelContainer.addView(bottomSpace)
        overlay.addView(panelContainer)

        // A tap on the transparent area outside the panel closes the drawer and restores the saved
        // state.
        overlay.setOnClickListener { hide(overlay, persist = false, revert = true) }
        // This empty listener consumes taps on the container, so they don't fall through to the
        // overlay and revert.
        panelContainer.setOnClickListener { }

        root.addView(overlay)
        panelContainer.animate().translationX(0f).setDuration(280).start()
    }

    private fun hide(overlay: View, persist: Boolean, revert: Boolean) {
        val root = overlay as? ViewGroup ?: return
        // Child 0 is the panel container; if there is no child, the overlay itself is animated.
        val panel = root.getChildAt(0) ?: overlay
        // Width is 0 before layout, so the fallback is half the screen width.
        val targetX = if (panel.width > 0) panel.width.toFloat()
        else (overlay.resources.displayMetrics.widthPixels * 0.5f).toInt().toFloat()

        when {
            // If both flags are true, revert wins and nothing is saved.
            revert -> {
                val beauty = findBeautyPanel(root)
                beauty?.resetToSaved(overlay.context)
            }
            persist -> {
                val beauty = findBeautyPanel(root)
                beauty?.persist(overlay.context)
                SelmeFenSettings.saveEnabled(overlay.context, SelmeFenSettings.isRuntimeEnabled())
            }
        }

        // The overlay is removed from its parent only after the slide-out ends.
        panel.animate()
            .translationX(targetX)
            .setDuration(240)
            .withEndAction {
                (overlay as? ViewGroup)?.parent?.let { parent ->
                    if (parent is ViewGroup) parent.removeView(overlay)
                }
            }
            .start()
    }

    /**
     * Searches only the container's direct children, matching the layout that show builds.
     */
    private fun findBeautyPanel(root: ViewGroup): RtcBeautyPanelView? {
        val inner = root.getChildAt(0) as? ViewGroup ?: return null
        for (i in 0 until inner.childCount) {
            val c = inner.getChildAt(i)
            if (c is RtcBeautyPanelView) return c
        }
        return null
    }
}
