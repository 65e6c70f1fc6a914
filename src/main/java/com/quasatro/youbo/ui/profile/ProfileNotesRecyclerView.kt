/*
 * A RecyclerView that, with its own nested scrolling off, measures itself tall enough to lay out
 * every item instead of scrolling within a fixed height.
 */
package com.quasatro.youbo.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 笔记网格：关闭自身嵌套滚动，并以极大的 AT_MOST 高度测量，使全部条目展开。
 */
class ProfileNotesRecyclerView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : RecyclerView(context, attrs, defStyleAttr) {
        init {
            isNestedScrollingEnabled = false
        }

        override fun onMeasure(
            widthSpec: Int,
            heightSpec: Int,
        ) {
            // Int.MAX_VALUE shr 1 is 1073741823 (2^30 - 1), the largest size a MeasureSpec's
            // 30-bit size field can hold. The full Int.MAX_VALUE would spill into the mode bits.
            // The width spec is passed through unchanged.
            val heightUnbounded =
                View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 1, View.MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, heightUnbounded)
        }
    }
