// Stand-in backend for local runs and tests: the call endpoints of BackendServer. A one-to-one
// invite opens a room and tells the callee over IM (custom message 110, "call_msg"), as the real
// server does through its IM server; group calls invite the group's members the same way. The
// signalling socket of the rooms is RtcSignalServer. The RTC client's debug events are kept here too.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/** One call room: who started it, whom it invited, and who has joined its signalling. */
class RtcRoom(val roomId: String, val starter: String, val media: String, val groupId: String = "") {
    val invited = LinkedHashSet<String>()
    var everJoinedByInvitee = false
    var ended = false
    /** The connect fee is being charged (a one-to-one room, once caller and callee are both in). */
    @Volatile var billed = false
}

/** Call rooms by id (each id is unique) and debug events, for the whole process. */
object RtcData {
    val rooms = HashMap<String, RtcRoom>()
    val debugEvents = ArrayList<Map<String, Any?>>()
    /** How often a connected one-to-one call is charged; a minute, as the price is per minute. */
    @Volatile var billingPeriodMs = 60_000L
}

/** 有币 a minute of a one-to-one video call (public-info announces it; a voice call costs half). */
const val RTC_VIDEO_BEANS_PER_MINUTE = 20L

/** Sends a call message from [from] to [to] over the IM stand-in, as the IM server would. */
internal fun sendCallMessage(from: String, to: String, ext: JSONObject) {
    val im = ImServer.`as`(from)
    val msg: Message = im.messageManager.createCustomMessage(ext.toString(), ext.toString(), "call_msg")
    im.messageManager.sendMessage(object : OnMsgSendCallback {
        override fun onError(code: Int, error: String?) {}
        override fun onProgress(progress: Long) {}
        override fun onSuccess(data: Message?) {}
    }, msg, to, "")
}

internal fun callEvent(event: String, room: RtcRoom) = JSONObject().put("call_event", event)
    .put("room_id", room.roomId).put("media", room.media)

/** Group calls are the group members' own, as the group routes check with the IM server. */
private fun requireGroupMember(call: Call, groupId: String) {
    if (ImServerGroups.roleLevel(groupId, call.user.account) == 0) throw ApiError(BackendServer.CODE_FAIL, "你不在该群中")
}

internal fun BackendServer.rtcRoutes() {
    api("POST", "app/user/rtc/match/invite") { call ->
        val target = call.require("targetAccount")
        if (target == call.user.account) throw ApiError(BackendServer.CODE_FAIL, "不能呼叫自己")
        val media = if (call.string("mediaType") == "audio") "audio" else "video"
        val room = RtcRoom("im_${call.user.account}_${target}_${System.nanoTime()}", call.user.account, media)
        room.invited += target
        RtcData.rooms[room.roomId] = room
        sendCallMessage(call.user.account, target, callEvent("onUserInviting", room))
        mapOf("status" to "matched", "roomId" to room.roomId, "matchSource" to "invite")
    }
    api("POST", "app/user/rtc/match/invite/reject") { call ->
        val room = RtcData.rooms[call.require("roomId")] ?: throw ApiError(BackendServer.CODE_FAIL, "通话不存在")
        if (call.user.account !in room.invited) throw ApiError(BackendServer.CODE_FAIL, "无权操作")
        room.ended = true
        sendCallMessage(call.user.account, room.starter, callEvent("onUserReject", room))
        RtcSignalServer.sendToRoom(room.roomId, JSONObject().put("type", "invite_call_result")
            .put("room_id", room.roomId).put("call_event", "onUserReject"))
        null
    }
    api("POST", "app/user/rtc/group/start") { call ->
        val groupId = call.require("groupId")
        requireGroupMember(call, groupId)
        val room = RtcRoom("g_${groupId}_${System.nanoTime()}", call.user.account,
            if (call.string("mediaType") == "audio") "audio" else "video", groupId)
        RtcData.rooms[room.roomId] = room
        inviteToGroupRoom(room, call.string("memberAccounts"))
        groupCallData(room)
    }
    api("POST", "app/user/rtc/group/invite") { call ->
        val room = RtcData.rooms[call.require("roomId")] ?: throw ApiError(BackendServer.CODE_FAIL, "通话不存在")
        requireGroupMember(call, room.groupId)
        inviteToGroupRoom(room, call.string("memberAccounts"))
        null
    }
    api("POST", "app/user/rtc/group/cancel") { call ->
        val room = RtcData.rooms[call.require("roomId")] ?: throw ApiError(BackendServer.CODE_FAIL, "通话不存在")
        if (room.starter != call.user.account) throw ApiError(BackendServer.CODE_FAIL, "仅发起人可以结束通话")
        room.ended = true
        RtcSignalServer.sendToRoom(room.roomId, JSONObject().put("type", "room_closed").put("message", "发起人已结束通话"))
        null
    }
    api("GET", "app/user/rtc/group/current") { call ->
        val gid = call.query("groupId")
        RtcData.rooms.values.lastOrNull { it.groupId == gid && !it.ended }?.let { groupCallData(it) }
            ?: mapOf("active" to false, "groupId" to gid)
    }
    api("POST", "rtc/debug/event", auth = false) { call ->
        RtcData.debugEvents += call.body
        null
    }
}

/** Rings the listed accounts (comma-separated); an empty list is the whole group, as the app sends it. */
private fun inviteToGroupRoom(room: RtcRoom, memberAccounts: String) {
    val accounts = memberAccounts.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    for (account in accounts.ifEmpty { ImServerGroups.memberAccounts(room.groupId) }) {
        if (account == room.starter || !room.invited.add(account)) continue
        sendCallMessage(room.starter, account, JSONObject().put("call_event", "onGroupInviting")
            .put("room_id", room.roomId).put("group_id", room.groupId).put("group_name", ImServerGroups.groupName(room.groupId))
            .put("media", room.media).put("inviter", room.starter))
    }
}

private fun groupCallData(room: RtcRoom) = mapOf(
    "active" to !room.ended, "roomId" to room.roomId, "mediaType" to room.media, "groupId" to room.groupId,
    "starter" to room.starter, "peerCount" to RtcSignalServer.peerCount(room.roomId),
)
