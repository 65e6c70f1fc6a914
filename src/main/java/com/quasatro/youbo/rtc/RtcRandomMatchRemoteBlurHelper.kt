/*
 * Frosts the remote video view in a random 1v1 match and then unfrosts it with a timed reveal. On
 * API 31+ it sets a chained blur RenderEffect on the view and adds a milky overlay View as a
 * sibling in the same FrameLayout parent; below API 31 only the overlay is applied, with a denser
 * color. syncActive keeps the frost in step with a flag until reveal sets unlocked, after which
 * the reveal animation's end or cancel removes the effect. attachedView, frostOverlay and
 * revealAnimator hold the state that clearEffect and cancelReveal tear down.
 */
package com.quasatro.youbo.rtc

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * 随机匹配 1v1：对端画面磨砂；2 秒渐变解锁。
 */
class RtcRandomMatchRemoteBlurHelper {
    companion object {
        /**
         * Length of the reveal, over which both overlay alpha and blur radius fall to zero.
         */
        const val REVEAL_DURATION_MS = 2000L
        private const val MIST_OVERLAY_COLOR_LEGACY = 0xD9FFFFFF.toInt()
        /** API 31+ 模糊偏弱时，用淡乳白遮罩加强「磨砂雾」层。 */
        private const val MIST_OVERLAY_COLOR = 0x73FFFFFF
        /** 多层链式高斯模糊，增强磨砂感。 */
        private const val BLUR_CHAIN_PASSES = 3
        private const val BLUR_RADIUS_PER_PASS = 48f
    }

    private var attachedView: View? = null
    private var frostOverlay: View? = null
    private var revealAnimator: ValueAnimator? = null

    /**
     * Becomes true when reveal starts and stays true until reset; Java callers see it as
     * isUnlocked().
     */
    @get:JvmName("isUnlocked")
    var unlocked: Boolean = false
        private set

    /**
     * Cancelling a running reveal also fires its cancel listener, which clears the effect as well.
     */
    fun reset() {
        cancelReveal()
        unlocked = false
        clearEffect()
    }

    fun release() {
        reset()
    }

    fun syncActive(shouldBlur: Boolean, remoteView: View) {
        // While the reveal runs, the animation owns the effect, so full blur is not reapplied.
        if (revealAnimator?.isRunning == true) return
        if (!unlocked && shouldBlur) {
            applyFullBlur(remoteView)
        } else {
            clearEffect()
        }
    }

    fun reveal(remoteView: View) {
        if (unlocked) return
        unlocked = true
        cancelReveal()
        applyFullBlur(remoteView)
        // Without a FrameLayout parent no overlay can exist, so the blur is dropped at once and
        // unlocked stays true.
        val overlay = ensureFrostOverlay(remoteView) ?: run {
            clearEffect()
            return
        }
        var lastBlurStep = -1
        revealAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = REVEAL_DURATION_MS
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val progress = anim.animatedValue as Float
                overlay.alpha = progress
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The RenderEffect is rebuilt only when progress crosses a 0.05 step, about 20
                    // times over the reveal; e.g. progress 0.47 gives step 9 and radius 48*0.47 =
                    // 22.56.
                    val blurStep = (progress * 20f).toInt()
                    if (blurStep != lastBlurStep) {
                        lastBlurStep = blurStep
                        applyBlurRadius(remoteView, BLUR_RADIUS_PER_PASS * progress)
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    clearEffect()
                }

                override fun onAnimationCancel(animation: Animator) {
                    clearEffect()
                }
            })
            start()
        }
    }

    private fun applyFullBlur(remoteView: View) {
        // Moving to a different view first strips the blur and overlay from the old one.
        if (attachedView != null && attachedView !== remoteView) {
            clearEffectFrom(attachedView!!)
            removeFrostOverlay()
        }
        attachedView = remoteView
        applyBlurRadius(remoteView, BLUR_RADIUS_PER_PASS)
        ensureFrostOverlay(remoteView)?.alpha = 1f
    }

    private fun applyBlurRadius(remoteView: View, radius: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        // Radii at or below 0.5 clear the effect instead of building a near-invisible blur.
        if (radius <= 0.5f) {
            remoteView.setRenderEffect(null)
            return
        }
        remoteView.setRenderEffect(buildChainedBlurEffect(radius))
    }

    private fun buildChainedBlurEffect(radius: Float): RenderEffect {
        // Each loop wraps the previous effect in another blur of the same radius, giving
        // BLUR_CHAIN_PASSES blurs in total.
        var effect: RenderEffect = RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
        repeat(BLUR_CHAIN_PASSES - 1) {
            effect = RenderEffect.createChainEffect(
                RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP),
                effect,
            )
        }
        return effect
    }

    private fun ensureFrostOverlay(remoteView: View): View? {
        // The overlay is reused only while it sits under the view's current parent; otherwise it
        // is detached and a new one is created.
        frostOverlay?.let { existing ->
            if (existing.parent == remoteView.parent) return existing
            removeFrostOverlay()
        }
        val parent = remoteView.parent as? FrameLayout ?: run {
            removeFrostOverlay()
            return null
        }
        val mistColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MIST_OVERLAY_COLOR
        } else {
            MIST_OVERLAY_COLOR_LEGACY
        }
        val overlay = View(remoteView.context).apply {
            setBackgroundColor(mistColor)
            isClickable = false
            isFocusable = false
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
        // Added last, so it draws above the remote view, and match-parent makes it cover the whole
        // parent.
        parent.addView(overlay)
        frostOverlay = overlay
        return overlay
    }

    private fun cancelReveal() {
        revealAnimator?.cancel()
        revealAnimator = null
    }

    private fun clearEffect() {
        attachedView?.let { clearEffectFrom(it) }
        attachedView = null
        removeFrostOverlay()
    }

    private fun clearEffectFrom(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setRenderEffect(null)
        }
    }

    private fun removeFrostOverlay() {
        frostOverlay?.let { overlay ->
            (overlay.parent as? FrameLayout)?.removeView(overlay)
        }
        frostOverlay = null
    }
}
