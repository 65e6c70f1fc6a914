// Stand-in for the unserved gift-combo view library (com.zhangyf.gift, JitPack only): the live-room
// layouts place a RewardLayout. A put bean becomes a row (the app's gift_animation_item, bound by the
// adapter); a bean that the adapter finds the same as a shown row updates that row instead, and a row
// leaves after its bean's stay time without a new put.
package com.zhangyf.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import android.widget.LinearLayout
import com.zhangyf.gift.bean.GiftIdentify

class RewardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface GiftAdapter<T : GiftIdentify> {
        fun onInit(view: View, bean: T): View
        fun onUpdate(view: View, o: T, t: T): View?
        fun addAnim(view: View)
        fun outAnim(): AnimationSet
        fun checkUnique(o: T, t: T): Boolean
        fun generateBean(bean: T): T?
        fun onComboEnd(bean: T?)
        fun onKickEnd(bean: T?)
    }

    private var adapter: GiftAdapter<GiftIdentify>? = null

    init {
        orientation = VERTICAL
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : GiftIdentify> setGiftAdapter(adapter: GiftAdapter<T>) {
        this.adapter = adapter as GiftAdapter<GiftIdentify>
    }

    /** The beans of the rows shown now, top to bottom. */
    fun shownBeans(): List<GiftIdentify> = (0 until childCount).mapNotNull { getChildAt(it).tag as? GiftIdentify }

    fun put(bean: GiftIdentify) {
        val adapter = adapter ?: return
        val row = (0 until childCount).map { getChildAt(it) }.firstOrNull { (it.tag as? GiftIdentify)?.let { o -> adapter.checkUnique(o, bean) } == true }
        if (row != null) {
            val old = row.tag as GiftIdentify
            old.theSendGiftSize = bean.theSendGiftSize
            old.theLatestRefreshTime = bean.theLatestRefreshTime
            adapter.onUpdate(row, old, bean)
            scheduleEnd(row, old)
            return
        }
        val copy = adapter.generateBean(bean) ?: return
        val layout = resources.getIdentifier("gift_animation_item", "layout", context.packageName)
        val view = adapter.onInit(LayoutInflater.from(context).inflate(layout, this, false), copy)
        view.tag = copy
        copy.theCurrentIndex = childCount
        addView(view)
        adapter.addAnim(view)
        scheduleEnd(view, copy)
    }

    private fun scheduleEnd(view: View, bean: GiftIdentify) {
        val at = bean.theLatestRefreshTime
        postDelayed({
            if (view.parent === this && bean.theLatestRefreshTime == at) {
                removeView(view)
                adapter?.onComboEnd(bean)
            }
        }, bean.theGiftStay)
    }
}
