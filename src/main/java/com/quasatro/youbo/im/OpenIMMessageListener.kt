/*
 * Receives OpenIM message events and sends each one on to the app's call, gift, banner, sound and
 * open-screen handlers. A new online message first passes the in-call audio-switch check. It then
 * goes through a conversation lookup whose result does not change anything, because every path
 * ends in processNewMessage. processNewMessage feeds the call router, gift events and fortune-bag
 * check, and tries to place the message into an open ChatActivity. Whether that worked, and
 * whether a banner showed, decides between vibration, a sound or silence. Revoke events go to
 * whichever screen is in front, which may close itself through ConversationEvents flags, while
 * offline batches reuse processNewMessage only while a ChatActivity is in front, and most
 * remaining callbacks only log.
 */
package com.quasatro.youbo.im

import android.app.Activity
import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.forward.ForwardMessageActivity
import com.quasatro.youbo.forward.MergerMessageSource
import com.quasatro.youbo.rtc.RtcCallMessageRouter
import com.quasatro.youbo.rtc.RtcInCallGiftEvents
import com.quasatro.youbo.rtc.RtcSwitchAudioBus
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.ui.reader.TextReaderActivity
import com.quasatro.youbo.ui.view.InAppBanner
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnAdvanceMsgListener
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.C2CReadReceiptInfo
import io.openim.android.sdk.models.GroupMessageReceipt
import io.openim.android.sdk.models.KeyValue
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.RevokedInfo
import org.json.JSONObject

/**
 *  OpenIM高级消息监听器实现
 *  处理各种消息相关事件
 */
class OpenIMMessageListener internal constructor() : OnAdvanceMsgListener {
    
    /**
     * Entry point for each online message. Audio-switch commands are consumed here, and everything
     * else reaches processNewMessage with isOfflineMessage false, either at once or from the
     * lookup callback.
     */
    override fun onRecvNewMessage(msg: Message) {
        val message = msg
        // 拦截并消费通话内切换指令
        if (RtcSwitchAudioMessage.isSwitchMessage(message)) {
            // The room ID is read from the switch message and handed to RtcSwitchAudioBus. The
            // return below means such messages are never logged, bannered, sounded or inserted
            // into a chat.
            val cid = RtcSwitchAudioMessage.roomIdOf(message)
            RtcSwitchAudioBus.onIncoming(cid)
            return
        }
        FileLogger.d("OpenIMInitializer", "收到新消息: clientMsgID=${message.clientMsgID}, type=${message.contentType}")
        
        // 判断消息所属会话
        val loginUserID = OpenIMInitializer.getLoginUserID()
        // The lookup key is the peer in single chat, so both directions resolve to the same ID.
        // For example, with login user A, a message A→B gives B and B→A also gives B. Group types
        // 2 and 3 use groupID. Any other type, such as 4, yields an empty string and skips the
        // lookup.
        val sourceID = when(message.sessionType) {
            1 -> {
                // 单聊：如果是自己发给别人的消息，会话ID是接收者ID；如果是别人发给自己的消息，会话ID是发送者ID
                if (message.sendID == loginUserID) {
                    message.recvID
                } else {
                    message.sendID
                }
            }
            2, 3 -> {
                // 群聊会话ID是群组ID
                message.groupID
            }
            else -> ""
        }
        
        // 如果无法确定会话ID，直接处理消息
        if (sourceID.isNullOrEmpty()) {
            // A null or empty source ID (including a group message without groupID) is processed
            // immediately, with no conversation lookup.
            processNewMessage(message, false)
            return
        }
        
        // 异步获取会话信息
        try {
            FileLogger.d("OpenIMInitializer", "获取会话信息: sourceID=$sourceID, sessionType=${message.sessionType}")
            // The lookup is asynchronous, so in these paths the message is processed from the SDK
            // callback after onRecvNewMessage has returned. Success with a conversation, success
            // with null, and error all lead to the same processNewMessage call. The conversation
            // itself is only logged.
            OpenIMClient.getInstance().conversationManager.getOneConversation(
                object : OnBase<io.openim.android.sdk.models.ConversationInfo> {
                    override fun onSuccess(conversation: io.openim.android.sdk.models.ConversationInfo?) {
                        if (conversation != null) {
                            FileLogger.d("OpenIMInitializer", "成功获取会话信息: conversationID=${conversation.conversationID}")
                        } else {
                            FileLogger.d("OpenIMInitializer", "获取到空的会话信息")
                        }
                        processNewMessage(message, false)
                    }
                    override fun onError(code: Int, error: String?) {
                        FileLogger.e("OpenIMInitializer", "获取会话信息失败: code=$code, error=$error")
                        processNewMessage(message, false)
                    }
                }, sourceID, message.sessionType)
        } catch (e: Exception) {
            // A synchronous exception from starting the lookup also falls back to processing, so
            // the message is not lost when the conversation manager fails.
            FileLogger.e("OpenIMInitializer", "获取会话信息异常: ${e.message}")
            processNewMessage(message, false)
        }
    }
    
    /**
     * 处理新消息的核心逻辑
     * @param message 新消息对象
     * @param isOfflineMessage 是否为离线消息
     */
    internal fun processNewMessage(message: Message, isOfflineMessage: Boolean = false) {
        // 路由所有非自己的入站消息到 RTC 调用管理
        if (message.sendID != OpenIMInitializer.getLoginUserID()) {
            // Runs before any UI handling and for offline messages too. Only the login user's own
            // messages are kept out of the call router.
            RtcCallMessageRouter.handleIncomingMessage(message)
        }
        // 若为来自对方的礼物自定义消息（110），分发给通话内礼物事件
        try {
            // A gift event fires only when three things hold: the message is from another user,
            // its content type is 110, and its custom description equals "gift_msg" exactly. A
            // missing customElem gives null and no dispatch. Errors are swallowed so the banner
            // and sound steps still run.
            if (message.sendID != OpenIMInitializer.getLoginUserID() && message.contentType == 110) {
                val desc = message.customElem?.description
                if (desc == "gift_msg") {
                    RtcInCallGiftEvents.dispatch(message)
                }
            }
        } catch (_: Exception) {}
        
        // 检查是否收到福袋消息
        try {
            // Called for every message, including the user's own. An exception here is ignored so
            // processing continues.
            InAppBanner.handleIncomingFortuneBag(message)
        } catch (_: Exception) {}
        
        val currentActivity = OpenIMInitializer.getCurrentActivity()
        var delivered = false
        // The chat screen is recognised by simple class name, so any Activity whose class is named
        // ChatActivity qualifies. On other screens, or with no current activity, delivered stays
        // false and the banner/sound path is used.
        if (currentActivity != null && currentActivity.javaClass.simpleName == "ChatActivity") {
            delivered = handleChatActivityMessage(currentActivity, message)
        }

        // 交由顶部通知横幅处理，返回是否已显示横幅
        var bannerShowed = false
        try {
            // The banner gets the delivered flag so it can stay hidden when the chat already shows
            // the message. If it throws, bannerShowed stays false and the sound branch runs
            // instead.
            bannerShowed = InAppBanner.handleIncomingChatMessage(message, isOfflineMessage, delivered)
        } catch (_: Exception) {}
        
        // 非自己发送的消息：已在当前会话展示则震动，否则在未显示横幅时播放提示音
        if (message.sendID != OpenIMInitializer.getLoginUserID() && !delivered) {
            // The outcome for a message from another user works like this. If it is not delivered
            // and a banner is showing, nothing more happens. If it is not delivered and no banner
            // showed, a sound plays. If it was delivered into the open chat, the phone vibrates.
            // Messages sent by the login user get neither sound nor vibration.
            if (bannerShowed) {
                // 已由顶部横幅提示，避免重复音效
            } else {
                OpenIMInitializer.playNotificationSound(OpenIMInitializer.application, false, message, isOfflineMessage)
            }
        } else if (message.sendID != OpenIMInitializer.getLoginUserID() && delivered) {
            OpenIMInitializer.vibrateForCurrentChatMessage(OpenIMInitializer.application, message, isOfflineMessage)
        }
    }

    /**
     *  处理聊天界面收到消息的逻辑
     *  @return true表示由聊天页实时展示，避免顶部横幅
     */
    private fun handleChatActivityMessage(activity: Activity, message: Message): Boolean {
        // Stays false if any step throws, which sends the message to the banner/sound path.
        var delivered = false
        try {
            // 获取当前会话ID
            val intent = activity.intent
            // Read from the screen's launch intent. A missing extra gives null, which makes every
            // session-type handler below return false. The conversation type is read only for the
            // log.
            val conversationId = intent.getStringExtra("conversation_id")
            val conversationType = intent.getIntExtra("conversation_type", 0)
            FileLogger.d("OpenIMInitializer", "当前会话ID: $conversationId, 会话类型: $conversationType")
            
            // 根据会话类型判断处理方式
            delivered = when(message.sessionType) {
                // Session types map to handlers: 1 is single chat, 2 and 3 are group chat, 4 is
                // the notification session. Any other type is never shown inline.
                1 -> {
                    handleSingleChatMessage(activity, message, conversationId)
                }
                2, 3 -> {
                    handleGroupChatMessage(activity, message, conversationId)
                }
                4 -> {
                    handleNotificationMessage(activity, message, conversationId)
                }
                else -> false
            }
            // Runs after the session handler regardless of its result, and its outcome does not
            // affect delivered.
            handleSystemMessage(activity, message)
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "判断消息所属会话异常: ${e.message}")
        }
        return delivered
    }

    /**
     *  处理单聊消息
     * @return true 表示消息直接在会话中实时展示
     */
    private fun handleSingleChatMessage(activity: Activity, message: Message, conversationId: String?): Boolean {
        // In both branches the first argument is the sender and the second the receiver. A match
        // therefore needs buildConversationID to produce, for this pair, the same string the chat
        // screen was opened with.
        val loginUserID = OpenIMInitializer.getLoginUserID()
        // 构建正确的会话ID
        val correctConversationId = if (message.sendID == loginUserID) {
            // 当前用户发送的消息
            OpenIMInitializer.buildConversationID(loginUserID, message.recvID)
        } else {
            // 对方发给我的消息
            OpenIMInitializer.buildConversationID(message.sendID, loginUserID)
        }
        
        // 检查是否是当前会话
        return if (conversationId != null && conversationId == correctConversationId) {
            FileLogger.d("OpenIMInitializer", "单聊消息匹配当前会话: conversationId=$conversationId, correctConversationId=$correctConversationId")
            // Insertion errors are caught inside insertIntoCurrentChat, so true is still returned
            // even when the insert failed.
            insertIntoCurrentChat(activity, message, "新消息已插入或更新到当前会话", "插入/更新当前会话消息异常: ")
            true
        } else {
            // 不是当前会话，不需要处理
            FileLogger.d("OpenIMInitializer", "单聊消息不匹配当前会话: conversationId=$conversationId, correctConversationId=$correctConversationId")
            false
        }
    }
    
    /**
     *  处理群聊消息
     * @return true 表示消息在会话中已经实时展示
     */
    private fun handleGroupChatMessage(activity: Activity, message: Message, conversationId: String?): Boolean {
        // 使用消息中的群ID来确定会话
        val messageGroupID = message.groupID
        // 检查是否是当前群聊会话（确保是同一个群）
        return if (conversationId != null && messageGroupID != null && conversationId.contains(messageGroupID!!)) {
            // The match is a substring test. Any conversation_id that contains the message's group
            // ID anywhere counts as the current group.
            FileLogger.d("OpenIMInitializer", "群聊消息匹配当前会话: conversationId=$conversationId, msgGroupID=${message.groupID}")
            insertIntoCurrentChat(activity, message, "新群聊消息已插入或更新到当前会话", "插入/更新新群聊消息到会话列表异常: ")
            // 若为群公告更新通知（1519），刷新群公告横幅
            try {
                // The banner refresh needs type 1519 plus a detail text that contains both the
                // quoted keys "group" and "notification". This is a plain text search with no JSON
                // parsing, and it runs only after the message was inserted.
                val isAnnouncement = message.contentType == 1519
                val detail = message.notificationElem?.detail
                val isAnnouncementJson = detail?.let { it.contains("\"group\"") && it.contains("\"notification\"") } == true
                if (isAnnouncement && isAnnouncementJson) {
                    FileLogger.d("OpenIMInitializer", "检测到群公告更新消息，刷新公告横幅: groupID=${message.groupID}")
                    (activity as? ChatActivity)?.refreshGroupAnnouncementBanner()
                }
            } catch (e: Exception) {
                FileLogger.e("OpenIMInitializer", "处理群公告更新消息异常: ${e.message}")
            }
            true
        } else {
            // 不是当前会话，不需要处理
            FileLogger.d("OpenIMInitializer", "群聊消息不匹配当前会话: conversationId=$conversationId, msgGroupID=${message.groupID}")
            false
        }
    }
    
    /**
     *  处理通知会话消息
     * 仅当群公告更新通知（1519）归属于当前打开的群聊（message.groupID 或 notificationElem.detail 中的群ID）时，
     * 才插入消息并刷新群公告横幅。
     */
    private fun handleNotificationMessage(activity: Activity, message: Message, conversationId: String?): Boolean {
        return try {
            // 解析通知中的群ID（消息无群ID时从 detail.group 中读取）
            val isAnnouncementUpdate = message.contentType == 1519
            val notificationGroupId = if (!message.groupID.isNullOrEmpty()) message.groupID else parseGroupIdFromDetail(message)

            // 仅当通知归属于当前打开的群聊时，才刷新会话并插入消息
            if (isAnnouncementUpdate && !notificationGroupId.isNullOrEmpty() && !conversationId.isNullOrEmpty() && conversationId.contains(notificationGroupId)) {
                // All four conditions must hold: type 1519, a known group ID, an open conversation
                // ID, and that ID containing the group ID. No other notification is ever inserted.
                // Unlike the group path, the banner refresh here has no check on the detail text.
                FileLogger.d("OpenIMInitializer", "通知会话的群公告更新匹配当前群聊，插入消息并刷新横幅 groupID=$notificationGroupId")
                insertIntoCurrentChat(activity, message, "通知会话消息已插入或更新到当前会话", "插入/更新通知会话消息到会话列表异常: ")
                refreshGroupAnnouncement(activity, "刷新群公告横幅异常: ")
                true
            } else {
                FileLogger.d("OpenIMInitializer", "通知会话消息不属于当前群聊或非公告更新，忽略插入")
                false
            }
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "处理通知会话消息异常: ${e.message}")
            // Any exception counts as not delivered, so the banner or sound path handles the
            // message.
            false
        }
    }

    /**
     * Returns null for null or empty detail, for text that is not JSON, and when there is no
     * "group" object.
     */
    private fun parseGroupIdFromDetail(message: Message): String? {
        val raw = message.notificationElem?.detail
        if (raw.isNullOrEmpty()) return null
        return try {
            val json = JSONObject(raw)
            // 尝试从 detail.group.groupID 或 detail.group.groupId 解析
            val groupJson = json.optJSONObject("group")
            // groupID is preferred when non-empty, with groupId as the fallback. For example,
            // {"group":{"groupID":"","groupId":"g1"}} gives g1. When neither key exists, optString
            // returns an empty string, which the caller treats the same as null.
            groupJson?.optString("groupID")?.takeIf { it.isNotEmpty() } ?: groupJson?.optString("groupId")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * When the activity is not a ChatActivity nothing is inserted, yet the success text is still
     * logged. Exceptions are logged with the given prefix and never rethrown, so callers go on to
     * return true.
     */
    private fun insertIntoCurrentChat(activity: Activity, message: Message, successLog: String, errorLog: String) {
        try {
            (activity as? ChatActivity)?.addOrUpdateIncomingMessage(message)
            FileLogger.d("OpenIMInitializer", successLog)
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", errorLog + e.message)
        }
    }

    /**
     * Does nothing for a non-ChatActivity and only logs failures, so a refresh error never changes
     * the delivered result.
     */
    private fun refreshGroupAnnouncement(activity: Activity, errorLog: String) {
        try {
            (activity as? ChatActivity)?.refreshGroupAnnouncementBanner()
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", errorLog + e.message)
        }
    }

    /**
     * Acts only when OpenIMInitializer.isSystemMessage accepts the message. The refresh is posted
     * to the UI thread, and the arguments false and 103L are passed through unchanged.
     */
    private fun handleSystemMessage(activity: Activity, message: Message) {
        if (OpenIMInitializer.isSystemMessage(message)) {
            try {
                FileLogger.d("OpenIMInitializer", "收到系统消息，刷新当前会话")
                val chatActivity = activity as? ChatActivity
                chatActivity?.runOnUiThread {
                    chatActivity.refreshCurrentConversation(false, 103L)
                }
            } catch (e: Exception) {
                FileLogger.e("OpenIMInitializer", "系统消息刷新会话异常: ${e.message}")
            }
        }
    }
    
    override fun onRecvC2CReadReceipt(msgReadReceiptList: MutableList<C2CReadReceiptInfo>) {
        FileLogger.d("OpenIMInitializer", "收到单聊已读回执: size=${msgReadReceiptList.size}")
        // 当前聊天页是对方的单聊时，发出的消息显示为已读
        val chat = OpenIMInitializer.getCurrentActivity() as? ChatActivity ?: return
        // Each receipt is forwarded with a null userID turned into an empty string and a null ID
        // list into an empty list. ChatActivity decides whether the user matches the open chat. If
        // a non-chat screen is in front, the method returns before this line and receipts are
        // dropped.
        msgReadReceiptList.forEach { chat.onPeerRead(it.userID.orEmpty(), it.msgIDList.orEmpty()) }
    }
    
    /**
     * Chooses one handler by the screen in front, and each branch returns. A revoke that arrives
     * while no handler cares is only logged.
     */
    override fun onRecvMessageRevokedV2(messageRevoked: RevokedInfo) {
        FileLogger.d("OpenIMInitializer", "消息撤回V2: $messageRevoked")
        
        // 检查是否需要关闭预览页面
        try {
            val currentActivity = OpenIMInitializer.getCurrentActivity()
            
            when {
                // 当前在聊天界面
                currentActivity is ChatActivity -> {
                    FileLogger.d("OpenIMInitializer", "当前在聊天界面，直接处理撤回消息 - clientMsgID: ${messageRevoked.clientMsgID}")
                    // The chat screen handles the revoked message itself.
                    currentActivity.handleRevokedMessage(messageRevoked)
                    return
                }
                
                // 当前在文本阅读器
                currentActivity is TextReaderActivity -> {
                    handleReaderRevoked(currentActivity, messageRevoked)
                    return
                }
                
                // 当前在媒体查看器
                currentActivity is MediaViewerActivity -> {
                    handleMediaViewerRevoked(currentActivity, messageRevoked)
                    return
                }
                
                // 其他页面（UCrop裁剪页、转发选择页等）
                else -> {
                    // Also reached when there is no current activity, in which case only the final
                    // log line runs.
                    handleOtherRevoked(currentActivity, messageRevoked)
                    return
                }
            }
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "处理撤回消息异常: ${e.message}")
        }
    }

    private fun handleOtherRevoked(currentActivity: Activity?, messageRevoked: RevokedInfo) {
        // 当前在UCrop裁剪页面: 收到撤回后，立即关闭裁剪，并返回聊天页
        if (currentActivity != null && currentActivity.javaClass.name == "com.yalantis.ucrop.UCropActivity") {
            // The crop screen is recognised by full class name. It is closed for every revoke,
            // whichever message was revoked.
            FileLogger.d("OpenIMInitializer", "当前在UCrop裁剪页面，收到撤回事件，关闭裁剪并返回聊天页")
            try {
                // The flags are set before finishing so the screens behind can read the result and
                // exit. Errors while setting them are ignored so that finish still runs.
                ConversationEvents.setPreviewResult("viewer_revoked", null)
                ConversationEvents.setPreviewSendCompleted(true)
                ConversationEvents.setViewerShouldExit(true)
                ConversationEvents.setReaderShouldExit(true)
            } catch (e: Exception) {
            }
            try { currentActivity.runOnUiThread { currentActivity.finish() } } catch (e: Exception) { FileLogger.e("OpenIMInitializer", "裁剪页面撤回处理异常: ${e.message}") }
            return
        }
        // 在转发选择页时交由转发选择页处理撤回
        if (currentActivity is ForwardMessageActivity) {
            try {
                // Only the revoked clientMsgID is passed, and the forward screen decides what to
                // do with it.
                currentActivity.handleRevokedMessage(messageRevoked.clientMsgID)
            } catch (e: Exception) {
                FileLogger.e("OpenIMInitializer", "转发选择页撤回处理异常: ${e.message}")
            }
            return
        }
        // 其他情况不需要处理
        FileLogger.d("OpenIMInitializer", "当前不在聊天界面，撤回消息不需要处理")
    }

    private fun handleReaderRevoked(reader: TextReaderActivity, messageRevoked: RevokedInfo) {
        try {
            // A missing extra becomes an empty string, which never matches, so the reader then
            // stays open.
            val currentMessageId = reader.getIntent()?.getStringExtra("extra_message_id") ?: ""
            if (currentMessageId.isNotEmpty() && currentMessageId == messageRevoked.clientMsgID) {
                FileLogger.d("OpenIMInitializer", "当前在阅读器且正在查看的消息已撤回，立即关闭阅读器并返回聊天页")
                try {
                    // Unlike the media viewer and crop paths, the reader sets only the result and
                    // completion flags, not the viewer or reader exit flags.
                    ConversationEvents.setPreviewResult("reader_revoked", null)
                    ConversationEvents.setPreviewSendCompleted(true)
                } catch (e: Exception) {
                }
                reader.runOnUiThread { reader.finish() }
            } else {
                FileLogger.d("OpenIMInitializer", "当前在阅读器，但查看的消息(${currentMessageId})不是撤回的消息(${messageRevoked.clientMsgID})")
            }
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "阅读器撤回处理异常: ${e.message}")
        }
    }

    private fun handleMediaViewerRevoked(viewer: MediaViewerActivity, messageRevoked: RevokedInfo) {
        try {
            val items = viewer.getMediaItems()
            // Close case 1: a shown media item has the revoked ID. Null items, or an error while
            // comparing, count as no match.
            var shouldClose = try {
                items?.any { it.id == messageRevoked.clientMsgID } == true
            } catch (e: Exception) { false }
            if (!shouldClose) {
                try {
                    // 情况2：撤回的是父合并消息（合并转发聊天记录整组撤回）
                    val parentId = viewer.getIntent()?.getStringExtra("extra_parent_merge_id")
                    if (!parentId.isNullOrEmpty() && parentId == messageRevoked.clientMsgID) {
                        shouldClose = true
                    } else {
                        // 覆盖子合并消息被撤回的情况：比较映射中子id集合与当前集合交集
                        val subs = MergerMessageSource.get(messageRevoked.clientMsgID)
                        if (!subs.isNullOrEmpty()) {
                            val subIdSet = subs.mapNotNull { it.clientMsgID }.toSet()
                            shouldClose = items?.any { subIdSet.contains(it.id) } == true
                        }
                    }
                } catch (_: Exception) {}
            }
            if (shouldClose) {
                FileLogger.d("OpenIMInitializer", "当前在媒体查看器且当前媒体集合包含被撤回的消息，关闭查看器并返回聊天页")
                try {
                    ConversationEvents.setPreviewResult("viewer_revoked", null)
                    ConversationEvents.setPreviewSendCompleted(true)
                    // 情况1与情况2：无论撤回的是媒体子消息还是父合并消息，都需要关闭整个聊天记录以及阅读器
                    ConversationEvents.setViewerShouldExit(true)
                    ConversationEvents.setReaderShouldExit(true)
                } catch (e: Exception) {
                }
                // Finishing is posted to the UI thread because revoke callbacks can arrive off the
                // main thread.
                viewer.runOnUiThread { viewer.finish() }
            } else {
                FileLogger.d("OpenIMInitializer", "当前在媒体查看器，但当前媒体集合不包含撤回的消息(${messageRevoked.clientMsgID})")
            }
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "媒体查看器撤回处理异常: ${e.message}")
        }
    }
    
    /**
     * Extension changes are only logged, and nothing on screen is updated.
     */
    override fun onRecvMessageExtensionsChanged(msgID: String, reactionExtensionList: MutableList<KeyValue>) {
        FileLogger.d("OpenIMInitializer", "消息扩展更新: $msgID size=${reactionExtensionList.size}")
    }
    
    override fun onRecvMessageExtensionsDeleted(msgID: String, reactionExtensionKeyList: MutableList<String>) {
        FileLogger.d("OpenIMInitializer", "消息扩展删除: $msgID size=${reactionExtensionKeyList.size}")
    }
    
    override fun onRecvMessageExtensionsAdded(msgID: String, reactionExtensionList: MutableList<KeyValue>) {
        FileLogger.d("OpenIMInitializer", "消息扩展新增: $msgID size=${reactionExtensionList.size}")
    }
    
    /**
     * A deleted message is only logged, and the open chat is not changed.
     */
    override fun onMsgDeleted(message: Message) {
        FileLogger.d("OpenIMInitializer", "消息被删除: ${message.clientMsgID}")
    }
    
    override fun onRecvOfflineNewMessage(msg: MutableList<Message>) {
        FileLogger.d("OpenIMInitializer", "收到离线新消息: size=${msg.size}")
        
        // 处理离线消息
        val currentActivity = OpenIMInitializer.getCurrentActivity()
        // Offline batches are processed only while ChatActivity is in front. Otherwise the whole
        // batch is dropped here, with no banner, sound or call routing. These messages also skip
        // the audio-switch check and the conversation lookup.
        if (currentActivity is ChatActivity) {
            msg.forEach { message ->
                try {
                    // 如果当前在聊天界面，处理所有离线消息
                    // 不管是自己发送的还是别人发给自己的，都让processNewMessage处理
                    // 但标记为离线消息，以便特殊处理
                    processNewMessage(message, true)
                } catch (e: Exception) {
                    // A failure on one message is logged and the loop goes on with the rest of the
                    // batch.
                    FileLogger.e("OpenIMInitializer", "处理离线新消息异常: ${e.message}")
                }
            }
        }
    }
    
    override fun onRecvGroupMessageReadReceipt(groupMessageReceiptList: GroupMessageReceipt) {
        // Group read receipts are only logged. Unlike single-chat receipts, nothing is forwarded
        // to the chat screen.
        FileLogger.d("OpenIMInitializer", "收到群聊已读回执: convId=${groupMessageReceiptList.conversationID}")
    }
    
    override fun onRecvOnlineOnlyMessage(message: String) {
        // Online-only messages are logged in full and not routed anywhere else.
        FileLogger.d("OpenIMInitializer", "收到仅在线消息: $message")
    }
}
