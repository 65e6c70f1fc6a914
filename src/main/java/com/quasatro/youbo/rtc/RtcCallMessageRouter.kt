/*
 * Routes call-signalling IM messages to the call screens and starts outgoing calls.
 * handleIncomingMessage tries each message three ways, in order. First as a call result, which
 * clears the stored invite and closes or notifies the screens for that room. Then as a group
 * invite. Then as a one-to-one invite, which is stored in RtcPendingInviteStore and shown through
 * showIncomingCall unless a call screen is already on top or a ringing screen for that room is
 * visible. Outgoing calls run startCall, then a server request, then joinRoom, which picks the
 * call activity from the room ID and media type.
 */
package com.quasatro.youbo.rtc

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.RtcAudioCallActivity
import com.quasatro.youbo.RtcIncomingCallActivity
import com.quasatro.youbo.RtcLineNativeActivity
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.RtcGroupCallData
import com.quasatro.youbo.api.RtcGroupCallMessage
import com.quasatro.youbo.api.RtcMatchApi
import com.quasatro.youbo.api.RtcMatchData
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo
import io.openim.android.sdk.models.Message
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RtcCallMessageRouter {
    /**
     * A custom element whose description equals CALL_MSG_DESCRIPTION marks a call message; the
     * three keys below name fields in its JSON extension.
     */
    private const val CALL_MSG_DESCRIPTION = "call_msg"
    private const val CALL_EVENT_KEY = "call_event"
    private const val CALL_ROOM_ID_KEY = "room_id"
    private const val CALL_MEDIA_KEY = "media"
    /**
     * parseInvite accepts only ONLINE_INVITING or a blank event; parseCallResult accepts only the
     * other four.
     */
    private const val ONLINE_INVITING = "onUserInviting"
    private const val ONLINE_REJECT = "onUserReject"
    private const val ONLINE_NO_RESPONSE = "onUserNoResponse"
    private const val ONLINE_CANCEL = "onCallCancel"
    private const val ONLINE_ACCEPT = "onUserAccept"

    enum class CallMediaType {
        VIDEO,
        AUDIO;

        val isVideo: Boolean
            get() = this == VIDEO

        val rawValue: String
            get() = if (this == AUDIO) "audio" else "video"

        val incomingTitle: String
            get() = if (this == AUDIO) "语音来电" else "视频来电"

        companion object {
            /**
             * Anything but "audio" after trimming and lowercasing, null included, maps to VIDEO: "
             * Audio " gives AUDIO, while "voice" or null gives VIDEO.
             */
            fun from(raw: String?): CallMediaType {
                return when (raw?.trim()?.lowercase()) {
                    "audio" -> AUDIO
                    else -> VIDEO
                }
            }
        }
    }

    data class CallResult(
        val roomId: String,
        val callEvent: String,
        val mediaType: CallMediaType
    )

    data class Invite(
        val roomId: String,
        val callerId: String,
        val callerName: String,
        val callerFaceUrl: String,
        val callEvent: String,
        val mediaType: CallMediaType
    )

    /**
     * Returns null for a content type other than 110, another description, a message sent by the
     * logged-in user, a blank extension, malformed JSON, or an empty room or sender. runCatching
     * is inline, so each return null inside it leaves parseInvite directly.
     */
    fun parseInvite(message: Message): Invite? {
        if (message.contentType != 110) return null
        if (message.customElem?.description != CALL_MSG_DESCRIPTION) return null
        val loginUserId = OpenIMInitializer.getLoginUserID().orEmpty()
        /**
         * A message sent by the logged-in account never rings this device.
         */
        if (message.sendID == loginUserId) {
            return null
        }
        val extStr = message.customElem?.extension
        if (extStr.isNullOrBlank()) {
            return null
        }
        return runCatching {
            val ext = JSONObject(extStr)
            val event = ext.optString(CALL_EVENT_KEY, "")
            val roomId = ext.optString(CALL_ROOM_ID_KEY, "").trim()
            val mediaType = CallMediaType.from(ext.optString(CALL_MEDIA_KEY))
            // A blank event still counts as an invite, so an extension carrying only room_id is
            // accepted.
            if (event.isNotBlank() && event != ONLINE_INVITING) return null
            if (roomId.isEmpty()) return null
            val callerId = message.sendID?.trim().orEmpty()
            if (callerId.isEmpty()) return null
            // A blank nickname falls back to the caller ID.
            val callerName = message.senderNickname?.trim().orEmpty().ifBlank { callerId }
            val callerFaceUrl = message.senderFaceUrl?.trim().orEmpty()
            Invite(roomId, callerId, callerName, callerFaceUrl, event, mediaType)
        }.getOrNull()
    }

    /**
     * The branch order matters: a result is checked before either invite form, and each branch
     * returns. A result message is therefore never also treated as an invite.
     */
    fun handleIncomingMessage(message: Message) {
        val result = parseCallResult(message)

        if (result != null) {
            // Any of the four result events drops the stored invite for that room, before the
            // screens are touched.
            RtcPendingInviteStore.removeByRoom(result.roomId)
            val dismissText = when (result.callEvent) {
                ONLINE_REJECT -> "对方已拒绝"
                ONLINE_CANCEL -> "对方已取消"
                ONLINE_NO_RESPONSE -> "无人接听"
                ONLINE_ACCEPT -> "已在其他设备接听"
                else -> null
            }
            RtcIncomingCallActivity.dismissIfNeeded(result.roomId, dismissText)
            // An accept on another device only closes the ringing screen. The other events also
            // tell the active call screen for that media type that the invite ended.
            if (result.callEvent != ONLINE_ACCEPT) {
                if (result.mediaType.isVideo) {
                    RtcLineNativeActivity.notifyInviteCallTerminatedIfNeeded(result.roomId, result.callEvent)
                } else {
                    RtcAudioCallActivity.notifyInviteCallTerminatedIfNeeded(result.roomId, result.callEvent)
                }
            }
            return
        }

        // The group form is parsed from the extension without the content-type, description or
        // sender checks, and it is never stored in RtcPendingInviteStore.
        val inviteByGroupMessage = RtcGroupCallMessage.parseInvite(message.customElem?.extension)
        if (inviteByGroupMessage != null) {
            // A finishing or destroyed activity becomes null here. showIncomingCall then starts
            // from the application context.
            val topActivity = DKChatApplication.instance.currentActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
            if (!(topActivity is RtcLineNativeActivity || topActivity is RtcAudioCallActivity) &&
                !RtcPendingInviteStore.hasVisibleIncomingForRoom(inviteByGroupMessage.roomId)
            ) {
                // The inviter from the payload comes first; the message sender fills in when it is
                // blank.
                val callerId = inviteByGroupMessage.inviter.ifBlank { message.sendID.orEmpty() }
                val callerName = message.senderNickname?.trim().orEmpty().ifBlank { inviteByGroupMessage.inviter }
                val callerFaceUrl = message.senderFaceUrl?.trim().orEmpty()
                showIncomingCall(
                    host = topActivity,
                    roomId = inviteByGroupMessage.roomId,
                    callerId = callerId,
                    callerName = callerName,
                    callerFaceUrl = callerFaceUrl,
                    mediaType = CallMediaType.from(inviteByGroupMessage.mediaType),
                    isGroup = true,
                    groupId = inviteByGroupMessage.groupId,
                    groupName = inviteByGroupMessage.groupName
                )
            }
            return
        }

        val invite = parseInvite(message) ?: return
        // The invite is stored before the visibility checks. It is kept even when no ringing
        // screen opens because a call screen is on top.
        RtcPendingInviteStore.upsertFromInvite(invite)
        val topActivity = DKChatApplication.instance.currentActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
        if (topActivity is RtcLineNativeActivity || topActivity is RtcAudioCallActivity) return
        if (RtcPendingInviteStore.hasVisibleIncomingForRoom(invite.roomId)) return

        showIncomingCall(
            host = topActivity,
            roomId = invite.roomId,
            callerId = invite.callerId,
            callerName = invite.callerName,
            callerFaceUrl = invite.callerFaceUrl,
            mediaType = invite.mediaType
        )
    }

    /**
     * Uses the same gating as parseInvite, but the event must be reject, no-response, cancel or
     * accept. A missing media field defaults to video.
     */
    fun parseCallResult(message: Message): CallResult? {
        if (message.contentType != 110) return null
        if (message.customElem?.description != CALL_MSG_DESCRIPTION) return null
        val loginUserId = OpenIMInitializer.getLoginUserID().orEmpty()
        if (message.sendID == loginUserId) return null
        val extStr = message.customElem?.extension
        if (extStr.isNullOrBlank()) return null
        return runCatching {
            val ext = JSONObject(extStr)
            val event = ext.optString(CALL_EVENT_KEY, "")
            val roomId = ext.optString(CALL_ROOM_ID_KEY, "").trim()
            if (event !in setOf(ONLINE_REJECT, ONLINE_NO_RESPONSE, ONLINE_CANCEL, ONLINE_ACCEPT)) return null
            if (roomId.isEmpty()) return null
            CallResult(roomId = roomId, callEvent = event, mediaType = CallMediaType.from(ext.optString(CALL_MEDIA_KEY)))
        }.getOrNull()
    }

    fun showIncomingCall(
        host: Activity?,
        callerId: String,
        callerName: String,
        callerFaceUrl: String,
        roomId: String,
        mediaType: CallMediaType = CallMediaType.VIDEO,
        isGroup: Boolean = false,
        groupId: String = "",
        groupName: String = ""
    ) {
        // A blank room ID shows nothing.
        val normalizedRoomId = roomId.trim()
        if (normalizedRoomId.isEmpty()) return
        // With no live host activity, the application context starts the screen.
        // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity context.
        val context = host ?: DKChatApplication.instance
        val intent = Intent(context, RtcIncomingCallActivity::class.java).apply {
            putExtra("caller_id", callerId)
            putExtra("caller_name", callerName)
            putExtra("caller_face_url", callerFaceUrl)
            putExtra("rtc_room_id", normalizedRoomId)
            putExtra("rtc_media_type", mediaType.rawValue)
            putExtra("rtc_is_group", isGroup)
            putExtra("rtc_group_id", groupId)
            putExtra("rtc_group_name", groupName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun joinRoom(
        host: Activity,
        roomId: String,
        isImInvite: Boolean = false,
        mediaType: CallMediaType = CallMediaType.VIDEO,
        peerName: String? = null,
        peerFaceUrl: String? = null,
        peerUserId: String? = null
    ) {
        // Order: refresh the starter flag, then restore a minimized or parked call instead of
        // joining. The requested roomId is ignored in that case. Next, stop if already in a call,
        // and only then use the trimmed room.
        RtcGroupCallActions.refreshStarterFlag(host, roomId)
        if (RtcCallMinimizeManager.isMinimized() || RtcCallMinimizeManager.hasParkedSession()) {
            RtcCallMinimizeManager.restore(host)
            return
        }
        if (RtcCallSession.blockIfInCall(host)) {
            return
        }
        val normalizedRoomId = roomId.trim()
        if (normalizedRoomId.isEmpty()) {
            return
        }
        // Group video rooms ("g_" prefix) are handled by the audio call screen in video mode
        val isGroupCall = normalizedRoomId.startsWith("g_") && mediaType.isVideo
        // Audio in any room goes to RtcAudioCallActivity with "audio". Video in "g_abc" goes to
        // RtcAudioCallActivity with "video". Video in "abc" goes to RtcLineNativeActivity with
        // only the room and invite flag.
        val targetActivity = if (!mediaType.isVideo || isGroupCall) {
            RtcAudioCallActivity::class.java
        } else {
            RtcLineNativeActivity::class.java
        }
        val intent = Intent(host, targetActivity).apply {
            if (mediaType.isVideo && !isGroupCall) {
                putExtra("extra_room_id", normalizedRoomId)
                putExtra("extra_is_im_invite", isImInvite)
            } else {
                putExtra("extra_room_id", normalizedRoomId)
                putExtra("extra_is_im_invite", isImInvite)
                putExtra("extra_peer_name", peerName)
                putExtra("extra_peer_face_url", peerFaceUrl)
                putExtra("extra_peer_user_id", peerUserId)
                putExtra(
                    "extra_media_type",
                    if (isGroupCall) CallMediaType.VIDEO.rawValue else CallMediaType.AUDIO.rawValue
                )
            }
        }
        host.startActivity(intent)
    }

    /**
     * Places a call from a chat. One-to-one: the server rings [peerUserId] over IM (call_msg
     * onUserInviting) and the call screen opens on the room it returns, waiting for the answer. A
     * group chat starts the group's video call with the members picked in [GroupCallMemberPicker].
     */
    fun startCall(host: FragmentActivity, peerUserId: String?, groupId: String?, title: String?, mediaType: CallMediaType) {
        if (RtcCallSession.blockIfInCall(host)) return
        // The user token is set on RetrofitClient before the API is created, and only when it is
        // non-empty.
        UserManager.getCurrentUser(host)?.token?.takeIf { it.isNotEmpty() }?.let { RetrofitClient.setUserToken(it) }
        val api = RetrofitClient.instance.create(RtcMatchApi::class.java)
        // A non-blank groupId takes priority over peerUserId. This branch runs no balance check.
        if (!groupId.isNullOrBlank()) {
            pickGroupCallMembers(host, groupId, title) { accounts ->
                api.startGroupCall(groupId, memberAccounts = accounts.joinToString(","))
                    .enqueue(StartCallCallback<RtcGroupCallData>(host) { data ->
                        data.roomId?.let { joinRoom(host, it, mediaType = CallMediaType.VIDEO, peerName = title) }
                    })
            }
            return
        }
        val peer = peerUserId?.trim().orEmpty()
        // A blank peer returns without any message to the user.
        if (peer.isEmpty()) return
        // The caller pays the connect fee (有币 a minute, as the wallet's public info prices it): a
        // call starts only with at least a minute's worth; the server charges it while the call runs.
        RetrofitClient.instance.create(DkBeanApi::class.java).getPublicInfo().enqueue(object : Callback<BaseResponse<DkBeanPublicInfoData>> {
            override fun onResponse(call: Call<BaseResponse<DkBeanPublicInfoData>>, response: Response<BaseResponse<DkBeanPublicInfoData>>) {
                // A missing body or data falls back to a default DkBeanPublicInfoData, so its
                // defaults set the price.
                val info = response.body()?.data ?: DkBeanPublicInfoData()
                val perMinute = if (mediaType.isVideo) info.rtcVideoBeansPerMinute else info.resolvedRtcAudioBeansPerMinute()
                // The invite request is sent only from the gate's callback. If the gate never
                // calls back, no call is placed.
                RtcDkBeanConnectGate.ensureSufficientBalance(host, perMinute, null) {
                    api.invite(peer, mediaType.rawValue).enqueue(StartCallCallback<RtcMatchData>(host) { data ->
                        data.roomId?.let { joinRoom(host, it, isImInvite = true, mediaType = mediaType, peerName = title, peerUserId = peer) }
                    })
                }
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanPublicInfoData>>, t: Throwable) = ToastUtils.showToast(host, "网络异常，请重试")
        })
    }

    /** The group's other members in [GroupCallMemberPicker]; the whole group or the picked ones ring. */
    private fun pickGroupCallMembers(host: Activity, groupId: String, title: String?, onPicked: (List<String>) -> Unit) {
        // Both callbacks switch to the UI thread before showing a toast or the picker.
        OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) {
                host.runOnUiThread { ToastUtils.showToast(host, "群成员加载失败") }
            }

            override fun onSuccess(data: List<GroupMembersInfo>?) {
                host.runOnUiThread {
                    val me = UserManager.getCurrentUser(host)?.account.orEmpty()
                    // Drops blank IDs and the current user's own account, keeps the first entry
                    // per account, and falls back to the account when the nickname is blank.
                    val members = data.orEmpty().mapNotNull { m ->
                        val account = m.userID?.trim()?.takeIf { it.isNotEmpty() && it != me } ?: return@mapNotNull null
                        GroupCallMember(account, m.nickname.orEmpty().ifBlank { account }, m.faceURL.orEmpty())
                    }.distinctBy { it.account }
                    // When no one is left to invite, onPicked is never called, so no group call
                    // starts.
                    if (members.isEmpty()) {
                        ToastUtils.showToast(host, "暂无可邀请成员")
                        return@runOnUiThread
                    }
                    GroupCallMemberPicker.show(host, "选择通话成员", "${title.orEmpty().ifBlank { "群聊" }} · 多人视频通话", members) { isAll, picked ->
                        onPicked(if (isAll) members.map { it.account } else picked)
                    }
                }
            }
        }, groupId, 0, 0, 200)
    }

    /**
     * Treats a response as success only when code is 10000 and data is non-null. Otherwise it
     * shows the server's msg or a default toast, and a network failure shows a retry toast.
     */
    private class StartCallCallback<T>(private val host: Activity, private val onRoom: (T) -> Unit) : Callback<BaseResponse<T>> {
        override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
            val body = response.body()
            if (body?.code == 10000 && body.data != null) onRoom(body.data) else ToastUtils.showToast(host, body?.msg ?: "发起通话失败")
        }

        override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) = ToastUtils.showToast(host, "网络异常，请重试")
    }
}
