/*
 * Keeps process-wide in-memory lists of friends and conversations and mirrors each into
 * AppDatabase, which init opens and then reads once on an IO coroutine. Update methods replace
 * memory first and then, on a fresh IO coroutine, rewrite the whole table by deleting all rows and
 * inserting the new list; the lookup methods read memory only. Profile and remark changes patch
 * the cached friend and its single-chat conversations (conversationType 1), modifying
 * ConversationInfo objects in place, then persist them and notify ConversationEvents. A
 * memory-only set of hidden conversation IDs and a Retrofit group search sit alongside.
 */
package com.quasatro.youbo.utils

import android.content.Context
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.db.AppDatabase
import com.quasatro.youbo.db.ConversationEntity
import com.quasatro.youbo.db.FriendEntity
import com.quasatro.youbo.im.GroupRemarkUtils
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.UserInfo
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 好友和会话管理工具类
 */
object FriendUtils {
    // ==================== 好友缓存 ====================
    private var friendsCache: List<Friend> = emptyList()
    /**
     * Keyed by friendUser.userID and rebuilt whenever friendsCache is replaced; if two friends
     * share a userID, associateBy keeps the later one.
     */
    private var friendsMap: Map<String, Friend> = emptyMap()
    /**
     * Set by updateFriendsCache so that a slower startup read from the database cannot overwrite a
     * newer list.
     */
    private var friendsCacheReplaced = false

    // ==================== 会话缓存 ====================
    private var conversationsCache: List<ConversationInfo> = emptyList()

    // ==================== 数据库 ====================
    private var database: AppDatabase? = null

    /**
     * 初始化数据库
     */
    fun init(context: Context) {
        // Until this runs, database is null, so every ?. chain below skips database work and loads
        // yield empty lists.
        database = AppDatabase.getDatabase(context)
        // 应用启动时从数据库加载好友和会话数据（同步加载确保数据可用）
        CoroutineScope(Dispatchers.IO).launch {
            // Friends load first; conversations load only after it, in the same coroutine.
            loadFriendsFromDatabase()
            loadConversationsFromDatabaseSync()  // 同步加载，确保启动时数据就绪
        }
    }

    // ==================== 好友缓存方法 ================

    /**
     * 从数据库加载好友列表到内存
     */
    private suspend fun loadFriendsFromDatabase() {
        return try {
            val friendEntities = database?.friendDao()?.getAllFriends() ?: emptyList()
            val friends = friendEntities.map { FriendEntity.toModel(it) }
            synchronized(this) {
                // This return leaves the whole function, dropping the database snapshot; e.g. if a
                // 10-friend list arrived while the database held 8, the cache keeps the 10.
                if (friendsCacheReplaced) return
                friendsCache = friends
                friendsMap = friends.associateBy { it.friendUser.userID }
            }
            FileLogger.d("FriendUtils", "从数据库加载了 ${friends.size} 个好友")
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "从数据库加载好友失败: ${e.message}")
        }
    }

    /**
     * 更新好友缓存
     */
    fun updateFriendsCache(friends: List<Friend>) {
        // Shares the lock with the startup load, so the flag and both fields change together and
        // that load sees either the old state or the new one.
        synchronized(this) {
            friendsCacheReplaced = true
            friendsCache = friends
            friendsMap = friends.associateBy { it.friendUser.userID }
        }
        // 异步保存到数据库
        CoroutineScope(Dispatchers.IO).launch {
            // Memory already holds the new list; the database write happens later and does not
            // block the caller.
            saveFriendsToDatabase(friends)
        }
    }

    /**
     * 保存好友列表到数据库
     */
    private suspend fun saveFriendsToDatabase(friends: List<Friend>) {
        // Exceptions are logged and not rethrown; if the insert fails after the delete, the table
        // stays empty until the next successful save.
        try {
            // 清空旧数据
            database?.friendDao()?.deleteAllFriends()
            // 插入新数据
            val friendEntities = friends.map { FriendEntity.fromModel(it) }
            database?.friendDao()?.insertFriends(friendEntities)
            FileLogger.d("FriendUtils", "保存了 ${friends.size} 个好友到数据库")
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "保存好友到数据库失败: ${e.message}")
        }
    }

    /**
     * 从数据库获取好友列表
     */
    fun getFriendsFromDatabase(): List<Friend> {
        // Returns the same in-memory list as getFriendsCache; no database query runs here.
        return friendsCache
    }

    fun getFriendsCache(): List<Friend> {
        return friendsCache
    }

    /**
     * 根据 userID 查找好友
     */
    fun findFriendByUserID(userID: String): Friend? {
        // Null for unknown IDs, and for every ID until one of the loads has filled the map.
        return friendsMap[userID]
    }

    /**
     * 判断是否为 AI 语聊机器人（userID）。
     * 机器人判定来源：好友接口 friendUser.userType == 2。
     */
    fun isRobotUser(userID: String): Boolean {
        // Blank IDs and users not in the friend cache are never treated as robots.
        if (userID.isBlank()) return false
        val f = findFriendByUserID(userID) ?: return false
        return f.friendUser.userType == 2
    }

    /**
     * Same guards as isRobotUser; the flag itself comes from the cached Friend.
     */
    fun isCompanionPartner(userID: String): Boolean {
        if (userID.isBlank()) return false
        val f = findFriendByUserID(userID) ?: return false
        return f.isCompanionPartner
    }

    /**
     * 获取备注名称
     */
    fun getRemarkName(userID: String): String? {
        val friend = findFriendByUserID(userID) ?: return null
        return when {
            // friendUser.remarkName takes precedence over Friend.remark; empty strings fall
            // through, and if both are empty the result is null.
            friend.friendUser.remarkName.isNotEmpty() -> friend.friendUser.remarkName
            friend.remark.isNotEmpty() -> friend.remark
            else -> null
        }
    }

    /**
     * 更新好友资料缓存（昵称/头像）
     * - 该缓存是“单聊会话标题/头像”优先读取的数据源之一
     *
     * @param userID 好友 userID
     * @param nickname 新昵称（可空表示不更新）
     * @param faceURL 新头像（可空表示不更新）
     */
    fun updateFriendProfileCache(userID: String, nickname: String? = null, faceURL: String? = null) {
        if (userID.isBlank()) return
        // Nothing to change when both are null; empty strings are not null and still pass this
        // check.
        if (nickname == null && faceURL == null) return

        try {
            var updated = false

            // 1) 更新内存缓存
            val nextFriends = friendsCache.map { f ->
                if (f.friendUser.userID != userID) return@map f
                // Records whether any friend matched; a non-friend skips the friend-cache update
                // but still reaches the conversation step.
                updated = true
                val newUser = f.friendUser.copy(
                    nickname = nickname ?: f.friendUser.nickname,
                    faceURL = faceURL ?: f.friendUser.faceURL
                )
                f.copy(friendUser = newUser)
            }
            if (updated) {
                friendsCache = nextFriends
                friendsMap = friendsCache.associateBy { it.friendUser.userID }
                // 2) 异步持久化（数据已在内存中更新）
                CoroutineScope(Dispatchers.IO).launch {
                    // Reads friendsCache when the coroutine runs, not the list built above.
                    saveFriendsToDatabase(friendsCache)
                }
            }

            // 3) 同步更新“会话列表”缓存中的单聊标题/头像
            val convCache = getConversationsFromDatabase()
            val convUpdated = convCache.filter { conv ->
                try {
                    getConversationType(conv) == 1 && conv.userID == userID
                } catch (_: Exception) {
                    false
                }
            }
            if (convUpdated.isNotEmpty()) {
                convUpdated.forEach { conv ->
                    try {
                        // faceURL is applied whenever it is non-null, even if empty, while
                        // showName changes only for a non-blank nickname; e.g. nickname="" with
                        // faceURL=null sets the friend's cached nickname to "" but leaves showName
                        // alone.
                        if (faceURL != null) conv.faceURL = faceURL
                        if (!nickname.isNullOrBlank()) conv.showName = nickname
                    } catch (_: Exception) {
                        // ignore
                    }
                }
                // 同时持久化到数据库
                CoroutineScope(Dispatchers.IO).launch {
                    // Rewrites the entire conversation table, not just the changed rows.
                    saveConversationsToDatabase(convCache)
                }
                // 延后通知 UI
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    com.quasatro.youbo.im.ConversationEvents.emitChanged(convUpdated)
                }, 700)
            }
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "更新好友资料缓存失败: ${e.message}")
        }
    }

    /**
     * **更新好友备注缓存**
     *
     * 当好友备注发生变化时，更新本地好友缓存
     *
     * @param userID 好友ID
     * @param remarkName 新的备注名称
     */
    fun updateFriendRemark(userID: String, remarkName: String) {
        try {
            // 更新 friendsMap 中对应用户的备注
            val friend = findFriendByUserID(userID)
            // Non-friends are ignored, so no cache or conversation change happens for them.
            if (friend != null) {
                // 创建更新后的对象（使用 copy 来修改 data class）
                val updatedFriend = friend.copy(
                    friendUser = friend.friendUser.copy(
                        remarkName = remarkName
                    )
                )
                // 更新两个缓存
                friendsCache = friendsCache.map { 
                    if (it.friendUser.userID == userID) updatedFriend else it
                }
                friendsMap = friendsCache.associateBy { it.friendUser.userID }
                
                // 立即更新对应的单聊会话显示名称
                updateSingleChatShowNameByUserID(userID)
                
                FileLogger.i("FriendUtils", "已更新好友备注: userID=$userID, 新备注=$remarkName")
            }
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "更新好友备注失败: ${e.message}")
        }
    }

    /**
     * **根据 userID 更新单聊会话的显示名称**
     *
     * @param userID 用户ID
     */
    fun updateSingleChatShowNameByUserID(userID: String) {
        try {
            // 使用 OpenIMInitializer.getConversation 来获取会话信息
            OpenIMInitializer.getConversation(
                object : io.openim.android.sdk.listener.OnBase<ConversationInfo> {
                    override fun onError(code: Int, error: String?) {
                        FileLogger.e("FriendUtils", "获取会话信息失败: code=$code, error=$error")
                    }

                    override fun onSuccess(data: ConversationInfo?) {
                        if (data != null) {
                            val remarkName = getRemarkName(userID)
                            // Passing "" makes updateSingleChatShowName fall back to
                            // getSingleChatDisplayName; the object renamed is the one the SDK
                            // returned.
                            updateSingleChatShowName(data, remarkName ?: "")
                        }
                    }
                },
                1,  // sessionType: 1=单聊
                userID
            )
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "更新单聊会话显示名称失败: ${e.message}")
        }
    }

    /**
     * 当前 IM 登录用户（自己）ID。
     */
    fun selfUserID(): String = try { OpenIMInitializer.getLoginUserID() } catch (_: Exception) { "" }

    /**
     * 判断是否为自己（带空值/空串保护）。
     */
    fun isSelfUser(userID: String?): Boolean {
        // Trimmed, so " abc " matches a login ID of "abc"; null or blank input is never self.
        val t = userID?.trim().orEmpty()
        if (t.isEmpty()) return false
        return t == selfUserID()
    }

    /**
     * 是否为自己的单聊会话。
     */
    fun isSelfConversation(conversation: ConversationInfo): Boolean {
        // Only single chats can be self conversations.
        if (getConversationType(conversation) != 1) return false
        return isSelfUser(conversation.userID)
    }

    private fun currentSelfUser(): UserInfo? {
        return try {
            // Any failure, including a missing application instance, becomes null.
            UserManager.getCurrentUser(DKChatApplication.getInstance())
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 返回用于“自己的单聊会话”显示的昵称。
     * 优先使用 UserManager 缓存用户；兜底使用 account。
     */
    fun selfDisplayName(): String {
        val u = currentSelfUser() ?: return ""
        // Uses the account when username is blank; that may also be blank.
        return if (u.username.isNotBlank()) u.username else u.account
    }

    /**
     * 返回用于“自己的单聊会话”显示的头像（排除 gif）。
     */
    fun selfFaceURL(): String {
        val u = currentSelfUser() ?: return ""
        val url = u.faceURL.trim()
        // Case-insensitive suffix check: "a.GIF" gives "", while "a.gif?v=1" is returned
        // unchanged.
        if (url.lowercase().endsWith(".gif")) return ""
        return url
    }

    /**
     * 同步“自己的单聊会话”的会话资料（头像/昵称）。
     * @param nickname 昵称（可空表示不更新）
     * @param faceURL 头像（可空表示不更新）
     */
    fun syncSelfConversationProfile(nickname: String?, faceURL: String?) {
        // Without a logged-in ID there is no self conversation to find.
        val selfID = try { OpenIMInitializer.getLoginUserID() } catch (_: Exception) { "" }
        if (selfID.isBlank()) return
        // Unlike updateFriendProfileCache, a blank value here never clears a field.
        if (nickname.isNullOrBlank() && faceURL.isNullOrBlank()) return

        try {
            val convCache = getConversationsFromDatabase()
            val convUpdated = convCache.filter { conv ->
                try {
                    getConversationType(conv) == 1 && conv.userID == selfID
                } catch (_: Exception) {
                    false
                }
            }
            if (convUpdated.isEmpty()) return

            // Set only when a value actually differs, so identical data causes no database write
            // or event.
            var changed = false
            convUpdated.forEach { conv ->
                try {
                    if (!nickname.isNullOrBlank() && conv.showName != nickname) {
                        conv.showName = nickname
                        changed = true
                    }
                    if (!faceURL.isNullOrBlank() && conv.faceURL != faceURL) {
                        conv.faceURL = faceURL
                        changed = true
                    }
                } catch (_: Exception) {
                    // ignore
                }
            }
            if (!changed) return

            CoroutineScope(Dispatchers.IO).launch {
                saveConversationsToDatabase(convCache)
            }
            // Same 700 ms delayed main-thread notification as the friend-profile path.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                com.quasatro.youbo.im.ConversationEvents.emitChanged(convUpdated)
            }, 700)
            FileLogger.i("FriendUtils", "已同步自己的会话资料: selfID=$selfID, name=$nickname")
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "同步自己的会话资料失败: ${e.message}")
        }
    }

    /**
     * 获取会话显示名称
     * **优先级：好友备注 > 会话显示名称**
     */
    fun getSingleChatDisplayName(conversation: ConversationInfo): String {
        // 只处理单聊会话（conversationType == 1）
        val convType = getConversationType(conversation)
        if (convType != 1) {
            // Non-single chats use the group remark if one exists, else showName, else "".
            val groupRemark = GroupRemarkUtils.of(conversation)
            return if (groupRemark.isNotEmpty()) groupRemark else conversation.showName ?: ""
        }

        val userID = conversation.userID
        if (!userID.isNullOrEmpty()) {
            // 自己的单聊会话优先显示昵称/账号
            if (isSelfUser(userID)) {
                val selfName = selfDisplayName()
                if (selfName.isNotBlank()) return selfName
            }

            val friend = findFriendByUserID(userID)
            if (friend != null) {
                // Same precedence as getRemarkName.
                val remarkName = when {
                    friend.friendUser.remarkName.isNotEmpty() -> friend.friendUser.remarkName
                    friend.remark.isNotEmpty() -> friend.remark
                    else -> null
                }
                if (!remarkName.isNullOrEmpty()) return remarkName
                // 没有备注，优先用昵称（好友/用户表昵称）兜底，确保显示“好友昵称”
                if (friend.friendUser.nickname.isNotEmpty()) return friend.friendUser.nickname
            }
            // 都无，返回会话原有名称
            return conversation.showName ?: ""
        }
        return conversation.showName ?: ""
    }

    /**
     * 更新会话显示名称
     */
    fun updateSingleChatShowName(conversation: ConversationInfo, remarkName: String? = null): ConversationInfo {
        // 只处理单聊会话
        val convType = getConversationType(conversation)
        // Non-single chats come back unchanged.
        if (convType != 1) return conversation

        // Computed even when remarkName is supplied, where it goes unused.
        val displayName = getSingleChatDisplayName(conversation)
        // A non-empty remarkName wins; if both it and the computed name are empty, showName is
        // left as it was. The same object is changed and returned.
        if (!remarkName.isNullOrEmpty()) {
            conversation.showName = remarkName
        } else if (displayName.isNotEmpty()) {
            conversation.showName = displayName
        }
        return conversation
    }

    /**
     * 获取会话类型
     */
    fun getConversationType(conversation: ConversationInfo): Int {
        return conversation.conversationType
    }

    /**
     * 更新会话缓存
     */
    fun updateConversationsCache(conversations: List<ConversationInfo>) {
        // Memory is replaced at once and the database follows on an IO coroutine.
        conversationsCache = conversations

        // 异步保存到数据库
        CoroutineScope(Dispatchers.IO).launch {
            saveConversationsToDatabase(conversations)
        }
    }

    /**
     * 保存会话列表到数据库
     * 将 ConversationInfo 转换为 ConversationEntity 并保存
     */
    private suspend fun saveConversationsToDatabase(conversations: List<ConversationInfo>) {
        try {
            FileLogger.d("FriendUtils", "【数据库】开始保存 ${conversations.size} 个会话到数据库")
            // 清空旧数据
            database?.conversationDao()?.deleteAllConversations()
            // 将 ConversationInfo 转换为 ConversationEntity 并插入
            val conversationEntities = ConversationEntity.fromConversationList(conversations)
            database?.conversationDao()?.insertConversations(conversationEntities)
            FileLogger.i("FriendUtils", "【数据库】✅ 成功保存 ${conversations.size} 个会话到数据库")
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "【数据库】❌ 保存会话到数据库失败: ${e.message}")
        }
    }

    /**
     * 从数据库同步加载会话列表到内存（同步版本）
     */
    private suspend fun loadConversationsFromDatabaseSync() {
        // Called from init's coroutine after the friend load; unlike that load, it replaces the
        // cache without checking any flag.
        return try {
            FileLogger.d("FriendUtils", "【数据库】开始从数据库同步加载会话")
            val conversationEntities = database?.conversationDao()?.getAllConversations() ?: emptyList()
            val conversations = conversationEntities.map { it.toConversationInfo() }
            conversationsCache = conversations
            FileLogger.i("FriendUtils", "【数据库】✅ 成功同步从数据库加载 ${conversations.size} 个会话到缓存")
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "【数据库】❌ 同步从数据库加载会话失败: ${e.message}")
        }
    }

    /**
     * 获取会话列表
     */
    fun getConversationsFromDatabase(): List<ConversationInfo> {
        // 直接返回内存缓存（已在应用启动时从数据库加载）
        return conversationsCache
    }

    /**
     * 从数据库加载会话列表到内存
     */
    fun loadConversationsFromDatabase() {
        // Returns at once; the cache is replaced when the launched coroutine finishes.
        try {
            // 异步加载会话数据
            CoroutineScope(Dispatchers.IO).launch {
                FileLogger.d("FriendUtils", "【数据库】开始从数据库加载会话")
                val conversationEntities = database?.conversationDao()?.getAllConversations() ?: emptyList()
                val conversations = conversationEntities.map { it.toConversationInfo() }
                conversationsCache = conversations
                FileLogger.i("FriendUtils", "【数据库】✅ 成功从数据库加载 ${conversations.size} 个会话")
            }
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "【数据库】❌ 从数据库加载会话失败: ${e.message}")
        }
    }

    /**
     * 删除数据库中的会话
     */
    fun deleteConversationFromDatabase(conversationID: String) {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                FileLogger.d("FriendUtils", "【数据库】开始删除会话: conversationID=$conversationID")
                // The row is deleted first, then every cached conversation with a different ID is
                // kept.
                database?.conversationDao()?.deleteConversation(conversationID)
                // 同时从内存中删除
                conversationsCache = conversationsCache.filter { it.conversationID != conversationID }
                FileLogger.i("FriendUtils", "【数据库】✅ 成功删除会话: conversationID=$conversationID")
            }
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "【数据库】❌ 删除会话失败: ${e.message}")
        }
    }

    /**
     * 删除所有会话（清空）
     */
    fun deleteAllConversationsFromDatabase() {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                FileLogger.d("FriendUtils", "【数据库】开始清空所有会话")
                database?.conversationDao()?.deleteAllConversations()
                // Memory is cleared only after the table delete returns.
                conversationsCache = emptyList()
                FileLogger.i("FriendUtils", "【数据库】✅ 成功清空所有会话")
            }
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "【数据库】❌ 清空会话失败: ${e.message}")
        }
    }

    // ==================== 会话隐藏管理方法 ====================

    private val hiddenConversationIds = mutableSetOf<String>()

    /**
     * Hidden IDs live only in memory, so they are empty again after a restart; adding an existing
     * ID changes nothing.
     */
    fun setConversationHidden(conversationID: String) {
        synchronized(hiddenConversationIds) {
            hiddenConversationIds.add(conversationID)
            FileLogger.i("FriendUtils", "【内存】隐藏会话: ID=$conversationID")
        }
    }

    fun unsetConversationHidden(conversationID: String) {
        synchronized(hiddenConversationIds) {
            hiddenConversationIds.remove(conversationID)
            FileLogger.i("FriendUtils", "【内存】取消隐藏会话: ID=$conversationID")
        }
    }

    fun isConversationHidden(conversationID: String): Boolean {
        return synchronized(hiddenConversationIds) {
            // Reads under the same lock as the writers.
            hiddenConversationIds.contains(conversationID)
        }
    }

    fun clearHiddenConversations() {
        synchronized(hiddenConversationIds) {
            hiddenConversationIds.clear()
            FileLogger.i("FriendUtils", "【内存】清空隐藏会话列表")
        }
    }
    
    /**
     * 如果会话是隐藏的，重置隐藏状态以重新显示
     * 用于收到新消息时自动显示之前隐藏的会话
     */
    fun updateConversationIfNeeded(conversationInfo: ConversationInfo) {
        // Returns at once; the check and unhide run later on an IO coroutine.
        try {
            CoroutineScope(Dispatchers.IO).launch {
                // 【核心功能】如果该会话ID在隐藏列表中，则取消隐藏状态，使其重新出现
                val conversationID = conversationInfo.conversationID ?: return@launch
                // The check and the removal take the lock separately, not as one step.
                if (isConversationHidden(conversationID)) {
                    unsetConversationHidden(conversationID)
                    FileLogger.i("FriendUtils", "【内存】重置会话隐藏状态: conversationID=$conversationID, 现在会显示")
                    // 触发会话更新事件
                    withContext(Dispatchers.Main) {
                        com.quasatro.youbo.im.ConversationEvents.emitChanged(listOf(conversationInfo))
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.e("FriendUtils", "更新会话数据失败: ${e.message}")
        }
    }

    /** 在我加入的群中按群名搜索（GET app/user/group/myGroups）；请求异常时为 failure。 */
    suspend fun searchGroups(
        keyword: String,
        pageNumber: Int,
        showNumber: Int
    ): Result<retrofit2.Response<com.quasatro.youbo.network.BaseResponse<Map<String, Any?>>>> =
        runCatching { com.quasatro.youbo.api.RetrofitClient.api.getMyGroups("joined", keyword, pageNumber, showNumber) }
}
