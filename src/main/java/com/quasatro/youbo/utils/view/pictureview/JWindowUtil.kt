package com.quasatro.youbo.utils.view.pictureview

import android.content.Context

/**
 * The screen's size in pixels, for the picture browser's drag.
 */
object JWindowUtil {
    fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
