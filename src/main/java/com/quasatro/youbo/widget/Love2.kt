/*
 * Shows a floating heart where the user double-taps. Each touch event shifts a two-slot timestamp
 * history. When the older stamp is within 500 ms of now, the layout calls loveLis, adds a 300 by
 * 300 heart image at the touch point and runs one AnimatorSet built from the helper factories
 * below; its end listener removes the heart. Touches that jump far from the previous one are
 * passed on without being recorded.
 */
package com.quasatro.youbo.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quasatro.youbo.R
import java.util.Random

class Love2 : RelativeLayout {
    var oldEvX = 0f
    var oldEvY = 0f

    var mContext: Context? = null

    /**
     * Candidate tilt angles in degrees; the random pick below uses indices 0 to 3 only.
     */
    var num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)

    /**
     * The two latest touch times in uptime milliseconds, oldest first; zero until filled.
     */
    val mHits = LongArray(2)

    constructor(context: Context) : super(context) {
        mContext = context
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    var loveLis: (() -> Unit)? = null


    override fun onTouchEvent(event:  MotionEvent): Boolean {
        // The very first event is exempt because the stored position is still zero; only jumps
        // above 150 px to the right or downward count, and then the position is refreshed but the
        // tap history is left untouched.
        if(   (oldEvX != 0f && oldEvY != 0f)
            && ((event.rawX - oldEvX > 150f) || (event.rawY - oldEvY > 150f))){
            oldEvX = event.rawX
            oldEvY = event.rawY
            return super.onTouchEvent(event)
        }
        oldEvX = event.rawX
        oldEvY = event.rawY

        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)

        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        //双击触发like功能
            if (mHits[0] >= SystemClock.uptimeMillis() - 500) {
                loveLis?.invoke()
                val like = ImageView(mContext)
                val layoutParams = LayoutParams(300, 300)
                // Centres the heart horizontally on the touch with its bottom edge at the touch: a
                // touch at (400, 600) gives margins 250 and 300.
                layoutParams.leftMargin = (event.x - 150).toInt()
                layoutParams.topMargin = (event.y - 300).toInt()
                like.setImageDrawable(resources.getDrawable(R.drawable.icon_home_like_after))
                like.layoutParams = layoutParams
                addView(like)

                val animatorSet = AnimatorSet()
                // All animators start together and are staggered by delay: pop from 2x to 0.9x and
                // fade in over 0–100 ms, settle to 1x at 150–200 ms, then from 400 ms rise 600 px
                // by 1200 ms, fade out by 700 ms and grow to 3x by 1100 ms; the zero-length
                // rotation sets the tilt at once.
                animatorSet.play(scaleAni(like,"scaleX",2f,0.9f,100,0))
                    .with(scaleAni(like,"scaleY",2f,0.9f,100,0))
                    .with(rotation(like,0,0,num[Random().nextInt(4)]))
                    .with(alphaAni(like,0f,1f,100,0))
                    .with(scaleAni(like,"scaleX",0.9f,1f,50,150))
                    .with(scaleAni(like,"scaleY",0.9f,1f,50,150))
                    .with(translationY(like,0f,-600f,800,400))
                    .with(alphaAni(like,1f,0f,300,400))
                    .with(scaleAni(like,"scaleX",1f,3f,700,400))
                    .with(scaleAni(like,"scaleY",1f,3f,700,400))

                animatorSet.start()
                // Adding the listener after start still works because the end comes later;
                // removeViewInLayout drops the heart without requesting a layout pass.
                animatorSet.addListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        removeViewInLayout(like)
                    }
                })

            }

        return super.onTouchEvent(event)

    }

    fun scaleAni(view: View,propertyName:String ,from:Float ,to:Float ,time:Long ,delayTime: Long): ObjectAnimator {
        val ani = ObjectAnimator.ofFloat(view,propertyName,from,to)
        ani.interpolator = LinearInterpolator()
        ani.startDelay = delayTime
        ani.duration = time

        return ani
    }

    fun translationX(view: View,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator {
        val ani = ObjectAnimator.ofFloat(view,"translationX",from,to)
        ani.interpolator = LinearInterpolator()
        ani.startDelay = delayTime
        ani.duration = time
        return ani
    }
    fun translationY(view: View,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator {
        val ani = ObjectAnimator.ofFloat(view,"translationY",from,to)
        ani.interpolator = LinearInterpolator()
        ani.startDelay = delayTime
        ani.duration = time
        return ani
    }

    fun alphaAni(view: View,from:Float ,to:Float ,time:Long ,delayTime: Long): ObjectAnimator {
        val ani = ObjectAnimator.ofFloat(view,"alpha",from,to)
        ani.interpolator = LinearInterpolator()
        ani.startDelay = delayTime
        ani.duration = time

        return ani
    }

    /**
     * The interpolator returns its input, which gives linear timing; with a single value the
     * animator starts from the view's current rotation.
     */
    fun rotation(view: View, time: Long, delayTime: Long, vararg values: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view,"rotation",*values)
        animator.duration = time
        animator.startDelay = delayTime
        animator.interpolator = TimeInterpolator { it }
        return animator
    }
}
