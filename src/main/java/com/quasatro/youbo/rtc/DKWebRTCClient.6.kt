package com.quasatro.youbo.rtc

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selmefen.sdk.SelmeFenIntegration
import com.selmefen.sdk.webrtc.SelmeFenVideoProcessor
import com.quasatro.youbo.rtc.beauty.SelmeFenSettings
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpParameters
import org.webrtc.RtpSender
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class DKWebRTCClient(
    private val appCtx: Context,
    private val captureCtx: Context,
    private val eglBase: EglBase,
    private val complianceFrameSink: RtcComplianceLatestFrameSink,
    private val callMediaType: CallMediaType,
    private var usingFront: Boolean,
    private var delegate: Delegate?,
) {
    enum class CallMediaType {
        VIDEO,
        AUDIO;

        val usesVideo: Boolean
            get() = this == VIDEO
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var factory: PeerConnectionFactory? = null
    private var pc: PeerConnection? = null
    private var videoSource: VideoSource? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    private var capturer: VideoCapturer? = null
    private var capturerPaused = false
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var captureWidth = RtcVideoConstants.WIDTH
    private var captureHeight = RtcVideoConstants.HEIGHT
    private var captureFps = RtcVideoConstants.FPS
    private var isAudioMuted = false
    private var inviteWaitingRingtoneHold = false
    private var closed = false
    private var bweBoosted = false
    private var beautyProcessor: SelmeFenVideoProcessor? = null
    private var statsLastAt = 0L
    private var statsLastBytes = 0L
    private var statsLastQpSum = 0L
    private var statsLastFrames = 0L
    private var trafficStatsLastAt = 0L
    private var trafficStatsLastUpBytes = 0L
    private var trafficStatsLastDownBytes = 0L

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
            // Beauty settings are applied and the front-camera flag is set before the processor is
            // attached to the source.
            SelmeFenSettings.apply(appCtx)
            SelmeFenIntegration.setFrontCamera(usingFront)
            beautyProcessor = SelmeFenIntegration.attachVideoProcessor(appCtx, vs, sth.handler)
            cam.initialize(sth, captureCtx, vs.capturerObserver)
            // Blocks until the camera handoff allows opening, so capture does not start before
            // that.
            RtcCameraHandoff.awaitBeforeOpenCapture()
            try {
                // Frame size and rate come from captureWidth, captureHeight and captureFps. If
                // starting fails, the camera, helper and source are disposed and their fields
                // cleared, so no half-built video stays referenced. capturer is set only after a
                // successful start.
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
            val track = factory.createVideoTrack("DK_VIDEO_0", vs)
            localVideoTrack = track
            track.addSink(complianceFrameSink)
            val videoSender = pc.addTrack(track, listOf("DK_STREAM"))
            configureVideoSender(videoSender)
            // The delegate is called on the main looper, not the capture thread.
            mainHandler.post { delegate?.onLocalVideoTrack(track) }
            notifyLog("摄像头已开启 ${if (usingFront) "前置" else "后置"} ${captureWidth}×${captureHeight}@${captureFps}fps")
        }
    }

    private fun attachLocalVideoTrack(pc: PeerConnection, videoTrack: VideoTrack): RtpSender? {
        return pc.addTrack(videoTrack, listOf("DK_STREAM"))
    }

    private fun attachLocalAudioTrack(pc: PeerConnection) {
        // An existing track is reused, so a second call never adds a second audio sender.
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
        // The track starts disabled while muted or while the invite is still waiting. It is still
        // added to the connection so later unmuting needs no renegotiation.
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
    private fun enableLocalMicrophoneForConnectedRoom() {
        if (closed) return
        val pc = pc ?: return
        if (localAudioTrack != null) {
            runCatching { applyLocalAudioEnabled() }
            return
        }
        // A new offer is only valid from STABLE. Mid-negotiation the mic attach is skipped
        // entirely, not queued.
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

    private fun configureVideoSender(sender: RtpSender?) {
        runCatching {
            // runCatching is inline, so this return exits configureVideoSender. Failures from
            // setParameters are logged, not thrown.
            if (sender == null) return
            val p = sender.parameters ?: return
            // Under congestion, frame rate is lowered instead of resolution.
            p.degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION
            val maxB = 1_000_000
            val minB = 400_000
            val maxFps = 30
            p.encodings.forEach { enc ->
                enc.maxBitrateBps = maxB
                enc.minBitrateBps = minB
                enc.maxFramerate = maxFps
                // 1.0 sends the full capture size, e.g. a 1280×720 capture is encoded at 1280×720
                // within 400 kbps to 1 Mbps at up to 30 fps.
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
        if (bweBoosted) return
        // The flag is set before the call, so a failure or a missing connection is not retried.
        bweBoosted = true
        runCatching {
            // Arguments are min 400 kbps, start 750 kbps, max 1 Mbps. With no connection, ok is
            // false.
            val ok = pc?.setBitrate(400_000, 750_000, 1_000_000) ?: false
            notifyLog("抬高起始码率 start=0M/min=0M/max=1M（$ok）")
        }.onFailure { e ->
            notifyLog("抬高起始码率失败：${e.message}")
        }
    }

    private var statsRunnable: Runnable? = null

    private fun startSenderStatsLogging() {
        // Repeated calls keep a single polling loop.
        if (statsRunnable != null) return
        statsLastAt = System.nanoTime()
        // Baselines start at zero, so the first sample's deltas cover everything since the stream
        // began.
        statsLastBytes = 0L
        statsLastQpSum = 0L
        statsLastFrames = 0L
        trafficStatsLastAt = statsLastAt
        trafficStatsLastUpBytes = 0L
        trafficStatsLastDownBytes = 0L
        statsRunnable = object : Runnable {
            override fun run() {
                // Once closed, the runnable stops rescheduling itself, which ends the 3-second
                // loop.
                if (closed) return
                dumpSenderStats()
                mainHandler.postDelayed(this, 3000L)
            }
        }
        mainHandler.postDelayed(statsRunnable!!, 3000L)
    }

    private fun stopSenderStatsLogging() {
        // Removes any pending run, and zeroes the counters so a later start measures from scratch.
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
        val pc = pc ?: return
        runCatching {
            // Stats arrive asynchronously in the callback. Exceptions from the request are
            // swallowed.
            pc.getStats { report ->
                dumpSenderStatsReport(this, report)
            }
        }
    }
}
