package com.quasatro.youbo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.rtc.RtcPendingInviteStore
import com.quasatro.youbo.utils.ToastUtils
import java.lang.ref.WeakReference

/**
 * Incoming call screen. So far it registers itself as the visible incoming page for its room
 * ("rtc_room_id") and closes when the invite ends elsewhere.
 */
class RtcIncomingCallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rtc_incoming_call)
        RtcPendingInviteStore.markIncomingVisible(this)
        activeRef = WeakReference(this)
    }

    override fun onDestroy() {
        RtcPendingInviteStore.clearIncomingVisible(this)
        if (activeRef?.get() === this) activeRef = null
        super.onDestroy()
    }

    companion object {
        private var activeRef: WeakReference<RtcIncomingCallActivity>? = null

        /** Closes the visible incoming page of [roomId], showing [message] when one is given. */
        @JvmStatic
        fun dismissIfNeeded(roomId: String, message: String?) {
            val page = activeRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
            val pageRoom = page.intent?.getStringExtra("rtc_room_id")?.trim().orEmpty()
            if (pageRoom.isEmpty() || !pageRoom.equals(roomId.trim(), ignoreCase = true)) return
            page.runOnUiThread {
                if (!message.isNullOrBlank()) ToastUtils.showToast(page, message)
                page.finish()
            }
        }
    }
}
