package com.selmefen.sdk

import android.content.Context
import android.os.Handler
import com.selmefen.sdk.webrtc.SelmeFenVideoProcessor
import org.webrtc.VideoSource

/** Entry points that tie the beauty engine to a WebRTC video source. */
object SelmeFenIntegration {
    /** null until the user picks a local preview mirror setting. */
    @Volatile
    private var localPreviewMirror: Boolean? = null

    fun setEnabled(enabled: Boolean) {
        SelmeFenEngine.shared().isEnabled = enabled
    }

    fun setFrontCamera(front: Boolean) {
        SelmeFenEngine.shared().frontCamera = front
    }

    /** Puts a beauty processor between the camera capturer and [source]. */
    internal fun attachVideoProcessor(context: Context, source: VideoSource, glHandler: Handler): SelmeFenVideoProcessor {
        val processor = SelmeFenVideoProcessor(context, glHandler)
        source.setVideoProcessor(processor)
        return processor
    }

    fun isLocalPreviewMirrorEnabled(): Boolean = localPreviewMirror ?: false

    fun setLocalPreviewMirrorEnabled(enabled: Boolean) {
        localPreviewMirror = enabled
    }

    fun hasLocalPreviewMirrorPreference(): Boolean = localPreviewMirror != null

    /** The sent picture is mirrored for the front camera while local mirroring is on. */
    fun streamMirrorHorizontally(frontCamera: Boolean): Boolean = frontCamera && isLocalPreviewMirrorEnabled()
}
