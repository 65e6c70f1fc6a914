package com.quasatro.youbo.rtc

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.selmefen.sdk.webrtc.SelmeFenVideoProcessor
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import okhttp3.WebSocket
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class DKWebRTCClient(
    private val cfg: Config
) {
    private var pc: PeerConnection? = null
    private var factory: PeerConnectionFactory? = null
    private var webSocket: WebSocket? = null

    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null

    private var videoSource: VideoSource? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var capturer: VideoCapturer? = null
    private var beautyProcessor: SelmeFenVideoProcessor? = null
    private var lastRemoteTrackId: String? = null
    private var closed = false
    private var stopFinished = false
    private var pendingStopNotifyDelegate = false
    @Volatile private var pendingAdminRoomClosedStop = false
    @Volatile private var pendingRoomClosedStop = false
    @Volatile private var pendingBillingInsufficientStop = false
    private var mediaReleased = false
    private var capturerPaused = false
    private var mediaTeardownRunnable: Runnable? = null
    private lateinit var pendingStopReason: String

    var delegate: Delegate? = null
    private val complianceFrameSink = RtcComplianceLatestFrameSink()
    private val pendingIce = mutableListOf<IceCandidate>()
    private val activeRemoteVideoTracks = LinkedHashMap<String, VideoTrack>()
    private val liveRemoteVideoIds = mutableSetOf<String>()
    private var publishedRemoteVideoIds: Set<String> = emptySet()
    private val remoteVideoPeerByTrackId = ConcurrentHashMap<String, String>()

    /**
     * Idempotent: the closed flag makes every call after the first a no-op, so the teardown below
     * runs once per client.
     */
    private fun stopInternal(reason: String, notifyDelegate: Boolean) {
        if (closed) return
        closed = true
        pendingAdminRoomClosedStop = false
        pendingRoomClosedStop = false
        pendingBillingInsufficientStop = false
        // Set together with pendingStopNotifyDelegate, so finishStopNotifyDelegate never reads
        // this lateinit before it is assigned.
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

        // Local media is detached and muted first, then its disposal is deferred, while signaling
        // and the peer connection are closed at once.
        prepareLocalMediaForTeardown()
        scheduleMediaTeardown()
        finishStopSignalingAndPc()
    }

    private fun prepareLocalMediaForTeardown() {
        runCatching { videoSource?.setVideoProcessor(null) }
        runCatching { localVideoTrack?.setEnabled(false) }
        runCatching { localAudioTrack?.setEnabled(false) }
    }

    private fun scheduleMediaTeardown() {
        cancelMediaTeardown()
        val teardown = Runnable {
            mediaTeardownRunnable = null
            releaseLocalMedia()
            finishStopNotifyDelegate()
        }
        mediaTeardownRunnable = teardown
        val cameraCapturer = capturer
        // capturerPaused keeps stopCapture from running twice if teardown is rescheduled before
        // the capturer is released.
        if (cameraCapturer != null && !capturerPaused) {
            capturerPaused = true
            // stopCapture can block, so it runs off the main thread before the delayed teardown
            Thread({
                runCatching { cameraCapturer.stopCapture() }
                // The delay starts only after stopCapture returns, so disposal waits for capture
                // to end plus MEDIA_TEARDOWN_DELAY_MS.
                mainHandler.postDelayed(teardown, MEDIA_TEARDOWN_DELAY_MS)
            }, "RtcStopCapture").start()
        } else {
            mainHandler.postDelayed(teardown, MEDIA_TEARDOWN_DELAY_MS)
        }
    }

    private fun releaseLocalMedia() {
        if (mediaReleased) return
        mediaReleased = true
        runCatching { capturer?.dispose() }
        capturer = null
        capturerPaused = false
        localVideoTrack = null
        localAudioTrack = null
        // The beauty processor is released and awaited before the video source it was attached to
        // is disposed.
        runCatching { beautyProcessor?.releaseAndAwait() }
        beautyProcessor = null
        runCatching { videoSource?.dispose() }
        videoSource = null
        runCatching { surfaceTextureHelper?.dispose() }
        surfaceTextureHelper = null
        // Posted before finishStopNotifyDelegate posts onClose, so on the main thread
        // onMediaReleased always arrives first.
        mainHandler.post {
            delegate?.onMediaReleased()
        }
    }

    private fun finishStopSignalingAndPc() {
        // Guarded separately from closed so the peer connection, socket and factory are torn down
        // at most once.
        if (stopFinished) return
        stopFinished = true

        pendingIce.clear()
        lastRemoteTrackId = null
        activeRemoteVideoTracks.clear()
        liveRemoteVideoIds.clear()
        remoteVideoPeerByTrackId.clear()
        publishedRemoteVideoIds = emptySet()

        // close runs before dispose, and both run before the factory that created the connection
        // is disposed.
        try { pc?.close() } catch (e: Exception) {}
        try { pc?.dispose() } catch (e: Exception) {}
        pc = null

        try {
            // The leave message has to go out before the socket is closed with normal-closure code
            // 1000.
            webSocket?.send(JSONObject().put("type", "leave").put("peer_id", cfg.peerId).put("room_id", cfg.roomId).toString())
        } catch (e: Exception) {}
        try { webSocket?.close(1000, "client stop") } catch (e: Exception) {}
        webSocket = null

        factory?.dispose()
        factory = null

        releaseAudio()
    }

    private fun finishStopNotifyDelegate() {
        if (!pendingStopNotifyDelegate) return
        // The reason is captured before the flag is cleared, so onClose is delivered at most once
        // per stop.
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
     * onSuccess fires for both create and set callbacks; a blank tag only suppresses the success
     * log, never the failure report.
     */
    private fun noopSdpObserver(tag: String, onSuccess: () -> Unit = {}): SdpObserver {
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

    private fun notifyLog(msg: String) {
        log("[client] $msg")
        mainHandler.post { delegate?.onLog(msg) }
    }

    private fun notifyError(msg: String) {
        log("[client][ERROR] $msg")
        mainHandler.post { delegate?.onError(msg) }
    }

    fun rtcClientDebugReport(hypothesisId: String, location: String, msg: String, data: JSONObject) {
        debugReport(hypothesisId, location, msg, data)
    }

    private fun debugReport(h: String, loc: String, msg: String, data: JSONObject) {
        // Fire-and-forget on its own thread with 1.5 s connect and read timeouts; runCatching
        // swallows every network failure.
        Thread {
            runCatching {
                val url = URL("https://debug-collector.example/event")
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
                payload.put("hypothesisId", h)
                payload.put("location", loc)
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
                // Opening the response stream completes the request; any error from it is ignored.
                runCatching { conn.inputStream.close() }
                conn.disconnect()
            }
        }.start()
    }

    private fun log(msg: String) {
        Log.i("RTC", msg)
    }

    data class Config(
        val signalUrl: String,
        val roomId: String,
        val peerId: String,
        val accessToken: String,
        val mediaType: CallMediaType = CallMediaType.VIDEO,
    )

    enum class CallMediaType {
        VIDEO,
        AUDIO;

        val usesVideo: Boolean
            get() = this == VIDEO
    }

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

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        // Extra wait, in milliseconds, between the end of capture and disposal of local media.
        private const val MEDIA_TEARDOWN_DELAY_MS = 450L
    }
}
