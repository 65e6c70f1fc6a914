/*
 * Keeps one live WebRTC call running after its call screen closes, shows a draggable round avatar
 * button on whatever ordinary activity is in front, and reopens the call screen when the button is
 * tapped. parkAndMinimize stores the ParkedSession, routes the client's callbacks through
 * bridgeDelegate and finishes the call activity; onActivityResumed then moves the button onto each
 * later activity. restore launches the video or audio screen, and takeParkedSession hands the
 * client back without stopping media. Every teardown goes through endParkedInternal, which stops
 * the client on the main thread and releases the EGL context on onMediaReleased or after a
 * fallback delay. All of this state is process-wide, and only the two flags are volatile.
 */
package com.quasatro.youbo.rtc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.RtcAudioCallActivity
import com.quasatro.youbo.RtcIncomingCallActivity
import com.quasatro.youbo.RtcLineNativeActivity
import com.quasatro.youbo.service.RtcCallForegroundService
import com.quasatro.youbo.utils.ToastUtils
import java.lang.ref.WeakReference
import kotlin.math.abs
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

/**
 * 通话 Activity 最小化到应用内悬浮窗。
 * - client + eglBase 挂在进程级单例，Activity 销毁时不 stop 媒体
 * - 悬浮窗作为 Activity 的 View 附加（不使用 SYSTEM_ALERT_WINDOW）
 */
object RtcCallMinimizeManager {

    /**
     * Snapshot of the parked call that is handed back on restore; only hasRemotePeer is updated
     * while parked, by copy() in bridgeDelegate, so the other fields keep their values from
     * parking time.
     */
    data class ParkedSession(
        val client: DKWebRTCClient,
        val eglBase: EglBase,
        val roomId: String,
        val isVideo: Boolean,
        val isImInvite: Boolean,
        val isRandomMatch: Boolean,
        val distanceMeters: Long,
        val peerFaceUrl: String,
        val peerName: String,
        val peerUserId: String,
        val isMicMuted: Boolean,
        val isSpeakerMuted: Boolean,
        val audioOutputOptionId: String = "speaker",
        val everConnected: Boolean,
        val hasRemotePeer: Boolean,
        val iceConnected: Boolean,
        val callStartedAtMillis: Long,
        val inviteWaitDeadlineMillis: Long,
        /** The media type the voice screen was started with ("video" in a group video call), handed back on restore. */
        val mediaType: String = "",
        /** Whether the group video call's camera was turned off, handed back on restore. */
        val isCameraOff: Boolean = false
    )

    /**
     * Main-thread handler used for attaching the button after finish, for hang-up toasts, for
     * client.stop() and for the EGL fallback timer.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * True from parking until restore, takeParkedSession, dismissUiOnly or teardown. It gates
     * attaching the button and the background/foreground notifications, and a failed restore sets
     * it back.
     */
    @Volatile
    private var minimized = false

    /**
     * Blocks a second startActivity when the button is tapped twice before the call screen takes
     * the session; it is cleared by takeParkedSession, dismissUiOnly, teardown or a failed launch.
     */
    @Volatile
    private var isRestoreInProgress = false

    /** 进程级单例单会话。 */
    private var parked: ParkedSession? = null

    /** client 停止后待释放的 eglBase，在 onMediaReleased 或超时兜底时释放 */
    private var pendingEglRelease: EglBase? = null
    /**
     * At most one fallback timer is pending, because scheduling a new one cancels the previous
     * runnable first.
     */
    private var eglReleaseFallbackRunnable: Runnable? = null
    /**
     * Delay in milliseconds after which the EGL context is released even if the client never
     * reports onMediaReleased.
     */
    private const val EGL_RELEASE_FALLBACK_MS = 3000L

    /**
     * Weak so the button's host activity can be collected; onActivityDestroyed compares against it
     * to remove the button.
     */
    private var floatingHostRef: WeakReference<Activity>? = null
    private var floatingView: View? = null
    /**
     * Copies of the session's avatar URL and call type, read by createFloatingBall; faceUrl is
     * blanked on dismiss and teardown, so a later button shows only the default avatar.
     */
    private var faceUrl: String = ""
    private var isVideoCall: Boolean = true

    fun isMinimized(): Boolean = minimized

    fun hasParkedSession(): Boolean = parked != null

    fun parkedRoomId(): String = parked?.roomId ?: ""

    /**
     * 从 Activity 摘取会话并停留在悬浮窗，随后 finish 该 Activity。
     */
    fun parkAndMinimize(activity: Activity, session: ParkedSession) {
        // Drops any earlier parked session without stopping its client or service; its delegate is
        // only cleared, and the new session replaces it.
        endParkedInternal(stopClient = false, stopService = false)
        parked = session
        faceUrl = session.peerFaceUrl
        isVideoCall = session.isVideo
        minimized = true
        isRestoreInProgress = false
        // From here on, remote-side events such as the peer leaving or the room closing end the
        // parked call via hangupParked.
        session.client.delegate = bridgeDelegate
        if (session.isVideo) {
            // Only video calls pause the camera and start the foreground service here, and
            // teardown stops the service only for video for the same reason.
            runCatching { session.client.pauseCapture() }
            RtcCallForegroundService.start(activity.applicationContext, session.roomId)
        }
        activity.finish()
        // Zero animations so the call screen vanishes without a transition while the button
        // appears.
        activity.overridePendingTransition(0, 0)
        // Posted so it runs after finish has taken effect; it attaches only to a different,
        // non-finishing activity. If none is current yet, onActivityResumed attaches the button
        // later.
        mainHandler.post {
            val next = DKChatApplication.instance.currentActivity()
            if (next != null && next !== activity && !next.isFinishing) {
                attachFloatingTo(next)
            }
        }
    }

    /**
     * Returns false when nothing is parked and true without relaunching when a restore is already
     * pending. On a launch failure, minimized is set back only if the same session is still
     * parked, and the button stays detached until the next onActivityResumed.
     */
    fun restore(context: Context): Boolean {
        val session = parked ?: return false
        if (isRestoreInProgress) return true
        isRestoreInProgress = true
        detachFloating()
        minimized = false
        // Video calls reopen RtcLineNativeActivity with room and distance extras; audio calls
        // reopen RtcAudioCallActivity with peer details and mediaType. Both carry
        // extra_restore_minimized, and NEW_TASK is needed because the launch goes through the
        // application context.
        val intent = if (session.isVideo) {
            Intent(context, RtcLineNativeActivity::class.java).apply {
                putExtra("extra_room_id", session.roomId)
                putExtra("extra_is_im_invite", session.isImInvite)
                putExtra("extra_is_random_match", session.isRandomMatch)
                putExtra("extra_distance_meters", session.distanceMeters)
                putExtra("extra_restore_minimized", true)
            }
        } else {
            Intent(context, RtcAudioCallActivity::class.java).apply {
                putExtra("extra_room_id", session.roomId)
                putExtra("extra_is_im_invite", session.isImInvite)
                putExtra("extra_peer_name", session.peerName)
                putExtra("extra_peer_face_url", session.peerFaceUrl)
                putExtra("extra_peer_user_id", session.peerUserId)
                putExtra("extra_media_type", session.mediaType)
                putExtra("extra_restore_minimized", true)
            }
        }.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        return runCatching {
            context.applicationContext.startActivity(intent)
            true
        }.getOrElse {
            if (parked === session) minimized = true
            isRestoreInProgress = false
            false
        }
    }

    /** 恢复 Activity 时取出 client，不停止媒体。 */
    fun takeParkedSession(isVideo: Boolean): ParkedSession? {
        // Returns null and leaves the session parked when nothing is parked or the call type
        // differs from the caller's. Otherwise the delegate is cleared, so the restored screen
        // must install its own to receive client events.
        val session = parked ?: return null
        if (session.isVideo != isVideo) return null
        parked = null
        minimized = false
        isRestoreInProgress = false
        detachFloating()
        session.client.delegate = null
        return session
    }

    /** 仅收起悬浮层，不 stop 媒体。 */
    fun dismissUiOnly() {
        // The session stays parked, so hasParkedSession stays true and media keeps running, but
        // with minimized false onActivityResumed will not put the button back.
        detachFloating()
        minimized = false
        isRestoreInProgress = false
        faceUrl = ""
    }

    fun hangupParked(reason: String) {
        // Returns early when nothing is parked, so repeated close callbacks from the client do no
        // harm.
        if (parked == null) return
        endParkedInternal(stopClient = true, stopService = true)
        mainHandler.post {
            // Matched by substring in this order. For example "admin_room_closed" hits "room" and
            // shows 通话已结束, "invite_cancel" reaches the invite branch and shows 通话已取消, and an
            // unknown reason falls back to 通话已结束.
            val toast = when {
                reason.contains("peer") -> "对方已离开"
                reason.contains("room") -> "通话已结束"
                reason.contains("billing") -> "余额不足"
                reason.contains("invite") -> "通话已取消"
                else -> "通话已结束"
            }
            val activity = DKChatApplication.instance.currentActivity()
            if (activity != null && !activity.isFinishing) {
                ToastUtils.showToast(activity, toast)
            }
        }
    }

    /**
     * Full teardown that stops both the client and, for video calls, the foreground service.
     */
    fun clear() {
        endParkedInternal(stopClient = true, stopService = true)
    }

    fun onActivityResumed(activity: Activity) {
        if (!minimized || parked == null) return
        // The call screens and the incoming-call screen never get the button, because it would
        // overlay the call UI itself.
        if (activity is RtcLineNativeActivity || activity is RtcAudioCallActivity) return
        if (activity is RtcIncomingCallActivity) return
        attachFloatingTo(activity)
    }

    /**
     * Acts only while the call is parked and minimized; it pauses video capture again, and
     * notifyAppForeground below does not resume it.
     */
    fun notifyAppBackground() {
        val session = parked ?: return
        if (!minimized) return
        runCatching {
            session.client.notifyLocalAppBackgroundState(true)
            if (session.isVideo) session.client.pauseCapture()
        }
    }

    fun notifyAppForeground() {
        val session = parked ?: return
        if (!minimized) return
        runCatching { session.client.notifyLocalAppBackgroundState(false) }
    }

    fun onActivityDestroyed(activity: Activity) {
        if (floatingHostRef?.get() === activity) {
            detachFloating()
        }
    }

    /**
     * Ends the parked call only for an IM invite with the same room id (after trimming) that never
     * connected and has no remote peer; for example event "cancel" becomes reason "invite_cancel".
     */
    fun notifyInviteTerminated(roomId: String, event: String) {
        val session = parked ?: return
        if (!session.isImInvite) return
        if (session.roomId != roomId.trim()) return
        if (session.everConnected || session.hasRemotePeer) return
        hangupParked("invite_$event")
    }

    /**
     * While parked, the removal of any single remote peer ends the call, and peer-list updates
     * only refresh hasRemotePeer in the snapshot.
     */
    private val bridgeDelegate = object : DKWebRTCClient.Delegate {
        override fun onClose(reason: String) {
            hangupParked(reason)
        }

        override fun onRemotePeersUpdated(peers: List<DKWebRTCClient.RemotePeer>) {
            parked = parked?.copy(hasRemotePeer = peers.isNotEmpty())
        }

        override fun onRemotePeerAdded(peer: DKWebRTCClient.RemotePeer) {
            parked = parked?.copy(hasRemotePeer = true)
        }

        override fun onRemotePeerRemoved(peer: DKWebRTCClient.RemotePeer) {
            hangupParked("peer_left")
        }

        override fun onRoomClosed(message: String) {
            hangupParked("room_closed")
        }

        override fun onBillingInsufficient(message: String) {
            hangupParked("billing_insufficient")
        }

        override fun onAdminRoomClosed(message: String) {
            hangupParked("admin_room_closed")
        }

        override fun onLog(message: String) {}
        override fun onError(message: String) {}
        override fun onLocalVideoTrack(track: VideoTrack) {}
        override fun onRemoteVideoTrack(track: VideoTrack) {}
        override fun onRemoteVideoLost() {}
        override fun onIceState(state: PeerConnection.IceConnectionState) {}
    }

    /**
     * Clears parked state and the button before the null check, so the UI is reset even when no
     * session was parked.
     */
    private fun endParkedInternal(stopClient: Boolean, stopService: Boolean) {
        val session = parked
        parked = null
        minimized = false
        isRestoreInProgress = false
        detachFloating()
        faceUrl = ""
        if (session == null) return
        if (stopService && session.isVideo) {
            runCatching { RtcCallForegroundService.stop(DKChatApplication.instance) }
        }
        // Detach-only path: the client keeps running with no delegate, which parkAndMinimize
        // relies on when it replaces a session.
        if (!stopClient) {
            session.client.delegate = null
            return
        }
        val delegate = session.client
        val egl = session.eglBase
        // The identity stored here lets releasePendingEgl run exactly once for this context. The
        // temporary delegate clears itself only if no other delegate has replaced it since.
        pendingEglRelease = egl
        delegate.delegate = object : DKWebRTCClient.Delegate {
            override fun onMediaReleased() {
                releasePendingEgl(egl)
                if (delegate.delegate === this) {
                    delegate.delegate = null
                }
            }

            override fun onClose(reason: String) {}
            override fun onLog(message: String) {}
            override fun onError(message: String) {}
            override fun onLocalVideoTrack(track: VideoTrack) {}
            override fun onRemoteVideoTrack(track: VideoTrack) {}
            override fun onRemoteVideoLost() {}
            override fun onIceState(state: PeerConnection.IceConnectionState) {}
        }
        // The timer is armed before stop is posted; if stop() throws, the context is released at
        // once instead of waiting for the timer.
        scheduleEglReleaseFallback(egl)
        mainHandler.post {
            runCatching { delegate.stop() }.onFailure {
                releasePendingEgl(egl)
            }
        }
    }

    /**
     * Replacing the runnable cancels any earlier timer.
     */
    private fun scheduleEglReleaseFallback(egl: EglBase) {
        eglReleaseFallbackRunnable?.let { mainHandler.removeCallbacks(it) }
        val runnable = Runnable { releasePendingEgl(egl) }
        eglReleaseFallbackRunnable = runnable
        mainHandler.postDelayed(runnable, EGL_RELEASE_FALLBACK_MS)
    }

    /**
     * Whichever comes first (onMediaReleased, the timer or a failed stop) releases the context,
     * and later calls return at the identity check, so release happens once.
     */
    fun releasePendingEgl(egl: EglBase) {
        if (pendingEglRelease !== egl) return
        pendingEglRelease = null
        eglReleaseFallbackRunnable?.let { mainHandler.removeCallbacks(it) }
        eglReleaseFallbackRunnable = null
        runCatching { egl.release() }
    }

    private fun attachFloatingTo(activity: Activity) {
        if (!minimized || parked == null) return
        if (activity is RtcLineNativeActivity || activity is RtcAudioCallActivity) return
        // No-op when the button is already on this activity and still attached; otherwise it is
        // moved from its previous host to this activity's decor view.
        if (floatingHostRef?.get() === activity && floatingView?.parent != null) return
        detachFloating()
        val root = activity.window?.decorView as? ViewGroup ?: return
        val ball = createFloatingBall(activity)
        root.addView(ball)
        floatingView = ball
        floatingHostRef = WeakReference(activity)
    }

    private fun detachFloating() {
        // References are cleared before the parent check, so the state resets even when the view
        // was already removed from its parent.
        val ball = floatingView ?: return
        floatingView = null
        floatingHostRef = null
        val parent = ball.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(ball)
        if (index >= 0) {
            runCatching { parent.removeViewAt(index) }
        }
    }

    private fun createFloatingBall(activity: Activity): View {
        // Sizes are in dp times density. At density 3 the ball is 192 px placed 360 px from the
        // top; the avatar is 192−24 = 168 px with a corner radius of 84 px, which makes a full
        // circle.
        val sizePx = (64f * activity.resources.displayMetrics.density).toInt()
        val root = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(sizePx, sizePx).apply {
                gravity = Gravity.END or Gravity.TOP
                topMargin = (120f * activity.resources.displayMetrics.density).toInt()
                marginEnd = (10f * activity.resources.displayMetrics.density).toInt()
            }
            elevation = 12f * activity.resources.displayMetrics.density
            isClickable = true
            isFocusable = true
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#EB1F1F1F"))
            }
        }
        val avatar = ShapeableImageView(activity).apply {
            val inset = (8f * activity.resources.displayMetrics.density).toInt()
            layoutParams = FrameLayout.LayoutParams(sizePx - inset, sizePx - inset).apply {
                gravity = Gravity.CENTER
            }
            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCornerSizes((sizePx - 8f * activity.resources.displayMetrics.density) / 2f).build()
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.ic_default_avatar)
        }
        if (faceUrl.isNotBlank()) {
            Glide.with(activity.applicationContext)
                .load(faceUrl)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(avatar)
        }
        root.addView(avatar)
        // A 20 dp badge in the bottom-end corner shows a video or phone icon, chosen from
        // isVideoCall at creation time.
        val badgeSize = (20f * activity.resources.displayMetrics.density).toInt()
        val badge = ImageView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(badgeSize, badgeSize).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                bottomMargin = (2f * activity.resources.displayMetrics.density).toInt()
                marginEnd = (2f * activity.resources.displayMetrics.density).toInt()
            }
            setBackgroundResource(R.drawable.bg_rtc_float_badge)
            setImageResource(
                if (isVideoCall) R.drawable.ic_rtc_float_video else R.drawable.ic_rtc_float_phone
            )
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            val pad = (4f * activity.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            setColorFilter(Color.WHITE)
        }
        root.addView(badge)
        installDragAndSnap(root, activity)
        // A tap restores the call. The touch listener below calls performClick only for an UP
        // event that did not drag.
        root.setOnClickListener { restore(activity) }
        return root
    }

    /**
     * The drag state lives in this closure, one set per ball. Movement starts only past the system
     * touch slop, and the position is clamped inside the parent. UP after a drag snaps to an edge,
     * and CANCEL without a drag does nothing.
     */
    private fun installDragAndSnap(ball: View, activity: Activity) {
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startTx = 0f
        var startTy = 0f
        var dragging = false
        ball.setOnTouchListener { view, event ->
            val p = view.parent as? ViewGroup ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragging = false
                    downX = event.rawX
                    downY = event.rawY
                    startTx = view.x
                    startTy = view.y
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && (abs(dx) > slop || abs(dy) > slop)) dragging = true
                    if (dragging) {
                        val maxX = (p.width - view.width).coerceAtLeast(0).toFloat()
                        val maxY = (p.height - view.height).coerceAtLeast(0).toFloat()
                        view.x = (startTx + dx).coerceIn(0f, maxX)
                        view.y = (startTy + dy).coerceIn(0f, maxY)
                    }
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        snapToNearestEdge(view, p)
                    } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                        view.performClick()
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Moves to the closest edge, with ties going to left, right, top, then bottom. Example: parent
     * 1080×1920 and ball 192 give maxX 888; at x=700, y=500 the distances are 700, 188, 500, 1228,
     * so the ball animates to (888, 500) over 220 ms.
     */
    private fun snapToNearestEdge(view: View, parent: ViewGroup) {
        val maxX = (parent.width - view.width).coerceAtLeast(0).toFloat()
        val maxY = (parent.height - view.height).coerceAtLeast(0).toFloat()
        val x = view.x
        val y = view.y
        val dl = x
        val dr = maxX - x
        val dt = y
        val db = maxY - y
        val minDist = minOf(dl, dr, dt, db)
        val targetX: Float
        val targetY: Float
        when (minDist) {
            dl -> {
                targetX = 0f
                targetY = y.coerceIn(0f, maxY)
            }
            dr -> {
                targetX = maxX
                targetY = y.coerceIn(0f, maxY)
            }
            dt -> {
                targetX = x.coerceIn(0f, maxX)
                targetY = 0f
            }
            else -> {
                targetX = x.coerceIn(0f, maxX)
                targetY = maxY
            }
        }
        view.animate().x(targetX).y(targetY).setDuration(220L).start()
    }
}
