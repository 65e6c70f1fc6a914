/*
 * A single process-wide object that wraps the OpenIM client for the app. init registers an
 * activity tracker and the SDK listeners once for each Application. login and logout drive a set
 * of volatile status flags. The message, conversation, friend and group wrappers mostly pass
 * callbacks through to the SDK, but some wrap them first to keep local caches up to date:
 * blacklisted IDs, join status and group avatar URLs. resetInitState clears those flags and most
 * caches so a later init can register again. A small version-check section compares version
 * strings and shows an update dialog, or hands a forced update to its own activity.
 */
package com.quasatro.youbo.im

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.ForceUpdateActivity
import com.quasatro.youbo.network.CheckVersionData
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ForegroundActivityHolder
import com.quasatro.youbo.utils.GroupAvatarGridComposer
import com.quasatro.youbo.utils.NotificationSoundManager
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.AdvancedMessage
import io.openim.android.sdk.models.CardElem
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.FriendApplicationInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.SearchResult
import io.openim.android.sdk.models.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * OpenIM SDK 封装：初始化/登录/登出、消息创建与发送、会话、好友、群组、黑名单、版本检测
 */
object OpenIMInitializer {
    /**
     * The getter calls OpenIMClient.getInstance() on every access instead of keeping a reference.
     */
    private val client: OpenIMClient get() = OpenIMClient.getInstance()

    /**
     * Assigned by init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    @Volatile
    var isConnected = false

    /**
     * login sets this to true just before the SDK login call is issued; resetInitState clears it.
     */
    @Volatile
    var isLoggingIn = false

    @Volatile
    var loginCallbackSuccess = false

    /**
     * An empty string means no user is recorded; logout and resetInitState restore that state.
     */
    @Volatile
    var loginIssuedForUid = ""

    /**
     * Together with the identity of application, this decides whether init returns early.
     */
    @Volatile
    private var initialized = false

    /** 当前前台 Activity（由生命周期回调维护） */
    @Volatile
    var currentActivityRef: WeakReference<Activity>? = null

    val currentActivity: Activity?
        @JvmName("currentActivityOrNull") get() = currentActivityRef?.get()

    /** 群头像缓存：groupID -> faceURL */
    val groupFaceCache = ConcurrentHashMap<String, String>()
    /**
     * Maps groupID to the joined flag. isJoinGroup fills it, clearIsJoinGroupCache removes one
     * group, and resetInitState empties it.
     */
    private val isJoinGroupCache = ConcurrentHashMap<String, Boolean>()
    /**
     * Entries are removed for one group by clearGroupMemberCountCache and all at once by
     * resetInitState.
     */
    private val groupMemberCountCache = ConcurrentHashMap<String, Int>()
    /**
     * A concurrent key set of blacklisted user IDs. getBlackList rebuilds it in full, and
     * addBlacklist and removeBlacklist adjust single entries after the SDK succeeds.
     */
    private val blacklistCache = ConcurrentHashMap.newKeySet<String>()

    /** 初始化 SDK 并注册各监听器；同一 application 重复调用直接返回 */
    fun init(app: Application) {
        // The call returns early only when init already ran, application is set, and it is the
        // very same instance. A different Application, or a call after resetInitState, runs all
        // registration again.
        if (initialized && ::application.isInitialized && application === app) return
        application = app
        initialized = true
        // The early return above keeps a repeat call with the same app from adding ActivityTracker
        // a second time.
        app.registerActivityLifecycleCallbacks(ActivityTracker)
        client.initSDK(OpenIMInitializerConnListener(app))
        client.messageManager.setAdvancedMsgListener(OpenIMMessageListener())
        client.conversationManager.setOnConversationListener(ConversationListener())
        client.friendshipManager.setOnFriendshipListener(FriendshipListener())
        client.groupManager.setOnGroupListener(OpenIMInitializerGroupListener())
        FileLogger.i("OpenIMInitializer", "OpenIM SDK 初始化完成")
    }

    /** 登出后允许下次 init 重新注册 */
    fun resetInitState() {
        initialized = false
        isConnected = false
        isLoggingIn = false
        loginCallbackSuccess = false
        loginIssuedForUid = ""
        blacklistCache.clear()
        isJoinGroupCache.clear()
        groupMemberCountCache.clear()
        // If init never ran, application is uninitialized and reading it throws; that exception is
        // swallowed here. groupFaceCache and currentActivityRef are left as they are.
        try { application.unregisterActivityLifecycleCallbacks(ActivityTracker) } catch (_: Exception) {}
    }

    /**
     * Tracks the most recently resumed activity. On destroy it clears the reference only if it
     * still points at that same activity. For example, if A resumes, then B resumes, then A is
     * destroyed, the reference stays on B.
     */
    private object ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }
        override fun onActivityDestroyed(activity: Activity) {
            if (currentActivityRef?.get() === activity) currentActivityRef = null
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /**
     * Falls back to ForegroundActivityHolder when the weak reference is missing or has been
     * cleared.
     */
    fun getCurrentActivity(): Activity? = currentActivity ?: ForegroundActivityHolder.get()

    /**
     * A null user ID from the SDK becomes an empty string, and callers test that string with
     * isEmpty.
     */
    fun getLoginUserID(): String = client.loginUserID ?: ""

    /** 登录 OpenIM；已以其他账号登录时先登出再登录 */
    fun login(userID: String, token: String, onResult: ((Boolean, Int, String?) -> Unit)? = null) {
        // Wrapped in a lambda so it can run either at once or later, once a logout has finished.
        // On success it starts a blacklist fetch to fill the cache, and it calls onResult without
        // waiting for that fetch.
        val doLogin = {
            isLoggingIn = true
            client.login(LoginResultCallback(userID, { ok, code, msg ->
                if (ok) getBlackList(BlacklistPreloadCallback)
                // onResult is called on both success and failure, with the code and message passed
                // straight through.
                onResult?.invoke(ok, code, msg)
            }), userID, token)
        }
        val current = getLoginUserID()
        // A logout comes first only when a different, non-empty user is logged in. For example,
        // with current "u1" and userID "u2", logout runs and doLogin is handed to its callback.
        // With the same user, or none, the login goes out directly.
        if (current.isNotEmpty() && current != userID) {
            client.logout(LogoutThenLoginCallback(doLogin))
        } else {
            doLogin()
        }
    }

    /**
     * The results are discarded on purpose: getBlackList's wrapper has already rebuilt
     * blacklistCache before this callback is reached.
     */
    private object BlacklistPreloadCallback : OnBase<List<UserInfo>> {
        override fun onError(code: Int, error: String?) {}
        override fun onSuccess(data: List<UserInfo>?) {}
    }

    fun logout(callback: ((Boolean, Int, String?) -> Unit)?) {
        // The local flags are cleared before the SDK logout is sent, so they stay cleared even if
        // the logout reports an error.
        isConnected = false
        loginCallbackSuccess = false
        loginIssuedForUid = ""
        client.logout(LogoutCallback(callback))
    }

    /** 单聊会话ID：两个用户ID按字典序排列 */
    fun buildConversationID(userA: String?, userB: String?): String {
        // Null IDs become empty strings, and sorting makes the argument order irrelevant. Both
        // ("b","a") and ("a","b") give "si_a_b", and (null,"x") gives "si__x".
        val ids = listOf(userA.orEmpty(), userB.orEmpty()).sorted()
        return "si_${ids[0]}_${ids[1]}"
    }

    // ---------------- 会话 ----------------

    /** callback 可声明为 OnBase<ConversationInfo> 或 OnBase<ConversationInfo?> */
    @Suppress("UNCHECKED_CAST")
    fun getConversation(callback: OnBase<in ConversationInfo>, sessionType: Int, sourceID: String) {
        // The unchecked cast lets a callback declared over ConversationInfo? be passed as the
        // SDK's exact type. Note that the SDK takes sourceID before sessionType, the reverse of
        // this method's order.
        client.conversationManager.getOneConversation(callback as OnBase<ConversationInfo>, sourceID, sessionType)
    }

    fun getAllConversationList(callback: OnBase<List<ConversationInfo>>) {
        client.conversationManager.getAllConversationList(callback)
    }

    /** 最近会话（置顶在前，其余按最后消息时间倒序） */
    fun getLatestConversations(callback: OnBase<List<ConversationInfo>>) {
        client.conversationManager.getAllConversationList(callback)
    }

    fun markConversationRead(conversationID: String?) {
        // Null or empty IDs are ignored silently, and no callback is made.
        if (conversationID.isNullOrEmpty()) return
        client.conversationManager.markConversationMessageAsRead(MarkConversationReadCallback(conversationID), conversationID)
    }

    fun setConversationDraft(conversationID: String?, draftText: String) {
        if (conversationID.isNullOrEmpty()) return
        // The draft result goes to StringResultCallback and is not exposed to the caller.
        client.conversationManager.setConversationDraft(StringResultCallback(), conversationID, draftText)
    }

    fun resetConversationGroupAtType(conversationID: String, conversationType: Int, sourceID: String, onResult: ((Boolean) -> Unit)?) {
        client.conversationManager.resetConversationGroupAtType(
            SetGroupAtTypeCallback(conversationID, onResult, conversationType, sourceID), conversationID
        )
    }

    fun pinConversation(conversationID: String, isPinned: Boolean, conversationType: Int, sourceID: String, onResult: ((Boolean) -> Unit)?) {
        client.conversationManager.pinConversation(
            SetPinnedCallback(conversationID, onResult, conversationType, sourceID), conversationID, isPinned
        )
    }

    /** opt: 0 正常接收，2 接收但不提醒（免打扰） */
    fun setConversationRecvMessageOpt(conversationID: String, opt: Int, conversationType: Int, sourceID: String, onResult: ((Boolean) -> Unit)?) {
        client.conversationManager.setConversationRecvMessageOpt(
            SetRecvOptCallback(conversationID, onResult, conversationType, sourceID), conversationID, opt
        )
    }

    /** 在会话 ex（JSON 对象）中写入 key=value，保留其他键 */
    fun updateConversationEx(
        conversationID: String,
        conversationType: Int,
        sourceID: String,
        key: String,
        value: String,
        onResult: ((Boolean) -> Unit)?
    ) {
        // This is a read-modify-write: the current ex is fetched first so that keys other than key
        // survive the update.
        getConversation(object : OnBase<ConversationInfo> {
            override fun onError(code: Int, error: String?) {
                FileLogger.e("OpenIMInitializer", "获取会话失败，无法更新 ex: code=$code error=$error")
                onResult?.invoke(false)
            }
            override fun onSuccess(data: ConversationInfo?) {
                // Null, empty or non-object ex text makes the JSONObject constructor throw, and an
                // empty object is used instead. For example, ex {"a":"1"} with key "b" gives
                // {"a":"1","b":"v"}, but ex "abc" gives only {"b":"v"}.
                val ex = try { JSONObject(data?.ex.orEmpty()) } catch (_: Exception) { JSONObject() }
                // put replaces any existing value stored under the same key.
                ex.put(key, value)
                client.conversationManager.setConversationEx(
                    UpdateConversationExCallback(conversationID, onResult, conversationType, sourceID),
                    conversationID, ex.toString()
                )
            }
        }, conversationType, sourceID)
    }

    // ---------------- 消息 ----------------

    fun createCustomMessage(data: String, extension: String?, description: String): Message? =
        tryCreate("自定义") { client.messageManager.createCustomMessage(data, extension, description) }

    fun createImageMessageFromFullPath(imagePath: String): Message? =
        tryCreate("图片") { client.messageManager.createImageMessageFromFullPath(imagePath) }

    fun createVideoMessageFromFullPath(videoPath: String, videoType: String, duration: Long, snapshotPath: String): Message? =
        tryCreate("视频") { client.messageManager.createVideoMessageFromFullPath(videoPath, videoType, duration, snapshotPath) }

    fun createFileMessageFromFullPath(filePath: String, fileName: String): Message? =
        tryCreate("文件") { client.messageManager.createFileMessageFromFullPath(filePath, fileName) }

    fun createCardMessage(userID: String, nickname: String, faceURL: String, ex: String): Message? =
        tryCreate("名片") {
            client.messageManager.createCardMessage(CardElem().apply {
                this.userID = userID
                this.nickname = nickname
                this.faceURL = faceURL
                this.ex = ex
            })
        }

    fun createMergerMessage(messageList: List<Message>, title: String, summaryList: List<String>): Message? =
        tryCreate("合并") { client.messageManager.createMergerMessage(messageList, title, summaryList) }

    /**
     * Any exception from the SDK factory is logged with the kind label and turned into null.
     * Callers therefore see a single null result both for a thrown creation error and for a null
     * returned by the SDK.
     */
    private fun tryCreate(kind: String, create: () -> Message?): Message? = try {
        create()
    } catch (e: Exception) {
        FileLogger.e("OpenIMInitializer", "创建${kind}消息失败: ${e.message}")
        null
    }

    /** 发送消息：recvUid 单聊，recvGid 群聊 */
    fun sendMessage(
        message: Message,
        recvUid: String?,
        recvGid: String?,
        callback: OnBase<Message>?,
        onProgress: ((String, Long) -> Unit)? = null
    ) {
        // Null recipients are sent to the SDK as empty strings. The wrapping callback also
        // receives the message and the progress listener.
        client.messageManager.sendMessage(
            SendMessageCallback(recvUid, recvGid, message, callback, onProgress),
            message, recvUid.orEmpty(), recvGid.orEmpty()
        )
    }

    /** 转发：复制一条新消息后发送 */
    fun forwardMessage(message: Message, recvUid: String?, recvGid: String?, callback: OnBase<Message>?) {
        val forward = tryCreate("转发") { client.messageManager.createForwardMessage(message) }
        // A failed creation is reported through the same callback as onError(-1, ...), so callers
        // handle one failure path. When callback is null, nothing is reported.
        if (forward == null) {
            callback?.onError(-1, "创建转发消息失败")
            return
        }
        sendMessage(forward, recvUid, recvGid, callback)
    }

    fun getAdvancedHistoryMessageList(
        callback: OnBase<List<AdvancedMessage>>,
        conversationID: String,
        startMsg: Message?,
        count: Int,
        viewType: Int
    ) {
        // The SDK returns a single AdvancedMessage. It is wrapped into a list of zero or one
        // element, and a null result becomes an empty list.
        client.messageManager.getAdvancedHistoryMessageList(object : OnBase<AdvancedMessage> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onSuccess(data: AdvancedMessage?) = callback.onSuccess(listOfNotNull(data))
        }, conversationID, startMsg, count)
    }

    fun searchLocalMessages(
        callback: OnBase<SearchResult>,
        conversationID: String,
        keywordList: List<String>?,
        keywordListMatchType: Int,
        senderUserIDList: List<String>?,
        messageTypeList: List<Int>,
        searchTimePosition: Long,
        searchTimePeriod: Long,
        pageIndex: Int,
        count: Int
    ) {
        client.messageManager.searchLocalMessages(
            callback, conversationID, keywordList, keywordListMatchType, senderUserIDList,
            messageTypeList, searchTimePosition, searchTimePeriod, pageIndex, count
        )
    }

    fun setMessageLocalEx(callback: OnBase<String>, conversationID: String, clientMsgID: String, localEx: String) {
        client.messageManager.setMessageLocalEx(callback, conversationID, clientMsgID, localEx)
    }

    /** 通知类消息（群通知、撤回等，contentType >= 1000） */
    fun isSystemMessage(message: Message): Boolean = message.contentType >= 1000

    fun isNetworkErrorString(error: String?): Boolean {
        // A null error string counts as not a network error. Matching is case-insensitive
        // substring search: "Connection reset" matches through "connection", and Chinese keywords
        // are matched as they are.
        val e = error?.lowercase() ?: return false
        return listOf("network", "timeout", "timed out", "connection", "unreachable", "网络", "超时").any { e.contains(it) }
    }

    fun isGifFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // The extension check ignores case, so "a.GIF" is accepted without opening the file.
        if (path.lowercase().endsWith(".gif")) return true
        return try {
            File(path).inputStream().use { input ->
                val head = ByteArray(4)
                // Without a .gif name, the first four bytes are read and compared to the GIF
                // header text. Files shorter than four bytes give false.
                input.read(head) == 4 && String(head, Charsets.US_ASCII) == "GIF8"
            }
        } catch (_: Exception) {
            // Missing or unreadable files give false rather than an exception.
            false
        }
    }

    /** 后台发送视频：创建视频消息（沿用聊天页中的 clientMsgID）并发送，进度与结果回写聊天页 */
    object VideoBackgroundSender {
        fun enqueue(
            clientMsgId: String,
            videoLocalPath: String,
            videoFormat: String,
            videoDuration: Long,
            thumbnailUrl: String,
            recvID: String?,
            groupID: String?,
            isAiCompanion: Boolean
        ) {
            // Each call starts a new IO coroutine scope that is not tied to any activity
            // lifecycle, so the send continues after the chat page closes.
            CoroutineScope(Dispatchers.IO).launch {
                val message = createVideoMessageFromFullPath(videoLocalPath, videoFormat, videoDuration, thumbnailUrl)
                if (message == null) {
                    // If creation fails, the row already shown in the chat page is marked failed,
                    // and nothing is sent.
                    onChat { it.messageAdapter.markMessageFailed(clientMsgId) }
                    return@launch
                }
                // The SDK-generated ID is replaced with the chat page's clientMsgId, so progress
                // and result updates find the row that is already displayed.
                message.clientMsgID = clientMsgId
                FileLogger.d("OpenIMInitializer", "后台发送视频: id=$clientMsgId aiCompanion=$isAiCompanion")
                sendMessage(message, recvID, groupID, object : OnBase<Message> {
                    override fun onError(code: Int, error: String?) {
                        onChat { it.messageAdapter.markMessageFailed(clientMsgId) }
                    }
                    override fun onSuccess(data: Message?) {
                        // The placeholder row is replaced only when the SDK returns a message; a
                        // null success leaves the row unchanged.
                        if (data != null) onChat { it.messageAdapter.replaceMessageByClientId(clientMsgId, data) }
                    }
                }) { id, progress -> onChat { it.messageAdapter.updateUploadProgress(id, progress.toInt()) } }
            }
        }

        /**
         * Updates are applied only when the current foreground activity is a ChatActivity;
         * otherwise they are dropped. Actions run on its UI thread, and any exception they throw
         * is swallowed.
         */
        private fun onChat(action: (ChatActivity) -> Unit) {
            val chat = getCurrentActivity() as? ChatActivity ?: return
            chat.runOnUiThread { try { action(chat) } catch (_: Exception) {} }
        }
    }

    // ---------------- 好友 / 黑名单 ----------------

    /** 申请来源以 `[SRC:来源]` 前缀随 reqMsg 发出，接收方展示时由 FriendApplySources.stripSourcePrefix 剥离 */
    fun addFriend(userID: String, applySource: String, reqMsg: String, callback: OnBase<String>) {
        FileLogger.i("OpenIMInitializer", "申请添加好友: to=$userID source=$applySource")
        // The prefix is added only when applySource is non-empty. For example, source "QR" with
        // "hi" sends "[SRC:QR] hi", while an empty source sends "hi" unchanged.
        client.friendshipManager.addFriend(callback, userID, if (applySource.isEmpty()) reqMsg else "[SRC:$applySource] $reqMsg")
    }

    fun getRecvFriendApplicationList(callback: OnBase<List<FriendApplicationInfo>>) {
        client.friendshipManager.getFriendApplicationListAsRecipient(callback)
    }

    fun acceptFriendApplication(userID: String, handleMsg: String, callback: OnBase<String>) {
        client.friendshipManager.acceptFriendApplication(callback, userID, handleMsg)
    }

    fun refuseFriendApplication(userID: String, handleMsg: String, callback: OnBase<String>) {
        client.friendshipManager.refuseFriendApplication(callback, userID, handleMsg)
    }

    /** 对方是否在我的 OpenIM 好友列表中 */
    fun checkIsFriend(userID: String, callback: OnBase<Boolean>) {
        client.friendshipManager.getFriendList(object : OnBase<List<UserInfo>> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            // Fetches the whole friend list and scans it; a null list gives false.
            override fun onSuccess(data: List<UserInfo>?) = callback.onSuccess(data.orEmpty().any { it.userID == userID })
        })
    }

    /** 黑名单列表，同时刷新本地缓存供 isInBlacklist 使用 */
    fun getBlackList(callback: OnBase<List<UserInfo>>) {
        client.friendshipManager.getBlacklist(object : OnBase<List<UserInfo>> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onSuccess(data: List<UserInfo>?) {
                val list = data.orEmpty()
                // The cache is cleared and then refilled from the new list. Entries with a null
                // userID are skipped.
                blacklistCache.clear()
                list.mapNotNullTo(blacklistCache) { it.userID }
                callback.onSuccess(list)
            }
        })
    }

    /**
     * Answers only from the cache, so it returns false until getBlackList or addBlacklist has
     * filled it.
     */
    fun isInBlacklist(userID: String?): Boolean = !userID.isNullOrEmpty() && blacklistCache.contains(userID)

    fun addBlacklist(userID: String, callback: OnBase<String>) {
        client.friendshipManager.addBlacklist(object : OnBase<String> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onSuccess(data: String?) {
                // The cache changes only after the SDK reports success, so a failed add leaves it
                // unchanged.
                blacklistCache.add(userID)
                callback.onSuccess(data.orEmpty())
            }
        }, userID)
    }

    fun removeBlacklist(userID: String, callback: OnBase<String>) {
        client.friendshipManager.removeBlacklist(object : OnBase<String> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onSuccess(data: String?) {
                // As with add, the entry is removed only after the SDK succeeds.
                blacklistCache.remove(userID)
                callback.onSuccess(data.orEmpty())
            }
        }, userID)
    }

    // ---------------- 群组 ----------------

    fun getGroupsInfo(callback: OnBase<List<GroupInfo>>, groupIDs: List<String>) {
        client.groupManager.getSpecifiedGroupsInfo(callback, groupIDs)
    }

    fun getJoinedGroupList(callback: OnBase<List<GroupInfo>>) {
        client.groupManager.getJoinedGroupList(callback)
    }

    /** 当前用户为群主建群，members 为其余成员 */
    fun createGroup(groupName: String, memberUserIDs: List<String>, callback: OnBase<GroupInfo>) {
        val info = GroupInfo().apply { this.groupName = groupName }
        // Only the group name is set on GroupInfo, and the third list argument is sent empty.
        client.groupManager.createGroup(GroupCreateCallback(callback), info, memberUserIDs, emptyList())
    }

    fun getGroupMemberList(callback: OnBase<List<GroupMembersInfo>>, groupID: String, filter: Int, offset: Int, count: Int) {
        client.groupManager.getGroupMemberList(callback, groupID, filter, offset, count)
    }

    /** 是否已在群内（结果缓存，群成员变更时清除） */
    fun isJoinGroup(groupID: String, callback: OnBase<Boolean>) {
        // A cached value, true or false, is returned without calling the SDK.
        isJoinGroupCache[groupID]?.let {
            callback.onSuccess(it)
            return
        }
        client.groupManager.isJoinGroup(object : OnBase<Boolean> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onSuccess(data: Boolean?) {
                // A null result counts as not joined and is cached as false. Errors are not
                // cached, so the next call asks the SDK again.
                val joined = data == true
                isJoinGroupCache[groupID] = joined
                callback.onSuccess(joined)
            }
        }, groupID)
    }

    fun clearIsJoinGroupCache(groupID: String) {
        isJoinGroupCache.remove(groupID)
    }

    fun clearGroupMemberCountCache(groupID: String) {
        groupMemberCountCache.remove(groupID)
    }

    fun inviteUserToGroup(callback: OnBase<String>, groupID: String, userIDs: List<String>, reason: String) {
        // The SDK takes reason before the user ID list, the reverse of this method's order.
        client.groupManager.inviteUserToGroup(callback, groupID, reason, userIDs)
    }

    fun kickGroupMember(callback: OnBase<String>, groupID: String, userIDs: List<String>, reason: String) {
        client.groupManager.kickGroupMember(callback, groupID, reason, userIDs)
    }

    fun setGroupMemberRoleLevel(callback: OnBase<String>, groupID: String, userID: String, roleLevel: Int) {
        client.groupManager.setGroupMemberRoleLevel(callback, groupID, userID, roleLevel)
    }

    fun updateGroupFaceURL(groupID: String, faceURL: String, callback: OnBase<String>) {
        client.groupManager.setGroupInfo(object : OnBase<String> {
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onSuccess(data: String?) {
                // The cache is updated only after the SDK accepts the new URL.
                groupFaceCache[groupID] = faceURL
                callback.onSuccess(data.orEmpty())
            }
        }, GroupInfo().apply {
            this.groupID = groupID
            this.faceURL = faceURL
        })
    }

    fun getCachedGroupFaceURL(groupID: String): String? = groupFaceCache[groupID]

    /** 由群主重新合成并上传群头像 */
    fun refreshGroupAvatarIfOwner(groupID: String) {
        val me = getLoginUserID()
        // Without a logged-in user or a group ID, nothing is requested.
        if (me.isEmpty() || groupID.isEmpty()) return
        getGroupsInfo(object : OnBase<List<GroupInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<GroupInfo>?) {
                // Only the first returned group is checked. An empty or null list, or a different
                // owner, does nothing, and lookup errors are ignored.
                if (data?.firstOrNull()?.ownerUserID == me) {
                    CoroutineScope(Dispatchers.IO).launch { refreshGroupMembers(groupID) }
                }
            }
        }, listOf(groupID))
    }

    /** 用成员头像合成九宫格群头像，写入缓存目录的 PNG 文件 */
    suspend fun composeGroupAvatarFromMembers(memberIDs: List<String>): File? = try {
        // The grid is composed at GROUP_AVATAR_SIZE_PX. A null bitmap gives null without writing
        // any file.
        val bitmap = GroupAvatarGridComposer.composeFromMemberIds(application, memberIDs, GROUP_AVATAR_SIZE_PX)
        bitmap?.let {
            // The timestamp in the name means each call writes a new file, and nothing here
            // deletes earlier ones.
            val file = File(application.cacheDir, "group_avatar_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
            file
        }
    } catch (e: Exception) {
        // Any failure, including a file write error or an unset application, is logged and gives
        // null.
        FileLogger.e("OpenIMInitializer", "合成群头像失败: ${e.message}")
        null
    }

    private const val GROUP_AVATAR_SIZE_PX = 300

    // ---------------- 提示音 / 震动 ----------------

    /** 播放新消息提示音（用户关闭声音时不播放），vibrate 为 true 时同时震动 */
    fun playNotificationSound(context: Context, vibrate: Boolean, message: Message? = null, isOfflineMessage: Boolean = false) {
        try {
            // The sound setting gates only the ringtone; vibration depends on vibrate alone.
            if (NotificationSoundManager.isSoundEnabled(context)) {
                val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                RingtoneManager.getRingtone(context, uri)?.play()
            }
            if (vibrate) vibrate(context)
        } catch (e: Exception) {
            // message and isOfflineMessage are used only in this log line.
            FileLogger.e("OpenIMInitializer", "播放提示音失败: ${e.message} msg=${message?.clientMsgID} offline=$isOfflineMessage")
        }
    }

    /** 当前聊天页收到对方消息时短震动 */
    fun vibrateForCurrentChatMessage(context: Context, message: Message, isOfflineMessage: Boolean) {
        // Messages flagged as offline never vibrate.
        if (isOfflineMessage) return
        try { vibrate(context) } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "震动失败: ${e.message} msg=${message.clientMsgID}")
        }
    }

    @Suppress("DEPRECATION")
    private fun vibrate(context: Context) {
        // If the system returns no Vibrator, or the device has no vibrator, nothing happens;
        // otherwise it gives one 60 ms pulse at default amplitude.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    // ---------------- 版本检测 ----------------

    fun checkVersionAsync(app: Application) {
        CoroutineScope(Dispatchers.IO).launch { checkVersionAsyncCoroutine(app) }
    }

    /** 设置页「检查更新」：manual 为 true 时无更新或失败也提示 */
    fun checkVersion(activity: Activity, manual: Boolean) {
        // Passes both the application context and the activity, so the coroutine has a context
        // that does not depend on the activity and a target for the result.
        CoroutineScope(Dispatchers.IO).launch { checkVersionCoroutine(manual, activity.applicationContext, activity) }
    }

    /** 按 "." 分段逐段比较数字版本号：a > b 返回正数 */
    fun compareVersions(a: String?, b: String?): Int {
        // Non-numeric segments count as 0, and so does a null or empty version. For example,
        // "1.2a" parses as [1, 0].
        val pa = a.orEmpty().split(".").map { it.trim().toIntOrNull() ?: 0 }
        val pb = b.orEmpty().split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Missing trailing segments are treated as 0, so "1.0" equals "1". Comparison is
            // numeric, so "1.10" vs "1.9" compares 10 with 9 and returns a positive value.
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /** 强制更新进入 ForceUpdateActivity；否则弹窗，可前往下载 */
    fun showUpdateDialog(activity: Activity, data: CheckVersionData) {
        // A forced update skips the dialog entirely and passes the version, log and URL as extras.
        if (data.forceUpdate) {
            activity.startActivity(Intent(activity, ForceUpdateActivity::class.java).apply {
                putExtra("latest_version", data.latestVersion)
                putExtra("update_log", data.updateLog)
                putExtra("download_url", data.downloadUrl)
            })
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${data.latestVersion}")
            .setMessage(data.updateLog)
            .setPositiveButton("立即更新") { _, _ ->
                try {
                    // If startActivity throws, for example when no app can handle the URL, the
                    // error is logged and the dialog still closes.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.downloadUrl)))
                } catch (e: Exception) {
                    FileLogger.e("OpenIMInitializer", "打开下载地址失败: ${e.message}")
                }
            }
            .setNegativeButton("稍后", null)
            .show()
    }
}

// 手动版本检测（checkVersionCoroutine）各结果在主线程的提示
internal fun Activity.showUpdateDialogBlock(data: CheckVersionData) = OpenIMInitializer.showUpdateDialog(this, data)

/**
 * Shown when a manual check finds no newer version.
 */
internal fun Activity.showLatestVersionBlock() = ToastUtils.showToast(this, "当前已是最新版本")

internal fun Activity.showEmptyDataBlock() = ToastUtils.showToast(this, "检查更新失败，请稍后重试")

/**
 * The HTTP status code from the Retrofit response is appended to the message.
 */
internal fun Activity.showResponseFailureBlock(response: Response<*>) = ToastUtils.showToast(this, "检查更新失败：HTTP ${response.code()}")

/**
 * The exception's message is shown to the user exactly as it is.
 */
internal fun Activity.showCheckFailureBlock(e: Exception) = ToastUtils.showToast(this, "检查更新失败：${e.message}")
