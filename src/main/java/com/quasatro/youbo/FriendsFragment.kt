/*
 * Shows the signed-in user's contact list, first from the local friend database and then, 500 ms
 * after the view is created, from the server. It also loads the AI-companion flags and a badge
 * count of pending friend requests. Every list change goes through updateFriendList, which stores
 * the full list and refreshes the cache, then through filterFriends. filterFriends pushes the
 * searched list into FriendAdapter and then rebuilds the letter-to-position map from the adapter's
 * header rows. Search text, sort-mode switches, pin changes and companion updates all re-run
 * filterFriends over the shared allFriends. Listeners registered in onViewCreated are removed in
 * onDestroy, and the delayed first load is cancelled in onDestroyView.
 */
package com.quasatro.youbo

import android.app.AlertDialog
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.load
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.TeamApi
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.Team
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.ui.GroupChatListActivity
import com.quasatro.youbo.ui.adapter.FriendAdapter
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendListPreferences
import com.quasatro.youbo.utils.FriendListSortMode
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.GroupAvatarCache
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserGenderCache
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.UserPresenceManager
import com.quasatro.youbo.utils.VisitStatsManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.FriendApplicationInfo
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnPinnedChangedListener so FriendListPreferences can call onPinnedChanged whenever a
 * pin is toggled, including toggles made from this fragment's own long-press menu.
 */
class FriendsFragment : Fragment(), FriendListPreferences.OnPinnedChangedListener {
    
    companion object {
        fun newInstance(): FriendsFragment {
            return FriendsFragment()
        }
    }
    
    private val TAG = "FriendsFragment"
    
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var letterIndexBar: LinearLayout
    private lateinit var etSearch: EditText
    
    private lateinit var btnNewFriendsEntry: View
    private lateinit var newFriendsBadgeCount: TextView
    
    private lateinit var rgSortMode: RadioGroup
    private lateinit var rbSortAiCompanion: RadioButton
    private lateinit var rbSortAlphabetical: RadioButton
    private lateinit var rbSortRecent: RadioButton
    
    private lateinit var btnGroupChat: View
    private lateinit var btnMyTeam: View
    private lateinit var btnBlacklist: View
    /**
     * Set by checkCreatedTeam. It becomes true only when the server answers with code 10000 and a
     * non-empty team list, and false on any other answer or on a network failure.
     */
    private var hasCreatedTeam = false
    
    private lateinit var tvLetterHint: TextView
    /**
     * Holds the prepared key-click sound for the letter index bar. It is null before
     * initMediaPlayer runs and after releaseMediaPlayer.
     */
    private var mediaPlayer: MediaPlayer? = null
    
    /**
     * Created lazily on first use, which is the setSortMode call in onViewCreated. Because it is a
     * fragment field, the same adapter is reattached if the view is recreated. The four lambdas
     * handle row click, avatar click, long press, and a fourth action that opens AiChatActivity;
     * any exception from that fourth action is swallowed.
     */
    private val friendAdapter by lazy {
        FriendAdapter(
            { friend -> onFriendItemClick(friend) },
            { friend -> onFriendAvatarClick(friend) },
            { friend ->
                onFriendItemLongClick(friend)
                true
            },
            {
                try {
                    startActivity(Intent(requireContext(), AiChatActivity::class.java))
                } catch (_: Exception) {
                }
            },
        )
    }
    
    /**
     * The full, unfiltered list from the last updateFriendList call. filterFriends always derives
     * the shown rows from this list, so a cleared search restores everything.
     */
    private var allFriends: List<Friend> = emptyList()
    
    /**
     * Written only by scrollToLetter, after the list has scrolled to that letter's header.
     */
    private var currentSelectedLetter: String? = null
    
    /**
     * Trimmed search text. When it is empty, filterFriends shows every friend.
     */
    private var searchQuery: String = ""
    
    /**
     * Accounts from the last successful companion fetch, with blank accounts dropped. It stays
     * empty until that fetch succeeds.
     */
    private var aiCompanionAccounts: Set<String> = emptySet()
    
    /**
     * There are 27 index entries: the 26 capital letters and then "#".
     */
    private val allLetterList = listOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )
    /**
     * Filled from allLetterList by filterFriends. buildLetterIndexBar divides by its size, so
     * filterFriends must have run before the bar is built.
     */
    private var letterList: List<String> = emptyList()
    /**
     * Pixel height of one index row, set by buildLetterIndexBar. While it is still 0, touches on
     * the bar are ignored.
     */
    private var letterHeight = 0
    /**
     * Maps a header letter to the adapter position of its first header row. It is rebuilt after
     * every data change because positions shift.
     */
    private val letterPositionMap = mutableMapOf<String, Int>()
    /**
     * Lets the touch handler play the click only when the finger moves into a different letter,
     * not on every move event.
     */
    private var lastTouchedLetter = ""
    /**
     * Shared by the delayed first load and the hint-hiding runnable.
     * removeCallbacksAndMessages(null) in showLetterHint and onDestroy clears everything pending
     * on it at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * Kept so onDestroyView can remove the delayed first load if the view goes away before it
     * runs.
     */
    private var initLoadRunnable: Runnable? = null
    
    /**
     * Stored as a val so the exact same instance can be passed to removeUpdateListener in
     * onDestroy. On any gender update it rebinds every row, but only while the fragment is
     * attached.
     */
    private val genderCacheListener: (String) -> Unit = {
        if (isAdded) friendAdapter.notifyDataSetChanged()
    }
    
    private val friendApi: FriendApi by lazy {
        RetrofitClient.getInstance().create(FriendApi::class.java)
    }

    private val userApi: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    /** 当前账号，置顶数据按账号区分 */
    private fun currentAccount(): String {
        // Returns "" when there is no context, no stored user, or the lookup throws. Callers pass
        // the result on as the pin key unchanged.
        return try {
            context?.let { UserManager.getCurrentUser(it)?.account }.orEmpty()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Uses requireContext, so it must only be called while attached; onResume and onHiddenChanged
     * are the only callers.
     */
    private fun reportIMTabVisit(tabKey: String) {
        val ctx = requireContext()
        VisitStatsManager.getInstance(ctx).recordIMTab(tabKey)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_friends, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        recyclerView = view.findViewById(R.id.recyclerView)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        progressBar = view.findViewById(R.id.progressBar)
        tvEmpty = view.findViewById(R.id.tvEmpty)
        letterIndexBar = view.findViewById(R.id.letterIndexBar)
        tvLetterHint = view.findViewById(R.id.tvLetterHint)
        etSearch = view.findViewById(R.id.etSearch)
        
        btnNewFriendsEntry = view.findViewById(R.id.btnNewFriendsEntry)
        newFriendsBadgeCount = view.findViewById(R.id.newFriendsBadgeCount)
        
        rgSortMode = view.findViewById(R.id.rgSortMode)
        rbSortAiCompanion = view.findViewById(R.id.rbSortAiCompanion)
        rbSortAlphabetical = view.findViewById(R.id.rbSortAlphabetical)
        rbSortRecent = view.findViewById(R.id.rbSortRecent)
        
        btnGroupChat = view.findViewById(R.id.btnGroupChat)
        btnMyTeam = view.findViewById(R.id.btnMyTeam)
        btnBlacklist = view.findViewById(R.id.btnBlacklist)

        // 添加伴侣入口，跳转 OpenClaw
        view.findViewById<android.widget.TextView>(R.id.btnAddCompanion).setOnClickListener {
            startActivity(Intent(requireContext(), OpenClawActivity::class.java))
        }

        val searchLayout = view.findViewById<View>(R.id.searchLayout)
        // Pushes the search header below the status bar; see applyFriendsStatusBarInsets.
        applyFriendsStatusBarInsets(searchLayout)
        
        // 默认按字母排序
        val ctx = requireContext()
        // Every view creation starts in alphabetical mode. The mode saved by the sort listener is
        // not read back here.
        val sortMode = FriendListSortMode.ALPHABETICAL
        rbSortAlphabetical.isChecked = true
        friendAdapter.setSortMode(sortMode)
        // 隐藏 AI 伴侣入口
        val rowAddCompanion = view.findViewById<View>(R.id.rowAddCompanion)
        // The add-companion row is hidden here, and the sort listener hides it again after every
        // switch.
        rowAddCompanion.visibility = View.GONE
        
        // 恢复置顶列表
        friendAdapter.setPinnedUserIDs(FriendListPreferences.getPinnedUserIDs(ctx, currentAccount()))
        
        // 排序切换监听
        rgSortMode.setOnCheckedChangeListener { _, checkedId ->
            val mode = when (checkedId) {
                // Any checked id other than these two, including the alphabetical button, falls
                // back to ALPHABETICAL.
                R.id.rbSortRecent -> FriendListSortMode.RECENT
                R.id.rbSortAiCompanion -> FriendListSortMode.AI_COMPANION
                else -> FriendListSortMode.ALPHABETICAL
            }
            // The order matters: save the mode, hand it to the adapter, then re-run filterFriends
            // so headers and the letter map match the new ordering.
            FriendListPreferences.setSortMode(requireContext(), mode)
            friendAdapter.setSortMode(mode)
            val row = view.findViewById<View>(R.id.rowAddCompanion)
            row.visibility = View.GONE
            filterFriends()
        }
        
        // 注册置顶变更监听器
        FriendListPreferences.addPinnedListener(this)
        
        // Paired with removeUpdateListener in onDestroy.
        UserGenderCache.addUpdateListener(genderCacheListener)
        
        // The index bar and its hint start hidden. initLetterIndexBar is what builds the rows and
        // the touch handling.
        letterIndexBar.visibility = View.GONE
        tvLetterHint.visibility = View.GONE
        
        // The click sound is prepared up front so the first touch on the index bar does not wait
        // for decoding.
        initMediaPlayer()
        
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = friendAdapter
        
        view.findViewById<View>(R.id.btnAddFriendTop).setOnClickListener {
            startActivity(Intent(requireContext(), AddFriendActivity::class.java))
        }
        view.findViewById<View>(R.id.btnSelfChatEntry)?.setOnClickListener {
            openSelfChat()
        }
        // onResume calls this again so a changed profile picture appears after returning to the
        // screen.
        bindSelfAvatar(view)
        // The new-friends entry, the message-requests entry and the top add button all open
        // AddFriendActivity.
        btnNewFriendsEntry.setOnClickListener {
            startActivity(Intent(requireContext(), AddFriendActivity::class.java))
        }
        
        view.findViewById<View>(R.id.btnMessageRequests).setOnClickListener {
            startActivity(Intent(requireContext(), AddFriendActivity::class.java))
        }
        view.findViewById<View>(R.id.btnBlacklistTop).setOnClickListener {
            startActivity(Intent(requireContext(), BlacklistActivity::class.java))
        }
        view.findViewById<View>(R.id.btnMyQrCode).setOnClickListener {
            startActivity(Intent(requireContext(), MyQrCodeActivity::class.java))
        }
        
        btnGroupChat.setOnClickListener {
            triggerOpenGroupsDrawer()
        }
        btnMyTeam.setOnClickListener {
            startActivity(Intent(requireContext(), TeamActivity::class.java))
        }
        btnBlacklist.setOnClickListener {
            startActivity(Intent(requireContext(), BlacklistActivity::class.java))
        }

        
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                // Because of the trim, leading and trailing spaces are ignored, and text made only
                // of spaces counts as no filter.
                searchQuery = s.toString().trim()
                filterFriends()
            }
        })
        
        swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once; loadFriendList's loading helpers leave it off as
            // well.
            swipeRefresh.isRefreshing = false
            loadFriendList()
        }
        
        // The local copy is shown first so the list appears before the network replies. An empty
        // database leaves the list empty until the server answers.
        val localFriends = FriendUtils.getFriendsFromDatabase()
        if (localFriends.isNotEmpty()) {
            FileLogger.d(TAG, "启动时从本地数据库加载了 ${localFriends.size} 个好友")
            updateFriendList(localFriends)
        }
        
        // Runs the three independent fetches together once the delay ends. None of them waits for
        // another.
        val runnable = Runnable {
            loadFriendList()
            fetchAiCompanions()
            prefetchApplicationsAndUpdateBadge()
        }
        initLoadRunnable = runnable
        // The 500 ms delay is cancelled in onDestroyView if the view is torn down first.
        handler.postDelayed(runnable, 500)
    }
    
    /**
     * Called when a transaction shows or hides this fragment. A visit is recorded only when it
     * becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            reportIMTabVisit("contacts")
        }
    }
    
    /**
     * Returns early if the layout has no ivSelfAvatar. A blank faceURL shows the default icon.
     * Otherwise the image is loaded with a rounded outline and transform, and the same icon is the
     * error fallback.
     */
    private fun bindSelfAvatar(root: View) {
        val iv = root.findViewById<ImageView>(R.id.ivSelfAvatar) ?: return
        val faceURL = UserManager.getCurrentUser(requireContext())?.faceURL?.trim().orEmpty()
        if (faceURL.isEmpty()) {
            iv.setImageResource(R.drawable.ic_nav_mine)
            return
        }
        GroupAvatarCache.ensureRoundedOutline(iv, 12f)
        iv.load(faceURL) {
            transformations(AvatarUi.roundedAvatarTransform(requireContext()))
            error(R.drawable.ic_nav_mine)
        }
    }
    
    /**
     * Only exceptions thrown while starting the requests are swallowed here; the callbacks report
     * their own failures.
     */
    fun refresh() {
        try {
            loadFriendList()
            prefetchApplicationsAndUpdateBadge()
            fetchAiCompanions()
        } catch (_: Exception) {
        }
    }
    
    override fun onResume() {
        super.onResume()
        reportIMTabVisit("contacts")
        view?.let { bindSelfAvatar(it) }
        // Posting defers the work until after the current frame. The isAdded check covers the
        // fragment detaching in between. Pins are re-read because they can change on another
        // screen.
        view?.post {
            if (!isAdded) return@post
            try {
                refresh()
                context?.let {
                    friendAdapter.setPinnedUserIDs(FriendListPreferences.getPinnedUserIDs(it, currentAccount()))
                }
                filterFriends()
                checkCreatedTeam()
            } catch (_: Exception) {
            }
        }
    }
    
    /**
     * 检查当前用户是否创建过团队
     */
    private fun checkCreatedTeam() {
        // Callers read only the resulting flag. onFailure resets it without checking isAdded,
        // since it touches no view.
        RetrofitClient.getInstance().create(TeamApi::class.java).getMyCreatedTeams()
            .enqueue(object : Callback<BaseResponse<List<Team>>> {
                override fun onResponse(call: Call<BaseResponse<List<Team>>>, response: Response<BaseResponse<List<Team>>>) {
                    if (!isAdded) return
                    val body = response.body()
                    hasCreatedTeam = response.isSuccessful && body != null && body.code == 10000 &&
                        !body.data.isNullOrEmpty()
                }
                override fun onFailure(call: Call<BaseResponse<List<Team>>>, t: Throwable) {
                    hasCreatedTeam = false
                }
            })
    }
    
    /**
     * The work is posted to the view's queue. If the view is gone, nothing happens. An empty
     * account in the notice is treated as applying to the current account.
     */
    override fun onPinnedChanged(account: String) {
        view?.post {
            if (!isAdded) return@post
            val ctx = context ?: return@post
            // 忽略其他账号的置顶变更通知
            val current = currentAccount()
            if (account.isNotEmpty() && account != current) return@post
            friendAdapter.setPinnedUserIDs(FriendListPreferences.getPinnedUserIDs(ctx, current))
            filterFriends()
        }
    }
    
    /**
     * Builds a one-item menu that toggles the pin. The clicked index is ignored because there is
     * only one item. The list refresh comes back through onPinnedChanged.
     */
    private fun onFriendItemLongClick(friend: Friend) {
        val ctx = context ?: return
        // The return inside ifEmpty exits the whole method, so a friend with no userID gets no
        // menu.
        val userID = friend.friendUser.userID.ifEmpty { return }
        val account = currentAccount()
        val isPinned = FriendListPreferences.isPinned(ctx, userID, account)
        val menuItems = arrayOf(if (isPinned) "取消置顶" else "置顶")
        val nick = friend.friendUser.nickname.ifEmpty { friend.friendUser.userID }
        
        try {
            AlertDialog.Builder(ctx)
                .setItems(menuItems) { dialog, _ ->
                    FriendListPreferences.setPinned(ctx, !isPinned, userID, account)
                    // 置顶状态变化通过 PinnedListener 自动通知，此处无需手动 reload
                    dialog.dismiss()
                }
                .show()
        } catch (_: Exception) {
        }
    }
    
    /**
     * 拉取 AI 同事列表并更新好友列表中的 AI 同事标记
     */
    private fun fetchAiCompanions() {
        // viewLifecycleOwner throws when there is no view, hence the guard. The coroutine is
        // cancelled when the view is destroyed.
        if (view == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = RetrofitClient.api
                val response = api.getAiCompanionList()
                val body = response.body()
                if (response.isSuccessful && body != null && body.code == 10000) {
                    val list = body.data?.companions.orEmpty()
                    // Blank accounts are dropped, and the set removes duplicates.
                    aiCompanionAccounts = list.mapNotNull { item -> item.account?.takeIf { it.isNotBlank() } }.toSet()
                    friendAdapter.setAiCompanionAccounts(aiCompanionAccounts)
                    // A pair is kept only if both the trimmed account and the trimmed roleName are
                    // non-empty. With duplicate accounts the later entry wins: ("a1","Coach") then
                    // ("a1","Tutor") gives {a1=Tutor}.
                    friendAdapter.setAiCompanionRoleNames(list.mapNotNull { item ->
                        val acc = item.account?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                        val rn = item.roleName?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                        acc to rn
                    }.toMap())
                    UserPresenceManager.setAiCompanionAccounts(aiCompanionAccounts)
                    // 刷新 AI 同事归属人的资料
                    UserPresenceManager.refreshAiCompanionOwnerProfile()
                    // 同步各 AI 同事的 roleName
                    val roleNamsMap = list.mapNotNull { item ->
                        val acc = item.account?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                        val rn = item.roleName?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                        acc to rn
                    }.toMap()
                    UserPresenceManager.setAiCompanionRoleNames(roleNamsMap)
                    // Re-runs the filter so the rows pick up the new companion flags and role
                    // names.
                    filterFriends()
                }
            } catch (_: Exception) {
                // 静默失败，不影响好友列表显示
            }
        }
    }

    /**
     * The blacklist is loaded before the applications so isInBlacklist reflects it when pending
     * requests are counted. The application fetch runs on success, on error and on exception
     * alike.
     */
    private fun prefetchApplicationsAndUpdateBadge() {
        try {
            OpenIMInitializer.getBlackList(object : OnBase<List<io.openim.android.sdk.models.UserInfo>> {
                override fun onSuccess(data: List<io.openim.android.sdk.models.UserInfo>) {
                    fetchApplicationsAndApplyBadge()
                }
                override fun onError(code: Int, error: String?) {
                    FileLogger.e(TAG, "获取黑名单失败：$code ${error.orEmpty()}")
                    fetchApplicationsAndApplyBadge()
                }
            })
        } catch (e: Exception) {
            FileLogger.e(TAG, "预加载黑名单异常: ${e.message}")
            fetchApplicationsAndApplyBadge()
        }
    }

    private fun fetchApplicationsAndApplyBadge() {
        try {
            OpenIMInitializer.getRecvFriendApplicationList(object : OnBase<List<FriendApplicationInfo>> {
                override fun onSuccess(data: List<FriendApplicationInfo>) {
                    // A request counts when handleResult is 0 and its sender is not blacklisted.
                    // For example, three requests, one already handled and one from a blacklisted
                    // sender, give 1. The count is computed before the isAdded check, so the check
                    // only guards the UI updates.
                    val pendingCount = data.count { it.handleResult == 0 && !OpenIMInitializer.isInBlacklist(it.fromUserID) }
                    if (!isAdded) return
                    applyNewFriendsBadge(pendingCount)
                    (activity as? MainActivity)?.updateFriendsBadgeCount(pendingCount)
                }
                override fun onError(code: Int, error: String?) {
                    if (!isAdded) return
                    // A failed fetch hides the badge; it does not keep the old number.
                    newFriendsBadgeCount.visibility = View.GONE
                    FileLogger.e(TAG, "获取好友申请列表失败：$code ${error.orEmpty()}")
                }
            })
        } catch (e: Exception) {
            FileLogger.e(TAG, "预加载申请列表异常: ${e.message}")
        }
    }

    /**
     * 0 or less hides the badge, 1 to 99 shows the number, and anything larger, such as 150, shows
     * "99+".
     */
    private fun applyNewFriendsBadge(pendingCount: Int) {
        if (pendingCount <= 0) {
            newFriendsBadgeCount.visibility = View.GONE
        } else {
            newFriendsBadgeCount.text = if (pendingCount > 99) "99+" else pendingCount.toString()
            newFriendsBadgeCount.visibility = View.VISIBLE
        }
    }
    
    /**
     * The XML top padding is captured once, so repeated inset passes do not pile up. With 8 px of
     * padding and a 24 px status bar the result is 32 every time, never 56. The insets are
     * returned unconsumed, and requestApplyInsets starts the first pass.
     */
    private fun applyFriendsStatusBarInsets(header: View) {
        val contentVerticalPadding = header.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(header) { view, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(
                view.paddingLeft,
                contentVerticalPadding + statusBar,
                view.paddingRight,
                view.paddingBottom
            )
            insets
        }
        ViewCompat.requestApplyInsets(header)
    }
    
    /**
     * When detached it returns the dp value unscaled, and it does the same if resources throws.
     */
    private fun dpToPx(dp: Int): Int {
        if (!isAdded) {
            FileLogger.w(TAG, "Fragment not attached to context, returning default for dpToPx")
            return dp
        }
        return try {
            (dp * resources.displayMetrics.density).toInt()
        } catch (e: IllegalStateException) {
            FileLogger.e(TAG, "Error in dpToPx: ${e.message}")
            dp
        }
    }
    
    /**
     * Building is posted so the parent has been measured before row heights are computed.
     */
    private fun initLetterIndexBar() {
        if (!isAdded) {
            FileLogger.w(TAG, "Fragment not attached to context, skipping initLetterIndexBar")
            return
        }
        letterIndexBar.post {
            if (!isAdded) return@post
            buildLetterIndexBar()
        }
    }
    
    private fun buildLetterIndexBar() {
        if (!isAdded) return
        letterIndexBar.removeAllViews()
        
        // A parent that is not a View aborts the build. A height of 0 means layout has not
        // happened yet, so the build is posted again and retries until the parent has a size.
        val parentHeight = (letterIndexBar.parent as? View)?.height ?: return
        if (parentHeight <= 0) {
            letterIndexBar.post { buildLetterIndexBar() }
            return
        }
        
        // Aims for 60% of the parent, divided among the letters, with 16 dp as the minimum row
        // height. For a 1000 px parent with 27 letters at density 3: 600 / 27 = 22, which is below
        // 48, so each row is 48 px and the bar grows past its target.
        val targetHeight = (parentHeight * 0.6f).toInt()
        val count = letterList.size
        val minLetterHeight = (16 * resources.displayMetrics.density).toInt()
        letterHeight = (targetHeight / count).coerceAtLeast(minLetterHeight)
        
        try {
            for (letter in letterList) {
                val tv = TextView(context).apply {
                    text = letter
                    textSize = 11f
                    setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, letterHeight
                    )
                }
                letterIndexBar.addView(tv)
            }
        } catch (e: IllegalStateException) {
            FileLogger.e(TAG, "Error initializing letter index bar: ${e.message}")
        }
        
        letterIndexBar.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    if (letterHeight <= 0) return@setOnTouchListener false
                    // Maps the finger's y position to a row. With y=100 and 48 px rows, index 2
                    // gives "C". The clamp makes drags above or below the bar pick "A" or "#".
                    val index = (event.y / letterHeight).toInt().coerceIn(0, letterList.size - 1)
                    val letter = letterList[index]
                    if (letter != lastTouchedLetter) {
                        playTypingSound()
                    }
                    lastTouchedLetter = letter
                    showLetterHint(letter)
                    scrollToLetter(letter)
                    return@setOnTouchListener true
                }
                // Lifting or cancelling the touch hides the hint after a 500 ms delay instead of
                // at once.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    hideLetterHint()
                    return@setOnTouchListener true
                }
            }
            false
        }
    }
    
    /**
     * Clearing all pending handler work drops any queued hide, so the hint stays up while the
     * finger keeps moving.
     */
    private fun showLetterHint(letter: String) {
        tvLetterHint.text = letter
        tvLetterHint.visibility = View.VISIBLE
        handler.removeCallbacksAndMessages(null)
    }
    
    private fun hideLetterHint() {
        handler.postDelayed({
            tvLetterHint.visibility = View.GONE
        }, 500)
    }

    /**
     * Letters with no header row return without scrolling. Offset 0 puts the header at the top,
     * and the adapter then highlights that letter.
     */
    private fun scrollToLetter(letter: String) {
        val position = letterPositionMap[letter] ?: return
        
        recyclerView.post {
            try {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                currentSelectedLetter = letter
                friendAdapter.setHighlightedLetter(letter)
            } catch (e: Exception) {
                FileLogger.e(TAG, "滚动到字母位置失败: $letter, position=$position")
            }
        }
    }
    
    /**
     * Shows the cached list on failure when one exists. Any successful reply that carries friends
     * replaces allFriends and the cache through updateFriendList.
     */
    private fun loadFriendList() {
        if (!isAdded) {
            FileLogger.e(TAG, "Fragment未附加到Context，取消加载")
            return
        }
        
        showLoading()
        
        // A null context returns here after showLoading, which changes only visibility state.
        val ctx = context ?: return
        val user = UserManager.getCurrentUser(ctx)
        val token = user?.token

        // With no token the request is not sent; the user sees a login-required message instead.
        if (token.isNullOrEmpty()) {
            FileLogger.e(TAG, "用户未登录或token为空")
            hideLoading()
            showError("用户未登录，请先登录")
            return
        }
        
        FileLogger.d(TAG, "开始请求好友列表...")
        
        // Only this one page is requested, and its contents are treated as the complete list.
        val call = friendApi.getFriendList(1, 9999)
        
        // call.request() builds the request for logging without sending it. enqueue below performs
        // the actual send.
        val request = call.request()
        FileLogger.d(TAG, "请求详情 ============================")
        FileLogger.d(TAG, "请求URL: ${request.url}")
        FileLogger.d(TAG, "请求方法: ${request.method}")
        FileLogger.d(TAG, "请求头: ${request.headers}")
        FileLogger.d(TAG, "请求体: ${request.body}")
        FileLogger.d(TAG, "请求详情结束 ========================")
        
        call.enqueue(object : Callback<FriendListResponse> {
            override fun onResponse(
                call: Call<FriendListResponse>,
                response: Response<FriendListResponse>
            ) {
                // The callback can arrive after the fragment has left, so the UI is not touched in
                // that case.
                if (!isAdded) {
                    FileLogger.w(TAG, "Fragment not attached to context in onResponse")
                    return
                }
                
                hideLoading()
                
                FileLogger.d(TAG, "响应详情 ============================")
                FileLogger.d(TAG, "好友列表响应码: ${response.code()}")
                FileLogger.d(TAG, "响应消息: ${response.message()}")
                FileLogger.d(TAG, "响应头: ${response.headers()}")
                
                if (response.isSuccessful) {
                    val data = response.body()
                    FileLogger.d(TAG, "响应体: $data")
                    // A successful response with no body or no friends keeps the shown list and
                    // the cache.
                    val friends = data?.data?.friends ?: return
                    FileLogger.d(TAG, "获取到好友数量: ${friends.size}")
                    FileLogger.d(TAG, "响应详情结束 ========================")
                    updateFriendList(friends)
                } else {
                    // errorBody can be read only once, so the string is kept for both the log and
                    // the toast.
                    val errorBody = response.errorBody()?.string()
                    FileLogger.e(TAG, "请求失败: ${response.code()}, 错误信息: $errorBody")
                    FileLogger.e(TAG, "响应详情结束 ========================")
                    showError("获取好友列表失败: ${response.code()}, $errorBody")
                }
            }
            
            // hideLoading has its own isAdded guard, so calling it before the attachment check is
            // harmless.
            override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
                hideLoading()
                
                FileLogger.e(TAG, "网络请求失败: ${t.message}")
                FileLogger.e(TAG, "异常详情: ${t.stackTraceToString()}")
                
                if (!isAdded) {
                    FileLogger.w(TAG, "Fragment 已经从 Activity 分离，跳过 UI 更新")
                    return
                }
                
                // Falls back to the local database. It toasts that cached data is shown, or shows
                // an error if the cache is empty too.
                val cachedFriends = FriendUtils.getFriendsFromDatabase()
                if (cachedFriends.isNotEmpty()) {
                    FileLogger.d(TAG, "从本地数据库加载了 ${cachedFriends.size} 个好友")
                    updateFriendList(cachedFriends)
                    ToastUtils.showToast(requireContext(), "网络不可用，显示本地缓存的好友列表")
                } else {
                    FileLogger.e(TAG, "本地数据库也没有好友缓存")
                    showError("网络请求失败: ${t.message}")
                }
            }
        })
    }
    
    /**
     * Replaces the full list, then refreshes the cache, ignoring cache write failures. It starts
     * gender lookups for non-empty IDs and finally re-filters.
     */
    private fun updateFriendList(friends: List<Friend>) {
        allFriends = friends
        
        try {
            FriendUtils.updateFriendsCache(friends)
        } catch (_: Exception) {
        }
        
        UserGenderCache.prefetchMissing(
            friends.map { it.friendUser.userID }.filter { it.isNotEmpty() }
        )
        
        filterFriends()
    }
    
    /**
     * Matching is a case-insensitive substring test on nickname, remark, userID and remarkName.
     * For example, "li" matches nickname "Lily" or remark "Oliver". The letter map is rebuilt
     * after the adapter has its new rows, because header positions depend on them.
     */
    private fun filterFriends() {
        if (searchQuery.isEmpty()) {
            friendAdapter.updateData(allFriends)
        } else {
            val filteredFriends = allFriends.filter { friend ->
                friend.friendUser.nickname.lowercase().contains(searchQuery.lowercase()) ||
                friend.remark.lowercase().contains(searchQuery.lowercase()) ||
                friend.friendUser.userID.lowercase().contains(searchQuery.lowercase()) ||
                friend.friendUser.remarkName.lowercase().contains(searchQuery.lowercase())
            }
            // The query is handed to the adapter along with the filtered rows.
            friendAdapter.updateData(filteredFriends, searchQuery)
        }
        
        updateLetterPositionMap()
        updateLetterList()
        
        // An empty result shows a hint only in AI-companion mode. In the other modes the empty
        // text is blank.
        if (friendAdapter.itemCount == 0) {
            tvEmpty.text = if (friendAdapter.getSortMode() == FriendListSortMode.AI_COMPANION) {
                "还没有AI亲友，点击右上角「添加亲友」"
            } else ""
            tvEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
    
    private fun updateLetterList() {
        letterList = allLetterList
    }
    
    /**
     * Scans the adapter for header rows and keeps the first position of each single-character
     * letter. Headers "A" at 0 and "B" at 3 give {A=0, B=3}; a later duplicate "A" is ignored.
     */
    private fun updateLetterPositionMap() {
        letterPositionMap.clear()
        val count = friendAdapter.itemCount
        for (position in 0 until count) {
            if (friendAdapter.getItemViewType(position) == FriendAdapter.TYPE_HEADER) {
                val letter = friendAdapter.getLetterAt(position)
                if (!letter.isNullOrEmpty() && letter.length == 1) {
                    if (!letterPositionMap.containsKey(letter)) {
                        letterPositionMap[letter] = position
                    }
                }
            }
        }
    }
    
    /**
     * A blank account stops with a toast. Otherwise the conversation with one's own account is
     * fetched through OpenIM, and ChatActivity opens titled "自己".
     */
    private fun openSelfChat() {
        val me = UserManager.getCurrentUser(requireContext())?.account.orEmpty()
        if (me.isBlank()) {
            Toast.makeText(requireContext(), "登录信息异常，请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        OpenIMInitializer.getConversation(object : OnBase<ConversationInfo> {
            override fun onError(code: Int, error: String?) {
                // The OpenIM callbacks are switched to the UI thread before showing toasts or
                // starting activities. If the activity is gone, nothing is shown.
                activity?.runOnUiThread {
                    Toast.makeText(requireContext(), "打开失败：${error ?: code}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onSuccess(data: ConversationInfo) {
                activity?.runOnUiThread {
                    val ctx = context ?: return@runOnUiThread
                    val intent = Intent(ctx, ChatActivity::class.java).apply {
                        putExtra("conversation_id", data.conversationID)
                        putExtra("conversation_type", data.conversationType)
                        putExtra("conversation_title", "自己")
                        putExtra("user_id", data.userID)
                    }
                    startActivity(intent)
                }
            }
        }, 1, me)
    }
    
    private fun triggerOpenGroupsDrawer() {
        startActivity(Intent(context, GroupChatListActivity::class.java))
    }

    /**
     * Opens UserInfoActivity with the friend's userID under "extra_account". Avatar clicks do the
     * same.
     */
    private fun onFriendItemClick(friend: Friend) {
        try {
            val account = friend.friendUser.userID
            val intent = Intent(requireContext(), UserInfoActivity::class.java)
            intent.putExtra("extra_account", account)
            startActivity(intent)
        } catch (_: Exception) {
        }
    }
    
    private fun onFriendAvatarClick(friend: Friend) {
        try {
            val account = friend.friendUser.userID ?: ""
            val intent = Intent(requireContext(), UserInfoActivity::class.java)
            intent.putExtra("extra_account", account)
            startActivity(intent)
        } catch (_: Exception) {
        }
    }
    
    /**
     * Leaves the progress bar and the refresh spinner hidden, the same state hideLoading sets.
     */
    private fun showLoading() {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        swipeRefresh.isRefreshing = false
    }

    private fun hideLoading() {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        swipeRefresh.isRefreshing = false
    }
    
    /**
     * Errors are shown as toasts only while attached; when detached, the message goes to the log.
     */
    private fun showError(message: String) {
        if (!isAdded) {
            FileLogger.e(TAG, "Fragment not attached to context when showing error: $message")
            return
        }
        try {
            context?.let { ToastUtils.showToast(it, message) }
        } catch (e: IllegalStateException) {
            FileLogger.e(TAG, "Error showing error message: ${e.message}")
        }
    }
    
    /**
     * Removes the delayed first load so it cannot run against a view that no longer exists.
     * Listeners stay registered until onDestroy.
     */
    override fun onDestroyView() {
        initLoadRunnable?.let { handler.removeCallbacks(it) }
        initLoadRunnable = null
        super.onDestroyView()
    }

    /**
     * Unregisters both listeners, clears all pending handler work and frees the sound player.
     */
    override fun onDestroy() {
        super.onDestroy()
        UserGenderCache.removeUpdateListener(genderCacheListener)
        handler.removeCallbacksAndMessages(null)
        releaseMediaPlayer()
        FriendListPreferences.removePinnedListener(this)
    }
    
    /**
     * Releases any earlier player first. The asset descriptor is closed by use after prepare. With
     * no context, the player is created without a data source, and playing it then throws, which
     * playTypingSound catches.
     */
    private fun initMediaPlayer() {
        releaseMediaPlayer()
        try {
            mediaPlayer = MediaPlayer().apply {
                val afd: AssetFileDescriptor? = context?.assets?.openFd("keyboard-typing.mp3")
                afd?.use {
                    setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    prepare()
                }
            }
        } catch (e: Exception) {
            FileLogger.e("FriendsFragment", e.message.toString())
        }
    }

    /**
     * If the sound is already playing, seeking to 0 restarts it, so fast letter changes each get a
     * click from the beginning.
     */
    private fun playTypingSound() {
        try {
            mediaPlayer?.apply {
                if (isPlaying) {
                    seekTo(0)
                } else {
                    start()
                }
            }
        } catch (e: Exception) {
            FileLogger.e("FriendsFragment", e.message.toString())
        }
    }
    
    /**
     * stop is called only while playing, then the player is released. Setting the field to null
     * makes later play calls do nothing.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer?.apply {
            if (isPlaying) stop()
            release()
        }
        mediaPlayer = null
    }
}
