/*
 * Receives OpenIM SDK conversation callbacks, logs them, and relays each one to ConversationEvents
 * or InputStatusEvents by posting to the main looper, so subscribers run on the UI thread. Changed
 * conversations are first passed one by one to FriendUtils.updateConversationIfNeeded on the
 * calling thread. When server sync finishes, the stored push token is reported to the backend, and
 * then the first 1000 conversations are requested. Each of those two steps has its own try/catch,
 * so a failure in one does not skip the other.
 */
package com.quasatro.youbo.im

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.UpdateDeviceTokenReq
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.InputStatusEvents
import com.quasatro.youbo.utils.UserManager

import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnConversationListener
import io.openim.android.sdk.models.ConversationInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * 会话监听器
 */
class ConversationListener : OnConversationListener {
    /**
     * Logging and the FriendUtils updates run synchronously, in list order, before the whole list
     * is posted to the main thread as one event.
     */
    override fun onConversationChanged(list: List<ConversationInfo>) {
        FileLogger.d("OpenIMInitializer", "会话变更 size=${list.size}")
        // 打印完整的 ConversationInfo 对象（便于调试当前会话相关字段）
        list.forEachIndexed { idx, info ->
            try {
                // 打印接收到的会话原始 JSON（用于精确比对）
                val gson = Gson()
                FileLogger.i("OpenIMInitializer", "会话[$idx] 详细信息: ${gson.toJson(info)}")
            } catch (e: Exception) {
                FileLogger.e("OpenIMInitializer", "会话[$idx] 序列化失败: ${e.message}")
            }
        }
        // 按需更新会话信息
        list.forEach { info ->
            FriendUtils.updateConversationIfNeeded(info)
        }
        Handler(Looper.getMainLooper()).post {
            ConversationEvents.emitChanged(list)
        }
    }

    override fun onNewConversation(list: List<ConversationInfo>) {
        FileLogger.d("OpenIMInitializer", "新增会话 size=${list.size}")
        list.forEach { c ->
            FileLogger.d("OpenIMInitializer", "新增会话: ${c.conversationID}")
        }
        Handler(Looper.getMainLooper()).post {
            ConversationEvents.emitNew(list)
        }
    }

    override fun onSyncServerStart(reinstalled: Boolean) {
        FileLogger.i("OpenIMInitializer", "开始服务器会话同步，reinstalled=$reinstalled")
        Handler(Looper.getMainLooper()).post {
            ConversationEvents.emitSyncStart()
        }
    }

    override fun onSyncServerFinish(reinstalled: Boolean) {
        // startTime is taken once and reused as the log prefix, as the argument to
        // ConversationListCallback, and as the base of the elapsed time in the fetch error log.
        val startTime = System.currentTimeMillis()
        val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        val startTimeStr = timeFormat.format(Date(startTime))
        
        FileLogger.i("ConversationUpdate", "[$startTimeStr] 同步服务器完成，reinstalled=$reinstalled")
        Handler(Looper.getMainLooper()).post {
            ConversationEvents.emitSyncFinish()
        }

        // 同步服务器完成后上报pushToken
        try {
            val pushToken = UserManager.getPushToken(OpenIMInitializer.application)
            // Reporting is skipped with no log when no push token is stored. It also needs a
            // logged-in user with a non-empty session token.
            if (pushToken.isNotEmpty()){
                val users = UserManager.getCurrentUser(OpenIMInitializer.application)
                val token = users?.token ?: ""
                FileLogger.i("pushToken", "同步服务器完成-pushToken=" + pushToken)
                if (token.isNotEmpty()) {
                    RetrofitClient.setUserToken(token)
                    val req = UpdateDeviceTokenReq(
                        platformID = 2,
                        deviceToken = pushToken
                    )
                    // enqueue is asynchronous, so the outcome goes to PushTokenCallback and this
                    // method continues straight to the conversation fetch. The catch below only
                    // sees exceptions thrown while reading the tokens or building and enqueuing
                    // the call.
                    RetrofitClient.api.updateDeviceToken(req).enqueue(PushTokenCallback())
                } else {
                    FileLogger.e("PushToken", "pushToken为空")
                }
            }
        } catch (e: Exception) {
            val pushTime = System.currentTimeMillis()
            val pushTimeStr = timeFormat.format(Date(pushTime))
            FileLogger.e("PushToken", "[$pushTimeStr] 上报pushToken异常: ${e.message}")
        }
        
        // 同步服务器完成后，主动拉取会话列表
        try {
            FileLogger.i("ConversationUpdate", "[$startTimeStr] onSyncServerFinish 触发会话列表更新（触发原因：服务器同步完成，offset=0, count=1000）")
            
            // Requests offset 0 with count 1000, so conversations past the first 1000 are not
            // fetched by this call. Results go to ConversationListCallback along with startTime.
            OpenIMClient.getInstance().conversationManager.getConversationListSplit(
                ConversationListCallback(startTime), 0L, 1000L
            )
        } catch (e: Exception) {
            val errorTime = System.currentTimeMillis()
            val errorTimeStr = timeFormat.format(Date(errorTime))
            FileLogger.e("ConversationUpdate", "[$errorTimeStr] 同步完成后拉取会话异常（触发原因：服务器同步完成，耗时：${errorTime - startTime}ms）: ${e.message}")
        }

    }

    override fun onTotalUnreadMessageCountChanged(count: Int) {
        FileLogger.d("OpenIMInitializer", "总未读数变化: $count")
        Handler(Looper.getMainLooper()).post {
            ConversationEvents.emitTotalUnread(count)
        }
    }

    override fun onConversationUserInputStatusChanged(change: String?) {
        try {
            // JSON 字段：{ conversationID, userID, platformIDs: number[] }
            val raw = change?.trim().orEmpty()
            // A null, empty or whitespace-only payload returns without emitting anything.
            if (raw.isEmpty()) return
            val obj = JSONObject(raw)
            // optString yields an empty string for a missing key, so ifBlank falls back to the
            // camel-case spelling. With neither key present, the emitted ID is empty.
            val cid = obj.optString("conversationID").ifBlank { obj.optString("conversationId") }
            val uid = obj.optString("userID").ifBlank { obj.optString("userId") }
            val pids = obj.optJSONArray("platformIDs")
            // Typing is true only when platformIDs exists and has entries. For example, [1] gives
            // true, while [] or a missing key gives false.
            val typing = (pids != null && pids.length() > 0)
            FileLogger.d("OpenIMInitializer", "输入状态变化: cid=$cid user=$uid typing=$typing")
            Handler(Looper.getMainLooper()).post {
                InputStatusEvents.emit(cid, uid, typing)
            }
        } catch (e: Exception) {
            // Malformed JSON throws from the JSONObject constructor and lands here, so a bad
            // payload emits no event and is only logged.
            FileLogger.w("OpenIMInitializer", "解析输入状态失败: ${e.message}")
        }
    }
}
