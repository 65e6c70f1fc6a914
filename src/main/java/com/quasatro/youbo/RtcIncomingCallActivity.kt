/*
 * Reads the invite from intent extras, finishing at once when the room id is blank, and registers
 * itself in activeRef and RtcPendingInviteStore while shown. The buttons differ in what they
 * clear. Accept stops the ring, drops the pending invite and joins the room. Decline drops the
 * invite and posts a reject only for one-to-one calls, while ignore just closes. onDestroy stops
 * the ringtone and clears both registrations, so every way out, including dismissIfNeeded,
 * releases them.
 */
package com.quasatro.youbo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.RtcMatchApi
import com.quasatro.youbo.databinding.ActivityRtcIncomingCallBinding
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.rtc.RtcCallMessageRouter
import com.quasatro.youbo.rtc.RtcInviteRingtone
import com.quasatro.youbo.rtc.RtcPendingInviteStore
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Incoming call screen, opened by [RtcCallMessageRouter.showIncomingCall]: rings, shows the caller,
 * and answers (joins the room), declines (the server tells the caller) or ignores the invite. It
 * closes by itself when the invite ends elsewhere ("rtc_room_id").
 */
class RtcIncomingCallActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRtcIncomingCallBinding
    private var roomId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRtcIncomingCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Trimmed, so a room id of only spaces counts as missing.
        roomId = intent.getStringExtra("rtc_room_id")?.trim().orEmpty()
        if (roomId.isEmpty()) {
            finish()
            return
        }
        RtcPendingInviteStore.markIncomingVisible(this)
        // Held weakly so the companion doesn't keep a closed page alive.
        activeRef = WeakReference(this)
        val callerId = intent.getStringExtra("caller_id").orEmpty()
        // A blank caller name falls back to the caller id.
        val callerName = intent.getStringExtra("caller_name").orEmpty().ifBlank { callerId }
        val faceUrl = intent.getStringExtra("caller_face_url").orEmpty()
        val mediaType = RtcCallMessageRouter.CallMediaType.from(intent.getStringExtra("rtc_media_type"))
        val isGroup = intent.getBooleanExtra("rtc_is_group", false)
        val groupName = intent.getStringExtra("rtc_group_name").orEmpty()

        // A group invite with a blank group name reads "群聊 · 邀请你加入多人通话".
        binding.textIncomingTitle.text = if (isGroup) "${groupName.ifBlank { "群聊" }} · 邀请你加入多人通话" else mediaType.incomingTitle
        binding.textCallerName.text = callerName
        // A blank URL is passed as null so Glide shows the default avatar instead of trying to
        // load "".
        Glide.with(this).load(faceUrl.ifBlank { null }).placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar).into(binding.imageCallerAvatar)
        RtcInviteRingtone.start(this)

        binding.buttonAccept.setOnClickListener {
            RtcInviteRingtone.stop()
            // Dropped before joining so the chat no longer offers this invite.
            RtcPendingInviteStore.removeByRoom(roomId)
            // The group call screen titles itself with the group's name.
            RtcCallMessageRouter.joinRoom(this, roomId, mediaType = mediaType, peerName = if (isGroup) groupName else callerName,
                peerFaceUrl = faceUrl, peerUserId = callerId)
            finish()
        }
        binding.buttonDecline.setOnClickListener {
            RtcPendingInviteStore.removeByRoom(roomId)
            // Group invites are only left; a one-to-one invite is declined on the server, which
            // tells the caller (onUserReject).
            if (!isGroup) decline()
            finish()
        }
        // Ignoring closes the screen and keeps the invite pending in the chat.
        binding.buttonIgnore.setOnClickListener { finish() }
    }

    private fun decline() {
        // The stored token is applied to RetrofitClient before the request, and only when it is
        // non-empty.
        UserManager.getCurrentUser(this)?.token?.takeIf { it.isNotEmpty() }?.let { RetrofitClient.setUserToken(it) }
        // The application context is kept because finish runs right after decline, so the failure
        // toast may come after this page is gone.
        val app = applicationContext
        RetrofitClient.instance.create(RtcMatchApi::class.java).rejectInvite(roomId)
            .enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
                // A reply, successful or not, is ignored; only a transport failure shows a toast.
                override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) = Unit

                override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) =
                    ToastUtils.showToast(app, "网络异常，对方可能仍在等待")
            })
    }

    override fun onDestroy() {
        RtcInviteRingtone.stop()
        RtcPendingInviteStore.clearIncomingVisible(this)
        // Cleared only when it still points at this instance, so a newer incoming page registered
        // later isn't dropped.
        if (activeRef?.get() === this) activeRef = null
        super.onDestroy()
    }

    companion object {
        private var activeRef: WeakReference<RtcIncomingCallActivity>? = null

        /** Closes the visible incoming page of [roomId], showing [message] when one is given. */
        @JvmStatic
        fun dismissIfNeeded(roomId: String, message: String?) {
            // Nothing happens when no page is showing or it is already closing.
            val page = activeRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
            val pageRoom = page.intent?.getStringExtra("rtc_room_id")?.trim().orEmpty()
            // Rooms match after trimming and ignoring case, so " AB12 " matches "ab12"; a page
            // without a room id never matches.
            if (pageRoom.isEmpty() || !pageRoom.equals(roomId.trim(), ignoreCase = true)) return
            // Posted to the UI thread so the toast and finish run there whichever thread called.
            page.runOnUiThread {
                if (!message.isNullOrBlank()) ToastUtils.showToast(page, message)
                page.finish()
            }
        }
    }
}
