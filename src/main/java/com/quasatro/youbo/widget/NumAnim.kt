/*
 * Replays a 400 ms overshooting pop that shrinks a view from 1.6x to normal scale on both axes.
 */
package com.quasatro.youbo.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

class NumAnim {
    private var lastAnimator: Animator? = null

    fun start(view: View) {
        // Ending the previous pop first snaps its view to scale 1, so rapid calls restart the pop
        // rather than overlap on the same properties.
        lastAnimator?.let {
            it.removeAllListeners()
            it.end()
            it.cancel()
        }

        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.6f, 1f)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.6f, 1f)

        val animatorSet = AnimatorSet()
        lastAnimator = animatorSet
        animatorSet.duration = 400
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.start()
    }
}
