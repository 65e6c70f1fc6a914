/*
 * Delays opening the capture camera right after the local preview lets go of it.
 * markPreviewReleased records the time, and awaitBeforeOpenCapture blocks its thread until 350 ms
 * have passed since then.
 */
package com.quasatro.youbo.rtc

/**
 * 本机预览释放与采集开相机之间的过渡等待。
 */
object RtcCameraHandoff {

    private const val OPEN_DELAY_MS = 350L
    private const val HANDOFF_WINDOW_MS = 3_000L

    @Volatile
    private var previewReleasedAtMs: Long = 0L

    fun markPreviewReleased() {
        previewReleasedAtMs = System.currentTimeMillis()
    }

    /** 开采集相机前调用：若预览刚释放，延后再开相机。 */
    fun awaitBeforeOpenCapture() {
        val released = previewReleasedAtMs
        // Zero means no release has been recorded.
        if (released <= 0L) return
        val elapsed = System.currentTimeMillis() - released
        if (elapsed > HANDOFF_WINDOW_MS) return
        // Example: released 100 ms ago, so the thread sleeps 250 ms. Between 350 ms and 3 s no
        // wait occurs.
        val wait = OPEN_DELAY_MS - elapsed
        if (wait <= 0L) return
        try {
            Thread.sleep(wait)
        } catch (_: InterruptedException) {
            // The interrupt flag is restored so callers can still see it.
            Thread.currentThread().interrupt()
        }
    }
}
