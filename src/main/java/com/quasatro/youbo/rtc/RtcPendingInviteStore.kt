/*
 * Keeps at most one pending incoming-call invite per single-chat conversation and drops each one
 * 60 seconds after it was stored. Each public lookup or removal first sweeps expired entries, and
 * every insert, removal or expiry sends the affected conversation id to the registered listeners.
 * The invite map and the weak reference to the visible incoming-call activity are guarded by the
 * object's lock through @Synchronized. Listener callbacks therefore run on the calling thread
 * while that lock is held. The listener set is a copy-on-write set, so adding or removing a
 * listener takes no lock.
 */
package com.quasatro.youbo.rtc

import android.app.Activity
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.im.OpenIMInitializer
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 邀请消息本地待处理存储：
 * 1) 按单聊会话缓存来电邀请，超时后自动清理
 * 2) 按房间或会话移除时通知监听者
 */
object RtcPendingInviteStore {

    /**
     * The timeout counts from when upsertFromInvite runs, not from when the caller placed the
     * call.
     */
    private const val INVITE_TIMEOUT_MS = 60_000L

    data class PendingInvite(
        val roomId: String,
        val callerId: String,
        val callerName: String,
        val callerFaceUrl: String,
        val mediaType: RtcCallMessageRouter.CallMediaType,
        val conversationId: String,
        val expiresAtMillis: Long,
    ) {
        /**
         * An invite stored at t=1000 expires at 61000, and a check at exactly 61000 already counts
         * it as expired.
         */
        fun isExpired(now: Long = System.currentTimeMillis()): Boolean = now >= expiresAtMillis
    }

    interface Listener {
        fun onPendingInviteChanged(conversationId: String)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()
    /**
     * Insertion-ordered, so when several invites share a room id, the by-room lookups hit the
     * conversation that was inserted first.
     */
    private val pendingByConversationId = linkedMapOf<String, PendingInvite>()
    /** 当前可见的来电页 Activity（弱引用，避免内存泄漏） */
    private var activeIncomingRef: WeakReference<Activity>? = null

    @Synchronized
    fun upsertFromInvite(invite: RtcCallMessageRouter.Invite) {
        // Sweeping first lets listeners hear about stale entries before the new one is reported.
        cleanupExpiredLocked()
        val targetUserId = invite.callerId.trim()
        // A blank caller id stores nothing and notifies no one.
        if (targetUserId.isEmpty()) return
        val conversationId = buildSingleConversationId(targetUserId)
        val item = PendingInvite(
            roomId = invite.roomId.trim(),
            callerId = targetUserId,
            callerName = invite.callerName.trim().ifBlank { targetUserId },
            callerFaceUrl = invite.callerFaceUrl.trim(),
            mediaType = invite.mediaType,
            conversationId = conversationId,
            expiresAtMillis = System.currentTimeMillis() + INVITE_TIMEOUT_MS,
        )
        // A second invite from the same caller replaces the first and restarts its 60-second
        // timer.
        pendingByConversationId[conversationId] = item
        notifyChanged(conversationId)
    }

    @Synchronized
    fun get(conversationId: String?): PendingInvite? {
        // Null and blank ids return null before any sweep runs.
        val key = conversationId?.trim().orEmpty()
        if (key.isEmpty()) return null
        // Because of the sweep, an expired invite is never returned, and its removal is reported
        // to listeners during this read.
        cleanupExpiredLocked()
        return pendingByConversationId[key]
    }

    @Synchronized
    fun consumeByRoom(roomId: String): PendingInvite? {
        val room = roomId.trim()
        if (room.isEmpty()) return null
        cleanupExpiredLocked()
        // Room ids are compared after trimming and ignoring case, so " ROOM1 " finds an invite
        // stored as "room1".
        val hit = pendingByConversationId.values.firstOrNull { it.roomId.equals(room, ignoreCase = true) } ?: return null
        pendingByConversationId.remove(hit.conversationId)
        notifyChanged(hit.conversationId)
        return hit
    }

    @Synchronized
    fun removeByRoom(roomId: String): PendingInvite? {
        val room = roomId.trim()
        if (room.isEmpty()) return null
        cleanupExpiredLocked()
        val hit = pendingByConversationId.values.firstOrNull { it.roomId.equals(room, ignoreCase = true) } ?: return null
        pendingByConversationId.remove(hit.conversationId)
        notifyChanged(hit.conversationId)
        return hit
    }

    @Synchronized
    fun removeByConversationId(conversationId: String): PendingInvite? {
        val key = conversationId.trim()
        if (key.isEmpty()) return null
        cleanupExpiredLocked()
        // Unlike the room lookups, the conversation key must match exactly after trimming.
        val removed = pendingByConversationId.remove(key)
        if (removed != null) {
            notifyChanged(key)
        }
        return removed
    }

    /** 标记来电页可见 */
    @Synchronized
    fun markIncomingVisible(activity: Activity) {
        // Only one activity is tracked, and a later call replaces the earlier one.
        activeIncomingRef = WeakReference(activity)
    }

    @Synchronized
    fun clearIncomingVisible(activity: Activity) {
        // The identity check stops an older activity that closes late from clearing the reference
        // to a newer one.
        if (activeIncomingRef?.get() === activity) {
            activeIncomingRef = null
        }
    }

    /** 当前可见来电页是否绑定同一房间 */
    @Synchronized
    fun hasVisibleIncomingForRoom(roomId: String): Boolean {
        val room = roomId.trim()
        if (room.isEmpty()) return false
        // An activity that was collected, is finishing or is destroyed counts as not visible.
        val activity = activeIncomingRef?.get()?.takeUnless { it.isFinishing || it.isDestroyed } ?: return false
        // A missing intent or a missing "rtc_room_id" extra gives false.
        return activity.intent?.getStringExtra("rtc_room_id")?.trim()?.equals(room, ignoreCase = true) == true
    }

    /**
     * A listener added during a notification is not called for that notification, because the set
     * iterates over a snapshot.
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun cleanupExpired() {
        cleanupExpiredLocked()
    }

    /**
     * The caller must already hold the lock. Expired entries are copied into a list first, so the
     * map is not changed while its values are being iterated.
     */
    private fun cleanupExpiredLocked() {
        val now = System.currentTimeMillis()
        val expired = pendingByConversationId.values.filter { it.isExpired(now) }
        if (expired.isEmpty()) return
        expired.forEach {
            pendingByConversationId.remove(it.conversationId)
            notifyChanged(it.conversationId)
        }
    }

    private fun notifyChanged(conversationId: String) {
        listeners.forEach { listener ->
            listener.onPendingInviteChanged(conversationId)
        }
    }

    /**
     * 单聊 conversationID：si_ 加上两个用户 ID 按字典序拼接；取不到登录用户时只用对方 ID。
     */
    private fun buildSingleConversationId(peerUserId: String): String {
        DKChatApplication.getInstance()
        // Any exception from the lookup is treated as no logged-in user.
        val myId = try {
            OpenIMInitializer.getLoginUserID()
        } catch (e: Exception) {
            null
        }.orEmpty()
        // For my id "b" and peer "a", "a" sorts first and the result is "si_a_b" on both sides.
        // Without a login the result is just "si_a".
        return if (myId.isEmpty()) {
            "si_$peerUserId"
        } else if (myId <= peerUserId) {
            "si_${myId}_$peerUserId"
        } else {
            "si_${peerUserId}_$myId"
        }
    }
}
