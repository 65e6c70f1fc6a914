/*
 * Sits between the camera capturer and the WebRTC sink as a VideoProcessor. When the engine is
 * inactive, or beauty output is missing or fails, it passes frames on, optionally mirrored by
 * wrapping the same texture with a flipped transform. When beauty is active on texture frames, the
 * Queen renderer draws a new RGB texture, which is wrapped in a TextureBufferImpl and sent to the
 * sink. A YuvConverter is created on the glHandler thread at construction, and callers wait on a
 * latch for it. The capturer-active and released flags gate every frame, and releaseAndAwait tears
 * down the renderer and converter on the GL thread.
 */
package com.selmefen.sdk.webrtc

import android.content.Context
import android.graphics.Matrix
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.selmefen.sdk.SelmeFenEngine
import com.selmefen.sdk.SelmeFenIntegration
import com.selmefen.sdk.SelmeFenParams
import com.selmefen.sdk.SelmeFenTuneMode
import com.selmefen.sdk.isActive
import com.selmefen.sdk.queen.QueenBeautyRenderer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.webrtc.RendererCommon
import org.webrtc.TextureBufferImpl
import org.webrtc.VideoFrame
import org.webrtc.VideoProcessor
import org.webrtc.VideoSink
import org.webrtc.YuvConverter

/**
 * 美颜用的 [org.webrtc.VideoProcessor] 封装：
 * - 美颜关闭：直通（按需做推流镜像）。
 * - 美颜打开：经 [QueenBeautyRenderer] 处理，得到新 TextureId(RGB) 时经 [TextureBufferImpl] 送 WebRTC VideoSink。
 */
internal class SelmeFenVideoProcessor(
    private val appContext: Context,
    private val glHandler: android.os.Handler,
) : VideoProcessor {

    private val engine = SelmeFenEngine.shared()
    private val queenRenderer = QueenBeautyRenderer(appContext.applicationContext)

    private var sink: VideoSink? = null
    /**
     * Counts processed frames only so that the first successful beauty frame is logged once.
     */
    private var processedFrames = 0
    private var lastFailLogMs = 0L

    @Volatile
    private var capturerActive = false

    @Volatile
    private var yuvConverter: YuvConverter? = null

    @Volatile
    private var glResourcesReleased = false

    /**
     * Counted down once, whether or not YuvConverter construction succeeded.
     */
    private val yuvReadyLatch = CountDownLatch(1)

    init {
        glHandler.post {
            try {
                yuvConverter = YuvConverter()
            } catch (e: Throwable) {
                Log.e(TAG, "YuvConverter init failed: ${e.message}", e)
            } finally {
                yuvReadyLatch.countDown()
            }
        }
    }

    override fun setSink(sink: VideoSink?) {
        this.sink = sink
    }

    override fun onCapturerStarted(success: Boolean) {
        Log.i(TAG, "onCapturerStarted success=$success (Queen SDK)")
        capturerActive = success
        if (success) {
            // Blocks the capturer callback for up to 5 s so the converter is usually ready before
            // the first frame arrives; the result is ignored.
            awaitYuvConverter()
        }
    }

    override fun onCapturerStopped() {
        capturerActive = false
    }

    /** 同步释放 QueenBeautyRenderer / YUV 等 WebRTC 侧 GL 资源，最多等待 [timeoutMs]。 */
    fun releaseAndAwait(timeoutMs: Long = 3_000L) {
        releaseGlResources(wait = true, timeoutMs = timeoutMs)
    }

    override fun onFrameCaptured(frame: VideoFrame, parameters: VideoProcessor.FrameAdaptationParameters) {
        if (glResourcesReleased) return
        if (!capturerActive || parameters.drop) return
        // Active beauty on a texture frame skips crop and scale adaptation, so the frame goes in
        // at full size. Otherwise the adapted copy belongs to this method: it is released after
        // delivery, and a null result drops the frame.
        if (engine.isActive && frame.buffer is VideoFrame.TextureBuffer) {
            onFrameCaptured(frame)
            return
        }
        val adapted = VideoProcessor.applyFrameAdaptationParameters(frame, parameters) ?: return
        onFrameCaptured(adapted)
        adapted.release()
    }

    override fun onFrameCaptured(frame: VideoFrame) {
        if (glResourcesReleased || !capturerActive) return
        val out = sink ?: return

        if (!engine.isActive) {
            deliverMirrorPassthrough(out, frame)
            return
        }
        // Non-texture frames are forwarded unchanged and without mirroring.
        val buffer = frame.buffer as? VideoFrame.TextureBuffer ?: run {
            logFailThrottled("buffer is not TextureBuffer (${frame.buffer?.javaClass?.simpleName})")
            out.onFrame(frame)
            return
        }
        val width = buffer.width
        val height = buffer.height
        val isOES = buffer.type == VideoFrame.TextureBuffer.Type.OES
        // Turns the Android transform into the GL 4x4 float form the renderer takes.
        val matrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(buffer.transformMatrix)
        val params = ensureNonZeroBeautyParams()

        val outTex = try {
            queenRenderer.process(
                textureId = buffer.textureId,
                isOes = isOES,
                matrix = matrix,
                width = width,
                height = height,
                rotation = frame.rotation,
                frontCamera = engine.frontCamera,
                params = params,
                enabled = true,
            )
        } catch (e: Throwable) {
            logFailThrottled("Queen process exception: ${e.message}")
            // The original frame is forwarded unmirrored when the renderer throws.
            out.onFrame(frame)
            return
        }

        // A null result, or the input texture id coming back, means no separate output was drawn,
        // so the input is passed through.
        if (outTex == null || outTex == buffer.textureId) {
            deliverMirrorPassthrough(out, frame)
            return
        }

        val converter = yuvConverterOrNull() ?: run {
            logFailThrottled("YuvConverter not ready, passthrough")
            deliverMirrorPassthrough(out, frame)
            return
        }

        // The input's transformMatrix is not carried over: the output texture gets either an
        // identity matrix or a mirror-only matrix.
        val identity = streamMirrorMatrix(
            rotation = frame.rotation,
            mirrorEnabled = SelmeFenIntegration.streamMirrorHorizontally(engine.frontCamera),
        )
        // The release callback is empty, so releasing the frame does not free outTex.
        val rgbBuffer = TextureBufferImpl(
            width,
            height,
            VideoFrame.TextureBuffer.Type.RGB,
            outTex,
            identity,
            glHandler,
            converter,
            {},
        )
        val processed = VideoFrame(rgbBuffer, frame.rotation, frame.timestampNs)
        // 新纹理交给 sink 之前先 flush 已提交的 GL 命令
        GLES20.glFlush()
        out.onFrame(processed)
        // Drops this method's reference once the sink has had the frame.
        processed.release()

        processedFrames++
        if (processedFrames == 1) {
            Log.i(
                TAG,
                "first Queen beauty frame ok ${width}x$height oes=$isOES smooth=${params.smooth} whiten=${params.whiten}",
            )
        }
    }

    /**
     * Mirrors by editing a copy of the transform matrix, with no pixel copy. The original buffer
     * is retained and released by the wrapper's callback, so the texture outlives the wrapper. The
     * frame comes back unchanged if mirroring is off, the buffer is not a texture or no converter
     * is available.
     */
    private fun mirrorPassthroughFrame(frame: VideoFrame): VideoFrame {
        if (!SelmeFenIntegration.streamMirrorHorizontally(engine.frontCamera)) return frame
        val tex = frame.buffer as? VideoFrame.TextureBuffer ?: return frame
        val converter = yuvConverterOrNull() ?: return frame
        val matrix = android.graphics.Matrix(tex.transformMatrix)
        applyStreamMirrorToMatrix(matrix, frame.rotation)
        tex.retain()
        val mirrored = TextureBufferImpl(
            tex.width,
            tex.height,
            tex.type,
            tex.textureId,
            matrix,
            glHandler,
            converter,
            { tex.release() },
        )
        return VideoFrame(mirrored, frame.rotation, frame.timestampNs)
    }

    private fun deliverMirrorPassthrough(out: VideoSink, frame: VideoFrame) {
        val mirroredFrame = mirrorPassthroughFrame(frame)
        out.onFrame(mirroredFrame)
        // Only a wrapper created here is released; the caller keeps ownership of the original
        // frame.
        if (mirroredFrame !== frame) mirroredFrame.release()
    }

    private fun streamMirrorMatrix(rotation: Int, mirrorEnabled: Boolean): Matrix {
        val matrix = Matrix()
        if (!mirrorEnabled) return matrix
        applyStreamMirrorToMatrix(matrix, rotation)
        return matrix
    }

    /**
     * Scaling about (0.5, 0.5) flips texture coordinates inside the unit square; for example, u =
     * 0.2 becomes 0.8. For 90 and 270 rotations the axes swap on display, so a flip in y gives the
     * horizontal mirror.
     */
    private fun applyStreamMirrorToMatrix(matrix: Matrix, rotation: Int) {
        val cx = 0.5f
        val cy = 0.5f
        when (rotation) {
            90, 270 -> matrix.postScale(1f, -1f, cx, cy)
            else -> matrix.postScale(-1f, 1f, cx, cy)
        }
    }

    private fun awaitYuvConverter(): Boolean {
        return try {
            yuvReadyLatch.await(5, TimeUnit.SECONDS) && yuvConverter != null
        } catch (_: InterruptedException) {
            false
        }
    }

    private fun yuvConverterOrNull(): YuvConverter? {
        // Fast path once the converter is ready; otherwise this may block a frame for up to 5 s
        // and return null if creation failed.
        if (yuvConverter != null) return yuvConverter
        awaitYuvConverter()
        return yuvConverter
    }

    /**
     * Outside OVERALL mode, if smooth, whiten and rosy are all below 0.01 (for example 0.005, 0,
     * 0), defaults replace them and are written back to the engine, so later frames see the
     * defaults too.
     */
    private fun ensureNonZeroBeautyParams(): SelmeFenParams {
        var params = engine.params
        val degenerate = params.mode != SelmeFenTuneMode.OVERALL &&
            params.smooth < 0.01f && params.whiten < 0.01f && params.rosy < 0.01f
        if (degenerate) {
            params = SelmeFenParams.makeDefault()
            engine.params = params
        }
        return params
    }

    /**
     * Logs at most one warning per second; failures at 0, 400 and 1100 ms log at 0 and 1100.
     */
    private fun logFailThrottled(message: String) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastFailLogMs >= 1_000L) {
            lastFailLogMs = now
            Log.w(TAG, message)
        }
    }

    /**
     * The second check inside the task covers a second release queued before the first one ran.
     * With wait set, the caller blocks for up to timeoutMs and then returns even if the task has
     * not finished.
     */
    private fun releaseGlResources(wait: Boolean, timeoutMs: Long = 3_000L) {
        if (glResourcesReleased) return
        val task = Runnable {
            if (glResourcesReleased) return@Runnable
            try {
                queenRenderer.release()
            } catch (_: Throwable) {
            }
            try {
                yuvConverter?.release()
            } catch (_: Throwable) {
            }
            yuvConverter = null
            glResourcesReleased = true
        }
        // Runs inline on the GL thread, because posting there and then waiting would block the
        // looper that must run the task.
        if (Looper.myLooper() == glHandler.looper) {
            task.run()
            return
        }
        if (!wait) {
            glHandler.post(task)
            return
        }
        val done = CountDownLatch(1)
        glHandler.post {
            try {
                task.run()
            } finally {
                done.countDown()
            }
        }
        try {
            done.await(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (_: InterruptedException) {
            // Restores the interrupt flag that await cleared.
            Thread.currentThread().interrupt()
        }
    }

    companion object {
        private const val TAG = "SelmeFenVideoProcessor"
    }
}
