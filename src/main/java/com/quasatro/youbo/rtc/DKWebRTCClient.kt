/*
 * Runs one side of an SFU call on Android: it opens a WebSocket signaling channel, joins a room,
 * builds a single PeerConnection with local camera and microphone tracks, and trades offers,
 * answers and ICE candidates with the server. Signaling messages arrive on the socket's thread and
 * are parsed in handleSignal; any work that touches the delegate or the remote-peer map is posted
 * to the main looper. Remote video tracks pass through activeRemoteVideoTracks and
 * publishRemoteVideoTracks before the delegate sees them. Android audio focus, mode and the
 * speaker, earpiece or external output are kept in line with the user's choice. start() must come
 * first. Stopping sets closed, tears down signaling and the peer at once, and releases capture
 * media about 450 ms later, before onClose.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quasatro.youbo.RtcLineNativeActivity
import com.quasatro.youbo.rtc.beauty.SelmeFenSettings
import com.selmefen.sdk.SelmeFenIntegration
import com.selmefen.sdk.webrtc.SelmeFenVideoProcessor
import java.io.EOFException
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.RtpParameters
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * SFU WebRTC 本机推流客户端（主线程回调）。
 */
class DKWebRTCClient(context: Context, config: Config, private val eglBase: EglBase) {

    /**
     * Chosen once from Config; usesVideo decides whether a camera track is created, whether offers
     * ask to receive video, and whether H264 is moved to the front of the codec list.
     */
    enum class CallMediaType {
        VIDEO,
        AUDIO;

        val usesVideo: Boolean get() = this == VIDEO
    }

    /**
     * Built-in output used when no external device is chosen or when the chosen external device
     * can no longer be found.
     */
    enum class PlayoutRoute {
        SPEAKER,
        EARPIECE
    }

    /**
     * Holds the id of the output the UI should show as selected: "earpiece", "speaker", "muted" or
     * "ext:<AudioDeviceInfo id>". Several checks elsewhere test the "ext:" prefix, so that format
     * must stay. It is volatile so reads from other threads see the latest value, and it is
     * written only inside this class.
     */
    @Volatile
    var selectedAudioOutputId: String = AudioOutputOption.SPEAKER.id
        private set

    /**
     * Rewrites selectedAudioOutputId only when no external device is chosen and the speaker is not
     * muted. For example, switching to EARPIECE while "muted" is selected keeps "muted". Every
     * real change posts a route update to the main thread. Setting the value it already holds
     * returns before that, so repeated SPEAKER assignments from the retry timers cost nothing.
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

    /**
     * Gets every client event. Almost all calls are posted to the main looper; when the delegate
     * is null, events are simply dropped.
     */
    var delegate: Delegate? = null
    private val appCtx = context.applicationContext
    private val cfg = config
    private val callMediaType: CallMediaType = cfg.mediaType
    /**
     * Passed to the camera capturer's initialize call; it is the application context, so the
     * capturer never holds an Activity.
     */
    private val captureCtx: Context = appCtx
    /**
     * Every delegate notification, retry timer, heartbeat and delayed stop in this class runs on
     * this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Attached as a sink on the local video track in setupLocalMedia so that
     * snapshotComplianceBitmap can return the latest frame; stopInternal releases it.
     */
    private val complianceFrameSink = RtcComplianceLatestFrameSink()

    /**
     * Built only when connectSignaling first runs. With the read timeout and the ping interval
     * both set to zero, OkHttp never closes an idle socket, so the 30-second JSON ping from
     * startHeartbeat is the only keep-alive traffic.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            // 0 表示不启用读超时与 ping
            .readTimeout(0, TimeUnit.SECONDS)
            .pingInterval(0, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Lets requestAudioFocus run only once. releaseAudio clears it when focus is abandoned, and
     * refreshCallAudioRouting clears it on purpose so that focus is asked for again.
     */
    private var audioFocusGranted: Boolean = false
    /**
     * Cached so that a repeated request reuses the same object and releaseAudio can abandon
     * exactly that request.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Non-null while a device callback is registered; registerAudioDeviceCallback checks it to
     * avoid registering twice, and releaseAudio unregisters it.
     */
    private var audioDeviceCallback: AudioDeviceCallback? = null
    /**
     * AudioDeviceInfo id of the external output the user picked. When it is null the built-in
     * preferredPlayoutRoute applies. applyPreferredPlayoutRoute sets it back to null as soon as
     * the device cannot be routed to.
     */
    private var preferredExternalDeviceId: Int? = null
    /**
     * Per-instance factory; finishStopSignalingAndPc disposes it and sets it to null, which makes
     * setupPeer, attachLocalAudioTrack and preferH264ForVideo return early afterwards.
     */
    private var factory: PeerConnectionFactory? = null
    private var pc: PeerConnection? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var localVideoTrack: VideoTrack? = null
    internal var localAudioTrack: AudioTrack? = null
    private var capturer: VideoCapturer? = null
    /**
     * True after pauseCapture, or once teardown has issued stopCapture. resumeCapture only
     * restarts when it is true, and scheduleMediaTeardown only stops the camera when it is false,
     * so the camera is never stopped or started twice.
     */
    private var capturerPaused = false
    /**
     * Processor attached to the video source for beauty filtering. releaseLocalMedia releases it
     * and waits for it before the source it feeds is disposed.
     */
    private var beautyProcessor: SelmeFenVideoProcessor? = null
    /**
     * Only enables or disables the local track; the camera keeps capturing, and a disabled track
     * sends black frames rather than renegotiating. Errors from a track that is already disposed
     * are swallowed.
     */
    var isVideoOff: Boolean = false
        set(value) {
            field = value
            try {
                localVideoTrack?.setEnabled(!value)
            } catch (_: Throwable) {
            }
            debugReport("H", "DKWebRTCClient.isVideoOff", "[DEBUG] android local video toggle", JSONObject().apply {
                put("isVideoOff", value)
                put("localVideoTrackExists", localVideoTrack != null)
                put("localVideoEnabled", runCatching { localVideoTrack?.enabled() ?: false }.getOrDefault(false))
                put("capturerPaused", capturerPaused)
                put("localAppInBackground", localAppInBackground)
                put("caller", debugCallerSummary())
            })
        }

    /**
     * One-shot guard for boostStartBitrate, because ICE can report CONNECTED or COMPLETED many
     * times.
     */
    private var bweBoosted = false
    /**
     * The user's mute choice. The microphone actually sends only when this is false and no
     * invite-wait hold is active (see applyLocalAudioEnabled).
     */
    var isAudioMuted = false
        set(value) {
            field = value
            applyLocalAudioEnabled()
        }

    /**
     * When true, every remote audio track is disabled through applySpeakerMute; onAddTrack also
     * applies it to audio tracks that arrive later.
     */
    var isSpeakerMuted = false
        set(value) {
            field = value
            applySpeakerMute()
        }

    /**
     * Reset by createCameraCapturer to match the device it actually picked, and by the
     * switchCamera callback. The capture size and fps fields are replaced by the resolved camera
     * spec, and resumeCapture restarts with them.
     */
    private var usingFront = true
    private var captureWidth = 1280
    private var captureHeight = 720
    private var captureFps = 30

    /** ICE 候选在 setRemoteDescription 之前到达时先暂存，之后再 addIceCandidate */
    private val pendingIce = mutableListOf<IceCandidate>()

    /** 远端视频 receiver 可接纳的 mid；为空时不按 mid 过滤 */
    private val knownRemoteVideoMids = ConcurrentHashMap.newKeySet<String>()
    /**
     * Ids in this set count as on screen: publishRemoteVideoTracks keeps the stored track object
     * for such an id, even if a different object with the same id or a snapshot without it
     * arrives. finishStopSignalingAndPc empties it.
     */
    internal val liveRemoteVideoIds: MutableSet<String> = linkedSetOf()

    /** 远端视频 track id → 对端 peerId。 */
    private val remoteVideoPeerByTrackId = ConcurrentHashMap<String, String>()
    /**
     * Map from track id to the remote video track last published to the delegate, in insertion
     * order. Most writers hold its own monitor; publishRemoteVideoTracks expects its caller to
     * hold that lock.
     */
    internal val activeRemoteVideoTracks = linkedMapOf<String, VideoTrack>()
    /**
     * Key set from the last publish; publishRemoteVideoTracks compares against it to skip delegate
     * calls when nothing changed.
     */
    internal var publishedRemoteVideoIds: Set<String> = emptySet()
    /**
     * Id of the track last handed to onRemoteVideoTrack; it stops the same track from being
     * delivered twice. Null means no primary track has been delivered, which lets syncRemoteTracks
     * log diagnostics and peer_left skip onRemoteVideoLost.
     */
    private var lastRemoteTrackId: String? = null

    /** 本端应用是否处于后台 / 息屏。 */
    @Volatile
    private var localAppInBackground: Boolean = false
    /**
     * Generation counter for the delayed sync retries. Each batch records the value when it is
     * scheduled and does nothing once cancelSyncRemoteRetryCallbacks has increased it.
     */
    private var syncRemoteRetryGen: Int = 0
    /**
     * One-shot guards for the two halves of stop: signaling and peer teardown, and local media
     * release.
     */
    private var stopFinished: Boolean = false
    /**
     * Set as the first step of stopInternal. Almost every callback checks it and returns, so late
     * network or WebRTC events do nothing after a stop.
     */
    private var closed: Boolean = false
    private var mediaReleased: Boolean = false
    /**
     * stopInternal stores the reason and the notify flag here so the delayed media teardown can
     * later report onClose with the right reason.
     */
    private var pendingStopNotifyDelegate: Boolean = false
    private var pendingStopReason: String = ""

    /** 邀请等待铃期间为 true，此时跳过音频路由配置 */
    private var inviteWaitingRingtoneHold: Boolean = false
    /**
     * Pending delayed stop for an ordinary room_closed or peer_replaced. The volatile flag below
     * is read on the WebSocket thread so a disconnect in that window is logged instead of treated
     * as an error.
     */
    private var roomClosedStopRunnable: Runnable? = null
    /**
     * Read by the socket listener thread in onFailure and onClosed, so writes from the main thread
     * must be visible there.
     */
    @Volatile
    private var pendingRoomClosedStop: Boolean = false
    /**
     * Same pair for an administrator-closed room. The volatile flag is set on the socket thread
     * before the main-thread notification, so a disconnect right after room_closed already sees
     * it.
     */
    private var adminRoomClosedStopRunnable: Runnable? = null
    @Volatile
    private var pendingAdminRoomClosedStop: Boolean = false

    /**
     * An unchanged value only reapplies the microphone state. Turning the hold on disables the
     * microphone and moves the audio mode from MODE_IN_COMMUNICATION back to MODE_NORMAL while the
     * ringtone plays. Turning it off posts the call-audio restore to the main thread.
     */
    fun setInviteWaitingRingtoneHold(hold: Boolean) {
        if (inviteWaitingRingtoneHold == hold) {
            applyLocalAudioEnabled()
            return
        }
        inviteWaitingRingtoneHold = hold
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
        mainHandler.post {
            // Restores the speaker unless the user chose earpiece, muted or an external device.
            // For example, a user on "ext:12" keeps the external route, while "speaker" is reset
            // to SPEAKER.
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
            // A PeerConnection created during the hold might have been set up without a microphone
            // track. In that case the track is added now, and a new offer is needed so the SFU
            // learns about the new audio sender.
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
        // Applies the speaker route five times, at 0, 200, 500, 1000 and 2000 ms, so a route the
        // system changes during the mode switch is set again. Each pass checks again for stop,
        // hold and user choice, and only the 0 ms and 1000 ms passes log details.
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
                    // Routing to the speaker only works in communication mode, so the mode is set
                    // back here in case something else changed it between passes.
                    if (mgr.mode != AudioManager.MODE_IN_COMMUNICATION) {
                        mgr.mode = AudioManager.MODE_IN_COMMUNICATION
                    }
                    preferredPlayoutRoute = PlayoutRoute.SPEAKER
                    routeToBuiltinSpeaker(mgr, d == 0 || d == 1000)
                } catch (_: Throwable) {
                }
            }, d.toLong())
        }
    }

    /**
     * Combines the two conditions. For example, isAudioMuted=false with the hold on still disables
     * the track, and the track sends again only when both are off. A disposed track's exception is
     * ignored.
     */
    internal fun applyLocalAudioEnabled() {
        try {
            localAudioTrack?.setEnabled(!isAudioMuted && !inviteWaitingRingtoneHold)
        } catch (_: Throwable) {
        }
    }

    /**
     * Always starts with the three built-in choices, then adds one "ext:<id>" entry for each
     * external output. API 31 and later reads availableCommunicationDevices; older versions read
     * the output device list. The seen set removes duplicate ids, and any failure leaves just the
     * three built-in choices.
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

    /**
     * globalLock and globalInitialized make PeerConnectionFactory.initialize run once per process,
     * even with several client instances. MEDIA_TEARDOWN_DELAY_MS is the wait before local capture
     * objects are disposed.
     */
    companion object {
        private const val TAG = "RTC"
        private const val CAPTURE_FPS = 30
        private const val MEDIA_RELEASE_DELAY_MS = 450L
        private val globalLock = Any()
        @Volatile private var globalInitialized = false

        /**
         * Keeps the matching lines in their SDP order. For example, prefix "a=rtpmap:" picks each
         * codec mapping of the section.
         */
        private fun collectSdpLines(lines: List<String>, prefix: String): JSONArray {
            val array = JSONArray()
            for (line in lines.filter { it.startsWith(prefix) }) array.put(line)
            return array
        }
        private const val MEDIA_TEARDOWN_DELAY_MS = 450L
    }

    /**
     * Baselines for the 3-second stats samples: the statsLast* fields cover the first outbound
     * video stream (bytes, QP, frames), and the trafficStats* fields cover total up and down
     * bytes. Times come from System.nanoTime.
     */
    private var statsRunnable: Runnable? = null
    private var statsLastAt = 0L
    private var statsLastBytes = 0L
    private var trafficStatsLastAt = 0L
    private var trafficStatsLastUpBytes = 0L
    private var trafficStatsLastDownBytes = 0L
    private var statsLastQpSum = 0L
    private var statsLastFrames = 0L
    /**
     * The live signaling socket; set to null during stop, after which sendJson does nothing.
     */
    private var webSocket: WebSocket? = null
    private var heartbeatRunnable: Runnable? = null
    /**
     * Delayed release of camera, source and helper scheduled by scheduleMediaTeardown; kept so
     * cancelMediaTeardown can remove it.
     */
    private var mediaTeardownRunnable: Runnable? = null
    /**
     * Pending delayed stop after billing_insufficient; its volatile flag makes a later socket
     * disconnect be logged rather than reported as an error.
     */
    private var billingInsufficientStopRunnable: Runnable? = null
    @Volatile private var pendingBillingInsufficientStop: Boolean = false

    /** peer_id -> 远端信息 */
    private val remotePeers: MutableMap<String, RemotePeer> = mutableMapOf()

    /**
     * Normalizes CRLF, finds the first "m=<media> " line and takes every line up to the next "m="
     * line or the end. For example, SDP with an audio section containing "a=sendrecv" followed by
     * a video section gives audio direction "a=sendrecv" and no video lines. When the media is
     * missing, only {"present":false} is returned.
     */
    internal fun sdpMediaSummary(sdp: String, media: String): JSONObject {
        val lines = sdp.replace("\r\n", "\n").split('\n')
        val marker = "m=$media "
        val idx = lines.indexOfFirst { it.startsWith(marker) }
        if (idx < 0) {
            return JSONObject().apply { put("present", false) }
        }

        var end = lines.size
        for (i in idx + 1 until lines.size) {
            if (lines[i].startsWith("m=")) {
                end = i
                break
            }
        }

        val mSection = lines.subList(idx, end)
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
     * Every getter is wrapped because a transceiver or track that is already disposed throws from
     * native code; failures become empty strings or false. Once closed, the list is empty, because
     * safeTransceivers returns nothing.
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


    /**
     * The id is stored first, so the UI reflects the choice at once. MUTED only mutes remote audio
     * and clears the external device, leaving the built-in route as it was. EXTERNAL sets the
     * external id before changing the route, so the route setter does not overwrite the "ext:" id,
     * and it keeps EARPIECE ready as the fallback if the device later disappears.
     */
    fun selectAudioOutput(option: AudioOutputOption) {
        selectedAudioOutputId = option.id
        when (option.kind) {
            AudioOutputOption.Kind.MUTED -> {
                preferredExternalDeviceId = null
                isSpeakerMuted = true
            }
            AudioOutputOption.Kind.SPEAKER -> {
                isSpeakerMuted = false
                preferredExternalDeviceId = null
                preferredPlayoutRoute = PlayoutRoute.SPEAKER
                mainHandler.post { applyPreferredPlayoutRoute(log = true) }
            }
            AudioOutputOption.Kind.EARPIECE -> {
                isSpeakerMuted = false
                preferredExternalDeviceId = null
                preferredPlayoutRoute = PlayoutRoute.EARPIECE
                mainHandler.post { applyPreferredPlayoutRoute(log = true) }
            }
            AudioOutputOption.Kind.EXTERNAL -> {
                isSpeakerMuted = false
                preferredExternalDeviceId = option.deviceId
                preferredPlayoutRoute = PlayoutRoute.EARPIECE
                mainHandler.post { applyPreferredPlayoutRoute(log = true) }
            }
        }
    }

    /**
     * Types treated as external headsets or speakers. BLE headsets, BLE speakers and hearing aids
     * are only counted on API 31 and later.
     */
    private fun isExternalCommunicationDevice(type: Int): Boolean =
        type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
            type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
            type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
            type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
            type == AudioDeviceInfo.TYPE_USB_HEADSET ||
            type == AudioDeviceInfo.TYPE_USB_DEVICE ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                (
                    type == AudioDeviceInfo.TYPE_BLE_HEADSET ||
                        type == AudioDeviceInfo.TYPE_BLE_SPEAKER ||
                        type == AudioDeviceInfo.TYPE_HEARING_AID
                    ))

    /**
     * Uses the product name when it has one, otherwise a generic name by type. Bluetooth names get
     * a headset suffix unless they already mention a headset or AirPods, and USB devices get a
     * speaker suffix. For example, a blank name on TYPE_USB_DEVICE becomes "USB 音频设备 音箱", and "X1"
     * over A2DP becomes "X1 耳机".
     */
    private fun externalDeviceTitle(device: AudioDeviceInfo): String {
        val product = device.productName?.toString()?.trim().orEmpty()
        var base = product.ifBlank {
            when (device.type) {
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                -> "蓝牙耳机"
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                -> "有线耳机"
                AudioDeviceInfo.TYPE_USB_HEADSET,
                AudioDeviceInfo.TYPE_USB_DEVICE,
                -> "USB 音频设备"
                else -> "外置音频设备"
            }
        }
        when (device.type) {
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
            ->
                if (!base.contains("耳机") && !base.contains("headset", ignoreCase = true) &&
                    !base.contains("airpods", ignoreCase = true)
                ) {
                    base = "$base 耳机"
                }
            AudioDeviceInfo.TYPE_USB_DEVICE,
            ->
                if (!base.contains("音箱") && !base.contains("speaker", ignoreCase = true)) {
                    base = "$base 音箱"
                }
        }
        return base
    }

    /**
     * The factory must exist before a joined message can reach setupPeer. releaseAudio first
     * clears any focus, communication device or mode left over before routing is set up again, and
     * signaling connects last.
     */
    fun start() {
        ensureFactory()
        log("[client] start, peer=${cfg.peerId}, room=${cfg.roomId}")
        releaseAudio()
        if (!inviteWaitingRingtoneHold) {
            configureAudioRouting()
        } else {
            log("[client] 邀请等待中：暂缓 configureAudioRouting，优先干净铃声")
        }
        connectSignaling()
    }

    /**
     * Order matters: focus is requested first, then the mode is switched to MODE_IN_COMMUNICATION,
     * and only then is an output chosen, because communication devices apply in that mode. The
     * device callback is registered last, and only once. Any exception is reported through
     * notifyError.
     */
    private fun configureAudioRouting() {
        if (inviteWaitingRingtoneHold) {
            log("[client] configureAudioRouting 跳过（邀请等待铃）")
            return
        }
        try {
            val am = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            requestAudioFocus(am)
            am.mode = AudioManager.MODE_IN_COMMUNICATION
            applyPreferredPlayoutRoute(audioManager = am, log = true)
            registerAudioDeviceCallback(am)
            debugReport("C", "DKWebRTCClient.configureAudioRouting", "[DEBUG] configureAudioRouting", JSONObject().apply {
                put("mode", am.mode)
                put("audioFocusGranted", audioFocusGranted)
                put("speakerphoneOn", runCatching { am.isSpeakerphoneOn }.getOrDefault(false))
                put("hasExternalOutput", hasExternalAudioOutput(am))
                put("communicationDevice", runCatching { am.communicationDevice?.type ?: -1 }.getOrDefault(-1))
            })
        } catch (e: Exception) {
            notifyError("配置音频路由失败：${e.message}")
        }
    }

    /** 恢复通话音频模式与当前输出路由 */
    fun refreshCallAudioRouting() {
        // Clearing audioFocusGranted forces requestAudioFocus to ask again with the cached
        // request. Otherwise this follows the invite-wait-end path: default back to the speaker
        // unless the user chose otherwise, reapply the microphone and remote mute, and run the
        // staggered speaker passes.
        mainHandler.post {
            if (closed) return@post
            if (inviteWaitingRingtoneHold) {
                log("[client] refreshCallAudioRouting 跳过（邀请等待铃）")
                return@post
            }
            audioFocusGranted = false
            if (preferredExternalDeviceId == null &&
                selectedAudioOutputId != AudioOutputOption.EARPIECE.id &&
                selectedAudioOutputId != AudioOutputOption.MUTED.id &&
                !selectedAudioOutputId.startsWith("ext:")
            ) {
                preferredPlayoutRoute = PlayoutRoute.SPEAKER
                selectedAudioOutputId = AudioOutputOption.SPEAKER.id
            }
            configureAudioRouting()
            runCatching { applyLocalAudioEnabled() }
            applySpeakerMute()
            forceSpeakerRouteAfterInviteWait()
            log("[client] 已恢复通话音频路由（MODE_IN_COMMUNICATION + 扬声器）")
        }
    }

    /**
     * On API 26 and later the cached AudioFocusRequest is reused, and its empty listener ignores
     * focus changes. Older versions use the deprecated stream-based call. Focus counts as granted
     * only on AUDIOFOCUS_REQUEST_GRANTED, and an exception leaves it false, so the next call tries
     * again.
     */
    private fun requestAudioFocus(am: AudioManager) {
        if (audioFocusGranted) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
                val req = audioFocusRequest ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener { }
                    .build()
                audioFocusRequest = req
                audioFocusGranted = am.requestAudioFocus(req) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            } else {
                @Suppress("DEPRECATION")
                audioFocusGranted = am.requestAudioFocus(
                    null,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
                ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
        } catch (_: Exception) {
        }
    }

    /** @param audioManager 已有引用时传入，为空则重新获取 */
    private fun applyPreferredPlayoutRoute(audioManager: AudioManager? = null, log: Boolean = false) {
        // An external device takes priority. If routing to it fails, the device is forgotten, an
        // "ext:" selection becomes "earpiece", and control falls through to the built-in route.
        // For example, after a headset is unplugged with route EARPIECE, audio goes to the
        // earpiece and the UI shows "earpiece".
        try {
            val am = audioManager ?: (appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            val extId = preferredExternalDeviceId
            if (extId != null) {
                if (routeToExternalDevice(am, extId, log)) return
                preferredExternalDeviceId = null
                if (selectedAudioOutputId.startsWith("ext:")) {
                    selectedAudioOutputId = AudioOutputOption.EARPIECE.id
                }
            }
            when (preferredPlayoutRoute) {
                PlayoutRoute.SPEAKER -> routeToBuiltinSpeaker(am, log)
                PlayoutRoute.EARPIECE -> routeToBuiltinEarpiece(am, log)
            }
        } catch (e: Exception) {
            notifyError("切换播放路由失败：${e.message}")
        }
    }

    /**
     * Returns false only when the device id is not found or an exception occurs. On API 31 and
     * later the result of setCommunicationDevice is only logged, and true is returned either way.
     * Older versions turn the speakerphone off and, for Bluetooth types, start SCO.
     */
    private fun routeToExternalDevice(am: AudioManager, deviceId: Int, log: Boolean): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val device = am.availableCommunicationDevices.find { it.id == deviceId }
                    ?: am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).find { it.id == deviceId }
                if (device == null) {
                    if (log) notifyLog("外置设备已断开 id=$deviceId")
                    return false
                }
                val ok = am.setCommunicationDevice(device)
                am.isSpeakerphoneOn = false
                if (log) notifyLog("setCommunicationDevice(ext ${device.productName})=$ok")
                true
            } else {
                val device = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).find { it.id == deviceId } ?: return false
                am.isSpeakerphoneOn = false
                if (device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                    device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                ) {
                    am.startBluetoothSco()
                    am.isBluetoothScoOn = true
                }
                if (log) notifyLog("音频路由：外置 ${device.productName}")
                true
            }
        } catch (e: Exception) {
            notifyError("切换外置设备失败：${e.message}")
            false
        }
    }

    /** 等同于 applyPreferredPlayoutRoute */
    private fun enforceSpeakerphone(am: AudioManager? = null, log: Boolean = false) {
        // Used by the device callback and on ICE connect; it applies whichever route is preferred,
        // not only the speaker.
        applyPreferredPlayoutRoute(audioManager = am, log = log)
    }

    /**
     * The speakerphone flag is set on every API level. On API 31 and later the built-in speaker is
     * also made the communication device, unless it already is.
     */
    private fun routeToBuiltinSpeaker(am: AudioManager, log: Boolean) {
        am.isSpeakerphoneOn = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val speaker = am.availableCommunicationDevices.find { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
            if (speaker != null) {
                val current = am.communicationDevice
                if (current?.id == speaker.id) {
                    if (log) notifyLog("communicationDevice 已是扬声器")
                } else {
                    val ok = am.setCommunicationDevice(speaker)
                    if (log) notifyLog("setCommunicationDevice(speaker)=$ok")
                }
            } else if (log) {
                notifyLog("找不到 builtInSpeaker，仅用 isSpeakerphoneOn=true")
            }
        }
        if (log) {
            val speakerOn = am.isSpeakerphoneOn
            notifyLog(
                "音频路由：扬声器外放（mode=${am.mode}, speakerphone=$speakerOn, commDevice=${
                    runCatching { am.communicationDevice?.type ?: -1 }.getOrDefault(-1)
                })",
            )
        }
    }

    /**
     * On API 31 and later the earpiece is selected as the communication device only when it is not
     * already selected. If there is no earpiece, the code falls back to turning the speakerphone
     * off. Older versions just turn the speakerphone off when it is on.
     */
    private fun routeToBuiltinEarpiece(am: AudioManager, log: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val earpiece = am.availableCommunicationDevices.find { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
            val current = am.communicationDevice
            if (earpiece != null && (current == null || current.id != earpiece.id)) {
                val ok = am.setCommunicationDevice(earpiece)
                if (log) notifyLog("setCommunicationDevice(earpiece)=$ok")
            } else if (earpiece == null) {
                am.isSpeakerphoneOn = false
                if (log) notifyLog("找不到 builtInEarpiece，回退 isSpeakerphoneOn=false")
            }
        } else if (am.isSpeakerphoneOn) {
            am.isSpeakerphoneOn = false
            if (log) notifyLog("isSpeakerphoneOn=false（听筒）")
        }
        if (log) notifyLog("音频路由：听筒（MODE_IN_COMMUNICATION）")
    }

    /**
     * Used only for the routing debug report; unlike isExternalCommunicationDevice it does not
     * count BLE types.
     */
    private fun hasExternalAudioOutput(am: AudioManager): Boolean {
        for (d in am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (d.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                d.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                d.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                d.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                d.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                d.type == AudioDeviceInfo.TYPE_USB_DEVICE ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && d.type == AudioDeviceInfo.TYPE_HEARING_AID)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The system calls back on mainHandler, and each add or remove posts a full route reapply.
     * That is how an unplugged external device falls back to the built-in route without user
     * action. The AudioManager captured here is reused in those callbacks.
     */
    private fun registerAudioDeviceCallback(am: AudioManager) {
        if (audioDeviceCallback != null) return
        val cb = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
                mainHandler.post { enforceSpeakerphone(am, log = false) }
            }
            override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
                mainHandler.post { enforceSpeakerphone(am, log = false) }
            }
        }
        audioDeviceCallback = cb
        am.registerAudioDeviceCallback(cb, mainHandler)
    }

    /**
     * Undoes configureAudioRouting: unregisters the callback, clears the communication device (or
     * turns the speakerphone off on old APIs), goes back to MODE_NORMAL, and abandons focus only
     * if it was granted. Errors are swallowed so stop can always finish.
     */
    private fun releaseAudio() {
        try {
            val am = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioDeviceCallback?.let { am.unregisterAudioDeviceCallback(it) }
            audioDeviceCallback = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                am.clearCommunicationDevice()
            } else {
                am.isSpeakerphoneOn = false
            }
            am.mode = AudioManager.MODE_NORMAL
            if (audioFocusGranted) {
                val req = audioFocusRequest
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && req != null) {
                    am.abandonAudioFocusRequest(req)
                } else {
                    @Suppress("DEPRECATION")
                    am.abandonAudioFocus(null)
                }
                audioFocusGranted = false
            }
        } catch (_: Exception) {}
    }

    /**
     * Returns whatever the compliance sink holds. The sink is fed by the local video track, so the
     * result depends on a camera track having been set up.
     */
    fun snapshotComplianceBitmap(): Bitmap? = complianceFrameSink.takeBitmap()

    /**
     * Only stops a room-closed stop that has not run yet. Calling it from inside onRoomClosed
     * works, because the handler checks pendingRoomClosedStop after the callback returns and
     * before scheduling the stop.
     */
    fun cancelPendingRoomClosedStop() {
        pendingRoomClosedStop = false
        cancelRoomClosedMediaStop()
    }

    /** 取远端视频 track id 对应的对端 peerId；未知返回 null。 */
    fun peerIdForVideoTrackId(trackId: String): String? = remoteVideoPeerByTrackId[trackId]

    /** 取某条远端视频 track 对应的对端 peerId（优先 track id 映射，回退解 track id）。 */
    fun peerIdForVideoTrack(track: VideoTrack): String? {
        // The fallback relies on ids shaped as "<peer>-video". For example, "u42-video" gives
        // "u42", while "abc" gives an empty cut and null, and "-video" also gives null.
        val tid = safeTrackId(track) ?: return null
        remoteVideoPeerByTrackId[tid]?.let { return it }
        // 后备：track id 约定为 "${peerId}-video"
        val suffix = "-video"
        val cut = tid.substringBefore(suffix, "")
        return if (cut.isNotEmpty() && cut != tid) cut else null
    }

    /**
     * 把房间内的对端、本地视频轨与当前可用的远端视频轨重新广播给 delegate；
     * 没有可用远端轨时改走 syncRemoteTracks。在主线程执行。
     */
    fun rebroadcastTracksToDelegate() {
        // Clearing lastRemoteTrackId makes the chosen remote track be delivered again even if it
        // was sent before. When no live remote video track is found, syncRemoteTracks takes over,
        // including its delayed retries.
        mainHandler.post {
            if (closed) return@post
            delegate?.onRemotePeersUpdated(remotePeers.values.toList())
            lastRemoteTrackId = null
            localVideoTrack?.let { track ->
                try { delegate?.onLocalVideoTrack(track) } catch (_: Throwable) {}
            }
            val track = findActiveRemoteVideoTrack()
            val newId = track?.let { safeTrackId(it) }
            if (track != null && newId != null) {
                lastRemoteTrackId = newId
                try { delegate?.onRemoteVideoTrack(track) } catch (t: Throwable) {
                    notifyLog("rebroadcast onRemoteVideoTrack 抛异常: ${t.javaClass.simpleName} ${t.message ?: ""}")
                }
                return@post
            }
            syncRemoteTracks()
        }
    }

    /**
     * Returns the first receiver video track that has not ended, on an allowed mid. The mid filter
     * applies only once some mid has been recorded by onAddTrack. Returns null when closed or when
     * no peer exists.
     */
    private fun findActiveRemoteVideoTrack(): VideoTrack? {
        if (closed) return null
        val pc = pc ?: return null
        val allowMids = knownRemoteVideoMids
        return safeTransceivers(pc)
            .filter { tr ->
                if (allowMids.isEmpty()) return@filter true
                val mid = try { tr.mid } catch (_: Throwable) { null }
                mid != null && allowMids.contains(mid)
            }
            .mapNotNull { it.receiver?.track() }
            .filterIsInstance<VideoTrack>()
            .filter { safeTrackState(it) != MediaStreamTrack.State.ENDED }
            .firstOrNull()
    }

    /**
     * Clears any pending admin stop so its timer cannot run stopInternal with
     * notifyDelegate=false. This path asks for onClose with reason "stop()" after media teardown.
     */
    fun stop() {
        pendingAdminRoomClosedStop = false
        cancelAdminRoomClosedMediaStop()
        stopInternal("stop()", notifyDelegate = true)
    }

    /**
     * Only camera capturers can switch; usingFront is updated in the async callback, not when this
     * method returns.
     */
    fun switchCamera() {
        val cam = capturer
        if (cam is CameraVideoCapturer) {
            cam.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                    usingFront = isFrontCamera
                    notifyLog("摄像头已切换：" + if (usingFront) "前置" else "后置")
                }

                override fun onCameraSwitchError(errorDescription: String) {
                    notifyError("摄像头切换失败：" + errorDescription)
                }
            })
        }
    }

    /**
     * Stops camera frames while the track stays attached and enabled, so nothing needs
     * renegotiating. The flag is set only after stopCapture returns, so a failed stop can be tried
     * again.
     */
    fun pauseCapture() {
        if (closed || capturerPaused) return
        val cam = capturer ?: return
        try {
            cam.stopCapture()
            capturerPaused = true
            notifyLog("摄像头采集已暂停（应用进入后台 / 息屏）")
            debugReport(
                hypothesisId = "H",
                location = "DKWebRTCClient.pauseCapture",
                msg = "[DEBUG] android capture paused",
                data = JSONObject().apply {
                    put("capturerPaused", capturerPaused)
                    put("localAppInBackground", localAppInBackground)
                    put("isVideoOff", isVideoOff)
                    put("localVideoTrackExists", localVideoTrack != null)
                    put("localVideoEnabled", runCatching { localVideoTrack?.enabled() ?: false }.getOrNull() ?: false)
                    put("caller", debugCallerSummary())
                },
            )
        } catch (e: Exception) {
            notifyError("暂停摄像头采集失败：" + e.message)
        }
    }

    fun resumeCapture() {
        // Restarts with the resolution and fps chosen by createCameraCapturer, not with the
        // CAPTURE_FPS constant.
        if (closed || !capturerPaused) return
        val cam = capturer ?: return
        try {
            cam.startCapture(captureWidth, captureHeight, captureFps)
            capturerPaused = false
            notifyLog("摄像头采集已恢复（应用回到前台）")
            debugReport(
                hypothesisId = "H",
                location = "DKWebRTCClient.resumeCapture",
                msg = "[DEBUG] android capture resumed",
                data = JSONObject().apply {
                    put("capturerPaused", capturerPaused)
                    put("localAppInBackground", localAppInBackground)
                    put("isVideoOff", isVideoOff)
                    put("localVideoTrackExists", localVideoTrack != null)
                    put("localVideoEnabled", runCatching { localVideoTrack?.enabled() ?: false }.getOrNull() ?: false)
                    put("caller", debugCallerSummary())
                },
            )
        } catch (e: Exception) {
            notifyError("恢复摄像头采集失败：" + e.message)
        }
    }

    /**
     * 切后台时调用：通过信令 peer_status 告知对端「我方在后台」；回前台时再发一条「前台」。
     * 不会关闭 Peer、不会停止 WebRTC 采集。
     */
    fun notifyLocalAppBackgroundState(inBackground: Boolean) {
        // Sends the peer_status message only on a real change. For example, two background calls
        // in a row send one message. The receiving side parses the same app_state values in
        // handleSignal.
        if (closed || localAppInBackground == inBackground) return
        localAppInBackground = inBackground
        sendJson(JSONObject().apply {
            put("type", "peer_status")
            put("room_id", cfg.roomId)
            put("peer_id", cfg.peerId)
            put("app_state", if (inBackground) "background" else "foreground")
        })
        notifyLog(if (inBackground) "已通知对端：我方暂时离开应用" else "已通知对端：我方已回到应用")
        debugReport(
            hypothesisId = "H",
            location = "DKWebRTCClient.notifyLocalAppBackgroundState",
            msg = "[DEBUG] android app background state changed",
            data = JSONObject().apply {
                put("inBackground", inBackground)
                put("capturerPaused", capturerPaused)
                put("isVideoOff", isVideoOff)
                put("localVideoTrackExists", localVideoTrack != null)
                put("localVideoEnabled", runCatching { localVideoTrack?.enabled() ?: false }.getOrNull() ?: false)
                put("caller", debugCallerSummary())
            },
        )
    }

    /**
     * Per-process WebRTC initialization happens once under globalLock. The encoder factory turns
     * on the Intel VP8 encoder and H264 High profile flags, and both codec factories share the EGL
     * context used for rendering.
     */
    private fun ensureFactory() {
        if (factory != null) return
        synchronized(globalLock) {
            if (!globalInitialized) {
                val initOptions = PeerConnectionFactory.InitializationOptions.builder(appCtx)
                    .setEnableInternalTracer(false)
                    .createInitializationOptions()
                PeerConnectionFactory.initialize(initOptions)
                globalInitialized = true
            }
        }

        val encoderFactory = DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    private fun connectSignaling() {
        // Adds the token as a query parameter. For example, "x/ws" becomes "x/ws?access_token=T",
        // and "x/ws?v=2" becomes "x/ws?v=2&access_token=T".
        val separator = if (cfg.signalUrl.contains('?')) '&' else '?'
        val wsUrl = cfg.signalUrl + separator + "access_token=" + cfg.accessToken

        val request = Request.Builder().url(wsUrl).build()
        // OkHttp calls these listener methods on its own thread, so handleSignal and the
        // disconnect handling below run off the main thread.
        webSocket = httpClient.newWebSocket(request, object : WebSocketListener() {
            // join goes out as soon as the socket opens; the heartbeat's first ping follows 30
            // seconds later.
            override fun onOpen(webSocket: WebSocket, response: Response) {
                notifyLog("信令已连接，发送 join")
                sendJson(JSONObject().apply {
                    put("type", "join")
                    put("room_id", cfg.roomId)
                    put("peer_id", cfg.peerId)
                })
                startHeartbeat()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                handleSignal(text)
            }

            // Sorts a socket failure into three cases. A pending admin close notifies the delegate
            // again and restarts the 350 ms stop. A close already started by the platform, billing
            // or stop is only logged. Anything else is logged as a disconnect when it is an EOF,
            // reported as an error otherwise, and then stops the call with onClose.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (pendingAdminRoomClosedStop) {
                    mainHandler.post {
                        delegate?.onAdminRoomClosed("平台检测到风险已经终止本次通话")
                    }
                    scheduleAdminRoomClosedMediaStop()
                } else if (closed || pendingAdminRoomClosedStop || pendingRoomClosedStop || pendingBillingInsufficientStop) {
                    // 通话已由平台结束：只记日志，不报 WS 错误。
                    notifyLog("信令已断开（平台结束通话）")
                } else {
                    val msg = t.message?.takeIf { it.isNotBlank() } ?: t.javaClass.simpleName
                    if (t is EOFException) {
                        notifyLog("信令已断开：$msg")
                    } else {
                        notifyError("WS 错误：$msg")
                    }
                    scheduleStopOnMain("ws-failure", notifyDelegate = true)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                notifyLog("信令关闭中：$code $reason")
            }

            // Mirrors onFailure for a clean close. Here the admin branch skips the delegate when
            // already closed, and an unexpected close stops the call with reason
            // "ws-closed:<code>".
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (pendingAdminRoomClosedStop) {
                    mainHandler.post {
                        if (!closed) delegate?.onAdminRoomClosed("平台检测到风险已经终止本次通话")
                    }
                    scheduleAdminRoomClosedMediaStop()
                } else if (closed || pendingRoomClosedStop || pendingBillingInsufficientStop) {
                    notifyLog("信令已关闭（平台结束通话）")
                } else {
                    notifyLog("信令已关闭：$code $reason")
                    scheduleStopOnMain("ws-closed:$code", notifyDelegate = true)
                }
            }
        })
    }

    /**
     * Malformed JSON and unknown message types are silently ignored. Every branch that touches the
     * delegate or remotePeers posts to the main looper, because this runs on the socket thread.
     */
    private fun handleSignal(raw: String) {
        val o = try {
            JSONObject(raw)
        } catch (_: Exception) {
            return
        }
        when (o.optString("type")) {
            "joined" -> {
                // peer_ids is used only for the log and as a fallback when the detailed peers
                // array is missing.
                val peers = o.optJSONArray("peer_ids") ?: JSONArray()
                val names = (0 until peers.length()).joinToString(",") { peers.opt(it).toString() }
                notifyLog("已加入，房间内：$names")
                val iceArr = o.optJSONArray("ice_servers")
                val ice = parseIceServers(iceArr)
                val remotes = parseRemotePeers(o.optJSONArray("peers"), peers)
                mainHandler.post {
                    remotePeers.clear()
                    for (peer in remotes) {
                        remotePeers[peer.peerId] = peer
                    }
                    delegate?.onRemotePeersUpdated(remotes)
                }
                // Called straight from the socket thread; setupPeer ignores a second joined once a
                // PeerConnection exists.
                setupPeer(ice, true)
            }
            "peer_joined" -> {
                val id = o.optString("peer_id")
                val account = o.optString("account")
                notifyLog("有人加入：$id（等待 SFU 推送画面）")
                // 管理端监控连接不作为对端处理
                if (id.startsWith("admin_monitor_")) {
                    return
                }
                if (id.isNotEmpty() && id != cfg.peerId) {
                    val peer = RemotePeer(id, account)
                    // A real peer arriving is the moment to make sure the microphone is attached;
                    // the call does nothing while negotiation is still in progress.
                    enableLocalMicrophoneForConnectedRoom()
                    mainHandler.post {
                        remotePeers[id] = peer
                        delegate?.onRemotePeerAdded(peer)
                    }
                }
            }
            "peer_left" -> {
                val id = o.optString("peer_id")
                notifyLog("有人离开：$id")
                if (id.startsWith("admin_monitor_")) {
                    return
                }
                mainHandler.post {
                    // Removes the leaving peer's video tracks first. onRemoteVideoLost then fires
                    // if any primary track had been delivered, whichever peer owned it.
                    removeRemoteVideoTracks(id)
                    if (lastRemoteTrackId != null) {
                        lastRemoteTrackId = null
                        delegate?.onRemoteVideoLost()
                    }
                    remotePeers.remove(id)?.let { delegate?.onRemotePeerRemoved(it) }
                }
            }
            "peer_status" -> {
                val id = o.optString("peer_id")
                val st = o.optString("app_state")
                if (id.startsWith("admin_monitor_")) {
                    return
                }
                if (id.isNotEmpty() && id != cfg.peerId) {
                    if (st == "background" || st == "foreground") {
                        val inBg = st == "background"
                        mainHandler.post { delegate?.onRemotePeerAppStateChanged(inBg) }
                    }
                }
            }
            "offer" -> {
                val sdp = o.optString("sdp")
                if (sdp.isNotEmpty()) {
                    handleRemoteOffer(sdp)
                } else {
                    notifyError("收到空的 SFU offer（sdp 字段为空），已丢弃。请检查服务端 rtcsfu。")
                }
            }
            "answer" -> {
                val sdp = o.optString("sdp")
                if (sdp.isNotEmpty()) {
                    handleRemoteAnswer(sdp)
                } else {
                    notifyError("收到空的 SFU answer（sdp 字段为空），已丢弃。请检查服务端 rtcsfu。")
                }
            }
            "ice" -> {
                val c = o.optJSONObject("candidate") ?: return
                handleRemoteCandidate(c)
            }
            "room_closed" -> {
                // For an admin close, the flag is set before posting, so a socket drop in between
                // is classified correctly. For an ordinary close, the stop is scheduled only if
                // onRoomClosed did not call cancelPendingRoomClosedStop. Both stops pass
                // notifyDelegate=false, so onClose is not sent.
                val by = o.optBoolean("by_admin", false)
                val msg = o.optString("message").ifEmpty {
                    if (by) "平台检测到风险已经终止本次通话" else "本次通话已结束"
                }
                if (by) {
                    // 先通知业务侧，再安排停止媒体
                    pendingAdminRoomClosedStop = true
                    mainHandler.post {
                        delegate?.onAdminRoomClosed(msg)
                        scheduleAdminRoomClosedMediaStop()
                    }
                } else {
                    pendingRoomClosedStop = true
                    mainHandler.post {
                        delegate?.onRoomClosed(msg)
                        if (pendingRoomClosedStop) {
                            scheduleRoomClosedMediaStop(false)
                        }
                    }
                }
            }
            "admin_warn" -> {
                val msg = o.optString("message")
                if (msg.isNotEmpty()) {
                    mainHandler.post { delegate?.onAdminWarn(msg) }
                }
            }
            "peer_replaced" -> {
                notifyLog("本设备已被同账号的其他设备接管")
                // Handled exactly like an ordinary room_closed with a fixed message, so the
                // delegate can also cancel it from onRoomClosed.
                pendingRoomClosedStop = true
                mainHandler.post {
                    delegate?.onRoomClosed("通话已切换到其他设备")
                    if (pendingRoomClosedStop) {
                        scheduleRoomClosedMediaStop(false)
                    }
                }
            }
            "error" -> notifyError("信令错误：${o.optString("message")}")
            "pong" -> Unit
            "rtc_bean_consumed" -> {
                // Charges of zero or less are dropped. A missing charged_at is replaced by the
                // current time in seconds. For example, bean_amount 5 with no charged_at reports
                // now/1000.
                val payer = o.optInt("payer_user_id", 0)
                val charged = o.optLong("bean_amount", 0L)
                val chargedAt = o.optLong("charged_at", 0L)
                if (charged > 0L) {
                    val ts = if (chargedAt > 0L) chargedAt else System.currentTimeMillis() / 1000L
                    mainHandler.post { delegate?.onRtcBeanConsumed(payer, charged, ts) }
                }
            }
            "billing_insufficient" -> {
                val raw = o.optString("message")
                // The flag is set on the main thread just before the delegate is told, and the
                // media stop follows 350 ms later without onClose.
                val msg = raw.ifEmpty { "有币余额不足，通话已结束" }
                mainHandler.post {
                    pendingBillingInsufficientStop = true
                    delegate?.onBillingInsufficient(msg)
                    scheduleBillingInsufficientMediaStop()
                }
            }
            "direct_billing" -> {
                val payer = o.optInt("payer_user_id", 0)
                val bpm = o.optLong("beans_per_minute", 0L)
                mainHandler.post { delegate?.onDirectBilling(payer, bpm) }
            }
            "match_session" -> {
                // A session end time of zero or below means no usable session, so nothing is
                // forwarded.
                val endAt = o.optLong("session_end_at", 0L)
                val bpm = o.optLong("beans_per_minute", 0L)
                val autoPayer = o.optInt("auto_extend_payer_id", 0)
                if (endAt > 0L) {
                    mainHandler.post { delegate?.onMatchSession(endAt, bpm, autoPayer) }
                }
            }
            "match_extended" -> {
                val endAt = o.optLong("session_end_at", 0L)
                val payer = o.optInt("payer_user_id", 0)
                val autoExtended = o.optBoolean("auto_extended", false)
                if (endAt > 0L) {
                    mainHandler.post {
                        delegate?.onMatchExtended(endAt, payer, autoExtended)
                    }
                }
            }
            "match_extend_offer" -> {
                val endAt = o.optLong("session_end_at", 0L)
                val bpm = o.optLong("beans_per_minute", 0L)
                val canExtend = o.optBoolean("can_extend", false)
                if (endAt > 0L) {
                    mainHandler.post {
                        delegate?.onMatchExtendOffer(endAt, bpm, canExtend)
                    }
                }
            }
            "match_extend_dismiss" -> {
                val payer = o.optInt("payer_user_id", 0)
                mainHandler.post { delegate?.onMatchExtendDismiss(payer) }
            }
            "invite_call_result" -> {
                // Both room id and event must be non-blank after trimming before the activity
                // helper is called on the main thread.
                val roomId = o.optString("room_id", "").trim()
                val event = o.optString("call_event", "").trim()
                if (roomId.isNotEmpty() && event.isNotEmpty()) {
                    mainHandler.post {
                        RtcLineNativeActivity.notifyInviteCallTerminatedIfNeeded(roomId, event)
                    }
                }
            }
            "snapshot_capture" -> {
                // Forwarded only with a room id and a positive capture time; the delegate is
                // expected to call snapshotComplianceBitmap.
                val roomId = o.optString("room_id")
                val capturedAt = o.optLong("captured_at", 0L)
                if (roomId.isNotEmpty() && capturedAt > 0L) {
                    mainHandler.post {
                        delegate?.onComplianceSnapshotCapture(roomId, capturedAt)
                    }
                }
            }
        }
    }

    /**
     * Prefers the detailed peer objects. If that array is missing or empty, the plain id list is
     * used with empty accounts. Empty ids and this client's own id are skipped in both cases.
     */
    private fun parseRemotePeers(arr: JSONArray?, fallbackPeerIds: JSONArray): List<RemotePeer> {
        val out = ArrayList<RemotePeer>()
        if (arr != null && arr.length() > 0) {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("peer_id")
                if (id.isEmpty() || id == cfg.peerId) {
                    continue
                }
                out.add(RemotePeer(id, o.optString("account")))
            }
        } else {
            for (i in 0 until fallbackPeerIds.length()) {
                val id = fallbackPeerIds.opt(i)?.toString().orEmpty()
                if (id.isEmpty() || id == cfg.peerId) {
                    continue
                }
                out.add(RemotePeer(id, ""))
            }
        }
        return out
    }

    /**
     * Accepts "urls" or "URLs", as a single string or an array. Entries with no non-empty url are
     * dropped, and username and credential are set only when present. For example,
     * {"urls":"turn:x","username":"u","credential":"p"} yields one server with credentials.
     */
    private fun parseIceServers(arr: JSONArray?): List<PeerConnection.IceServer> {
        if (arr == null) {
            return emptyList()
        }
        val list = ArrayList<PeerConnection.IceServer>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            if (!o.has("urls") && !o.has("URLs")) {
                continue
            }
            val urlsField: Any? = if (o.has("urls")) o.get("urls") else o.get("URLs")
            val urls = when (urlsField) {
                is String -> listOf(urlsField)
                is JSONArray -> (0 until urlsField.length()).map { j -> urlsField.optString(j) }
                else -> emptyList()
            }.filter { it.isNotEmpty() }
            if (urls.isEmpty()) {
                continue
            }
            val b = PeerConnection.IceServer.builder(urls)
            val username = o.optString("username", "")
            if (username.isNotEmpty()) b.setUsername(username)
            val cred = o.optString("credential", "")
            if (cred.isNotEmpty()) b.setPassword(cred)
            list.add(b.createIceServer())
        }
        return list
    }

    /**
     * Does nothing when the socket is null; OkHttp's boolean result for a closed or full queue is
     * ignored.
     */
    internal fun sendJson(obj: JSONObject) {
        webSocket?.send(obj.toString())
    }

    /**
     * Replaces any earlier heartbeat, then pings every 30 s on the main looper until closed or
     * stopHeartbeat removes it. The server's pong is ignored in handleSignal.
     */
    private fun startHeartbeat() {
        stopHeartbeat()
        val r = object : Runnable {
            override fun run() {
                if (closed) {
                    return
                }
                val ping = JSONObject()
                ping.put("type", "ping")
                sendJson(ping)
                mainHandler.postDelayed(this, 30_000L)
            }
        }
        heartbeatRunnable = r
        mainHandler.postDelayed(r, 30_000L)
    }

    private fun stopHeartbeat() {
        heartbeatRunnable?.let { mainHandler.removeCallbacks(it) }
        heartbeatRunnable = null
    }

    /**
     * A second joined is ignored, and nothing happens without a factory. When the server sends no
     * ICE servers, a public STUN server is used. Unified Plan, continual gathering, max-bundle and
     * required RTCP mux fix the session shape the SFU negotiates against.
     */
    private fun setupPeer(iceServers: List<PeerConnection.IceServer>, withMicrophone: Boolean = true) {
        if (pc != null) {
            notifyLog("PeerConnection 已存在，忽略重复 joined")
            return
        }
        val factory = factory ?: return
        val iceList =
            iceServers.ifEmpty { listOf(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()) }

        val rtcConfig = PeerConnection.RTCConfiguration(iceList).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        }

        val observer = object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState) {
                notifyLog("Signaling: $state")
            }

            // Runs on a WebRTC thread; the delegate call and the follow-up are posted to main.
            // Each CONNECTED or COMPLETED reapplies the route, while the bitrate boost and the
            // stats loop guard themselves so they start only once.
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
                notifyLog("ICE: $state")
                debugReport("C", "DKWebRTCClient.onIceConnectionChange", "[DEBUG] ice state", JSONObject().apply {
                    put("state", state.name)
                    put("localAudioTrackExists", localAudioTrack != null)
                    put("localAudioEnabled", runCatching { localAudioTrack?.enabled() ?: false }.getOrDefault(false))
                    put("audioFocusGranted", audioFocusGranted)
                    put("speakerphoneOn", runCatching { (appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn }.getOrDefault(false))
                })
                mainHandler.post {
                    delegate?.onIceState(state)
                    if (state == PeerConnection.IceConnectionState.CONNECTED ||
                        state == PeerConnection.IceConnectionState.COMPLETED
                    ) {
                        enforceSpeakerphone(log = false)
                        boostStartBitrate()
                        startSenderStatsLogging()
                    }
                }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
            // Every local candidate is sent at once (trickle ICE); a null sdpMid is sent as an
            // empty string.
            override fun onIceCandidate(candidate: IceCandidate) {
                sendJson(
                    JSONObject().apply {
                        put("type", "ice")
                        put(
                            "candidate",
                            JSONObject().apply {
                                put("candidate", candidate.sdp)
                                put("sdpMid", candidate.sdpMid ?: "")
                                put("sdpMLineIndex", candidate.sdpMLineIndex)
                            }
                        )
                    }
                )
            }

            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
            override fun onAddStream(stream: MediaStream) {}
            override fun onRemoveStream(stream: MediaStream) {}
            override fun onRenegotiationNeeded() {}
            // Every new receiver track runs the sync afterwards. Video tracks are first mapped to
            // a peer through the first stream id, and the carrying transceiver's mid is recorded,
            // which turns on mid filtering from then on. The track is then stored, published and
            // offered as the primary track. Audio tracks copy the speaker-mute state and trigger a
            // route refresh.
            override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
                if (closed) return
                val track = runCatching { receiver.track() }.getOrNull() ?: return
                try {
                    notifyLog("远端轨：${track.kind()} id=${track.id()} state=${track.state()} enabled=${track.enabled()}")
                    debugReport("B", "DKWebRTCClient.onAddTrack", "[DEBUG] remote track added", JSONObject().apply {
                        put("kind", runCatching { track.kind() }.getOrDefault(""))
                        put("trackId", runCatching { track.id() }.getOrDefault(""))
                        put("state", runCatching { track.state().name }.getOrDefault("unknown"))
                        put("enabled", runCatching { track.enabled() }.getOrDefault(false))
                        put("isSpeakerMuted", isSpeakerMuted)
                    })
                } catch (e: Throwable) {
                    return
                }
                if (track is VideoTrack) {
                    val id = runCatching { track.id() }.getOrNull()
                    if (id != null) {
                        // Map the track to its peer via the first stream id
                        val peerId = runCatching { mediaStreams.firstOrNull()?.id }.getOrNull()
                        if (!peerId.isNullOrEmpty()) {
                            remoteVideoPeerByTrackId[id] = peerId
                        }
                        // Remember the mid of the transceiver that carries this track
                        runCatching {
                            val tr = safeTransceivers(pc)
                                .firstOrNull { runCatching { it.receiver?.track() }.getOrNull() === track }
                            val mid = tr?.mid
                            if (!mid.isNullOrEmpty()) {
                                knownRemoteVideoMids.add(mid)
                            }
                        }
                        // The lock matches the monitor used by the other writers of
                        // activeRemoteVideoTracks.
                        synchronized(activeRemoteVideoTracks) { activeRemoteVideoTracks[id] = track }
                        // Count incoming frames on this track
                        runCatching {
                            var frames = 0
                            track.addSink(object : VideoSink {
                                override fun onFrame(frame: VideoFrame) {
                                    frames++
                                    if (frames == 1) {
                                        // The counter lives in this sink's closure; only the first
                                        // frame is logged, to confirm media is really arriving.
                                        notifyLog("远端视频首帧 id=$id")
                                    }
                                }
                            })
                        }
                        synchronized(activeRemoteVideoTracks) { publishRemoteVideoTracks(activeRemoteVideoTracks.values.toList()) }
                        mainHandler.post {
                            // Checked again on main because stop may run, or another track may be
                            // delivered, between the post and its execution.
                            if (closed || lastRemoteTrackId == id) return@post
                            if (runCatching { track.id() }.getOrNull() == null) return@post
                            lastRemoteTrackId = id
                            try {
                                delegate?.onRemoteVideoTrack(track)
                            } catch (e: Throwable) {
                                notifyLog("onRemoteVideoTrack(addTrack) 抛异常: ${e.javaClass.simpleName} ${e.message ?: ""}")
                            }
                        }
                    }
                }
                mainHandler.post {
                    if (closed) return@post
                    syncRemoteTracks()
                }
                if (runCatching { track.kind() }.getOrNull() == "audio") {
                    // 远端音频轨的启用状态与 isSpeakerMuted 同步。
                    if (track is AudioTrack) {
                        track.setEnabled(!isSpeakerMuted)
                        notifyLog("已启用远端音频轨, enabled=${track.enabled()}")
                    }
                    mainHandler.post {
                        enforceSpeakerphone(log = false)
                        refreshCallAudioRouting()
                    }
                }
            }

            override fun onDataChannel(dc: org.webrtc.DataChannel) {}
        }

        // On a null connection, pc stays null, so a later joined message can try setupPeer again.
        val connection = factory.createPeerConnection(rtcConfig, observer)
        if (connection == null) {
            notifyError("PeerConnection 创建失败")
            return
        }
        pc = connection

        // Local tracks are added before the offer so they appear in it, and the codec order is set
        // once their transceivers exist.
        setupLocalMedia(connection, withMicrophone)
        preferH264ForVideo(connection)
        sendLocalOffer(
            reason = if (callMediaType.usesVideo) {
                if (withMicrophone) "initial-with-mic" else "initial-video-only"
            } else {
                "initial-audio"
            }
        )
    }

    /**
     * Audio is always requested; video only for video calls. The offer goes to the server only
     * after setLocalDescription succeeds. The log lists the m-line kinds, for example [audio,
     * video] for a video call with a microphone.
     */
    private fun sendLocalOffer(reason: String) {
        val p = pc ?: return
        if (closed) return
        val cons =
            MediaConstraints().apply {
                mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                mandatory.add(
                    MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (callMediaType.usesVideo) "true" else "false")
                )
            }
        p.createOffer(
            object : SdpObserver {
                override fun onCreateSuccess(desc: SessionDescription?) {
                    if (desc == null) return
                    p.setLocalDescription(
                        object : SdpObserver {
                            override fun onSetSuccess() {
                                sendJson(JSONObject().apply { put("type", "offer"); put("sdp", desc.description) })
                                val lens =
                                    desc.description.split("\r\n").mapNotNull { line ->
                                        if (line.startsWith("m=")) {
                                            line.split(" ").firstOrNull()?.removePrefix("m=")
                                        } else {
                                            null
                                        }
                                    }
                                notifyLog("本地 Offer 已发送 [$reason]: $lens")
                                debugReport(
                                    "H1",
                                    "DKWebRTCClient.sendLocalOffer",
                                    "[DEBUG] local offer sent",
                                    JSONObject().apply {
                                        put("reason", reason)
                                        put("mediaType", callMediaType.name)
                                        put("mLineKinds", JSONArray(lens))
                                        put("offerSdp", desc.description)
                                    },
                                )
                            }

                            override fun onSetFailure(e: String?) {
                                notifyError("创建 Offer 失败: $e")
                            }

                            override fun onCreateSuccess(desc: SessionDescription?) {}
                            override fun onCreateFailure(e: String?) {}
                        },
                        desc,
                    )
                }

                override fun onCreateFailure(e: String?) {
                    notifyError("SDP createOffer 失败: $e")
                }

                override fun onSetSuccess() {}
                override fun onSetFailure(e: String?) {}
            },
            cons,
        )
    }

    /**
     * Moves every H264 entry to the front and keeps the rest in their original order. For example,
     * [VP8, H264a, VP9, H264b] becomes [H264a, H264b, VP8, VP9]. Applied to each video
     * transceiver, and again after a remote offer, because that may add transceivers.
     */
    private fun preferH264ForVideo(pc: PeerConnection) {
        if (!callMediaType.usesVideo) return
        val f = factory ?: return
        val codecs = runCatching { f.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)?.codecs }.getOrNull() ?: return
        val h264 = codecs.filter { it.name.equals("H264", ignoreCase = true) }
        if (h264.isEmpty()) return
        val others = codecs.filter { !it.name.equals("H264", ignoreCase = true) }
        val preferred = h264 + others
        for (tr in safeTransceivers(pc)) {
            if (tr.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                runCatching {
                    val r = runCatching { tr.setCodecPreferences(preferred) }
                    // A failed call is logged as fail.
                    notifyLog("视频编码偏好 H264 first: ${if (r != null && !r.isSuccess) "fail" else "ok"}")
                }
            }
        }
    }

    /**
     * Audio routing and the microphone are set up first. For video, the source, capture-thread
     * helper and beauty processor are built, the capturer is initialized, the code waits for
     * RtcCameraHandoff, and capture starts. If the start fails, the camera, helper and source are
     * disposed and the method returns without adding a video track.
     */
    private fun setupLocalMedia(pc: PeerConnection, withMicrophone: Boolean) {
        val factory = factory ?: return
        // 邀请等待中：跳过音频路由配置，麦克风轨照常挂载但保持关闭。
        val inviteHold = inviteWaitingRingtoneHold
        if (!inviteHold) {
            configureAudioRouting()
        } else {
            notifyLog("邀请等待中：暂缓通话音频与麦克风采集")
        }
        if (withMicrophone) {
            attachLocalAudioTrack(pc)
            if (!inviteHold) {
                notifyLog(
                    if (callMediaType.usesVideo) "本地媒体：视频 + 麦克风"
                    else "本地媒体：仅麦克风"
                )
            } else {
                notifyLog(
                    if (callMediaType.usesVideo) "本地媒体：视频 + 麦克风（等待态静音）"
                    else "本地媒体：麦克风已预挂载（等待态静音）"
                )
            }
        } else {
            notifyLog(if (callMediaType.usesVideo) "本地媒体：仅视频" else "本地媒体：无麦克风")
        }

        if (callMediaType.usesVideo) {
            val cam = createCameraCapturer(true)
            if (cam == null) {
                notifyError("找不到摄像头")
                return
            }
            val vs = factory.createVideoSource(false)
            videoSource = vs
            val sth = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
            surfaceTextureHelper = sth
            SelmeFenSettings.apply(appCtx)
            SelmeFenIntegration.setFrontCamera(usingFront)
            beautyProcessor = SelmeFenIntegration.attachVideoProcessor(appCtx, vs, sth.handler)
            cam.initialize(sth, captureCtx, vs.capturerObserver)
            RtcCameraHandoff.awaitBeforeOpenCapture()
            try {
                cam.startCapture(captureWidth, captureHeight, captureFps)
            } catch (e: Exception) {
                notifyError("摄像头启动失败：${e.message ?: e.javaClass.simpleName}")
                runCatching { cam.dispose() }
                runCatching { sth.dispose() }
                runCatching { vs.dispose() }
                surfaceTextureHelper = null
                videoSource = null
                return
            }
            capturer = cam
            capturerPaused = false
            // The track and stream ids are fixed strings; the audio track uses the same stream id,
            // so both arrive as one remote stream.
            val track = factory.createVideoTrack("DK_VIDEO_0", vs)
            localVideoTrack = track
            track.addSink(complianceFrameSink)
            val videoSender = pc.addTrack(track, listOf("DK_STREAM"))
            // Sender limits go onto the video sender right after addTrack, before the first offer
            // is created.
            configureVideoSender(videoSender)
            mainHandler.post { delegate?.onLocalVideoTrack(track) }
            notifyLog("摄像头已开启 ${if (usingFront) "前置" else "后置"} ${captureWidth}×${captureHeight}@${captureFps}fps")
        }
    }

    private fun attachLocalVideoTrack(pc: PeerConnection, videoTrack: VideoTrack): RtpSender? {
        return pc.addTrack(videoTrack, listOf("DK_STREAM"))
    }

    /**
     * Attaches at most one microphone track. A second call only logs the existing state. A new
     * track starts enabled only when neither mute nor the invite-wait hold is active.
     */
    private fun attachLocalAudioTrack(pc: PeerConnection) {
        val existing = localAudioTrack
        val plog = JSONObject()
        if (existing != null) {
            notifyLog("本地麦克风轨已存在，跳过挂载")
            plog.put("trackId", runCatching { localAudioTrack?.id() ?: "" }.getOrDefault(""))
            plog.put("enabled", runCatching { localAudioTrack?.enabled() ?: false }.getOrDefault(false))
            plog.put("isAudioMuted", isAudioMuted)
            debugReport(
                "A",
                "DKWebRTCClient.attachLocalAudioTrack",
                "[DEBUG] local audio track already exists",
                plog
            )
            return
        }

        val factory = factory ?: return
        val source = factory.createAudioSource(MediaConstraints())
        val track = factory.createAudioTrack("DK_AUDIO_0", source)
        track.setEnabled(!isAudioMuted && !inviteWaitingRingtoneHold)
        localAudioTrack = track

        val audioSender = pc.addTrack(track, listOf("DK_STREAM"))
        notifyLog("本地麦克风轨已挂载, enabled=${track.enabled()}, sender=${audioSender != null}")

        plog.put("trackId", runCatching { track.id() }.getOrDefault(""))
        plog.put("enabled", runCatching { track.enabled() }.getOrDefault(false))
        plog.put("isAudioMuted", isAudioMuted)
        plog.put("senderExists", audioSender != null)
        plog.put("transceiverCount", safeTransceivers(pc).size)
        plog.put(
            "audioReceiverCount",
            safeTransceivers(pc).count { t ->
                runCatching {
                    t.receiver?.track() as? org.webrtc.AudioTrack
                }.getOrNull() != null
            },
        )
        debugReport("A", "DKWebRTCClient.attachLocalAudioTrack", "[DEBUG] local audio attached", plog)
    }

    /**
     * 房间连上后补开麦：已有麦克风轨时只刷新开关；否则在协商稳定后挂载麦克风轨并重新 offer。
     */
    internal fun enableLocalMicrophoneForConnectedRoom() {
        // A new offer is sent only when signaling is STABLE, so it does not start while another
        // offer/answer exchange is still open. If a microphone track already exists, only its
        // enabled state is refreshed.
        if (closed) return
        val pc = pc ?: return
        if (localAudioTrack != null) {
            runCatching { applyLocalAudioEnabled() }
            return
        }
        if (pc.signalingState() != PeerConnection.SignalingState.STABLE) {
            notifyLog("开麦兜底跳过：协商未完成（state=${pc.signalingState()}）")
            return
        }

        // 先配置音频路由，再挂载麦克风轨，最后重新发送 offer。
        configureAudioRouting()
        attachLocalAudioTrack(pc)
        runCatching { applyLocalAudioEnabled() }
        applySpeakerMute()

        sendLocalOffer("mic-fallback")
        notifyLog("麦克风兜底已挂载并重新协商")
    }

    /**
     * Every encoding gets 400 kbps minimum, 1 Mbps maximum, 30 fps and no downscaling, and
     * degradation keeps resolution. A null sender or parameters object leaves the sender
     * unchanged; failures are only logged.
     */
    private fun configureVideoSender(sender: RtpSender?) {
        runCatching {
            if (sender == null) return
            val p = sender.parameters ?: return
            p.degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION
            val maxB = 1_000_000
            val minB = 400_000
            val maxFps = 30
            p.encodings.forEach { enc ->
                enc.maxBitrateBps = maxB
                enc.minBitrateBps = minB
                enc.maxFramerate = maxFps
                enc.scaleResolutionDownBy = 1.0
            }
            sender.setParameters(p)
            notifyLog("视频发送参数：MAINTAIN_RESOLUTION，max=${maxB}bps")
        }.onFailure {
            notifyLog("配置视频 sender 参数失败：${it.message}")
        }
    }

    /** 设置码率范围（min/start/max），只执行一次。 */
    private fun boostStartBitrate() {
        // The flag is set before the call, so a failed setBitrate is never retried. The values are
        // minimum 400 kbps, start 750 kbps and maximum 1 Mbps.
        if (bweBoosted) return
        bweBoosted = true
        runCatching {
            val ok = pc?.setBitrate(400_000, 750_000, 1_000_000) ?: false
            notifyLog("抬高起始码率 start=0M/min=0M/max=1M（$ok）")
        }.onFailure { e ->
            notifyLog("抬高起始码率失败：${e.message}")
        }
    }

    /**
     * Starts the 3-second stats loop once. Zeroed byte baselines mean the first sample's delta
     * counts everything sent since the connection started, spread over about 3 seconds.
     */
    private fun startSenderStatsLogging() {
        if (statsRunnable != null) return
        statsLastAt = System.nanoTime()
        statsLastBytes = 0L
        statsLastQpSum = 0L
        statsLastFrames = 0L
        trafficStatsLastAt = statsLastAt
        trafficStatsLastUpBytes = 0L
        trafficStatsLastDownBytes = 0L
        statsRunnable = object : Runnable {
            override fun run() {
                if (closed) return
                dumpSenderStats()
                mainHandler.postDelayed(this, 3000L)
            }
        }
        mainHandler.postDelayed(statsRunnable!!, 3000L)
    }

    /**
     * Removes the loop and zeroes the baselines, so a later start measures from scratch.
     */
    private fun stopSenderStatsLogging() {
        statsRunnable?.let { mainHandler.removeCallbacks(it) }
        statsRunnable = null
        statsLastBytes = 0L
        statsLastQpSum = 0L
        statsLastFrames = 0L
        trafficStatsLastAt = 0L
        trafficStatsLastUpBytes = 0L
        trafficStatsLastDownBytes = 0L
    }

    private fun dumpSenderStats() {
        // The report is handled in the getStats callback itself; only the traffic delegate call is
        // posted to main.
        val pc = pc ?: return
        runCatching {
            pc.getStats { report ->
                dumpSenderStats(report)
            }
        }
    }

    /** getStats 字段值可能为 BigInteger/Number/String，统一读 Long */
    private fun statLong(v: Any?): Long {
        // Reads counters whatever boxed type the stats map uses. For example, a BigInteger byte
        // count is narrowed to a Long, "123" becomes 123, and "x" or null becomes 0.
        return when (v) {
            is BigInteger -> v.toLong()
            is Long -> v
            is Int -> v.toLong()
            is Double -> v.toLong()
            is Float -> v.toLong()
            is Number -> v.toLong()
            is String -> v.toLongOrNull() ?: 0L
            else -> 0L
        }
    }

    /**
     * Same idea for fractional values such as framesPerSecond; unparsable or missing values become
     * 0.0.
     */
    private fun statDouble(v: Any?): Double {
        return when (v) {
            is Double -> v
            is Float -> v.toDouble()
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
    }

    /** 调用栈摘要：跳过本类自身的栈帧，最多保留 4 层调用方 */
    private fun debugCallerSummary(): String {
        // Drops the leading frames whose class name equals this class's exact name, then keeps up
        // to four. For example, the result reads "Activity.onPause:88 <-
        // Instrumentation.callActivityOnPause:1508".
        return Throwable().stackTrace
            .dropWhile { el ->
                el.className == javaClass.name
            }
            .take(4)
            .joinToString(" <- ") { el ->
                "${el.className.substringAfterLast('.')}.${el.methodName}:${el.lineNumber}"
            }
    }

    /**
     * Negative rates are clamped to zero. At or above 1000 kbps the value is shown in Mbps with
     * one decimal: 1234.5 gives "1.2Mbps" and 850 gives "850kbps".
     */
    private fun formatBitrate(kbps: Double): String {
        val clamped = kbps.coerceAtLeast(0.0)
        return if (clamped >= 1000.0) {
            "%.1fMbps".format(clamped / 1000.0)
        } else {
            "%.0fkbps".format(clamped)
        }
    }

    /**
     * Prefers a camera facing the requested way, falls back to the first camera, and returns null
     * when there is none. usingFront and the capture size and fps are then set from the device
     * actually picked, so later resumes use the same settings.
     */
    private fun createCameraCapturer(preferFront: Boolean): VideoCapturer? {
        val enumerator: CameraEnumerator = Camera2Enumerator(appCtx)
        val names = enumerator.deviceNames
        val target = names.firstOrNull { deviceName ->
            if (preferFront) enumerator.isFrontFacing(deviceName) else enumerator.isBackFacing(deviceName)
        } ?: names.firstOrNull() ?: return null
        usingFront = enumerator.isFrontFacing(target)
        val spec =
            RtcCameraCaptureConfig.resolve(
                enumerator = enumerator,
                deviceName = target,
            )
        captureWidth = spec.width
        captureHeight = spec.height
        captureFps = spec.fps
        return enumerator.createCapturer(target, null)
    }

    /**
     * Sums bytes over all inbound and outbound RTP streams, audio and video alike, for the network
     * line. Transport and candidate-pair counters are kept only for the debug report. The detailed
     * sender line uses just the first video outbound-rtp entry met while iterating the stats map.
     */
    private fun dumpSenderStats(report: RTCStatsReport) {
        var summary: String? = null
        var totalUpBytes = 0L
        var totalDownBytes = 0L
        var transportDownBytes = 0L
        var candidatePairDownBytes = 0L
        val statsSamples = JSONArray()
        report.statsMap.values.forEach { stats ->
            val m = stats.members
            when (stats.type) {
                "inbound-rtp" -> totalDownBytes += statLong(m["bytesReceived"])
                "outbound-rtp" -> totalUpBytes += statLong(m["bytesSent"])
                "transport" -> transportDownBytes = maxOf(transportDownBytes, statLong(m["bytesReceived"]))
                "candidate-pair" -> candidatePairDownBytes = maxOf(candidatePairDownBytes, statLong(m["bytesReceived"]))
            }

            if (
                stats.type == "outbound-rtp" ||
                stats.type == "inbound-rtp" ||
                stats.type == "candidate-pair" ||
                stats.type == "transport" ||
                stats.type == "remote-inbound-rtp"
            ) {
                val sample = JSONObject().apply {
                    put("id", stats.id)
                    put("type", stats.type)
                    put("kind", (m["kind"] as? String) ?: (m["mediaType"] as? String) ?: "")
                    put("bytesSent", statLong(m["bytesSent"]))
                    put("bytesReceived", statLong(m["bytesReceived"]))
                    put("packetsSent", statLong(m["packetsSent"]))
                    put("packetsReceived", statLong(m["packetsReceived"]))
                    put("state", (m["state"] as? String) ?: "")
                    put("selected", (m["selected"] as? Boolean) ?: false)
                }
                statsSamples.put(sample)
            }

            // 仅取第一条视频 outbound-rtp 作为发送统计
            if (
                summary == null &&
                stats.type == "outbound-rtp" &&
                (((m["kind"] as? String) ?: (m["mediaType"] as? String)) == "video")
            ) {
                val w = statLong(m["frameWidth"])
                val h = statLong(m["frameHeight"])
                val fps = statDouble(m["framesPerSecond"])
                val bytesSent = statLong(m["bytesSent"])
                val qpSum = statLong(m["qpSum"])
                val framesEncoded = statLong(m["framesEncoded"])
                val nowNs = System.nanoTime()
                // Clamping the elapsed time to at least 1 ns avoids a division by zero. For
                // example, 375000 new bytes over 3.0 s gives 375000*8/1000/3 = 1000 kbps.
                val dtSec = (nowNs - statsLastAt).coerceAtLeast(1L) / 1e9
                val deltaBytes = (bytesSent - statsLastBytes).coerceAtLeast(0L)
                val kbps = (deltaBytes.toDouble() * 8.0 / 1000.0) / dtSec
                val dFrames = framesEncoded - statsLastFrames
                // Average QP of the frames encoded since the last sample. For example, qpSum
                // growing by 3000 over 100 new frames gives 30.0, and no new frames gives 0.0.
                val qpAvg = if (dFrames > 0L) (qpSum - statsLastQpSum).toDouble() / dFrames.toDouble() else 0.0
                statsLastAt = nowNs
                statsLastBytes = bytesSent
                statsLastQpSum = qpSum
                statsLastFrames = framesEncoded
                summary = String.format("[发送统计] %dx%d @%.0ffps 码率=%.0fkbps 平均QP=%.1f", w, h, fps, kbps, qpAvg)
            }
        }
        summary?.let { notifyLog(it) }
        val sampleAt = System.nanoTime()
        val prevAt = trafficStatsLastAt.takeIf { it > 0L } ?: sampleAt
        val dtSec = (sampleAt - prevAt).coerceAtLeast(1L) / 1e9
        // Negative deltas, such as counters restarting, are clamped to zero. With baselines at
        // zero after start, the first sample reports everything transferred so far.
        val uplinkKbps = ((totalUpBytes - trafficStatsLastUpBytes).coerceAtLeast(0L) * 8.0 / 1000.0) / dtSec
        val downlinkKbps = ((totalDownBytes - trafficStatsLastDownBytes).coerceAtLeast(0L) * 8.0 / 1000.0) / dtSec
        trafficStatsLastAt = sampleAt
        trafficStatsLastUpBytes = totalUpBytes
        trafficStatsLastDownBytes = totalDownBytes
        notifyLog("[网络统计] 上行=${formatBitrate(uplinkKbps)} 下行=${formatBitrate(downlinkKbps)}")
        // #region agent log
        debugReport(
            "H",
            "DKWebRTCClient.dumpSenderStats",
            "[DEBUG] android traffic stats sample",
            JSONObject().apply {
                put("uplinkKbps", uplinkKbps)
                put("downlinkKbps", downlinkKbps)
                put("totalUpBytes", totalUpBytes)
                put("totalDownBytes", totalDownBytes)
                put("transportDownBytes", transportDownBytes)
                put("candidatePairDownBytes", candidatePairDownBytes)
                put("capturerPaused", capturerPaused)
                put("localAppInBackground", localAppInBackground)
                put("isVideoOff", isVideoOff)
                put("isAudioMuted", isAudioMuted)
                put("localVideoTrackExists", localVideoTrack != null)
                put("localVideoEnabled", runCatching { localVideoTrack?.enabled() == true }.getOrDefault(false))
                put("localAudioTrackExists", localAudioTrack != null)
                put("localAudioEnabled", runCatching { localAudioTrack?.enabled() == true }.getOrDefault(false))
                put("samples", statsSamples)
            },
        )
        // #endregion
        mainHandler.post {
            if (!closed) {
                delegate?.onTrafficStats(TrafficStats(uplinkKbps, downlinkKbps))
            }
        }
    }

    /**
     * After the answer is applied, queued ICE candidates can be added, receivers are scanned for
     * remote video, and the microphone state is applied again. A failure is reported through
     * noopSdpObserver.
     */
    private fun handleRemoteAnswer(sdp: String) {
        val conn = pc ?: return
        val answer = SessionDescription(SessionDescription.Type.ANSWER, sdp)
        conn.setRemoteDescription(
            noopSdpObserver("setRemoteAnswer") {
                notifyLog("收到 SFU answer")
                // #region agent log
                debugReport(
                    "D",
                    "DKWebRTCClient.handleRemoteAnswer",
                    "[DEBUG] remote answer applied",
                    JSONObject().apply {
                        put("hasAudioMLine", sdp.contains("m=audio"))
                        put("hasSendRecv", sdp.contains("a=sendrecv"))
                        put("localAudioTrackExists", localAudioTrack != null)
                        put(
                            "localAudioEnabled",
                            runCatching { localAudioTrack?.enabled() == true }.getOrDefault(false),
                        )
                        put("transceiverCount", safeTransceivers(conn).size)
                        put(
                            "audioReceiverCount",
                            safeTransceivers(conn).count { tr ->
                                runCatching {
                                    tr.receiver?.track() is AudioTrack
                                }.getOrDefault(false)
                            },
                        )
                        put("audioSummary", sdpMediaSummary(sdp, "audio"))
                        put("videoSummary", sdpMediaSummary(sdp, "video"))
                        put("transceivers", transceiverSnapshot(conn))
                    },
                )
                // #endregion
                flushPendingIce()
                syncRemoteTracks()
                runCatching { applyLocalAudioEnabled() }
            },
            answer,
        )
    }

    /**
     * The SFU sends offers to add other participants' media. The remote offer is applied, the H264
     * preference is set again for any new video transceivers, and an answer that receives both
     * kinds is created. The answer is sent only after it is set locally.
     */
    private fun handleRemoteOffer(sdp: String) {
        val conn = pc ?: return
        val offer = SessionDescription(SessionDescription.Type.OFFER, sdp)
        conn.setRemoteDescription(
            noopSdpObserver("setRemoteOffer") {
                notifyLog("收到 SFU offer（含他人画面，需回 answer） video=${sdpMediaSummary(sdp, "video")}")
                // #region agent log
                debugReport(
                    "D",
                    "DKWebRTCClient.handleRemoteOffer",
                    "[DEBUG] remote offer applied",
                    JSONObject().apply {
                        put("hasAudioMLine", sdp.contains("m=audio"))
                        put("hasSendRecv", sdp.contains("a=sendrecv"))
                        put("localAudioTrackExists", localAudioTrack != null)
                        put(
                            "localAudioEnabled",
                            runCatching { localAudioTrack?.enabled() == true }.getOrDefault(false),
                        )
                        put("transceiverCount", safeTransceivers(conn).size)
                        put(
                            "audioReceiverCount",
                            safeTransceivers(conn).count { tr ->
                                runCatching {
                                    tr.receiver?.track() is AudioTrack
                                }.getOrDefault(false)
                            },
                        )
                        put("audioSummary", sdpMediaSummary(sdp, "audio"))
                        put("videoSummary", sdpMediaSummary(sdp, "video"))
                        put("transceivers", transceiverSnapshot(conn))
                    },
                )
                // #endregion
                preferH264ForVideo(conn)
                conn.createAnswer(
                    object : SdpObserver {
                        override fun onCreateSuccess(desc: SessionDescription) {
                            // A failure to set the local answer reaches only the no-op observer.
                            // Once applied, the answer is signalled back.
                            conn.setLocalDescription(noopSdpObserver("setLocalAnswer") {
                                sendJson(JSONObject().apply { put("type", "answer"); put("sdp", desc.description) })
                            }, desc)
                        }

                        override fun onSetSuccess() {}

                        override fun onCreateFailure(error: String?) {
                            notifyLog("createAnswer 失败: $error")
                        }

                        override fun onSetFailure(error: String?) {}
                    },
                    MediaConstraints().apply {
                        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
                    },
                )
            },
            offer,
        )
    }

    /**
     * Returns an empty list once closed, so any scan started after stop quietly does nothing; a
     * native exception is logged and treated the same way.
     */
    private fun safeTransceivers(pc: PeerConnection?): List<RtpTransceiver> {
        if (pc == null || closed) return emptyList()
        return try {
            pc.transceivers
        } catch (t: Throwable) {
            notifyLog("safeTransceivers: ${t.javaClass.simpleName} ${t.message.orEmpty()}")
            emptyList()
        }
    }

    /**
     * A track that throws is treated as ENDED, so disposed tracks are filtered out like finished
     * ones.
     */
    private fun safeTrackState(t: MediaStreamTrack): MediaStreamTrack.State =
        try {
            t.state()
        } catch (_: Throwable) {
            MediaStreamTrack.State.ENDED
        }

    /**
     * Null marks a track that is already disposed; callers skip such tracks.
     */
    private fun safeTrackId(t: MediaStreamTrack): String? =
        try {
            t.id()
        } catch (_: Throwable) {
            null
        }

    /**
     * Applies isSpeakerMuted to every remote audio receiver currently on the connection; failures
     * on single tracks are skipped so the rest still get the setting.
     */
    private fun applySpeakerMute() {
        if (closed) return
        val p = pc ?: return
        // 扬声器静音：对所有远端音频轨设置 enabled
        val targetEnabled = !isSpeakerMuted
        for (t in safeTransceivers(p)) {
            try {
                val track = t.receiver?.track() ?: continue
                if (track is AudioTrack) {
                    track.setEnabled(targetEnabled)
                    notifyLog("applySpeakerMute: 已设置远端音频轨 id=${track.id()}, enabled=${track.enabled()}")
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Candidates without an SDP string are dropped, and a missing sdpMLineIndex defaults to 0.
     * Candidates that arrive before the peer exists, or before a remote description is set, wait
     * in pendingIce until flushPendingIce runs.
     */
    private fun handleRemoteCandidate(candidate: JSONObject) {
        val sdp = candidate.optString("candidate")
        if (sdp.isEmpty()) return
        val ic =
            IceCandidate(
                candidate.optString("sdpMid"),
                candidate.optInt("sdpMLineIndex", 0),
                sdp,
            )
        val p = pc
        if (p == null || p.remoteDescription == null) {
            pendingIce.add(ic)
            return
        }
        p.addIceCandidate(ic)
    }

    /**
     * Copies and clears the queue before adding, so the loop never walks the live list.
     */
    internal fun flushPendingIce() {
        val p = pc ?: return
        val list = pendingIce.toList()
        pendingIce.clear()
        for (ic in list) {
            p.addIceCandidate(ic)
        }
    }

    /**
     * The caller must hold activeRemoteVideoTracks' lock; both callers in this class do. Example:
     * active {a:A1}, live {a}, input [A2, B]. A2 is skipped as a stale object for a live id, B is
     * kept, a:A1 is merged back, giving {b:B, a:A1}. Since the ids differ from the last publish,
     * the map is replaced and both delegate callbacks are posted.
     */
    internal fun publishRemoteVideoTracks(tracks: Collection<VideoTrack>) {
        if (closed) return

        val unique = LinkedHashMap<String, VideoTrack>()
        for (t in tracks) {
            if (t === localVideoTrack) continue // local media
            val id = safeTrackId(t) ?: continue
            if (safeTrackState(t) == MediaStreamTrack.State.ENDED) continue
            // 同一 track id 只能有一个最新对象；旧 track 晚到时不能覆盖 renderer 绑定。
            val existing = activeRemoteVideoTracks[id]
            if (liveRemoteVideoIds.contains(id) && existing !== null && existing !== t) continue
            unique[id] = t
        }

        // SDK 可能短暂少报某个仍在线的 receiver；事件后补同步不能用“候选快照”替换掉当前
        // 已上屏的远端播放集合。这里只合并仍存活且不冲突的既有对象，停播/断线另由精确事件移除。
        for ((id, old) in activeRemoteVideoTracks) {
            if (liveRemoteVideoIds.contains(id) && !unique.containsKey(id)) {
                unique[id] = old
            }
        }

        // Skips the delegate only when both the id set and each track object match; a new object
        // under an old id still counts as a change.
        val idsAlignedOnly = unique.keys == publishedRemoteVideoIds
        val trackObjectsAlignedWithActive =
            idsAlignedOnly && unique.all { (id, track) -> activeRemoteVideoTracks[id] === track }
        if (trackObjectsAlignedWithActive) return

        // 用于比较和 UI 上抛的是当前实际存在的在线轨 id 快照
        activeRemoteVideoTracks.clear()
        activeRemoteVideoTracks.putAll(unique)
        publishedRemoteVideoIds = unique.keys.toSet()
        val snapshot = unique.values.toList()
        val idSnapshot = LinkedHashMap(unique)
        mainHandler.post {
            if (!closed) {
                delegate?.onRemoteVideoTracksChanged(snapshot)
                delegate?.onRemoteVideoTracksWithIds(idSnapshot)
            }
        }
    }

    /**
     * Removes tracks whose id starts with "<peer>-" or that onAddTrack mapped to the peer. For
     * example, peer "u1" removes "u1-video" but not "u10-video". Only onRemoteVideoTracksChanged
     * is posted, with the tracks that remain.
     */
    private fun removeRemoteVideoTracks(peerId: String) {
        if (peerId.isEmpty()) return
        val prefix = "$peerId-"
        val snapshot = synchronized(activeRemoteVideoTracks) {
            val removedTrackIds = activeRemoteVideoTracks.keys.filter {
                it.startsWith(prefix) || remoteVideoPeerByTrackId[it] == peerId
            }
            if (removedTrackIds.isEmpty()) return
            removedTrackIds.forEach {
                activeRemoteVideoTracks.remove(it)
            }
            publishedRemoteVideoIds = activeRemoteVideoTracks.keys.toSet()
            activeRemoteVideoTracks.values.toList()
        }
        mainHandler.post {
            if (!closed) {
                delegate?.onRemoteVideoTracksChanged(snapshot)
            }
        }
    }

    /**
     * 主动扫描 transceiver 的 receiver，找出远端 [VideoTrack]。
     *
     * [knownRemoteVideoMids] 非空时只接纳这些 mid 上的 [VideoTrack]；始终排除 [localVideoTrack]。
     *
     * 延迟重试：未找到远端视频轨时，会在 600ms / 1500ms / 3500ms 后再同步一次。
     */
    internal fun syncRemoteTracks() {
        // Public entry point; the single pass it starts may schedule its own delayed retries.
        runSyncRemoteTracksOnce(true)
    }

    /**
     * No transceivers while mids are known is treated as a passing gap, and nothing is published,
     * so current tracks are not wiped. Otherwise the pass publishes every live remote video track,
     * reapplies speaker mute, and offers the first as the primary track. When none is found and
     * none was delivered before, it logs diagnostics and, if allowed, schedules retries that
     * cannot schedule more.
     */
    private fun runSyncRemoteTracksOnce(retryIfMissing: Boolean) {
        if (closed) return
        val p = pc ?: return
        val audienceKnown = knownRemoteVideoMids
        val rawTransceivers = safeTransceivers(p)
        if (rawTransceivers.isEmpty() && audienceKnown.isNotEmpty()) {
            return
        }
        val transceivers =
            rawTransceivers.filter { t ->
                // mid 集合为空时不过滤，不丢掉任何 receiver
                if (audienceKnown.isEmpty()) {
                    true
                } else {
                    runCatching { t.mid }.getOrNull().let { mid -> mid != null && mid in audienceKnown }
                }
            }
        val allReceiverTracks =
            transceivers
                .mapNotNull { it.receiver?.track() }
                .filterIsInstance<VideoTrack>()
                .filter { safeTrackState(it) != MediaStreamTrack.State.ENDED }
                .filter { track -> track !== localVideoTrack }
        synchronized(activeRemoteVideoTracks) { publishRemoteVideoTracks(allReceiverTracks) }
        val chosen = allReceiverTracks.firstOrNull()
        applySpeakerMute()
        if (chosen == null && lastRemoteTrackId == null) {
            val transceiverSummary =
                try {
                    rawTransceivers.joinToString("; ") { t ->
                        val recvTrack = runCatching { t.receiver?.track() }.getOrNull()
                        val sendTrack = runCatching { t.sender?.track() }.getOrNull()
                        val isLocalReceiver = localVideoTrack != null && sendTrack === localVideoTrack
                        "mid=${runCatching { t.mid }.getOrDefault("?")} " +
                            "kind=${runCatching { recvTrack?.kind() }.getOrDefault("?")} " +
                            "id=${runCatching { recvTrack?.id() }.getOrDefault("?")} " +
                            "state=${runCatching { recvTrack?.state() }.getOrNull()} " +
                            "enabled=${runCatching { recvTrack?.enabled() }.getOrNull()} " +
                            "dir=${runCatching { t.currentDirection }.getOrNull()} " +
                            "uplink=$isLocalReceiver"
                    }
                } catch (t: Throwable) {
                    "<summary error: ${t.javaClass.simpleName}>"
                }
            notifyLog(
                "syncRemoteTracks: 未找到活跃 video track（retry=$retryIfMissing）；transceivers=[$transceiverSummary]",
            )
            debugReport(
                hypothesisId = "B",
                location = "DKWebRTCClient.runSyncRemoteTracksOnce",
                msg = "[DEBUG] sync remote missing video",
                data =
                    JSONObject().apply {
                        put("retryIfMissing", retryIfMissing)
                        put("lastRemoteTrackId", lastRemoteTrackId ?: "")
                        put(
                            "knownRemoteVideoMids",
                            org.json.JSONArray().also { arr ->
                                audienceKnown.sorted().forEach(arr::put)
                            },
                        )
                        put("transceiverCount", rawTransceivers.size)
                        put("transceivers", transceiverSnapshot(p))
                        put("summary", transceiverSummary)
                    },
            )
        }
        val chosenId = chosen?.let { safeTrackId(it) }
        mainHandler.post {
            // 必须在 main 里也判一次 [closed]，否则关闭后仍会 [onRemoteVideoTrack]。
            if (closed) return@post
            if (chosen != null && chosenId != null) {
                if (lastRemoteTrackId != chosenId) {
                    if (safeTrackId(chosen) == null) {
                        // 进 main 前 track 已 dispose
                        notifyLog("syncRemoteTracks: track 进 main 前已 dispose，跳过 onRemoteVideoTrack")
                    } else {
                        lastRemoteTrackId = chosenId
                        runCatching { delegate?.onRemoteVideoTrack(chosen) }
                            .onFailure { t ->
                                notifyLog("onRemoteVideoTrack 抛异常: ${t.javaClass.simpleName} ${t.message.orEmpty()}")
                            }
                    }
                }
            } else if (retryIfMissing && !closed) {
                // track 可能稍后才挂到 receiver，延迟重试
                val gen = syncRemoteRetryGen
                // All three retries run even after one succeeds; the later ones do nothing because
                // lastRemoteTrackId already matches. Only a stop, through the generation counter,
                // cancels them.
                listOf(600L, 1500L, 3500L).forEach { delay ->
                    mainHandler.postDelayed(
                        {
                            // gen 已递增表示这批重试已被取消
                            if (!closed && gen == syncRemoteRetryGen) {
                                runSyncRemoteTracksOnce(false)
                            }
                        },
                        delay,
                    )
                }
            }
        }
    }

    /**
     * Lets the socket thread hand the stop to the main looper, where the timers and the peer are
     * otherwise handled.
     */
    private fun scheduleStopOnMain(
        reason: String,
        notifyDelegate: Boolean,
    ) {
        mainHandler.post { stopInternal(reason, notifyDelegate) }
    }

    /**
     * Restarts the 350 ms timer, so repeated admin signals push the stop back instead of stopping
     * twice. The stop passes notifyDelegate=false, because onAdminRoomClosed already told the
     * delegate.
     */
    private fun scheduleAdminRoomClosedMediaStop() {
        cancelAdminRoomClosedMediaStop()
        val r =
            Runnable {
                pendingAdminRoomClosedStop = false
                if (closed) return@Runnable
                stopInternal("admin-room-closed", false)
            }
        adminRoomClosedStopRunnable = r
        mainHandler.postDelayed(r, 350L)
    }

    /**
     * Clears its own field and flag when it fires, then stops unless already closed.
     */
    private fun scheduleRoomClosedMediaStop(notifyDelegate: Boolean) {
        cancelRoomClosedMediaStop()
        val r =
            Runnable {
                roomClosedStopRunnable = null
                pendingRoomClosedStop = false
                if (closed) return@Runnable
                stopInternal("room_closed", notifyDelegate)
            }
        roomClosedStopRunnable = r
        mainHandler.postDelayed(r, 350L)
    }

    /**
     * Same delayed-stop pattern for billing; onBillingInsufficient has already informed the
     * delegate, so onClose is not sent.
     */
    private fun scheduleBillingInsufficientMediaStop() {
        cancelBillingInsufficientMediaStop()
        val r =
            Runnable {
                billingInsufficientStopRunnable = null
                pendingBillingInsufficientStop = false
                if (closed) return@Runnable
                stopInternal("billing_insufficient", false)
            }
        billingInsufficientStopRunnable = r
        mainHandler.postDelayed(r, 350L)
    }

    private fun cancelAdminRoomClosedMediaStop() {
        adminRoomClosedStopRunnable?.let { mainHandler.removeCallbacks(it) }
        adminRoomClosedStopRunnable = null
    }

    private fun cancelRoomClosedMediaStop() {
        roomClosedStopRunnable?.let { mainHandler.removeCallbacks(it) }
        roomClosedStopRunnable = null
    }

    private fun cancelBillingInsufficientMediaStop() {
        billingInsufficientStopRunnable?.let { mainHandler.removeCallbacks(it) }
        billingInsufficientStopRunnable = null
    }

    /**
     * Does not remove the posted retries; they still run and exit when they see the changed
     * generation.
     */
    private fun cancelSyncRemoteRetryCallbacks() {
        syncRemoteRetryGen++
    }

    /**
     * Runs only once, guarded by closed. It clears all pending-stop flags, stores the reason for
     * the later onClose, and cancels every timer and loop. Local tracks are disabled at once and
     * their disposal is delayed, while the peer, socket, factory and audio are shut down right
     * away. onClose therefore arrives at least 450 ms later, and only if notifyDelegate is true.
     */
    private fun stopInternal(reason: String, notifyDelegate: Boolean) {
        if (closed) return
        closed = true
        pendingAdminRoomClosedStop = false
        pendingRoomClosedStop = false
        pendingBillingInsufficientStop = false
        pendingStopReason = reason
        pendingStopNotifyDelegate = notifyDelegate
        log("[client] stopInternal reason=$reason")
        cancelAdminRoomClosedMediaStop()
        cancelRoomClosedMediaStop()
        cancelBillingInsufficientMediaStop()
        stopHeartbeat()
        stopSenderStatsLogging()
        complianceFrameSink.release()
        cancelSyncRemoteRetryCallbacks()

        prepareLocalMediaForTeardown()
        scheduleMediaTeardown()
        finishStopSignalingAndPc()
    }

    /**
     * Detaching the processor first stops frames from reaching the beauty filter while it is torn
     * down; disabled tracks stop sending at once.
     */
    private fun prepareLocalMediaForTeardown() {
        runCatching { videoSource?.setVideoProcessor(null) }
        runCatching { localVideoTrack?.setEnabled(false) }
        runCatching { localAudioTrack?.setEnabled(false) }
    }

    /**
     * A running camera is stopped on a separate thread and the delay starts only after stopCapture
     * returns, so the main thread does not wait on the camera. Setting capturerPaused first also
     * keeps resumeCapture from restarting it.
     */
    private fun scheduleMediaTeardown() {
        cancelMediaTeardown()
        val teardown = Runnable {
            mediaTeardownRunnable = null
            releaseLocalMedia()
            finishStopNotifyDelegate()
        }
        mediaTeardownRunnable = teardown
        val cameraCapturer = capturer
        if (cameraCapturer != null && !capturerPaused) {
            capturerPaused = true
            // stopCapture can block, so it runs off the main thread before the delayed teardown
            Thread({
                runCatching { cameraCapturer.stopCapture() }
                mainHandler.postDelayed(teardown, MEDIA_TEARDOWN_DELAY_MS)
            }, "RtcStopCapture").start()
        } else {
            mainHandler.postDelayed(teardown, MEDIA_TEARDOWN_DELAY_MS)
        }
    }

    /**
     * Runs at most once: capturer first, then the beauty processor (awaited), then the source it
     * fed, then the capture-thread helper. The track fields are only set to null here.
     * onMediaReleased is posted before finishStopNotifyDelegate posts onClose, so the delegate
     * sees them in that order.
     */
    private fun releaseLocalMedia() {
        if (mediaReleased) return
        mediaReleased = true
        runCatching { capturer?.dispose() }
        capturer = null
        capturerPaused = false
        localVideoTrack = null
        localAudioTrack = null
        runCatching { beautyProcessor?.releaseAndAwait() }
        beautyProcessor = null
        runCatching { videoSource?.dispose() }
        videoSource = null
        runCatching { surfaceTextureHelper?.dispose() }
        surfaceTextureHelper = null
        mainHandler.post {
            delegate?.onMediaReleased()
        }
    }

    /**
     * Runs once and synchronously inside stopInternal. It drops queued ICE and all remote-track
     * bookkeeping, closes and disposes the peer, sends leave before closing the socket with code
     * 1000, disposes the factory and releases audio. Each step's exceptions are swallowed so the
     * rest still run.
     */
    private fun finishStopSignalingAndPc() {
        if (stopFinished) return
        stopFinished = true

        pendingIce.clear()
        lastRemoteTrackId = null
        synchronized(activeRemoteVideoTracks) { activeRemoteVideoTracks.clear() }
        liveRemoteVideoIds.clear()
        remoteVideoPeerByTrackId.clear()
        publishedRemoteVideoIds = emptySet()

        try { pc?.close() } catch (e: Exception) {}
        try { pc?.dispose() } catch (e: Exception) {}
        pc = null

        try {
            webSocket?.send(JSONObject().put("type", "leave").put("peer_id", cfg.peerId).put("room_id", cfg.roomId).toString())
        } catch (e: Exception) {}
        try { webSocket?.close(1000, "client stop") } catch (e: Exception) {}
        webSocket = null

        factory?.dispose()
        factory = null

        releaseAudio()
    }

    /**
     * One-shot: the flag is cleared before posting, so onClose is sent once with the reason stored
     * by stopInternal.
     */
    private fun finishStopNotifyDelegate() {
        if (!pendingStopNotifyDelegate) return
        val reason = pendingStopReason
        pendingStopNotifyDelegate = false
        mainHandler.post {
            delegate?.onClose(reason)
        }
    }

    private fun cancelMediaTeardown() {
        mediaTeardownRunnable?.let { mainHandler.removeCallbacks(it) }
        mediaTeardownRunnable = null
    }

    /**
     * Success of either a create or a set runs onSuccess on the WebRTC callback thread, then logs
     * the tag unless it is blank. Both failure kinds become "<tag> failed: <error>" through
     * notifyError.
     */
    internal fun noopSdpObserver(tag: String, onSuccess: () -> Unit = {}): SdpObserver {
        return object : SdpObserver {
            override fun onCreateSuccess(sdp: org.webrtc.SessionDescription?) {
                onSuccess()
                if (tag.isNotBlank()) notifyLog(tag)
            }
            override fun onSetSuccess() {
                onSuccess()
                if (tag.isNotBlank()) notifyLog(tag)
            }
            override fun onCreateFailure(error: String?) {
                notifyError("$tag failed: $error")
            }
            override fun onSetFailure(error: String?) {
                notifyError("$tag failed: $error")
            }
        }
    }

    /**
     * Logcat gets the line at once on the calling thread; the delegate gets it later on main.
     */
    internal fun notifyLog(msg: String) {
        log("[client] $msg")
        mainHandler.post { delegate?.onLog(msg) }
    }

    /**
     * Same as notifyLog, with an error tag in logcat and onError for the delegate.
     */
    internal fun notifyError(msg: String) {
        log("[client][ERROR] $msg")
        mainHandler.post { delegate?.onError(msg) }
    }

    /**
     * Public wrapper so code outside this module can send reports in the same format.
     */
    fun rtcClientDebugReport(hypothesisId: String, location: String, msg: String, data: JSONObject) {
        debugReport(hypothesisId, location, msg, data)
    }

    /**
     * Each call starts a new thread that POSTs one JSON payload with 1.5 s connect and read
     * timeouts. Any failure is swallowed by runCatching and nothing is retried. traceId joins room
     * and peer, for example "r1-p7".
     */
    internal fun debugReport(hypothesisId: String, location: String, msg: String, data: JSONObject) {
        Thread {
            runCatching {
                // The collector is a setting (youbo.rtcDebugUrl); its default is the real host.
                val url = URL(System.getProperty("youbo.rtcDebugUrl") ?: "https://debug-collector.example/event")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    doOutput = true
                    connectTimeout = 1500
                    readTimeout = 1500
                    setRequestProperty("Content-Type", "application/json")
                }
                val payload = JSONObject()
                payload.put("sessionId", "ios-rtc-downlink")
                payload.put("runId", "android-sender-check")
                payload.put("hypothesisId", hypothesisId)
                payload.put("location", location)
                payload.put("msg", msg)
                payload.put("data", data)
                payload.put("ts", System.currentTimeMillis())
                payload.put("platform", "android")
                payload.put("peerId", cfg.peerId)
                payload.put("roomId", cfg.roomId)
                payload.put("traceId", "${cfg.roomId}-${cfg.peerId}")
                conn.outputStream.use { os ->
                    os.write(payload.toString().toByteArray(Charsets.UTF_8))
                }
                runCatching { conn.inputStream.close() }
                conn.disconnect()
            }
        }.start()
    }

    /**
     * Writes to logcat under the RTC tag.
     */
    private fun log(msg: String) {
        Log.i("RTC", msg)
    }

    /**
     * The access token is added to the signaling URL's query; mediaType defaults to VIDEO.
     */
    data class Config(
        val signalUrl: String,
        val roomId: String,
        val peerId: String,
        val accessToken: String,
        val mediaType: CallMediaType = CallMediaType.VIDEO,
    )

    /**
     * The ids are compared as strings throughout the routing code; deviceId is set only for
     * EXTERNAL entries built in listAudioOutputOptions.
     */
    data class AudioOutputOption(
        val id: String,
        val title: String,
        val kind: Kind,
        val deviceId: Int? = null,
    ) {
        enum class Kind { EARPIECE, SPEAKER, MUTED, EXTERNAL }

        companion object {
            val EARPIECE = AudioOutputOption("earpiece", "听筒", Kind.EARPIECE)
            val SPEAKER = AudioOutputOption("speaker", "扬声器", Kind.SPEAKER)
            val MUTED = AudioOutputOption("muted", "静音", Kind.MUTED)
        }
    }

    // Receives call, billing, match and peer events from the client.
    interface Delegate {
        /**
         * Callbacks without a default body must be implemented; almost all of them are called on
         * the main looper.
         */
        fun onLog(message: String)
        fun onError(message: String)
        fun onClose(reason: String)
        fun onIceState(state: PeerConnection.IceConnectionState)
        fun onLocalVideoTrack(track: VideoTrack)
        /**
         * Every call site in this client wraps this call in try or runCatching, so an exception
         * from the delegate is logged, not rethrown.
         */
        @Throws(JSONException::class)
        fun onRemoteVideoTrack(track: VideoTrack)
        fun onRemoteVideoTracksChanged(tracks: List<VideoTrack>) {}
        fun onRemoteVideoTracksWithIds(tracks: Map<String, VideoTrack>) {}
        /**
         * Sent only when a peer leaves after some primary remote track had been delivered.
         */
        fun onRemoteVideoLost()
        /**
         * Called about every 3 seconds while the stats loop runs, with uplink and downlink in
         * kbps.
         */
        fun onTrafficStats(stats: TrafficStats) {}
        fun onRoomClosed(message: String) {}
        fun onAdminRoomClosed(message: String) {}
        fun onAdminWarn(message: String) {}
        fun onMatchSession(sessionEndAtSec: Long, beansPerMinute: Long, autoExtendPayerId: Int = 0) {}
        fun onMatchExtendOffer(sessionEndAtSec: Long, beansPerMinute: Long, canExtend: Boolean) {}
        fun onMatchExtendDismiss(payerUserId: Int) {}
        fun onMatchExtended(sessionEndAtSec: Long, payerUserId: Int, autoExtended: Boolean) {}
        fun onMediaReleased() {}
        fun onBillingInsufficient(message: String) {}
        fun onDirectBilling(payerUserId: Int, beansPerMinute: Long) {}
        fun onRtcBeanConsumed(payerUserId: Int, beanAmount: Long, chargedAtSec: Long) {}
        fun onRemotePeerAdded(peer: RemotePeer) {}
        fun onRemotePeerRemoved(peer: RemotePeer) {}
        fun onRemotePeersUpdated(peers: List<RemotePeer>) {}
        fun onRemotePeerAppStateChanged(inBackground: Boolean) {}
        fun onComplianceSnapshotCapture(roomId: String, capturedAt: Long) {}
    }

    /**
     * Kbps values averaged over the interval since the previous stats sample.
     */
    data class TrafficStats(
        val uplinkKbps: Double,
        val downlinkKbps: Double,
    )

    /**
     * account is empty when the server sent only bare peer ids.
     */
    data class RemotePeer(
        val peerId: String,
        val account: String,
    )
}
