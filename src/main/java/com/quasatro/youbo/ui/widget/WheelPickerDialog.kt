/*
 * Shows a bottom sheet dialog where the user scrolls a vertical list of strings and confirms one,
 * which is returned as an index through onPicked. The RecyclerView scrolls freely,
 * LinearSnapHelper settles an item on the center, and a scroll listener keeps current pointing at
 * the child nearest the middle. Each time current moves, the adapter rebinds the old and new rows
 * so that only the centered row is drawn larger and darker. Confirm reports current and dismisses;
 * cancel dismisses without a callback.
 */
package com.quasatro.youbo.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.quasatro.youbo.R

/**
 * 底部滚轮选择器。
 * 列表 RecyclerView + LinearSnapHelper 实现滚动 + 吸附，嵌入半透明底部抽屉。
 */
class WheelPickerDialog(
    context: Context,
    private val items: List<String>,
    initialIndex: Int = 0,
    private val onPicked: (index: Int) -> Unit
) : Dialog(context, R.style.WheelPickerDialogTheme) {

    /**
     * Clamped into the list range, so 7 with five items becomes 4, and an empty list yields 0
     * because the upper bound is raised to 0.
     */
    private var current = initialIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wheel_picker)

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Writing the attributes back applies the 0.4 dim amount to the window.
            attributes = lp
        }

        findViewById<View>(R.id.tv_wheel_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_wheel_confirm).setOnClickListener {
            onPicked(current)
            dismiss()
        }

        val rv = findViewById<RecyclerView>(R.id.rv_wheel)
        val lm = LinearLayoutManager(context)
        rv.layoutManager = lm
        val adapter = WheelAdapter()
        rv.adapter = adapter
        // With no item animator, the notifyItemChanged calls below rebind rows at once without a
        // change animation.
        rv.itemAnimator = null

        // 对齐：滚到初始项后让它居中
        lm.scrollToPositionWithOffset(current, rv.paddingTop)

        val snap = LinearSnapHelper()
        snap.attachToRecyclerView(rv)

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // This runs on every scroll step, including while the snap settles, so current follows
            // the wheel continuously rather than only on release.
            override fun onScrolled(r: RecyclerView, dx: Int, dy: Int) {
                // 找到离中心最近的那一项
                val centerY = r.height / 2
                var minDist = Int.MAX_VALUE
                var centerIndex = 0
                for (i in 0 until r.childCount) {
                    val v = r.getChildAt(i)
                    val cy = (v.top + v.bottom) / 2
                    val d = kotlin.math.abs(cy - centerY)
                    if (d < minDist) {
                        minDist = d
                        centerIndex = r.getChildAdapterPosition(v)
                    }
                }
                // A child without an adapter position gives NO_POSITION, which is negative and
                // ignored. Both the old and new rows are notified so the previous selection
                // shrinks back to 15sp gray.
                if (centerIndex >= 0 && centerIndex != current) {
                    val old = current
                    current = centerIndex
                    adapter.notifyItemChanged(old)
                    adapter.notifyItemChanged(current)
                }
            }
        })
    }

    private inner class WheelAdapter : RecyclerView.Adapter<WheelAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val text: TextView = v.findViewById(R.id.tv_wheel_item)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_wheel_text, parent, false))
        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            // Styling depends only on current, so rows must be rebound whenever current changes.
            val selected = position == current
            holder.text.text = items[position]
            holder.text.textSize = if (selected) 17f else 15f
            holder.text.setTextColor(
                Color.parseColor(if (selected) "#333333" else "#999999")
            )
        }
    }

    private fun dp(v: Float): Int = (v * context.resources.displayMetrics.density + 0.5f).toInt()
}
