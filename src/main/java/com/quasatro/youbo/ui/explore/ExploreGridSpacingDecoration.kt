package com.quasatro.youbo.ui.explore

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of a note grid: [spacing] px between cells, [edge] px at the left and right edges and above
 * the first row.
 */
class ExploreGridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val edge: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // Each cell gives up the same width: the two edges and the inner gaps are shared out evenly.
        val total = 2 * edge + (spanCount - 1) * spacing
        outRect.left = edge + column * spacing - column * total / spanCount
        outRect.right = (column + 1) * total / spanCount - edge - column * spacing
        outRect.top = if (position < spanCount) edge else 0
        outRect.bottom = spacing
    }
}
