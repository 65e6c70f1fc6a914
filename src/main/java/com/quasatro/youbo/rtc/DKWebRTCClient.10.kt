package com.quasatro.youbo.rtc

import org.json.JSONException
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

class DKWebRTCClient {
    // Receives call, billing, match and peer events from the client.
    interface Delegate {
        /**
         * Implementers must override this, onError, onClose, onIceState, onLocalVideoTrack,
         * onRemoteVideoTrack and onRemoteVideoLost; every other callback defaults to a no-op.
         */
        fun onLog(message: String)
        fun onError(message: String)
        fun onClose(reason: String)
        fun onIceState(state: PeerConnection.IceConnectionState)
        fun onLocalVideoTrack(track: VideoTrack)
        @Throws(JSONException::class)
        fun onRemoteVideoTrack(track: VideoTrack)
        fun onRemoteVideoTracksChanged(tracks: List<VideoTrack>) {}
        fun onRemoteVideoTracksWithIds(tracks: Map<String, VideoTrack>) {}
        fun onRemoteVideoLost()
        fun onTrafficStats(stats: TrafficStats) {}
        fun onRoomClosed(message: String) {}
        fun onAdminRoomClosed(message: String) {}
        fun onAdminWarn(message: String) {}
        /**
         * Callers that omit autoExtendPayerId pass 0; overriding implementations inherit this
         * default and cannot declare their own.
         */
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

    data class TrafficStats(
        val uplinkKbps: Double,
        val downlinkKbps: Double,
    )

    enum class PlayoutRoute {
        SPEAKER,
        EARPIECE,
    }

    data class RemotePeer(
        val peerId: String,
        val account: String,
    )

    private var delegate: Delegate? = null
}
