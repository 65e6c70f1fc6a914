// Stand-in of SVGAPlayer's view (com.opensource.svgaplayer, served only by JitPack). The animation
// renderer is not rebuilt, so nothing is drawn: start runs a timer of one second a pass that reports
// steps, repeats and the end to the callback, as playback would.
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** Passes to play; 0 plays until stopped. */
    var loops = 0
    var clearsAfterStop = true
    var callback: SVGACallback? = null

    private var videoItem: SVGAVideoEntity? = null
    private var mAnimator: ValueAnimator? = null

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        this.videoItem = videoItem
    }

    fun startAnimation() {
        if (videoItem == null) return
        mAnimator?.let { mAnimator = null; it.cancel() }
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(PASS_MS)
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = if (loops > 0) loops - 1 else ValueAnimator.INFINITE
        animator.addUpdateListener {
            val fraction = it.animatedFraction.toDouble()
            callback?.onStep((fraction * (FRAMES - 1)).toInt(), fraction)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                callback?.onRepeat()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (mAnimator !== animation) return
                mAnimator = null
                if (clearsAfterStop) videoItem = null
                callback?.onFinished()
            }
        })
        mAnimator = animator
        animator.start()
    }

    /** Stops playback, which reports the end; clear also drops the animation. */
    fun stopAnimation(clear: Boolean) {
        mAnimator?.cancel()
        if (clear) videoItem = null
    }

    private companion object {
        const val PASS_MS = 1000L
        const val FRAMES = 20
    }
}
