/*
 * Shows special live-room messages one at a time in a single attached TextView, in ascending
 * priority value. offer trims the backlog, enqueues and starts a loop. drainNext polls one item,
 * styles and animates the view, then reposts itself every STEP_MS on the main looper until the
 * queue is empty or the view is detached. Items offered before attach wait until an offer after
 * attach starts the loop.
 */
package com.quasatro.youbo.legacy

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.quasatro.youbo.R
import java.util.concurrent.PriorityBlockingQueue

/**
 * 特殊消息队列：优先级队列（数值越小越先播）+ 单一 TextView 步进动画。
 */
object LiveSpecialMsgQueue {
    /**
     * Only the initial capacity of the PriorityBlockingQueue, which grows past it; the backlog
     * limit is enforced in offer.
     */
    private const val MAX_QUEUE = 100
    private const val STEP_MS = 2000L
    private const val MAX_VISIBLE_BACKLOG = 10

    data class Item(val priority: Int, val text: String, val colorRes: Int)

    const val PRIORITY_ADD_ORDER = 10
    const val PRIORITY_ADD_CART = 20
    const val PRIORITY_RED_BAG = 30
    const val PRIORITY_SHARE = 40
    const val PRIORITY_FOLLOW = 50
    const val PRIORITY_ENTER = 60

    /**
     * Ascending by priority, so PRIORITY_ADD_ORDER (10) is shown before PRIORITY_ENTER (60).
     */
    private val queue = PriorityBlockingQueue<Item>(MAX_QUEUE) { a, b -> a.priority - b.priority }
    private val main = Handler(Looper.getMainLooper())
    private var running = false
    private var target: TextView? = null
    private var animIn: Animation? = null
    private var animOut: Animation? = null

    fun attach(textView: TextView) {
        target = textView
        val act = textView.context
        animIn = AnimationUtils.loadAnimation(act, R.anim.live_into_left)
        animOut = AnimationUtils.loadAnimation(act, R.anim.live_out_left)
        animIn?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation?) { textView.visibility = View.VISIBLE }
            // Chains the two animations so each message slides in and then straight back out.
            override fun onAnimationEnd(a: Animation?) { textView.startAnimation(animOut) }
            override fun onAnimationRepeat(a: Animation?) {}
        })
        animOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation?) {}
            override fun onAnimationEnd(a: Animation?) { textView.visibility = View.INVISIBLE }
            override fun onAnimationRepeat(a: Animation?) {}
        })
    }

    fun detach() {
        target?.clearAnimation()
        target = null
        animIn?.setAnimationListener(null)
        animOut?.setAnimationListener(null)
        animIn = null
        animOut = null
        // Pending drainNext calls are removed and the loop is stopped; attach and offer start it again.
        main.removeCallbacksAndMessages(null)
        running = false
        queue.clear()
    }

    fun offer(priority: Int, text: String, colorRes: Int) {
        if (text.isEmpty()) return
        // 积压超限时丢弃优先级最低（数值最大）的消息
        while (queue.size > MAX_VISIBLE_BACKLOG) {
            val dropped = queue.maxByOrNull { it.priority } ?: break
            queue.remove(dropped)
        }
        queue.offer(Item(priority, text, colorRes))
        startIfNeeded()
    }

    private fun startIfNeeded() {
        // Keeps a single postDelayed chain alive; a second start would show messages twice as
        // fast.
        if (running) return
        val tv = target ?: return
        running = true
        drainNext()
    }

    private fun drainNext() {
        val tv = target ?: run { running = false; return }
        // Clearing running lets the next offer restart the loop.
        val item = queue.poll() ?: run { running = false; return }
        // 更新背景色为该类型对应颜色
        tv.setTextColor(tv.context.resources.getColor(R.color.white, null))
        tv.setBackgroundResource(R.drawable.bg_live_msg)
        // mutate gives this view its own drawable state, so the tint does not leak to other users
        // of bg_live_msg.
        tv.background?.mutate()?.setTint(tv.context.resources.getColor(item.colorRes, null))
        tv.text = item.text
        tv.startAnimation(animIn)
        // The next step is timed from here, independent of the animation lengths; five queued
        // items take about 10 s.
        main.postDelayed({ drainNext() }, STEP_MS)
    }
}
