/*
 * Renderer view that takes the size the parent's measure specs give, without fitting the video's
 * aspect ratio.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import org.webrtc.SurfaceViewRenderer

/** 直接把测量尺寸设为父容器给定大小，不按视频宽高比调整 */
class FixedSizeSurfaceViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceViewRenderer(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize uses the spec size for AT_MOST and EXACTLY, and falls back to the
        // suggested minimum only for UNSPECIFIED.
        setMeasuredDimension(
            View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }
}
