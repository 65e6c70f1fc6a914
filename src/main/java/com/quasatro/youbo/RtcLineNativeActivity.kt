/*
 * Runs a one-to-one video call on a DKWebRTCClient, either creating one after permission and token
 * checks or taking over a session parked in RtcCallMinimizeManager. Client callbacks come through
 * clientDelegate and are moved to the UI thread. The call counts as connected only once a remote
 * peer is present and ICE is CONNECTED or COMPLETED, which starts the timer and ends invite
 * waiting. A 500 ms ticker updates the duration and, for a caller, ends the call when 15 s pass
 * without connecting. Minimizing or switching to voice parks the client and sets
 * suppressDestroyRelease; every other exit stops it through releaseRtc, guarded by rtcReleased.
 */
package com.quasatro.youbo

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ActivityRtcLineNativeBinding
import com.quasatro.youbo.gift.GiftMessagePayload
import com.quasatro.youbo.gift.orderAndSendGift
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.im.RtcSwitchAudioMessage
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.GiftSendData
import com.quasatro.youbo.network.GiftSendReq
import com.quasatro.youbo.rtc.DKWebRTCClient
import com.quasatro.youbo.rtc.RtcDkBeanConnectGate
import com.quasatro.youbo.rtc.RtcCallMinimizeManager
import com.quasatro.youbo.rtc.RtcFaceLandmarkHelper
import com.quasatro.youbo.rtc.RtcInCallGiftEvents
import com.quasatro.youbo.rtc.RtcInviteRingtone
import com.quasatro.youbo.rtc.RtcPipLayoutHelper
import com.quasatro.youbo.rtc.RtcSwitchAudioBus
import com.quasatro.youbo.rtc.RtcVideoCallReportBottomSheet
import com.quasatro.youbo.rtc.beauty.RtcBeautySettingsDrawer
import com.quasatro.youbo.rtc.beauty.RtcFaceLandmarkQuickToggle
import com.quasatro.youbo.ui.gift.GiftListBottomSheet
import com.quasatro.youbo.utils.JwtPeerId
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import java.lang.ref.WeakReference
import io.openim.android.sdk.OpenIMClient
import java.util.Locale
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.RendererCommon
import org.webrtc.VideoTrack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One-to-one video call screen: local and remote video, mute, speaker, camera, beauty, report,
 * switch to voice and minimize. The room comes from [RtcCallMessageRouter] ("extra_room_id"); a
 * caller's screen ("extra_is_im_invite") waits for the callee and ends on reject, cancel or no
 * answer.
 */
class RtcLineNativeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRtcLineNativeBinding
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null before startClient, after parking and after release; every use goes through ?. so these
     * states are harmless.
     */
    private var client: DKWebRTCClient? = null
    /**
     * Shared with a parked session when restoring; released in onDestroy only when this page did
     * not park the call.
     */
    private var eglBase: EglBase? = null
    private var roomId: String = ""
    private var isImInvite: Boolean = false
    private var peerUserId = ""
    private var peerName = ""
    private var peerFaceUrl = ""
    private var isMicMuted = false
    private var isSpeakerMuted = false
    private var isCameraOff = false
    private var hasRemotePeer = false
    private var consumedBeans = 0L
    private var localTrack: VideoTrack? = null
    private var remoteTrack: VideoTrack? = null
    /** Face points drawn over the local camera while the 人脸点 switch is on. */
    private var faceLandmarks: RtcFaceLandmarkHelper? = null
    /**
     * iceConnected follows the current ICE state, while everConnected latches true at the first
     * full connection and is never reset.
     */
    private var iceConnected = false
    private var everConnected = false
    private var callStartedAtMillis = 0L
    /**
     * 0 when no invite is waiting; set 15 s ahead when a caller starts.
     */
    private var inviteWaitDeadlineMillis = 0L
    /**
     * One-way flag that makes releaseRtc run once and stops the ticker from rescheduling.
     */
    private var rtcReleased = false
    /**
     * Set when the client is handed to the floating or voice screen, so onPause and onDestroy
     * leave the client and eglBase running.
     */
    private var suppressDestroyRelease = false
    private val ticker = object : Runnable {
        override fun run() {
            // Stops rescheduling once the call is released or the page is closing.
            if (rtcReleased || isFinishing || isDestroyed) return
            if (everConnected) {
                // 125,300 ms after the connection gives 125 s, shown as "02:05"; minutes are not
                // capped, so an hour reads "60:00".
                val sec = (System.currentTimeMillis() - callStartedAtMillis).coerceAtLeast(0L) / 1000
                binding.tvCallDuration.text = String.format(Locale.getDefault(), "%02d:%02d", sec / 60, sec % 60)
            } else if (isInviteStillWaiting() && System.currentTimeMillis() >= inviteWaitDeadlineMillis) {
                handleInviteCallTerminated(roomId, "onUserNoResponse")
                return
            }
            // Reschedules itself every 500 ms for as long as the checks above pass.
            mainHandler.postDelayed(this, 500L)
        }
    }

    private val clientDelegate = object : DKWebRTCClient.Delegate {
        override fun onLocalVideoTrack(track: VideoTrack) {
            runOnUiThread {
                // A new local track takes the current camera-off state, so a camera turned off
                // earlier stays off.
                track.addSink(binding.localRenderer); track.setEnabled(!isCameraOff)
                localTrack = track
                faceLandmarks?.bind(track, mirrorFront = true)
            }
        }

        override fun onRemoteVideoTrack(track: VideoTrack) {
            runOnUiThread { track.addSink(binding.remoteRenderer); remoteTrack = track }
        }

        override fun onRemoteVideoLost() = Unit
        override fun onLog(message: String) = Unit
        override fun onError(message: String) = runOnUiThread { ToastUtils.showToast(this@RtcLineNativeActivity, message) }

        override fun onRemotePeersUpdated(peers: List<DKWebRTCClient.RemotePeer>) {
            // Only the first peer is used, since this screen shows one remote party.
            peers.firstOrNull()?.let { onRemotePeerAdded(it) }
        }

        override fun onRemotePeerAdded(peer: DKWebRTCClient.RemotePeer) {
            hasRemotePeer = true
            // The peer id is filled from the room only when none is known yet, and only then is
            // the profile fetched.
            if (peerUserId.isBlank() && peer.account.isNotBlank()) {
                peerUserId = peer.account
                fetchPeerProfile()
            }
            // hasRemotePeer is set on the callback thread; the UI work is posted to the main
            // thread.
            runOnUiThread { onRemoteCallConnected(); refreshStatus() }
        }

        override fun onRemotePeerRemoved(peer: DKWebRTCClient.RemotePeer) = runOnUiThread {
            ToastUtils.showToast(this@RtcLineNativeActivity, "对方已离开")
            releaseRtcAndLeave()
        }

        override fun onIceState(state: PeerConnection.IceConnectionState) {
            // Any other state, such as DISCONNECTED, sets this false, but everConnected stays
            // true.
            iceConnected = state == PeerConnection.IceConnectionState.CONNECTED ||
                state == PeerConnection.IceConnectionState.COMPLETED
            runOnUiThread { onRemoteCallConnected() }
        }

        override fun onClose(reason: String) = runOnUiThread {
            // Skipped when this page already released the call, so closing after a hang-up doesn't
            // leave twice.
            if (!rtcReleased && !isFinishing && !isDestroyed) releaseRtcAndLeave()
        }

        override fun onRoomClosed(message: String) = runOnUiThread {
            ToastUtils.showToast(this@RtcLineNativeActivity, message.ifBlank { "通话已结束" })
            releaseRtcAndLeave()
        }

        override fun onBillingInsufficient(message: String) = runOnUiThread {
            ToastUtils.showToast(this@RtcLineNativeActivity, message.ifBlank { "余额不足" })
            releaseRtcAndLeave()
        }

        override fun onRtcBeanConsumed(payerUserId: Int, beanAmount: Long, chargedAtSec: Long) = runOnUiThread {
            // Each event is one charge; the line shows their sum for this call.
            consumedBeans += beanAmount
            binding.beanBalanceLine.visibility = View.VISIBLE
            binding.beanBalanceLine.text = "本次通话已消耗 ${DkBeanAmount.formatWithUnit(consumedBeans)}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRtcLineNativeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        roomId = intent.getStringExtra(EXTRA_ROOM_ID).orEmpty().trim()
        isImInvite = intent.getBooleanExtra(EXTRA_IS_IM_INVITE, false)
        if (roomId.isEmpty()) {
            ToastUtils.showToast(this, "缺少房间号，无法进入视频通话")
            finish()
            return
        }
        // A parked session is taken only when the restore extra is set; when none comes back, a
        // fresh EglBase and client are created below.
        val parked = if (intent.getBooleanExtra(EXTRA_RESTORE_MINIMIZED, false)) {
            RtcCallMinimizeManager.takeParkedSession(isVideo = true)
        } else null
        eglBase = parked?.eglBase ?: EglBase.create()
        // Set early so hasActiveCall and invite-end notices reach this page even while permissions
        // are being asked for.
        activeRef = WeakReference(this)
        // The local picture-in-picture card follows the camera frame's portrait or landscape shape.
        binding.localRenderer.init(eglBase!!.eglBaseContext, object : RendererCommon.RendererEvents {
            override fun onFirstFrameRendered() = Unit
            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                runOnUiThread { RtcPipLayoutHelper.applyToCard(binding.localCard, videoWidth, videoHeight, rotation) }
            }
        })
        binding.remoteRenderer.init(eglBase!!.eglBaseContext, null)
        binding.localRenderer.setMirror(true)
        binding.tvCallMode.text = "视频通话"

        binding.btnBack.setOnClickListener { minimizeCall() }
        binding.btnHangup.setOnClickListener { releaseRtcAndLeave() }
        binding.btnMic.setOnClickListener {
            isMicMuted = !isMicMuted
            client?.isAudioMuted = isMicMuted
            refreshControls()
        }
        // One listener serves both speaker buttons so they flip a single shared state.
        val toggleSpeaker = View.OnClickListener {
            isSpeakerMuted = !isSpeakerMuted
            client?.isSpeakerMuted = isSpeakerMuted
            refreshControls()
        }
        binding.btnSpeaker.setOnClickListener(toggleSpeaker)
        binding.btnSpeakerToggle.setOnClickListener(toggleSpeaker)
        binding.btnCameraToggle.setOnClickListener {
            isCameraOff = !isCameraOff
            client?.isVideoOff = isCameraOff
            refreshControls()
        }
        // Flipping is ignored while the camera is off.
        binding.btnFlip.setOnClickListener { if (!isCameraOff) client?.switchCamera() }
        binding.btnBeauty.setOnClickListener { RtcBeautySettingsDrawer.show(this) }
        faceLandmarks = RtcFaceLandmarkHelper(this, binding.faceLandmarkOverlay)
        binding.rtcTopBar.addView(RtcFaceLandmarkQuickToggle(this).apply {
            onEnabledChanged = { on -> faceLandmarks?.applyDebugEnabled(on, localTrack, mirrorFront = true) }
        })
        binding.btnRtcGift.setOnClickListener {
            // The gift is sent only after the balance check for its price passes.
            GiftListBottomSheet.show(this) { gift -> RtcDkBeanConnectGate.ensureSufficientBalance(this, gift.price, null) { sendGift(gift) } }
        }
        binding.btnVideoReport.setOnClickListener { RtcVideoCallReportBottomSheet.show(this, roomId, peerUserId) }
        // The peer is told first, then this side hands the call to the voice screen.
        binding.btnSwitchToVoice.setOnClickListener {
            RtcSwitchAudioMessage.send(roomId, peerUserId)
            switchToAudio()
        }
        // The peer switched the call to voice (rtc_switch_audio over IM).
        RtcSwitchAudioBus.register(this) { room -> if (room == roomId) runOnUiThread { switchToAudio() } }
        RtcInCallGiftEvents.setListener { message ->
            runOnUiThread {
                binding.rtcGiftTipPanel.visibility = View.VISIBLE
                binding.rtcGiftTipList.addView(TextView(this).apply {
                    text = "${message.senderNickname.orEmpty()} 送出了礼物"
                })
            }
        }
        refreshControls()
        refreshStatus()

        // A restored session copies the parked state, points the client's callbacks here and
        // resumes capture, without asking for permissions again or creating a new client.
        if (parked != null) {
            isMicMuted = parked.isMicMuted
            isSpeakerMuted = parked.isSpeakerMuted
            isCameraOff = parked.client.isVideoOff
            hasRemotePeer = parked.hasRemotePeer
            iceConnected = parked.iceConnected
            everConnected = parked.everConnected
            callStartedAtMillis = parked.callStartedAtMillis
            inviteWaitDeadlineMillis = parked.inviteWaitDeadlineMillis
            // Only the id is restored; name and avatar come back through fetchPeerProfile below.
            peerUserId = parked.peerUserId
            client = parked.client.also {
                it.delegate = clientDelegate
                it.resumeCapture()
                it.notifyLocalAppBackgroundState(inBackground = false)
            }
            refreshControls()
            refreshStatus()
            fetchPeerProfile()
            // The ticker restarts with the parked deadline, so a caller's 15 s wait carries on
            // instead of starting over.
            mainHandler.post(ticker)
            return
        }
        val needed = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Both microphone and camera must already be granted to start without asking.
        if (needed.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            startClient()
        } else {
            ActivityCompat.requestPermissions(this, needed, REQUEST_MEDIA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_MEDIA) return
        // An empty result, as when the request is cancelled, counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startClient()
        } else {
            ToastUtils.showToast(this, "需要麦克风和摄像头权限才能视频通话")
            finish()
        }
    }

    private fun startClient() {
        val token = UserManager.getCurrentUser(this)?.token?.trim().orEmpty()
        // The peer id comes from the token; a missing token or one that yields no id ends the
        // screen before any connection.
        val peerId = JwtPeerId.fromToken(token).orEmpty()
        if (token.isBlank() || peerId.isBlank()) {
            ToastUtils.showToast(this, if (token.isBlank()) "请先登录" else "无法解析用户 ID")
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
                mediaType = DKWebRTCClient.CallMediaType.VIDEO,
            ),
            eglBase = eglBase!!,
        ).apply {
            delegate = clientDelegate
            // For a caller, the client is told the waiting ringtone is holding audio until the
            // callee connects.
            if (isImInvite) setInviteWaitingRingtoneHold(true)
        }
        if (isImInvite) {
            // The deadline that the ticker checks to end an unanswered call.
            inviteWaitDeadlineMillis = System.currentTimeMillis() + INVITE_WAIT_TIMEOUT_MS
            RtcInviteRingtone.start(this, preserveCallAudio = true)
        }
        // The ticker is posted before start so the wait deadline is checked from the first moment.
        mainHandler.post(ticker)
        client?.start()
    }

    private fun fetchPeerProfile() {
        if (peerUserId.isBlank()) return
        RetrofitClient.instance.create(UserApi::class.java).getUserInfo(account = peerUserId)
            .enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
                override fun onResponse(call: Call<BaseResponse<GetUserInfoData>>, response: Response<BaseResponse<GetUserInfoData>>) {
                    // A reply without data leaves the current name and avatar.
                    val data = response.body()?.data ?: return
                    // A blank nickname falls back to the account.
                    peerName = data.nickname.ifBlank { data.account }
                    peerFaceUrl = data.faceURL
                    runOnUiThread { refreshPeerUi() }
                }

                override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) = Unit
            })
    }

    /** As in chat: the gift order (beans paid) first, then the gift message to the peer over IM. */
    private fun sendGift(gift: GiftItem) {
        // Without a known peer id there is no recipient, so nothing is sent.
        val recvId = peerUserId.ifBlank { return }
        orderAndSendGift(this, gift, GiftSendReq(gift.id, recvId), recvId, null, RtcGiftSendListener(this))
    }

    private fun refreshPeerUi() {
        // The reply can arrive after the page is destroyed, and Glide.with rejects a destroyed
        // activity.
        if (isDestroyed) return
        binding.peerNickname.text = peerName.ifBlank { peerUserId }
        Glide.with(this).load(peerFaceUrl.ifBlank { null }).placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar).into(binding.peerAvatar)
    }

    private fun refreshControls() {
        binding.tvMicState.text = if (isMicMuted) "已静音" else "麦克风"
        binding.tvSpeakerState.text = if (isSpeakerMuted) "扬声器已关" else "扬声器"
        binding.tvCameraState.text = if (isCameraOff) "摄像头已关" else "摄像头"
    }

    private fun refreshStatus() {
        // Checked in priority order: connected, then peer present, then calling, then waiting.
        binding.placeholderText.text = when {
            everConnected -> "通话中"
            hasRemotePeer -> "连接中..."
            isImInvite -> "正在呼叫..."
            else -> "等待对方加入..."
        }
        binding.tvCallDuration.visibility = if (everConnected) View.VISIBLE else View.GONE
    }

    private fun onRemoteCallConnected() {
        // Runs once, and only when a peer is present and ICE is connected; the later of the two
        // events triggers it.
        if (everConnected || !hasRemotePeer || !iceConnected) return
        everConnected = true
        callStartedAtMillis = System.currentTimeMillis()
        stopInviteWaiting()
        refreshStatus()
    }

    private fun stopInviteWaiting() {
        // Only a caller has invite waiting to stop.
        if (!isImInvite) return
        inviteWaitDeadlineMillis = 0L
        RtcInviteRingtone.stop()
        client?.setInviteWaitingRingtoneHold(false)
        client?.refreshCallAudioRouting()
    }

    /** Keeps the call going in the floating window (RtcCallMinimizeManager) and closes this page. */
    private fun minimizeCall() {
        val current = client ?: return
        // Nothing is parked after a release or a second time once already parked.
        if (rtcReleased || suppressDestroyRelease) return
        park(current, isVideo = true)
    }

    /** Hands the running client to the voice call screen, camera off. */
    private fun switchToAudio() {
        val current = client ?: return
        if (rtcReleased || suppressDestroyRelease) return
        // The camera goes off before parking so the voice screen takes over with video stopped.
        current.isVideoOff = true
        park(current, isVideo = false)
        RtcCallMinimizeManager.restore(this)
    }

    private fun park(current: DKWebRTCClient, isVideo: Boolean) {
        // Callbacks are detached so the closing page stops receiving them; the next screen sets
        // its own delegate.
        current.delegate = null
        client = null
        suppressDestroyRelease = true
        RtcCallMinimizeManager.parkAndMinimize(this, RtcCallMinimizeManager.ParkedSession(
            current, eglBase!!, roomId, isVideo, isImInvite, false, -1L, peerFaceUrl, peerName, peerUserId,
            isMicMuted, isSpeakerMuted, if (isSpeakerMuted) "muted" else "speaker", everConnected, hasRemotePeer,
            iceConnected, callStartedAtMillis, inviteWaitDeadlineMillis,
        ))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back minimizes the call instead of ending it.
        minimizeCall()
    }

    override fun onResume() {
        super.onResume()
        client?.notifyLocalAppBackgroundState(inBackground = false)
    }

    override fun onPause() {
        // A parked session belongs to the floating screen, so this closing page doesn't report it
        // as backgrounded.
        if (!suppressDestroyRelease) client?.notifyLocalAppBackgroundState(inBackground = true)
        super.onPause()
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(ticker)
        RtcSwitchAudioBus.unregister(this)
        RtcInCallGiftEvents.setListener(null)
        faceLandmarks?.release()
        if (::binding.isInitialized) {
            // Each sink removal is wrapped so a failure there can't stop the renderers from being
            // released.
            runCatching { localTrack?.removeSink(binding.localRenderer) }
            runCatching { remoteTrack?.removeSink(binding.remoteRenderer) }
            binding.localRenderer.release()
            binding.remoteRenderer.release()
        }
        // When parked, the client and eglBase now belong to the floating session and must keep
        // running.
        if (!suppressDestroyRelease) {
            releaseRtc()
            runCatching { eglBase?.release() }
        }
        if (activeRef?.get() === this) activeRef = null
        super.onDestroy()
    }

    private fun releaseRtcAndLeave() {
        RtcCallMinimizeManager.dismissUiOnly()
        releaseRtc()
        // Finishing is skipped when the page is already closing or destroyed.
        if (!isFinishing && !isDestroyed) finish()
    }

    private fun releaseRtc() {
        // Makes release run once, whether it comes from hang-up, a client callback or onDestroy.
        if (rtcReleased) return
        rtcReleased = true
        stopInviteWaiting()
        client?.also { c ->
            client = null
            c.stop()
        }
    }

    private fun isInviteStillWaiting(): Boolean =
        isImInvite && !everConnected && !rtcReleased && !isFinishing && !isDestroyed

    private fun handleInviteCallTerminated(roomId: String, event: String) {
        val normalized = roomId.trim()
        // Ignores other rooms and any event after connecting or releasing; a cancel arriving once
        // the call is live does nothing.
        if (normalized.isEmpty() || normalized != this.roomId || !isInviteStillWaiting()) return
        val message = when (event) {
            "onCallCancel" -> "对方已取消"
            "onUserReject" -> "对方已拒绝"
            "onUserNoResponse" -> "无人接听"
            else -> return
        }
        ToastUtils.showToast(this, message)
        releaseRtcAndLeave()
    }

    /** The signalling socket: the setting youbo.rtcSignalUrl, else the real host. */
    private fun rtcSignalUrl(): String = System.getProperty("youbo.rtcSignalUrl") ?: "wss://test-im-rtc.example/rtc/ws"

    companion object {
        const val EXTRA_ROOM_ID = "extra_room_id"
        const val EXTRA_IS_IM_INVITE = "extra_is_im_invite"
        const val EXTRA_RESTORE_MINIMIZED = "extra_restore_minimized"
        private const val REQUEST_MEDIA = 9301
        private const val INVITE_WAIT_TIMEOUT_MS = 15_000L

        private var activeRef: WeakReference<RtcLineNativeActivity>? = null

        @JvmStatic
        fun hasActiveCall(): Boolean {
            // A page that is finishing or destroyed does not count as an active call.
            val a = activeRef?.get() ?: return false
            return !a.isFinishing && !a.isDestroyed
        }

        /** Same order as the audio call screen: the minimize manager first, then the live page. */
        @JvmStatic
        fun notifyInviteCallTerminatedIfNeeded(roomId: String, event: String) {
            RtcCallMinimizeManager.notifyInviteTerminated(roomId, event)
            val target = activeRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
            // Posted to the target's UI thread, where handleInviteCallTerminated rechecks the room
            // and the waiting state.
            target?.runOnUiThread { target.handleInviteCallTerminated(roomId, event) }
        }
    }
}
