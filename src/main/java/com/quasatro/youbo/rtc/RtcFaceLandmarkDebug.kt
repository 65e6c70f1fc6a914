package com.quasatro.youbo.rtc

/**
 * RTC 视频面部关键点调试开关。
 *
 * 默认关闭；打开后才运行关键点检测与绘制，见 [RtcFaceLandmarkDebug.enabled]。
 */
object RtcFaceLandmarkDebug {
    /**
     * Volatile so a change made on one thread is seen by the next bind on any thread.
     */
    @Volatile
    var enabled: Boolean = false
}
