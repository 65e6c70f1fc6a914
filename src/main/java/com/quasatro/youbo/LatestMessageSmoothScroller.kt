/*
 * Scrolls so the target item ends flush with the bottom edge, taking 25 ms per inch of travel on
 * any screen density.
 */
package com.quasatro.youbo

import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class LatestMessageSmoothScroller(
    activity: ChatActivity
) : LinearSmoothScroller(activity) {
        override fun getVerticalSnapPreference(): Int = SNAP_TO_END

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            25f / displayMetrics.densityDpi
}
