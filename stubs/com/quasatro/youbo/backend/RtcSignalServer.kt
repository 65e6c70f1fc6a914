// Stand-in backend for local runs and tests: the call signalling socket (wss://…/rtc/ws of the real
// server) as a small WebSocket server on 127.0.0.1. It is not the product's SFU: it joins peers to
// rooms, relays offers, answers, candidates and app states between them, and ends calls (a peer
// leaving, a caller hanging up before the callee came in). The app reaches it through the system
// property youbo.rtcSignalUrl, which BackendServer.shared() sets.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServerMessages
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

object RtcSignalServer {
    private class Peer(val out: OutputStream, val account: String) {
        @Volatile var roomId = ""
        @Volatile var peerId = ""
    }

    private val peers = CopyOnWriteArrayList<Peer>()
    private var server: ServerSocket? = null

    /** Starts the socket once per process; returns its ws:// address. */
    @Synchronized
    fun start(backend: BackendServer): String {
        val s = server ?: ServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { s ->
            server = s
            thread(isDaemon = true, name = "rtc-signal") {
                while (true) {
                    val socket = s.accept()
                    thread(isDaemon = true, name = "rtc-signal-peer") { serve(backend, socket) }
                }
            }
        }
        return "ws://127.0.0.1:${s.localPort}/rtc/ws"
    }

    fun peerCount(roomId: String): Int = peers.count { it.roomId == roomId }

    fun sendToRoom(roomId: String, message: JSONObject) {
        peers.filter { it.roomId == roomId }.forEach { send(it, message) }
    }

    private fun serve(backend: BackendServer, socket: Socket) {
        socket.use {
            val input = BufferedInputStream(socket.getInputStream())
            val out = socket.getOutputStream()
            val head = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
            val target = head.firstOrNull()?.split(' ')?.getOrNull(1).orEmpty()
            val key = head.firstOrNull { it.startsWith("Sec-WebSocket-Key:", ignoreCase = true) }?.substringAfter(':')?.trim()
            val token = target.substringAfter('?', "").split('&').map { it.split('=', limit = 2) }
                .firstOrNull { it[0] == "access_token" }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }.orEmpty()
            val account = synchronized(backend.store) { backend.store.userForToken(token)?.account }
            // Only the key, the path and the access token are checked here, while RFC 6455 also
            // has a server check the Upgrade and Sec-WebSocket-Version headers of the handshake.
            if (key == null || !target.startsWith("/rtc/ws") || account == null) {
                out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                return
            }
            val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
            out.flush()
            val peer = Peer(out, account)
            peers += peer
            try {
                while (true) {
                    val (opcode, payload) = readFrame(input) ?: break
                    // Continuation frames (opcode 0) and the FIN bit are not handled, so a text
                    // message that a client splits over several frames is never joined, unlike RFC
                    // 6455, which lets one message span frames.
                    when (opcode) {
                        1 -> runCatching { JSONObject(String(payload, Charsets.UTF_8)) }.getOrNull()?.let { handle(backend, peer, it) }
                        // A close frame ends the loop without a close frame sent back, unlike RFC
                        // 6455, where the endpoint that receives a close answers with its own.
                        8 -> break
                        9 -> writeFrame(peer, 10, payload)
                    }
                }
            } catch (_: IOException) {
            } finally {
                leave(peer)
                peers -= peer
            }
        }
    }

    private fun handle(backend: BackendServer, peer: Peer, o: JSONObject) {
        when (o.optString("type")) {
            "join" -> {
                leave(peer)
                peer.peerId = o.optString("peer_id")
                peer.roomId = o.optString("room_id")
                val others = peers.filter { it !== peer && it.roomId == peer.roomId }
                send(peer, JSONObject().put("type", "joined").put("room_id", peer.roomId)
                    .put("peer_ids", JSONArray(others.map { it.peerId }))
                    .put("peers", JSONArray(others.map { JSONObject().put("peer_id", it.peerId).put("account", it.account) }))
                    .put("ice_servers", JSONArray()))
                others.forEach { send(it, JSONObject().put("type", "peer_joined").put("peer_id", peer.peerId).put("account", peer.account)) }
                synchronized(RtcData) { RtcData.rooms[peer.roomId] }?.let { room ->
                    if (peer.account in room.invited) room.everJoinedByInvitee = true
                    val inRoom = peers.filter { it.roomId == room.roomId }.map { it.account }
                    if (room.groupId.isEmpty() && !room.billed && room.starter in inRoom && inRoom.any { it in room.invited }) {
                        room.billed = true
                        startBilling(backend, room)
                    }
                }
            }
            "leave" -> leave(peer)
            "ping" -> send(peer, JSONObject().put("type", "pong"))
            "offer", "answer", "ice", "peer_status" -> {
                if (!o.has("peer_id")) o.put("peer_id", peer.peerId)
                peers.filter { it !== peer && it.roomId == peer.roomId && peer.roomId.isNotEmpty() }.forEach { send(it, o) }
            }
        }
    }

    /** Takes [peer] out of its room; a caller who leaves before the callee joined cancels the invite. */
    private fun leave(peer: Peer) {
        val roomId = peer.roomId
        if (roomId.isEmpty()) return
        peer.roomId = ""
        peers.filter { it.roomId == roomId }.forEach { send(it, JSONObject().put("type", "peer_left").put("peer_id", peer.peerId)) }
        val room = synchronized(RtcData) { RtcData.rooms[roomId] } ?: return
        if (room.groupId.isEmpty() && peer.account == room.starter && !room.everJoinedByInvitee && !room.ended) {
            room.ended = true
            room.invited.forEach { sendCallMessage(room.starter, it, callEvent("onCallCancel", room)) }
        }
    }

    /**
     * The caller of a one-to-one call pays the connect fee: a period's 有币 when the callee comes in
     * and again each period while both are in the room (rtc_bean_consumed), at the voice price once
     * either side switched to voice (rtc_switch_audio over IM); when the wallet is short the call
     * ends for both (billing_insufficient).
     */
    private fun startBilling(backend: BackendServer, room: RtcRoom) {
        val store = backend.store
        val payer = synchronized(store) { store.users[room.starter] } ?: return
        fun perMinute() = if (room.media == "audio" || switchedToAudio(room)) RTC_VIDEO_BEANS_PER_MINUTE / 2 else RTC_VIDEO_BEANS_PER_MINUTE
        val payerId = payer.account.toIntOrNull() ?: 0
        sendToRoom(room.roomId, JSONObject().put("type", "direct_billing").put("payer_user_id", payerId)
            .put("beans_per_minute", perMinute()))
        thread(isDaemon = true, name = "rtc-billing") {
            while (!room.ended && peerCount(room.roomId) >= 2) {
                val perMinute = perMinute()
                val paid = runCatching {
                    synchronized(store) { store.wallet.addBeans(payer, -perMinute, "通话扣费", room.roomId) }
                }.isSuccess
                if (!paid) {
                    room.ended = true
                    sendToRoom(room.roomId, JSONObject().put("type", "billing_insufficient").put("message", "有币余额不足，通话已结束"))
                    break
                }
                sendToRoom(room.roomId, JSONObject().put("type", "rtc_bean_consumed").put("payer_user_id", payerId)
                    .put("bean_amount", perMinute).put("charged_at", System.currentTimeMillis() / 1000))
                Thread.sleep(RtcData.billingPeriodMs)
            }
        }
    }

    private fun switchedToAudio(room: RtcRoom) = room.invited.any { peer ->
        ImServerMessages.customData(room.starter, peer, "rtc_switch_audio")
            .any { runCatching { JSONObject(it).optString("roomId") }.getOrNull() == room.roomId }
    }

    private fun send(peer: Peer, message: JSONObject) = runCatching {
        writeFrame(peer, 1, message.toString().toByteArray(Charsets.UTF_8))
    }

    private fun writeFrame(peer: Peer, opcode: Int, payload: ByteArray) = synchronized(peer) {
        val out = peer.out
        out.write(0x80 or opcode)
        when {
            payload.size < 126 -> out.write(payload.size)
            payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
            else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt()) }
        }
        out.write(payload)
        out.flush()
    }

    /** One client frame (masked, as clients send them), or null at the end of the stream. */
    private fun readFrame(input: InputStream): Pair<Int, ByteArray>? {
        val b0 = input.read()
        val b1 = input.read()
        if (b0 < 0 || b1 < 0) return null
        var len = (b1 and 0x7f).toLong()
        if (len == 126L) len = ((input.read() shl 8) or input.read()).toLong()
        else if (len == 127L) len = (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or input.read().toLong() }
        // An unmasked client frame is read as it is here, while RFC 6455 has a server fail the
        // connection when a client frame is not masked.
        val mask = if (b1 and 0x80 != 0) input.readNBytes(4) else null
        val payload = input.readNBytes(len.toInt())
        if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
        return (b0 and 0x0f) to payload
    }

    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }
}
