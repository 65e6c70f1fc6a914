/*
 * Runs the in-app call screen for two kinds of call: a one-to-one voice call, or a multi-party
 * video call when the room id starts with "g_" and the media type is "video". onCreate reads the
 * intent extras and then does one of two things: it adopts a session parked by
 * RtcCallMinimizeManager, or it requests permissions and builds a DKWebRTCClient. The client's
 * delegate callbacks record peer, ICE and track state, then switch to the UI thread to refresh the
 * status, the timers and the group video stage. The flags everConnected, rtcReleased and
 * suppressDestroyRelease decide whether the call counts as connected, whether teardown has already
 * run, and whether onDestroy must leave the client running for the minimized session. The
 * companion keeps a weak reference to the live screen so that static callers can ask whether a
 * call is active or forward invite cancellations.
 */
package com.quasatro.youbo

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.RtcMatchApi
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.rtc.DKWebRTCClient
import com.quasatro.youbo.rtc.DKWebRTCClient.AudioOutputOption
import com.quasatro.youbo.rtc.GroupCallMember
import com.quasatro.youbo.rtc.GroupCallMemberPicker
import com.quasatro.youbo.rtc.RtcCallMinimizeManager
import com.quasatro.youbo.rtc.RtcGroupCallActions
import com.quasatro.youbo.rtc.RtcGroupVideoTileView
import com.quasatro.youbo.rtc.RtcInviteRingtone
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.JwtPeerId
import com.quasatro.youbo.utils.MediaDevicePermissions
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 单聊语音 / 群视频通话页：展示对端信息，管理麦克风与通话生命周期。
 */
class RtcAudioCallActivity : AppCompatActivity() {

    private lateinit var avatarView: ShapeableImageView
    private lateinit var nameView: TextView
    private lateinit var statusView: TextView
    private lateinit var durationView: TextView
    private lateinit var micIcon: ImageView
    private lateinit var micText: TextView
    private lateinit var speakerIcon: ImageView
    private lateinit var speakerText: TextView
    private lateinit var buttonCamera: View
    private lateinit var buttonFlip: View
    private lateinit var centerInfoLayout: View
    private lateinit var groupVideoGrid: GridLayout
    private lateinit var groupVideoHeader: View
    private lateinit var tvGroupVideoTitle: TextView
    private lateinit var tvGroupVideoSubtitle: TextView
    /**
     * Root of the group layout: setupGroupVideoUi makes it visible and hides every one-to-one
     * control.
     */
    private lateinit var groupCallRoot: View
    /**
     * Holds either the two-column grid of all tiles or the single spotlighted tile, whichever
     * rebuildGroupVideoTiles chooses.
     */
    private lateinit var groupLargeHost: FrameLayout
    /**
     * Thumbnail strip for the non-spotlight tiles; its parent is shown only while a spotlight is
     * active.
     */
    private lateinit var groupSmallColumn: LinearLayout
    private lateinit var tvGroupLightHeader: TextView
    private lateinit var tvGroupLightCount: TextView
    private lateinit var ivGroupLightMic: ImageView
    private lateinit var tvGroupLightMic: TextView
    private lateinit var ivGroupLightCamera: ImageView
    private lateinit var tvGroupLightCamera: TextView
    /**
     * Every timer runs on this main-thread handler: duration ticks, invite-wait polling, delayed
     * audio-routing refreshes and the delayed tile rebuild. Runnables are removed through it by
     * reference.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so that stopCallDurationTimer can remove exactly the pending tick before a new timer
     * starts.
     */
    private var durationRunnable: Runnable? = null
    /**
     * Null before startClient, after releaseRtc, and after minimizeCall hands the client to the
     * parked session, so every use goes through a safe call.
     */
    private var client: DKWebRTCClient? = null
    private var roomId: String = ""
    private var peerName: String = ""
    private var peerFaceUrl: String = ""
    private var peerUserId: String = ""
    /**
     * Starts muted; startClient forces mute again for group calls, and the value is pushed to the
     * client through isAudioMuted whenever it changes.
     */
    private var isMicMuted: Boolean = true
    /**
     * Mirrors whether the chosen output has kind MUTED; applySelectedAudioOutput,
     * restoreFromParked and the output menu keep it in step with selectedAudioOutputId.
     */
    private var isSpeakerMuted: Boolean = false
    /**
     * Id of the chosen audio output; when the client does not list this id, it falls back to the
     * SPEAKER option.
     */
    private var selectedAudioOutputId: String = AudioOutputOption.SPEAKER.id
    /**
     * hasRemotePeer and iceConnected are both required by onRemoteCallConnected, which flips
     * everConnected to true once; nothing on this screen sets everConnected back to false.
     */
    private var hasRemotePeer: Boolean = false
    private var iceConnected: Boolean = false
    private var everConnected: Boolean = false
    /**
     * Zero means the call timer has not started. The first startCallDurationTimer sets it, and a
     * restored session keeps its old value so the displayed duration carries on.
     */
    private var callStartedAtMillis: Long = 0L
    /**
     * One-shot guard: releaseRtc runs its teardown only once, and every timer and delayed runnable
     * checks this flag so it stops after release.
     */
    private var rtcReleased = false
    private var isGroupVideo: Boolean = false
    /**
     * Only one-to-one calls can be invite calls; onCreate forces this to false for group video.
     */
    private var isImInvite: Boolean = false
    /**
     * Absolute wall-clock deadline for an unanswered invite, zero once cleared. It travels with a
     * parked session so a restored screen keeps the same deadline.
     */
    private var inviteWaitDeadlineMillis: Long = 0L
    private var inviteWaitRunnable: Runnable? = null
    /**
     * Single slot so the shared EglBase can be released and nulled in onDestroy; it holds either
     * the parked session's instance or a newly created one.
     */
    private val eglBaseHolder: Array<EglBase?> = arrayOfNulls(1)
    /**
     * Throws if read before onCreate fills the slot or after onDestroy clears it.
     */
    private val eglBase: EglBase get() = eglBaseHolder[0] ?: error("EglBase not initialized")
    private var isCameraOff = false
    private var isFrontCamera = true
    private var localVideoTrack: VideoTrack? = null
    /**
     * Ordered remote tracks; rebuildGroupVideoTiles uses these only when remoteVideoTrackMap is
     * empty.
     */
    private var remoteVideoTracks: List<VideoTrack> = emptyList()
    /**
     * Remote tracks keyed by participant key; when non-empty, its keys decide which remote tiles
     * exist.
     */
    private var remoteVideoTrackMap: Map<String, VideoTrack> = emptyMap()
    private var renderedVideoKeys: List<String> = emptyList()
    /**
     * Tiles keyed by "local" or a remote key and reused across rebuilds. A tile is released when
     * its key disappears and in onDestroy.
     */
    private val videoTiles = mutableMapOf<String, RtcGroupVideoTileView>()
    /**
     * Peer id to account, kept only in group mode; its size feeds the participant count, and it
     * maps tiles to names.
     */
    private val peerAccountsByPeerId = mutableMapOf<String, String>()
    /**
     * Filled by requestGroupProfile, keyed by account; rebuildGroupVideoTiles also tries a peer id
     * as the key before the account.
     */
    private val peerNamesByAccount = mutableMapOf<String, String>()
    private val peerAvatarsByAccount = mutableMapOf<String, String>()
    /**
     * Accounts already fetched, so each account is requested at most once per screen, even when
     * that request failed.
     */
    private val requestedGroupProfiles = mutableSetOf<String>()
    /**
     * Empty means grid layout; otherwise it is the key of the tile shown large, with the rest in
     * the thumbnail column.
     */
    private var spotlightKey: String = ""
    /**
     * Joined keys plus spotlight key from the last layout pass; an unchanged signature skips
     * detaching and reattaching tile views.
     */
    private var renderedStageSignature: String = ""
    // 跳过 onDestroy 里的 releaseRtc，交给 RtcCallMinimizeManager 接管
    private var suppressDestroyRelease = false

    /**
     * Receives DKWebRTCClient events. State fields are written in the callback itself, while view
     * work goes through runOnUiThread. minimizeCall detaches this delegate and restoreFromParked
     * attaches it again.
     */
    private val clientDelegate = object : DKWebRTCClient.Delegate {
        override fun onLocalVideoTrack(track: VideoTrack) {
            // The camera-off state is applied at once, so a track that arrives after the user
            // switched the camera off starts disabled.
            localVideoTrack = track
            track.setEnabled(!isCameraOff)
            if (isGroupVideo) runOnUiThread { rebuildGroupVideoTiles() }
        }

        override fun onRemoteVideoTrack(track: VideoTrack) {
            // One-to-one calls ignore video. A track whose id cannot be read, or whose id is
            // already in the list, is dropped.
            if (!isGroupVideo) return
            val id = track.videoTrackId() ?: return
            if (remoteVideoTracks.any { it.videoTrackId() == id }) return
            remoteVideoTracks = remoteVideoTracks + track
            runOnUiThread { rebuildGroupVideoTiles() }
        }

        override fun onRemoteVideoTracksChanged(tracks: List<VideoTrack>) {
            // The list is replaced even in one-to-one mode; only the UI rebuild is limited to
            // group calls.
            remoteVideoTracks = tracks
            if (!isGroupVideo) return
            runOnUiThread {
                rebuildGroupVideoTiles()
                refreshGroupVideoHeader()
            }
        }

        override fun onRemoteVideoTracksWithIds(tracks: Map<String, VideoTrack>) {
            // Appends each key with its track id and state to rtc_debug.log in the app files
            // directory. A track whose id or state throws is written as DISPOSED, and any file
            // error is swallowed.
            runCatching {
                File(filesDir, "rtc_debug.log").appendText(
                    "activity trackMap=${tracks.entries.map { (k, v) ->
                        "$k:${runCatching { "id=${v.id()},state=${v.state()}" }.getOrDefault("DISPOSED")}"
                    }}\n"
                )
            }
            remoteVideoTrackMap = tracks
            if (!isGroupVideo) return
            runOnUiThread {
                rebuildGroupVideoTiles()
                refreshGroupVideoHeader()
                // A second rebuild 800 ms later runs only if the screen is still alive. When the
                // keys and spotlight are unchanged, the signature check skips the layout, so this
                // pass only rebinds tracks, names and avatars.
                mainHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        rebuildGroupVideoTiles()
                    }
                }, 800L)
            }
        }

        override fun onLog(message: String) = Unit

        override fun onRemoteVideoLost() = Unit

        // Group mode rebuilds the peer map from scratch, so peers missing from the list drop out.
        // Each account is handed to requestGroupProfile, which skips repeats. A peer with a blank
        // peerId still gets its profile requested but is not mapped.
        override fun onRemotePeersUpdated(peers: List<DKWebRTCClient.RemotePeer>) {
            hasRemotePeer = peers.isNotEmpty()
            if (isGroupVideo) {
                peerAccountsByPeerId.clear()
                peers.forEach { peer ->
                    if (peer.peerId.isNotBlank()) peerAccountsByPeerId[peer.peerId] = peer.account
                    requestGroupProfile(peer.account)
                }
                runOnUiThread {
                    rebuildGroupVideoTiles()
                    refreshGroupVideoHeader()
                }
                return
            }
            // One-to-one calls only look at the first peer. With an empty list, hasRemotePeer is
            // already false and nothing else changes.
            val peer = peers.firstOrNull() ?: return
            // The peer account is adopted only when the intent gave no user id; the screen then
            // shows it and tries to fetch a nickname and avatar.
            if (peerUserId.isBlank()) {
                peerUserId = peer.account
                runOnUiThread { refreshPeerUi() }
                maybeFetchPeerProfile()
            }
            // This does nothing until ICE also reports connected, because onRemoteCallConnected
            // needs both flags.
            runOnUiThread { onRemoteCallConnected() }
        }

        // Same handling as a full peer update, applied to one newly added peer without clearing
        // the map.
        override fun onRemotePeerAdded(peer: DKWebRTCClient.RemotePeer) {
            hasRemotePeer = true
            if (isGroupVideo) {
                if (peer.peerId.isNotBlank()) peerAccountsByPeerId[peer.peerId] = peer.account
                requestGroupProfile(peer.account)
                runOnUiThread {
                    rebuildGroupVideoTiles()
                    refreshGroupVideoHeader()
                }
                return
            }
            if (peerUserId.isBlank()) {
                peerUserId = peer.account
                runOnUiThread { refreshPeerUi() }
                maybeFetchPeerProfile()
            }
            runOnUiThread { onRemoteCallConnected() }
        }

        // In a group, the departing peer is removed and hasRemotePeer is recomputed from the
        // remaining map. In a one-to-one call, any removal shows a toast and ends the call.
        override fun onRemotePeerRemoved(peer: DKWebRTCClient.RemotePeer) {
            runOnUiThread {
                if (isGroupVideo) {
                    peerAccountsByPeerId.remove(peer.peerId)
                    hasRemotePeer = peerAccountsByPeerId.isNotEmpty()
                    rebuildGroupVideoTiles()
                    refreshGroupVideoHeader()
                    return@runOnUiThread
                }
                hasRemotePeer = false
                iceConnected = false
                ToastUtils.showToast(this@RtcAudioCallActivity, "对方已离开")
                releaseRtcAndLeave("peer_left")
            }
        }

        override fun onIceState(state: org.webrtc.PeerConnection.IceConnectionState) {
            // Only CONNECTED or COMPLETED count as connected. Any other state clears the flag but
            // never ends the call on its own.
            iceConnected = state == org.webrtc.PeerConnection.IceConnectionState.CONNECTED ||
                state == org.webrtc.PeerConnection.IceConnectionState.COMPLETED
            if (iceConnected) {
                runOnUiThread {
                    onRemoteCallConnected()
                    // A group call starts its timer on ICE even with no remote peer yet. If a peer
                    // was already known, onRemoteCallConnected has already set everConnected, so
                    // this branch is skipped.
                    if (isGroupVideo && !everConnected) {
                        everConnected = true
                        startCallDurationTimer()
                        refreshGroupVideoHeader()
                    }
                }
            }
        }

        override fun onError(message: String) {
            runOnUiThread { ToastUtils.showToast(this@RtcAudioCallActivity, message) }
        }

        // Skipped when release already ran or the screen is closing, so a close that follows a
        // local hangup does not tear down twice.
        override fun onClose(reason: String) {
            runOnUiThread {
                if (!rtcReleased && !isFinishing && !isDestroyed) {
                    releaseRtcAndLeave(reason)
                }
            }
        }

        // Shows the server message, or a default text when it is blank, then releases and closes;
        // the room-closed callback below follows the same pattern.
        override fun onBillingInsufficient(message: String) {
            runOnUiThread {
                ToastUtils.showToast(
                    this@RtcAudioCallActivity,
                    message.ifBlank { "余额不足" },
                )
                releaseRtcAndLeave("billing_insufficient")
            }
        }

        override fun onRoomClosed(message: String) {
            runOnUiThread {
                ToastUtils.showToast(
                    this@RtcAudioCallActivity,
                    message.ifBlank { "通话已结束" },
                )
                releaseRtcAndLeave("room_closed")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, ahead of any view lookup or client creation.
        MediaDevicePermissions.ensureForLiveOrCall(this)
        setContentView(R.layout.activity_rtc_audio_call)

        // Every string extra is trimmed and null becomes empty, so the later checks only compare
        // against blank or empty values.
        roomId = intent.getStringExtra(EXTRA_ROOM_ID)?.trim().orEmpty()
        val mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE)?.trim().orEmpty().lowercase()
        // For example, room "g_12_x" with media type "VIDEO" becomes "video" after lowercasing and
        // selects the group layout; room "g_12_x" with "audio" stays a one-to-one call.
        isGroupVideo = roomId.startsWith("g_") && mediaType == "video"
        isImInvite = intent.getBooleanExtra(EXTRA_IS_IM_INVITE, false) && !isGroupVideo
        peerName = intent.getStringExtra(EXTRA_PEER_NAME)?.trim().orEmpty()
        peerFaceUrl = intent.getStringExtra(EXTRA_PEER_FACE_URL)?.trim().orEmpty()
        peerUserId = intent.getStringExtra(EXTRA_PEER_USER_ID)?.trim().orEmpty()

        // Without a room the screen finishes before EglBase exists; onDestroy then works on a null
        // slot and an empty tile map.
        if (roomId.isEmpty()) {
            ToastUtils.showToast(this, "缺少房间号，无法进入语音电话")
            finish()
            return
        }

        // A parked session is taken only when the restore extra is set; if none is available, the
        // normal start path runs.
        val fromHomeRestore = intent.getBooleanExtra(EXTRA_RESTORE_MINIMIZED, false)
        val parked = if (fromHomeRestore) {
            RtcCallMinimizeManager.takeParkedSession(isVideo = false)
        } else {
            null
        }
        // The parked client was built with its own EglBase, so the restored screen reuses that one
        // instead of creating a second context.
        eglBaseHolder[0] = parked?.eglBase ?: EglBase.create()
        // Registered early so that hasActiveCall and invite-termination forwarding already see
        // this screen while permissions are pending.
        activeRef = WeakReference(this)

        avatarView = findViewById(R.id.imagePeerAvatar)!!
        nameView = findViewById(R.id.textPeerName)!!
        statusView = findViewById(R.id.textCallStatus)!!
        durationView = findViewById(R.id.textCallDuration)!!
        micIcon = findViewById(R.id.imageMic)!!
        micText = findViewById(R.id.textMic)!!
        speakerIcon = findViewById(R.id.imageSpeaker)!!
        speakerText = findViewById(R.id.textSpeaker)!!
        groupVideoGrid = findViewById(R.id.groupVideoGrid)!!
        groupVideoHeader = findViewById(R.id.groupVideoHeader)!!
        tvGroupVideoTitle = findViewById(R.id.tvGroupVideoTitle)!!
        tvGroupVideoSubtitle = findViewById(R.id.tvGroupVideoSubtitle)!!
        buttonCamera = findViewById(R.id.buttonCamera)!!
        buttonFlip = findViewById(R.id.buttonFlip)!!
        centerInfoLayout = findViewById(R.id.centerInfoLayout)!!
        groupCallRoot = findViewById(R.id.groupCallRoot)!!
        groupLargeHost = findViewById(R.id.groupLargeHost)!!
        groupSmallColumn = findViewById(R.id.groupSmallColumn)!!
        tvGroupLightHeader = findViewById(R.id.tvGroupLightHeader)!!
        tvGroupLightCount = findViewById(R.id.tvGroupLightCount)!!
        ivGroupLightMic = findViewById(R.id.ivGroupLightMic)!!
        tvGroupLightMic = findViewById(R.id.tvGroupLightMic)!!
        ivGroupLightCamera = findViewById(R.id.ivGroupLightCamera)!!
        tvGroupLightCamera = findViewById(R.id.tvGroupLightCamera)!!
        if (isGroupVideo) setupGroupVideoUi()

        // On a group call the on-screen back hangs up (after confirmation); on a one-to-one call
        // it minimizes.
        findViewById<View>(R.id.buttonBack)!!.setOnClickListener {
            if (isGroupVideo) {
                hangup()
            } else {
                minimizeCall()
            }
        }

        // Toggles the local track and the local tile together, then refreshes the camera label.
        buttonCamera.setOnClickListener {
            isCameraOff = !isCameraOff
            localVideoTrack?.setEnabled(!isCameraOff)
            videoTiles["local"]?.setCameraOff(isCameraOff)
            refreshCameraUi()
        }
        buttonFlip.setOnClickListener {
            // Flipping is ignored while the camera is off. The mirror flag follows the toggled
            // facing even when there is no client.
            if (isCameraOff) return@setOnClickListener
            client?.switchCamera()
            isFrontCamera = !isFrontCamera
            videoTiles["local"]?.setMirrored(isFrontCamera)
        }
        findViewById<View>(R.id.buttonHangup)!!.setOnClickListener { hangup() }
        // The one-to-one mic button; group calls have their own mic control in setupGroupVideoUi.
        findViewById<View>(R.id.buttonMic)!!.setOnClickListener {
            isMicMuted = !isMicMuted
            client?.isAudioMuted = isMicMuted
            refreshMicUi()
        }
        findViewById<View>(R.id.buttonSpeaker)!!.setOnClickListener {
            showAudioOutputMenu()
        }

        // First paint happens before any client exists, so the speaker UI falls back to the
        // SPEAKER option here.
        refreshPeerUi()
        refreshMicUi()
        refreshSpeakerUi()
        refreshStatus()
        maybeFetchPeerProfile()

        // A restored session skips both the permission request and startClient, because its client
        // is already running.
        if (parked != null) {
            restoreFromParked(parked)
            return
        }

        // Group video needs microphone and camera together; the request code tells the two
        // permission flows apart in onRequestPermissionsResult.
        if (isGroupVideo) {
            if (hasAudioPermission() && hasCameraPermission()) {
                startClient()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                    REQUEST_GROUP_VIDEO,
                )
            }
            return
        }

        if (!hasAudioPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                REQUEST_AUDIO,
            )
        } else {
            startClient()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the client the app is in the foreground again; it is a no-op while there is no
        // client.
        client?.notifyLocalAppBackgroundState(inBackground = false)
    }

    override fun onPause() {
        // 已最小化时不再上报后台状态
        if (!suppressDestroyRelease) {
            client?.notifyLocalAppBackgroundState(inBackground = true)
        }
        super.onPause()
    }

    /**
     * Timers are cancelled and tiles released on every path. Only a non-minimized destroy also
     * stops the client and frees EglBase, after the tiles that render with it are gone.
     */
    override fun onDestroy() {
        cancelInviteWaitTimeout()
        stopCallDurationTimer()
        // This page's tiles let go of the tracks in both paths; a restored page binds new ones.
        videoTiles.values.forEach { tile -> runCatching { tile.release() } }
        videoTiles.clear()
        if (suppressDestroyRelease) {
            // Clears the static reference only if it still points here, since a newer call screen
            // may have replaced it.
            if (activeRef?.get() === this) activeRef = null
            super.onDestroy()
            return
        }
        RtcCallMinimizeManager.dismissUiOnly()
        releaseRtc("destroy")
        if (activeRef?.get() === this) activeRef = null
        runCatching { eglBaseHolder[0]?.release() }
        eglBaseHolder[0] = null
        super.onDestroy()
    }

    /**
     * Starts the client or finishes the screen depending on the result; any other request code is
     * ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, counts as denied. For group video,
        // microphone granted but camera denied is also a denial and closes the screen.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (requestCode == REQUEST_GROUP_VIDEO) {
            if (granted) startClient()
            else {
                ToastUtils.showToast(this, "需要麦克风和摄像头权限才能发起群视频")
                finish()
            }
            return
        }
        if (requestCode != REQUEST_AUDIO) return
        if (granted) {
            startClient()
        } else {
            ToastUtils.showToast(this, "需要麦克风权限才能发起语音电话")
            finish()
        }
    }

    /**
     * System back always tries to minimize, even on a group call. When minimizeCall returns early,
     * back does nothing.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        minimizeCall()
    }

    /** 把当前通话最小化：客户端交给 RtcCallMinimizeManager 继续保持 */
    private fun minimizeCall() {
        // Runs only for a live, unreleased client that is not already parked. The delegate is
        // detached first so later events stop reaching this screen, and the field is cleared so
        // this screen can no longer drive the client.
        val currentClient = client ?: return
        if (rtcReleased || suppressDestroyRelease) return
        currentClient.delegate = null
        client = null

        // Passes the full call state, so restoreFromParked can rebuild mute, output, connection
        // flags, timer start and invite deadline. The media type is the raw intent value, not the
        // lowercased one.
        val parked = RtcCallMinimizeManager.ParkedSession(
            currentClient,
            eglBase,
            roomId,
            false,
            isImInvite,
            false,
            -1L,
            peerFaceUrl,
            peerName,
            peerUserId,
            isMicMuted,
            selectedAudioOutputId == AudioOutputOption.MUTED.id,
            selectedAudioOutputId,
            everConnected,
            hasRemotePeer,
            iceConnected,
            callStartedAtMillis,
            inviteWaitDeadlineMillis,
            mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE).orEmpty(),
            isCameraOff = isCameraOff,
        )
        // Set before handing off, so any onPause or onDestroy that follows skips background
        // reporting and teardown.
        suppressDestroyRelease = true
        RtcCallMinimizeManager.parkAndMinimize(this, parked)
    }

    private fun restoreFromParked(parked: RtcCallMinimizeManager.ParkedSession) {
        isMicMuted = parked.isMicMuted
        // An empty saved output id falls back to the old boolean, for example a session muted with
        // no id restores as MUTED.
        selectedAudioOutputId = parked.audioOutputOptionId.ifBlank {
            if (parked.isSpeakerMuted) AudioOutputOption.MUTED.id else AudioOutputOption.SPEAKER.id
        }
        isSpeakerMuted = selectedAudioOutputId == AudioOutputOption.MUTED.id
        hasRemotePeer = parked.hasRemotePeer
        iceConnected = parked.iceConnected
        everConnected = parked.everConnected
        callStartedAtMillis = parked.callStartedAtMillis
        inviteWaitDeadlineMillis = parked.inviteWaitDeadlineMillis
        isCameraOff = parked.isCameraOff

        this.client = parked.client
        // Events flow to this screen again from here on; a group call also asks the client to
        // replay its peers and tracks.
        client?.delegate = clientDelegate
        // A group call's peers and tracks come back to this screen (a call switched to voice
        // keeps its camera track off).
        if (isGroupVideo) client?.rebroadcastTracksToDelegate()
        // Mute and audio output are applied to the client again, because it may have kept running
        // while this screen was gone.
        client?.isAudioMuted = isMicMuted
        applySelectedAudioOutput()
        client?.notifyLocalAppBackgroundState(inBackground = false)

        refreshMicUi()
        // Runs after the restored camera and mic flags are set, so the group controls and tiles
        // show those values.
        if (isGroupVideo) setupGroupVideoUi()
        refreshStatus()
        // A connected call resumes its timer from the saved start time. An unanswered invite
        // resumes polling against the saved deadline, so a deadline that has already passed ends
        // the call on the first tick.
        if (everConnected) {
            startCallDurationTimer()
        } else if (isImInvite) {
            startInviteWaitTimeout()
            startInviteRingtoneIfNeeded()
        }
    }

    private fun startClient() {
        // Group calls always join muted, regardless of the saved state.
        if (isGroupVideo) {
            isMicMuted = true
            refreshMicUi()
        }
        val user = UserManager.getCurrentUser(this)
        val token = user?.token?.trim().orEmpty()
        // A missing token or a token with no peer id shows a toast and closes the screen before
        // any client exists.
        if (token.isBlank()) {
            ToastUtils.showToast(this, "请先登录")
            finish()
            return
        }
        val peerId = JwtPeerId.fromToken(token).orEmpty()
        if (peerId.isBlank()) {
            ToastUtils.showToast(this, "无法解析用户 ID")
            finish()
            return
        }
        client = DKWebRTCClient(
            context = this,
            config = DKWebRTCClient.Config(
                signalUrl = rtcSignalUrl(),
                roomId = roomId,
                peerId = peerId,
                accessToken = token,
                mediaType = if (isGroupVideo) DKWebRTCClient.CallMediaType.VIDEO else DKWebRTCClient.CallMediaType.AUDIO,
            ),
            eglBase = eglBase,
        ).apply {
            // The delegate and mute state are set before start(), so no early event or audio
            // escapes them.
            delegate = clientDelegate
            isAudioMuted = isMicMuted
            if (isImInvite) {
                // 在 start() 之前设置邀请铃声占位标记
                setInviteWaitingRingtoneHold(true)
            }
        }
        // The output is selected after construction but before start, using whatever options the
        // new client lists.
        applySelectedAudioOutput()
        client?.start()
        if (isImInvite) {
            // For example, a call placed at time T ends as no-answer on the first 500 ms poll at
            // or after T plus 15 000 ms.
            inviteWaitDeadlineMillis = System.currentTimeMillis() + INVITE_WAIT_TIMEOUT_MS
            startInviteWaitTimeout()
            startInviteRingtoneIfNeeded()
        }
    }

    private fun startInviteRingtoneIfNeeded(forceRestart: Boolean = false) {
        // Does nothing once the invite is answered, released or the screen is closing.
        if (!isInviteStillWaiting()) return
        client?.setInviteWaitingRingtoneHold(true)
        RtcInviteRingtone.start(this, preserveCallAudio = true, forceRestart = forceRestart)
    }

    private fun stopInviteWaitingSideEffects() {
        // Only invite calls have a ringtone or deadline to clear. The deadline is zeroed, the
        // ringtone stopped and the client's ringtone hold lifted.
        if (!isImInvite) return
        cancelInviteWaitTimeout()
        inviteWaitDeadlineMillis = 0L
        RtcInviteRingtone.stop()
        client?.setInviteWaitingRingtoneHold(false)
        if (!isFinishing && !isDestroyed && !rtcReleased) {
            // Call audio routing is restored now and once more after 350 ms; each pass is skipped
            // if the screen has been torn down in between.
            RtcInviteRingtone.restoreCallAudioRouting(this)
            client?.refreshCallAudioRouting()
            // 延后再刷新一次音频路由
            mainHandler.postDelayed({
                if (!isFinishing && !isDestroyed && !rtcReleased) {
                    RtcInviteRingtone.restoreCallAudioRouting(this)
                    client?.refreshCallAudioRouting()
                }
            }, 350L)
        }
    }

    private fun refreshPeerUi() {
        // Name falls back from nickname to user id to a default label; a blank face URL shows the
        // default avatar without loading anything.
        nameView.text = peerName.ifBlank { peerUserId.ifBlank { "好友" } }
        if (peerFaceUrl.isNotBlank()) {
            Glide.with(this)
                .load(peerFaceUrl)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(avatarView)
        } else {
            avatarView.setImageResource(R.drawable.ic_default_avatar)
        }
    }

    /** 拉取对端资料，补齐缺失的昵称与头像。 */
    private fun maybeFetchPeerProfile() {
        // Nothing to fetch without a peer id. The stored token is handed to RetrofitClient first
        // when it is non-empty.
        if (peerUserId.isBlank()) return
        UserManager.getCurrentUser(this)?.token?.takeIf { it.isNotEmpty() }?.let {
            RetrofitClient.setUserToken(it)
        }
        RetrofitClient.instance.create(UserApi::class.java)
            .getUserInfo(account = peerUserId)
            .enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GetUserInfoData>>,
                    response: Response<BaseResponse<GetUserInfoData>>,
                ) {
                    // Only blank fields are filled, so a name or avatar from the intent always
                    // wins. A blank nickname falls back to the account, and a missing body changes
                    // nothing.
                    val data = response.body()?.data ?: return
                    if (peerName.isBlank()) {
                        peerName = data.nickname.ifBlank { data.account }
                    }
                    if (peerFaceUrl.isBlank()) {
                        peerFaceUrl = data.faceURL
                    }
                    runOnUiThread { refreshPeerUi() }
                }

                override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) {
                    // 仅丰富界面，允许失败
                }
            })
    }

    private fun setupGroupVideoUi() {
        // Hides every one-to-one view and button and shows the group layout, whose own buttons are
        // wired below.
        centerInfoLayout.visibility = View.GONE
        groupVideoHeader.visibility = View.GONE
        findViewById<GridLayout>(R.id.groupVideoGrid)?.visibility = View.GONE
        findViewById<View>(R.id.buttonBack)?.visibility = View.GONE
        findViewById<View>(R.id.buttonMic)?.visibility = View.GONE
        findViewById<View>(R.id.buttonHangup)?.visibility = View.GONE
        findViewById<View>(R.id.buttonSpeaker)?.visibility = View.GONE
        buttonCamera.visibility = View.GONE
        buttonFlip.visibility = View.GONE

        groupCallRoot.visibility = View.VISIBLE
        tvGroupLightHeader.text = "${peerName.ifBlank { "群聊" }} · 多人通话"
        findViewById<View>(R.id.btnGroupLightBack)!!.setOnClickListener { hangup() }
        findViewById<View>(R.id.btnGroupLightEnd)!!.setOnClickListener { hangup() }
        findViewById<View>(R.id.btnGroupLightInvite)!!.setOnClickListener { showGroupInvitePicker() }
        // The group mic and camera toggles update the client or track and refresh only the group
        // controls, not the one-to-one labels.
        findViewById<View>(R.id.btnGroupLightMic)!!.setOnClickListener {
            isMicMuted = !isMicMuted
            client?.isAudioMuted = isMicMuted
            refreshGroupLightControls()
        }
        findViewById<View>(R.id.btnGroupLightCamera)!!.setOnClickListener {
            isCameraOff = !isCameraOff
            localVideoTrack?.setEnabled(!isCameraOff)
            videoTiles["local"]?.setCameraOff(isCameraOff)
            refreshGroupLightControls()
        }
        findViewById<View>(R.id.rowGroupLightRules)!!.setOnClickListener { showGroupRulesDialog() }
        refreshCameraUi()
        refreshGroupLightControls()
        rebuildGroupVideoTiles()
        refreshGroupVideoHeader()
    }

    private fun refreshGroupLightControls() {
        // Safe to call before the views are bound; until then it simply returns.
        if (!::ivGroupLightMic.isInitialized) return
        ivGroupLightMic.alpha = if (isMicMuted) 0.45f else 1f
        tvGroupLightMic.text = if (isMicMuted) "已静音" else "麦克风"
        tvGroupLightMic.setTextColor(if (isMicMuted) 0xFFFF4D4F.toInt() else 0xFF141414.toInt())
        ivGroupLightCamera.alpha = if (isCameraOff) 0.45f else 1f
        tvGroupLightCamera.text = if (isCameraOff) "已关闭" else "摄像头"
        tvGroupLightCamera.setTextColor(if (isCameraOff) 0xFFFF4D4F.toInt() else 0xFF141414.toInt())
    }

    private fun showGroupRulesDialog() {
        AlertDialog.Builder(this)
            .setTitle("人数与资源查看规则")
            .setMessage(
                "当前多人通话最多 4 人（以服务端实时配置为准）。\n\n" +
                    "未入会成员收到邀请后需要主动点击加入，不会自动进入通话。",
            )
            .setPositiveButton("知道了", null)
            .show()
    }

    private fun showGroupInvitePicker() {
        // For example, "g_42_abc" becomes "42_abc" after removing the prefix and then "42"; a room
        // of just "g_" gives a blank id and shows a toast.
        val gid = roomId.removePrefix("g_").substringBefore("_")
        if (gid.isBlank()) {
            ToastUtils.showToast(this, "无法获取群信息")
            return
        }
        OpenIMInitializer.getGroupMemberList(
            object : OnBase<List<GroupMembersInfo>> {
                override fun onError(code: Int, error: String?) {
                    runOnUiThread { ToastUtils.showToast(this@RtcAudioCallActivity, "群成员加载失败") }
                }

                override fun onSuccess(data: List<GroupMembersInfo>) {
                    runOnUiThread {
                        val me = UserManager.getCurrentUser(this@RtcAudioCallActivity)?.account.orEmpty()
                        // Drops the current user, members with a blank id and duplicate accounts.
                        // A member's name falls back from nickname to friend remark to the account
                        // itself.
                        val members = data
                            .filter { it.userID != me }
                            .mapNotNull { m ->
                                val account = m.userID?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                                GroupCallMember(
                                    account = account,
                                    name = m.nickname.orEmpty().ifBlank {
                                        FriendUtils.getRemarkName(account).orEmpty().ifBlank { account }
                                    },
                                    avatar = m.faceURL.orEmpty(),
                                )
                            }
                            .distinctBy { it.account }
                        if (members.isEmpty()) {
                            ToastUtils.showToast(this@RtcAudioCallActivity, "暂无可邀请成员")
                            return@runOnUiThread
                        }
                        GroupCallMemberPicker.show(
                            activity = this@RtcAudioCallActivity,
                            title = "邀请成员",
                            subtitle = "${peerName.ifBlank { "群聊" }} · 多人通话",
                            members = members,
                        ) { isAll, picked ->
                            val userIds = (if (isAll) members.map { it.account } else picked).joinToString(",")
                            RetrofitClient.instance.create(RtcMatchApi::class.java)
                                .inviteToGroupCall(roomId, userIds)
                                .enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
                                    override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {
                                        // Failure is an unsuccessful HTTP response or any body
                                        // code other than 10000; success shows nothing.
                                        if (!response.isSuccessful || response.body()?.code != 10000) {
                                            runOnUiThread { ToastUtils.showToast(this@RtcAudioCallActivity, "邀请发送失败") }
                                        }
                                    }

                                    override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
                                        runOnUiThread { ToastUtils.showToast(this@RtcAudioCallActivity, "邀请发送失败") }
                                    }
                                })
                        }
                    }
                }
            },
            gid,
            0,
            0,
            200,
        )
    }

    private fun refreshCameraUi() {
        // The views are looked up on each call and asserted non-null.
        val icon = findViewById<ImageView>(R.id.imageCamera)!!
        val text = findViewById<TextView>(R.id.textCamera)!!
        icon.alpha = if (isCameraOff) 0.4f else 1f
        text.text = if (isCameraOff) "已关闭" else "摄像头"
    }

    private fun refreshGroupVideoHeader() {
        if (!isGroupVideo || !::tvGroupVideoSubtitle.isInitialized) return
        // The count includes the local user. For example, 2 mapped peers and 3 remote tracks give
        // max(3, 4), which is 4.
        val count = maxOf(peerAccountsByPeerId.size + 1, remoteVideoTracks.size + 1)
        // Shows zero seconds until the timer start is set; the clock is clamped so a backwards
        // change never shows a negative time.
        val sec = if (callStartedAtMillis > 0L) {
            ((System.currentTimeMillis() - callStartedAtMillis).coerceAtLeast(0L)) / 1000
        } else {
            0L
        }
        tvGroupVideoSubtitle.text = "$count 人 · ${formatDuration(sec)}"
        if (::tvGroupLightCount.isInitialized) {
            tvGroupLightCount.text = "${count}人通话中"
        }
    }

    /** 轨道可能已释放，读取 id 失败时返回 null */
    private fun VideoTrack.videoTrackId(): String? =
        try {
            // Any Throwable, not just an exception, is turned into null.
            id()
        } catch (e: Throwable) {
            null
        }

    /**
     * Keeps one tile per participant and lays them out as either a two-column grid or one large
     * spotlight tile plus a thumbnail column. It can be called repeatedly from events, clicks and
     * profile replies.
     */
    private fun rebuildGroupVideoTiles() {
        // A reply landing after onDestroy released the tiles builds none again.
        if (!isGroupVideo || !::groupLargeHost.isInitialized || isDestroyed) return
        // The keyed map wins when present; otherwise the keys come from the list's track ids, with
        // unreadable and duplicate ids removed.
        val remoteKeys = when {
            remoteVideoTrackMap.isNotEmpty() -> remoteVideoTrackMap.keys.toList()
            else -> remoteVideoTracks.mapNotNull { it.videoTrackId() }.distinct()
        }
        val keys = listOf("local") + remoteKeys
        // Tiles whose key is gone are detached and released before the remaining tiles are created
        // or reused.
        val obsolete = videoTiles.keys - keys.toSet()
        obsolete.forEach { key ->
            val tile = videoTiles.remove(key) ?: return@forEach
            (tile.parent as? ViewGroup)?.removeView(tile)
            tile.release()
        }
        keys.forEach { key ->
            val isLocal = key == "local"
            val tile = videoTiles.getOrPut(key) {
                RtcGroupVideoTileView(
                    context = this,
                    eglContext = eglBase.eglBaseContext,
                    participantKey = key,
                    isLocal = isLocal,
                )
            }
            if (isLocal) {
                val me = UserManager.getCurrentUser(this)
                tile.setName(me?.username?.takeIf { it.isNotBlank() } ?: "我")
                tile.setAvatar(me?.faceURL)
                tile.setMirrored(isFrontCamera)
                tile.bind(localVideoTrack)
            } else {
                // The track comes from the keyed map first, then from the list by id; a null track
                // is still bound.
                val track = remoteVideoTrackMap[key] ?: remoteVideoTracks.firstOrNull {
                    it.videoTrackId() == key
                }
                // Resolves the peer id from the client's track-id mapping, then the client's track
                // mapping, then the key text before its last "-video". For example, "abc-video"
                // gives "abc", and a key without "-video" gives an empty string.
                var peerId = client?.peerIdForVideoTrackId(key)
                    ?: track?.let { client?.peerIdForVideoTrack(it) }.orEmpty()
                        .ifBlank { key.substringBeforeLast("-video", "") }
                // With exactly one known peer, an unmatched peer id is assumed to belong to that
                // peer.
                if (peerAccountsByPeerId[peerId] == null && peerAccountsByPeerId.size == 1) {
                    peerId = peerAccountsByPeerId.keys.first()
                }
                val account = peerAccountsByPeerId[peerId].orEmpty()
                // The name lookup tries the peer id, then the account, then the friend remark,
                // then the raw account or peer id, and finally a default label.
                val displayName = peerNamesByAccount[peerId].orEmpty()
                    .ifBlank { peerNamesByAccount[account].orEmpty() }
                    .ifBlank { FriendUtils.getRemarkName(account).orEmpty() }
                    .ifBlank { account.ifBlank { peerId.ifBlank { "成员" } } }
                tile.setName(displayName)
                tile.setAvatar(peerAvatarsByAccount[peerId].orEmpty().ifBlank { peerAvatarsByAccount[account] })
                tile.bind(track)
            }
            tile.setOnClickListener {
                // Tapping the spotlighted tile clears the spotlight; tapping any other tile makes
                // it the spotlight.
                spotlightKey = if (spotlightKey == key) "" else key
                rebuildGroupVideoTiles()
            }
        }
        // A spotlight on a key that is no longer present falls back to grid mode while the stale
        // key stays stored.
        val hasSpotlight = spotlightKey.isNotEmpty() && keys.contains(spotlightKey)
        val signature = keys.joinToString("|") + "#" + spotlightKey
        // Tiles have already been rebound above; only the view layout is skipped when nothing
        // structural changed.
        if (signature == renderedStageSignature) return
        renderedStageSignature = signature
        groupLargeHost.removeAllViews()
        groupSmallColumn.removeAllViews()
        (groupSmallColumn.parent as? View)?.visibility = if (hasSpotlight) View.VISIBLE else View.GONE
        // tile 可能还挂在上一次布局的 GridLayout / LinearLayout 中，先从原父移除再挂载，避免「already has a parent」崩溃
        videoTiles.values.forEach { (it.parent as? ViewGroup)?.removeView(it) }

        if (!hasSpotlight) {
            // 未聚焦：宫格布局
            val grid = GridLayout(this).apply {
                columnCount = 2
                // For example, 3 tiles give (3 + 1) / 2, which is 2 rows, and the tile at index 2
                // lands in row 1, column 0; at least one row is always used.
                rowCount = kotlin.math.max((keys.size + 1) / 2, 1)
            }
            groupLargeHost.addView(grid, FrameLayout.LayoutParams(-1, -1))
            val margin = (3 * resources.displayMetrics.density).toInt()
            keys.forEachIndexed { index, key ->
                val tile = videoTiles[key] ?: return@forEachIndexed
                val params = GridLayout.LayoutParams().apply {
                    width = 0
                    height = 0
                    rowSpec = GridLayout.spec(index / 2, 1f)
                    columnSpec = GridLayout.spec(index % 2, 1f)
                    setMargins(margin, margin, margin, margin)
                }
                grid.addView(tile, params)
            }
            return
        }

        // With a valid spotlight this is the spotlighted tile; spotlightKey is then set to that
        // tile's own key.
        val active = videoTiles[spotlightKey] ?: videoTiles[keys.first()]
        active?.let {
            spotlightKey = it.participantKey
            groupLargeHost.addView(it, FrameLayout.LayoutParams(-1, -1))
        }
        val density = resources.displayMetrics.density
        // Thumbnails are 84 by 106 dp with 8 dp between them; the active tile is skipped so it is
        // not added twice.
        val smallW = (84 * density).toInt()
        val smallH = (106 * density).toInt()
        keys.forEach { key ->
            val tile = videoTiles[key] ?: return@forEach
            if (tile === active) return@forEach
            val params = LinearLayout.LayoutParams(smallW, smallH).apply {
                bottomMargin = (8 * density).toInt()
            }
            groupSmallColumn.addView(tile, params)
        }
    }

    private fun requestGroupProfile(account: String) {
        // A blank account is ignored, and add() returning false means the account was already
        // requested.
        if (account.isBlank() || !requestedGroupProfiles.add(account)) return
        RetrofitClient.instance.create(UserApi::class.java)
            .getUserInfo(account = account)
            .enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GetUserInfoData>>,
                    response: Response<BaseResponse<GetUserInfoData>>,
                ) {
                    val data = response.body()?.data ?: return
                    // Name falls back from nickname to remark to username to account; the avatar
                    // is stored as given. A failed call leaves the account marked as requested, so
                    // it is not retried.
                    peerNamesByAccount[account] = data.nickname.ifBlank {
                        data.remarkName.orEmpty().ifBlank { data.username.ifBlank { data.account } }
                    }
                    peerAvatarsByAccount[account] = data.faceURL
                    runOnUiThread { rebuildGroupVideoTiles() }
                }

                override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) = Unit
            })
    }

    private fun refreshMicUi() {
        // Picks the mic icon from the mute flag; the label below uses the same flag.
        micIcon.setImageResource(
            if (isMicMuted) R.drawable.ic_mic_off_white_24dp else R.drawable.ic_mic_white_24dp,
        )
        micText.text = if (isMicMuted) "已静音" else "麦克风"
    }

    private fun applySelectedAudioOutput() {
        // Without a client, or with an empty list, a default trio of earpiece, speaker and muted
        // is offered. A stored id not found in the list becomes SPEAKER.
        val options = client?.listAudioOutputOptions().orEmpty().ifEmpty {
            listOf(AudioOutputOption.EARPIECE, AudioOutputOption.SPEAKER, AudioOutputOption.MUTED)
        }
        val option = options.firstOrNull { it.id == selectedAudioOutputId }
            ?: AudioOutputOption.SPEAKER
        selectedAudioOutputId = option.id
        client?.selectAudioOutput(option)
        isSpeakerMuted = option.kind == AudioOutputOption.Kind.MUTED
        refreshSpeakerUi()
    }

    private fun refreshSpeakerUi() {
        // Tries the stored id, then the client's own selected id, then SPEAKER, and writes the
        // result back. With no client it always shows SPEAKER.
        val options = client?.listAudioOutputOptions().orEmpty()
        val option = options.firstOrNull { it.id == selectedAudioOutputId }
            ?: options.firstOrNull { it.id == client?.selectedAudioOutputId }
            ?: AudioOutputOption.SPEAKER
        selectedAudioOutputId = option.id
        when (option.kind) {
            AudioOutputOption.Kind.SPEAKER ->
                speakerIcon.setImageResource(R.drawable.ic_volume_up_white_24dp)
            AudioOutputOption.Kind.EARPIECE ->
                speakerIcon.setImageResource(R.drawable.ic_ear_white_24dp)
            AudioOutputOption.Kind.MUTED ->
                speakerIcon.setImageResource(R.drawable.ic_volume_off_white_24dp)
            AudioOutputOption.Kind.EXTERNAL ->
                speakerIcon.setImageResource(R.drawable.ic_hearing_white_24dp)
        }
        speakerText.text = option.title
    }

    private fun showAudioOutputMenu() {
        // Uses the same default list as applySelectedAudioOutput when the client offers none; the
        // current choice is marked with a check.
        val options = client?.listAudioOutputOptions().orEmpty().ifEmpty {
            listOf(AudioOutputOption.EARPIECE, AudioOutputOption.SPEAKER, AudioOutputOption.MUTED)
        }
        val labels = options.map { option ->
            val checked = option.id == selectedAudioOutputId
            if (checked) "✓ ${option.title}" else option.title
        }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("选择音频输出")
            .setItems(labels) { _, which ->
                val option = options.getOrNull(which) ?: return@setItems
                selectedAudioOutputId = option.id
                client?.selectAudioOutput(option)
                isSpeakerMuted = option.kind == AudioOutputOption.Kind.MUTED
                refreshSpeakerUi()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun refreshStatus() {
        // Connected wins over invite, which wins over connecting. The duration view is only ever
        // made visible here, never hidden.
        when {
            everConnected -> statusView.text = "通话中"
            isImInvite -> statusView.text = "正在呼叫..."
            else -> statusView.text = "连接中..."
        }
        if (everConnected) {
            durationView.visibility = View.VISIBLE
        }
    }

    private fun startInviteWaitTimeout() {
        // Any earlier poll is cancelled first. Polling every 500 ms, instead of one delayed post,
        // means the deadline is read again on each tick, so a restored deadline needs no
        // rescheduling.
        cancelInviteWaitTimeout()
        val runnable = object : Runnable {
            override fun run() {
                // Stops quietly once the call connects, is released, or the screen is closing.
                if (everConnected || rtcReleased || isFinishing || isDestroyed) return
                if (System.currentTimeMillis() >= inviteWaitDeadlineMillis) {
                    handleInviteCallTerminated(roomId, "onUserNoResponse")
                    return
                }
                mainHandler.postDelayed(this, 500L)
            }
        }
        inviteWaitRunnable = runnable
        mainHandler.post(runnable)
    }

    private fun cancelInviteWaitTimeout() {
        inviteWaitRunnable?.let { mainHandler.removeCallbacks(it) }
        inviteWaitRunnable = null
    }

    private fun startCallDurationTimer() {
        // Replaces any running tick but keeps an existing start time. For example, 125 000 ms
        // elapsed shows as 125 s, or "02:05".
        stopCallDurationTimer()
        if (callStartedAtMillis <= 0L) {
            callStartedAtMillis = System.currentTimeMillis()
        }
        durationView.visibility = View.VISIBLE
        val runnable = object : Runnable {
            override fun run() {
                if (rtcReleased || isFinishing || isDestroyed) return
                val sec = ((System.currentTimeMillis() - callStartedAtMillis).coerceAtLeast(0L)) / 1000
                durationView.text = formatDuration(sec)
                refreshGroupVideoHeader()
                // Each tick also refreshes the group header so its duration stays in step with the
                // main clock.
                mainHandler.postDelayed(this, 1_000L)
            }
        }
        durationRunnable = runnable
        mainHandler.post(runnable)
    }

    private fun stopCallDurationTimer() {
        durationRunnable?.let(mainHandler::removeCallbacks)
        durationRunnable = null
    }

    private fun onRemoteCallConnected() {
        // Runs once, and only when both a remote peer and ICE are up. It then clears invite side
        // effects, updates the status and starts the timer.
        if (everConnected || !hasRemotePeer || !iceConnected) return
        everConnected = true
        hasRemotePeer = true
        stopInviteWaitingSideEffects()
        refreshStatus()
        startCallDurationTimer()
    }

    private fun hangup() {
        // The release happens only if the confirmation callback fires; dismissing the confirmation
        // keeps the call.
        RtcGroupCallActions.confirmHangup(this, roomId) {
            releaseRtcAndLeave("hangup")
        }
    }

    private fun releaseRtcAndLeave(reason: String) {
        // Hides the minimize manager's UI, tears down the call, and finishes unless the screen is
        // already closing.
        RtcCallMinimizeManager.dismissUiOnly()
        releaseRtc(reason)
        if (!isFinishing && !isDestroyed) finish()
    }

    private fun releaseRtc(reason: String) {
        // Later calls return at once. Invite side effects and the timer stop before the client;
        // the field is cleared before stop() so this screen never reuses the stopping client.
        if (rtcReleased) return
        rtcReleased = true
        stopInviteWaitingSideEffects()
        stopCallDurationTimer()
        client?.also { c ->
            client = null
            c.stop()
        }
    }

    private fun handleInviteCallTerminated(roomId: String, event: String) {
        // Acts only for this screen's room, compared after trimming, and only while the invite is
        // still waiting.
        val normalized = roomId.trim()
        if (normalized.isEmpty()) return
        if (normalized != this.roomId || !isInviteStillWaiting()) return
        // Unknown events return without a toast or teardown. For example, "onUserReject" shows a
        // toast and releases with the reason "invite_onUserReject".
        val message = when (event) {
            "onCallCancel" -> "对方已取消"
            "onUserReject" -> "对方已拒绝"
            "onUserNoResponse" -> "无人接听"
            else -> return
        }
        ToastUtils.showToast(this, message)
        releaseRtcAndLeave("invite_$event")
    }

    /**
     * True only for an unanswered, unreleased invite whose screen is still alive.
     */
    private fun isInviteStillWaiting(): Boolean =
        isImInvite && !everConnected && !rtcReleased && !isFinishing && !isDestroyed

    /**
     * Checks the runtime grant, not just the manifest entry.
     */
    private fun hasAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA,
        ) == PackageManager.PERMISSION_GRANTED

    /** The signalling socket: the setting youbo.rtcSignalUrl, else the real host. */
    private fun rtcSignalUrl(): String = System.getProperty("youbo.rtcSignalUrl") ?: "wss://test-im-rtc.example/rtc/ws"

    /**
     * Minutes are not wrapped into hours: 3 725 s shows as "62:05".
     */
    private fun formatDuration(totalSeconds: Long): String {
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }

    companion object {
        const val EXTRA_ROOM_ID = "extra_room_id"
        const val EXTRA_MEDIA_TYPE = "extra_media_type"
        const val EXTRA_PEER_NAME = "extra_peer_name"
        const val EXTRA_PEER_FACE_URL = "extra_peer_face_url"
        const val EXTRA_PEER_USER_ID = "extra_peer_user_id"
        const val EXTRA_IS_IM_INVITE = "extra_is_im_invite"
        /** 从最小化状态恢复时置 true */
        const val EXTRA_RESTORE_MINIMIZED = "extra_restore_minimized"
        /**
         * Request codes that tell audio-only and group-video permission results apart.
         */
        private const val REQUEST_AUDIO = 9201
        private const val REQUEST_GROUP_VIDEO = 9202
        /**
         * How long an invite waits for an answer before ending as no-answer.
         */
        private const val INVITE_WAIT_TIMEOUT_MS = 15_000L

        /**
         * A weak reference, so this static field never keeps a destroyed screen alive.
         */
        private var activeRef: WeakReference<RtcAudioCallActivity>? = null

        /**
         * True only while the referenced screen exists and is neither finishing nor destroyed.
         */
        @JvmStatic
        fun hasActiveCall(): Boolean {
            val a = activeRef?.get() ?: return false
            return !a.isFinishing && !a.isDestroyed
        }

        /**
         * IM 邀请被取消/拒绝/无应答时调用：先通知最小化管理器，再转给当前存活的通话页处理。
         */
        @JvmStatic
        fun notifyInviteCallTerminatedIfNeeded(roomId: String, event: String) {
            // The minimize manager is notified first in case the call is parked; a live screen
            // then handles the event on its UI thread, where the room and waiting checks apply.
            RtcCallMinimizeManager.notifyInviteTerminated(roomId, event)
            val target = activeRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
            target?.runOnUiThread { target.handleInviteCallTerminated(roomId, event) }
        }
    }
}
