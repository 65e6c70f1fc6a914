package com.quasatro.youbo.utils.tool

import android.content.Context

object ScreenLengthUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The older app's banners are twice as wide as they are high, across the screen. */
    fun getBannerHeight(context: Context): Int = getScreenWidth(context) / 2
}
