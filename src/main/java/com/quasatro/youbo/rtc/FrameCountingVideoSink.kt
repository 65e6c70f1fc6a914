/*
 * Counts frames of one remote video track. On the first frame it marks the track live, adds it to
 * the active track map and republishes every active track.
 */
package com.quasatro.youbo.rtc

import kotlin.jvm.internal.Ref
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

internal class FrameCountingVideoSink(
    private val frames: Ref.IntRef,
    private val client: DKWebRTCClient,
    private val freshId: String,
    private val vt: VideoTrack
) : VideoSink {
    override fun onFrame(frame: VideoFrame) {
        frames.element += 1
        // This branch runs once per sink, because the count equals 1 only on the first frame.
        if (frames.element == 1) {
            client.liveRemoteVideoIds.add(freshId)
            synchronized(client.activeRemoteVideoTracks) { client.activeRemoteVideoTracks[freshId] = vt }
            // reset the published cache before republishing all active tracks
            client.publishedRemoteVideoIds = emptySet()
            // The list is copied under the same lock, so the publish call sees a stable set of
            // tracks.
            synchronized(client.activeRemoteVideoTracks) { client.publishRemoteVideoTracks(client.activeRemoteVideoTracks.values.toList()) }
        }
    }
}
