/*
 * Commits the end state of an AI chat drawer settle animation to the activity, unless a cancel was
 * recorded first. The shared Ref.BooleanRef is set in onAnimationCancel and read in
 * onAnimationEnd, because Android also calls end after a cancel.
 */
package com.quasatro.youbo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout

import androidx.drawerlayout.widget.DrawerLayout

import kotlin.jvm.internal.Ref

internal class AiChatDrawerAnimatorListener(
    private val canceled: Ref.BooleanRef,
    private val activity: MainActivity,
    private val target: Float,
    private val drawer: FrameLayout,
    private val height: Float,
    private val root: View?,
    private val metrics: MainActivity.AiHomePreviewMetrics
) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            canceled.element = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (canceled.element) return
            activity.aiChatDrawerProgress = target
            activity.applyAiChatSystemBars(target > 0.01f)
            // With height 800 and target 0.5, the drawer sits at -400; target 1 gives 0 (fully
            // open) and target 0 gives -800.
            drawer.translationY = -height * (1f - target)
            root?.translationY = metrics.homeOffset * target
            // A full close hides the drawer, parks it one height up and unlocks the plaza drawer.
            // Any other target keeps the preview shown.
            if (target == 0f) {
                drawer.visibility = View.GONE
                drawer.translationY = -height
                activity.hideAiHomePreview()
                activity.plazaDrawer()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                activity.showAiHomePreview()
            }
            // Drops the activity's reference to this animator once it has settled.
            activity.aiDrawerSettleAnimator = null
        }
    }
