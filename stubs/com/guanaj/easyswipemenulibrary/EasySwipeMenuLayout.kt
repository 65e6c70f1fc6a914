// Stand-in: EasySwipeMenuLayout (served only by JitPack), a row whose side menu (e.g. delete) opens with a swipe.
// Here the row's children (content, then its menu) lie side by side in a horizontal scroll: a swipe scrolls the menu
// into view and resetStatus scrolls back to the content.
package com.guanaj.easyswipemenulibrary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        row.orientation = LinearLayout.HORIZONTAL
        super.addView(row, -1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /** The inflated children go into the scrolling row; the first (the content) is as wide as the row. */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (child === row) return super.addView(child, index, params)
        row.addView(child, LinearLayout.LayoutParams(params.width, params.height))
    }

    override fun addView(child: View) = addView(child, -1, child.layoutParams ?: generateDefaultLayoutParams())

    override fun addView(child: View, index: Int) = addView(child, index, child.layoutParams ?: generateDefaultLayoutParams())

    override fun addView(child: View, params: ViewGroup.LayoutParams) = addView(child, -1, params)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (row.childCount > 0 && width > 0) row.getChildAt(0).layoutParams.width = width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /** Closes the menu: back to the content. */
    fun resetStatus() {
        scrollTo(0, 0)
    }
}
