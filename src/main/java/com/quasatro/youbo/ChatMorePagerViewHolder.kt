/*
 * Wraps a FrameLayout as a RecyclerView view holder, with no extra fields or binding logic.
 */
package com.quasatro.youbo

import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

class ChatMorePagerViewHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
