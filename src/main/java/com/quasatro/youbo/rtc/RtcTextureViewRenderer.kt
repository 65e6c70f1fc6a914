/*
 * Renders WebRTC video frames into a TextureView by passing each frame to an EglRenderer, which
 * draws onto the view's SurfaceTexture between the surface-available and surface-destroyed
 * callbacks. For each frame, onFrame compares the buffer size and rotation with the previous
 * frame. On the first frame or on a change, it posts to the main thread to notify the optional
 * listener, store the rotated size, optionally set the renderer's aspect ratio and request a new
 * layout. onMeasure then sizes the view from that rotated size, unless both dimensions are exact
 * match_parent. init must run on the main thread to set up the renderer, and release frees it.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.content.res.Resources
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewGroup
import java.util.concurrent.CountDownLatch
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.RendererCommon
import org.webrtc.RendererCommon.RendererEvents
import org.webrtc.ThreadUtils
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * TextureView-based video renderer backed by an [EglRenderer].
 *
 * setEnableHardwareScaler is exposed as a no-op.
 */
class RtcTextureViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), TextureView.SurfaceTextureListener, VideoSink, RendererEvents {

    /**
     * Entry name of the view's id, or empty when the id has no resource; it also names the
     * EglRenderer.
     */
    private val resourceName: String
    private val eglRenderer: EglRenderer
    private val videoLayoutMeasure: RendererCommon.VideoLayoutMeasure
    private var rendererEvents: RendererEvents? = null

    // State
    private var isFirstFrameRendered = false
    /**
     * Rotated size of the latest frame, written from the frame thread and the posted callback and
     * read by onMeasure; both stay 0 until a frame arrives.
     */
    private var rotatedFrameWidth = 0
    private var rotatedFrameHeight = 0
    /**
     * Unrotated buffer size and rotation of the previous frame, kept only to detect a change
     * between consecutive frames.
     */
    private var lastBufferWidth = 0
    private var lastBufferHeight = 0
    private var lastRotation = 0
    /**
     * When true, each resolution change sets the renderer's layout aspect ratio to rotated width
     * over height.
     */
    private var preserveAspectRatio = false
    private var scalingType: RendererCommon.ScalingType

    init {
        var name = ""
        try {
            // Throws NotFoundException when the id matches no resource, for example when the view
            // has no id; the name then stays empty.
            name = resources.getResourceEntryName(id)
        } catch (e: Resources.NotFoundException) {
            // no id
        }
        resourceName = name
        eglRenderer = EglRenderer(if (resourceName.isEmpty()) "RtcTextureViewRenderer" else resourceName)
        videoLayoutMeasure = RendererCommon.VideoLayoutMeasure()
        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
        // Registering here routes surface creation and destruction to the EglRenderer through the
        // callbacks below.
        surfaceTextureListener = this
    }

    fun init(
        sharedContext: EglBase.Context,
        rendererEvents: RendererEvents?
    ) {
        // Defaults to the plain EGL config and a GlRectDrawer.
        init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, GlRectDrawer())
    }

    fun init(
        sharedContext: EglBase.Context,
        rendererEvents: RendererEvents?,
        configAttributes: IntArray,
        drawer: RendererCommon.GlDrawer
    ) {
        ThreadUtils.checkIsOnMainThread()
        this.rendererEvents = rendererEvents
        // Resetting the tracking state makes the next frame count as the first again, so the
        // listener gets onFirstFrameRendered once per init.
        isFirstFrameRendered = false
        rotatedFrameWidth = 0
        rotatedFrameHeight = 0
        lastBufferWidth = 0
        lastBufferHeight = 0
        lastRotation = 0
        eglRenderer.init(sharedContext, configAttributes, drawer)
    }

    fun release() {
        eglRenderer.release()
    }

    fun setMirror(mirror: Boolean) {
        eglRenderer.setMirror(mirror)
    }

    /**
     * Enabling takes effect only at the next resolution change, because the ratio is computed in
     * onFrameResolutionChanged.
     */
    fun setPreserveAspectRatio(enabled: Boolean) {
        ThreadUtils.checkIsOnMainThread()
        this.preserveAspectRatio = enabled
        if (!enabled) {
            // Allow perfect fill when aspect ratio doesn't matter.
            eglRenderer.setLayoutAspectRatio(0f)
        }
    }

    fun setScalingType(scalingType: RendererCommon.ScalingType) {
        ThreadUtils.checkIsOnMainThread()
        this.scalingType = scalingType
        videoLayoutMeasure.setScalingType(scalingType)
        // Re-measure, since onMeasure sizes the view through videoLayoutMeasure and its scaling
        // type.
        requestLayout()
    }

    fun setEnableHardwareScaler(enabled: Boolean) {
        // No-op.
    }

    fun clearImage() {
        eglRenderer.clearImage()
    }

    // VideoSink
    override fun onFrame(frame: VideoFrame) {
        reportFrameEvents(frame)
        eglRenderer.onFrame(frame)
    }

    private fun reportFrameEvents(frame: VideoFrame) {
        val buffer = frame.buffer
        val bufferWidth = buffer.width
        val bufferHeight = buffer.height
        val rotation = frame.rotation

        // Stored immediately on the calling thread, so a measure pass that runs before the posted
        // callback already sees the new size.
        rotatedFrameWidth = frame.rotatedWidth
        rotatedFrameHeight = frame.rotatedHeight

        // For example, a 640x480 buffer followed by 640x480 at rotation 90 posts a change, while
        // repeating the same size and rotation posts nothing.
        if (!isFirstFrameRendered) {
            isFirstFrameRendered = true
            // The posted block uses the captured locals, so it reports this frame's values even if
            // later frames overwrite the fields.
            post {
                rendererEvents?.onFirstFrameRendered()
                onFrameResolutionChanged(bufferWidth, bufferHeight, rotation)
            }
        } else if (bufferWidth != lastBufferWidth || bufferHeight != lastBufferHeight || rotation != lastRotation) {
            post {
                onFrameResolutionChanged(bufferWidth, bufferHeight, rotation)
            }
        }
        // Updated after the comparison, so the next frame is compared against this one.
        lastBufferWidth = bufferWidth
        lastBufferHeight = bufferHeight
        lastRotation = rotation
    }

    // SurfaceTextureListener
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        ThreadUtils.checkIsOnMainThread()
        eglRenderer.createEglSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // no-op
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        ThreadUtils.checkIsOnMainThread()
        // Blocks the main thread until the renderer thread has released the EGL surface; returning
        // true then lets the TextureView release the SurfaceTexture.
        val completionLatch = CountDownLatch(1)
        eglRenderer.releaseEglSurface { completionLatch.countDown() }
        ThreadUtils.awaitUninterruptibly(completionLatch)
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // no-op
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ThreadUtils.checkIsOnMainThread()
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val widthSpec = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpec = MeasureSpec.getMode(heightMeasureSpec)

        // With exact match_parent in both directions, the view fills its parent regardless of
        // frame size.
        if (widthSpec == MeasureSpec.EXACTLY && heightSpec == MeasureSpec.EXACTLY &&
            layoutParams != null &&
            layoutParams!!.width == ViewGroup.LayoutParams.MATCH_PARENT &&
            layoutParams!!.height == ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            setMeasuredDimension(width, height)
            return
        }

        val measure = videoLayoutMeasure.measure(
            widthMeasureSpec, heightMeasureSpec, rotatedFrameWidth, rotatedFrameHeight
        )
        setMeasuredDimension(measure.x, measure.y)
    }

    // RendererEvents passthrough
    override fun onFirstFrameRendered() {
        rendererEvents?.onFirstFrameRendered()
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        rendererEvents?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
        var rotatedW: Int
        var rotatedH: Int
        // Any rotation other than 0 or 180 swaps the sides, so a 640x480 buffer at 90 gives
        // 480x640.
        rotatedW = if (rotation == 0 || rotation == 180) videoWidth else videoHeight
        rotatedH = if (rotation == 0 || rotation == 180) videoHeight else videoWidth
        // Keep last known frame size so re-measurements don't use stale values.
        rotatedFrameWidth = rotatedW
        rotatedFrameHeight = rotatedH

        // The height check avoids dividing by zero; for 480x640 the ratio is 0.75.
        if (preserveAspectRatio && rotatedH > 0) {
            eglRenderer.setLayoutAspectRatio(rotatedW / rotatedH.toFloat())
        }
        // Posted so the layout request runs after this callback returns.
        post { requestLayout() }
    }
}
