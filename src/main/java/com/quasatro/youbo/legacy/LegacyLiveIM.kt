/*
 * Keeps one process-wide Tencent Cloud IM session for live rooms. ensureLogin fetches credentials
 * from LegacyLiveClient, initializes the SDK once, logs in, then joins every group id that
 * joinRoom has recorded. sendChat wraps a chat line as {"data": {...}} text and sends it to a
 * group conversation. One SDK message listener feeds handleMessage, which turns text elements into
 * chat and custom group system elements into events, and passes each to every registered listener.
 * sendChat only works after login succeeds, while joinRoom may be called before or after login.
 */
package com.quasatro.youbo.legacy

import android.content.Context
import android.util.Log
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 直播：腾讯云 IM 收发。
 *
 * - 登录：调 [LegacyLiveClient.timLoginInfo] 拿到的 SDKAppID/userID/userSig 调 TIMManager.login
 * - 发言：登录到腾讯云 IM 后，[sendChat] 直接把消息发到直播间 group（顾问/用户身份只体现在消息字段，
 *   发送逻辑完全一致）
 * - 接收：监听所有消息，TIMTextElem 按 `{"data": {...}}` 解析成弹幕，
 *   系统消息 `{"url","room_id","message"}` 解析成事件
 * - 直播间群：[joinRoom] 记录群，登录后对其申请加入，成功后才能在该群收发
 */
object LegacyLiveIM {

    /**
     * Registered listeners receive parsed chat and events from every incoming message, whichever
     * group it came from, because nothing here filters by group id.
     */
    interface Listener {
        /** 弹幕消息 */
        fun onChat(isAnchor: Boolean, nickname: String, message: String, gradetype: Int, userId: String)
        /** 系统事件：url、room_id 及内层 message JSON */
        fun onEvent(url: String, roomId: String, message: JSONObject)
    }

    /**
     * Takes the return value of TIMManager.init, so a failed init stays false and the next
     * ensureLogin tries init again.
     */
    private var inited = false
    /**
     * Blocks a second credential fetch while one is running; a call that arrives meanwhile returns
     * at once and its onReady is dropped.
     */
    private var loggingIn = false
    /**
     * Empty means not logged in. It is set only in the login success callback and is never cleared
     * in this object.
     */
    private var loggedInUser: String = ""
    /**
     * Makes sure the SDK message listener is added only once, even across repeated login attempts.
     */
    private var messageListenerAttached = false

    /**
     * Changed only inside synchronized blocks; dispatch loops over a copy taken by snapshot.
     */
    private val listeners = mutableListOf<Listener>()
    /**
     * Remembered across login so the login success callback can replay joins for rooms entered
     * before login finished.
     */
    private val joinedGroups = mutableSetOf<String>()

    val isReady: Boolean get() = inited && loggedInUser.isNotEmpty()

    /** 拉凭据登录腾讯云 IM（幂等，未登录时才真正登录） */
    fun ensureLogin(context: Context, onReady: (() -> Unit)? = null) {
        // When already ready, onReady runs synchronously on the caller's thread.
        if (isReady) { onReady?.invoke(); return }
        if (loggingIn) return
        loggingIn = true
        // The credential fetch runs on the IO dispatcher; SDK calls then switch to Main.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val info = LegacyLiveClient.timLoginInfo()
                val sdkAppId = info.optInt("sdkAppID", 0)
                val userId = info.optString("userID")
                val userSig = info.optString("userSig")
                // A missing sdkAppID (optInt defaults to 0), userID or userSig ends the attempt
                // without calling onReady.
                if (sdkAppId == 0 || userId.isEmpty() || userSig.isEmpty()) {
                    Log.w(TAG, "IM 凭据不完整，跳过登录")
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    if (!inited) {
                        val config = TIMSdkConfig(sdkAppId).apply { enableLogPrint(true) }
                        // The application context is used so this singleton does not hold on to
                        // the caller's context.
                        inited = TIMManager.getInstance().init(context.applicationContext, config)
                    }
                    attachListenerIfNeeded()
                    TIMManager.getInstance().login(userId, userSig, object : TIMCallBack {
                        override fun onSuccess() {
                            loggedInUser = userId
                            Log.i(TAG, "IM 登录成功 user=$userId")
                            // 已记录的直播间群补一次 joinGroup
                            joinedGroups.toList().forEach { applyJoin(it) }
                            onReady?.invoke()
                        }
                        // Only logs the failure; isReady stays false and onReady is not called, so
                        // a later ensureLogin can retry.
                        override fun onError(code: Int, desc: String?) {
                            Log.w(TAG, "IM 登录失败 code=$code desc=$desc")
                        }
                    })
                }
            } catch (t: Throwable) {
                Log.w(TAG, "IM 登录异常: ${t.message}")
            } finally {
                // Runs on early return, on an exception, or after the login call is issued, which
                // allows a later retry.
                loggingIn = false
            }
        }
    }

    /**
     * 发弹幕：
     * 把 {"data": {...}} JSON 作为 TIMTextElem 直接发到直播间 group 会话。
     * 顾问（isAnchor=true）/用户（isAnchor=false）只体现在 is_anchor/usertype 字段，发送逻辑一致。
     * 调用方须已通过 [ensureLogin] 登录。
     */
    fun sendChat(
        groupId: String,
        message: String,
        isAnchor: Boolean,
        gradetype: Int,
        userId: String,
        nickname: String,
        headImg: String,
        onResult: ((ok: Boolean) -> Unit)? = null
    ) {
        // Invalid input or no login reports false synchronously without touching the SDK.
        if (groupId.isEmpty() || message.isEmpty() || !isReady) {
            onResult?.invoke(false); return
        }
        // Example: message "hi", isAnchor true, gradetype 3 gives
        // {"data":{"show_message":"hi","is_anchor":true,"usertype":1,"gradetype":3,...}}, the same
        // shape handleMessage reads back.
        val data = JSONObject().apply {
            put("headimg", headImg)
            put("nick_name", nickname)
            put("show_message", message)
            put("is_anchor", isAnchor)
            put("user_id", userId)
            put("usertype", if (isAnchor) 1 else 0)
            put("gradetype", gradetype)
        }
        val payload = JSONObject().apply { put("data", data) }
        val timMsg = TIMMessage()
        val elem = TIMTextElem().apply { setText(payload.toString()) }
        timMsg.addElement(elem)
        val conversation = TIMManager.getInstance()
            .getConversation(TIMConversationType.Group, groupId)
        // If getConversation returns null, nothing is sent and onResult is never called.
        conversation?.sendMessage(timMsg, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(msg: TIMMessage?) {
                Log.i(TAG, "IM 弹幕已发出: $message")
                onResult?.invoke(true)
            }
            override fun onError(code: Int, desc: String?) {
                Log.w(TAG, "IM 弹幕发送失败 code=$code desc=$desc")
                onResult?.invoke(false)
            }
        })
    }

    /** 注册监听并加入房间群 */
    fun joinRoom(groupId: String, listener: Listener) {
        if (groupId.isEmpty()) return
        // A listener shared by several rooms is stored only once, so removing it in leaveRoom for
        // one room removes it for all rooms.
        synchronized(listeners) { if (!listeners.contains(listener)) listeners.add(listener) }
        joinedGroups.add(groupId)
        // Before login, the join is only recorded; the ensureLogin success path applies it later.
        if (isReady) applyJoin(groupId)
    }

    /** 移除监听；该房间群已记录则退群 */
    fun leaveRoom(groupId: String, listener: Listener) {
        // The listener is removed even when groupId is empty or was never recorded.
        synchronized(listeners) { listeners.remove(listener) }
        if (groupId.isEmpty() || !joinedGroups.contains(groupId)) return
        joinedGroups.remove(groupId)
        if (isReady) {
            try {
                // The outcome of quitting the group is ignored.
                TIMGroupManager.getInstance().quitGroup(groupId, object : TIMCallBack {
                    override fun onSuccess() {}
                    override fun onError(code: Int, desc: String?) {}
                })
            } catch (_: Throwable) {
            }
        }
    }

    /** 申请加入直播间群 */
    private fun applyJoin(groupId: String) {
        // SDK exceptions are swallowed so the login callback's replay loop goes on to the next
        // group.
        try {
            TIMGroupManager.getInstance().applyJoinGroup(
                groupId, "some reason",
                object : TIMCallBack {
                    override fun onSuccess() { Log.i(TAG, "加入直播间群成功 $groupId") }
                    override fun onError(code: Int, desc: String?) {
                        Log.w(TAG, "加入直播间群失败 $groupId code=$code desc=$desc")
                    }
                }
            )
        } catch (_: Throwable) {
        }
    }

    private fun attachListenerIfNeeded() {
        if (messageListenerAttached) return
        messageListenerAttached = true
        TIMManager.getInstance().addMessageListener(object : TIMMessageListener {
            override fun onNewMessages(messages: MutableList<TIMMessage>?): Boolean {
                messages?.forEach { handleMessage(it) }
                // Returns false so the messages are not reported as consumed to the SDK.
                return false
            }
        })
    }

    /** 解析单条 IM 消息 */
    private fun handleMessage(msg: TIMMessage) {
        // Each element is parsed on its own, and continue skips only the current element.
        for (i in 0 until msg.elementCount) {
            val elem = msg.getElement(i) ?: continue
            when (elem) {
                is TIMTextElem -> {
                    // {"data": {...}} → 弹幕
                    val raw = (elem.text ?: "").replace("&quot;", "\"")
                    val data = parseData(raw) ?: continue
                    val chatText = data.optString("show_message")
                    if (chatText.isEmpty()) continue
                    // Accepts a JSON boolean or the string "1". For {"is_anchor":"1"}, optBoolean
                    // gives false and the string check gives true.
                    val isAnchor = data.optBoolean("is_anchor", false) ||
                            data.optString("is_anchor") == "1"
                    // Falls back to the SDK sender nickname when nick_name is missing or empty.
                    val from = data.optString("nick_name").ifEmpty { msg.senderNickname ?: "" }
                    val gradetype = data.optInt("gradetype", 0)
                    val userId = data.optString("user_id").ifEmpty { msg.sender ?: "" }
                    dispatchChat(isAnchor, from, chatText, gradetype, userId)
                }
                is TIMGroupSystemElem -> {
                    // {"url":"...","room_id":"...","message":{...}} → 事件
                    if (elem.subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO &&
                        elem.userData != null
                    ) {
                        val raw = String(elem.userData)
                        val data = parseData(raw) ?: continue
                        val url = data.optString("url")
                        if (url.isEmpty()) continue
                        val roomId = data.optString("room_id")
                        // A missing message field becomes an empty object, so listeners never
                        // receive null.
                        val message = data.optJSONObject("message") ?: JSONObject()
                        dispatchEvent(url, roomId, message)
                    }
                }
            }
        }
    }

    /** JSON 有 data 字段则取 data，否则取整体 */
    private fun parseData(raw: String): JSONObject? = try {
        // {"data":{"show_message":"x"}} yields the inner object, while {"url":"u"} has no data
        // object and yields itself. Text that is not JSON yields null and the element is skipped.
        val obj = JSONObject(raw)
        obj.optJSONObject("data") ?: obj
    } catch (_: Throwable) {
        null
    }

    private fun dispatchChat(
        isAnchor: Boolean, from: String, msg: String, gradetype: Int, userId: String
    ) {
        Log.i(TAG, "chat anchor=$isAnchor nick=$from grade=$gradetype msg=$msg")
        // Loops over a copy, so a listener can call leaveRoom inside its callback.
        snapshot().forEach { it.onChat(isAnchor, from, msg, gradetype, userId) }
    }

    private fun dispatchEvent(url: String, roomId: String, message: JSONObject) {
        // body 只打前 200 个字符
        Log.i(TAG, "event url=$url room=$roomId body=${message.toString().take(200)}")
        snapshot().forEach { it.onEvent(url, roomId, message) }
    }

    private fun snapshot(): List<Listener> = synchronized(listeners) { listeners.toList() }

    private const val TAG = "LegacyLiveIM"
}
