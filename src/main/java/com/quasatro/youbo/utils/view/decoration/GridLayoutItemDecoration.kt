package com.quasatro.youbo.utils.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid of spanCount columns: horizontal between columns, vertical
 * between rows (none on the outer edges).
 */
class GridLayoutItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private var horizontal = 0
    private var vertical = 0

    fun setDivideParams(horizontal: Int, vertical: Int) {
        this.horizontal = horizontal
        this.vertical = vertical
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = column * horizontal / spanCount
        outRect.right = horizontal - (column + 1) * horizontal / spanCount
        outRect.top = if (position >= spanCount) vertical else 0
    }
}
