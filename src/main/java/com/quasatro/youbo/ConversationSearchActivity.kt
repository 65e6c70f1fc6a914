/*
 * Searches the messages of one conversation, either by keyword or by browsing a single content
 * type, and lets the user select results and forward them. Both modes fetch pages through
 * OpenIMInitializer.searchLocalMessages, sort each page newest first, drop duplicates against the
 * shared seenKeys set, and hand the rows to the adapter with updateMessages on a reset or
 * appendMessages when paging on. First launch, every text change, every tag tap and
 * pull-to-refresh all go through refreshCurrent(reset = true), which clears the paging state,
 * empties the list and advances requestGeneration so that callbacks from older requests are
 * discarded. Scrolling near the end calls loadNextPage. Forwarding passes the selected messages to
 * ForwardMessageActivity and handles its result in forwardLauncher.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quasatro.youbo.forward.ForwardMessageActivity
import com.quasatro.youbo.forward.ForwardMessageListHolder
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.SearchResult
import java.util.LinkedHashSet

/**
 * 会话内消息搜索。
 * 1. 关键字搜索:在本地消息中匹配文本、@ 与引用消息。
 * 2. 类型筛选:点击 文件/图片/视频/音频/礼物 任一按类型筛选；
 *    再次点击取消。
 * 3. UI 极简,复用 ConversationSearchAdapter。
 */
class ConversationSearchActivity : AppCompatActivity() {

    /**
     * These views are bound in onCreate, so reading any of them before that throws an
     * uninitialized-property exception.
     */
    private lateinit var btnBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var etSearch: EditText
    private lateinit var tagFile: TextView
    private lateinit var tagImage: TextView
    private lateinit var tagVideo: TextView
    private lateinit var tagAudio: TextView
    private lateinit var tagGift: TextView
    private lateinit var btnMultiSelect: TextView
    private lateinit var batchOperationContainer: View
    private lateinit var btnBatchDelete: TextView
    private lateinit var btnBatchForward: TextView
    /**
     * These two are nullable, and every use goes through a safe call, so the screen still works if
     * the layout has no pull-to-refresh or load-more view.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var loadMoreProgress: View? = null

    /**
     * Built in onCreate over backingList. From then on, the list content is changed only through
     * the adapter's update and append methods.
     */
    private lateinit var adapter: ConversationSearchAdapter

    /** 交给 adapter 的数据列表 */
    private val backingList = mutableListOf<Message>()

    /**
     * Taken from the "conversation_id" extra. When it is null or empty, both loaders only close
     * the refresh UI and return, so the list stays empty.
     */
    private var conversationId: String? = null
    /**
     * Flipped only by toggleMultiSelectMode, which keeps the button text, the adapter mode and the
     * batch bar in step with it.
     */
    private var isMultiSelectMode = false

    // 类型筛选(浏览模式下点击 文件/图片/视频/音频 筛选,点击"礼物"筛选自定义礼物消息)
    private var selectedTypeFilter: Int? = null
    /**
     * This is true only while selectedTypeFilter is 110, because setGiftFilter sets both together.
     * setTypeFilter clears it, so the gift tag and a media tag are never highlighted at once.
     */
    private var giftFilterActive: Boolean = false

    // ============ 分页与去重状态 ============
    private val seenKeys = LinkedHashSet<String>()

    /**
     * This is the page number the next keyword request asks for. It starts at 1 and moves forward
     * only after a page comes back full.
     */
    private var keywordPageIndex = 1
    private var keywordHasMore = false
    /**
     * While this is set, further keyword requests are refused, so a burst of scroll events
     * produces only one request in flight.
     */
    private var keywordLoading = false
    /**
     * Also used as the page size for type browsing, so both modes treat a response of 200 raw
     * messages as "there may be more".
     */
    private val keywordPageSize = 200

    /**
     * Type-mode paging state. It mirrors the keyword state and is reset in the same place.
     */
    private var typePageIndex = 1
    private var typeHasMore = false
    private var typeLoading = false

    @Volatile
    private var requestGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity_favorite_message layout. The title and subtitle are then overwritten
        // for search.
        setContentView(R.layout.activity_favorite_message)

        btnBack = findViewById(R.id.btnBack)
        tvTitle = findViewById(R.id.tvTitle)
        recyclerView = findViewById(R.id.recyclerView)
        etSearch = findViewById(R.id.etSearch)
        tagFile = findViewById(R.id.tagFile)
        tagImage = findViewById(R.id.tagImage)
        tagVideo = findViewById(R.id.tagVideo)
        tagAudio = findViewById(R.id.tagAudio)
        tagGift = findViewById(R.id.tagGift)
        btnMultiSelect = findViewById(R.id.btnMultiSelect)
        batchOperationContainer = findViewById(R.id.batchOperationContainer)
        btnBatchDelete = findViewById(R.id.btnBatchDelete)
        btnBatchForward = findViewById(R.id.btnBatchForward)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        loadMoreProgress = findViewById(R.id.loadMoreProgress)

        tvTitle.text = "消息搜索"

        // The subtitle is optional: the safe call skips it when the layout has no tvSubtitle.
        findViewById<TextView>(R.id.tvSubtitle)?.apply {
            text = "支持搜索: 文字消息/@消息/引用消息"
            visibility = View.VISIBLE
        }

        btnBack.setOnClickListener { finish() }

        conversationId = intent.getStringExtra("conversation_id")

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ConversationSearchAdapter(backingList)
        adapter.setConversationId(conversationId)
        // Every selection change inside the adapter recomputes whether the batch bar and the
        // forward button are shown.
        adapter.setOnSelectionChangedListener { updateBatchOperationVisibility() }
        recyclerView.adapter = adapter

        // 105 文件 / 102 图片 / 104 视频 / 103 音频
        tagFile.setOnClickListener { setTypeFilter(105) }
        tagImage.setOnClickListener { setTypeFilter(102) }
        tagVideo.setOnClickListener { setTypeFilter(104) }
        tagAudio.setOnClickListener { setTypeFilter(103) }
        tagGift.setOnClickListener { setGiftFilter() }

        // Called once here so that all tags start gray and normal, since no filter is selected
        // yet.
        updateTagUI()

        btnMultiSelect.setOnClickListener { toggleMultiSelectMode() }
        // Only forwarding is offered in batch mode. The delete button is hidden and has no click
        // listener.
        btnBatchDelete.visibility = View.GONE
        btnBatchForward.setOnClickListener { handleBatchForward() }

        // 下拉刷新：强制重新拉第一页（重置 seenKeys）
        swipeRefresh?.isEnabled = true
        swipeRefresh?.setOnRefreshListener {
            // Pull-to-refresh reloads page 1 of whichever mode is current. finishRefreshUi later
            // stops the spinner, on success and on error.
            refreshCurrent(reset = true)
        }

        // 上滑加载更多
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling (dy > 0) can trigger paging, so layout passes and upward
                // scrolls do nothing.
                if (dy <= 0) return
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                val total = adapter.itemCount
                if (total <= 0) return
                val last = lm.findLastVisibleItemPosition()
                // Prefetches once the last visible row is within 5 of the end. For example, with
                // 200 rows, seeing row 195 calls loadNextPage. Repeated calls are absorbed by the
                // hasMore and loading flags.
                if (last >= total - 5) {
                    loadNextPage()
                }
            }
        })

        // 搜索输入:打字立刻触发关键字搜索,空字符串触发浏览模式
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Both branches reload from page 1. They differ only in the highlight keyword. Which
            // mode runs is decided later by reading the field text again, so each keystroke starts
            // a new request and drops the previous one's results through the generation counter.
            override fun afterTextChanged(s: Editable?) {
                val kw = s?.toString()?.trim().orEmpty()
                if (kw.isEmpty()) {
                    // 清空关键字后切回浏览模式
                    adapter.setHighlightKeyword("")
                    refreshCurrent(reset = true)
                } else {
                    adapter.setHighlightKeyword(kw)
                    refreshCurrent(reset = true)
                }
            }
        })

        etSearch.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks the keyboard to open for the focused field as the screen appears.
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)

        // 首次进入加载第一页
        refreshCurrent(reset = true)
    }

    /**
     * Reads adapter.itemCount, so it must run after the adapter has been updated. Each loader
     * calls it at the end of every callback.
     */
    private fun updateEmptyView() {
        findViewById<View>(R.id.emptyView)?.visibility =
            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Turning the mode off also hides the batch bar and clears the selection. Turning it on leaves
     * the bar hidden until the selection listener reports a selected message.
     */
    private fun toggleMultiSelectMode() {
        isMultiSelectMode = !isMultiSelectMode
        if (isMultiSelectMode) {
            btnMultiSelect.text = "退出多选"
            adapter.setMultiSelectMode(true)
        } else {
            btnMultiSelect.text = "多选"
            adapter.setMultiSelectMode(false)
            batchOperationContainer.visibility = View.GONE
            adapter.clearSelection()
        }
    }

    /** 110 为自定义消息，礼物以 description=gift_msg 标记 */
    private fun isGiftMessage(message: Message): Boolean {
        // Both conditions must hold: a custom message (110) whose customElem description is
        // exactly "gift_msg". A null customElem makes this false.
        return message.contentType == 110 &&
            message.customElem?.description == "gift_msg"
    }

    /** 礼物消息不可转发；语音消息(103)只能转发自己发送的 */
    private fun canForwardMessage(message: Message, loginUID: String?): Boolean {
        if (isGiftMessage(message)) return false
        // A voice message is forwardable only when its sendID equals the login ID. With a null
        // login ID, only a voice message whose sendID is also null passes.
        if (message.contentType == 103 && message.sendID != loginUID) return false
        return true
    }

    /**
     * Shows the bar whenever anything is selected, but shows the forward button only if at least
     * one selected message is forwardable. The count shows every selected message: with 3 selected
     * and 1 of them a gift, the button reads "(3)" while 2 would be sent.
     */
    private fun updateBatchOperationVisibility() {
        val selectedMessages = adapter.getSelectedMessages()
        batchOperationContainer.visibility = if (selectedMessages.isEmpty()) View.GONE else View.VISIBLE

        val loginUID = OpenIMInitializer.getLoginUserID()
        val canForward = selectedMessages.any { canForwardMessage(it, loginUID) }
        btnBatchForward.visibility = if (canForward) View.VISIBLE else View.GONE
        btnBatchForward.text = "批量转发(${selectedMessages.size})"
        btnBatchForward.isEnabled = canForward && selectedMessages.isNotEmpty()
    }

    /**
     * Filters the selection again, so gifts and other people's voice messages are left out
     * silently when forwardable ones are mixed in.
     */
    private fun handleBatchForward() {
        val loginUID = OpenIMInitializer.getLoginUserID()
        val selectedMessages = adapter.getSelectedMessages()
            .filter { canForwardMessage(it, loginUID) }
        if (selectedMessages.isEmpty()) {
            Toast.makeText(this, "选中的消息不支持转发", Toast.LENGTH_SHORT).show()
            // When nothing is forwardable, the user is told so and multi-select is exited, which
            // also clears the selection.
            toggleMultiSelectMode()
            return
        }
        try {
            // The message list goes into ForwardMessageListHolder, and only the returned id
            // travels in the Intent. If storing or launching throws, the exception is caught and
            // the screen stays as it was.
            val holderId = ForwardMessageListHolder.put(selectedMessages)
            val intent = Intent(this, ForwardMessageActivity::class.java).apply {
                putExtra("forward_multi_holder_id", holderId)
            }
            forwardLauncher.launch(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val forwardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val successCount = data?.getIntExtra("result_success_count", 0) ?: 0
            val failCount = data?.getIntExtra("result_fail_count", 0) ?: 0
            val forwardedToCurrent = data?.getBooleanExtra("result_forwarded_to_current", false) ?: false

            // For example, 3 successes and 1 failure show the "完成" summary with both counts. With
            // 0 failures, only the success count is shown.
            val message = if (failCount > 0) {
                "转发完成：成功 $successCount，失败 $failCount"
            } else {
                "转发成功，共 $successCount 条"
            }
            ToastUtils.showToast(this, message)

            // Only when the forward target included this conversation does it signal
            // ConversationEvents, so that the conversation screen can refresh. Errors from those
            // calls are caught.
            if (forwardedToCurrent) {
                try {
                    ConversationEvents.setPreviewResult("forward_refresh", null)
                    ConversationEvents.setPreviewSendCompleted(true)
                } catch (_: Exception) {
                }
            }
        }

        // This runs for any result code, so cancelling the forward screen also leaves multi-select
        // and clears the selection.
        if (isMultiSelectMode) {
            toggleMultiSelectMode()
        }
    }

    /** 秒级时间戳统一换算成毫秒 */
    private fun sendTimeMillis(message: Message?): Long {
        val sendTime = message?.sendTime ?: 0L
        // Values below 10,000,000,000 are treated as seconds and scaled. For example,
        // 1,700,000,000 becomes 1,700,000,000,000, while a value already in milliseconds is above
        // the threshold and kept. A null message or time counts as 0.
        return if (sendTime < 10_000_000_000L) sendTime * 1000L else sendTime
    }

    /** 按 date desc 排序消息列表（最新在前） */
    private fun sortedByTimeDesc(list: List<Message>): List<Message> {
        // sortedByDescending keeps equal times in their fetched order. Messages without a time
        // sort last.
        return list.sortedByDescending { sendTimeMillis(it) }
    }

    /** 消息去重 key：优先 clientMsgID，回退 sendID + sendTime 组合 */
    private fun msgKey(m: Message): String {
        // Without clientMsgID, two messages from the same sender with the same sendTime share a
        // key, so only the first one seen is kept.
        return m.clientMsgID ?: "${m.sendID}:${m.sendTime}"
    }

    private fun isKeywordMode(): Boolean {
        return (etSearch.text?.toString()?.trim().orEmpty()).isNotEmpty()
    }

    private fun isTypeMode(): Boolean {
        // 浏览模式：输入框为空 且 通过按钮选定类型
        return (etSearch.text?.toString()?.trim().orEmpty()).isEmpty() && selectedTypeFilter != null
    }

    private fun setLoadMoreVisible(visible: Boolean) {
        loadMoreProgress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Closes both progress indicators. Called on every exit path of the loaders, including the
     * early return for a missing conversation id.
     */
    private fun finishRefreshUi() {
        swipeRefresh?.isRefreshing = false
        setLoadMoreVisible(false)
    }

    /** 刷新当前（重置）：清空去重集合与列表，重新拉第一页 */
    private fun refreshCurrent(reset: Boolean) {
        // A reset clears both modes' paging, the dedup set and the shown list before fetching.
        // Without clearing seenKeys, messages from an earlier search would be treated as
        // duplicates and never reappear.
        if (reset) {
            keywordHasMore = false
            keywordPageIndex = 1
            // Both loading flags are cleared and the generation advanced here, so a new reload is
            // not blocked by an older request still pending, and that request's results are dropped.
            requestGeneration++
            keywordLoading = false
            typeLoading = false
            typeHasMore = false
            typePageIndex = 1
            seenKeys.clear()
            adapter.updateMessages(emptyList())
            updateEmptyView()
        }
        // The mode is read after the reset, so the new request uses the current text and filter.
        if (isTypeMode()) {
            if (selectedTypeFilter != null) loadTypePage(reset)
        } else {
            loadKeywordPage(reset)
        }
    }

    /** 加载下一页 */
    private fun loadNextPage() {
        // Asks for the next page only if the last response was full. The loaders then recheck
        // their own loading flag.
        if (isTypeMode()) {
            if (!typeHasMore) return
            loadTypePage(reset = false)
        } else {
            if (!keywordHasMore) return
            loadKeywordPage(reset = false)
        }
    }

    /** 关键字模式：使用 OpenIMInitializer.searchLocalMessages 加载一页，去重后追加 */
    private fun loadKeywordPage(reset: Boolean) {
        if (keywordLoading) return
        // Refuses a follow-up page once paging has ended and is past page 1. Reset calls always
        // pass this check.
        if (!reset && !keywordHasMore && keywordPageIndex != 1) return

        val cid = conversationId
        if (cid.isNullOrEmpty()) {
            finishRefreshUi()
            return
        }
        // The trimmed keyword is read once and captured, so the local recheck of this response
        // uses the text that started it.
        val kw = etSearch.text?.toString()?.trim().orEmpty()
        keywordLoading = true
        // The bottom spinner appears only for follow-up pages. A reset relies on pull-to-refresh
        // or an empty list instead.
        if (!reset) setLoadMoreVisible(true)
        // Captured so each callback can tell whether a newer reset has superseded this request.
        val gen = requestGeneration

        val page = keywordPageIndex
        val pageSize = keywordPageSize
        // 未选类型时搜索 文本(101) / @(106) / 引用(114) 消息
        val types: MutableList<Int> = if (selectedTypeFilter != null) {
            mutableListOf(selectedTypeFilter!!)
        } else {
            mutableListOf(101, 106, 114)
        }

        // Passes the conversation id, the content type list, the page and the page size. The other
        // arguments are fixed, and results come back through the OnBase callbacks below.
        OpenIMInitializer.searchLocalMessages(
            object : OnBase<SearchResult> {
                // On error, paging for keywords stops until the next reset. The generation check
                // keeps a stale error from touching the state of a newer search.
                override fun onError(code: Int, error: String?) {
                    runOnUiThread {
                        if (gen != requestGeneration) return@runOnUiThread
                        keywordLoading = false
                        keywordHasMore = false
                        finishRefreshUi()
                        updateEmptyView()
                    }
                }

                override fun onSuccess(data: SearchResult?) {
                    // Flattens every result item's message list and skips null entries. If
                    // iteration throws, whatever was collected so far is still used.
                    val fetched = mutableListOf<Message>()
                    try {
                        data?.searchResultItems?.forEach { item ->
                            item?.messageList?.forEach { m ->
                                if (m != null) fetched.add(m)
                            }
                        }
                    } catch (_: Exception) {
                    }
                    // Checked before seenKeys is touched, so a stale response cannot mark messages
                    // as seen and hide them from the newer search.
                    if (gen != requestGeneration) return
                    // 去重 + 关键字兜底
                    val afterDedup = mutableListOf<Message>()
                    // Keys stay in seenKeys across pages until the next reset, so a message
                    // returned on two pages is shown only once.
                    for (m in sortedByTimeDesc(fetched)) {
                        val k = msgKey(m)
                        if (seenKeys.add(k)) afterDedup.add(m)
                    }
                    // This is a second, case-insensitive containment check on searchableText.
                    // Rejected messages are still recorded in seenKeys.
                    val filtered = afterDedup.filter { m ->
                        kw.isNullOrEmpty() || matchesKeyword(m, kw)
                    }

                    runOnUiThread {
                        if (gen != requestGeneration) return@runOnUiThread
                        if (reset) {
                            adapter.updateMessages(filtered)
                        } else {
                            adapter.appendMessages(filtered)
                        }
                        // 如果本次拉满了 pageSize，则可能还有更多
                        keywordHasMore = fetched.size >= pageSize
                        // Advanced only when another page is expected. After a short page the
                        // index stays, and keywordHasMore blocks further paging.
                        if (keywordHasMore) keywordPageIndex += 1
                        keywordLoading = false
                        finishRefreshUi()
                        updateEmptyView()
                    }
                }
            },
            cid,
            null,
            0,
            null,
            types,
            0,
            0,
            page,
            pageSize
        )
    }

    /** 类型模式：按单一类型 + 无关键字；礼物模式走 CUSTOM + description=gift_msg */
    private fun loadTypePage(reset: Boolean) {
        if (typeLoading) return
        // Same guard as the keyword loader: a follow-up page is refused once paging has ended past
        // page 1.
        if (!reset && !typeHasMore && typePageIndex > 1) return

        val cid = conversationId
        val type = selectedTypeFilter
        if (cid.isNullOrEmpty() || type == null) {
            finishRefreshUi()
            return
        }
        typeLoading = true
        if (!reset) setLoadMoreVisible(true)
        val gen = requestGeneration
        // A reset always asks for page 1, whatever typePageIndex holds.
        val page = if (reset) 1 else typePageIndex
        val pageSize = keywordPageSize

        OpenIMInitializer.searchLocalMessages(
            object : OnBase<SearchResult> {
                override fun onError(code: Int, error: String?) {
                    runOnUiThread {
                        if (gen != requestGeneration) return@runOnUiThread
                        typeLoading = false
                        typeHasMore = false
                        finishRefreshUi()
                        updateEmptyView()
                    }
                }

                override fun onSuccess(data: SearchResult?) {
                    val fetched = mutableListOf<Message>()
                    try {
                        data?.searchResultItems?.forEach { item ->
                            item?.messageList?.forEach { m ->
                                if (m != null) fetched.add(m)
                            }
                        }
                    } catch (_: Exception) {
                    }
                    // 二次过滤：礼物模式只保留 gift_msg，其他类型只保留目标 contentType
                    val typed = mutableListOf<Message>()
                    // Each fetched message is filtered again. Gift mode keeps only 110 messages
                    // marked "gift_msg", and other modes keep only the exact selected contentType.
                    for (m in fetched) {
                        if (giftFilterActive) {
                            if (m.contentType != 110) continue
                            if (m.customElem?.description != "gift_msg") continue
                        } else {
                            if (type == null || m.contentType != type) continue
                        }
                        typed.add(m)
                    }
                    // Checked before deduplication, for the same reason as in the keyword loader:
                    // stale responses must not fill seenKeys.
                    if (gen != requestGeneration) return
                    // 去重
                    val afterDedup = mutableListOf<Message>()
                    for (m in sortedByTimeDesc(typed)) {
                        val k = msgKey(m)
                        if (seenKeys.add(k)) afterDedup.add(m)
                    }
                    runOnUiThread {
                        if (gen != requestGeneration) return@runOnUiThread
                        if (reset) {
                            adapter.updateMessages(afterDedup)
                        } else {
                            adapter.appendMessages(afterDedup)
                        }
                        // 类型过滤可能导致本页 API 拉取到的消息都被筛掉,
                        // 而实际上仍有下一页。这里宽松判定:
                        // 只要 API 返回数量达到 pageSize 就认为还可能有更多,继续翻页直到 API 真正返回不满 pageSize。
                        typeHasMore = fetched.size >= pageSize
                        // For example, page 2 being full sets the next page to 3. It is computed
                        // from the captured page, not incremented.
                        if (typeHasMore) typePageIndex = page + 1
                        typeLoading = false
                        finishRefreshUi()
                        updateEmptyView()
                        // 如果本页过滤后一条都没有,但还有更多,自动翻下一页,
                        // 让用户不必手动滑到底才操作。
                        if (afterDedup.isEmpty() && typeHasMore) {
                            loadTypePage(reset = false)
                        }
                    }
                }
            },
            cid,
            null,
            0,
            null,
            listOf(type),
            0,
            0,
            page,
            pageSize
        )
    }

    // ============ 类型筛选（浏览模式） ============

    private fun setTypeFilter(type: Int) {
        // Tapping the selected tag again clears it. For example, tapping image twice sets 102,
        // then null, which turns the screen back to plain keyword loading.
        giftFilterActive = false
        selectedTypeFilter = if (selectedTypeFilter == type) null else type
        updateTagUI()
        refreshCurrent(reset = true)
    }

    /**
     * Gift filtering reuses the type path with 110 and relies on giftFilterActive for the extra
     * description check.
     */
    private fun setGiftFilter() {
        if (giftFilterActive) {
            giftFilterActive = false
            selectedTypeFilter = null
        } else {
            giftFilterActive = true
            selectedTypeFilter = 110
        }
        updateTagUI()
        refreshCurrent(reset = true)
    }

    /**
     * With the gift filter active, only the gift tag is highlighted. The media tags also check
     * giftFilterActive, so a stored 110 never lights any of them.
     */
    private fun updateTagUI() {
        val gray = Color.parseColor("#666666")
        val black = Color.parseColor("#000000")
        tagFile.setTextColor(if (!giftFilterActive && selectedTypeFilter == 105) black else gray)
        tagFile.setTypeface(tagFile.typeface, if (!giftFilterActive && selectedTypeFilter == 105) Typeface.BOLD else Typeface.NORMAL)
        tagImage.setTextColor(if (!giftFilterActive && selectedTypeFilter == 102) black else gray)
        tagImage.setTypeface(tagImage.typeface, if (!giftFilterActive && selectedTypeFilter == 102) Typeface.BOLD else Typeface.NORMAL)
        tagVideo.setTextColor(if (!giftFilterActive && selectedTypeFilter == 104) black else gray)
        tagVideo.setTypeface(tagVideo.typeface, if (!giftFilterActive && selectedTypeFilter == 104) Typeface.BOLD else Typeface.NORMAL)
        tagAudio.setTextColor(if (!giftFilterActive && selectedTypeFilter == 103) black else gray)
        tagAudio.setTypeface(tagAudio.typeface, if (!giftFilterActive && selectedTypeFilter == 103) Typeface.BOLD else Typeface.NORMAL)
        tagGift.setTextColor(if (giftFilterActive) black else gray)
        tagGift.setTypeface(tagGift.typeface, if (giftFilterActive) Typeface.BOLD else Typeface.NORMAL)
    }

    // ============ 本地关键字匹配 ============

    private fun matchesKeyword(m: Message, q: String): Boolean {
        val query = q.lowercase()
        // 只匹配文本相关内容
        val hay = searchableText(m).lowercase()
        // An empty query matches everything. A message with no searchable text gives an empty
        // string, so it fails any non-empty query.
        return if (query.isNotEmpty()) hay.contains(query) else true
    }

    /** 依次尝试 文本 / text 字段 / 引用消息 / @消息 中的文字，取第一个非空值 */
    private fun searchableText(m: Message): String {
        // Returns the first non-empty text from this order: text element content, a text field on
        // the message, the quoted message's text, then the @ element's text or quoted text.
        try {
            val c = m.textElem?.content
            if (!c.isNullOrEmpty()) return c
        } catch (_: Exception) {}
        try {
            // Reflection reads fields by name. getDeclaredField only sees fields declared on the
            // runtime class itself, and a missing field throws NoSuchFieldException, which moves
            // on to the next source.
            val f = m.javaClass.getDeclaredField("text")
            f.isAccessible = true
            val v = f.get(m) as? String
            if (!v.isNullOrEmpty()) return v
        } catch (_: Exception) {}
        try {
            // Walks from quoteElem to quoteMessage, then tries its textElem content and, failing
            // that, its own text field. Any missing link ends this step.
            val qf = m.javaClass.getDeclaredField("quoteElem")
            qf.isAccessible = true
            val qv = qf.get(m)
            if (qv != null) {
                val qmf = qv.javaClass.getDeclaredField("quoteMessage")
                qmf.isAccessible = true
                val qm = qmf.get(qv)
                if (qm != null) {
                    val tf = qm.javaClass.getDeclaredField("textElem")
                    tf.isAccessible = true
                    val te = tf.get(qm)
                    if (te != null) {
                        val cf = te.javaClass.getDeclaredField("content")
                        cf.isAccessible = true
                        val cv = cf.get(te) as? String
                        if (!cv.isNullOrEmpty()) return cv
                    }
                    val quoteTextField = qm.javaClass.getDeclaredField("text")
                    quoteTextField.isAccessible = true
                    val v = quoteTextField.get(qm) as? String
                    if (!v.isNullOrEmpty()) return v
                }
            }
        } catch (_: Exception) {}
        try {
            // The @ element is tried last: its own text first, then the text of any quoteMessage
            // it holds, using the same two-step lookup as the quote branch.
            val af = m.javaClass.getDeclaredField("atTextElem")
            af.isAccessible = true
            val av = af.get(m)
            if (av != null) {
                val tf = av.javaClass.getDeclaredField("text")
                tf.isAccessible = true
                val t = tf.get(av) as? String
                if (!t.isNullOrEmpty()) return t
                val qmf = av.javaClass.getDeclaredField("quoteMessage")
                qmf.isAccessible = true
                val qm = qmf.get(av)
                if (qm != null) {
                    val tef = qm.javaClass.getDeclaredField("textElem")
                    tef.isAccessible = true
                    val te = tef.get(qm)
                    if (te != null) {
                        val cf = te.javaClass.getDeclaredField("content")
                        cf.isAccessible = true
                        val cv = cf.get(te) as? String
                        if (!cv.isNullOrEmpty()) return cv
                    }
                    val quoteTextField = qm.javaClass.getDeclaredField("text")
                    quoteTextField.isAccessible = true
                    val v = quoteTextField.get(qm) as? String
                    if (!v.isNullOrEmpty()) return v
                }
            }
        } catch (_: Exception) {}
        // Reached when no source gave text. matchesKeyword then rejects the message for any
        // non-empty keyword.
        return ""
    }
}
