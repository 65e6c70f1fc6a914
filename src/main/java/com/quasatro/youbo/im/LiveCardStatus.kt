/*
 * Decides whether the live room behind a chat card has stopped by combining a persistent local
 * table of ended rooms, a 20-second result cache, and the merging of concurrent lookups into one
 * network request. get checks the ended table first, then the cache, then joins or starts an
 * in-flight fetch whose result reaches every waiting callback on the main thread. A stopped answer
 * from the server adds the room to the ended table. persistEnded records the same fact in
 * SharedPreferences through markEnded and in the message's localEx JSON. Once a room is known to
 * be ended, it is never queried again.
 */
package com.quasatro.youbo.im

import android.content.Context

import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.gift.MessageLocalExHelper
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 直播卡片「已结束」状态查询（带短 TTL 缓存 + 合并飞行请求）。
 *
 * 房间详情 `is_stopped==1` 视为「已结束」；`play_url` 非空表示带重播录屏。
 *
 * 端内对已知「已结束」房间做**本机持久化**（SharedPreferences 记要集合 + 消息
 * `localEx` 打标）：一次看到已结束即本机锁定为结束，之后不再发请求查询。
 */
object LiveCardStatus {

    /** 消息 localEx（jsonEx）里标记「直播已经结束」/「带重播」的键 */
    const val EX_KEY_ENDED = "liveEnded"
    const val EX_KEY_REPLAY = "liveReplay"

    /**
     * checked is false only when the fetch threw; such a state is never cached, and ended and
     * hasReplay are then both false.
     */
    data class State(
        val checked: Boolean,   // 是否拿到了服务端结果（true 时才敢下「结束」结论）
        val ended: Boolean,
        val hasReplay: Boolean
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private const val TTL_MS = 20_000L
    private val cache = HashMap<String, Pair<State, Long>>()
    /**
     * Holds the callbacks waiting on the one outstanding request per room; an entry exists from
     * the request's start until its result is dispatched on the main thread.
     */
    private val inflight = HashMap<String, MutableList<(State) -> Unit>>()

    // ==================== 已结束房间本机持久化（含重播状态） ====================
    // 一经观察到「已结束」，即记入本机，后续直接锁定这些房间，不再查询。

    private const val PREF_NAME = "live_card_status"
    private const val PREF_KEY_ENDED = "ended_rooms"
    /** 房间 → hasReplay(持久化，重启仍有效) */
    private val endedRooms = LinkedHashMap<String, Boolean>()
    /**
     * Set before the stored table is read, so a failed or partial read is not retried for the rest
     * of the process.
     */
    @Volatile
    private var prefsLoaded = false
    private const val ENDED_MAX = 300

    /** 缓存失效；已知结束的房间保持不变 */
    @Synchronized
    fun invalidate(roomId: String) {
        if (endedRooms.containsKey(roomId)) return
        cache.remove(roomId)
    }

    /** 房间是否本机已知已结束（合并「本次已查结束」与持久化记要；主线程同步可读） */
    fun isEnded(roomId: String): Boolean = synchronized(this) {
        if (roomId.isBlank()) false else endedRooms.containsKey(roomId)
    }

    /** 该房间结束是否带重播录屏 */
    fun hasReplay(roomId: String): Boolean = synchronized(this) {
        if (roomId.isBlank()) false else endedRooms[roomId] == true
    }

    /** 预热：把已持久化的已结束房间载入内存 */
    @Synchronized
    fun warmUp() {
        ensurePrefsLoaded()
    }

    /** 标记房间为本机结束（记要持久化） */
    @Synchronized
    fun markEnded(roomId: String, hasReplay: Boolean) {
        if (roomId.isBlank()) return
        ensurePrefsLoaded()
        // Removing first moves an already known room to the end of the insertion order, so the
        // trim drops the least recently marked rooms; with 300 entries, marking a new room makes
        // 301 and evicts the oldest key.
        endedRooms.remove(roomId)
        endedRooms[roomId] = hasReplay
        // LRU 截断：保留最近 ENDED_MAX 个
        while (endedRooms.size > ENDED_MAX) {
            val first = endedRooms.keys.firstOrNull() ?: break
            endedRooms.remove(first)
        }
        cache[roomId] = Pair(State(true, true, hasReplay), System.currentTimeMillis())
        saveEnded()
    }

    /**
     * Returns null instead of throwing when the application instance or its preferences are
     * unavailable, so load and save skip storage.
     */
    private fun prefs() = try {
        DKChatApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    } catch (_: Exception) {
        null
    }

    @Synchronized
    private fun ensurePrefsLoaded() {
        if (prefsLoaded) return
        prefsLoaded = true
        try {
            val json = prefs()?.getString(PREF_KEY_ENDED, null)
            if (json.isNullOrBlank()) return
            val obj = JSONObject(json)
            val it = obj.keys()
            while (it.hasNext()) {
                val roomId = it.next()
                // Stored values are 1 for replay and 0 without; any other value reads as no
                // replay.
                endedRooms[roomId] = obj.optInt(roomId, 0) == 1
            }
        } catch (e: Exception) {
            FileLogger.w(TAG, "已结束房间表读取失败: ${e.message}")
        }
    }

    private fun saveEnded() {
        try {
            val obj = JSONObject()
            for ((roomId, replay) in endedRooms) obj.put(roomId, if (replay) 1 else 0)
            prefs()?.edit()?.putString(PREF_KEY_ENDED, obj.toString())?.apply()
        } catch (e: Exception) {
            FileLogger.w(TAG, "已结束房间表保存失败: ${e.message}")
        }
    }

    /**
     * 查询直播是否结束。同一 roomId 的并发查询只发一次请求，结果短 TTL 缓存。
     * @param force true 跳过缓存。
     */
    fun get(roomId: String, force: Boolean = false, onResult: (State) -> Unit) {
        if (roomId.isBlank()) return
        // 已知本机结束 → 立即结论，绝不发请求、绝不重置
        if (isEnded(roomId)) {
            onResult(State(true, true, hasReplay(roomId)))
            return
        }
        val now = System.currentTimeMillis()
        val cached = cache[roomId]
        // With TTL_MS at 20000, a result cached at t=0 is reused at t=19999 and refetched at
        // t=20000; force skips only this reuse and still joins an in-flight request.
        if (!force && cached != null && now - cached.second < TTL_MS) {
            onResult(cached.first)
            return
        }
        val waiters = inflight[roomId]
        if (waiters != null) {
            waiters.add(onResult)
            return
        }
        // The caller's callback starts the waiter list, and later callers for the same room append
        // to it until the fetch completes.
        val list = mutableListOf(onResult)
        inflight[roomId] = list
        scope.launch {
            val state = try {
                val d = LegacyLiveClient.roomDetailInfo(roomId)
                val stopped = d.optInt("is_stopped", 0) == 1
                val pu = d.optString("play_url")
                // Any non-empty play_url counts as a replay.
                State(true, stopped, pu.isNotEmpty())
            } catch (t: Throwable) {
                // Any failure, such as a network or parse error, yields an unchecked state that
                // callers must not read as ended.
                State(false, false, false)
            }
            // 服务端确认已结束 → 记入内存中的已结束表，后续锁定不再复查
            if (state.checked && state.ended) {
                // Only the in-memory table is updated here; SharedPreferences is written when
                // markEnded runs.
                synchronized(this@LiveCardStatus) { endedRooms[roomId] = state.hasReplay }
            }
            withContext(Dispatchers.Main) {
                // The cache and in-flight maps are changed on the main thread, and the in-flight
                // entry is removed before the callbacks run, so a callback that calls get again
                // hits the ended table or cache instead of the finished list.
                if (state.checked) cache[roomId] = Pair(state, System.currentTimeMillis())
                inflight.remove(roomId)
                for (w in list) w(state)
            }
        }
    }

    /** 消息是否已被标记为「已结束」 */
    fun endedFromEx(message: Message): Boolean {
        val o = exJson(message) ?: return false
        return o.optInt(EX_KEY_ENDED, 0) == 1
    }

    /** 结束时是否带重播录屏 */
    fun replayFromEx(message: Message): Boolean {
        val o = exJson(message) ?: return false
        return o.optInt(EX_KEY_REPLAY, 0) == 1
    }

    // ==================== 持久化 ====================

    /**
     * 把「该直播已结束」这一事实持久化：
     * ① 本机记要；
     * ② 尽力写入该条卡片消息 `localEx`（连同 [hasReplay] 重播标记）。
     */
    fun persistEnded(message: Message?, conversationID: String?, hasReplay: Boolean) {
        if (message == null) return
        // Messages that don't parse as live cards, or that lack a room id, are ignored without
        // marking anything.
        val payload = LiveCardMessage.parse(message) ?: return
        val roomId = payload.roomId ?: return

        // ① 本机持久记要
        markEnded(roomId, hasReplay)

        // ② 写入消息 localEx（尽力而为，失败不影响已持久化的记要）
        val newJson = try {
            val old = exJson(message)
            // Copies the existing localEx keys so other flags survive, then sets both keys as 0/1
            // integers.
            val obj = old?.let { JSONObject(it.toString()) } ?: JSONObject()
            obj.put(EX_KEY_ENDED, 1)
            obj.put(EX_KEY_REPLAY, if (hasReplay) 1 else 0)
            obj.toString()
        } catch (_: Exception) {
            "{\"$EX_KEY_ENDED\":1,\"$EX_KEY_REPLAY\":${if (hasReplay) 1 else 0}}"
        }
        // Written through the same helper that exJson reads, before the IM SDK update below, which
        // also needs a conversation ID and a client message ID.
        MessageLocalExHelper.write(message, newJson)

        val convId = conversationID
        val clientMsgID = message.clientMsgID
        if (convId.isNullOrBlank() || clientMsgID.isNullOrBlank()) {
            FileLogger.w(TAG, "直播卡片结束状态未能写回 IM（缺少会话ID）：convId=$convId, clientId=$clientMsgID")
            return
        }
        try {
            OpenIMInitializer.setMessageLocalEx(object : OnBase<String> {
                override fun onSuccess(data: String?) {
                    FileLogger.d(TAG, "直播卡片结束状态已写入消息拓展字段: room=$roomId conv=$convId msg=$clientMsgID replay=$hasReplay")
                }
                override fun onError(code: Int, error: String?) {
                    FileLogger.e(TAG, "直播卡片结束状态写入失败: code=$code error=$error room=$roomId msg=$clientMsgID")
                }
            }, convId, clientMsgID, newJson)
        } catch (e: Exception) {
            FileLogger.e(TAG, "直播卡片结束状态写入异常: ${e.message}")
        }
    }

    private fun exJson(message: Message): JSONObject? {
        val raw = MessageLocalExHelper.read(message) ?: return null
        return try {
            // Absent or malformed localEx is treated as having no flags, so endedFromEx and
            // replayFromEx return false.
            JSONObject(raw)
        } catch (_: Exception) {
            null
        }
    }

    private const val TAG = "LiveCardStatus"
}
