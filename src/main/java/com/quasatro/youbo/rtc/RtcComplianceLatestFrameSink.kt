/*
 * Keeps one retained frame from a video track, replacing it on each onFrame. takeBitmap converts
 * that frame to an upright ARGB Bitmap under the same lock. release drops the frame, and the owner
 * must call it when done.
 */
package com.quasatro.youbo.rtc

import android.graphics.Bitmap
import android.graphics.Matrix
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * 从 RTC 轨上保留最近一帧，供合规截图使用。
 * 线程安全。
 */
class RtcComplianceLatestFrameSink : VideoSink {
    private val lock = Any()
    private var latest: VideoFrame? = null

    override fun onFrame(frame: VideoFrame) {
        synchronized(lock) {
            // The old frame is released before the new one is stored, and the new one is retained
            // because it is kept after onFrame returns.
            latest?.release()
            latest = frame
            frame.retain()
        }
    }

    /** 将当前保留的帧转为 Bitmap；不释放该帧。 */
    fun takeBitmap(): Bitmap? = synchronized(lock) {
        // Converting under the lock makes onFrame wait until the bitmap is built.
        latest?.let { frameToBitmap(it) }
    }

    fun release() {
        synchronized(lock) {
            latest?.release()
            latest = null
        }
    }

    private fun frameToBitmap(frame: VideoFrame): Bitmap? {
        // toI420 yields a buffer of its own, released in the finally block.
        val i420 = frame.buffer.toI420() ?: return null
        return try {
            val w = i420.width
            val h = i420.height
            val rgba = ByteArray(w * h * 4)
            YuvRgbaConverter.i420ToRgba(
                i420.dataY, i420.strideY,
                i420.dataU, i420.strideU,
                i420.dataV, i420.strideV,
                w, h, rgba,
            )
            val pixels = IntArray(w * h)
            var i = 0
            var p = 0
            while (p < pixels.size) {
                val r = rgba[i].toInt() and 0xFF
                val g = rgba[i + 1].toInt() and 0xFF
                val b = rgba[i + 2].toInt() and 0xFF
                // Packs each pixel as an opaque ARGB int; the fourth RGBA byte is skipped.
                pixels[p] = 0xFF000000.toInt() or (r shl 16) or (g shl 8) or b
                i += 4
                p++
            }
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bmp.setPixels(pixels, 0, w, 0, 0, w, h)
            // 按帧自带的旋转角度旋转
            val rot = frame.rotation
            if (rot != 0) {
                val m = Matrix().apply { postRotate(rot.toFloat()) }
                val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
                // createBitmap can return its source, so the original is recycled only when a new
                // bitmap was made.
                if (rotated != bmp) bmp.recycle()
                rotated
            } else {
                bmp
            }
        } catch (_: Throwable) {
            null
        } finally {
            i420.release()
        }
    }
}
