/*
 * Holds the width and height terms of the call screen's layout ratio as compile-time constants.
 */
package com.quasatro.youbo.rtc

/**
 * 通话页布局比例：固定 9:16（宽:高）。
 */
object RtcVideoAspect {
    const val RATIO_W = 9
    const val RATIO_H = 16
}
