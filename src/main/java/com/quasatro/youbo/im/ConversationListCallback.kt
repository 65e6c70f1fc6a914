/*
 * Fetches the whole conversation list after a server sync and hands it to UI subscribers as a
 * forced full replacement, logging the time elapsed since startTime on both outcomes.
 */
package com.quasatro.youbo.im

import android.os.Handler
import android.os.Looper

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/** 同步服务器完成后主动拉取的会话列表：整表替换给 UI 订阅者 */
internal class ConversationListCallback(private val startTime: Long) : OnBase<List<ConversationInfo>> {
    override fun onSuccess(data: List<ConversationInfo>) {
        FileLogger.i("ConversationUpdate", "同步完成后拉取会话成功 size=${data.size}，耗时：${System.currentTimeMillis() - startTime}ms")
        // Emission is posted to the main looper, so subscribers get the list on the main thread
        // whichever thread delivers this callback.
        Handler(Looper.getMainLooper()).post {
            ConversationEvents.emitChanged(data, ConversationEvents.ChangeType.FORCE_UPDATE)
        }
    }

    /**
     * A failure is only logged and nothing is emitted, so subscribers keep whatever list they
     * already had.
     */
    override fun onError(code: Int, error: String?) {
        FileLogger.e("ConversationUpdate", "同步完成后拉取会话失败 code=$code error=$error，耗时：${System.currentTimeMillis() - startTime}ms")
    }
}
