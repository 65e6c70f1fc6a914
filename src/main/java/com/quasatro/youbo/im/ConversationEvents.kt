/*
 * Process-wide hub for conversation-list events and a few one-shot UI signals. Listeners
 * registered through addListener get each emit call synchronously on the caller's thread.
 * emitChanged and emitNew first pass the list through enrichFaceUrls, which may overwrite faceURL
 * on the very ConversationInfo objects it was given. The preview and exit flags are volatile
 * slots: a setter stores a value, and the matching consume call returns it and clears it, so a
 * later consume sees the cleared value until the next set. Avatar checks travel through a
 * SharedFlow and reach the coroutines that collect it.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 会话事件管理器
 * 统一管理会话相关事件，使用观察者模式管理回调
 */
object ConversationEvents {

    // 预览相关全局状态
    @Volatile
    private var previewResultType: String? = null

    @Volatile
    private var previewResultPath: String? = null

    @Volatile
    private var previewSendCompleted: Boolean = false

    /**
     * 是否需要退出图片预览界面
     */
    @Volatile
    private var viewerShouldExit: Boolean = false

    /**
     * 是否需要退出文件阅读界面
     */
    @Volatile
    private var readerShouldExit: Boolean = false

    /**
     * Null type or path is stored as given, so consumePreviewResult cannot tell it apart from no
     * result.
     */
    fun setPreviewResult(type: String?, path: String?) {
        previewResultType = type
        previewResultPath = path
    }

    fun setPreviewSendCompleted(completed: Boolean) {
        previewSendCompleted = completed
    }

    /**
     * 消费并清除预览发送完成信号
     */
    fun consumePreviewSendCompleted(): Boolean {
        // Read-then-clear: after setPreviewSendCompleted(true), the first call returns true and
        // resets the flag, and later calls return false. Setting false just discards a pending
        // signal.
        val completed = previewSendCompleted
        if (completed) {
            previewSendCompleted = false
        }
        return completed
    }

    /**
     * 返回并清除预览结果
     */
    fun consumePreviewResult(): Pair<String?, String?> {
        // Both slots are cleared even when already null, so a second call returns (null, null).
        val type = previewResultType
        val path = previewResultPath
        previewResultType = null
        previewResultPath = null
        return Pair(type, path)
    }

    /**
     * 设置图片预览退出信号
     */
    fun setViewerShouldExit(exit: Boolean) {
        viewerShouldExit = exit
    }

    /**
     * 消费并清除图片预览退出信号
     * @return true 如果需要退出，false 否则
     */
    fun consumeViewerShouldExit(): Boolean {
        val exit = viewerShouldExit
        if (exit) {
            viewerShouldExit = false
        }
        return exit
    }

    /**
     * 设置文件阅读退出信号
     */
    fun setReaderShouldExit(exit: Boolean) {
        readerShouldExit = exit
    }

    /**
     * 消费并清除文件阅读退出信号
     * @return true 如果需要退出，false 否则
     */
    fun consumeReaderShouldExit(): Boolean {
        val exit = readerShouldExit
        if (exit) {
            readerShouldExit = false
        }
        return exit
    }
    /**
     * CopyOnWriteArraySet lets emit calls iterate while listeners are added or removed, and
     * ignores a second add of the same listener. Each emit sees the set as it was when iteration
     * began.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    /** 重新登录事件流，SharedFlow 天然线程安全 */
    private val reLoginEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /**
     * 当前选中的会话ID
     */
    @Volatile
    var lastSelectedConversationID: String? = null

    /**
     * 会话列表中的会话数量
     */
    var conversationCount: Int = 0

    /**
     * 会话事件监听器接口
     */
    interface Listener {
        /**
         * 会话列表变化事件
         */
        fun onConversationsChanged(
            list: List<ConversationInfo>,
            changeType: ChangeType = ChangeType.CONVERSATION_CHANGED
        )

        /**
         * 新会话列表事件
         */
        fun onNewConversations(list: List<ConversationInfo>)

        /**
         * 同步开始
         */
        fun onSyncStart()

        /**
         * 同步完成
         */
        fun onSyncFinish()

        /**
         * 总未读数变化
         */
        fun onTotalUnreadChanged(count: Int)
    }

    /**
     * 变化类型枚举
     */
    enum class ChangeType {
        /**
         * 会话变化（正常更新）
         */
        CONVERSATION_CHANGED,
        /**
         * 强制更新（需要完全替换列表）
         */
        FORCE_UPDATE
    }

    /**
     * 添加监听器
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * 移除监听器
     */
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * 补齐会话头像：
     * - 单聊：用本地好友列表中的非 GIF 头像覆盖会话头像
     * - 群聊：用 OpenIMInitializer 缓存的群头像覆盖会话头像
     * - 其他：不处理
     *
     * 说明：只在会话 faceURL 为空或为 GIF 时覆盖，已有非 GIF 头像时保持不变。
     */
    fun enrichFaceUrls(list: List<ConversationInfo>): List<ConversationInfo> {
        // The output keeps the input's length and order and holds the same objects. Because
        // faceURL is set on them in place, the caller's list sees the changed avatars too.
        val out = ArrayList<ConversationInfo>()
        for (conv in list) {
            var item = conv
            val current = item.faceURL?.trim()
            val isEmpty = current.isNullOrEmpty()
            // The check trims and ignores case, so " AVATAR.GIF " counts as a GIF and may be
            // replaced.
            val isGiF = current?.lowercase()?.endsWith(".gif") == true
            // 若已存在非 GIF 头像则尊重会话自身
            if (!isEmpty && !isGiF) {
                out.add(item)
                continue
            }
            try {
                // Type 1 is handled as a single chat and 3 as a group chat; any other value leaves
                // the item unchanged.
                when (FriendUtils.getConversationType(item)) {
                    // 单聊
                    1 -> {
                        // A null userID is looked up as an empty string.
                        val friend = FriendUtils.findFriendByUserID(item.userID ?: "")
                        val freshly = friend?.friendUser?.faceURL?.trim()
                        // The friend's URL is taken only when it is non-empty and not a GIF, so a
                        // GIF conversation avatar stays when the friend's avatar is also a GIF.
                        if (!freshly.isNullOrEmpty() && freshly.lowercase()?.endsWith(".gif") == false) {
                            item.faceURL = freshly
                        }
                    }
                    // 群聊
                    3 -> {
                        val cached = OpenIMInitializer.getCachedGroupFaceURL(item.groupID ?: "")
                        val freshly = cached?.trim()
                        // Unlike the single-chat branch, a cached group URL is used even when it
                        // ends in .gif.
                        if (!freshly.isNullOrEmpty()) {
                            item.faceURL = freshly
                        }
                    }
                }
            } catch (_: Exception) { }
            // Also reached after a lookup exception, so that item is still passed on with its old
            // faceURL.
            out.add(item)
        }
        return out
    }

    /** 发射会话变化事件 */
    fun emitChanged(list: List<ConversationInfo>, changeType: ChangeType = ChangeType.CONVERSATION_CHANGED) {
        // Enrichment runs once, before any listener, so every listener receives the same enriched
        // list.
        val enriched = enrichFaceUrls(list)
        listeners.forEach { 
            // A throwing listener is skipped and the remaining listeners still get the event.
            try {
                it.onConversationsChanged(enriched, changeType)
            } catch (_: Exception) {
                // 忽略单个监听器异常
            }
        }
    }

    fun emitNew(list: List<ConversationInfo>) {
        val enriched = enrichFaceUrls(list)
        listeners.forEach { 
            try {
                it.onNewConversations(enriched)
            } catch (_: Exception) {
                // 忽略单个监听器异常
            }
        }
    }

    fun emitSyncStart() {
        listeners.forEach { 
            try {
                it.onSyncStart()
            } catch (_: Exception) {
                // 忽略单个监听器异常
            }
        }
    }

    fun emitSyncFinish() {
        listeners.forEach { 
            try {
                it.onSyncFinish()
            } catch (_: Exception) {
                // 忽略单个监听器异常
            }
        }
    }

    fun emitTotalUnread(count: Int) {
        listeners.forEach { 
            try {
                it.onTotalUnreadChanged(count)
            } catch (_: Exception) {
                // 忽略单个监听器异常
            }
        }
    }

    // ==================== Avatar Check Event ====================

    /** 头像检测事件流 */
    private val avatarCheckEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    fun emitAvatarCheck() {
        // tryEmit never suspends. With no replay, an event emitted while nobody collects is
        // dropped. If a collector still has one unread event in the single extra slot, tryEmit
        // returns false and this event is lost.
        avatarCheckEvent.tryEmit(true)
    }

    /** 挂起并持续收集头像检测事件（不会正常返回） */
    suspend fun waitForAvatarCheck() {
        // The empty body discards every event; the call ends only when the collecting coroutine is
        // cancelled.
        avatarCheckEvent.collect { }
    }

    /**
     * 在给定 scope 内启动长期收集 avatarCheckEvent 的协程，
     * 每收到一次事件调用一次 onCheck。
     */
    fun observeAvatarCheckEvent(scope: CoroutineScope, onCheck: () -> Unit) {
        // The collector lives as long as scope, and onCheck runs in that coroutine once for each
        // event emitted while it is subscribed.
        scope.launch { avatarCheckEvent.collect { onCheck() } }
    }
}
