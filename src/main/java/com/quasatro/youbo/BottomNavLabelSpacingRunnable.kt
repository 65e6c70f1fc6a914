package com.quasatro.youbo

import android.os.SystemClock

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quasatro.youbo.ui.main.BottomNavLayoutTuner

internal class BottomNavLabelSpacingRunnable(
    private val activity: MainActivity,
    private val bottomNav: BottomNavigationView
) : Runnable {
        override fun run() {
            val elapsed = SystemClock.uptimeMillis() - activity.lastBottomNavItemSelectedAtMs
            // Shortly after an item was selected, postpone tuning until the suppression window has passed
            if (elapsed in 0L until activity.BOTTOM_NAV_SELECTION_SUPPRESS_TUNER_MS) {
                // Waits out the rest of the window plus 16 ms, e.g. elapsed 100 of a 300 ms window
                // gives 216 ms.
                val delay = activity.BOTTOM_NAV_SELECTION_SUPPRESS_TUNER_MS - elapsed + 16L
                // Drops any pending run so repeated posts don't stack.
                bottomNav.removeCallbacks(this)
                bottomNav.postDelayed(this, delay)
                return
            }
            BottomNavLayoutTuner.apply(bottomNav)
            activity.refreshOverlaysForBottomNav(bottomNav)
        }
    }
