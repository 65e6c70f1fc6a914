/*
 * Keeps at most one listener in a volatile field; dispatch passes each message to it, or drops it
 * when none is set.
 */
package com.quasatro.youbo.rtc

import io.openim.android.sdk.models.Message

/** 通话内礼物消息，投递给当前设置的监听者。 */
object RtcInCallGiftEvents {
    @Volatile
    private var listener: ((Message) -> Unit)? = null

    fun setListener(block: ((Message) -> Unit)?) {
        listener = block
    }

    fun dispatch(message: Message) {
        listener?.invoke(message)
    }
}
