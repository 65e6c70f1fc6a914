/*
 * Handles the result of creating an SDP answer. The created answer is applied as the local
 * description, and only after that succeeds is it sent to the server as a JSON message with type
 * and sdp fields. The success callback then flushes buffered ICE candidates, resyncs remote
 * tracks, reapplies the local audio state and turns on the microphone. A failure in either the
 * create or the set step is reported through the client's error notifier.
 */
package com.quasatro.youbo.rtc

import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** createAnswer 回调：设置本地 answer 后发给 SFU */
internal class AnswerSdpObserver(
    private val pc: PeerConnection,
    private val client: DKWebRTCClient,
) : SdpObserver {
    /**
     * The outcome of setting the answer goes to the observer built in onCreateSuccess, so this
     * callback does nothing.
     */
    override fun onSetSuccess() {}

    override fun onCreateSuccess(ans: SessionDescription) {
        // Sending and the follow-up steps live in the success callback, so the answer and the
        // pending ICE flush happen only after the local description is set.
        pc.setLocalDescription(client.noopSdpObserver("setLocalAnswer") {
            val dbg = JSONObject()
            dbg.put("hasAudioMLine", ans.description.contains("m=audio"))
            dbg.put("hasSendRecv", ans.description.contains("a=sendrecv"))
            dbg.put("localAudioTrackExists", client.localAudioTrack != null)
            // runCatching turns an exception from enabled() into false, so the debug report cannot
            // abort the callback before the answer is sent.
            dbg.put("localAudioEnabled", runCatching { client.localAudioTrack?.enabled() ?: false }.getOrDefault(false))
            dbg.put("audioSummary", client.sdpMediaSummary(ans.description, "audio"))
            dbg.put("videoSummary", client.sdpMediaSummary(ans.description, "video"))
            dbg.put("transceivers", client.transceiverSnapshot(pc))
            client.debugReport("D", "DKWebRTCClient.handleRemoteOffer", "[DEBUG] local answer prepared", dbg)
            val out = JSONObject()
            out.put("type", "answer")
            out.put("sdp", ans.description)
            client.sendJson(out)
            client.notifyLog("已回 SFU answer")
            client.flushPendingIce()
            client.syncRemoteTracks()
            runCatching { client.applyLocalAudioEnabled() }
            // 默认打开本地麦克风
            client.enableLocalMicrophoneForConnectedRoom()
        }, ans)
    }

    override fun onCreateFailure(error: String) {
        client.notifyError("createAnswer 失败：$error")
    }

    override fun onSetFailure(error: String) {
        client.notifyError("setLocalDescription(answer) 失败：$error")
    }
}
