/*
 * Runs a local camera preview with no peer connection. It builds a PeerConnectionFactory on demand
 * and picks a Camera2 device. Frames go through a SelmeFen processor attached to the video source,
 * then into a track that is sunk into an RtcTextureViewRenderer. start() fills the fields from
 * capturer to track, and stopCaptureOnly() empties them; stop(), release() and a failed start all
 * share it. The renderer gets frames only if attachRenderer() ran before start(), because only
 * start() adds it as a sink. release() also disposes the factory and this instance's EglBase.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import com.selmefen.sdk.SelmeFenIntegration
import com.selmefen.sdk.webrtc.SelmeFenVideoProcessor
import com.quasatro.youbo.rtc.beauty.SelmeFenSettings
import org.webrtc.Camera2Enumerator
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoTrack

/**
 * SelmeFen 美颜的最小 camera preview（不含 RTC）。
 *
 * - Camera2 capturer
 * - PeerConnectionFactory 的全局 initialize 在这里保证只发生一次
 * - 会话结束：`releaseForHandoff()` 销毁 Capturer/Beauty
 */
class RtcBeautyLocalPreview(context: Context) {
    /**
     * Shared by every instance, because PeerConnectionFactory.initialize must run once per
     * process; the flag is read and written only while holding the lock.
     */
    companion object {
        private val globalLock = Any()

        @Volatile
        private var globalInitialized: Boolean = false
    }

    private val appCtx = context.applicationContext
    /** 原始 context（可能为 Activity），用于 capturer 初始化 */
    private val captureCtx: Context = context
    /**
     * One EGL context per instance, shared by the renderer, the SurfaceTextureHelper and both
     * codec factories; release() frees it after everything that uses it.
     */
    private val eglBase = EglBase.create()

    private var factory: PeerConnectionFactory? = null
    private var renderer: RtcTextureViewRenderer? = null
    /**
     * Stops view.init from running twice when attachRenderer is called again; release() sets it
     * back to false.
     */
    private var rendererAttached: Boolean = false
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: org.webrtc.VideoSource? = null
    private var capturer: VideoCapturer? = null
    private var videoTrack: VideoTrack? = null
    private var beautyProcessor: SelmeFenVideoProcessor? = null
    /** 当前前置时 true */
    private var usingFront: Boolean = true

    /** Camera2 请求；实际分辨率以 [RtcCameraCaptureConfig] 选择的结果为准 */
    private var captureWidth: Int = 1280
    private var captureHeight: Int = 720
    /**
     * These are overwritten by createCameraCapturer from RtcCameraCaptureConfig before each
     * startCapture call.
     */
    private var captureFps: Int = 30

    val previewVideoTrack: VideoTrack?
        get() = videoTrack

    /**
     * Builds the factory first so the EGL context exists before the view is initialised with it.
     * Scaling and mirror settings are applied on every call, even when init is skipped.
     */
    fun attachRenderer(view: RtcTextureViewRenderer, rendererEvents: RendererCommon.RendererEvents? = null) {
        ensureFactory()
        renderer = view
        if (!rendererAttached) {
            view.init(eglBase.eglBaseContext, rendererEvents)
            rendererAttached = true
        }
        view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        refreshPreviewMirror(view)
    }

    /** 纹理原样显示，不做镜像。 */
    fun refreshPreviewMirror() {
        renderer?.let { refreshPreviewMirror(it) }
    }

    private fun refreshPreviewMirror(view: RtcTextureViewRenderer) {
        view.setMirror(false)
    }

    fun start() {
        ensureFactory()
        // Tears down any earlier capture, so calling start() twice does not leave a second
        // capturer running.
        stopCaptureOnly()

        // 应用当前美颜参数。
        SelmeFenSettings.apply(appCtx)

        SelmeFenIntegration.setFrontCamera(usingFront)

        val f = factory ?: return
        // Always asks for the front camera. With no camera at all it returns null, and start()
        // ends with nothing running.
        val cap = createCameraCapturer(preferFront = true) ?: return
        val source = f.createVideoSource(/* isScreencast = */ false)
        val sth = SurfaceTextureHelper.create("MatchingPreview", eglBase.eglBaseContext)
        // The processor is attached to the source, using the helper's handler thread, before the
        // capturer is initialised. It is therefore in place when the first frame arrives.
        beautyProcessor = SelmeFenIntegration.attachVideoProcessor(appCtx, source, sth.handler)
        cap.initialize(sth, captureCtx, source.capturerObserver)
        // 启动失败时清理资源并放弃预览。
        try {
            cap.startCapture(captureWidth, captureHeight, captureFps)
        } catch (_: Throwable) {
            // These half-built objects are stored only so stopCaptureOnly() can dispose them.
            // beautyProcessor is already set and gets released too, and videoTrack stays null.
            capturer = cap
            surfaceTextureHelper = sth
            videoSource = source
            stopCaptureOnly()
            return
        }

        val track = f.createVideoTrack("DK_MATCH_PREVIEW_0", source)
        // If no renderer is attached yet, the track has no sink and frames reach only the source.
        renderer?.let { track.addSink(it) }

        capturer = cap
        surfaceTextureHelper = sth
        videoSource = source
        videoTrack = track
    }

    fun stop() {
        stopCaptureOnly()
    }

    fun release() {
        stopCaptureOnly()
        try {
            renderer?.release()
        } catch (_: Throwable) {
        }
        renderer = null
        rendererAttached = false

        try {
            factory?.dispose()
        } catch (_: Throwable) {
        }

        // EGL 最后释放
        try {
            eglBase.release()
        } catch (_: Throwable) {
        }

        factory = null
    }

    /** 销毁本地 capturer / EGL / 预览轨，并通知 [RtcCameraHandoff] 预览已释放。 */
    fun releaseForHandoff() {
        release()
        RtcCameraHandoff.markPreviewReleased()
    }

    /**
     * Teardown order: detach the sink, stop capture, release the processor, then dispose the
     * capturer, the source and the helper. Each step swallows its own errors, so one failure never
     * blocks the rest. Every field ends null, so a second call does nothing.
     */
    private fun stopCaptureOnly() {
        val track = videoTrack
        if (track != null) {
            val sink = renderer
            if (sink != null) {
                track.removeSink(sink)
            }
        }
        videoTrack = null

        try {
            capturer?.stopCapture()
        } catch (_: Throwable) {
        }
        // 先等待美颜处理器释放完毕，再 dispose capturer。
        try {
            beautyProcessor?.releaseAndAwait()
        } catch (_: Throwable) {
        }
        beautyProcessor = null
        try {
            capturer?.dispose()
        } catch (_: Throwable) {
        }
        capturer = null
        try {
            videoSource?.dispose()
        } catch (_: Throwable) {
        }
        videoSource = null
        try {
            surfaceTextureHelper?.dispose()
        } catch (_: Throwable) {
        }
        surfaceTextureHelper = null
    }

    private fun ensureFactory() {
        // The fast path skips the lock. Only the process-wide initialize is guarded; the
        // per-instance factory is built outside it.
        if (factory != null) return

        synchronized(globalLock) {
            if (!globalInitialized) {
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(appCtx)
                        .setEnableInternalTracer(false)
                        .createInitializationOptions()
                )
                globalInitialized = true
            }
        }

        val encoderFactory = DefaultVideoEncoderFactory(
            eglBase.eglBaseContext,
            /* enableIntelVp8Encoder = */ true,
            /* enableH264HighProfile = */ true
        )
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    /**
     * Example: with a back camera "0" and a front camera "1", preferFront true picks "1". With
     * only "0", it falls back to "0" and usingFront becomes false.
     */
    private fun createCameraCapturer(preferFront: Boolean): VideoCapturer? {
        val enumerator = Camera2Enumerator(appCtx)
        val deviceNames = enumerator.deviceNames

        // Prefer requested facing, otherwise fall back to any.
        val deviceName = deviceNames.firstOrNull { name ->
            if (preferFront) enumerator.isFrontFacing(name) else enumerator.isBackFacing(name)
        } ?: deviceNames.firstOrNull()

        val name = deviceName ?: return null

        usingFront = enumerator.isFrontFacing(name)
        SelmeFenIntegration.setFrontCamera(usingFront)
        // Width, height and fps come from the resolved config, not from the 1280x720 at 30 fps
        // defaults.
        val capCfg = RtcCameraCaptureConfig.resolve(enumerator, name)
        captureWidth = capCfg.width
        captureHeight = capCfg.height
        captureFps = capCfg.fps

        refreshPreviewMirror()

        return enumerator.createCapturer(name, null)
    }
}
