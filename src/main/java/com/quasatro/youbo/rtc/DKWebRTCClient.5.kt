package com.quasatro.youbo.rtc

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

class DKWebRTCClient(
    private val appCtx: Context,
    private val callMediaType: CallMediaType,
) {
    companion object

    private var audioFocusGranted = false
    private var closed = false
    var delegate: Delegate? = null
    private var factory: PeerConnectionFactory? = null
    var isSpeakerMuted: Boolean = false
        private set
    private var lastRemoteTrackId: String? = null
    private var localAudioTrack: AudioTrack? = null
    private var pc: PeerConnection? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val knownRemoteVideoMids: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    private val activeRemoteVideoTracks = LinkedHashMap<String, VideoTrack>()
    private val remoteVideoPeerByTrackId = ConcurrentHashMap<String, String>()

    private fun setupPeer(iceServers: List<PeerConnection.IceServer>, withMicrophone: Boolean = true) {
        // A repeated join never replaces an existing connection.
        if (pc != null) {
            notifyLog("PeerConnection 已存在，忽略重复 joined")
            return
        }
        // Without a factory, setup stops with no error reported.
        val factory = factory ?: return
        val iceList =
            iceServers.ifEmpty { listOf(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()) }

        val rtcConfig = PeerConnection.RTCConfiguration(iceList).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            // MAXBUNDLE with RTCP mux REQUIRE carries all media and RTCP over one transport.
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        }

        val observer = object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState) {
                notifyLog("Signaling: $state")
            }

            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
                notifyLog("ICE: $state")
                debugReport("C", "DKWebRTCClient.onIceConnectionChange", "[DEBUG] ice state", JSONObject().apply {
                    put("state", state.name)
                    put("localAudioTrackExists", localAudioTrack != null)
                    put("localAudioEnabled", runCatching { localAudioTrack?.enabled() ?: false }.getOrDefault(false))
                    put("audioFocusGranted", audioFocusGranted)
                    put("speakerphoneOn", runCatching { (appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn }.getOrDefault(false))
                })
                // Observer callbacks arrive off the main thread, so the delegate and the audio and
                // bitrate steps are posted to the main looper.
                mainHandler.post {
                    delegate?.onIceState(state)
                    // Both CONNECTED and COMPLETED trigger these steps, so they can run more than
                    // once per call.
                    if (state == PeerConnection.IceConnectionState.CONNECTED ||
                        state == PeerConnection.IceConnectionState.COMPLETED
                    ) {
                        enforceSpeakerphone(force = false)
                        boostStartBitrate()
                        startSenderStatsLogging()
                    }
                }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
            override fun onIceCandidate(candidate: IceCandidate) {
                sendJson(
                    JSONObject().apply {
                        put("type", "ice")
                        put(
                            "candidate",
                            JSONObject().apply {
                                put("candidate", candidate.sdp)
                                // A missing sdpMid is sent as an empty string rather than omitted.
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
            override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
                // Tracks that arrive after close are ignored.
                if (closed) return
                val track = runCatching { receiver.track() }.getOrNull() ?: return
                // If logging the track's fields throws, the track is dropped entirely: no peer
                // mapping, no sink, no delegate call and no remote-track sync.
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
                            // The transceiver is found by identity of its receiver's track. If
                            // none matches or its mid is empty, nothing is recorded.
                            val tr = safeTransceivers(pc)
                                .firstOrNull { runCatching { it.receiver?.track() }.getOrNull() === track }
                            val mid = tr?.mid
                            if (!mid.isNullOrEmpty()) {
                                knownRemoteVideoMids.add(mid)
                            }
                        }
                        // Keyed by track id, so a repeated id replaces the old track but keeps its
                        // first position; the published list stays in arrival order.
                        activeRemoteVideoTracks[id] = track
                        // Count incoming frames on this track
                        runCatching {
                            var frames = 0
                            track.addSink(object : VideoSink {
                                override fun onFrame(frame: VideoFrame) {
                                    // Only the first frame on each track is logged; later frames
                                    // just increment the count.
                                    frames++
                                    if (frames == 1) {
                                        notifyLog("远端视频首帧 id=$id")
                                    }
                                }
                            })
                        }
                        publishRemoteVideoTracks(activeRemoteVideoTracks.values.toList())
                        mainHandler.post {
                            // The same track id is never handed to the delegate twice in a row. If
                            // reading the id fails by the time this runs, the track is skipped.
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
                // Runs for every added track, audio included.
                mainHandler.post {
                    if (closed) return@post
                    syncRemoteTracks()
                }
                if (runCatching { track.kind() }.getOrNull() == "audio") {
                    // 远端音频轨的启用状态与 isSpeakerMuted 同步。
                    if (track is AudioTrack) {
                        // Remote audio starts enabled or disabled according to isSpeakerMuted at
                        // the moment it arrives.
                        track.setEnabled(!isSpeakerMuted)
                        notifyLog("已启用远端音频轨, enabled=${track.enabled()}")
                    }
                    mainHandler.post {
                        enforceSpeakerphone(force = false)
                        refreshCallAudioRouting()
                    }
                }
            }

            override fun onDataChannel(dc: org.webrtc.DataChannel) {}
        }

        val connection = factory.createPeerConnection(rtcConfig, observer)
        // On failure pc stays null, so a later setupPeer call can try again.
        if (connection == null) {
            notifyError("PeerConnection 创建失败")
            return
        }
        pc = connection

        // Order matters. Local media creates the transceivers that the codec preferences apply to,
        // and both must be in place before the offer is created so the SDP reflects them.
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

    private fun sendLocalOffer(reason: String) {
        // Does nothing without a connection or after close.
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
                    // A null description is dropped without any error report.
                    if (desc == null) return
                    p.setLocalDescription(
                        object : SdpObserver {
                            override fun onSetSuccess() {
                                // The offer is sent only after it has been applied as the local
                                // description.
                                sendJson(JSONObject().apply { put("type", "offer"); put("sdp", desc.description) })
                                // Collects the media kind of each m-line in order, e.g. "m=audio 9
                                // UDP/TLS/RTP/SAVPF 111" gives "audio", so a two-section offer
                                // logs [audio, video].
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

    private fun preferH264ForVideo(pc: PeerConnection) {
        // Audio-only calls keep the default codec order.
        if (!callMediaType.usesVideo) return
        val f = factory ?: return
        val codecs = runCatching { f.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)?.codecs }.getOrNull() ?: return
        // Matching is case-insensitive, and each group keeps its order, e.g. [VP8, H264, VP9]
        // becomes [H264, VP8, VP9].
        val h264 = codecs.filter { it.name.equals("H264", ignoreCase = true) }
        // With no H264 sender codec, the default order is left unchanged.
        if (h264.isEmpty()) return
        val others = codecs.filter { !it.name.equals("H264", ignoreCase = true) }
        val preferred = h264 + others
        for (tr in safeTransceivers(pc)) {
            if (tr.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                runCatching {
                    val r = tr.setCodecPreferences(preferred)
                    // A null result is logged as ok.
                    notifyLog("视频编码偏好 H264 first: ${if (r != null && !r.isSuccess) "fail" else "ok"}")
                }
            }
        }
    }
}
