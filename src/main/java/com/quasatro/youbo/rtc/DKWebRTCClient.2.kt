package com.quasatro.youbo.rtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.webrtc.VideoTrack

class DKWebRTCClient(
    context: Context,
    config: Config,
) {
    companion object

    private val appCtx = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cfg = config

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            // 0 表示不启用读超时与 ping
            .readTimeout(0, TimeUnit.SECONDS)
            .pingInterval(0, TimeUnit.SECONDS)
            .build()
    }
    private var localVideoTrack: VideoTrack? = null
    private var closed = false
    private var capturerPaused = false

    @Volatile
    private var localAppInBackground = false

    @Volatile
    private var selectedAudioOutputId: String = AudioOutputOption.SPEAKER.id

    enum class PlayoutRoute { SPEAKER, EARPIECE }

    /** 邀请等待铃期间为 true，此时跳过音频路由配置 */
    private var inviteWaitingRingtoneHold = false

    private var preferredPlayoutRoute: PlayoutRoute = PlayoutRoute.SPEAKER
    private var preferredExternalDeviceId: Int? = null
    private var audioFocusGranted = false

    var isVideoOff: Boolean = false
        set(value) {
            field = value
            // Failures while toggling the track are ignored, so the flag still updates and the
            // debug report is still sent.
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

    fun selectAudioOutput(option: AudioOutputOption) {
        selectedAudioOutputId = option.id
        when (option.kind) {
            // Muting leaves the playout route untouched, so unmuting later plays through whatever
            // route was last applied.
            AudioOutputOption.Kind.MUTED -> {
                preferredExternalDeviceId = null
                setSpeakerMuted(true)
            }
            AudioOutputOption.Kind.SPEAKER -> {
                setSpeakerMuted(false)
                preferredExternalDeviceId = null
                setPreferredPlayoutRoute(PlayoutRoute.SPEAKER)
                // Routing is posted to the main looper instead of being applied inline, so it runs
                // after the caller returns and in order with the other posted audio work.
                mainHandler.post { applyPreferredPlayoutRoute(log = true) }
            }
            AudioOutputOption.Kind.EARPIECE -> {
                setSpeakerMuted(false)
                preferredExternalDeviceId = null
                setPreferredPlayoutRoute(PlayoutRoute.EARPIECE)
                mainHandler.post { applyPreferredPlayoutRoute(log = true) }
            }
            // The fallback route is set to earpiece, so if this device later goes away,
            // applyPreferredPlayoutRoute drops to the earpiece rather than the speaker.
            AudioOutputOption.Kind.EXTERNAL -> {
                setSpeakerMuted(false)
                preferredExternalDeviceId = option.deviceId
                setPreferredPlayoutRoute(PlayoutRoute.EARPIECE)
                mainHandler.post { applyPreferredPlayoutRoute(log = true) }
            }
        }
    }

    /**
     * BLE headset, BLE speaker and hearing aid count only on S and above.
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
     * For example, a blank name on TYPE_USB_DEVICE gives "USB 音频设备 音箱". A Bluetooth device named
     * "Buds" gives "Buds 耳机". A blank Bluetooth name gives "蓝牙耳机", which already contains 耳机 and
     * is left unchanged.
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

    fun start() {
        ensureFactory()
        log("[client] start, peer=${cfg.peerId}, room=${cfg.roomId}")
        // Audio left from a previous session is released before routing is configured again.
        releaseAudio()
        // While the invite ringtone is holding, call routing is skipped so the ringtone keeps its
        // own output.
        if (!inviteWaitingRingtoneHold) {
            configureAudioRouting()
        } else {
            log("[client] 邀请等待中：暂缓 configureAudioRouting，优先干净铃声")
        }
        connectSignaling()
    }

    private fun configureAudioRouting() {
        if (inviteWaitingRingtoneHold) {
            log("[client] configureAudioRouting 跳过（邀请等待铃）")
            return
        }
        // Order matters here: focus is requested first, then MODE_IN_COMMUNICATION, then the
        // route. The route is applied under the communication mode.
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
        mainHandler.post {
            // This posted task can run after close. The check stops it from reconfiguring audio
            // for a finished call.
            if (closed) return@post
            if (inviteWaitingRingtoneHold) {
                log("[client] refreshCallAudioRouting 跳过（邀请等待铃）")
                return@post
            }
            // Focus is cleared so that requestAudioFocus, which returns early once granted, asks
            // again.
            audioFocusGranted = false
            // Any selection other than earpiece, muted or an "ext:" device is normalised back to
            // the built-in speaker.
            if (preferredExternalDeviceId == null &&
                selectedAudioOutputId != AudioOutputOption.EARPIECE.id &&
                selectedAudioOutputId != AudioOutputOption.MUTED.id &&
                !selectedAudioOutputId.startsWith("ext:")
            ) {
                setPreferredPlayoutRoute(PlayoutRoute.SPEAKER)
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
     * Failures are swallowed and leave audioFocusGranted false, so a later call retries. The empty
     * listener means focus loss is not acted on.
     */
    private fun requestAudioFocus(am: AudioManager) {
        if (audioFocusGranted) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
                val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener { }
                    .build()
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
        try {
            val am = audioManager ?: (appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            val extId = preferredExternalDeviceId
            // If the chosen external device can't be routed, the preference is cleared and an
            // "ext:" selection is rewritten to earpiece. The code then falls through to
            // preferredPlayoutRoute, which selectAudioOutput set to EARPIECE for external choices.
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
     * This returns true once the device is found, even if setCommunicationDevice reports false. It
     * returns false only when the id is gone or an exception is thrown, and that clears the
     * preference in the caller.
     */
    private fun routeToExternalDevice(am: AudioManager, deviceId: Int, log: Boolean): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The communication-device list is checked first, then all outputs. An id that
                // exists only as a plain output is still passed to setCommunicationDevice.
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
                // Before S there is no communication-device API, so Bluetooth is reached by
                // starting SCO. Wired and USB devices rely only on the speakerphone being turned
                // off.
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
        applyPreferredPlayoutRoute(audioManager = am, log = log)
    }

    private fun routeToBuiltinSpeaker(am: AudioManager, log: Boolean) {
        // Speakerphone is switched on for every SDK level. On S and above the communication device
        // is also set, but only when it isn't already the speaker.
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

    private fun routeToBuiltinEarpiece(am: AudioManager, log: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val earpiece = am.availableCommunicationDevices.find { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
            val current = am.communicationDevice
            // When the earpiece is already the communication device nothing changes. The
            // speakerphone is forced off only when no built-in earpiece is listed.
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
     * This list differs from isExternalCommunicationDevice: BLE types are not counted, and hearing
     * aids count only on S and above.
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
}
