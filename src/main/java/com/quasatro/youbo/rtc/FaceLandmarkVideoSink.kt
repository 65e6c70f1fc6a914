/*
 * Runs face landmark detection on video frames off the WebRTC delivery thread and draws the
 * results on an overlay. onFrame copies each frame to I420 into a single pending slot, freeing any
 * older frame that was never processed. A single daemon worker drains that slot until it is empty,
 * so the worker always picks up the newest frame. Each detection result is extrapolated from the
 * previous result and then posted to the main thread. frameLock guards pending, and workerRunning
 * keeps at most one drain loop scheduled.
 */
package com.quasatro.youbo.rtc

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.ralretix.ncnn.FaceLandmarkFace
import com.ralretix.ncnn.FaceLandmarkFrame
import com.ralretix.ncnn.FaceLandmarkOverlayView
import com.ralretix.ncnn.NcnnFaceLandmarkDetector
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * Feeds video frames into NCNN face landmark detection (background thread with backpressure).
 *
 * Handles rotation: WebRTC delivers frames with a rotation value (0/90/180/270).
 * [onFrame] 内将帧复制为 I420 后异步处理，避免 NCNN 阻塞送流线程。
 * onFrame 期间 I420 已复制，可安全调用 release()。
 *
 * **预测**：相邻两次推理之间用速度外推，弥合检测延迟，减轻轨迹滞后感。
 */
class FaceLandmarkVideoSink(
    private val detector: NcnnFaceLandmarkDetector,
    private val overlay: FaceLandmarkOverlayView,
) : VideoSink {

    @Volatile
    var mirrorHorizontally: Boolean = true
        set(value) {
            field = value
            // The flag is forwarded to the overlay so the drawn landmarks share its mirroring;
            // detection itself ignores the flag.
            overlay.mirrorHorizontally = value
        }

    /**
     * A single thread runs detections in order and never at the same time. The daemon flag keeps
     * this thread from holding the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "FaceLandmarkDetect").apply {
            isDaemon = true
            priority = Thread.NORM_PRIORITY + 1
        }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    private data class PendingFrame(
        val i420: VideoFrame.I420Buffer,
        val srcW: Int,
        val srcH: Int,
        val rotation: Int,
    )

    private val frameLock = Any()
    private val workerRunning = AtomicBoolean(false)
    /**
     * Acts as a one-slot mailbox, so a newer frame replaces an unprocessed one and no backlog
     * builds up.
     */
    private var pending: PendingFrame? = null

    /**
     * These hold the previous detection and its time for predictAhead. They are written on the
     * worker thread and cleared by release.
     */
    private var prevResult: FaceLandmarkFrame? = null
    private var prevResultTimeNs: Long = 0L

    override fun onFrame(frame: VideoFrame) {
        // Nothing is copied while debug is off or the detector is not ready.
        if (!RtcFaceLandmarkDebug.enabled || !detector.isReady) return
        val buf = frame.buffer
        // A null conversion drops the frame. Otherwise the copy is released when it is replaced,
        // after it is processed, or in release.
        val i420 = buf.toI420() ?: return
        synchronized(frameLock) {
            pending?.i420?.release()
            pending = PendingFrame(
                i420 = i420,
                srcW = buf.width,
                srcH = buf.height,
                rotation = frame.rotation,
            )
        }
        scheduleWorker()
    }

    private fun scheduleWorker() {
        // Only the caller that flips the flag submits a drain task. Later frames just refill
        // pending for the loop that is already running.
        if (!workerRunning.compareAndSet(false, true)) return
        executor.execute { drainPending() }
    }

    private fun drainPending() {
        try {
            while (true) {
                val work = synchronized(frameLock) {
                    val w = pending
                    pending = null
                    w
                } ?: break
                try {
                    process(work)
                } finally {
                    // The buffer is released in finally, so it is freed even if detection throws.
                    work.i420.release()
                }
            }
        } finally {
            // The flag is cleared before the recheck. A frame stored after the loop saw null, but
            // while the flag was still set, would otherwise be left with no worker.
            workerRunning.set(false)
            val stillPending = synchronized(frameLock) { pending != null }
            if (stillPending) scheduleWorker()
        }
    }

    private fun process(work: PendingFrame) {
        // A null result returns early, leaving the previous result and its time unchanged.
        val frame = detector.detectI420(
            work.i420.dataY,
            work.i420.strideY,
            work.i420.dataU,
            work.i420.strideU,
            work.i420.dataV,
            work.i420.strideV,
            work.srcW,
            work.srcH,
            work.rotation,
        ) ?: return

        val now = System.nanoTime()
        // The prediction must read the old result before it is overwritten below.
        val toShow = predictAhead(frame, now)
        prevResult = frame
        prevResultTimeNs = now

        // The post jumps ahead of queued main-thread work, which reduces the lag before the
        // overlay is drawn.
        mainHandler.postAtFrontOfQueue {
            overlay.setVideoFrameSize(work.srcW, work.srcH, work.rotation)
            overlay.update(toShow)
        }
    }

    private fun predictAhead(current: FaceLandmarkFrame, nowNs: Long): FaceLandmarkFrame {
        val prev = prevResult
        val prevT = prevResultTimeNs
        // No extrapolation is done without a previous face, or after release has reset the time to
        // zero.
        if (prev == null || prev.faces.isEmpty() || current.faces.isEmpty() || prevT <= 0L) return current
        val dt = (nowNs - prevT) / 1_000_000_000f
        if (dt <= 0f) return current
        // 预测超前约 45ms：按两次推理间隔换算成位移系数，上限 1.2 以免伪影过大。
        val predictSec = (0.045f / dt).coerceIn(0f, 1.2f)
        // Only the first face of each result is used, and the returned frame holds just that one
        // face.
        val fp = prev.faces.first()
        val fc = current.faces.first()
        // Points are paired by index, and extra points in the longer list are dropped.
        val n = minOf(fp.points.size, fc.points.size)
        if (n == 0) return current
        val pts = ArrayList<PointF>(n)
        for (i in 0 until n) {
            val a = fp.points[i]
            val b = fc.points[i]
            // Velocity is the change per point between results. For example, with results 90ms
            // apart the factor is 0.045/0.09 = 0.5, so x moving from 0.40 to 0.44 gives 0.46. A
            // 30ms gap would give 1.5, capped at 1.2.
            val vx = b.x - a.x
            val vy = b.y - a.y
            var x = b.x + vx * predictSec
            var y = b.y + vy * predictSec
            // Extrapolated points are kept inside the 0..1 range.
            x = x.coerceIn(0f, 1f)
            y = y.coerceIn(0f, 1f)
            pts.add(PointF(x, y))
        }
        return FaceLandmarkFrame(listOf(FaceLandmarkFace(pts)))
    }

    fun release() {
        synchronized(frameLock) {
            pending?.i420?.release()
            pending = null
        }
        prevResult = null
        prevResultTimeNs = 0L
        // Pending and prediction state are cleared first, then the worker thread is interrupted.
        executor.shutdownNow()
    }
}
