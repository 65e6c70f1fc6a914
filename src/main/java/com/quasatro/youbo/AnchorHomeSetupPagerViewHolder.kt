/*
 * View holder around a RecyclerView item view, with no binding logic.
 */
package com.quasatro.youbo

import androidx.recyclerview.widget.RecyclerView

class AnchorHomeSetupPagerViewHolder(view: RecyclerView) : RecyclerView.ViewHolder(view)
