/*
 * Handles the result of creating an SDP offer. The offer is applied as the local description, and
 * only after that succeeds is a debug report logged and the offer sent as a JSON message with type
 * and sdp fields. The reason is carried into the observer tag and into each error and log message,
 * so offers sent for different triggers can be told apart.
 */
package com.quasatro.youbo.rtc

import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** createOffer 回调：设置本地 offer 后发给 SFU */
internal class OfferSdpObserver(
    private val pc: PeerConnection,
    private val client: DKWebRTCClient,
    private val reason: String,
) : SdpObserver {
    /**
     * The outcome of setting the offer goes to the observer built in onCreateSuccess, so this
     * callback does nothing.
     */
    override fun onSetSuccess() {}

    override fun onCreateSuccess(sdp: SessionDescription) {
        // Sending happens inside the set-success callback, so a failed setLocalDescription never
        // puts the offer on the wire.
        pc.setLocalDescription(client.noopSdpObserver("setLocalOffer:$reason") {
            val dbg = JSONObject()
            dbg.put("reason", reason)
            dbg.put("hasAudioMLine", sdp.description.contains("m=audio"))
            dbg.put("hasSendRecv", sdp.description.contains("a=sendrecv"))
            dbg.put("localAudioTrackExists", client.localAudioTrack != null)
            // runCatching makes an exception from enabled() read as false instead of stopping the
            // send.
            dbg.put("localAudioEnabled", runCatching { client.localAudioTrack?.enabled() ?: false }.getOrDefault(false))
            dbg.put("audioSummary", client.sdpMediaSummary(sdp.description, "audio"))
            dbg.put("videoSummary", client.sdpMediaSummary(sdp.description, "video"))
            client.debugReport("D", "DKWebRTCClient.sendLocalOffer", "[DEBUG] local offer prepared", dbg)
            val out = JSONObject()
            out.put("type", "offer")
            out.put("sdp", sdp.description)
            client.sendJson(out)
            client.notifyLog("已发送 offer（$reason）")
        }, sdp)
    }

    override fun onCreateFailure(error: String) {
        client.notifyError("createOffer 失败($reason)：$error")
    }

    override fun onSetFailure(error: String) {
        client.notifyError("setLocalDescription 失败($reason)：$error")
    }
}
