package com.quasatro.youbo.rtc

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.selmefen.sdk.webrtc.SelmeFenVideoProcessor
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class DKWebRTCClient(appContext: Context, private val cfg: Config, private val eglBase: EglBase) {

    enum class CallMediaType {
        VIDEO,
        AUDIO;

        val usesVideo: Boolean get() = this == VIDEO
    }

    enum class PlayoutRoute {
        SPEAKER,
        EARPIECE
    }

    @Volatile
    var selectedAudioOutputId: String = AudioOutputOption.SPEAKER.id
        private set

    /**
     * Changing the route rewrites selectedAudioOutputId only when no external device is preferred
     * and the speaker is not muted. The routing itself is always posted to the main looper.
     */
    var preferredPlayoutRoute: PlayoutRoute = PlayoutRoute.SPEAKER
        set(value) {
            if (field == value) return
            field = value
            if (preferredExternalDeviceId == null && !isSpeakerMuted) {
                selectedAudioOutputId = if (value == PlayoutRoute.SPEAKER) {
                    AudioOutputOption.SPEAKER.id
                } else {
                    AudioOutputOption.EARPIECE.id
                }
            }
            mainHandler.post { applyPreferredPlayoutRoute(log = true) }
        }

    var delegate: Delegate? = null

    private val appCtx: Context = appContext.applicationContext
    private val callMediaType: CallMediaType = cfg.mediaType
    private val captureCtx: Context = appCtx
    private val mainHandler = Handler(Looper.getMainLooper())
    private val complianceFrameSink = RtcComplianceLatestFrameSink()

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    private var audioFocusGranted: Boolean = false

    private var audioDeviceCallback: AudioDeviceCallback? = null
    private var preferredExternalDeviceId: Int? = null

    private var factory: PeerConnectionFactory? = null
    private var pc: PeerConnection? = null

    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var localVideoTrack: VideoTrack? = null
    internal var localAudioTrack: AudioTrack? = null
    private var capturer: VideoCapturer? = null
    private var capturerPaused = false
    private var beautyProcessor: SelmeFenVideoProcessor? = null
    private var isVideoOff = false
    private var bweBoosted = false

    var isAudioMuted = false
        set(value) {
            field = value
            applyLocalAudioEnabled()
        }

    var isSpeakerMuted = false
        set(value) {
            field = value
            applySpeakerMute()
        }

    private var usingFront = true
    private var captureWidth = 1280
    private var captureHeight = 720
    private var captureFps = 30

    private val pendingIce = mutableListOf<IceCandidate>()
    private val knownRemoteVideoMids = ConcurrentHashMap.newKeySet<String>()
    internal val liveRemoteVideoIds: MutableSet<String> = linkedSetOf()
    private val remoteVideoPeerByTrackId = ConcurrentHashMap<String, String>()
    internal val activeRemoteVideoTracks = linkedMapOf<String, VideoTrack>()
    internal var publishedRemoteVideoIds: Set<String> = emptySet()
    private var lastRemoteTrackId: String? = null
    @Volatile
    private var localAppInBackground: Boolean = false
    private var syncRemoteRetryGen: Int = 0

    private var stopFinished: Boolean = false
    private var closed: Boolean = false
    private var mediaReleased: Boolean = false
    private var pendingStopNotifyDelegate: Boolean = false
    private var pendingStopReason: String = ""
    private var inviteWaitingRingtoneHold: Boolean = false

    private var roomClosedStopRunnable: Runnable? = null
    @Volatile
    private var pendingRoomClosedStop: Boolean = false
    private var adminRoomClosedStopRunnable: Runnable? = null
    @Volatile
    private var pendingAdminRoomClosedStop: Boolean = false

    fun setInviteWaitingRingtoneHold(hold: Boolean) {
        // A repeated call with the same value still re-applies the track's enabled state, so
        // callers can use it to refresh mute.
        if (inviteWaitingRingtoneHold == hold) {
            applyLocalAudioEnabled()
            return
        }
        inviteWaitingRingtoneHold = hold
        // While held, the local track stays disabled and the system leaves communication mode. If
        // the mode switch throws, the hold still stands.
        if (hold) {
            applyLocalAudioEnabled()
            try {
                val mgr = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (mgr.mode == AudioManager.MODE_IN_COMMUNICATION) {
                    mgr.mode = AudioManager.MODE_NORMAL
                }
            } catch (_: Throwable) {
            }
            return
        }
        // Release runs on the main looper, so the client may already be closed by then.
        mainHandler.post {
            if (closed) return@post
            // 邀请等待结束后，若未选择听筒、静音或外接设备，则回到扬声器路由。
            if (preferredExternalDeviceId == null &&
                selectedAudioOutputId != AudioOutputOption.MUTED.id &&
                selectedAudioOutputId != AudioOutputOption.EARPIECE.id &&
                !selectedAudioOutputId.startsWith("ext:")
            ) {
                preferredPlayoutRoute = PlayoutRoute.SPEAKER
                selectedAudioOutputId = AudioOutputOption.SPEAKER.id
            }
            configureAudioRouting()
            val nowPc = pc
            // If no audio track was attached during the hold, add one now and renegotiate with a
            // fresh offer. Otherwise just re-enable the existing track.
            if (nowPc != null && localAudioTrack == null) {
                attachLocalAudioTrack(nowPc)
                sendLocalOffer("invite-wait-end")
            } else {
                applyLocalAudioEnabled()
            }
            applySpeakerMute()
            forceSpeakerRouteAfterInviteWait()
            log("[client] 邀请等待结束，已恢复通话音频")
        }
    }

    // 分几次延迟重新把路由切到内置扬声器。
    private fun forceSpeakerRouteAfterInviteWait() {
        // Retries at 0, 200, 500, 1000 and 2000 ms. Each pass re-checks state, so a new hold, a
        // close, or a user choice of earpiece, mute or an external device made in the meantime
        // cancels the remaining passes.
        intArrayOf(0, 200, 500, 1000, 2000).forEach { d ->
            mainHandler.postDelayed({
                if (closed || inviteWaitingRingtoneHold) return@postDelayed
                if (preferredExternalDeviceId != null ||
                    selectedAudioOutputId == AudioOutputOption.EARPIECE.id ||
                    selectedAudioOutputId == AudioOutputOption.MUTED.id ||
                    selectedAudioOutputId.startsWith("ext:")
                ) {
                    return@postDelayed
                }
                try {
                    val mgr = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    if (mgr.mode != AudioManager.MODE_IN_COMMUNICATION) {
                        mgr.mode = AudioManager.MODE_IN_COMMUNICATION
                    }
                    // The setter returns early when the route is already SPEAKER, so repeated
                    // passes do not post duplicate routing work.
                    preferredPlayoutRoute = PlayoutRoute.SPEAKER
                    // The second argument is true only for the 0 ms and 1000 ms passes.
                    routeToBuiltinSpeaker(mgr, d == 0 || d == 1000)
                } catch (_: Throwable) {
                }
            }, d.toLong())
        }
    }

    internal fun applyLocalAudioEnabled() {
        try {
            // Both the user mute and the ringtone hold must be off for the microphone track to
            // send audio.
            localAudioTrack?.setEnabled(!isAudioMuted && !inviteWaitingRingtoneHold)
        } catch (_: Throwable) {
        }
    }

    /**
     * The earpiece, speaker and muted options always come first, even if the device query throws.
     * External devices follow with ids of the form "ext:<deviceId>", and each device id appears at
     * most once.
     */
    fun listAudioOutputOptions(): List<AudioOutputOption> {
        val list = mutableListOf(
            AudioOutputOption.EARPIECE,
            AudioOutputOption.SPEAKER,
            AudioOutputOption.MUTED
        )
        try {
            val mgr = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val seen = HashSet<Int>()
            // API 31 and later can list communication devices directly. Older versions list every
            // output and filter them down to external types.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                for (d in mgr.availableCommunicationDevices) {
                    if (!isExternalCommunicationDevice(d.type)) continue
                    if (!seen.add(d.id)) continue
                    list.add(
                        AudioOutputOption(
                            "ext:${d.id}",
                            externalDeviceTitle(d),
                            AudioOutputOption.Kind.EXTERNAL,
                            d.id
                        )
                    )
                }
            } else {
                for (d in mgr.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    if (!isExternalCommunicationDevice(d.type)) continue
                    if (!seen.add(d.id)) continue
                    list.add(
                        AudioOutputOption(
                            "ext:${d.id}",
                            externalDeviceTitle(d),
                            AudioOutputOption.Kind.EXTERNAL,
                            d.id
                        )
                    )
                }
            }
        } catch (_: Throwable) {
        }
        return list
    }

    companion object {
        private const val TAG = "RTC"
        private const val CAPTURE_FPS = 30
        private const val MEDIA_RELEASE_DELAY_MS = 450L
        private val globalLock = Any()
        @Volatile private var globalInitialized = false

        /**
         * Matching lines keep their SDP order, and the result is an empty array when none match.
         */
        private fun collectSdpLines(lines: List<String>, prefix: String): JSONArray {
            val array = JSONArray()
            for (line in lines.filter { it.startsWith(prefix) }) array.put(line)
            return array
        }
    }

    private var statsRunnable: Runnable? = null
    private var statsLastAt = 0L
    private var statsLastBytes = 0L

    private var trafficStatsLastAt = 0L
    private var trafficStatsLastUpBytes = 0L
    private var trafficStatsLastDownBytes = 0L

    private var statsLastQpSum = 0L
    private var statsLastFrames = 0L

    private var webSocket: WebSocket? = null
    private var heartbeatRunnable: Runnable? = null
    private var mediaTeardownRunnable: Runnable? = null
    private var billingInsufficientStopRunnable: Runnable? = null
    @Volatile private var pendingBillingInsufficientStop: Boolean = false
    private val remotePeers: MutableMap<String, RemotePeer> = mutableMapOf()

    internal fun sdpMediaSummary(sdp: String, media: String): JSONObject {
        // CRLF is normalised first, so the "\n" split leaves no trailing "\r" to break the exact
        // line matches below.
        val lines = sdp.replace("\r\n", "\n").split('\n')
        val marker = "m=$media "
        val idx = lines.indexOfFirst { it.startsWith(marker) }
        // When the media type is absent, the result carries only "present": false and no other
        // keys.
        if (idx < 0) {
            return JSONObject().apply { put("present", false) }
        }

        // A section runs up to the next "m=" line or the end of the SDP. For example, with
        // "m=audio" at index 3 and "m=video" at index 9, the audio section covers lines 3 to 8.
        var end = lines.size
        for (i in idx + 1 until lines.size) {
            if (lines[i].startsWith("m=")) {
                end = i
                break
            }
        }

        val mSection = lines.subList(idx, end)
        // Only the first direction attribute counts, and the field is an empty string when the
        // section has none.
        val direction = mSection.firstOrNull {
            it == "a=sendrecv" || it == "a=sendonly" || it == "a=recvonly" || it == "a=inactive"
        }.orEmpty()

        return JSONObject().apply {
            put("present", true)
            put("mLine", mSection.firstOrNull().orEmpty())
            put("mid", mSection.firstOrNull { it.startsWith("a=mid:") }.orEmpty())
            put("direction", direction)
            put("rtpmap", collectSdpLines(mSection, "a=rtpmap:"))
            put("fmtp", collectSdpLines(mSection, "a=fmtp:"))
            put("ssrc", collectSdpLines(mSection, "a=ssrc:"))
            put("msid", collectSdpLines(mSection, "a=msid:"))
        }
    }

    /**
     * Every accessor is wrapped separately, so one failing field becomes an empty string (or
     * false) instead of dropping the whole transceiver entry.
     */
    internal fun transceiverSnapshot(pc: org.webrtc.PeerConnection): JSONArray {
        val arr = JSONArray()
        safeTransceivers(pc).forEach { tx ->
            val recv = runCatching { tx.receiver }.getOrNull()
            val tr = runCatching { recv?.track() }.getOrNull()
            arr.put(JSONObject().apply {
                put("mid", runCatching { tx.mid }.getOrNull().orEmpty())
                put("mediaType", runCatching { tx.mediaType.name }.getOrNull().orEmpty())
                put("direction", runCatching { tx.direction.name }.getOrNull().orEmpty())
                put("currentDirection", runCatching { tx.currentDirection?.name }.getOrNull().orEmpty())
                put("receiverKind", runCatching { tr?.kind() }.getOrNull().orEmpty())
                put("receiverTrackId", runCatching { tr?.id() }.getOrNull().orEmpty())
                put("receiverTrackState", runCatching { tr?.state()?.name }.getOrNull().orEmpty())
                put("receiverTrackEnabled", runCatching { tr?.enabled() }.getOrNull() ?: false)
            })
        }
        return arr
    }
}
