/*
 * Runs a debounced search over friends, groups, chat messages and files, and shows the hits in one
 * list split into sections, with tabs to filter them. Each edit to the search box goes through
 * scheduleSearch, which waits briefly before starting a search. runSearch then gathers four result
 * lists. These are: friends from a local cache, groups from a server call, and messages and files
 * from the recent history of each conversation. A search result is kept only if its searchToken is
 * still current; render then turns the stored lists into header and row items for the selected
 * tab. The conversation list is loaded once and reused, and tapping a row opens ChatActivity with
 * the conversation's extras.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.AdvancedMessage
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale

/**
 * 全局搜索：分类 Tab + 好友 / 群聊 / 消息 / 文件
 */
class GlobalSearchActivity : AppCompatActivity() {

    private lateinit var etSearch: EditText
    private lateinit var btnClear: ImageView
    private lateinit var tvCancel: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var recycler: RecyclerView
    private lateinit var idleView: View
    private lateinit var loadingView: View
    private lateinit var emptyView: View
    private lateinit var btnClearAll: TextView
    private lateinit var btnBack: TextView

    private lateinit var adapter: GlobalSearchAdapter

    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingSearch: Runnable? = null
    /**
     * Goes up on every search that runs and on every clear; runSearch applies its results only if
     * its token still equals this value, so an older search that finishes late is dropped.
     */
    private var searchToken = 0
    /**
     * Holds the TabLayout position, which render compares with the TAB_* constants.
     */
    private var currentTab = TAB_ALL

    /**
     * Filled by ensureConversations and reused by later searches; stays empty until a load returns
     * at least one conversation.
     */
    private var conversations: List<ConversationInfo> = emptyList()
    /**
     * Trimmed search text, set on every edit before the debounce delay, so render and tab switches
     * always see the latest input.
     */
    private var keyword: String = ""

    /**
     * Results of the last accepted search; switching tabs re-renders from these lists without
     * querying again.
     */
    private var friendEntries: List<GlobalSearchAdapter.Entry> = emptyList()
    private var groupEntries: List<GlobalSearchAdapter.Entry> = emptyList()
    private var messageEntries: List<GlobalSearchAdapter.Entry> = emptyList()
    private var fileEntries: List<GlobalSearchAdapter.Entry> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_search)
        bindViews()
        setupTabs()
        setupListeners()
        adapter = GlobalSearchAdapter { openEntry(it) }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // Setting the text fires the TextWatcher, so an initial query is searched the same way as
        // typed input.
        val initialQuery = intent.getStringExtra(EXTRA_QUERY).orEmpty().trim()
        if (initialQuery.isNotEmpty()) {
            etSearch.setText(initialQuery)
            etSearch.setSelection(initialQuery.length)
        } else {
            showIdle()
        }
        // Loads conversations ahead of time so the first search usually finds them already cached.
        lifecycleScope.launch {
            ensureConversations()
        }
    }

    private fun bindViews() {
        etSearch = findViewById(R.id.etGlobalSearch)
        btnClear = findViewById(R.id.btnGlobalClear)
        tvCancel = findViewById(R.id.tvGlobalCancel)
        tabLayout = findViewById(R.id.tabGlobalSearch)
        recycler = findViewById(R.id.rvGlobalSearch)
        idleView = findViewById(R.id.llGlobalIdle)
        loadingView = findViewById(R.id.llGlobalLoading)
        emptyView = findViewById(R.id.llGlobalEmpty)
        btnClearAll = findViewById(R.id.btnGlobalClearAll)
        btnBack = findViewById(R.id.btnGlobalBack)
    }

    private fun setupTabs() {
        // Tabs are added in TAB_TITLES order, so a tab's position matches the TAB_* index that
        // render checks.
        TAB_TITLES.forEach { title ->
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                // With no keyword the idle view stays, so a tab change alone does nothing.
                if (keyword.isNotEmpty()) render()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    private fun setupListeners() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                scheduleSearch(s?.toString().orEmpty())
            }
        })
        // The keyboard search key only hides the keyboard; searching is driven by the text
        // watcher.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
        // An empty text reaches scheduleSearch, which clears all results and shows the idle view.
        btnClear.setOnClickListener {
            etSearch.setText("")
            etSearch.requestFocus()
        }
        tvCancel.setOnClickListener { finish() }
        btnBack.setOnClickListener { finish() }
        // Does the same reset as the clear icon: the empty text goes through scheduleSearch.
        btnClearAll.setOnClickListener {
            etSearch.setText("")
            etSearch.requestFocus()
        }
    }

    /**
     * Debounces input. For example, if "a" and then "b" are typed within 250 ms, the runnable for
     * "a" is removed before it runs, so only "ab" is searched.
     */
    private fun scheduleSearch(raw: String) {
        val text = raw.trim()
        keyword = text
        // Uses the untrimmed text, so whitespace-only input shows the clear icon while being
        // treated as an empty search.
        btnClear.isVisible = raw.isNotEmpty()
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        pendingSearch = null
        if (text.isEmpty()) {
            // Bumping the token makes any search still in flight for older text discard its
            // results.
            searchToken++
            friendEntries = emptyList()
            groupEntries = emptyList()
            messageEntries = emptyList()
            fileEntries = emptyList()
            adapter.submit(emptyList(), "")
            showIdle()
            return
        }
        showLoading()
        // The token is incremented when the runnable runs, not when it is posted, so each search
        // that actually starts gets a new token.
        pendingSearch = Runnable { runSearch(++searchToken, text) }.also {
            mainHandler.postDelayed(it, SEARCH_DEBOUNCE_MS)
        }
    }

    /**
     * The friend, group and conversation searches run one after another within a single coroutine;
     * the parameter keyword shadows the field of the same name.
     */
    private fun runSearch(token: Int, keyword: String) {
        lifecycleScope.launch {
            try {
                val conv = ensureConversations()
                val friends = searchFriends(keyword)
                val groups = searchGroups(keyword)
                val (messages, files) = searchInConversations(conv, keyword)
                // Drops results if a newer search or a clear has happened, or if the activity is
                // going away.
                if (token != searchToken || isFinishing || isDestroyed) return@launch
                friendEntries = friends
                groupEntries = groups
                messageEntries = messages
                fileEntries = files
                val hasAny = friends.isNotEmpty() || groups.isNotEmpty() ||
                    messages.isNotEmpty() || files.isNotEmpty()
                if (hasAny) render() else showEmpty()
            } catch (e: Throwable) {
                FileLogger.e(TAG, "全局搜索失败: ${e.message}")
                // On failure the stored lists from the previous accepted search are rendered, or
                // the empty view if the current tab has none.
                if (token == searchToken && !isFinishing && !isDestroyed) {
                    render()
                }
            }
        }
    }

    private fun searchFriends(keyword: String): List<GlobalSearchAdapter.Entry> {
        // Reads only the local friend cache; if reading it throws, no friends match.
        val cache = runCatching { FriendUtils.getFriendsCache() }.getOrNull().orEmpty()
        val matches = ArrayList<GlobalSearchAdapter.Entry>()
        for (friend in cache) {
            val user = friend.friendUser ?: continue
            val userId = user.userID?.takeIf { it.isNotBlank() } ?: continue
            val nickname = user.nickname.orEmpty()
            // The title prefers friend.remark, then user.remarkName, then nickname, then userId.
            // For example, a blank remark, remarkName "Lee" and nickname "lee01" give title "Lee"
            // and subtitle "lee01".
            val remark = friend.remark.takeIf { !it.isNullOrBlank() }
                ?: user.remarkName.takeIf { !it.isNullOrBlank() }
            val title = remark ?: nickname.ifBlank { userId }
            // A friend matches if the keyword appears in the title, nickname or userId.
            if (!matches(keyword, title, nickname, userId)) continue
            matches.add(
                GlobalSearchAdapter.Entry(
                    kind = GlobalSearchAdapter.Kind.FRIEND,
                    key = "friend_$userId",
                    title = title,
                    subtitle = if (nickname.isNotBlank() && nickname != title) {
                        // The nickname is shown only when it adds something beyond the title;
                        // otherwise the user ID label is shown.
                        nickname
                    } else {
                        "有播号：$userId"
                    },
                    avatar = user.faceURL,
                    isGroupAvatar = false,
                    conversationId = singleConversationId(userId),
                    conversationType = 1,
                    userId = userId,
                )
            )
            // Stops scanning once MAX_FRIEND matches are collected.
            if (matches.size >= MAX_FRIEND) break
        }
        return matches
    }

    /**
     * Queries the server on the IO dispatcher; a failed call, null body, a code other than 10000
     * or an unexpected data shape each give an empty list.
     */
    private suspend fun searchGroups(keyword: String): List<GlobalSearchAdapter.Entry> {
        val response = withContext(Dispatchers.IO) {
            FriendUtils.searchGroups(keyword, 1, MAX_GROUP).getOrNull()
        }
            ?: return emptyList()
        val body = response.body() ?: return emptyList()
        if (body.code != 10000) return emptyList()
        val data = body.data as? Map<*, *> ?: return emptyList()
        val list = data["list"] as? List<*> ?: return emptyList()
        return list.mapNotNull { row ->
            val map = row as? Map<*, *> ?: return@mapNotNull null
            val groupId = map["groupId"] as? String ?: ""
            val groupName = map["groupName"] as? String ?: ""
            if (groupId.isEmpty()) return@mapNotNull null
            // Server rows are filtered again here: only groups whose name contains the keyword,
            // ignoring case, are kept.
            if (groupName.isEmpty() || !groupName.contains(keyword, ignoreCase = true)) {
                return@mapNotNull null
            }
            // Any Number type is accepted for memberCount; 12 gives the subtitle "群聊 · 12 人", and
            // a missing or zero count gives just "群聊".
            val memberCount = (map["memberCount"] as? Number)?.toInt() ?: 0
            GlobalSearchAdapter.Entry(
                kind = GlobalSearchAdapter.Kind.GROUP,
                key = "group_$groupId",
                title = groupName,
                subtitle = if (memberCount > 0) "群聊 · $memberCount 人" else "群聊",
                avatar = (map["faceUrl"] as? String)?.takeIf { it.isNotBlank() },
                isGroupAvatar = true,
                conversationId = "sg_$groupId",
                conversationType = 3,
                groupId = groupId,
            )
        }
    }

    /**
     * Scans at most MAX_CONVERSATION_SCAN conversations and sorts matching messages into message
     * hits and file hits, each with its own cap.
     */
    private suspend fun searchInConversations(
        conversations: List<ConversationInfo>,
        keyword: String,
    ): Pair<List<GlobalSearchAdapter.Entry>, List<GlobalSearchAdapter.Entry>> {
        val messages = ArrayList<Pair<Message, ConversationInfo>>()
        val files = ArrayList<Pair<Message, ConversationInfo>>()
        // take runs before filter, so conversations with blank IDs still count toward the 80.
        val scanList = conversations.take(MAX_CONVERSATION_SCAN)
            .filter { it.conversationID.isNotBlank() }
        // Query conversations four at a time in parallel
        for (batch in scanList.chunked(4)) {
            // coroutineScope waits for all four queries before the batch is processed, so each
            // batch takes as long as its slowest query, up to the timeout. For example, 80
            // conversations make 20 batches.
            val batchResults = coroutineScope {
                batch.map { conv ->
                    async {
                        conv to queryMessages(conv.conversationID)
                    }
                }.awaitAll()
            }
            for ((conv, history) in batchResults) {
                for (message in history) {
                    val text = messageText(message)
                    if (text.isEmpty() || !text.contains(keyword, ignoreCase = true)) continue
                    // For content type 105, messageText returns the file name, so these hits match
                    // on the file name and go to the file list.
                    if (message.contentType == 105) {
                        // Once a list is full, further hits of that kind are dropped, but scanning
                        // continues for the other kind.
                        if (files.size < MAX_FILE) {
                            files.add(message to conv)
                        }
                    } else if (messages.size < MAX_MESSAGE) {
                        messages.add(message to conv)
                    }
                }
            }
            // Stops early only when both caps are reached, and only after a whole batch has been
            // processed.
            if (messages.size >= MAX_MESSAGE && files.size >= MAX_FILE) break
        }
        // Sorting happens after collection, so the kept hits are the first ones found in
        // conversation order, then shown newest first.
        messages.sortByDescending { it.first.sendTime }
        files.sortByDescending { it.first.sendTime }
        return messages.map { (msg, conv) -> buildMessageEntry(msg, conv) } to
            files.map { (msg, conv) -> buildFileEntry(msg, conv) }
    }

    /**
     * Turns the callback API into a suspend call: it asks for up to PER_CONVERSATION_LIMIT
     * messages, flattens the messageList of each AdvancedMessage, and returns an empty list on
     * error or after 6 s.
     */
    internal suspend fun queryMessages(conversationId: String): List<Message> {
        return withTimeoutOrNull(SEARCH_QUERY_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                OpenIMInitializer.getAdvancedHistoryMessageList(
                    object : OnBase<List<AdvancedMessage>> {
                        override fun onSuccess(data: List<AdvancedMessage>?) {
                            // The empty trailing lambda is the onCancellation handler passed to
                            // resume.
                            cont.resume(data.orEmpty().flatMap { it.messageList.orEmpty() }) {}
                        }

                        override fun onError(code: Int, error: String?) {
                            FileLogger.e(TAG, "R5.搜索-取消息失败: conv=$conversationId code=$code error=$error")
                            cont.resume(emptyList()) {}
                        }
                    },
                    conversationId,
                    null,
                    PER_CONVERSATION_LIMIT,
                    0
                )
            }
        } ?: emptyList()
    }

    /**
     * Caches only a non-empty load, so a failed or timed-out load is tried again on the next
     * search.
     */
    private suspend fun ensureConversations(): List<ConversationInfo> {
        if (conversations.isNotEmpty()) return conversations
        val loaded = runBlockingConversations()
        if (loaded.isNotEmpty()) {
            conversations = loaded
        }
        return conversations
    }

    private suspend fun runBlockingConversations(): List<ConversationInfo> {
        // Suspends until the callback fires or CONVERSATIONS_TIMEOUT_MS passes; an error and a
        // timeout both return an empty list.
        return withTimeoutOrNull(CONVERSATIONS_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                OpenIMInitializer.getAllConversationList(
                    object : OnBase<List<ConversationInfo>> {
                        override fun onSuccess(data: List<ConversationInfo>?) {
                            cont.resume(data.orEmpty()) {}
                        }

                        override fun onError(code: Int, error: String?) {
                            FileLogger.e(TAG, "R5.搜索-取会话失败: code=$code error=$error")
                            cont.resume(emptyList()) {}
                        }
                    }
                )
            }
        } ?: emptyList()
    }

    /**
     * Builds a flat list of a Header followed by its Rows for each section, in the fixed order
     * friends, groups, messages, files; the all tab includes every non-empty section, and the
     * other tabs include one.
     */
    private fun render() {
        if (keyword.isEmpty()) {
            showIdle()
            return
        }
        val flat = ArrayList<GlobalSearchAdapter.Item>()
        fun addGroup(title: String, entries: List<GlobalSearchAdapter.Entry>) {
            // Skipping empty lists means a header is never shown without rows.
            if (entries.isEmpty()) return
            flat.add(GlobalSearchAdapter.Item.Header(title))
            entries.forEach { flat.add(GlobalSearchAdapter.Item.Row(it)) }
        }
        if (currentTab == TAB_ALL || currentTab == TAB_FRIEND) {
            addGroup("好友", friendEntries)
        }
        if (currentTab == TAB_ALL || currentTab == TAB_GROUP) {
            addGroup("群聊", groupEntries)
        }
        if (currentTab == TAB_ALL || currentTab == TAB_MESSAGE) {
            addGroup("聊天记录", messageEntries)
        }
        if (currentTab == TAB_ALL || currentTab == TAB_FILE) {
            addGroup("文件", fileEntries)
        }
        // For example, with the file tab selected and no file hits, the empty view shows even if
        // other sections have hits.
        if (flat.isEmpty()) {
            showEmpty()
            return
        }
        adapter.submit(flat, keyword)
        idleView.isVisible = false
        loadingView.isVisible = false
        emptyView.isVisible = false
        recycler.isVisible = true
    }

    private fun showIdle() {
        // The view switch is posted rather than run inline, so it takes effect after the current
        // main-thread task finishes.
        mainHandler.post {
            adapter.submit(emptyList(), "")
            recycler.isVisible = false
            loadingView.isVisible = false
            emptyView.isVisible = false
            idleView.isVisible = true
        }
    }

    private fun showLoading() {
        // Unlike showIdle and showEmpty, this switch runs inline.
        recycler.isVisible = false
        idleView.isVisible = false
        emptyView.isVisible = false
        loadingView.isVisible = true
    }

    private fun showEmpty() {
        // Posted like showIdle, so it applies after the current main-thread task.
        mainHandler.post {
            adapter.submit(emptyList(), "")
            recycler.isVisible = false
            loadingView.isVisible = false
            idleView.isVisible = false
            emptyView.isVisible = true
        }
    }

    internal fun openEntry(entry: GlobalSearchAdapter.Entry) {
        // Uses the entry's conversation ID, or rebuilds it from the friend or group ID; any other
        // kind without an ID opens nothing.
        val conversationId = entry.conversationId.ifEmpty {
            when (entry.kind) {
                GlobalSearchAdapter.Kind.FRIEND -> singleConversationId(entry.userId.orEmpty())
                GlobalSearchAdapter.Kind.GROUP -> "sg_${entry.groupId}"
                else -> ""
            }
        }
        if (conversationId.isEmpty()) return
        // The type comes only from the ID prefix: "si_" gives 1, and anything else gives 3,
        // whatever entry.conversationType holds.
        val isSingle = conversationId.startsWith("si_")
        val conversationType = if (isSingle) {
            1
        } else {
            3
        }
        val intent = Intent(this, ChatActivity::class.java)
        // The same data is sent twice: once as a JSON map and once as separate extras.
        val conv = if (conversationType == 3) {
            mapOf(
                "conversationID" to conversationId,
                "conversationType" to conversationType,
                "showName" to entry.title,
                "groupID" to entry.groupId,
            )
        } else {
            mapOf(
                "conversationID" to conversationId,
                "conversationType" to conversationType,
                "showName" to entry.title,
                "userID" to entry.userId,
            )
        }
        intent.putExtra("conversation_json", Gson().toJson(conv))
        intent.putExtra("conversation_id", conversationId)
        intent.putExtra("conversation_type", conversationType)
        intent.putExtra("conversation_title", entry.title)
        if (conversationType == 3) {
            intent.putExtra("group_id", entry.groupId)
        } else {
            intent.putExtra("user_id", entry.userId)
        }
        // Only message and file entries carry a clientMsgID, which is passed so the chat can find
        // that message.
        if (!entry.messageClientId.isNullOrEmpty()) {
            intent.putExtra("locate_message_id", entry.messageClientId)
        }
        startActivity(intent)
    }

    private fun buildMessageEntry(message: Message, conv: ConversationInfo): GlobalSearchAdapter.Entry {
        val title = conversationTitle(conv)
        val sender = message.senderNickname.orEmpty().takeIf { it.isNotBlank() }.orEmpty()
        val preview = messageText(message)
        // For example, sender "Amy" and preview "hello" give "Amy：hello"; with no sender, only the
        // preview is shown.
        val subtitle = if (sender.isNotEmpty()) "$sender：$preview" else preview
        return GlobalSearchAdapter.Entry(
            kind = GlobalSearchAdapter.Kind.MESSAGE,
            key = "msg_${message.clientMsgID}",
            title = title,
            subtitle = subtitle,
            avatar = conv.faceURL,
            isGroupAvatar = conv.conversationType == 3,
            timeText = GlobalSearchAdapter.timeLabel(message.sendTime),
            conversationId = conv.conversationID,
            conversationType = conv.conversationType,
            groupId = conv.groupID.orEmpty(),
            userId = conv.userID.orEmpty(),
            messageClientId = message.clientMsgID.orEmpty(),
        )
    }

    private fun buildFileEntry(message: Message, conv: ConversationInfo): GlobalSearchAdapter.Entry {
        // The title is the conversation name and the subtitle is the file name, with a badge taken
        // from its extension.
        val fileName = message.fileElem?.fileName.orEmpty()
        return GlobalSearchAdapter.Entry(
            kind = GlobalSearchAdapter.Kind.FILE,
            key = "file_${message.clientMsgID}",
            title = conversationTitle(conv),
            subtitle = fileName,
            fileBadge = fileBadge(fileName),
            timeText = GlobalSearchAdapter.timeLabel(message.sendTime),
            conversationId = conv.conversationID,
            conversationType = conv.conversationType,
            groupId = conv.groupID.orEmpty(),
            userId = conv.userID.orEmpty(),
            messageClientId = message.clientMsgID.orEmpty(),
        )
    }

    private fun conversationTitle(conv: ConversationInfo): String {
        // Falls back to the conversation ID when showName is null or blank.
        return conv.showName.takeIf { !it.isNullOrBlank() }
            ?: conv.conversationID
    }

    private fun messageText(message: Message): String {
        // Picks the searchable text for each content type; other types fall back to textElem. An
        // empty result is skipped by searchInConversations.
        return when (message.contentType) {
            101 -> message.textElem?.content.orEmpty()
            106 -> {
                // For @ messages, atTextElem.text is preferred over the plain text content.
                message.atTextElem?.text ?: message.textElem?.content.orEmpty()
            }
            114 -> {
                // For quote messages, the quote's own text is used, falling back to the quoted
                // message's text content.
                message.quoteElem?.text
                    ?: message.quoteElem?.quoteMessage?.let { quoted ->
                        quoted.textElem?.content.orEmpty()
                    }
                    .orEmpty()
            }
            105 -> message.fileElem?.fileName.orEmpty()
            else -> message.textElem?.content.orEmpty()
        }
    }

    private fun matches(keyword: String, vararg fields: String): Boolean {
        // Empty fields never match; a non-empty field matches if it contains the keyword, ignoring
        // case.
        return fields.any { it.isNotEmpty() && it.contains(keyword, ignoreCase = true) }
    }

    /**
     * Joins the sorted IDs with "_", so both users get the same ID. For example, login "u2" and
     * friend "u1" give "si_u1_u2"; an empty login ID gives "si_u1".
     */
    private fun singleConversationId(userId: String): String {
        if (userId.isEmpty()) return ""
        val uid = OpenIMInitializer.getLoginUserID()
        val parts = listOf(uid, userId).filter { it.isNotEmpty() }
        return "si_${parts.sorted().joinToString("_")}"
    }

    private fun fileBadge(fileName: String): String {
        // "report.pdf" gives "PDF", and "a.tar.gz" gives "GZ"; no extension, or one longer than
        // four characters such as "x.backup", gives the generic label.
        val ext = fileName.substringAfterLast('.', "").trim()
        if (ext.isEmpty() || ext.length > 4) return "文件"
        return ext.uppercase(Locale.ROOT)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(etSearch.windowToken, 0)
    }

    override fun onDestroy() {
        // Removing the pending runnable keeps a debounced search from starting after the activity
        // is destroyed.
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        pendingSearch = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_QUERY = "global_search_query"

        private const val TAG = "GlobalSearch"
        /**
         * SEARCH_DEBOUNCE_MS is the delay after the last edit before a search runs; the MAX_*
         * values cap how many hits each section collects.
         */
        private const val SEARCH_DEBOUNCE_MS = 250L
        private const val SEARCH_QUERY_TIMEOUT_MS = 6_000L
        private const val CONVERSATIONS_TIMEOUT_MS = 8_000L
        private const val PER_CONVERSATION_LIMIT = 100
        private const val MAX_CONVERSATION_SCAN = 80
        private const val MAX_MESSAGE = 120
        private const val MAX_FILE = 60
        private const val MAX_GROUP = 50
        private const val MAX_FRIEND = 50

        private const val TAB_ALL = 0
        private const val TAB_FRIEND = 1
        private const val TAB_GROUP = 2
        private const val TAB_MESSAGE = 3
        private const val TAB_FILE = 4

        private val TAB_TITLES = listOf("全部", "好友", "群聊", "消息", "文件")

        /**
         * A blank or null query is left out, so the activity opens in its idle state.
         */
        fun start(context: Context, query: String? = null) {
            val intent = Intent(context, GlobalSearchActivity::class.java)
            if (!query.isNullOrBlank()) {
                intent.putExtra(EXTRA_QUERY, query)
            }
            context.startActivity(intent)
        }
    }
}
