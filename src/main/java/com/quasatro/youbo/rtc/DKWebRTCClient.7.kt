package com.quasatro.youbo.rtc

import android.content.Context
import android.os.Handler
import java.math.BigInteger
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsReport
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoCapturer
import org.webrtc.VideoTrack

/**
 * SFU WebRTC 本机推流客户端（主线程回调）。
 */
class DKWebRTCClient(
    private val appCtx: Context,
    private val mainHandler: Handler,
) {
    companion object

    var delegate: Delegate? = null

    private var pc: PeerConnection? = null

    private var usingFront = false
    private var captureWidth = 0
    private var captureHeight = 0
    private var captureFps = 0
    private var localVideoTrack: VideoTrack? = null
    internal var localAudioTrack: AudioTrack? = null

    private var capturerPaused = false
    private var isVideoOff = false
    private var isAudioMuted = false

    /**
     * Read by the stats path without locking, so writes must be visible across threads.
     */
    @Volatile
    private var localAppInBackground = false

    private var closed: Boolean = false

    private var statsLastAt: Long = 0L
    private var statsLastBytes: Long = 0L
    private var statsLastFrames: Long = 0L
    private var statsLastQpSum: Long = 0L
    private var trafficStatsLastAt: Long = 0L
    private var trafficStatsLastUpBytes: Long = 0L
    private var trafficStatsLastDownBytes: Long = 0L

    /** getStats 字段值可能为 BigInteger/Number/String，统一读 Long */
    private fun statLong(v: Any?): Long {
        // BigInteger and the boxed types are all Numbers, so each branch reduces to toLong.
        // Fractions are truncated, and unparsable strings or unknown types read as 0.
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
     * Unparsable strings and unknown types read as 0.0.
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
        // The trace starts inside this method. Leading frames whose class name is exactly this
        // class are dropped, then up to 4 caller frames are kept.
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
     * Negative rates print as 0. For example, 1500 gives "1.5Mbps" and 999.7 rounds to "1000kbps"
     * because only values of 1000 or more switch units.
     */
    private fun formatBitrate(kbps: Double): String {
        val clamped = kbps.coerceAtLeast(0.0)
        return if (clamped >= 1000.0) {
            "%.1fMbps".format(clamped / 1000.0)
        } else {
            "%.0fkbps".format(clamped)
        }
    }

    private fun createCameraCapturer(preferFront: Boolean): VideoCapturer? {
        val enumerator: CameraEnumerator = Camera2Enumerator(appCtx)
        val names = enumerator.deviceNames
        // Uses the first camera facing the requested way, then any camera, and returns null when
        // the device has none.
        val target = names.firstOrNull { deviceName ->
            if (preferFront) enumerator.isFrontFacing(deviceName) else enumerator.isBackFacing(deviceName)
        } ?: names.firstOrNull() ?: return null
        // Records the facing of the camera actually chosen, which differs from preferFront after a
        // fallback.
        usingFront = enumerator.isFrontFacing(target)
        val spec =
            RtcCameraCaptureConfig.resolve(
                enumerator = enumerator,
                deviceName = target,
            )
        // Capture size and fps come from the resolved spec, not from the capturer. They stay at
        // their previous values when no camera is found.
        captureWidth = spec.width
        captureHeight = spec.height
        captureFps = spec.fps
        return enumerator.createCapturer(target, null)
    }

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
                    // Some stats reports name the media type "mediaType" instead of "kind".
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
                // On the first sample statsLastAt is 0, so dtSec spans the whole nanoTime value
                // and kbps comes out near zero. The coercion keeps the divisor above zero when two
                // samples share a timestamp.
                val dtSec = (nowNs - statsLastAt).coerceAtLeast(1L) / 1e9
                // A counter that went backwards gives 0 kbps, never a negative rate.
                val deltaBytes = (bytesSent - statsLastBytes).coerceAtLeast(0L)
                // Byte delta to kilobits per second. For example, 125000 bytes over 2.0 s is
                // 125000*8/1000/2 = 500 kbps.
                val kbps = (deltaBytes.toDouble() * 8.0 / 1000.0) / dtSec
                val dFrames = framesEncoded - statsLastFrames
                // Average QP over the frames encoded since the last sample. For example, qpSum
                // rising by 300 over 10 new frames gives 30.0. With no new frames it reports 0.0
                // instead of dividing by zero.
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
        // The first call has no previous timestamp, so prevAt equals sampleAt and dtSec falls to
        // the 1 ns floor.
        val prevAt = trafficStatsLastAt.takeIf { it > 0L } ?: sampleAt
        val dtSec = (sampleAt - prevAt).coerceAtLeast(1L) / 1e9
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

    private fun handleRemoteAnswer(sdp: String) {
        // Ignored when no peer connection exists, for example after close.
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
                // A failure here is swallowed so it cannot abort the rest of the answer handling.
                runCatching { applyLocalAudioEnabled() }
            },
            answer,
        )
    }

    private fun handleRemoteOffer(sdp: String) {
        // Ignored when no peer connection exists.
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
                            // Nothing is signalled back.
                            conn.setLocalDescription(noopSdpObserver("setLocalAnswer") {}, desc)
                        }

                        override fun onSetSuccess() {}

                        override fun onCreateFailure(error: String?) {
                            notifyLog("createAnswer 失败: $error")
                        }

                        override fun onSetFailure(error: String?) {}
                    },
                    MediaConstraints().apply {
                        // Asks for both audio and video so the answer keeps receive sections for
                        // the media the SFU offers.
                        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
                    },
                )
            },
            offer,
        )
    }

}
