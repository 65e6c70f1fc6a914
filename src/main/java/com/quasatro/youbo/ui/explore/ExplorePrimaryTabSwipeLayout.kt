package com.quasatro.youbo.ui.explore

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Root of the explore and companion-bookings pages (their bindings place it; it adds no behaviour of its own). */
class ExplorePrimaryTabSwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
