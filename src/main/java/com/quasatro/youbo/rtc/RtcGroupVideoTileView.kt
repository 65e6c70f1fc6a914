/*
 * Shows one call participant in a rounded tile: a WebRTC video renderer fills it, a default or
 * loaded avatar sits centred, and a name pill is pinned bottom-start. bind() attaches the renderer
 * as a sink of a VideoTrack and remembers it in boundTrack. The bind, setCameraOff and failure
 * paths all switch between the renderer and the avatar by toggling their visibility. The renderer
 * is set up with the EGL context in init, and release() detaches the sink and releases the
 * renderer when the tile is discarded.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import com.quasatro.youbo.R
import java.io.File
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.VideoTrack

/**
 * participantKey is only read for the failure log line; isLocal decides the fallback name and the
 * suffix added by setName.
 */
class RtcGroupVideoTileView(
    context: Context,
    eglContext: EglBase.Context,
    val participantKey: String,
    private val isLocal: Boolean
) : FrameLayout(context) {

    private val renderer = RtcTextureViewRenderer(context)
    private val avatar = ShapeableImageView(context)
    private val nameView = TextView(context)

    private var mirrored = false
    /**
     * The track currently feeding the renderer, or null when none is bound or addSink failed; bind
     * compares new tracks against it with ==.
     */
    private var boundTrack: VideoTrack? = null
    private var bindRetryCount = 0

    init {
        background = GradientDrawable().apply {
            cornerRadius = dp(12f)
            setColor(Color.parseColor("#1C1C1E"))
        }
        // Clips the renderer and the other children to the outline of the rounded background
        // drawable.
        clipToOutline = true

        // The renderer is initialised once here with the shared EGL context, and release() is
        // where it is released.
        renderer.init(eglContext, null)
        renderer.setPreserveAspectRatio(true)
        // ASPECT_FILL crops the frame to cover the whole tile instead of letterboxing it.
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        addView(renderer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        avatar.setImageResource(R.drawable.ic_default_avatar)
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // A 22dp corner on a 48dp square is close to, but just under, the 24dp a full circle would
        // need.
        avatar.shapeAppearanceModel = avatar.shapeAppearanceModel.toBuilder()
            .setAllCornerSizes(dp(22f))
            .build()
        val avatarSize = dp(48f).toInt()
        addView(
            avatar,
            LayoutParams(avatarSize, avatarSize).apply {
                gravity = android.view.Gravity.CENTER
            }
        )

        nameView.setTextColor(Color.WHITE)
        nameView.textSize = 11f
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
        // The pill is added after the renderer and avatar, so FrameLayout draws it on top of both.
        val pill = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dp(8f).toInt(), dp(4f).toInt(), dp(8f).toInt(), dp(4f).toInt())
            background = GradientDrawable().apply {
                cornerRadius = dp(8f)
                setColor(Color.parseColor("#99000000"))
            }
        }
        val micIcon = ImageView(context).apply {
            setImageResource(R.drawable.ic_mic_white_24dp)
            setColorFilter(Color.WHITE)
        }
        pill.addView(
            micIcon,
            LinearLayout.LayoutParams(dp(12f).toInt(), dp(12f).toInt()).apply {
                marginEnd = dp(4f).toInt()
            }
        )
        pill.addView(nameView)
        addView(
            pill,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = android.view.Gravity.BOTTOM or android.view.Gravity.START
                setMargins(dp(8f).toInt(), 0, 0, dp(8f).toInt())
            }
        )
    }

    fun setName(text: String) {
        // A blank or whitespace-only name falls back to a fixed label chosen by isLocal, and the
        // local tile also gets a suffix appended.
        val display = text.ifBlank { if (isLocal) "我" else "成员" }
        nameView.text = if (isLocal) "$display（你）" else display
    }

    fun setAvatar(url: String?) {
        // With no URL the default drawable is set at once and no Coil request is made.
        if (url.isNullOrBlank()) {
            avatar.setImageResource(R.drawable.ic_default_avatar)
            return
        }
        // The load runs asynchronously through Coil's shared loader, with the default drawable
        // used as both placeholder and error image.
        val loader: ImageLoader = Coil.imageLoader(avatar.context)
        val request = ImageRequest.Builder(avatar.context)
            .data(url)
            .target(avatar)
            .placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar)
            .build()
        loader.enqueue(request)
    }

    fun setMirrored(mirror: Boolean) {
        // Skips the renderer call when the mirror state is unchanged.
        if (mirrored == mirror) return
        mirrored = mirror
        renderer.setMirror(mirror)
    }

    /**
     * [track] 为 null 时清除渲染并显示头像。
     */
    fun bind(track: VideoTrack?) {
        // Re-binding the same non-null track only re-shows the video, for example after
        // setCameraOff(true) switched to the avatar; re-binding null changes nothing.
        if (boundTrack == track) {
            if (track != null) {
                renderer.visibility = VISIBLE
                avatar.visibility = GONE
            }
            return
        }
        // The old track is detached first so it stops pushing frames into this renderer, and
        // errors from removeSink are ignored.
        boundTrack?.let {
            runCatching { it.removeSink(renderer) }
        }
        boundTrack = track
        bindRetryCount = 0
        if (track == null) {
            // INVISIBLE keeps the renderer laid out, and clearImage drops the last frame so it
            // does not flash up on the next bind.
            renderer.visibility = INVISIBLE
            avatar.visibility = VISIBLE
            runCatching { renderer.clearImage() }
            return
        }
        runCatching {
            track.addSink(renderer)
            renderer.visibility = VISIBLE
            avatar.visibility = GONE
        }.onFailure { error ->
            runCatching {
                // A failure is appended to a debug file in filesDir, and a failure to write that
                // file is swallowed as well.
                File(context.filesDir, "rtc_debug.log").appendText(
                    "tile bind fail key=$participantKey ${error.javaClass.simpleName} ${error.message}\n"
                )
            }
            renderer.visibility = INVISIBLE
            avatar.visibility = VISIBLE
            // Clearing boundTrack makes a later bind with the same track retry addSink instead of
            // taking the same-track shortcut.
            boundTrack = null
        }
    }

    /**
     * Only visibility changes here; the sink stays attached, and turning the camera back on shows
     * video only if a track is still bound.
     */
    fun setCameraOff(off: Boolean) {
        if (off) {
            renderer.visibility = INVISIBLE
            avatar.visibility = VISIBLE
            runCatching { renderer.clearImage() }
        } else if (boundTrack != null) {
            renderer.visibility = VISIBLE
            avatar.visibility = GONE
        }
    }

    fun release() {
        // Each step is wrapped in runCatching so that a failing removeSink does not stop the
        // renderer from being released.
        runCatching { boundTrack?.removeSink(renderer) }
        boundTrack = null
        runCatching { renderer.release() }
    }

    /**
     * Converts dp to pixels using the screen density, for example 12dp at density 2.75 gives 33f.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
