/*
 * Drives the chat tab's conversation list and the group-creation picker that opens from it. A full
 * reload (refresh) fetches every conversation from OpenIMInitializer, drops hidden IDs gathered on
 * the IO dispatcher, sorts newest first, keeps single and group chats and hands the result to
 * ConversationListUpdate. Incremental IM events instead go through applyChanges, which hops to the
 * main thread and queues each batch behind a Mutex before updateConversations runs. Work that
 * would disturb a scroll can wait in pendingIdleTasks until the list settles. The listeners
 * registered in onViewCreated are removed in onDestroyView, and the top-level helpers serve the
 * picker's search box and friendship check.
 */
package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.GroupCreateCallback
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionBookingsBadgeData
import com.quasatro.youbo.ui.adapter.ConversationAdapter
import com.quasatro.youbo.ui.note.CompanionMyBookingsActivity
import com.quasatro.youbo.ui.wallet.DkBeanWalletActivity
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.InputStatusEvents
import com.quasatro.youbo.utils.PinyinUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserPresenceManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.GroupInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 首页「聊天」Tab：会话列表（置顶/未读/草稿排序、隐藏会话、正在输入）、长按菜单（置顶、免打扰、标记已读、
 * 隐藏）、搜索，以及从好友中建群的流程。
 */
class ConversationFragment : Fragment() {

    /**
     * Created in onViewCreated; listeners and public methods that can run earlier check
     * ::adapter.isInitialized before touching it.
     */
    lateinit var adapter: ConversationAdapter
    lateinit var rvConversations: RecyclerView
    /**
     * Optional views: each is read through ?., so a layout without the id simply skips that
     * update.
     */
    private var tvEmpty: TextView? = null
    private var emptyState: View? = null
    private var swipeRefresh: SwipeRefreshLayout? = null

    /** 全部可见会话（按最新消息时间倒序），Tab 过滤前的数据 */
    val rawConversations = mutableListOf<ConversationInfo>()
    /**
     * Wall-clock millis stamped by refresh after it has applied a full list.
     */
    var lastDataUpdateTime = 0L
    /**
     * Blocks deferred by runWhenConversationListIdle; drainIdleTasks runs them once scrolling
     * stops, and onDestroyView drops any still waiting.
     */
    private val pendingIdleTasks = mutableListOf<() -> Unit>()
    /** Changes are applied one at a time, in the order they came (their lookups run in the background) */
    private val changesInOrder = Mutex()

    /**
     * Row holder for a selectable friend: name, avatar and a check box.
     */
    class FriendVH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvName)
        val avatar: ImageView = v.findViewById(R.id.ivAvatar)
        val cb: CheckBox = v.findViewById(R.id.cbSelect)
    }

    /**
     * Both change callbacks funnel into applyChanges, with new conversations treated as an
     * ordinary CONVERSATION_CHANGED batch; the end of an IM sync triggers a full refresh instead,
     * while sync start and unread totals are ignored here.
     */
    private val conversationListener = object : ConversationEvents.Listener {
        override fun onConversationsChanged(list: List<ConversationInfo>, changeType: ConversationEvents.ChangeType) {
            applyChanges(list, changeType)
        }

        override fun onNewConversations(list: List<ConversationInfo>) {
            applyChanges(list, ConversationEvents.ChangeType.CONVERSATION_CHANGED)
        }

        override fun onSyncStart() {}

        override fun onSyncFinish() {
            refresh()
        }

        override fun onTotalUnreadChanged(count: Int) {}
    }

    /**
     * Typing indicators keyed by conversation ID; events arriving before the adapter exists, or
     * with an empty ID, are dropped.
     */
    private val inputStatusListener: (String, String, Boolean) -> Unit = { cid, _, typing ->
        if (::adapter.isInitialized && cid.isNotEmpty()) adapter.setTyping(cid, typing)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_conversation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvConversations = view.findViewById(R.id.rvConversations)
        tvEmpty = view.findViewById(R.id.tvEmpty)
        emptyState = view.findViewById(R.id.emptyStateScroll)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        // The adapter gets the view's lifecycle scope, so its work stops with the view, plus the
        // tap and long-press handlers.
        adapter = ConversationAdapter(viewLifecycleOwner.lifecycleScope, ::openConversation, ::showConversationMenu)
        rvConversations.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, rows are redrawn without change animations when the list updates.
        rvConversations.itemAnimator = null
        rvConversations.adapter = adapter
        rvConversations.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reaching SCROLL_STATE_IDLE releases whatever runWhenConversationListIdle parked
                // during the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) drainIdleTasks()
            }
        })
        swipeRefresh?.setOnRefreshListener { refresh() }
        view.findViewById<EditText>(R.id.etSearch)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The adapter filters by the query; the empty state is recomputed because a query
                // can filter every row away.
                adapter.setSearchQuery(s?.toString())
                updateEmptyVisibility()
            }
        })
        // The empty-state button and the top-bar button open the same create-group sheet.
        view.findViewById<View>(R.id.btnEmptyCreateGroup)?.setOnClickListener { startCreateGroupFlow() }
        view.findViewById<View>(R.id.btnTopMore)?.setOnClickListener { startCreateGroupFlow() }
        view.findViewById<View>(R.id.btnEmptyAddFriend)?.setOnClickListener { open(AddFriendActivity::class.java) }
        view.findViewById<View>(R.id.tvPartnerProgramAd)?.setOnClickListener { open(PartnerProgramActivity::class.java) }
        view.findViewById<View>(R.id.btnGlobalSearch)?.setOnClickListener { open(GlobalSearchActivity::class.java) }
        view.findViewById<View>(R.id.bookingsIconWrap)?.setOnClickListener { CompanionMyBookingsActivity.start(requireContext()) }
        view.findViewById<View>(R.id.ivWallet)?.setOnClickListener { DkBeanWalletActivity.start(requireContext()) }
        view.findViewById<View>(R.id.ivMore)?.setOnClickListener { open(MoreServicesActivity::class.java) }
        view.findViewById<View>(R.id.flPlazaEntry)?.setOnClickListener { (activity as? MainActivity)?.openAnchorPlazaDrawer() }
        forwardPlazaDrag(rvConversations)
        // Paired with the removals in onDestroyView, so each view instance holds one registration
        // of each listener.
        ConversationEvents.addListener(conversationListener)
        InputStatusEvents.addListener(inputStatusListener)
        // Initial full load; later ones come from pull-to-refresh and from onSyncFinish.
        refresh()
    }

    private fun open(target: Class<out android.app.Activity>) = startActivity(Intent(requireContext(), target))

    /** 会话列表上向右的横向拖拽交给首页，从左侧拖出广场抽屉（[MainActivity.onPlazaHorizontalDrag]）。 */
    private fun forwardPlazaDrag(list: RecyclerView) {
        // Minimum travel in pixels before a move counts as a drag, taken from the platform touch
        // slop.
        val slop = ViewConfiguration.get(list.context).scaledTouchSlop
        list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            private var downX = 0f
            private var downY = 0f
            private var dragging = false

            // A drag is claimed only when the finger moved right by more than the slop and farther
            // right than up or down: down at (100, 200), move to (130, 210) with a slop of 24
            // gives dx 30 and dy 10, so the event is offered to MainActivity; a leftward or mostly
            // vertical move stays with the list.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y; dragging = false }
                    MotionEvent.ACTION_MOVE -> if (!dragging && e.x - downX > slop && e.x - downX > abs(e.y - downY)) {
                        dragging = forward(rv, e)
                    }
                }
                // Once this returns true RecyclerView sends the rest of the gesture to
                // onTouchEvent instead of scrolling; it stays false if MainActivity declines.
                return dragging
            }

            // Every event of a claimed gesture is forwarded; up or cancel ends the claim so the
            // next gesture starts fresh.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                forward(rv, e)
                if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) dragging = false
            }
        })
    }

    /**
     * Passes the list's position in the window along with the event; returns false without
     * forwarding when the host is not MainActivity.
     */
    private fun forward(owner: View, e: MotionEvent): Boolean {
        val main = activity as? MainActivity ?: return false
        val loc = IntArray(2)
        owner.getLocationInWindow(loc)
        return main.onPlazaHorizontalDrag(e, loc[0], loc[1])
    }

    override fun onDestroyView() {
        ConversationEvents.removeListener(conversationListener)
        InputStatusEvents.removeListener(inputStatusListener)
        // Deferred blocks belong to the destroyed view and are dropped rather than run later.
        pendingIdleTasks.clear()
        super.onDestroyView()
    }

    /** 日历图标上的角标：进行中的搭子预约数（我预约的与预约我的） */
    private fun loadBookingsBadge() {
        // The badge changes only for a body with code 10000 and a count: 150 shows 99+, 0 hides
        // it. Failures, and answers arriving after the view is gone, leave it untouched.
        RetrofitClient.getInstance().create(UserApi::class.java).getCompanionBookingsBadge()
            .enqueue(object : retrofit2.Callback<BaseResponse<CompanionBookingsBadgeData>> {
                override fun onResponse(call: retrofit2.Call<BaseResponse<CompanionBookingsBadgeData>>, response: retrofit2.Response<BaseResponse<CompanionBookingsBadgeData>>) {
                    val count = response.body()?.takeIf { it.code == 10000 }?.data?.activeCount ?: return
                    val badge = view?.findViewById<TextView>(R.id.tvBookingsBadge) ?: return
                    badge.text = if (count > 99) "99+" else count.toString()
                    badge.visibility = if (count > 0) View.VISIBLE else View.GONE
                }

                override fun onFailure(call: retrofit2.Call<BaseResponse<CompanionBookingsBadgeData>>, t: Throwable) {}
            })
    }

    /** 从 SDK 拉取全部会话，去掉隐藏会话后整体替换列表 */
    fun refresh() {
        // Skips calls that arrive before the view is created or after the fragment is detached.
        if (!isAdded || !::adapter.isInitialized) return
        // The bookings badge is reloaded alongside each full refresh.
        loadBookingsBadge()
        OpenIMInitializer.getAllConversationList(object : OnBase<List<ConversationInfo>> {
            override fun onError(code: Int, error: String?) {
                FileLogger.e("ConversationFragment", "获取会话列表失败: $code $error")
                // Only the spinner is stopped; the list keeps its previous contents.
                view?.post { swipeRefresh?.isRefreshing = false }
            }

            override fun onSuccess(data: List<ConversationInfo>?) {
                val list = ConversationEvents.enrichFaceUrls(data.orEmpty())
                // Runs in the current view's lifecycle scope; if the view is already gone the
                // result is discarded.
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                    val hidden = withContext(Dispatchers.IO) { HiddenConversationIdsCollector(list)() }
                    val visible = list.filterNot { hidden.contains(it.conversationID.orEmpty()) }
                    // rawConversations is replaced wholesale, newest latestMsgSendTime first.
                    rawConversations.clear()
                    rawConversations.addAll(visible.sortedByDescending { it.latestMsgSendTime })
                    val filtered = tabFiltered(rawConversations)
                    // Only conversations with recvMsgOpt 0 count, matching the menu's test for
                    // do-not-disturb: unread 3 in a normal chat and 5 in a muted one give 3.
                    val totalUnread = filtered.filter { it.recvMsgOpt == 0 }.sumOf { it.unreadCount }
                    ConversationListUpdate(this@ConversationFragment, filtered, true, totalUnread)()
                    updateEmptyVisibility()
                    // Published after the update so it reflects the rows the adapter now holds.
                    ConversationEvents.conversationCount = adapter.itemCount
                    lastDataUpdateTime = System.currentTimeMillis()
                    swipeRefresh?.isRefreshing = false
                }
            }
        })
    }

    /** IM 回调可能来自后台线程，切回主线程再读列表位置 */
    private fun applyChanges(list: List<ConversationInfo>, changeType: ConversationEvents.ChangeType) {
        // Re-posts itself to the main looper, so everything below runs on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { applyChanges(list, changeType) }
            return
        }
        if (!isAdded || !::adapter.isInitialized) return
        val lm = rvConversations.layoutManager as? LinearLayoutManager
        // Position -1 (no row fully visible) or a missing layout manager also count as at top.
        val isAtTop = (lm?.findFirstCompletelyVisibleItemPosition() ?: 0) <= 0
        // Local time at which the batch reached the UI side, passed along with it.
        val uiTime = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        viewLifecycleOwner.lifecycleScope.launch {
            // The mutex queues batches: a later batch waits until updateConversations has finished
            // the earlier one, even when that one suspends for background lookups.
            changesInOrder.withLock { updateConversations(list, this@ConversationFragment, changeType, uiTime, isAtTop) }
        }
    }

    /** 会话 Tab 只显示单聊与群聊（通知会话不在列表中） */
    fun tabFiltered(list: List<ConversationInfo>): List<ConversationInfo> =
        list.filter { !it.conversationID.isNullOrEmpty() && it.conversationType != 4 }

    /** 列表滚动中时推迟到停下后再更新，避免刷新打断滑动 */
    fun runWhenConversationListIdle(block: () -> Unit) {
        // Before the list exists there is no scroll to protect, so the block runs at once.
        if (!::rvConversations.isInitialized || rvConversations.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            block()
        } else {
            pendingIdleTasks.add(block)
        }
    }

    private fun drainIdleTasks() {
        // Copied and cleared before running, so a block that adds a new task does not modify the
        // list being iterated.
        val tasks = pendingIdleTasks.toList()
        pendingIdleTasks.clear()
        tasks.forEach { it() }
    }

    fun updateEmptyVisibility() {
        if (!::adapter.isInitialized) return
        // Judged from adapter.itemCount alone; the three views switch together.
        val empty = adapter.itemCount == 0
        emptyState?.visibility = if (empty) View.VISIBLE else View.GONE
        tvEmpty?.visibility = if (empty) View.VISIBLE else View.GONE
        rvConversations.visibility = if (empty) View.GONE else View.VISIBLE
    }

    fun scrollConversationListToTop() {
        // Left to a global-layout listener so the scroll happens after the next layout pass.
        rvConversations.viewTreeObserver.addOnGlobalLayoutListener(ScrollToTopLayoutListener(this))
    }

    /** 主页下拉 AI 抽屉开始拖动时，取消列表上正在进行的触摸（避免误点会话） */
    fun cancelTouchForAiPull() {
        if (!::rvConversations.isInitialized) return
        val now = android.os.SystemClock.uptimeMillis()
        // A synthetic ACTION_CANCEL at (0, 0) makes the list and its rows drop any press in
        // progress; the event is recycled once dispatched.
        val cancel = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
        rvConversations.dispatchTouchEvent(cancel)
        cancel.recycle()
    }

    private fun openConversation(item: ConversationInfo) {
        // The selection is remembered both globally and in the adapter before the chat opens.
        ConversationEvents.lastSelectedConversationID = item.conversationID
        adapter.saveLastSelected(item.conversationID)
        val intent = Intent(requireContext(), ChatActivity::class.java)
            .putExtra("conversation_id", item.conversationID)
            .putExtra("conversation_type", item.conversationType)
            .putExtra("conversation_title", adapter.displayNameOf(item))
        // Type 1 is a single chat and carries the peer's user_id; any other type carries group_id.
        if (item.conversationType == 1) intent.putExtra("user_id", item.userID)
        else intent.putExtra("group_id", item.groupID)
        startActivity(intent)
    }

    /** 长按菜单：置顶 / 免打扰 / 标记已读 / 清除@提醒 / 隐藏会话 */
    private fun showConversationMenu(anchor: View, item: ConversationInfo) {
        val menu = PopupMenu(requireContext(), anchor)
        menu.menu.add(0, MENU_PIN, 0, if (item.isPinned) "取消置顶" else "置顶")
        // Any non-zero recvMsgOpt counts as muted.
        menu.menu.add(0, MENU_MUTE, 1, if (item.recvMsgOpt != 0) "取消免打扰" else "消息免打扰")
        // Mark-read appears only with unread messages, clear-@ only while an @ flag is set.
        if (item.unreadCount > 0) menu.menu.add(0, MENU_READ, 2, "标为已读")
        if (item.groupAtType != 0) menu.menu.add(0, MENU_AT, 3, "清除@提醒")
        menu.menu.add(0, MENU_HIDE, 4, "不显示该聊天")
        menu.setOnMenuItemClickListener { onConversationMenu(it.itemId, item); true }
        menu.show()
    }

    fun onConversationMenu(itemId: Int, item: ConversationInfo) {
        val id = item.conversationID.orEmpty()
        // The IM target is the peer's user ID for single chats and the group ID otherwise.
        val source = if (item.conversationType == 1) item.userID.orEmpty() else item.groupID.orEmpty()
        // Success is silent; a failure posts a toast onto the view, skipped if the view is gone.
        val report: (Boolean) -> Unit = { ok -> if (!ok) view?.post { ToastUtils.showToast(context, "操作失败") } }
        when (itemId) {
            MENU_PIN -> OpenIMInitializer.pinConversation(id, !item.isPinned, item.conversationType, source, report)
            // Toggles between 0 and 2; un-muting writes 0 whatever non-zero value was stored.
            MENU_MUTE -> OpenIMInitializer.setConversationRecvMessageOpt(
                id, if (item.recvMsgOpt != 0) 0 else 2, item.conversationType, source, report
            )
            // Mark-read takes no callback, so its failures produce no toast.
            MENU_READ -> OpenIMInitializer.markConversationRead(id)
            MENU_AT -> OpenIMInitializer.resetConversationGroupAtType(id, item.conversationType, source, report)
            MENU_HIDE -> {
                // Hiding is applied locally at once: the ID is saved as hidden and the row removed
                // without a reload, which would filter it out anyway.
                FriendUtils.setConversationHidden(id)
                rawConversations.removeAll { it.conversationID == id }
                adapter.setItems(tabFiltered(rawConversations))
                updateEmptyVisibility()
            }
        }
    }

    // ==================== 建群 ====================

    /** 从好友（不含 AI 伴侣）中选至少两人建群；建群后合成九宫格群头像并上传 */
    fun startCreateGroupFlow() {
        // Returns silently if the fragment is no longer attached.
        val ctx = context ?: return
        val dialog = BottomSheetDialog(ctx)
        val sheet = layoutInflater.inflate(R.layout.bottom_sheet_friend_selector, null)
        dialog.setContentView(sheet)
        val editSearch = sheet.findViewById<EditText>(R.id.editFriendSearch)
        val textEmpty = sheet.findViewById<TextView>(R.id.textEmpty)
        val textSelected = sheet.findViewById<TextView>(R.id.textSelectedCount)
        val btnConfirm = sheet.findViewById<TextView>(R.id.btnConfirm)
        sheet.findViewById<TextView>(R.id.textTitle)?.text = "发起群聊"
        sheet.findViewById<View>(R.id.btnCancel)?.setOnClickListener { dialog.dismiss() }
        val rv = sheet.findViewById<RecyclerView>(R.id.recyclerFriends)
        val userApi = RetrofitClient.getInstance().create(UserApi::class.java)
        // Candidates start from the local friend cache with AI companions removed; the same lists
        // go to CreateGroupFriendsCallback below.
        val allFriends = FriendUtils.getFriendsCache()
            .filter { !UserPresenceManager.isAiCompanion(it.friendUser.userID) }.toMutableList()
        val displayFriends = mutableListOf<Friend>()
        // Insertion-ordered, so members keep the order in which they were picked.
        val selected = linkedSetOf<String>()
        val adapter = CreateGroupPeerAdapter(this, displayFriends, selected, textSelected, btnConfirm, dialog, mutableMapOf(), userApi)
        rv.layoutManager = LinearLayoutManager(ctx)
        rv.adapter = adapter
        updateSelectedText(textSelected, 0)
        btnConfirm.isEnabled = false
        // An empty query shows every candidate.
        applyFilter(displayFriends, allFriends, textEmpty, adapter, "")
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applyFilter(displayFriends, allFriends, textEmpty, adapter, s?.toString().orEmpty())
            }
        })
        RetrofitClient.getInstance().create(FriendApi::class.java).getFriendList()
            .enqueue(CreateGroupFriendsCallback(allFriends, editSearch, displayFriends, textEmpty, adapter))
        btnConfirm.setOnClickListener {
            // Fewer than two picks do nothing; the button is disabled before the request so a
            // second tap cannot start a second group.
            if (selected.size < 2) return@setOnClickListener
            btnConfirm.isEnabled = false
            createGroup(selected.toList(), allFriends, dialog)
        }
        dialog.show()
    }

    private fun createGroup(memberIds: List<String>, friends: List<Friend>, dialog: BottomSheetDialog) {
        // Creator first, then members by cached nickname or their ID, empties dropped; self A with
        // members B, C, D gives A、B、C, cut to 30 characters.
        val names = (listOf(FriendUtils.selfDisplayName()) + memberIds.map { id ->
            friends.firstOrNull { it.friendUser.userID == id }?.friendUser?.nickname ?: id
        }).filter { it.isNotEmpty() }
        val groupName = names.take(3).joinToString("、").take(30)
        OpenIMInitializer.createGroup(groupName, memberIds, GroupCreateCallback(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {
                view?.post {
                    ToastUtils.showToast(context, error ?: "创建群聊失败")
                    // The button is found again through the dialog and re-enabled so the user can
                    // retry.
                    dialog.findViewById<TextView>(R.id.btnConfirm)?.isEnabled = true
                }
            }

            override fun onSuccess(data: GroupInfo?) {
                val group = data ?: return
                // Without a live view the success handler skips the dismiss, refresh and avatar
                // upload.
                val scope = viewLifecycleOwnerLiveData.value?.lifecycleScope ?: return
                scope.launch {
                    dialog.dismiss()
                    ToastUtils.showToast(context, "群聊已创建")
                    // The groups tab, which can open this flow, lists the new group at once.
                    parentFragmentManager.fragments.filterIsInstance<GroupChatsFragment>().forEach { it.refresh() }
                    // The avatar is built from the creator's ID followed by the picked members.
                    GroupAvatarUploadTask(this@ConversationFragment, listOf(OpenIMInitializer.getLoginUserID()) + memberIds, group)()
                }
            }
        }))
    }

    fun updateSelectedText(textSelected: TextView, count: Int) {
        textSelected.text = "已选择 $count 人"
    }

    suspend fun composeGroupAvatar(memberIds: List<String>): File? = OpenIMInitializer.composeGroupAvatarFromMembers(memberIds)

    suspend fun uploadGroupAvatar(file: okhttp3.MultipartBody.Part) = RetrofitClient.api.uploadImage(file)

    companion object {
        // Item IDs for the long-press menu; onConversationMenu dispatches on them.
        private const val MENU_PIN = 1
        private const val MENU_MUTE = 2
        private const val MENU_READ = 3
        private const val MENU_AT = 4
        private const val MENU_HIDE = 5

        fun newInstance() = ConversationFragment()
    }
}

/** 按昵称/备注过滤建群候选好友 */
fun applyFilter(
    displayFriends: List<Friend>,
    allFriends: List<Friend>,
    textEmpty: TextView,
    adapter: CreateGroupPeerAdapter,
    query: String,
) {
    // Case is folded with the default locale; a query empty after trimming shows every friend.
    val q = query.trim().lowercase(Locale.getDefault())
    val filtered = if (q.isEmpty()) allFriends else allFriends.filter {
        val u = it.friendUser
        // A friend matches on the PinyinUtils display name built from nickname and remark, or on
        // the raw nickname.
        PinyinUtils.getDisplayName(u.nickname, u.remarkName).lowercase(Locale.getDefault()).contains(q) ||
            u.nickname.orEmpty().lowercase(Locale.getDefault()).contains(q)
    }
    (displayFriends as MutableList<Friend>).apply { clear(); addAll(filtered) }
    textEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    // A whole-list notify follows the in-place replacement; displayFriends must be the mutable
    // list the adapter holds.
    adapter.notifyDataSetChanged()
}

/** 是否互为好友：先查缓存，再问 IM；结果在主线程回调并缓存 */
fun validateFriendship(
    mutualCache: MutableMap<String, Boolean>,
    userApi: UserApi,
    userID: String,
    onResult: (Boolean) -> Unit,
) {
    // A cached answer returns synchronously on the caller's thread; otherwise the IM check answers
    // on the main thread.
    mutualCache[userID]?.let { onResult(it); return }
    OpenIMInitializer.checkIsFriend(userID, object : OnBase<Boolean> {
        override fun onError(code: Int, error: String?) {
            // Errors report false but are not cached, so the next call asks again.
            android.os.Handler(android.os.Looper.getMainLooper()).post { onResult(false) }
        }

        override fun onSuccess(data: Boolean?) {
            val ok = data == true
            // Only successful answers, true or false, are cached.
            mutualCache[userID] = ok
            android.os.Handler(android.os.Looper.getMainLooper()).post { onResult(ok) }
        }
    })
}
