package com.quasatro.youbo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.rtc.RtcCallMinimizeManager
import com.quasatro.youbo.utils.ToastUtils
import java.lang.ref.WeakReference

/**
 * One-to-one video call screen. So far it holds only the call's room, so that the call session
 * and invite results can reach it.
 */
class RtcLineNativeActivity : AppCompatActivity() {
    private var roomId: String = ""
    private var isImInvite: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = intent.getStringExtra(EXTRA_ROOM_ID).orEmpty().trim()
        isImInvite = intent.getBooleanExtra(EXTRA_IS_IM_INVITE, false)
        activeRef = WeakReference(this)
    }

    override fun onDestroy() {
        if (activeRef?.get() === this) activeRef = null
        super.onDestroy()
    }

    private fun handleInviteCallTerminated(roomId: String, event: String) {
        val normalized = roomId.trim()
        if (normalized.isEmpty() || normalized != this.roomId || !isImInvite || isFinishing) return
        val message = when (event) {
            "onCallCancel" -> "对方已取消"
            "onUserReject" -> "对方已拒绝"
            "onUserNoResponse" -> "无人接听"
            else -> return
        }
        ToastUtils.showToast(this, message)
        finish()
    }

    companion object {
        const val EXTRA_ROOM_ID = "extra_room_id"
        const val EXTRA_IS_IM_INVITE = "extra_is_im_invite"

        private var activeRef: WeakReference<RtcLineNativeActivity>? = null

        @JvmStatic
        fun hasActiveCall(): Boolean {
            val a = activeRef?.get() ?: return false
            return !a.isFinishing && !a.isDestroyed
        }

        /** Same order as the audio call screen: the minimize manager first, then the live page. */
        @JvmStatic
        fun notifyInviteCallTerminatedIfNeeded(roomId: String, event: String) {
            RtcCallMinimizeManager.notifyInviteTerminated(roomId, event)
            val target = activeRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
            target?.runOnUiThread { target.handleInviteCallTerminated(roomId, event) }
        }
    }
}
