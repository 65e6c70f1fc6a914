/*
 * Keeps one ExoPlayer in a singleton object and shows it in a small floating view on whichever
 * activity is in front. show builds the player and registers the object for activity lifecycle
 * events. The view itself is only added in onActivityResumed, so it appears on the next resume of
 * an activity other than LiveRoomActivity. When the owning activity pauses, the view is removed
 * and unbound from the player while playback continues, and the next resume rebuilds it. dismiss
 * runs from show, from the ✕ and from a tap on the video; it removes the view and releases the
 * player, which stops any further attaching.
 */
package com.quasatro.youbo.legacy

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.quasatro.youbo.LiveRoomActivity
import com.quasatro.youbo.LiveRoomMiniPlayerListener
import com.quasatro.youbo.databinding.ViewMiniPlayerBinding

/**
 * 直播悬浮小窗：观众收起直播间后，拉流在应用内的小窗里接着播（media3），小窗跟着用户所在的页面走；
 * 点小窗回到直播间，✕ 关闭。
 */
object LiveMiniWindow : Application.ActivityLifecycleCallbacks {
    /**
     * Non-null only between show and dismiss; onActivityResumed attaches a window only while it is
     * set.
     */
    private var player: ExoPlayer? = null
    private var box: FrameLayout? = null
    private var loading: ProgressBar? = null
    private var clearVideo: (() -> Unit)? = null
    private var roomId = ""
    private var title = ""
    /**
     * The Application the callbacks were registered on, so repeated show calls register them only
     * once.
     */
    private var registeredOn: Application? = null

    fun show(activity: Activity, url: String, roomId: String, title: String) {
        // Drops any earlier window and player first, so at most one of each exists.
        dismiss()
        this.roomId = roomId
        this.title = title
        if (registeredOn !== activity.application) {
            activity.application.registerActivityLifecycleCallbacks(this)
            registeredOn = activity.application
        }
        // Built from the application rather than the calling activity, since the player keeps
        // running across activities.
        player = ExoPlayer.Builder(activity.application).build().apply {
            addListener(LiveRoomMiniPlayerListener())
            // With an empty url the player is created but never prepared, yet windows still attach
            // because player is set.
            if (url.isNotEmpty()) {
                setMediaItem(MediaItem.fromUri(url))
                prepare()
                playWhenReady = true
            }
        }
    }

    /**
     * Has no effect while no window is attached, since loading is then null.
     */
    fun setLoading(on: Boolean) {
        loading?.visibility = if (on) View.VISIBLE else View.GONE
    }

    fun dismiss() {
        detach()
        // Clearing player also stops onActivityResumed from attaching again; the lifecycle
        // callbacks stay registered.
        player?.release()
        player = null
    }

    private fun attachTo(activity: Activity) {
        detach()
        val dp = activity.resources.displayMetrics.density
        val frame = FrameLayout(activity).apply { setBackgroundColor(Color.BLACK) }
        val video = ViewMiniPlayerBinding.inflate(activity.layoutInflater, frame, true).miniPlayerView
        video.useController = false
        video.player = player
        // Lets detach unbind the player from this view later without keeping a reference to the
        // binding.
        clearVideo = { video.player = null }
        loading = ProgressBar(activity)
        frame.addView(loading, FrameLayout.LayoutParams((32 * dp).toInt(), (32 * dp).toInt(), Gravity.CENTER))
        // The spinner shows whenever the player is not playing, including when player is null.
        setLoading(player?.isPlaying != true)
        frame.addView(TextView(activity).apply {
            text = "✕"; setTextColor(Color.WHITE); setPadding((6 * dp).toInt(), 0, (6 * dp).toInt(), 0)
            setOnClickListener { dismiss() }
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        video.setOnClickListener {
            val (id, name) = roomId to title
            dismiss()
            LiveRoomActivity.start(activity, id, name)
        }
        // At density 3.0 the window is 360 by 630 px, 36 px from the right and 288 px from the
        // bottom of the content view.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(frame,
            FrameLayout.LayoutParams((120 * dp).toInt(), (210 * dp).toInt(), Gravity.END or Gravity.BOTTOM).apply {
                rightMargin = (12 * dp).toInt(); bottomMargin = (96 * dp).toInt()
            })
        box = frame
    }

    private fun detach() {
        (box?.parent as? ViewGroup)?.removeView(box)
        // Only the view is unbound; the player keeps its state and playback for the next attachTo.
        clearVideo?.invoke()
        clearVideo = null
        box = null
        loading = null
    }

    /**
     * No window is shown over LiveRoomActivity.
     */
    override fun onActivityResumed(activity: Activity) {
        if (player != null && activity !is LiveRoomActivity) attachTo(activity)
    }

    /**
     * Matches by the view's context, which is the activity attachTo built it with, so a pause of
     * any other activity leaves the window alone.
     */
    override fun onActivityPaused(activity: Activity) {
        if (box?.context === activity) detach()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
