/*
 * Picks the local camera capture size and frame rate from the formats the device reports, and
 * holds the video bitrate limits. resolve first keeps only formats that can reach the target fps,
 * if any can. It then prefers an exact 1280x720 format and otherwise takes the lowest formatScore.
 * pickFps clamps the target into each format's range.
 */
package com.quasatro.youbo.rtc

import kotlin.comparisons.compareBy
import kotlin.math.abs
import org.webrtc.CameraEnumerationAndroid
import org.webrtc.CameraEnumerator

/**
 * 本地采集分辨率与帧率选择：优先 1280x720，其次最接近的 16:9 格式。
 */
object RtcCameraCaptureConfig {

    const val TARGET_WIDTH = 1280
    const val TARGET_HEIGHT = 720
    const val TARGET_FPS = 30

    const val VIDEO_MIN_BITRATE_BPS = 400_000
    const val VIDEO_START_BITRATE_BPS = 750_000
    const val VIDEO_MAX_BITRATE_BPS = 1_000_000

    private const val TARGET_ASPECT = 16f / 9f
    private const val ASPECT_TOLERANCE = 0.05f
    private const val NON_16_9_PENALTY = 1_000_000

    data class Config(
        val width: Int,
        val height: Int,
        val fps: Int,
    )

    /**
     * 从硬件枚举中选择：优先 1280x720（帧率最接近目标），否则选宽度最接近 1280 且为 16:9 的格式。
     */
    fun resolve(
        enumerator: CameraEnumerator,
        deviceName: String,
        targetFps: Int = TARGET_FPS,
    ): Config {
        val formats = enumerator.getSupportedFormats(deviceName)
        if (formats.isNullOrEmpty()) {
            // With no reported formats, the 720p target is returned unchecked.
            return Config(TARGET_WIDTH, TARGET_HEIGHT, targetFps)
        }
        /**
         * Frame rates are in thousandths of fps, so a target of 30 compares against 30000.
         */
        val fpsFiltered = formats.filter { it.framerate.max >= targetFps * 1000 }
        val pool = fpsFiltered.ifEmpty { formats }

        /**
         * If several 720p formats exist, the one whose clamped fps is closest to the target wins.
         */
        pool.filter { it.width == TARGET_WIDTH && it.height == TARGET_HEIGHT }
            .minByOrNull { abs(pickFps(it, targetFps) - targetFps) }
            ?.let { fmt -> return Config(TARGET_WIDTH, TARGET_HEIGHT, pickFps(fmt, targetFps)) }

        val fmt = pool.minWithOrNull(compareBy<CameraEnumerationAndroid.CaptureFormat> { formatScore(it) })
            ?: return Config(TARGET_WIDTH, TARGET_HEIGHT, targetFps)
        return Config(fmt.width, fmt.height, pickFps(fmt, targetFps))
    }

    private fun pickFps(
        fmt: CameraEnumerationAndroid.CaptureFormat,
        target: Int,
    ): Int {
        val minFps = fmt.framerate.min / 1000
        val maxFps = fmt.framerate.max / 1000
        return when {
            // Examples: a 15..24 range with target 30 gives 24; a 60..60 range gives 60.
            target in minFps..maxFps -> target
            target > maxFps -> maxFps
            else -> maxOf(minFps, target)
        }
    }

    private fun formatScore(fmt: CameraEnumerationAndroid.CaptureFormat): Int {
        val w = fmt.width
        val h = fmt.height
        // Invalid sizes sort last.
        if (w <= 0 || h <= 0) return Int.MAX_VALUE
        // Both ratios are tried, so a portrait 720x1280 (h/w ≈ 1.778) counts as 16:9.
        val dist16_9 = minOf(
            abs(w.toFloat() / h - TARGET_ASPECT),
            abs(h.toFloat() / w - TARGET_ASPECT),
        )
        val aspect16 = dist16_9 <= ASPECT_TOLERANCE
        // The penalty outweighs any width gap, so every 16:9 format beats every other one.
        // Example: 1920x1080 scores 640, while 640x480 scores 1000640.
        val aspectPenalty = if (aspect16) 0 else NON_16_9_PENALTY
        val sizeDelta = abs(w - TARGET_WIDTH)
        return aspectPenalty + sizeDelta
    }
}
