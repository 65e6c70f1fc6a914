/*
 * Installs an adapter on a `RewardLayout` that fills gift rows from `SendGiftBean` data, merges
 * repeat sends into one row with a running count, and supplies the enter and exit animations.
 * `onInit` seeds the bean's `theGiftCount`, and each `onUpdate` adds the new send size to it, so
 * that field carries the combo total between calls. `push` stamps the bean with the current time
 * and hands it to the layout, and does nothing when the layout is null. Animations are loaded from
 * the `Context` captured by `install`.
 */
package com.quasatro.youbo.legacy

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quasatro.youbo.R
import com.quasatro.youbo.widget.NumAnim
import com.zhangyf.gift.RewardLayout

/**
 * Live gift combo presentation built on the gift-rolling layout from `com.zhangyf.gift`.
 */
object LiveGiftCombo {
    /**
     * The passed context stays captured by the adapter and is used each time `addAnim` or
     * `outAnim` loads an animation.
     */
    fun install(layout: RewardLayout, context: Context) {
        layout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
            override fun onInit(view: View, bean: SendGiftBean): View {
                val iv_head: ImageView = view.findViewById(R.id.iv_head)
                val tv_user_name: TextView = view.findViewById(R.id.tv_name)
                val tv_gift_name: TextView = view.findViewById(R.id.tv_content)
                val iv_gift: ImageView = view.findViewById(R.id.iv_gift)
                val tv_gift_number: TextView = view.findViewById(R.id.tv_gift_amount)

                if (bean.userHead.isNotEmpty()) {
                    Glide.with(view).load(bean.userHead).into(iv_head)
                }
                tv_user_name.text = bean.userName
                tv_gift_name.text = bean.giftName
                if (!bean.giftImg.isNullOrEmpty()) {
                    Glide.with(view).load(bean.giftImg).into(iv_gift)
                }
                tv_gift_number.text = "x${bean.theSendGiftSize}"
                // Seeds the running total with the first send size, e.g. 3, so a later `onUpdate`
                // continues from x3.
                bean.theGiftCount = bean.theSendGiftSize
                return view
            }

            override fun onUpdate(view: View, o: SendGiftBean, t: SendGiftBean): View? {
                val iv_gift: ImageView = view.findViewById(R.id.iv_gift)
                val tv_gift_number: TextView = view.findViewById(R.id.tv_gift_amount)
                // The running count plus t's send size, e.g. 3 + 2 shows x5. The total is stored
                // back on o so the next update continues from it.
                val number = o.theGiftCount + t.theSendGiftSize
                tv_gift_number.text = "x$number"
                if (!o.giftImg.isNullOrEmpty()) {
                    Glide.with(view).load(o.giftImg).into(iv_gift)
                }
                // A new `NumAnim` is made per update and run on the count text right after the new
                // number is set.
                val an = NumAnim()
                an.start(tv_gift_number)
                o.theGiftCount = number
                return view
            }

            override fun addAnim(view: View) {
                val tv_gift_number = view.findViewById<TextView>(R.id.tv_gift_amount)
                val iv_gift = view.findViewById<ImageView>(R.id.iv_gift)
                val listIn = inAnimation(context)
                val giftIn = inAnimation(context)
                val numAnim = NumAnim()
                giftIn.startTime = 500L
                // The count stays hidden while the gift icon animates in, then reappears and gets
                // the number animation when the icon's animation ends.
                giftIn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        tv_gift_number.visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        tv_gift_number.visibility = View.VISIBLE
                        numAnim.start(tv_gift_number)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                view.startAnimation(listIn)
                iv_gift.startAnimation(giftIn)
            }

            override fun outAnim(): AnimationSet {
                return outAnimation(context)
            }

            // Only a matching gift id together with a matching user id counts as the same combo,
            // so the same gift from another user gets its own row.
            override fun checkUnique(o: SendGiftBean, t: SendGiftBean): Boolean {
                return o.theGiftId == t.theGiftId &&
                    o.theUserId == t.theUserId
            }

            // Returns a clone of the bean, or null when cloning throws
            // `CloneNotSupportedException`.
            override fun generateBean(bean: SendGiftBean): SendGiftBean? {
                try {
                    return bean.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    return null
                }
            }

            override fun onComboEnd(bean: SendGiftBean?) {}

            override fun onKickEnd(bean: SendGiftBean?) {}
        })
    }

    fun push(layout: RewardLayout?, bean: SendGiftBean) {
        if (layout == null) return
        // The current time in milliseconds is written onto the bean before the layout receives it.
        bean.theLatestRefreshTime = System.currentTimeMillis()
        layout.put(bean)
    }

    private fun inAnimation(context: Context): Animation =
        AnimationUtils.loadAnimation(context, R.anim.gift_in)

    /**
     * The cast throws `ClassCastException` if the loaded animation is not an `AnimationSet`.
     */
    private fun outAnimation(context: Context): AnimationSet =
        AnimationUtils.loadAnimation(context, R.anim.gift_out) as AnimationSet
}
