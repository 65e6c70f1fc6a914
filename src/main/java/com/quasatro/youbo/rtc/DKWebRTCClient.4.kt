package com.quasatro.youbo.rtc

import android.os.Handler
import android.os.Looper
import com.quasatro.youbo.RtcLineNativeActivity
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.PeerConnection

class DKWebRTCClient(private val cfg: Config) {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var closed = false
    private var webSocket: WebSocket? = null

    /** peer_id -> 远端信息 */
    private val remotePeers: MutableMap<String, RemotePeer> = mutableMapOf()
    private var heartbeatRunnable: Runnable? = null
    private var lastRemoteTrackId: String? = null

    var delegate: Delegate? = null

    @Volatile
    private var pendingAdminRoomClosedStop = false

    @Volatile
    private var pendingBillingInsufficientStop = false

    @Volatile
    private var pendingRoomClosedStop = false

    /**
     * Malformed JSON is dropped silently and unknown "type" values fall through the when. The
     * remote-peer map and delegate calls are only touched inside mainHandler posts, so they run on
     * the main thread.
     */
    private fun handleSignal(raw: String) {
        val o = try {
            JSONObject(raw)
        } catch (_: Exception) {
            return
        }
        when (o.optString("type")) {
            "joined" -> {
                val peers = o.optJSONArray("peer_ids") ?: JSONArray()
                val names = (0 until peers.length()).joinToString(",") { peers.opt(it).toString() }
                notifyLog("已加入，房间内：$names")
                val iceArr = o.optJSONArray("ice_servers")
                val ice = parseIceServers(iceArr)
                val remotes = parseRemotePeers(o.optJSONArray("peers"), peers)
                // The map is cleared and rebuilt from the joined list, so peers from a previous
                // join do not survive a rejoin.
                mainHandler.post {
                    remotePeers.clear()
                    for (peer in remotes) {
                        remotePeers[peer.peerId] = peer
                    }
                    delegate?.onRemotePeersUpdated(remotes)
                }
                // This runs on the calling thread right away, so peer setup starts before the
                // posted remotePeers refresh has run.
                setupPeer(ice, true)
            }
            "peer_joined" -> {
                val id = o.optString("peer_id")
                val account = o.optString("account")
                notifyLog("有人加入：$id（等待 SFU 推送画面）")
                // 管理端监控连接不作为对端处理
                if (id.startsWith("admin_monitor_")) {
                    return
                }
                if (id.isNotEmpty() && id != cfg.peerId) {
                    val peer = RemotePeer(id, account)
                    enableLocalMicrophoneForConnectedRoom()
                    mainHandler.post {
                        remotePeers[id] = peer
                        delegate?.onRemotePeerAdded(peer)
                    }
                }
            }
            "peer_left" -> {
                val id = o.optString("peer_id")
                notifyLog("有人离开：$id")
                if (id.startsWith("admin_monitor_")) {
                    return
                }
                mainHandler.post {
                    removeRemoteVideoTracks(id)
                    // The null check makes onRemoteVideoLost fire at most once until
                    // lastRemoteTrackId is set again.
                    if (lastRemoteTrackId != null) {
                        lastRemoteTrackId = null
                        delegate?.onRemoteVideoLost()
                    }
                    remotePeers.remove(id)?.let { delegate?.onRemotePeerRemoved(it) }
                }
            }
            "peer_status" -> {
                val id = o.optString("peer_id")
                val st = o.optString("app_state")
                if (id.startsWith("admin_monitor_")) {
                    return
                }
                if (id.isNotEmpty() && id != cfg.peerId) {
                    // Other app_state values are ignored.
                    if (st == "background" || st == "foreground") {
                        val inBg = st == "background"
                        mainHandler.post { delegate?.onRemotePeerAppStateChanged(inBg) }
                    }
                }
            }
            "offer" -> {
                val sdp = o.optString("sdp")
                if (sdp.isNotEmpty()) {
                    handleRemoteOffer(sdp)
                } else {
                    notifyError("收到空的 SFU offer（sdp 字段为空），已丢弃。请检查服务端 rtcsfu。")
                }
            }
            "answer" -> {
                val sdp = o.optString("sdp")
                if (sdp.isNotEmpty()) {
                    handleRemoteAnswer(sdp)
                } else {
                    notifyError("收到空的 SFU answer（sdp 字段为空），已丢弃。请检查服务端 rtcsfu。")
                }
            }
            "ice" -> {
                val c = o.optJSONObject("candidate") ?: return
                handleRemoteCandidate(c)
            }
            "room_closed" -> {
                val by = o.optBoolean("by_admin", false)
                // An empty message is replaced by a default chosen by by_admin.
                val msg = o.optString("message").ifEmpty {
                    if (by) "平台检测到风险已经终止本次通话" else "本次通话已结束"
                }
                if (by) {
                    // 先通知业务侧，再安排停止媒体
                    pendingAdminRoomClosedStop = true
                    mainHandler.post {
                        delegate?.onAdminRoomClosed(msg)
                        scheduleAdminRoomClosedMediaStop()
                    }
                } else {
                    pendingRoomClosedStop = true
                    mainHandler.post {
                        delegate?.onRoomClosed(msg)
                        // The flag is checked again when the post runs; the media stop is
                        // scheduled only if it is still set then.
                        if (pendingRoomClosedStop) {
                            scheduleRoomClosedMediaStop(false)
                        }
                    }
                }
            }
            "admin_warn" -> {
                val msg = o.optString("message")
                if (msg.isNotEmpty()) {
                    mainHandler.post { delegate?.onAdminWarn(msg) }
                }
            }
            "peer_replaced" -> {
                notifyLog("本设备已被同账号的其他设备接管")
                pendingRoomClosedStop = true
                mainHandler.post {
                    delegate?.onRoomClosed("通话已切换到其他设备")
                    if (pendingRoomClosedStop) {
                        scheduleRoomClosedMediaStop(false)
                    }
                }
            }
            "error" -> notifyError("信令错误：${o.optString("message")}")
            "pong" -> Unit
            "rtc_bean_consumed" -> {
                val payer = o.optInt("payer_user_id", 0)
                val charged = o.optLong("bean_amount", 0L)
                val chargedAt = o.optLong("charged_at", 0L)
                // Zero or negative charges are not forwarded.
                if (charged > 0L) {
                    // If charged_at is missing or zero, the current time is used, divided by 1000
                    // to get seconds, so ts is always in seconds.
                    val ts = if (chargedAt > 0L) chargedAt else System.currentTimeMillis() / 1000L
                    mainHandler.post { delegate?.onRtcBeanConsumed(payer, charged, ts) }
                }
            }
            "billing_insufficient" -> {
                val raw = o.optString("message")
                val msg = raw.ifEmpty { "有币余额不足，通话已结束" }
                mainHandler.post {
                    // Unlike the room-closed paths, this flag is set inside the post, on the main
                    // thread.
                    pendingBillingInsufficientStop = true
                    delegate?.onBillingInsufficient(msg)
                    scheduleBillingInsufficientMediaStop()
                }
            }
            "direct_billing" -> {
                val payer = o.optInt("payer_user_id", 0)
                val bpm = o.optLong("beans_per_minute", 0L)
                mainHandler.post { delegate?.onDirectBilling(payer, bpm) }
            }
            "match_session" -> {
                val endAt = o.optLong("session_end_at", 0L)
                val bpm = o.optLong("beans_per_minute", 0L)
                val autoPayer = o.optInt("auto_extend_payer_id", 0)
                // A missing session_end_at reads as 0 and the event is dropped.
                if (endAt > 0L) {
                    mainHandler.post { delegate?.onMatchSession(endAt, bpm, autoPayer) }
                }
            }
            "match_extended" -> {
                val endAt = o.optLong("session_end_at", 0L)
                val payer = o.optInt("payer_user_id", 0)
                val autoExtended = o.optBoolean("auto_extended", false)
                if (endAt > 0L) {
                    mainHandler.post {
                        delegate?.onMatchExtended(endAt, payer, autoExtended)
                    }
                }
            }
            "match_extend_offer" -> {
                val endAt = o.optLong("session_end_at", 0L)
                val bpm = o.optLong("beans_per_minute", 0L)
                val canExtend = o.optBoolean("can_extend", false)
                if (endAt > 0L) {
                    mainHandler.post {
                        delegate?.onMatchExtendOffer(endAt, bpm, canExtend)
                    }
                }
            }
            "match_extend_dismiss" -> {
                val payer = o.optInt("payer_user_id", 0)
                mainHandler.post { delegate?.onMatchExtendDismiss(payer) }
            }
            "invite_call_result" -> {
                val roomId = o.optString("room_id", "").trim()
                val event = o.optString("call_event", "").trim()
                // Both fields must be non-blank after trimming.
                if (roomId.isNotEmpty() && event.isNotEmpty()) {
                    mainHandler.post {
                        RtcLineNativeActivity.notifyInviteCallTerminatedIfNeeded(roomId, event)
                    }
                }
            }
            "snapshot_capture" -> {
                val roomId = o.optString("room_id")
                val capturedAt = o.optLong("captured_at", 0L)
                if (roomId.isNotEmpty() && capturedAt > 0L) {
                    mainHandler.post {
                        delegate?.onComplianceSnapshotCapture(roomId, capturedAt)
                    }
                }
            }
        }
    }

    /**
     * Prefers the detailed "peers" array. If it is missing or empty, peer_ids is used with an
     * empty account. Empty ids and this client's own id are skipped.
     */
    private fun parseRemotePeers(arr: JSONArray?, fallbackPeerIds: JSONArray): List<RemotePeer> {
        val out = ArrayList<RemotePeer>()
        if (arr != null && arr.length() > 0) {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("peer_id")
                if (id.isEmpty() || id == cfg.peerId) {
                    continue
                }
                out.add(RemotePeer(id, o.optString("account")))
            }
        } else {
            for (i in 0 until fallbackPeerIds.length()) {
                val id = fallbackPeerIds.opt(i)?.toString().orEmpty()
                if (id.isEmpty() || id == cfg.peerId) {
                    continue
                }
                out.add(RemotePeer(id, ""))
            }
        }
        return out
    }

    private fun parseIceServers(arr: JSONArray?): List<PeerConnection.IceServer> {
        if (arr == null) {
            return emptyList()
        }
        val list = ArrayList<PeerConnection.IceServer>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // Both "urls" and "URLs" are accepted; "urls" wins when both are present.
            if (!o.has("urls") && !o.has("URLs")) {
                continue
            }
            val urlsField: Any? = if (o.has("urls")) o.get("urls") else o.get("URLs")
            // A single string or an array is accepted. Other types yield nothing, and empty
            // strings are removed, so an entry with no usable URL is skipped.
            val urls = when (urlsField) {
                is String -> listOf(urlsField)
                is JSONArray -> (0 until urlsField.length()).map { j -> urlsField.optString(j) }
                else -> emptyList()
            }.filter { it.isNotEmpty() }
            if (urls.isEmpty()) {
                continue
            }
            val b = PeerConnection.IceServer.builder(urls)
            val username = o.optString("username", "")
            // Username and credential are set only when non-empty, so servers without credentials
            // keep the builder defaults.
            if (username.isNotEmpty()) b.setUsername(username)
            val cred = o.optString("credential", "")
            if (cred.isNotEmpty()) b.setPassword(cred)
            list.add(b.createIceServer())
        }
        return list
    }

    /**
     * Does nothing while no socket is set; the send result is ignored.
     */
    internal fun sendJson(obj: JSONObject) {
        webSocket?.send(obj.toString())
    }

    private fun startHeartbeat() {
        // Clears any earlier chain so that only one heartbeat loop is ever scheduled.
        stopHeartbeat()
        val r = object : Runnable {
            override fun run() {
                if (closed) {
                    return
                }
                val ping = JSONObject()
                ping.put("type", "ping")
                sendJson(ping)
                // Re-posts itself, so a ping goes out every 30 seconds, the first one 30 seconds
                // after start, until closed is set.
                mainHandler.postDelayed(this, 30_000L)
            }
        }
        heartbeatRunnable = r
        mainHandler.postDelayed(r, 30_000L)
    }

    private fun stopHeartbeat() {
        heartbeatRunnable?.let { mainHandler.removeCallbacks(it) }
        heartbeatRunnable = null
    }

}
