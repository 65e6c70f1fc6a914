/*
 * SDP observer that runs a callback only when a set call succeeds and ignores create success.
 * Create and set failures are reported with the tag as a prefix.
 */
package com.quasatro.youbo.rtc

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** setLocalOffer 等场景只关心成功/失败 */
internal class NoopSdpObserver(
    private val onSuccess: () -> Unit,
    private val client: DKWebRTCClient,
    private val tag: String
) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {}
    override fun onSetSuccess() {
        onSuccess()
    }

    override fun onCreateFailure(error: String) {
        client.notifyError("$tag.create 失败：$error")
    }

    override fun onSetFailure(error: String) {
        client.notifyError("$tag.set 失败：$error")
    }
}
