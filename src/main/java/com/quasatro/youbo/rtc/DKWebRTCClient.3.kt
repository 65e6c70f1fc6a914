package com.quasatro.youbo.rtc

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.EOFException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoCapturer
import org.webrtc.VideoTrack

class DKWebRTCClient(
    private val appCtx: Context,
    private val eglBase: EglBase,
    private val cfg: Config,
    private val complianceFrameSink: RtcComplianceLatestFrameSink,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    var delegate: Delegate? = null

    private var webSocket: WebSocket? = null

    private var factory: PeerConnectionFactory? = null
    private var pc: PeerConnection? = null

    private var capturer: VideoCapturer? = null
    private var capturerPaused: Boolean = false
    private var captureWidth: Int = 0
    private var captureHeight: Int = 0
    private var captureFps: Int = 0
    private var isVideoOff: Boolean = false

    /** 本端应用是否处于后台 / 息屏。 */
    @Volatile
    private var localAppInBackground: Boolean = false

    private var audioDeviceCallback: AudioDeviceCallback? = null
    private var audioFocusGranted: Boolean = false


    private var localVideoTrack: VideoTrack? = null
    private var usingFront: Boolean = true
    private var lastRemoteTrackId: String? = null
    private val knownRemoteVideoMids = ConcurrentHashMap.newKeySet<String>()
    /** 远端视频 track id → 对端 peerId。 */
    private val remoteVideoPeerByTrackId = ConcurrentHashMap<String, String>()

    @Volatile
    private var pendingRoomClosedStop: Boolean = false
    @Volatile
    private var pendingAdminRoomClosedStop: Boolean = false
    @Volatile
    private var pendingBillingInsufficientStop: Boolean = false
    private var closed: Boolean = false

    companion object {
        @Volatile
        private var globalInitialized: Boolean = false
        private val globalLock = Any()
    }


    private fun registerAudioDeviceCallback(am: AudioManager) {
        // Registers at most once. releaseAudio clears the field so it can be registered again.
        if (audioDeviceCallback != null) return
        val cb = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
                // Any device being added or removed re-applies the speakerphone route on the main
                // thread, without logging.
                mainHandler.post { enforceSpeakerphone(am, log = false) }
            }
            override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
                mainHandler.post { enforceSpeakerphone(am, log = false) }
            }
        }
        audioDeviceCallback = cb
        am.registerAudioDeviceCallback(cb, mainHandler)
    }


    private fun releaseAudio() {
        try {
            val am = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioDeviceCallback?.let { am.unregisterAudioDeviceCallback(it) }
            audioDeviceCallback = null
            // API 31+ routes through the communication device. Older versions use the speakerphone
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                am.clearCommunicationDevice()
            } else {
                am.isSpeakerphoneOn = false
            }
            am.mode = AudioManager.MODE_NORMAL
            // Focus is abandoned only if it was granted, and the flag is reset so this never runs
            // twice.
            if (audioFocusGranted) {
                am.abandonAudioFocus(null)
                audioFocusGranted = false
            }
        } catch (_: Exception) {}
    }

    fun snapshotComplianceBitmap(): Bitmap? = complianceFrameSink.takeBitmap()

    fun cancelPendingRoomClosedStop() {
        // Same idea as in stop(): later socket callbacks stop seeing the room-closed flag.
        pendingRoomClosedStop = false
        cancelRoomClosedMediaStop()
    }

    /** 取远端视频 track id 对应的对端 peerId；未知返回 null。 */
    fun peerIdForVideoTrackId(trackId: String): String? = remoteVideoPeerByTrackId[trackId]

    /** 取某条远端视频 track 对应的对端 peerId（优先 track id 映射，回退解 track id）。 */
    fun peerIdForVideoTrack(track: VideoTrack): String? {
        val tid = safeTrackId(track) ?: return null
        // The recorded track-id mapping wins over parsing the id.
        remoteVideoPeerByTrackId[tid]?.let { return it }
        // 后备：track id 约定为 "${peerId}-video"
        val suffix = "-video"
        // With "" as the fallback, an id without "-video" yields an empty cut and so null. The cut
        // stops at the first "-video": "p1-video" gives "p1", "p1-video-video" also gives "p1",
        // and "-video" alone gives null.
        val cut = tid.substringBefore(suffix, "")
        return if (cut.isNotEmpty() && cut != tid) cut else null
    }

    /**
     * 把本地视频轨与当前可用的远端视频轨重新广播给 delegate；
     * 没有可用远端轨时改走 syncRemoteTracks。在主线程执行。
     */
    fun rebroadcastTracksToDelegate() {
        mainHandler.post {
            if (closed) return@post
            // Cleared first, so it holds an id only when this pass delivered a remote track.
            lastRemoteTrackId = null
            localVideoTrack?.let { track ->
                try { delegate?.onLocalVideoTrack(track) } catch (_: Throwable) {}
            }
            val track = findActiveRemoteVideoTrack()
            val newId = track?.let { safeTrackId(it) }
            // A track whose id can't be read is not delivered here; that case falls through to
            // syncRemoteTracks.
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


    fun stop() {
        // Cleared before the socket is torn down, so the onFailure/onClosed that follow don't
        // report an admin close.
        pendingAdminRoomClosedStop = false
        cancelAdminRoomClosedMediaStop()
        stopInternal("stop()", notifyDelegate = true)
    }

    fun switchCamera() {
        val cam = capturer
        // No-op unless the capturer is a camera capturer. usingFront changes only when the switch
        // completes.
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

    fun pauseCapture() {
        if (closed || capturerPaused) return
        val cam = capturer ?: return
        try {
            cam.stopCapture()
            // Set only after stopCapture succeeds. If it throws, the flag stays false and a later
            // pause tries again.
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
        if (closed || !capturerPaused) return
        val cam = capturer ?: return
        try {
            // Restarts with the size and frame rate saved for the capturer. With zeros,
            // startCapture gets zeros.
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
        // Repeated calls with the same state send nothing. The flag is updated before the message
        // goes out.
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


    private fun ensureFactory() {
        if (factory != null) return
        synchronized(globalLock) {
            // The process-wide initialize runs once under globalLock, even when several clients
            // are built at once. The factory itself is still built per instance.
            if (!globalInitialized) {
                val initOptions = PeerConnectionFactory.InitializationOptions.builder(appCtx)
                    .setEnableInternalTracer(false)
                    .createInitializationOptions()
                PeerConnectionFactory.initialize(initOptions)
                globalInitialized = true
            }
        }

        // The two flags enable the Intel VP8 encoder and H.264 High profile.
        val encoderFactory = DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    private fun connectSignaling() {
        // A URL that already has a query gets "&access_token=…"; otherwise "?access_token=…"
        // starts the query.
        val separator = if (cfg.signalUrl.contains('?')) '&' else '?'
        val wsUrl = cfg.signalUrl + separator + "access_token=" + cfg.accessToken

        val request = Request.Builder().url(wsUrl).build()
        webSocket = httpClient.newWebSocket(request, object : WebSocketListener() {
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

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // An admin close wins over every other branch. The delegate is told on the main
                // thread, and media stop is scheduled.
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
                    // An EOF is logged rather than reported as an error, but it still stops the
                    // call like any other failure.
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

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // Unlike onFailure, the delegate is only told if the client isn't already closed.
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

}
