/*
 * Shows one note inside a full-height bottom sheet: a swipeable media pager on top, then the
 * title, text and meta rows, then tabs for comments, likes and collects, plus a follow and
 * moderation tab when the note is someone else's. The activity starts from a list item passed as
 * JSON and renders it at once as a placeholder. fetchDetail then passes the server detail to
 * applyDetailUi, the one place that stores it and refreshes every panel that depends on it.
 * Comments load in pages of 20, and an epoch counter drops stale responses. Like, collect, follow,
 * reaction and comment calls each patch the stored detail or the row tag from the server result
 * instead of refetching. currentMediaIndex drives the pager: page changes, drags and finished
 * videos decide which fragment plays, whether it is muted and when the next page auto-advances.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import coil.load
import coil.transform.CircleCropTransformation
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.UserInfoActivity
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ActivityUserNoteDetailBinding
import com.quasatro.youbo.databinding.ItemNoteCommentRowBinding
import com.quasatro.youbo.databinding.LegacyUserNoteDetailContentBinding
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.FollowAccountReq
import com.quasatro.youbo.network.NoteCollectBody
import com.quasatro.youbo.network.NoteCollectResult
import com.quasatro.youbo.network.NoteCommentActionBody
import com.quasatro.youbo.network.NoteCommentCreateBody
import com.quasatro.youbo.network.NoteCommentItem
import com.quasatro.youbo.network.NoteCommentListData
import com.quasatro.youbo.network.NoteCommentReactionResult
import com.quasatro.youbo.network.NoteEngageUserSnippet
import com.quasatro.youbo.network.NoteLikeResult
import com.quasatro.youbo.network.UserNoteDetail
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.network.gridCoverImageUrl
import com.quasatro.youbo.ui.media.MediaFragment
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaPagerAdapter
import com.quasatro.youbo.ui.media.MediaPagerHost
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.profile.ProfileNoteLauncher
import com.quasatro.youbo.utils.ChinaMapNavigationHelper
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.NoteCommentMetaText
import com.quasatro.youbo.utils.ProfileIpLocationText
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserEvents
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用户笔记详情：媒体+信息+底部 Tab（评论/点赞/收藏，非本人笔记另有「更多」）。
 * 视频静音偏好存于 `media_viewer_prefs` → `is_muted`；仅一个媒体时视频循环播放，多个媒体时播完自动翻到下一页。
 */
class UserNoteDetailActivity : AppCompatActivity(), MediaPagerHost {

    /**
     * Outer layout holding the sheet and scrim. binding below points at its embedded content
     * layout and is assigned right after setContentView, so every other method reads views through
     * binding.
     */
    private lateinit var hostBinding: ActivityUserNoteDetailBinding
    private lateinit var binding: LegacyUserNoteDetailContentBinding
    /**
     * Created in setupSheetChrome. The hidden state is the only way this screen closes itself,
     * because the sheet callback finishes the activity when the sheet reaches it.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<FrameLayout>

    /**
     * Taken from the passed list item. onCreate finishes when it is 0 or below, so every request
     * built later gets a positive id.
     */
    private var noteId = 0L
    /**
     * List item decoded from the launch intent. It stands in for the detail until the first fetch
     * returns. It stays the fallback for the author account, the collect state and the placeholder
     * quick actions.
     */
    private var placeholderNote: UserNoteListItem? = null
    /**
     * Null until the first successful detail response. Click handlers that need server flags
     * (canLike, canCollect, isFollowing) show a loading toast while it is null.
     */
    private var detail: UserNoteDetail? = null
    /**
     * Current pager contents. The list is replaced as a whole, never changed in place, and
     * currentMediaIndex always refers to this list.
     */
    private var mediaItems: List<MediaItem> = emptyList()
    /**
     * Overwritten in onCreate from the shared preference. The default true applies only when
     * nothing has been saved yet.
     */
    private var isMuted = true
    /**
     * Page index for which the muted-playback toast was last shown, or -1 when the toast may show
     * again. It limits the hint to once per visit to a video page.
     */
    private var mutedHintShownForMediaIndex = -1
    /**
     * Page the pager currently shows. onPageSelected keeps it in step, and it is clamped whenever
     * the media list is replaced.
     */
    private var currentMediaIndex = 0
    /**
     * Replaced by replaceMediaItems whenever the media list changes. Loops over pages use this
     * instance's itemCount.
     */
    private lateinit var mediaAdapter: MediaPagerAdapter

    /**
     * Decided once in setupTabs from the placeholder account, before the detail is known. The tab
     * set is never rebuilt, so tab index 3 exists only when this is true.
     */
    private var hasMoreTab = false

    /** 多图/多媒体自动翻页，间隔（毫秒） */
    private val mediaAutoScrollIntervalMs = 3500L

    /**
     * Set on the first user drag and not cleared anywhere in this class. Once the user swipes by
     * hand, timed paging stays off for the rest of this screen.
     */
    private var mediaAutoScrollPaused = false

    /**
     * Kept as a single instance so removeCallbacks can find and cancel a pending post before a new
     * one is queued.
     */
    private val mediaAutoScrollRunnable = Runnable { advanceToNextMediaPage() }

    /** "hot" 热门 / "latest" 最新 */
    private var commentSort: String = "hot"

    /**
     * Last page that actually loaded. Load more asks for this value plus one.
     */
    private var commentsPage = 1
    /**
     * Total comment count the server reported for the current sort. It is compared with the number
     * of rows on screen to show or hide load more.
     */
    private var commentsTotal = 0L
    /**
     * Blocks overlapping loads unless the caller passes bypassLoadingGuard.
     */
    private var isLoadingComments = false

    /** 非追加加载时递增，用于丢弃过期列表响应 */
    private var commentListEpoch = 0

    /**
     * Comment that the next submission answers. Null means a top-level comment, which is sent with
     * parent id 0.
     */
    private var replyingToComment: NoteCommentItem? = null

    /**
     * Ids of comments with a like or dislike request pending. add returns false for an id already
     * present, so repeat taps are dropped until the response removes it.
     */
    private val commentReactionInFlight = mutableSetOf<Long>()

    /**
     * Blocks a second create request while one is pending, so a double tap on send cannot post the
     * same text twice.
     */
    private var commentSubmitInFlight = false

    /**
     * Extra keys shared by start and onCreate; both sides must use the same names.
     */
    companion object {
        private const val EXTRA_NOTE_JSON = "extra_note_json"
        private const val EXTRA_MEDIA_START = "extra_media_start"

        /**
         * Entry point for other screens. The list item travels as a Gson JSON string, and
         * mediaStartIndex picks the first page; onCreate clamps it if it is out of range.
         */
        fun start(
            context: Context,
            note: UserNoteListItem,
            mediaStartIndex: Int = 0
        ) {
            val intent = Intent(context, UserNoteDetailActivity::class.java).apply {
                putExtra(EXTRA_NOTE_JSON, Gson().toJson(note))
                putExtra(EXTRA_MEDIA_START, mediaStartIndex)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing: the window no longer pads for system bars, so the inset listeners
        // installed below must place the sheet and the input bar themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        hostBinding = ActivityUserNoteDetailBinding.inflate(layoutInflater)
        setContentView(hostBinding.root)
        applyNoteDetailStatusBarOpaque()
        binding = hostBinding.detailContent

        // Read before parsing, but clamped only after the media list exists.
        val startIndex = intent.getIntExtra(EXTRA_MEDIA_START, 0)
        // A missing or malformed extra becomes null instead of throwing. orEmpty turns a null
        // extra into an empty string for the parser.
        placeholderNote = try {
            Gson().fromJson(intent.getStringExtra(EXTRA_NOTE_JSON).orEmpty(), UserNoteListItem::class.java)
        } catch (_: Exception) {
            null
        }
        noteId = placeholderNote?.id ?: 0L
        // Covers both a failed parse and a list item without a usable id. Returning here skips all
        // setup, so nothing below runs with noteId 0.
        if (noteId <= 0L) {
            ToastUtils.showToast(this, "笔记无效")
            finish()
            return
        }

        // The sheet and inset listeners are set first, so the first layout pass already has the
        // right margins.
        setupSheetChrome()
        setupInputBarImeInsets()

        // The same file and key are written by the mute button in setupVideoMute, so the choice
        // carries across notes.
        val prefs = getSharedPreferences("media_viewer_prefs", MODE_PRIVATE)
        isMuted = prefs.getBoolean("is_muted", true)

        setupToolbar()
        // The tabs must exist before updateCommentsTabTitle and showDetailTab run. setupTabs also
        // fixes hasMoreTab from the placeholder account.
        setupTabs()
        setupCommentSort()
        setupVideoMute(prefs)

        wireMoreTabActions()

        // Non-null here: a null placeholder leaves noteId at 0, and the activity has already
        // returned in that case.
        val note = placeholderNote!!
        mediaItems = mediaItemsFromListItem(note)
        // Clamp example: a start of 5 with 3 items gives 2. With an empty list the upper bound is
        // raised to 0, so the index is 0.
        currentMediaIndex = startIndex.coerceIn(0, (mediaItems.size - 1).coerceAtLeast(0))

        setupMediaPager()
        // Fills the page from list data at once. applyDetailUi overwrites these fields when the
        // detail arrives; the meta, location and product rows stay empty until then.
        bindToolbarAuthor(note.authorFaceURL, note.authorNickname, note.account)
        binding.tvTitle.text = note.title
        binding.tvContent.text = note.content
        binding.tvMetaLeft.text = ""
        binding.tvMetaRight.text = ""
        binding.locationRow.visibility = View.GONE
        binding.productRow.visibility = View.GONE
        binding.companionSchedulePanel.bindNote(
            note.id,
            note.isCompanion,
            isOwnNoteAuthor(note.account),
        )
        // Detail is still null, so the tab reads plain 评论 without a count.
        updateCommentsTabTitle(placeholderCount = true)
        updateCommentSortUi()
        setupQuickActions()
        refreshQuickActionsPlaceholder(note)
        rebuildEngagePanels()
        updatePageDots()
        updateToolbarVideoMute()

        binding.btnSendComment.setOnClickListener { submitComment() }
        binding.btnCancelReply.setOnClickListener { cancelReply() }
        binding.btnLoadMoreComments.setOnClickListener {
            fetchComments(commentsPage + 1, append = true)
        }

        // Both requests run in parallel. The detail may arrive before or after the first comment
        // page, and neither depends on the other.
        fetchDetail()
        fetchComments(1, append = false)
    }

    /** 底部弹层全屏时状态栏与笔记页一致（深色），图标用浅色以保证可读。 */
    private fun applyNoteDetailStatusBarOpaque() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        window.statusBarColor = Color.parseColor("#111216")
        // isStatusBarContrastEnforced exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = true
        }
    }

    private fun setupSheetChrome() {
        val sheet = hostBinding.noteBottomSheet
        sheetBehavior = BottomSheetBehavior.from(sheet)
        // The peek height is based on screen height. On a 2000 px tall screen the two candidates
        // are 1840 and 1100, and max picks 1840.
        val h = resources.displayMetrics.heightPixels
        sheetBehavior.peekHeight = max(
            (h * 0.92f).toInt(),
            (h * 0.55f).toInt()
        )
        // With collapsing skipped and hiding allowed, the sheet moves between expanded and hidden.
        // Dragging it far enough down hides it, which closes the screen through the callback
        // below.
        sheetBehavior.skipCollapsed = true
        sheetBehavior.isHideable = true
        sheetBehavior.isDraggable = true
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Gap below the status bar or cutout, in pixels: 8 dp at density 2.5 is 20 px.
        val topGapPx = (8f * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(sheet) { v, insets ->
            val statusH = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val cutoutTop = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top
            // Uses the larger of the status bar and cutout heights, so content clears a notch that
            // reaches lower than the status bar. Example: status bar 60, cutout 84 and gap 20 give
            // a top margin of 104.
            val safeTop = max(statusH, cutoutTop)
            val sheetChild = sheet.getChildAt(0)
            val lp = sheetChild.layoutParams as FrameLayout.LayoutParams
            val want = safeTop + topGapPx
            // Layout params are reassigned only when the margin changes, so repeated inset
            // dispatches do not force a relayout each time.
            if (lp.topMargin != want) {
                lp.topMargin = want
                sheetChild.layoutParams = lp
            }
            val navB = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Bottom padding equal to the navigation bar keeps content above it.
            // setupInputBarImeInsets subtracts this same height when it lifts the input bar.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navB)
            // Insets are returned unconsumed, so other listeners still receive them.
            insets
        }
        // Asks for a fresh inset pass, so the listener runs even if the window has already
        // dispatched insets.
        ViewCompat.requestApplyInsets(sheet)

        hostBinding.scrim.alpha = 1f
        // Tapping outside the sheet hides it, which ends the activity through the state callback.
        hostBinding.scrim.setOnClickListener {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish()
                    // Passing 0 for both animations finishes without a transition, since the sheet
                    // has already slid out.
                    overridePendingTransition(0, 0)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset is -1 when hidden, 0 at the collapsed height and up to 1 when
                // expanded. Adding 1 and clamping keeps the scrim fully opaque at or above
                // collapsed and fades it on the way to hidden. For example, an offset of -0.4
                // gives alpha 0.6.
                hostBinding.scrim.alpha = ((slideOffset + 1f) * 1.0f).coerceIn(0f, 1f)
            }
        })

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The first back press hides the sheet, and the hidden callback then finishes. If
                // the sheet is already hidden, this callback disables itself and dispatches again,
                // so the default back handling runs instead of looping here.
                if (sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                    sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    /** 键盘弹出时输入区跟随上移。 */
    private fun setupInputBarImeInsets() {
        val root = window.decorView
        // Registered on the decor view, apart from the sheet listener, so it sees IME insets for
        // the whole window.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The sheet already pads by the nav bar height, so only the part of the keyboard above
            // it is added. Example: IME 900 and nav 48 give a margin of 852. With the keyboard
            // closed the IME inset is 0, and max clamps -48 to 0.
            val extra = max(0, imeBottom - navBottom)
            // If the input bar's params carry no margins, nothing changes and the insets pass
            // through.
            val lp = binding.inputBar.layoutParams as? ViewGroup.MarginLayoutParams ?: return@setOnApplyWindowInsetsListener insets
            if (lp.bottomMargin != extra) {
                lp.bottomMargin = extra
                binding.inputBar.layoutParams = lp
            }
            insets
        }
        // Runs the listener once now; beginReply asks again after it shows the keyboard.
        ViewCompat.requestApplyInsets(root)
    }

    private fun setupToolbar() {
        binding.btnToolbarClose.setOnClickListener {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        binding.toolbarAuthor.setOnClickListener {
            // Prefers the fetched author and falls back to the list item before the detail
            // arrives. A null or blank account does nothing.
            val acc = detail?.account ?: placeholderNote?.account ?: return@setOnClickListener
            if (acc.isBlank()) return@setOnClickListener
            startActivity(
                Intent(this, UserInfoActivity::class.java).apply {
                    putExtra("extra_account", acc)
                }
            )
        }
        // Clips the avatar view to an oval of its current size, on top of the circle-crop
        // transform used when the image loads.
        binding.toolbarAvatar.clipToOutline = true
        binding.toolbarAvatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
    }

    /** 是否为自己发布的笔记（自己的笔记不显示「更多」Tab）。 */
    private fun isViewingOwnNote(): Boolean {
        // Author comes from the detail when present, else from the list item. Both sides are
        // trimmed, so surrounding spaces do not break the match.
        val author = (detail?.account ?: placeholderNote?.account)?.trim().orEmpty()
        val me = UserManager.getCurrentUser(this)?.account?.trim().orEmpty()
        // With no logged-in account the note never counts as the user's own, so the More tab is
        // shown.
        return me.isNotEmpty() && me == author
    }

    private fun setupTabs() {
        binding.detailTabs.addTab(binding.detailTabs.newTab().setText("评论"))
        binding.detailTabs.addTab(binding.detailTabs.newTab().setText("点赞"))
        binding.detailTabs.addTab(binding.detailTabs.newTab().setText("收藏"))
        // Runs in onCreate before the detail exists, so the decision uses only the placeholder
        // account.
        hasMoreTab = !isViewingOwnNote()
        if (hasMoreTab) {
            binding.detailTabs.addTab(binding.detailTabs.newTab().setText("更多"))
        }
        binding.detailTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0. Selecting a tab refetches data; the initial
                // call below passes false because onCreate fetches on its own.
                showDetailTab(tab?.position ?: 0, refreshData = true)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        })
        showDetailTab(0, refreshData = false)
    }

    private fun wireMoreTabActions() {
        binding.btnMoreFollowAuthor.setOnClickListener { onMoreFollowAuthorClicked() }
        binding.btnMoreHideNote.setOnClickListener {
            // Both moderation flows get the note id and a callback that closes this screen once
            // the flow reports completion.
            NoteFeedModeration.startHideNoteFlow(this, noteId) { finish() }
        }
        binding.btnMoreReportNote.setOnClickListener {
            NoteFeedModeration.startReportNoteFlow(this, noteId) { finish() }
        }
    }

    private fun applyMoreFollowUi(d: UserNoteDetail) {
        // Without the More tab the follow button is never shown, so there is nothing to style.
        if (!hasMoreTab) return
        // Own identity is the IM login id, or the stored account when that id is empty. A blank
        // author or the user's own note hides the button.
        val self = OpenIMInitializer.getLoginUserID().ifEmpty {
            UserManager.getCurrentUser(this)?.account?.trim().orEmpty()
        }
        val author = d.account.trim()
        if (author.isEmpty() || author == self) {
            binding.btnMoreFollowAuthor.visibility = View.GONE
            return
        }
        binding.btnMoreFollowAuthor.visibility = View.VISIBLE
        // Followed uses muted text on the neutral background with a divider-colored stroke. Not
        // followed uses white text with the accent color for both fill and stroke.
        val following = d.isFollowing
        if (following) {
            binding.btnMoreFollowAuthor.text = "已关注"
            binding.btnMoreFollowAuthor.setTextColor(ContextCompat.getColor(this, R.color.note_detail_meta))
            binding.btnMoreFollowAuthor.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_action_bg))
            binding.btnMoreFollowAuthor.strokeColor =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_divider))
        } else {
            binding.btnMoreFollowAuthor.text = "关注作者"
            binding.btnMoreFollowAuthor.setTextColor(Color.WHITE)
            binding.btnMoreFollowAuthor.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_accent_red))
            binding.btnMoreFollowAuthor.strokeColor =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_accent_red))
        }
    }

    private fun onMoreFollowAuthorClicked() {
        // Needs the detail because the follow state comes only from the server.
        val d = detail ?: run {
            ToastUtils.showToast(this, "笔记加载中…")
            return
        }
        val author = d.account.trim()
        val self = OpenIMInitializer.getLoginUserID().ifEmpty {
            UserManager.getCurrentUser(this)?.account?.trim().orEmpty()
        }
        if (author.isEmpty() || author == self) return
        // Unfollowing asks for confirmation first; following sends the request straight away.
        if (d.isFollowing) {
            AlertDialog.Builder(this)
                .setMessage("不再关注该用户？")
                .setNegativeButton("取消", null)
                .setPositiveButton("取消关注") { _, _ -> submitFollowAuthor(follow = false, author = author) }
                .show()
        } else {
            submitFollowAuthor(follow = true, author = author)
        }
    }

    private fun submitFollowAuthor(follow: Boolean, author: String) {
        // Disabled until either callback runs, so this button can have only one follow or unfollow
        // request pending.
        binding.btnMoreFollowAuthor.isEnabled = false
        val call = if (follow) {
            api().follow(FollowAccountReq(author))
        } else {
            api().unfollow(FollowAccountReq(author))
        }
        call.enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {
                binding.btnMoreFollowAuthor.isEnabled = true
                val resp = response.body()
                val code = resp?.code ?: -1
                // Counted as success only with an HTTP success and body code 10000. A missing body
                // gives code -1 and falls into the error toast.
                if (!response.isSuccessful || code != 10000) {
                    ToastUtils.showToast(this@UserNoteDetailActivity, resp?.msg ?: "操作失败")
                    return
                }
                // Patches the stored detail locally instead of refetching. If detail is null the
                // copy stays null and the UI update is skipped.
                detail = detail?.copy(isFollowing = follow)
                this@UserNoteDetailActivity.detail?.let { applyMoreFollowUi(it) }
                ToastUtils.showToast(this@UserNoteDetailActivity, if (follow) "已关注" else "已取消关注")
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
                binding.btnMoreFollowAuthor.isEnabled = true
                ToastUtils.showToast(this@UserNoteDetailActivity, t.message ?: "网络异常")
            }
        })
    }

    private fun showDetailTab(position: Int, refreshData: Boolean) {
        // Index map: 0 comments, 1 likes, 2 collects, 3 more. Indexes 0 to 2 each show one panel;
        // index 3 shows the more panel only when hasMoreTab is set.
        binding.tabCommentsContent.visibility = if (position == 0) View.VISIBLE else View.GONE
        binding.tabEngageContent.visibility = if (position == 1) View.VISIBLE else View.GONE
        binding.tabCollectContent.visibility = if (position == 2) View.VISIBLE else View.GONE
        binding.tabMoreContent.visibility =
            if (hasMoreTab && position == 3) View.VISIBLE else View.GONE
        // 仅「评论」Tab 显示写评论区
        binding.inputBar.visibility = if (position == 0) View.VISIBLE else View.GONE
        // Leaving the comment tab closes the keyboard, because the input bar is hidden there.
        if (position != 0) hideCommentKeyboard()
        if (refreshData) {
            refreshDetailDataForTab(position)
        }
    }

    /** 切换详情 Tab 时重新拉取详情；评论 Tab 同时刷新评论列表。 */
    private fun refreshDetailDataForTab(tabIndex: Int) {
        // Every tab switch refetches the detail so counts and follow state are current.
        // skipMediaRefresh leaves the pager and any playing video untouched.
        if (tabIndex == 3 && hasMoreTab) {
            fetchDetail(skipMediaRefresh = true)
            return
        }
        if (tabIndex < 3) {
            fetchDetail(skipMediaRefresh = true)
            if (tabIndex == 0) {
                // The comment tab also reloads page 1. The guard is bypassed so an older load
                // still in flight cannot block it.
                fetchComments(1, append = false, bypassLoadingGuard = true)
            }
        }
    }

    private fun setupCommentSort() {
        binding.btnSortLatest.setOnClickListener { switchCommentSort("latest") }
        binding.btnSortHot.setOnClickListener { switchCommentSort("hot") }
        updateCommentSortUi()
    }

    private fun switchCommentSort(sort: String) {
        // Tapping the active sort does nothing, so no reload happens.
        if (commentSort == sort) return
        commentSort = sort
        // Paging is reset before the reload, so load more starts after the new sort's first page.
        commentsPage = 1
        commentsTotal = 0L
        updateCommentSortUi()
        fetchComments(1, append = false, bypassLoadingGuard = true)
    }

    private fun updateCommentSortUi() {
        // Both chips are restyled together, so for either known sort value exactly one chip looks
        // selected.
        val isLatest = commentSort == "latest"
        val isHot = commentSort == "hot"
        styleSortChip(binding.btnSortLatest, isLatest)
        styleSortChip(binding.btnSortHot, isHot)
    }

    private fun styleSortChip(tv: TextView, selected: Boolean) {
        val accent = ContextCompat.getColor(this, R.color.note_detail_accent_red)
        val muted = ContextCompat.getColor(this, R.color.note_detail_sort_muted)
        tv.setTextColor(if (selected) accent else muted)
        tv.setBackgroundResource(
            if (selected) R.drawable.bg_note_sort_tag_selected
            else R.drawable.bg_note_sort_tag_unselected
        )
    }

    private fun setupVideoMute(prefs: SharedPreferences) {
        binding.btnToolbarVideoMute.setOnClickListener {
            // The new value is saved at once under the key onCreate reads.
            isMuted = !isMuted
            prefs.edit().putBoolean("is_muted", isMuted).apply()
            // Unmuting clears the hint marker, so the toast can show again after muting later.
            // Muting shows the hint now, even if it was already shown on this page.
            if (!isMuted) {
                mutedHintShownForMediaIndex = -1
            } else {
                maybeShowMutedPlaybackHint(force = true)
            }
            updateToolbarVideoMute()
            // Sent to every created fragment, not only the current one, so off-screen pages
            // already have the current mute state when they are selected.
            applyMuteToAllMediaFragments()
        }
    }

    private fun applyMuteToAllMediaFragments() {
        // The as? cast skips pages whose fragment is not available or is not a MediaFragment.
        for (i in 0 until mediaAdapter.itemCount) {
            (mediaAdapter.getFragment(i) as? MediaFragment)?.setMute(isMuted)
        }
    }

    private fun updateToolbarVideoMute() {
        // The mute button appears only when some item in the list is a video, and its icon mirrors
        // isMuted.
        val hasVideo = mediaItems.any { it.type == MediaType.VIDEO }
        binding.btnToolbarVideoMute.visibility = if (hasVideo) View.VISIBLE else View.GONE
        binding.btnToolbarVideoMute.setImageResource(
            if (isMuted) R.drawable.ic_volume_off else R.drawable.ic_volume_up
        )
    }

    private fun maybeShowMutedPlaybackHint(force: Boolean = false) {
        // There is nothing to hint when audio is on, or when the current page is missing or not a
        // video.
        if (!isMuted) return
        val current = mediaItems.getOrNull(currentMediaIndex) ?: return
        if (current.type != MediaType.VIDEO) return
        // Without force, the toast shows once per page index. onPageSelected resets the marker
        // when the user leaves a video page, so returning to it shows the toast again.
        if (force || mutedHintShownForMediaIndex != currentMediaIndex) {
            mutedHintShownForMediaIndex = currentMediaIndex
            ToastUtils.showToast(this, "正在静音播放，可在左上角开启声音")
        }
    }

    private fun updateCommentsTabTitle(placeholderCount: Boolean = false) {
        // Negative counts are clamped to 0. A count of 0 or a missing detail leaves the label
        // without a number; a count of 12 gives 评论 12.
        val count = detail?.let { max(0L, it.commentCount) } ?: 0L
        val label = if (count > 0) "评论 $count" else "评论"
        binding.detailTabs.getTabAt(0)?.text = label
    }

    private fun mediaItemsFromListItem(note: UserNoteListItem): List<MediaItem> {
        // Fallback chain: media built from the item's own fields, else its grid cover as a single
        // image, else a placeholder item. The pager therefore never gets an empty list from here.
        val fromField = ProfileNoteLauncher.buildMediaItems(note)
        if (fromField.isNotEmpty()) return fromField
        val formUrl = note.gridCoverImageUrl()
        if (formUrl.isNotEmpty()) {
            // The generated id is the note id with a _cover suffix, the same form
            // mediaItemsFromDetail builds. When both fall back to a cover with the same URL, the
            // diff in applyDetailUi sees no change.
            return listOf(
                MediaItem(
                    "note_${note.id}_cover",
                    MediaType.IMAGE,
                    formUrl,
                    null,
                    note.title,
                    note.content,
                    0L,
                    null,
                    note.account
                )
            )
        }
        return listOf(ProfileNoteLauncher.placeholderMediaItem(note))
    }

    /**
     * Same three-step fallback as mediaItemsFromListItem, but from the detail's media array and
     * its trimmed coverUrl.
     */
    private fun mediaItemsFromDetail(d: UserNoteDetail): List<MediaItem> {
        val built = ProfileNoteLauncher.buildMediaItemsForNote(
            d.id,
            d.account,
            d.title,
            d.content,
            d.media
        )
        if (built.isNotEmpty()) return built
        val coverUrl = d.coverUrl.trim()
        if (coverUrl.isNotEmpty()) {
            return listOf(
                MediaItem(
                    "note_${d.id}_cover",
                    MediaType.IMAGE,
                    coverUrl,
                    null,
                    d.title,
                    d.content,
                    0L,
                    null,
                    d.account
                )
            )
        }
        // The placeholder helper takes a list item, so a minimal one is built from the detail's
        // id, account, title and content.
        return listOf(
            ProfileNoteLauncher.placeholderMediaItem(
                UserNoteListItem(
                    d.id,
                    d.account,
                    d.title,
                    d.content
                )
            )
        )
    }

    private fun setupMediaPager() {
        binding.mediaPager.handoffMultiTouchToChild = false
        binding.mediaPager.setNestedScrollingChildEnabled(true)
        mediaAdapter = MediaPagerAdapter(this, mediaItems)
        binding.mediaPager.adapter = mediaAdapter
        // One page on each side stays created, so neighbours load before they are swiped in.
        binding.mediaPager.setOffscreenPageLimit(1)
        // Jumps to the start index without animation.
        binding.mediaPager.setCurrentItem(currentMediaIndex, false)
        updatePageDots()
        binding.mediaPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val prev = mediaItems.getOrNull(currentMediaIndex)
                // Leaving a video page resets the hint marker, so the muted toast can show again
                // when that video is next seen.
                if (prev?.type == MediaType.VIDEO && position != currentMediaIndex) {
                    mutedHintShownForMediaIndex = -1
                }
                currentMediaIndex = position
                updatePageDots()
                updateToolbarVideoMute()
                // Playback is updated now and again after a post, because the new page's fragment
                // may not exist yet. On the first pass the as? casts skip it.
                updatePlaybackForPages()
                binding.mediaPager.post { updatePlaybackForPages() }
                // Reschedules the timer for the new page, which also cancels any advance still
                // pending from the previous page.
                scheduleMediaAutoScroll()
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // A manual drag stops timed paging for good; see mediaAutoScrollPaused.
                    pauseMediaAutoScroll()
                }
                // All pages pause while the pager moves, and the current page resumes once the
                // pager settles on idle.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    pauseAllPages()
                } else {
                    updatePlaybackForPages()
                }
            }
        })
        // Fragments attach after the adapter is set, so playback and dots are refreshed once after
        // layout and once more on the following post.
        binding.mediaPager.post {
            updatePlaybackForPages()
            updatePageDots()
            binding.mediaPager.post { updatePlaybackForPages() }
        }
        scheduleMediaAutoScroll()
    }

    /**
     * 翻到下一页（循环）。视频播完时也经 [onMediaVideoPlaybackEnded] 触发。
     */
    private fun advanceToNextMediaPage() {
        // Same guard as scheduleMediaAutoScroll. A finishing activity must not move the pager.
        if (mediaAutoScrollPaused || mediaItems.size <= 1 || isFinishing) return
        // Wraps around: with 3 items at index 2, next is 0.
        val next = (currentMediaIndex + 1) % mediaItems.size
        binding.mediaPager.setCurrentItem(next, true)
        // onPageSelected also reschedules. scheduleMediaAutoScroll always removes the pending post
        // first, so the two calls leave a single advance queued.
        scheduleMediaAutoScroll()
    }

    /** 当前页非视频时定时翻到下一页；视频交给播完自动翻页。 */
    private fun scheduleMediaAutoScroll() {
        // Always cancels first, so calls from onResume, page selection and list replacement never
        // stack up.
        binding.mediaPager.removeCallbacks(mediaAutoScrollRunnable)
        if (mediaAutoScrollPaused || mediaItems.size <= 1 || isFinishing) return
        val cur = mediaItems.getOrNull(currentMediaIndex)
        // Video pages wait for onMediaVideoPlaybackEnded instead of the timer.
        if (cur?.type == MediaType.VIDEO) return
        binding.mediaPager.postDelayed(mediaAutoScrollRunnable, mediaAutoScrollIntervalMs)
    }

    private fun pauseMediaAutoScroll() {
        mediaAutoScrollPaused = true
        binding.mediaPager.removeCallbacks(mediaAutoScrollRunnable)
    }

    private fun isOwnNoteAuthor(account: String): Boolean {
        // Same identity rule as applyMoreFollowUi: the IM login id first, the stored account as
        // fallback. An empty identity never counts as the author.
        val self = OpenIMInitializer.getLoginUserID().ifEmpty {
            UserManager.getCurrentUser(this)?.account?.trim().orEmpty()
        }
        val author = account.trim()
        return self.isNotEmpty() && self == author
    }

    override fun onResume() {
        super.onResume()
        // Restarts timed paging after onPause cancelled it. The guards in scheduleMediaAutoScroll
        // still apply.
        scheduleMediaAutoScroll()
    }

    override fun onPause() {
        // Cancels before super, so no page advance runs while paused.
        binding.mediaPager.removeCallbacks(mediaAutoScrollRunnable)
        super.onPause()
    }

    private fun replaceMediaItems(newItems: List<MediaItem>, preferIndex: Int) {
        mediaItems = newItems
        // Clamp example: preferIndex 4 with 3 new items gives 2.
        currentMediaIndex = preferIndex.coerceIn(0, (newItems.size - 1).coerceAtLeast(0))
        // A new adapter instance replaces the old one instead of notifying it, so every page
        // fragment is recreated for the new list.
        mediaAdapter = MediaPagerAdapter(this, mediaItems)
        binding.mediaPager.adapter = mediaAdapter
        binding.mediaPager.setCurrentItem(currentMediaIndex, false)
        updatePageDots()
        updateToolbarVideoMute()
        binding.mediaPager.post {
            updatePlaybackForPages()
            updatePageDots()
            binding.mediaPager.post { updatePlaybackForPages() }
        }
        scheduleMediaAutoScroll()
    }

    private fun updatePageDots() {
        // Rebuilt from scratch on each call. Four items with current index 1 give four 6 dp dots,
        // the second using the selected drawable, with 6 dp gaps after all but the last.
        binding.llPageDots.removeAllViews()
        val total = mediaItems.size
        // A single page or no pages show no dots.
        if (total <= 1) {
            binding.llPageDots.visibility = View.GONE
            return
        }
        binding.llPageDots.visibility = View.VISIBLE
        val gapPx = (6f * resources.displayMetrics.density).toInt()
        val sz = dp(6)
        val selected = ContextCompat.getDrawable(this, R.drawable.note_detail_page_dot_selected)
        val normal = ContextCompat.getDrawable(this, R.drawable.note_detail_page_dot_normal)
        for (i in 0 until total) {
            val dot = View(this)
            val lp = LinearLayout.LayoutParams(sz, sz)
            if (i < total - 1) lp.marginEnd = gapPx
            dot.layoutParams = lp
            dot.background = if (i == currentMediaIndex) selected else normal
            binding.llPageDots.addView(dot)
        }
    }

    private fun updatePlaybackForPages() {
        // Only the page at currentMediaIndex is set active, and every created fragment also gets
        // the current mute state.
        for (i in 0 until mediaAdapter.itemCount) {
            (mediaAdapter.getFragment(i) as? MediaFragment)?.let { f ->
                f.setMute(isMuted)
                f.setActive(i == currentMediaIndex)
            }
        }
        // Runs after each playback sync, so landing on a muted video page may show the hint.
        maybeShowMutedPlaybackHint()
    }

    private fun pauseAllPages() {
        for (i in 0 until mediaAdapter.itemCount) {
            (mediaAdapter.getFragment(i) as? MediaFragment)?.setActive(false)
        }
    }

    private fun bindToolbarAuthor(face: String?, nickname: String?, account: String) {
        // Coil loads the face URL with a circle crop. The placeholder drawable shows while loading
        // and on error.
        binding.toolbarAvatar.load(face) {
            crossfade(true)
            placeholder(R.drawable.bg_media_placeholder)
            error(R.drawable.bg_media_placeholder)
            transformations(CircleCropTransformation())
        }
        // A null or blank nickname falls back to a shortened account.
        val name = nickname?.takeIf { it.isNotBlank() } ?: shortAccount(account)
        binding.toolbarName.text = name
    }

    private fun shortAccount(account: String): String {
        val a = account.trim()
        if (a.isEmpty()) return "用户"
        // Accounts of up to 12 characters show in full. Longer ones keep 10 characters plus an
        // ellipsis, so a 14-character account shows its first 10 and …; a blank account shows 用户.
        return if (a.length <= 12) a else a.take(10) + "…"
    }

    private fun applyDetailUi(d: UserNoteDetail, skipMediaRefresh: Boolean = false) {
        // The single place where a fetched detail is stored; every successful fetchDetail goes
        // through here.
        detail = d
        bindToolbarAuthor(d.authorFaceURL, d.authorNickname, d.account)
        binding.tvTitle.text = d.title
        binding.tvContent.text = d.content
        // The meta fields are filled only here, so they stay empty until the first detail arrives.
        binding.tvMetaLeft.text = formatEditMetaLine(d.updatedAt, d.createdAt, d.regionLabel)
        binding.tvMetaRight.text = "${max(0L, d.viewCount)}浏览"
        bindLocationRow(d)
        bindProductChips(d)
        binding.companionSchedulePanel.bindNote(
            d.id,
            d.isCompanion,
            isOwnNoteAuthor(d.account),
        )
        // Tab refreshes pass skipMediaRefresh, so only the fetch started in onCreate can rebuild
        // the pager.
        if (!skipMediaRefresh) {
            val newMedia = mediaItemsFromDetail(d)
            // When the lengths match, items are compared one by one on id, url and type, and the
            // pager is rebuilt only if one differs. Otherwise only playback and dots are resynced,
            // so a video keeps playing when the server returns the list already shown. A different
            // length always rebuilds.
            if (newMedia.size == mediaItems.size) {
                val changed = newMedia.indices.any { i ->
                    val a = mediaItems.getOrNull(i)
                    val b = newMedia[i]
                    a == null || a.id != b.id || a.url != b.url || a.type != b.type
                }
                if (changed) {
                    // The index stays where the user was, clamped to the new size.
                    replaceMediaItems(newMedia, currentMediaIndex.coerceIn(0, (newMedia.size - 1).coerceAtLeast(0)))
                } else {
                    updatePlaybackForPages()
                    updatePageDots()
                }
            } else {
                replaceMediaItems(newMedia, currentMediaIndex.coerceIn(0, (newMedia.size - 1).coerceAtLeast(0)))
            }
        }
        // Everything that depends on the detail is refreshed after it is stored.
        updateCommentsTabTitle()
        rebuildEngagePanels()
        refreshQuickActions()
        applyMoreFollowUi(d)
    }

    private fun setupQuickActions() {
        binding.btnQuickLike.setOnClickListener {
            val d = detail ?: run {
                ToastUtils.showToast(this, "笔记加载中…")
                return@setOnClickListener
            }
            // canLike is checked here with a toast, and toggleLike checks it again.
            if (!d.canLike) {
                ToastUtils.showToast(this, "无法点赞该笔记")
                return@setOnClickListener
            }
            toggleLike()
        }
        binding.btnQuickCollect.setOnClickListener {
            val d = detail ?: run {
                ToastUtils.showToast(this, "笔记加载中…")
                return@setOnClickListener
            }
            if (!d.canCollect) {
                ToastUtils.showToast(this, "无法收藏该笔记")
                return@setOnClickListener
            }
            toggleCollect()
        }
        binding.btnQuickAddFriend.setOnClickListener {
            val d = detail ?: run {
                ToastUtils.showToast(this, "笔记加载中…")
                return@setOnClickListener
            }
            // Checked again at click time because friend state can change after the button was
            // shown.
            if (!shouldShowAddFriend(d)) return@setOnClickListener
            val account = d.account.trim()
            // Disabled while the request runs. On error it is enabled again; on success
            // refreshQuickActions decides its visibility again.
            binding.btnQuickAddFriend.isEnabled = false
            OpenIMInitializer.addFriend(
                account,
                "note_detail",
                "请求加好友",
                object : OnBase<String> {
                    override fun onError(code: Int, error: String?) {
                        // UI changes go through runOnUiThread, so they run on the main thread
                        // whatever thread the SDK callback uses.
                        runOnUiThread {
                            binding.btnQuickAddFriend.isEnabled = true
                            ToastUtils.showToast(this@UserNoteDetailActivity, error ?: "操作失败")
                        }
                    }

                    override fun onSuccess(data: String?) {
                        runOnUiThread {
                            ToastUtils.showToast(this@UserNoteDetailActivity, "已发送好友申请")
                            refreshQuickActions()
                        }
                    }
                }
            )
        }
    }

    private fun shouldShowAddFriend(d: UserNoteDetail): Boolean {
        // Here self is only the IM login id, without the stored-account fallback used elsewhere.
        val self = OpenIMInitializer.getLoginUserID().trim()
        val author = d.account.trim()
        // The button shows only when the server allows it, the author is known and not the user,
        // and FriendUtils does not find the author among friends.
        return d.allowAddFriend &&
            author.isNotEmpty() &&
            author != self &&
            FriendUtils.findFriendByUserID(author) == null
    }

    /** 笔记详情尚未返回时：与 [refreshQuickActions] 同结构，点赞按钮灰色不可点。 */
    private fun refreshQuickActionsPlaceholder(note: UserNoteListItem) {
        binding.llQuickActions.visibility = View.VISIBLE
        binding.btnQuickLike.text = "点赞"
        // Like stays disabled until the detail arrives, because the list item carries no like
        // state. Collect uses the list item's own count and flags.
        binding.btnQuickLike.isEnabled = false
        binding.btnQuickLike.alpha = 0.55f
        binding.btnQuickLike.setIconResource(R.drawable.ic_note_heart_outline)
        val mutedText = ContextCompat.getColor(this, R.color.note_detail_tab_muted)
        binding.btnQuickLike.setTextColor(mutedText)
        binding.btnQuickLike.iconTint = ColorStateList.valueOf(mutedText)
        binding.btnQuickLike.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_action_bg))

        binding.btnQuickCollect.text = "收藏 ${note.collectCount}"
        binding.btnQuickCollect.isEnabled = note.canCollect
        binding.btnQuickCollect.alpha = if (note.canCollect) 1f else 0.55f
        binding.btnQuickCollect.setIconResource(R.drawable.ic_favorite)
        val collectTint = if (note.isCollected) {
            ContextCompat.getColor(this, R.color.note_detail_accent_red)
        } else {
            ContextCompat.getColor(this, R.color.note_detail_tab_muted)
        }
        binding.btnQuickCollect.setTextColor(collectTint)
        binding.btnQuickCollect.iconTint = ColorStateList.valueOf(collectTint)
        binding.btnQuickCollect.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_action_bg))

        // Add friend needs detail flags, so it stays hidden in the placeholder state.
        binding.btnQuickAddFriend.visibility = View.GONE
    }

    fun refreshQuickActions() {
        val d = detail
        // Before the detail arrives, this redraws the placeholder state from the list item, which
        // toggleCollect keeps updated.
        if (d == null) {
            placeholderNote?.let { refreshQuickActionsPlaceholder(it) }
            return
        }
        binding.llQuickActions.visibility = View.VISIBLE
        // Counts and states come only from the detail, and disabled actions dim to 0.55 alpha.
        binding.btnQuickLike.text = "点赞 ${d.likeCount}"
        binding.btnQuickLike.isEnabled = d.canLike
        binding.btnQuickLike.alpha = if (d.canLike) 1f else 0.55f
        binding.btnQuickLike.setIconResource(
            if (d.isLiked) R.drawable.ic_note_heart_filled else R.drawable.ic_note_heart_outline
        )
        val red = ContextCompat.getColor(this, R.color.note_detail_accent_red)
        val muted = ContextCompat.getColor(this, R.color.note_detail_tab_muted)
        val likeTint = if (d.isLiked) red else muted
        binding.btnQuickLike.setTextColor(likeTint)
        binding.btnQuickLike.iconTint = ColorStateList.valueOf(likeTint)
        binding.btnQuickLike.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_action_bg))

        binding.btnQuickCollect.text = "收藏 ${d.collectCount}"
        binding.btnQuickCollect.isEnabled = d.canCollect
        binding.btnQuickCollect.alpha = if (d.canCollect) 1f else 0.55f
        binding.btnQuickCollect.setIconResource(R.drawable.ic_favorite)
        val collectTint = if (d.isCollected) red else muted
        binding.btnQuickCollect.setTextColor(collectTint)
        binding.btnQuickCollect.iconTint = ColorStateList.valueOf(collectTint)
        binding.btnQuickCollect.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.note_detail_action_bg))

        val addFriend = shouldShowAddFriend(d)
        binding.btnQuickAddFriend.visibility = if (addFriend) View.VISIBLE else View.GONE
        if (addFriend) {
            binding.btnQuickAddFriend.setTextColor(Color.WHITE)
            binding.btnQuickAddFriend.iconTint = ColorStateList.valueOf(Color.WHITE)
            binding.btnQuickAddFriend.backgroundTintList =
                ColorStateList.valueOf(red)
            // Enabled again here because the add-friend click disables it before sending the
            // request.
            binding.btnQuickAddFriend.isEnabled = true
            binding.btnQuickAddFriend.alpha = 1f
        }
    }

    /** 例如 `编辑于 04-26 上海`；无法解析日期时原样显示时间串。 */
    private fun formatEditMetaLine(updatedAt: String, createdAt: String, regionLabel: String): String {
        // Prefers updatedAt, and a blank value falls back to createdAt. If both are blank the line
        // reads 编辑于 -.
        val raw = (updatedAt.takeIf { it.isNotBlank() } ?: createdAt).trim()
        if (raw.isEmpty()) return "编辑于 -"
        // Tries a full timestamp first, then the first 10 characters as a plain date. isLenient
        // false rejects out-of-range fields instead of rolling them over.
        val parsed = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { isLenient = false }.parse(raw)
        } catch (_: Exception) {
            null
        } ?: try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(raw.take(10))
        } catch (_: Exception) {
            null
        }
        // Input that neither pattern parses is shown as given after the prefix.
        if (parsed == null) return "编辑于 $raw"
        val datePart = SimpleDateFormat("MM-dd", Locale.CHINA).format(parsed)
        // Region text comes from the helper; a null or empty result leaves it out.
        val loc = ProfileIpLocationText.noteRegionLabel(regionLabel)
        return if (loc.isNullOrEmpty()) {
            "编辑于 $datePart"
        } else {
            "编辑于 $datePart $loc"
        }
    }

    private fun bindLocationRow(d: UserNoteDetail) {
        val addr = d.locationAddress.trim()
        // A blank address hides the row. Otherwise, tapping the row opens the map chooser for the
        // address text.
        if (addr.isEmpty()) {
            binding.locationRow.visibility = View.GONE
            return
        }
        binding.locationRow.visibility = View.VISIBLE
        binding.btnLocation.text = addr
        binding.btnLocation.setOnClickListener {
            ChinaMapNavigationHelper.showChooser(this, addr)
        }
    }

    private fun bindProductChips(d: UserNoteDetail) {
        binding.llProductChips.removeAllViews()
        val items = mutableListOf<Pair<String, String>>() // title, url
        // Marketplace links are added in a fixed order, each only when it is not blank.
        d.productLinks?.let { pl ->
            if (!pl.xianyu.isNullOrBlank()) items.add("闲鱼" to pl.xianyu)
            if (!pl.taobao.isNullOrBlank()) items.add("淘宝" to pl.taobao)
            if (!pl.pdd.isNullOrBlank()) items.add("拼多多" to pl.pdd)
            if (!pl.jd.isNullOrBlank()) items.add("京东" to pl.jd)
        }
        // The generic product link is added only if it is not already one of the marketplace URLs,
        // so the same link never shows twice.
        if (d.productLink.trim().isNotEmpty() && items.none { it.second == d.productLink.trim() }) {
            items.add("查看商品" to d.productLink.trim())
        }
        if (items.isEmpty()) {
            binding.productRow.visibility = View.GONE
            return
        }
        binding.productRow.visibility = View.VISIBLE
        val pad = (12f * resources.displayMetrics.density).toInt()
        val padV = (6f * resources.displayMetrics.density).toInt()
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { marginEnd = (8f * resources.displayMetrics.density).toInt() }
        // At most 4 chips are shown, in the order collected above, and each opens its URL
        // externally.
        items.take(4).forEach { (title, url) ->
            val tv = TextView(this).apply {
                text = title
                setPadding(pad, padV, pad, padV)
                setTextColor(ContextCompat.getColor(this@UserNoteDetailActivity, R.color.note_detail_title))
                textSize = 13f
                setBackgroundResource(R.drawable.bg_note_product_chip)
                setOnClickListener { openExternalUrl(url) }
            }
            tv.layoutParams = lp
            binding.llProductChips.addView(tv)
        }
    }

    private fun rebuildEngagePanels() {
        // Both panels are cleared first, so repeated calls after like or collect changes do not
        // stack views.
        binding.engageContainer.removeAllViews()
        binding.collectContainer.removeAllViews()
        // Without the detail, each panel shows only a loading line.
        val d = detail ?: run {
            binding.engageContainer.addView(
                TextView(this).apply {
                    text = "加载中…"
                    setTextColor(ContextCompat.getColor(this@UserNoteDetailActivity, R.color.note_detail_meta))
                    textSize = 13f
                }
            )
            binding.collectContainer.addView(
                TextView(this).apply {
                    text = "加载中…"
                    setTextColor(ContextCompat.getColor(this@UserNoteDetailActivity, R.color.note_detail_meta))
                    textSize = 13f
                }
            )
            return
        }
        buildLikePanel(d)
        buildCollectPanel(d)
    }

    private fun buildLikePanel(d: UserNoteDetail) {
        binding.engageContainer.addView(
            TextView(this).apply {
                text = "最新点赞 ${d.likeCount}"
                setTextColor(ContextCompat.getColor(this@UserNoteDetailActivity, R.color.note_detail_title))
                textSize = 15f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
        binding.engageContainer.addView(makeSpacing(12))
        // A null user list becomes empty and shows the 暂无用户 line.
        addAvatarGrid(binding.engageContainer, d.latestLikeUsers.orEmpty())
    }

    private fun buildCollectPanel(d: UserNoteDetail) {
        binding.collectContainer.addView(
            TextView(this).apply {
                text = "最新收藏 ${d.collectCount}"
                setTextColor(ContextCompat.getColor(this@UserNoteDetailActivity, R.color.note_detail_title))
                textSize = 15f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
        binding.collectContainer.addView(makeSpacing(12))
        addAvatarGrid(binding.collectContainer, d.latestCollectUsers.orEmpty())
    }

    /** 圆形头像网格：每行个数按屏宽计算，最多 3 行。 */
    private fun addAvatarGrid(container: LinearLayout, users: List<NoteEngageUserSnippet>) {
        if (users.isEmpty()) {
            container.addView(
                TextView(this).apply {
                    text = "暂无用户"
                    setTextColor(ContextCompat.getColor(this@UserNoteDetailActivity, R.color.note_detail_meta))
                    textSize = 13f
                }
            )
            return
        }
        val gapPx = dp(10)
        val sizePx = dp(36)
        // Columns fit the screen width minus 32 dp. One gap is added to the width because the last
        // avatar in a row has no trailing gap. Example at density 1 and 360 px: (360 - 32 + 10) /
        // 46 gives 7 columns, so at most 21 avatars.
        val cols = max(1, (resources.displayMetrics.widthPixels - dp(32) + gapPx) / (sizePx + gapPx))
        val maxCount = cols * 3
        val shown = users.take(maxCount)
        var row: LinearLayout? = null
        shown.forEachIndexed { index, u ->
            if (index % cols == 0) {
                // A new row starts at every multiple of cols, and rows after the first get a top
                // gap.
                row = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        if (index > 0) topMargin = gapPx
                    }
                }
                container.addView(row)
            }
            val iv = ImageView(this).apply {
                val p = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                    // Every avatar except the last column gets a trailing gap.
                    if (index % cols < cols - 1) marginEnd = gapPx
                }
                layoutParams = p
                scaleType = ImageView.ScaleType.CENTER_CROP
                clipToOutline = true
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setOval(0, 0, view.width, view.height)
                    }
                }
                load(u.faceUrl) {
                    crossfade(true)
                    placeholder(R.drawable.bg_media_placeholder)
                    error(R.drawable.bg_media_placeholder)
                }
                val account = u.account.trim()
                // Avatars without an account are shown but are not clickable.
                if (account.isNotEmpty()) {
                    setOnClickListener {
                        startActivity(
                            Intent(this@UserNoteDetailActivity, UserInfoActivity::class.java).apply {
                                putExtra("extra_account", account)
                            }
                        )
                    }
                }
            }
            // row is assigned at index 0, so it is non-null for every avatar.
            row?.addView(iv)
        }
    }

    private fun makeSpacing(dpH: Int): View = View(this).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dp(dpH)
        )
    }

    /**
     * Truncates: 6 dp at density 2.75 is 16.5, giving 16 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    private fun openExternalUrl(url: String) {
        try {
            // An exception while starting the view intent, such as no activity for the link, ends
            // in a toast instead of propagating.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            ToastUtils.showToast(this, "无法打开链接")
        }
    }

    /**
     * A new service proxy is created from the shared Retrofit instance on each call.
     */
    private fun api(): UserApi =
        RetrofitClient.instance.create(UserApi::class.java)

    private fun fetchDetail(skipMediaRefresh: Boolean = false) {
        api()
            .getNoteDetail(noteId)
            .enqueue(object : Callback<BaseResponse<UserNoteDetail>> {
                override fun onResponse(
                    call: Call<BaseResponse<UserNoteDetail>>,
                    response: Response<BaseResponse<UserNoteDetail>>
                ) {
                    val body = response.body()
                    val data = body?.data
                    // Any failed response leaves the current UI and detail unchanged and only
                    // shows a toast.
                    if (!response.isSuccessful || body == null || body.code != 10000 || data == null) {
                        ToastUtils.showToast(this@UserNoteDetailActivity, body?.msg ?: "加载失败")
                        return
                    }
                    applyDetailUi(data, skipMediaRefresh = skipMediaRefresh)
                }

                override fun onFailure(call: Call<BaseResponse<UserNoteDetail>>, t: Throwable) {
                    ToastUtils.showToast(this@UserNoteDetailActivity, t.message ?: "网络错误")
                }
            })
    }

    private fun fetchComments(
        page: Int,
        append: Boolean,
        bypassLoadingGuard: Boolean = false
    ) {
        // Without bypass, a load started while another is pending is ignored, which absorbs
        // repeated load more taps.
        if (!bypassLoadingGuard && isLoadingComments) return
        // Appends keep the current epoch, so their responses still apply to the list they extend.
        if (!append) {
            commentListEpoch += 1
        }
        val epochAtStart = commentListEpoch
        isLoadingComments = true
        // Pages hold 20 comments and use the current sort. commentsPage is set once the page has
        // loaded, so the next "load more" asks for page + 1.
        api()
            .getNoteCommentList(noteId, page, 20, commentSort)
            .enqueue(object : Callback<BaseResponse<NoteCommentListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<NoteCommentListData>>,
                    response: Response<BaseResponse<NoteCommentListData>>
                ) {
                    isLoadingComments = false
                    // Every response is checked against the epoch. If the sort changes or a
                    // tab refresh starts page 1 again, any older response sees a newer
                    // epoch and is dropped, so it cannot overwrite or extend the list.
                    if (epochAtStart != commentListEpoch) return
                    val body = response.body()
                    // A failed or empty response leaves the list and paging unchanged.
                    if (!response.isSuccessful || body == null || body.code != 10000) return
                    val data = body.data ?: return
                    // Paging state advances only after a successful response, so a failed load
                    // more asks for the same page again on the next tap.
                    commentsPage = page
                    commentsTotal = data.total
                    if (append) {
                        appendComments(data.list)
                    } else {
                        renderComments(data.list)
                    }
                    refreshLoadMoreVisibility()
                }

                override fun onFailure(call: Call<BaseResponse<NoteCommentListData>>, t: Throwable) {
                    isLoadingComments = false
                }
            })
    }

    private fun refreshLoadMoreVisibility() {
        // Example: a total of 45 with 20 rows shows the button. After pages 2 and 3 there are 45
        // rows and it hides. Rows added by submitComment also count.
        val loaded = binding.commentContainer.childCount
        val total = commentsTotal
        binding.btnLoadMoreComments.visibility =
            if (total > 0L && loaded < total) View.VISIBLE else View.GONE
    }

    private fun renderComments(list: List<NoteCommentItem>) {
        // Page-1 loads replace all rows. An empty list shows the empty text and hides load more.
        binding.commentContainer.removeAllViews()
        if (list.isEmpty()) {
            binding.tvCommentEmpty.visibility = View.VISIBLE
            binding.btnLoadMoreComments.visibility = View.GONE
            return
        }
        binding.tvCommentEmpty.visibility = View.GONE
        val inflater = LayoutInflater.from(this)
        list.forEach { c -> binding.commentContainer.addView(inflateCommentRow(inflater, c)) }
        refreshLoadMoreVisibility()
    }

    private fun appendComments(list: List<NoteCommentItem>) {
        // An empty page still updates the load more button.
        if (list.isEmpty()) {
            refreshLoadMoreVisibility()
            return
        }
        binding.tvCommentEmpty.visibility = View.GONE
        val inflater = LayoutInflater.from(this)
        list.forEach { c -> binding.commentContainer.addView(inflateCommentRow(inflater, c)) }
        refreshLoadMoreVisibility()
    }

    private fun inflateCommentRow(inflater: LayoutInflater, item: NoteCommentItem): View {
        val rowBinding = ItemNoteCommentRowBinding.inflate(inflater, binding.commentContainer, false)
        val root = rowBinding.root
        // The row's tag holds the latest copy of its comment. Reaction responses replace it, and
        // the click handlers read it back, so later taps act on the updated data.
        root.tag = item
        rowBinding.ivAvatar.load(item.authorFaceURL) {
            crossfade(true)
            placeholder(R.drawable.bg_media_placeholder)
            error(R.drawable.bg_media_placeholder)
            transformations(CircleCropTransformation())
        }
        // A null or blank nickname falls back to the raw account.
        rowBinding.tvNickname.text = item.authorNickname?.takeIf { it.isNotBlank() } ?: item.account
        rowBinding.tvContent.text = formatCommentContent(item)
        rowBinding.tvSub.text = NoteCommentMetaText.format(item.createdAt, item.regionLabel)
        rowBinding.btnReplyComment.setOnClickListener {
            beginReply(root.tag as? NoteCommentItem ?: item)
        }
        bindCommentRowReactions(rowBinding, item)
        rowBinding.btnCommentLike.setOnClickListener {
            val target = root.tag as? NoteCommentItem ?: item
            postCommentReaction(target, like = true, rowBinding = rowBinding)
        }
        rowBinding.btnCommentDislike.setOnClickListener {
            val target = root.tag as? NoteCommentItem ?: item
            postCommentReaction(target, like = false, rowBinding = rowBinding)
        }
        return root
    }

    private fun bindCommentRowReactions(rowBinding: ItemNoteCommentRowBinding, item: NoteCommentItem) {
        rowBinding.tvCommentLikeCount.text = item.likeCount.toString()
        rowBinding.tvCommentDislikeCount.text = item.dislikeCount.toString()
        // myReaction 1 fills the heart; 2 tints the dislike icon with a fixed color; any other
        // value leaves both neutral. Every branch sets both icons, because a row is rebound after
        // each reaction.
        when (item.myReaction) {
            1 -> {
                rowBinding.ivCommentLike.setImageResource(R.drawable.ic_note_heart_filled)
                rowBinding.ivCommentDislike.setImageResource(R.drawable.ic_comment_thumb_down)
                rowBinding.ivCommentDislike.clearColorFilter()
            }
            2 -> {
                rowBinding.ivCommentLike.setImageResource(R.drawable.ic_note_heart_outline)
                rowBinding.ivCommentDislike.setImageResource(R.drawable.ic_comment_thumb_down)
                rowBinding.ivCommentDislike.setColorFilter(0xFF1677FF.toInt(), PorterDuff.Mode.SRC_IN)
            }
            else -> {
                rowBinding.ivCommentLike.setImageResource(R.drawable.ic_note_heart_outline)
                rowBinding.ivCommentDislike.setImageResource(R.drawable.ic_comment_thumb_down)
                rowBinding.ivCommentDislike.clearColorFilter()
            }
        }
    }

    private fun setCommentRowReactionEnabled(rowBinding: ItemNoteCommentRowBinding, enabled: Boolean) {
        rowBinding.btnCommentLike.isEnabled = enabled
        rowBinding.btnCommentDislike.isEnabled = enabled
        rowBinding.btnCommentLike.alpha = if (enabled) 1f else 0.45f
        rowBinding.btnCommentDislike.alpha = if (enabled) 1f else 0.45f
    }

    private fun postCommentReaction(item: NoteCommentItem, like: Boolean, rowBinding: ItemNoteCommentRowBinding) {
        val commentId = item.id
        // Non-positive ids are ignored, and add returns false if a request for this comment is
        // already pending.
        if (commentId <= 0L || !commentReactionInFlight.add(commentId)) return
        setCommentRowReactionEnabled(rowBinding, false)
        val call = if (like) {
            api().likeNoteComment(NoteCommentActionBody(commentId))
        } else {
            api().dislikeNoteComment(NoteCommentActionBody(commentId))
        }
        call.enqueue(object : Callback<BaseResponse<NoteCommentReactionResult>> {
            override fun onResponse(
                call: Call<BaseResponse<NoteCommentReactionResult>>,
                response: Response<BaseResponse<NoteCommentReactionResult>>
            ) {
                // Cleared and enabled again before the result check, so a failed reaction can be
                // tried again.
                commentReactionInFlight.remove(commentId)
                setCommentRowReactionEnabled(rowBinding, true)
                val body = response.body()
                val result = body?.data
                if (!response.isSuccessful || body == null || body.code != 10000 || result == null) {
                    ToastUtils.showToast(this@UserNoteDetailActivity, body?.msg ?: "操作失败")
                    return
                }
                // Counts and reaction come from the server. They are copied onto the row's current
                // tag, or onto the passed item when the tag is not a comment, and the copy is
                // stored back as the tag.
                val latest = (rowBinding.root.tag as? NoteCommentItem)?.copy(
                    likeCount = result.likeCount,
                    dislikeCount = result.dislikeCount,
                    myReaction = result.myReaction
                )?.also { rowBinding.root.tag = it }
                    ?: item.copy(
                        likeCount = result.likeCount,
                        dislikeCount = result.dislikeCount,
                        myReaction = result.myReaction
                    ).also { rowBinding.root.tag = it }
                bindCommentRowReactions(rowBinding, latest)
            }

            override fun onFailure(call: Call<BaseResponse<NoteCommentReactionResult>>, t: Throwable) {
                commentReactionInFlight.remove(commentId)
                setCommentRowReactionEnabled(rowBinding, true)
                ToastUtils.showToast(this@UserNoteDetailActivity, t.message ?: "网络错误")
            }
        })
    }

    private fun toggleLike() {
        val d = detail ?: return
        if (!d.canLike) {
            ToastUtils.showToast(this, "无法点赞该笔记")
            return
        }
        val body = NoteCollectBody(noteId)
        // The call is chosen from the last known isLiked: liked sends unlike, otherwise like.
        val call = if (d.isLiked) {
            api().unlikeNote(body)
        } else {
            api().likeNote(body)
        }
        call.enqueue(object : Callback<BaseResponse<NoteLikeResult>> {
            override fun onResponse(call: Call<BaseResponse<NoteLikeResult>>, response: Response<BaseResponse<NoteLikeResult>>) {
                val resp = response.body()
                val data = resp?.data
                if (!response.isSuccessful || resp == null || resp.code != 10000 || data == null) {
                    ToastUtils.showToast(this@UserNoteDetailActivity, resp?.msg ?: "操作失败")
                    return
                }
                // Only likeCount and isLiked come from the server result. The rest of the detail
                // is taken from the current detail.
                detail = detail?.copy(
                    likeCount = data.likeCount,
                    isLiked = data.isLiked
                )
                // Both the like panel header and the quick action show the new count.
                rebuildEngagePanels()
                refreshQuickActions()
            }

            override fun onFailure(call: Call<BaseResponse<NoteLikeResult>>, t: Throwable) {
                ToastUtils.showToast(this@UserNoteDetailActivity, t.message ?: "网络错误")
            }
        })
    }

    private fun toggleCollect() {
        val d = detail
        val listItem = placeholderNote
        // Works before the detail arrives by falling back to the list item's flags. With neither
        // available, collecting is refused.
        val canCollect = d?.canCollect ?: listItem?.canCollect ?: false
        if (!canCollect) {
            ToastUtils.showToast(this, "无法收藏该笔记")
            return
        }
        val currentlyCollected = d?.isCollected ?: listItem?.isCollected ?: false
        val body = NoteCollectBody(noteId)
        val call = if (currentlyCollected) {
            api().uncollectNote(body)
        } else {
            api().collectNote(body)
        }
        call.enqueue(object : Callback<BaseResponse<NoteCollectResult>> {
            override fun onResponse(call: Call<BaseResponse<NoteCollectResult>>, response: Response<BaseResponse<NoteCollectResult>>) {
                val resp = response.body()
                val data = resp?.data
                if (!response.isSuccessful || resp == null || resp.code != 10000 || data == null) {
                    ToastUtils.showToast(this@UserNoteDetailActivity, resp?.msg ?: "操作失败")
                    return
                }
                detail = detail?.copy(
                    collectCount = data.collectCount,
                    isCollected = data.isCollected
                )
                // The list item is patched too, so the placeholder quick actions stay correct
                // while the detail is still null.
                placeholderNote = placeholderNote?.copy(
                    collectCount = data.collectCount,
                    isCollected = data.isCollected
                )
                rebuildEngagePanels()
                refreshQuickActions()
                // Emits the favorites-refresh event through UserEvents after each successful
                // collect or uncollect.
                UserEvents.emitNoteFavoritesNeedRefresh()
            }

            override fun onFailure(call: Call<BaseResponse<NoteCollectResult>>, t: Throwable) {
                ToastUtils.showToast(this@UserNoteDetailActivity, t.message ?: "网络错误")
            }
        })
    }

    private fun commentDisplayName(item: NoteCommentItem): String {
        // A blank nickname falls back to the account, and a blank account to 用户.
        return item.authorNickname.trim().ifBlank { item.account.ifBlank { "用户" } }
    }

    private fun formatCommentContent(item: NoteCommentItem): CharSequence {
        // Top-level comments, with parentId 0 or below, show their text unchanged.
        if (item.parentId <= 0L) return item.content
        // Reply example: a blank nickname and account u1 give the prefix 回复 u1：. Its 5 characters
        // get the color span, and the content follows.
        val target = item.replyToNickname.trim().ifBlank { item.replyToAccount.trim() }.ifBlank { "用户" }
        val prefix = "回复 $target："
        val text = prefix + item.content
        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(0xFF1677FF.toInt()),
                0,
                prefix.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun beginReply(item: NoteCommentItem) {
        replyingToComment = item
        updateReplyContextUi()
        // Focus plus an implicit show request opens the keyboard. requestApplyInsets then lets the
        // IME listener lift the input bar.
        binding.etComment.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(binding.etComment, InputMethodManager.SHOW_IMPLICIT)
        ViewCompat.requestApplyInsets(window.decorView)
    }

    private fun cancelReply() {
        replyingToComment = null
        updateReplyContextUi()
    }

    private fun updateReplyContextUi() {
        val target = replyingToComment
        if (target == null) {
            binding.replyContextBar.visibility = View.GONE
            binding.etComment.hint = "说点什么…"
            return
        }
        val name = commentDisplayName(target)
        binding.replyContextBar.visibility = View.VISIBLE
        binding.tvReplyContext.text = "回复 $name"
        binding.etComment.hint = "回复 $name…"
    }

    private fun hideCommentKeyboard() {
        binding.etComment.clearFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Falls back to the root view's token when the edit text has none.
        val token = binding.etComment.windowToken ?: binding.root.windowToken
        imm.hideSoftInputFromWindow(token, 0)
    }

    private fun submitComment() {
        if (commentSubmitInFlight) return
        val text = binding.etComment.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) {
            ToastUtils.showToast(this, "请输入评论内容")
            return
        }
        // 0 marks a top-level comment.
        val parentID = replyingToComment?.id ?: 0L
        commentSubmitInFlight = true
        api()
            .createNoteComment(NoteCommentCreateBody(noteId, text, parentID))
            .enqueue(object : Callback<BaseResponse<NoteCommentItem>> {
                override fun onResponse(
                    call: Call<BaseResponse<NoteCommentItem>>,
                    response: Response<BaseResponse<NoteCommentItem>>
                ) {
                    commentSubmitInFlight = false
                    val body = response.body()
                    val created = body?.data
                    if (!response.isSuccessful || body == null || body.code != 10000 || created == null) {
                        ToastUtils.showToast(this@UserNoteDetailActivity, body?.msg ?: "发送失败")
                        return
                    }
                    // The input and the reply target are reset only on success, so a failed send
                    // keeps the text for another try.
                    binding.etComment.text?.clear()
                    replyingToComment = null
                    updateReplyContextUi()
                    hideCommentKeyboard()
                    binding.tvCommentEmpty.visibility = View.GONE
                    // The new comment is inserted at the top whatever the current sort is.
                    binding.commentContainer.addView(
                        inflateCommentRow(LayoutInflater.from(this@UserNoteDetailActivity), created),
                        0
                    )
                    // Raises the count shown in the tab by one locally; commentsTotal is left
                    // unchanged.
                    detail = detail?.copy(commentCount = (detail?.commentCount ?: 0L) + 1L)
                    updateCommentsTabTitle()
                    ToastUtils.showToast(this@UserNoteDetailActivity, "已发送")
                }

                override fun onFailure(call: Call<BaseResponse<NoteCommentItem>>, t: Throwable) {
                    commentSubmitInFlight = false
                    ToastUtils.showToast(this@UserNoteDetailActivity, t.message ?: "网络错误")
                }
            })
    }

    /**
     * Gives the media fragments the current index and list so they can preload neighbouring pages.
     */
    override fun mediaAdjacentPreloadContext(): Pair<Int, List<MediaItem>> {
        return currentMediaIndex to mediaItems
    }

    override fun shouldDisablePhotoZoomForPager(): Boolean = true

    override fun onMediaPhotoSingleTap(mediaItem: MediaItem) {}

    override fun onMediaPhotoLongPress() {}

    override fun onMediaVideoSingleTap() {}

    override fun onMediaVideoLongPress() {}

    /**
     * A finished video moves to the next page. advanceToNextMediaPage ignores this when there is
     * only one item, where shouldLoopVideoPlayback makes the video loop instead.
     */
    override fun onMediaVideoPlaybackEnded() {
        advanceToNextMediaPage()
    }

    override fun shouldUseCustomVideoProgressBar(): Boolean = true

    override fun shouldRestrictPlayerSeekForPager(): Boolean = true

    override fun shouldLoopVideoPlayback(): Boolean = mediaItems.size <= 1

    override fun videoProgressPersistenceKey(mediaItem: MediaItem): String? {
        // The key is built from the note id and the item's position in the current list. An item
        // not in the list, or a note id of 0 or below, gives no key.
        val idx = mediaItems.indexOfFirst { it.id == mediaItem.id }
        if (idx < 0 || noteId <= 0L) return null
        return NoteVideoPlaybackProgressStore.key(noteId, idx)
    }

}
