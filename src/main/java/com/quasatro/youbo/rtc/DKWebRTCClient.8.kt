package com.quasatro.youbo.rtc

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

class DKWebRTCClient {
    /** ICE 候选在 setRemoteDescription 之前到达时先暂存，之后再 addIceCandidate */
    private val pendingIce: MutableList<IceCandidate> = CopyOnWriteArrayList()
    private val mainHandler = Handler(Looper.getMainLooper())

    private var isSpeakerMuted = false

    private var closed = false

    private var delegate: Delegate? = null

    private var localVideoTrack: VideoTrack? = null

    private var lastRemoteTrackId: String? = null
    private var syncRemoteRetryGen = 0

    private var pc: PeerConnection? = null

    @Volatile
    private var pendingAdminRoomClosedStop = false

    @Volatile
    private var pendingRoomClosedStop = false
    private var adminRoomClosedStopRunnable: Runnable? = null
    private var roomClosedStopRunnable: Runnable? = null

    @Volatile
    private var pendingBillingInsufficientStop = false
    private var billingInsufficientStopRunnable: Runnable? = null

    /**
     * Returns an empty list once closed or if the native call throws, so callers simply see no
     * transceivers.
     */
    private fun safeTransceivers(pc: PeerConnection?): List<RtpTransceiver> {
        if (pc == null || closed) return emptyList()
        return try {
            pc.transceivers
        } catch (t: Throwable) {
            notifyLog("safeTransceivers: ${t.javaClass.simpleName} ${t.message.orEmpty()}")
            emptyList()
        }
    }

    /**
     * A track whose state cannot be read counts as ENDED, so every filter here drops it.
     */
    private fun safeTrackState(t: MediaStreamTrack): MediaStreamTrack.State =
        try {
            t.state()
        } catch (_: Throwable) {
            MediaStreamTrack.State.ENDED
        }

    /**
     * Null here means the track can no longer be queried; callers skip such tracks.
     */
    private fun safeTrackId(t: MediaStreamTrack): String? =
        try {
            t.id()
        } catch (_: Throwable) {
            null
        }

    /**
     * Every remote audio track gets the same enabled flag. Failures are caught per transceiver so
     * one bad receiver does not stop the rest.
     */
    private fun applySpeakerMute() {
        if (closed) return
        val p = pc ?: return
        // 扬声器静音：对所有远端音频轨设置 enabled
        val targetEnabled = !isSpeakerMuted
        for (t in safeTransceivers(p)) {
            try {
                val track = t.receiver?.track() ?: continue
                if (track is AudioTrack) {
                    track.setEnabled(targetEnabled)
                    notifyLog("applySpeakerMute: 已设置远端音频轨 id=${track.id()}, enabled=${track.enabled()}")
                }
            } catch (_: Throwable) {
            }
        }
    }

    private fun handleRemoteCandidate(candidate: JSONObject) {
        val sdp = candidate.optString("candidate")
        // A candidate without an sdp string is ignored. A missing sdpMLineIndex falls back to 0.
        if (sdp.isEmpty()) return
        val ic =
            IceCandidate(
                candidate.optString("sdpMid"),
                candidate.optInt("sdpMLineIndex", 0),
                sdp,
            )
        val p = pc
        // Candidates are queued until both the connection and its remote description exist.
        // flushPendingIce replays them.
        if (p == null || p.remoteDescription == null) {
            pendingIce.add(ic)
            return
        }
        p.addIceCandidate(ic)
    }

    private fun flushPendingIce() {
        val p = pc ?: return
        // The queue is copied before clearing, so the loop walks a fixed list.
        val list = pendingIce.toList()
        pendingIce.clear()
        for (ic in list) {
            p.addIceCandidate(ic)
        }
    }

    /** 远端视频 receiver 可接纳的 mid；为空时不按 mid 过滤 */
    private val knownRemoteVideoMids: ConcurrentHashMap.KeySetView<String, Boolean> =
        ConcurrentHashMap.newKeySet()
    private val activeRemoteVideoTracks = LinkedHashMap<String, VideoTrack>()
    private val liveRemoteVideoIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private var publishedRemoteVideoIds: Set<String> = emptySet()
    private val remoteVideoPeerByTrackId = ConcurrentHashMap<String, String>()

    private fun publishRemoteVideoTracks(tracks: Collection<VideoTrack>) {
        if (closed) return

        // Keyed by track id in first-seen order. A later track with the same id replaces an
        // earlier one unless the check below rejects it.
        val unique = LinkedHashMap<String, VideoTrack>()
        for (t in tracks) {
            if (t === localVideoTrack) continue // local media
            val id = safeTrackId(t) ?: continue
            if (safeTrackState(t) == MediaStreamTrack.State.ENDED) continue
            // 同一 track id 只能有一个最新对象；旧 track 晚到时不能覆盖 renderer 绑定。
            val existing = activeRemoteVideoTracks[id]
            // A newer object already live under this id wins. A stale object with the same id is
            // dropped so it cannot steal the renderer binding.
            if (liveRemoteVideoIds.contains(id) && existing !== null && existing !== t) continue
            unique[id] = t
        }

        // SDK 可能短暂少报某个仍在线的 receiver；事件后补同步不能用“候选快照”替换掉当前
        // 已上屏的远端播放集合。这里只合并仍存活且不冲突的既有对象，停播/断线另由精确事件移除。
        for ((id, old) in activeRemoteVideoTracks) {
            if (liveRemoteVideoIds.contains(id) && !unique.containsKey(id)) {
                unique[id] = old
            }
        }

        // Skip the callbacks when both the id set and every object identity match what was last
        // published. A same-id replacement object still counts as a change.
        val idsAlignedOnly = unique.keys == publishedRemoteVideoIds
        val trackObjectsAlignedWithActive =
            idsAlignedOnly && unique.all { (id, track) -> activeRemoteVideoTracks[id] === track }
        if (trackObjectsAlignedWithActive) return

        // 用于比较和 UI 上抛的是当前实际存在的在线轨 id 快照
        activeRemoteVideoTracks.clear()
        activeRemoteVideoTracks.putAll(unique)
        publishedRemoteVideoIds = unique.keys.toSet()
        val snapshot = unique.values.toList()
        // Copies are posted, so later edits to activeRemoteVideoTracks cannot change what the
        // delegate sees. LinkedHashMap keeps scan order.
        val idSnapshot = LinkedHashMap(unique)
        mainHandler.post {
            if (!closed) {
                delegate?.onRemoteVideoTracksChanged(snapshot)
                delegate?.onRemoteVideoTracksWithIds(idSnapshot)
            }
        }
    }

    private fun removeRemoteVideoTracks(peerId: String) {
        if (peerId.isEmpty()) return
        val prefix = "$peerId-"
        // A track belongs to the peer if its id starts with "peerId-" or remoteVideoPeerByTrackId
        // maps it to that peer. For example, peer "7" matches "7-video" but not "70-video".
        val removedTrackIds = activeRemoteVideoTracks.keys.filter {
            it.startsWith(prefix) || remoteVideoPeerByTrackId[it] == peerId
        }
        if (removedTrackIds.isEmpty()) return
        removedTrackIds.forEach {
            activeRemoteVideoTracks.remove(it)
        }
        publishedRemoteVideoIds = activeRemoteVideoTracks.keys.toSet()
        val snapshot = activeRemoteVideoTracks.values.toList()
        mainHandler.post {
            if (!closed) {
                delegate?.onRemoteVideoTracksChanged(snapshot)
            }
        }
    }

    /**
     * 主动扫描 transceiver 的 receiver，找出远端 [VideoTrack]。
     *
     * [knownRemoteVideoMids] 非空时只接纳这些 mid 上的 [VideoTrack]；始终排除 [localVideoTrack]。
     *
     * 延迟重试：未找到远端视频轨时，会在 600ms / 1500ms / 3500ms 后再同步一次。
     */
    private fun syncRemoteTracks() {
        runSyncRemoteTracksOnce(true)
    }

    private fun runSyncRemoteTracksOnce(retryIfMissing: Boolean) {
        if (closed) return
        val p = pc ?: return
        val audienceKnown = knownRemoteVideoMids
        val rawTransceivers = safeTransceivers(p)
        // Return without scheduling retries when a mid filter is set but no transceivers were
        // readable.
        if (rawTransceivers.isEmpty() && audienceKnown.isNotEmpty()) {
            return
        }
        val transceivers =
            rawTransceivers.filter { t ->
                // mid 集合为空时不过滤，不丢掉任何 receiver
                if (audienceKnown.isEmpty()) {
                    true
                } else {
                    // While the filter is active, a transceiver whose mid is null or throws is
                    // excluded.
                    runCatching { t.mid }.getOrNull().let { mid -> mid != null && mid in audienceKnown }
                }
            }
        val allReceiverTracks =
            transceivers
                .mapNotNull { it.receiver?.track() }
                .filterIsInstance<VideoTrack>()
                .filter { safeTrackState(it) != MediaStreamTrack.State.ENDED }
                .filter { track -> track !== localVideoTrack }
        publishRemoteVideoTracks(allReceiverTracks)
        val chosen = allReceiverTracks.firstOrNull()
        applySpeakerMute()
        // Diagnostics are logged only while no remote track has ever been reported.
        if (chosen == null && lastRemoteTrackId == null) {
            val transceiverSummary =
                try {
                    rawTransceivers.joinToString("; ") { t ->
                        val recvTrack = runCatching { t.receiver?.track() }.getOrNull()
                        val sendTrack = runCatching { t.sender?.track() }.getOrNull()
                        val isLocalReceiver = localVideoTrack != null && sendTrack === localVideoTrack
                        "mid=${runCatching { t.mid }.getOrDefault("?")} " +
                            "kind=${runCatching { recvTrack?.kind() }.getOrDefault("?")} " +
                            "id=${runCatching { recvTrack?.id() }.getOrDefault("?")} " +
                            "state=${runCatching { recvTrack?.state() }.getOrNull()} " +
                            "enabled=${runCatching { recvTrack?.enabled() }.getOrNull()} " +
                            "dir=${runCatching { t.currentDirection }.getOrNull()} " +
                            "uplink=$isLocalReceiver"
                    }
                } catch (t: Throwable) {
                    "<summary error: ${t.javaClass.simpleName}>"
                }
            notifyLog(
                "syncRemoteTracks: 未找到活跃 video track（retry=$retryIfMissing）；transceivers=[$transceiverSummary]",
            )
            debugReport(
                hypothesisId = "B",
                location = "DKWebRTCClient.runSyncRemoteTracksOnce",
                msg = "[DEBUG] sync remote missing video",
                data =
                    JSONObject().apply {
                        put("retryIfMissing", retryIfMissing)
                        put("lastRemoteTrackId", lastRemoteTrackId ?: "")
                        put(
                            "knownRemoteVideoMids",
                            org.json.JSONArray().also { arr ->
                                audienceKnown.sorted().forEach(arr::put)
                            },
                        )
                        put("transceiverCount", rawTransceivers.size)
                        put("transceivers", transceiverSnapshot(p))
                        put("summary", transceiverSummary)
                    },
            )
        }
        // The id is read now, off the main thread. The track may be disposed before the post runs,
        // so it is checked again there.
        val chosenId = chosen?.let { safeTrackId(it) }
        mainHandler.post {
            // 必须在 main 里也判一次 [closed]，否则关闭后仍会 [onRemoteVideoTrack]。
            if (closed) return@post
            if (chosen != null && chosenId != null) {
                // The delegate hears about the chosen track only when its id differs from the last
                // one reported. Repeated syncs of the same track are silent.
                if (lastRemoteTrackId != chosenId) {
                    if (safeTrackId(chosen) == null) {
                        // 进 main 前 track 已 dispose
                        notifyLog("syncRemoteTracks: track 进 main 前已 dispose，跳过 onRemoteVideoTrack")
                    } else {
                        lastRemoteTrackId = chosenId
                        runCatching { delegate?.onRemoteVideoTrack(chosen) }
                            .onFailure { t ->
                                notifyLog("onRemoteVideoTrack 抛异常: ${t.javaClass.simpleName} ${t.message.orEmpty()}")
                            }
                    }
                }
            } else if (retryIfMissing && !closed) {
                // track 可能稍后才挂到 receiver，延迟重试
                val gen = syncRemoteRetryGen
                listOf(600L, 1500L, 3500L).forEach { delay ->
                    mainHandler.postDelayed(
                        {
                            // gen 已递增表示这批重试已被取消
                            if (!closed && gen == syncRemoteRetryGen) {
                                runSyncRemoteTracksOnce(false)
                            }
                        },
                        delay,
                    )
                }
            }
        }
    }

    /**
     * stopInternal always runs on the main thread, after any callbacks already queued there.
     */
    private fun scheduleStopOnMain(
        reason: String,
        notifyDelegate: Boolean,
    ) {
        mainHandler.post { stopInternal(reason, notifyDelegate) }
    }

    private fun scheduleAdminRoomClosedMediaStop() {
        // Cancel first so at most one delayed stop of this kind is pending. Rescheduling restarts
        // the 350 ms wait.
        cancelAdminRoomClosedMediaStop()
        val r =
            Runnable {
                pendingAdminRoomClosedStop = false
                if (closed) return@Runnable
                stopInternal("admin-room-closed", false)
            }
        adminRoomClosedStopRunnable = r
        mainHandler.postDelayed(r, 350L)
    }

    private fun scheduleRoomClosedMediaStop(notifyDelegate: Boolean) {
        cancelRoomClosedMediaStop()
        val r =
            Runnable {
                roomClosedStopRunnable = null
                pendingRoomClosedStop = false
                // The pending flag is cleared even when the client is already closed, so it never
                // stays set after the runnable fires.
                if (closed) return@Runnable
                stopInternal("room_closed", notifyDelegate)
            }
        roomClosedStopRunnable = r
        mainHandler.postDelayed(r, 350L)
    }

    private fun scheduleBillingInsufficientMediaStop() {
        cancelBillingInsufficientMediaStop()
        val r =
            Runnable {
                billingInsufficientStopRunnable = null
                pendingBillingInsufficientStop = false
                if (closed) return@Runnable
                stopInternal("billing_insufficient", false)
            }
        billingInsufficientStopRunnable = r
        mainHandler.postDelayed(r, 350L)
    }

    private fun cancelAdminRoomClosedMediaStop() {
        adminRoomClosedStopRunnable?.let { mainHandler.removeCallbacks(it) }
        adminRoomClosedStopRunnable = null
    }

    private fun cancelRoomClosedMediaStop() {
        roomClosedStopRunnable?.let { mainHandler.removeCallbacks(it) }
        roomClosedStopRunnable = null
    }

    private fun cancelBillingInsufficientMediaStop() {
        billingInsufficientStopRunnable?.let { mainHandler.removeCallbacks(it) }
        billingInsufficientStopRunnable = null
    }

    private fun cancelSyncRemoteRetryCallbacks() {
        // Posted retries are not removed from the handler. They still run, see a changed gen and
        // do nothing.
        syncRemoteRetryGen++
    }
}
