/*
 * Drives the logged-in user's own profile tab: a header with avatar, name, gender and account
 * line, IP line, bio, stats, real-name tag and cover, plus a note grid with regular, favorite and
 * private lists. onViewCreated binds views and wires clicks, fills the header from the locally
 * cached user, then calls fetchUserInfo; each reply or failure of that call reloads all three note
 * lists from page 1. Lists are paged by ProfileScrollLoadMore through per-list next-page, total
 * and loading fields, deduplicated by note id, and drawn through one shared grid adapter by
 * applyProfileListUi. Cover changes go through a dialog that leads to gallery crop, camera, URL
 * save or delete, all ending in an upload or URL-save request that rebinds the cover. onResume
 * refreshes the profile, the gift count, the visitor badge and the friend badge each time the tab
 * comes back.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.google.android.material.button.MaterialButton
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.CompanionMyNoteListData
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.GiftOrderListData
import com.quasatro.youbo.network.ProfileBackgroundUpdateData
import com.quasatro.youbo.network.ProfileVisitorCountData
import com.quasatro.youbo.network.UserNoteListData
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.ui.explore.ExploreGridSpacingDecoration
import com.quasatro.youbo.ui.explore.ExploreNotesGridAdapter
import com.quasatro.youbo.ui.gift.GiftOrdersActivity
import com.quasatro.youbo.ui.note.UserNoteDetailActivity
import com.quasatro.youbo.ui.profile.CompanionNoteProfileMenu
import com.quasatro.youbo.ui.profile.FavoriteNoteProfileMenu
import com.quasatro.youbo.ui.profile.OwnNoteProfileMenu
import com.quasatro.youbo.ui.profile.ProfileScrollLoadMore
import com.quasatro.youbo.utils.CameraUtils
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.MediaPickPermissionHelper
import com.quasatro.youbo.utils.PictureSelectorGalleryHelper
import com.quasatro.youbo.utils.ProfileIpLocationText
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserEvents
import com.quasatro.youbo.utils.UserGenderCache
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.VisitStatsManager
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeUserInfoFragment : Fragment() {
    companion object {
        private const val NOTES_PAGE_SIZE = 50

        private const val PREFS_NAME = "youbo_prefs"

        /** 本人资料页签名为空时的占位文案 */

        private const val PROFILE_BIO_PLACEHOLDER_SELF = "添加个性签名"

        /** 选择资料背景图的请求码 */

        private const val REQ_PROFILE_BG = 9102

        /**
         * Takes no arguments: the page always shows the logged-in user, whose account
         * onViewCreated reads from UserManager, so there is nothing to pass in.
         */
        fun newInstance(): MeUserInfoFragment = MeUserInfoFragment()
    }

    /** 目标用户账号 */
    private var targetAccount: String = ""

    /** 是否是机器人用户 */
    private var isTargetRobotUser: Boolean = false

    private val userApi: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }


    /**
     * Name shown in tvName. populateFromLocalUser and bindUserInfo both set it and fall back to a
     * fixed default word, so it is never left empty once either has run.
     */
    private var displayNameCache: String = ""

    private var originalNameCache: String = ""

    /**
     * Bio from the last server bind, trimmed. An empty value makes the bio row show the
     * placeholder text, and refreshBioRowFromCache redraws the row from this value after a
     * local-user fill.
     */
    private var cachedBioTrimmed: String = ""

    /** 接口返回头像地址 */

    private var currentAvatarUrl: String = ""

    /**
     * Privacy flags from the last bindUserInfo; each is true only when the server sent exactly
     * true. They stay false until a bind succeeds, and openFollowList forwards both to the
     * follow-list screens.
     */
    private var profileHideFollowingFromOthers: Boolean = false

    private var profileHideFollowersFromOthers: Boolean = false

    private lateinit var scrollUserInfo: ScrollView

    private lateinit var progressBar: ProgressBar

    private lateinit var ivProfileCover: ImageView

    private lateinit var btnBack: ImageButton

    private lateinit var vHeaderFallback: View

    private lateinit var flAvatarWrap: View

    private lateinit var ivAvatar: ImageView

    private lateinit var tvAvatarText: TextView

    private lateinit var btnSendMessage: MaterialButton

    private lateinit var btnFollow: Button

    private lateinit var btnProfileMore: ImageButton

    private lateinit var tvStatVisitorsValue: TextView

    private lateinit var rowStatVisitorsColumn: View

    private lateinit var tvStatFollowingValue: TextView

    private lateinit var tvStatFollowersValue: TextView

    private lateinit var tvStatLikesValue: TextView

    private lateinit var tvStatGiftsValue: TextView

    private lateinit var rowStatGiftsColumn: View

    private lateinit var tvName: TextView

    private lateinit var ivRealNameIcon: ImageView

    private lateinit var tvAccount: TextView

    private lateinit var tvBio: TextView

    private lateinit var rowBio: View

    private lateinit var ivGenderMeta: ImageView

    private lateinit var tvGenderMeta: TextView

    private lateinit var tvAccountMeta: TextView

    private lateinit var tvAccountInline: TextView

    private lateinit var rowGenderChip: View

    private lateinit var chipBeanBalance: View

    private lateinit var btnIpHelp: ImageButton

    private lateinit var tvIpLocation: TextView

    private lateinit var rowIp: View

    private lateinit var tvPhone: TextView

    private lateinit var rowRealNameTag: View

    private lateinit var tvRealNameTag: TextView

    private lateinit var ivWalletShortcut: ImageButton

    private lateinit var rowVisitorEntryWrap: View

    private lateinit var tvVisitorEntryBadge: TextView

    private lateinit var tvProfileBgAudit: TextView

    private lateinit var btnNoteInboxWrap: View

    private lateinit var btnNoteInbox: ImageButton

    private lateinit var tvNoteInboxUnread: TextView

    private lateinit var clProfileHeader: ConstraintLayout

    private lateinit var chipBio: View

    private lateinit var tabNotes: TextView

    private lateinit var tabFavorites: TextView

    private lateinit var tabPrivateNotes: TextView

    private lateinit var notesKindSubRow: View

    private lateinit var companionNotesSubRow: View

    private lateinit var tabNotesKindCompanion: TextView

    private lateinit var tabNotesKindRegular: TextView

    private lateinit var tabCompanionNotesRejected: TextView

    private lateinit var tabCompanionNotesActive: TextView

    private lateinit var tabCompanionNotesDelisted: TextView

    private lateinit var tabUnderline: View

    private lateinit var btnProfileNewNote: ImageButton

    /**
     * Main tab: 0 own notes, 1 favorites, and any other value means private notes.
     * selectProfileTab clamps it to 0..2, and it decides which cache applyProfileListUi submits
     * and which list scroll paging extends.
     */
    private var profileContentTab: Int = 0

    /**
     * Kind under tab 0: 0 regular, 1 companion. Companion notes are fetched as a single page and
     * are never extended by scroll paging.
     */
    private var profileNotesKindTab: Int = 0

    /**
     * Companion status filter: 0 active, 1 removed, 2 rejected. fetchProfileCompanionNotes maps it
     * to the status string it sends, and applyProfileListUi maps it to the empty-list text.
     */
    private var companionNotesSubTab: Int = 0

    private lateinit var rvProfileNotes: RecyclerView

    private lateinit var tvEmptyNotes: TextView

    private lateinit var tvEmptyFavorites: TextView

    private lateinit var notesAdapter: ExploreNotesGridAdapter

    /**
     * Regular notes for tab 0. The list grows page by page, is deduplicated by id, and
     * notesHasMorePages compares its size with notesTotalCount.
     */
    private var profileNotesCache: List<UserNoteListItem> = emptyList()

    /**
     * Expected total for regular notes. It is 0 before the first page arrives, so
     * notesHasMorePages stays false and scroll paging does nothing until page 1 has been handled.
     */
    private var notesTotalCount: Long = 0L

    /**
     * Companion notes of the selected status. Each fetch replaces the whole list, and long-press
     * lookups search it by id.
     */
    private var profileCompanionNotesCache: List<CompanionMyNoteItem> = emptyList()

    private var profileFavoritesCache: List<UserNoteListItem> = emptyList()

    /**
     * Counts from the user-info response. null means no bind has run yet, and in that case
     * refreshTabTexts falls back to list totals or cache sizes where it has a fallback.
     */
    private var apiCollectCount: Int? = null

    private var apiCompanionNoteCount: Int? = null

    private var apiNoteCount: Int? = null

    private var apiPrivateNoteCount: Int? = null

    /**
     * Copy of favoritesTotalCount kept for the Favorites label. refreshTabTexts uses it when the
     * server collect count is null or 0.
     */
    private var favoritesListTotal: Long = 0L

    private var favoritesTotalCount: Long = 0L

    /**
     * Next favorites page to request. It becomes 2 after page 1 and page + 1 after each non-empty
     * later page.
     */
    private var favoritesNextPage: Int = 1

    private var privateNotesTotalCount: Long = 0L

    private var profilePrivateNotesCache: List<UserNoteListItem> = emptyList()

    private var privateNotesNextPage: Int = 1

    /**
     * True while private page 1 is in flight. Together with privateNotesLoadingMore it stops
     * loadNextPrivateNotesPageIfNeeded from sending a second request at the same time.
     */
    private var privateNotesLoadingFirstPage: Boolean = false

    private var privateNotesLoadingMore: Boolean = false

    /** 普通笔记 Tab 分页加载 */
    private var notesNextPage: Int = 1

    /**
     * Set by reloadNotesFromStart and cleared in both callbacks of requestNotesPage. While it is
     * set, scroll paging for regular notes waits.
     */
    private var notesLoadingFirstPage: Boolean = false

    private var notesLoadingMore: Boolean = false

    /**
     * Same role as the notes flags but for favorites: it blocks load-more until the first
     * favorites page has returned or failed.
     */
    private var favoritesLoadingFirstPage: Boolean = false

    private var favoritesLoadingMore: Boolean = false

    /**
     * Reuses the user-info layout. onViewCreated hides or rewires the parts meant for viewing
     * someone else, such as the friend card, the follow and message buttons and the back button.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.activity_user_info, container, false)

    /**
     * Records a visit under the given tab key. The caller passes "mine" both from onResume and
     * from onHiddenChanged, because hide and show transactions do not run onResume again.
     */
    private fun reportIMTabVisit(tabKey: String) {
        VisitStatsManager.getInstance(requireContext()).recordIMTab(tabKey)
    }

    /**
     * Registered in onStart and removed in onStop, so events arrive only while the fragment is
     * started. Each callback posts to the root view, skips the work once the view is gone, and
     * does nothing while targetAccount is blank, which means not logged in.
     */
    private val userEventListener = object : UserEvents.Listener {
        override fun onUserUpdated(user: UserInfo) {
            view?.post {
                if (targetAccount.isNotBlank()) {
                    fetchUserInfo(targetAccount)
                }
            }
        }

        override fun onMinorModeStatusChanged() {}
        // A favorites change elsewhere reloads only the favorites list from page 1, not the whole
        // profile.
        override fun onNoteFavoritesNeedRefresh() {
            view?.post {
                if (targetAccount.isNotBlank()) {
                    fetchProfileFavorites()
                }
            }
        }
    }

    /**
     * Chip-side state of the regular/companion switch. The click handlers flip it and check it, so
     * a tap on the chip already selected does nothing; profileNotesKindTab is set separately by
     * loadRegularNotes and loadCompanionNotes.
     */
    private var currentNotesKindIsCompanion = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnBack = view.findViewById(R.id.btnBack)
        btnProfileMore = view.findViewById(R.id.btnProfileMore)
        btnProfileNewNote = view.findViewById(R.id.btnProfileNewNote)
        progressBar = view.findViewById(R.id.progressBar)
        flAvatarWrap = view.findViewById(R.id.flAvatarWrap)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvAvatarText = view.findViewById(R.id.tvAvatarText)
        tvName = view.findViewById(R.id.tvName)
        rowRealNameTag = view.findViewById(R.id.rowRealNameTag)
        ivRealNameIcon = view.findViewById(R.id.ivRealNameIcon)
        tvRealNameTag = view.findViewById(R.id.tvRealNameTag)
        rowVisitorEntryWrap = view.findViewById(R.id.rowVisitorEntryWrap)
        tvVisitorEntryBadge = view.findViewById(R.id.tvVisitorEntryBadge)
        tvAccount = view.findViewById(R.id.tvAccount)
        tvAccountInline = view.findViewById(R.id.tvAccountInline)
        tvPhone = view.findViewById(R.id.tvPhone)
        scrollUserInfo = view.findViewById(R.id.scrollUserInfo)
        btnSendMessage = view.findViewById(R.id.btnSendMessage)
        tvStatFollowingValue = view.findViewById(R.id.tvStatFollowingValue)
        tvStatFollowersValue = view.findViewById(R.id.tvStatFollowersValue)
        tvStatLikesValue = view.findViewById(R.id.tvStatLikesValue)
        tvStatGiftsValue = view.findViewById(R.id.tvStatGiftsValue)
        rowStatGiftsColumn = view.findViewById(R.id.rowStatGiftsColumn)
        tvStatVisitorsValue = view.findViewById(R.id.tvStatVisitorsValue)
        rowStatVisitorsColumn = view.findViewById(R.id.rowStatVisitorsColumn)
        ivProfileCover = view.findViewById(R.id.ivProfileCover)
        // Center-crop fills the cover area without stretching, whatever the aspect ratio of the
        // chosen background image.
        ivProfileCover.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        vHeaderFallback = view.findViewById(R.id.vHeaderFallback)
        btnFollow = view.findViewById(R.id.btnFollow)
        tabNotes = view.findViewById(R.id.tabNotes)
        tabFavorites = view.findViewById(R.id.tabFavorites)
        tabPrivateNotes = view.findViewById(R.id.tabPrivateNotes)
        tabPrivateNotes.visibility = View.VISIBLE
        tabUnderline = view.findViewById(R.id.tabUnderline)
        notesKindSubRow = view.findViewById(R.id.notesKindSubRow)
        tabNotesKindRegular = view.findViewById(R.id.tabNotesKindRegular)
        tabNotesKindCompanion = view.findViewById(R.id.tabNotesKindCompanion)
        companionNotesSubRow = view.findViewById(R.id.companionNotesSubRow)
        tabCompanionNotesActive = view.findViewById(R.id.tabCompanionNotesActive)
        tabCompanionNotesDelisted = view.findViewById(R.id.tabCompanionNotesDelisted)
        tabCompanionNotesRejected = view.findViewById(R.id.tabCompanionNotesRejected)
        // Each status chip reloads companion notes only while the companion kind is selected and
        // the status row is showing. loadCompanionNotes turns the status string back into an
        // index.
        tabCompanionNotesActive.setOnClickListener {
            if (currentNotesKindIsCompanion && companionNotesSubRow.visibility == View.VISIBLE) {
                loadCompanionNotes("active")
            }
        }
        tabCompanionNotesDelisted.setOnClickListener {
            if (currentNotesKindIsCompanion && companionNotesSubRow.visibility == View.VISIBLE) {
                loadCompanionNotes("removed")
            }
        }
        tabCompanionNotesRejected.setOnClickListener {
            if (currentNotesKindIsCompanion && companionNotesSubRow.visibility == View.VISIBLE) {
                loadCompanionNotes("rejected")
            }
        }
        // The chip styles follow companionNotesSubTab, which is 0 at creation, so the active chip
        // starts selected.
        applyCompanionNotesSubChipStyles()
        // Switching back to regular notes restyles the chips, hides the sub rows and goes through
        // selectProfileNotesKindTab(0). That call refetches only when the regular cache is empty
        // and otherwise just redraws it.
        tabNotesKindRegular.setOnClickListener {
            if (currentNotesKindIsCompanion) {
                currentNotesKindIsCompanion = false
                applyNotesKindChipStyles()
                syncNotesKindSubVisibility()
                loadRegularNotes()
            }
        }
        // Switching to companion notes always starts at the active status, whatever status was
        // viewed last.
        tabNotesKindCompanion.setOnClickListener {
            if (!currentNotesKindIsCompanion) {
                currentNotesKindIsCompanion = true
                applyNotesKindChipStyles()
                syncNotesKindSubVisibility()
                loadCompanionNotes("active")
            }
        }
        tvEmptyNotes = view.findViewById(R.id.tvEmptyNotes)
        tvEmptyFavorites = view.findViewById(R.id.tvEmptyFavorites)
        rvProfileNotes = view.findViewById(R.id.rvProfileNotes)
        // Two-column grid. The spacing decoration is added only when the RecyclerView has none
        // yet, so running this setup twice would not double the gaps.
        rvProfileNotes.layoutManager = GridLayoutManager(requireContext(), 2)
        // Gaps in pixels: 8dp between cells and 10dp at the edges. At a density of 3.0 that is 24
        // px and 30 px.
        val gp = (resources.displayMetrics.density * 8).toInt()
        val edgeGp = (resources.displayMetrics.density * 10).toInt()
        if (rvProfileNotes.itemDecorationCount == 0) {
            rvProfileNotes.addItemDecoration(ExploreGridSpacingDecoration(2, gp, edgeGp))
        }
        // One adapter serves every tab, and applyProfileListUi swaps its rows. A long press opens
        // the menu for the list on show; a tap opens note detail only while the fragment still has
        // a context.
        notesAdapter = ExploreNotesGridAdapter(
            onItemLongClick = { note -> callLikeNoteFromProfile(note) },
            onItemClick = { item ->
                val ctx = context
                if (ctx != null) {
                    UserNoteDetailActivity.start(ctx, item)
                }
            },
        )
        rvProfileNotes.adapter = notesAdapter
        // The notes section, its tab row, the underline, the sub rows, the grid and both empty
        // labels all start hidden. applyProfileListUi later toggles only the grid and the empty
        // labels, based on the current cache.
        view.findViewById<View>(R.id.llProfileNotesSection)?.visibility = View.GONE
        (tabNotes.parent as? View)?.visibility = View.GONE
        tabUnderline.visibility = View.GONE
        notesKindSubRow.visibility = View.GONE
        companionNotesSubRow.visibility = View.GONE
        rvProfileNotes.visibility = View.GONE
        tvEmptyNotes.visibility = View.GONE
        tvEmptyFavorites.visibility = View.GONE
        // When the outer ScrollView nears its end, the helper calls back to request the next page
        // of whichever list is on show.
        ProfileScrollLoadMore.attach(scrollUserInfo) { loadNextProfilePageIfNeeded() }
        tvGenderMeta = view.findViewById(R.id.tvGenderMeta)
        ivGenderMeta = view.findViewById(R.id.ivGenderMeta)
        tvAccountMeta = view.findViewById(R.id.tvAccountMeta)
        rowGenderChip = view.findViewById(R.id.rowGenderChip)
        tvIpLocation = view.findViewById(R.id.tvIpLocation)
        btnIpHelp = view.findViewById(R.id.btnIpHelp)
        rowIp = view.findViewById(R.id.rowIp)
        clProfileHeader = view.findViewById(R.id.clProfileHeader)
        rowBio = view.findViewById(R.id.rowBio)
        chipBio = view.findViewById(R.id.chipBio)
        chipBeanBalance = view.findViewById(R.id.chipBeanBalance)
        tvBio = view.findViewById(R.id.tvBio)
        ivWalletShortcut = view.findViewById(R.id.ivWalletShortcut)
        tvProfileBgAudit = view.findViewById(R.id.tvProfileBgAudit)
        btnNoteInboxWrap = view.findViewById(R.id.btnNoteInboxWrap)
        btnNoteInbox = view.findViewById(R.id.btnNoteInbox)
        tvNoteInboxUnread = view.findViewById(R.id.tvNoteInboxUnread)
        btnNoteInboxWrap.visibility = View.GONE
        // The friend card (add, message, call, blacklist, delete) is about another user, not oneself.
        view.findViewById<View>(R.id.friendProfileRoot).visibility = View.GONE
        // Posted so the header colors are set after the first layout pass. populateFromLocalUser
        // and bindUserInfo set them again after each fill.
        ivProfileCover.post {
            applyProfileHeaderChrome()
        }
        // 封面本身不可点，换图只走编辑按钮
        ivProfileCover.isClickable = false
        ivProfileCover.isFocusable = false
        ivProfileCover.setOnClickListener(null)
        vHeaderFallback.isClickable = false
        vHeaderFallback.isFocusable = false
        vHeaderFallback.setOnClickListener(null)
        val btnEditProfileBg = view.findViewById<android.widget.ImageButton>(R.id.btnEditProfileBg)
        btnEditProfileBg.visibility = View.VISIBLE
        // Offers four cover actions. The index of the tapped item picks the handler, so the label
        // order in the array and the when branches must stay in step.
        btnEditProfileBg.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setItems(
                    arrayOf(
                        "从相册选择（裁剪）",
                        "拍摄上传（裁剪）",
                        "填写图片链接（直接保存）",
                        "删除封面",
                    )
                ) { _, which ->
                    when (which) {
                        0 -> openChangeProfileBackgroundAfterPermission()
                        1 -> launchTakePhoto()
                        2 -> promptProfileBgUrl()
                        3 -> deleteCover()
                    }
                }
                .show()
        }
        // On this main-tab page the top-left button becomes a QR code entry instead of a back
        // button. bindUserInfo sets the same state again, with a click handler that catches start
        // failures.
        btnBack.visibility = View.VISIBLE
        btnBack.isClickable = true
        btnBack.isFocusable = true
        btnBack.setImageResource(R.drawable.qr_code_scanner_24px)
        btnBack.contentDescription = "我的二维码"
        btnBack.setOnClickListener { startActivity(Intent(requireContext(), MyQrCodeActivity::class.java)) }
        btnProfileNewNote.visibility = View.GONE
        // Tapping the avatar opens profile editing. After an edit, the UserEvents listener or the
        // next onResume refetches the profile.
        flAvatarWrap.setOnClickListener {
            startActivity(Intent(requireContext(), EditProfileActivity::class.java))
        }
        btnProfileMore.visibility = View.VISIBLE
        btnProfileMore.setImageResource(R.drawable.ic_settings)
        btnProfileMore.contentDescription = "设置"
        btnProfileMore.setOnClickListener {
            startActivity(Intent(requireContext(), MeSettingsActivity::class.java))
        }
        // Both inset handlers add the system bar sizes to base margins from dimens. Their
        // listeners stay attached, so later inset changes shift the views again.
        applyProfileWindowInsets()
        applySendFabWindowInsets()
        // Runs after the stat and chip views are found, because it rewrites their layout params.
        applyMeStatsBarLayout(view)
        tabNotes.setOnClickListener { selectProfileTab(0) }
        tabFavorites.setOnClickListener { selectProfileTab(1) }
        tabPrivateNotes.setOnClickListener { selectProfileTab(2) }
        // Long toast explaining the IP line; the button has no other action.
        btnIpHelp.setOnClickListener {
            Toast.makeText(
                requireContext(),
                "此处展示账号注册时记录的归属 IP；与常用网络有关，属地信息仅供展示，详见用户协议等说明。",
                Toast.LENGTH_LONG
            ).show()
        }
        // The chip ignores clicks while it is hidden. scheduleProfileBioRowExpandableState also
        // disables it when no real bio is shown, and onProfileBioRowClicked filters out the
        // placeholder text again.
        chipBio.setOnClickListener {
            if (chipBio.visibility == View.VISIBLE) {
                onProfileBioRowClicked()
            }
        }
        chipBeanBalance.setOnClickListener {
            showProfileTopUpNotImplementedTip()
        }
        ivWalletShortcut.setOnClickListener {
            showProfileTopUpNotImplementedTip()
        }
        // The stat columns need a known account. Before login targetAccount is blank and a toast
        // shows instead of opening the list.
        view.findViewById<View?>(R.id.rowStatFollowingColumn)?.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener {
                if (targetAccount.isBlank()) {
                    Toast.makeText(requireContext(), "未知用户", Toast.LENGTH_SHORT).show()
                } else {
                    openFollowList(true)
                }
            }
        }
        view.findViewById<View?>(R.id.rowStatFollowersColumn)?.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener {
                if (targetAccount.isBlank()) {
                    Toast.makeText(requireContext(), "未知用户", Toast.LENGTH_SHORT).show()
                } else {
                    openFollowList(false)
                }
            }
        }
        // The gifts column is always shown and opens the current user's gift orders; no account is
        // passed to that screen.
        rowStatGiftsColumn.apply {
            visibility = View.VISIBLE
            isClickable = true
            isFocusable = true
            setOnClickListener {
                if (targetAccount.isBlank()) {
                    Toast.makeText(requireContext(), "未知用户", Toast.LENGTH_SHORT).show()
                } else {
                    GiftOrdersActivity.start(requireContext())
                }
            }
        }
        rowVisitorEntryWrap.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileVisitorsActivity::class.java))
        }
        // Tab styling runs before the login check, so the page has a consistent selected tab even
        // when it returns early below. With targetAccount blank, every reload function then
        // returns at once.
        selectProfileTab(0)
        syncNotesKindSubVisibility()
        applyNotesKindChipStyles()
        // Both a token and an account are required. The token is handed to RetrofitClient before
        // any request, so the calls made from here on carry it.
        val user = UserManager.getCurrentUser(requireContext())
        val token = user?.token ?: ""
        if (token.isEmpty()) {
            ToastUtils.showToast(requireContext(), "未登录")
            return
        }
        com.quasatro.youbo.api.RetrofitClient.setUserToken(token)

        val account = user?.account ?: ""
        if (account.isBlank()) {
            ToastUtils.showToast(requireContext(), "未登录")
            return
        }
        targetAccount = account
        // The locally cached user fills the header first, so something shows before the network
        // reply. fetchUserInfo then overwrites the header and loads all three lists.
        populateFromLocalUser(UserManager.getCurrentUser(requireContext()))
        applyProfileHeaderChrome()
        // 拉取最新资料刷新展示
        fetchUserInfo(targetAccount)
    }

    /**
     * Pairs with onStop, so the listener is never registered twice across start and stop cycles.
     */
    override fun onStart() {
        super.onStart()
        UserEvents.addListener(userEventListener)
    }

    override fun onStop() {
        UserEvents.removeListener(userEventListener)
        super.onStop()
    }

    /**
     * Counts a visit whenever the fragment becomes visible again through a show transaction.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) reportIMTabVisit("mine")
    }

    /**
     * Each resume refreshes the profile, the gift count, the visitor badge and the friend badge.
     * Companion notes are refetched only when that view is on show, because fetchUserInfo already
     * reloads the other three lists.
     */
    override fun onResume() {
        super.onResume()
        reportIMTabVisit("mine")
        // Hero heights are applied after layout. The fallback view always gets its height, but the
        // cover gets one only while it is visible.
        ivProfileCover.post {
            ProfileHeroHeight.applyToFallback(vHeaderFallback)
            if (ivProfileCover.visibility == View.VISIBLE) {
                ProfileHeroHeight.applyToCover(ivProfileCover)
            }
        }
        if (targetAccount.isNotBlank()) {
            fetchUserInfo(targetAccount)
        }
        fetchReceivedGiftCount()
        if (profileContentTab == 0 && profileNotesKindTab == 1) {
            fetchProfileCompanionNotes()
        }
        updateWalletShortcutChip()
        fetchNewVisitorCount()
        syncFriendApplicationsLikeIos()
    }

    /** Syncs friend applications when the user returns to the Me tab. */
    fun onMainTabSelected() {
        view?.post {
            try {
                syncFriendApplicationsLikeIos()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Used by bindUserInfo's settings button. A failure to start the activity is caught and shown
     * as a toast instead of crashing.
     */
    private fun openSettings() {
        try {
            startActivity(Intent(requireContext(), MeSettingsActivity::class.java))
        } catch (_: Exception) {
            ToastUtils.showToast(requireContext(), "无法打开设置")
        }
    }

    private fun fetchProfileNotes() {
        reloadNotesFromStart()
    }

    /**
     * Resets paging and marks page 1 as loading before the request, so a scroll during the request
     * cannot start a load-more. The cache is kept until the reply replaces it, so the old rows
     * stay visible meanwhile.
     */
    private fun reloadNotesFromStart() {
        if (!isAdded || targetAccount.isBlank()) return
        notesNextPage = 1
        notesTotalCount = 0L
        notesLoadingFirstPage = true
        notesLoadingMore = false
        requestNotesPage(1, true)
    }

    private fun fetchProfilePrivateNotes() {
        reloadPrivateNotesFromStart()
    }

    /**
     * Same reset as for regular notes, applied to the private list and its own flags.
     */
    private fun reloadPrivateNotesFromStart() {
        if (!isAdded || targetAccount.isBlank()) return
        privateNotesNextPage = 1
        privateNotesTotalCount = 0L
        privateNotesLoadingFirstPage = true
        privateNotesLoadingMore = false
        requestPrivateNotesPage(1, true)
    }

    private fun fetchProfileFavorites() {
        reloadFavoritesFromStart()
    }

    /**
     * Same reset for favorites. Also reached from the UserEvents favorites callback.
     */
    private fun reloadFavoritesFromStart() {
        if (!isAdded || targetAccount.isBlank()) return
        favoritesNextPage = 1
        favoritesTotalCount = 0L
        favoritesLoadingFirstPage = true
        favoritesLoadingMore = false
        requestFavoritesPage(1, true)
    }

    /**
     * True while the cache is below a known total. For example, a total of 120 gives true after 50
     * and after 100 rows and false at 120; a total of 0 always gives false.
     */
    private val notesHasMorePages: Boolean
        get() = notesTotalCount > 0L && profileNotesCache.size < notesTotalCount

    private val privateNotesHasMorePages: Boolean
        get() = privateNotesTotalCount > 0L && profilePrivateNotesCache.size < privateNotesTotalCount

    private val favoritesHasMorePages: Boolean
        get() = favoritesTotalCount > 0L && profileFavoritesCache.size < favoritesTotalCount

    /**
     * Chooses the list to extend from the current tabs. Under tab 0 only regular notes page; the
     * companion kind has no next page.
     */
    private fun loadNextProfilePageIfNeeded() {
        when (profileContentTab) {
            0 -> {
                if (profileNotesKindTab == 0) loadNextNotesPageIfNeeded()
            }
            1 -> loadNextFavoritesPageIfNeeded()
            else -> loadNextPrivateNotesPageIfNeeded()
        }
    }

    /**
     * Returns early when nothing remains or any request for this list is in flight. Otherwise it
     * marks load-more and asks for notesNextPage.
     */
    private fun loadNextNotesPageIfNeeded() {
        if (!notesHasMorePages || notesLoadingFirstPage || notesLoadingMore) return
        notesLoadingMore = true
        requestNotesPage(notesNextPage, false)
    }

    private fun loadNextPrivateNotesPageIfNeeded() {
        if (!privateNotesHasMorePages || privateNotesLoadingFirstPage || privateNotesLoadingMore) return
        privateNotesLoadingMore = true
        requestPrivateNotesPage(privateNotesNextPage, false)
    }

    private fun loadNextFavoritesPageIfNeeded() {
        if (!favoritesHasMorePages || favoritesLoadingFirstPage || favoritesLoadingMore) return
        favoritesLoadingMore = true
        requestFavoritesPage(favoritesNextPage, false)
    }

    /** 0=活跃 1=已下架 2=未通过 */

    /** 私密笔记 */

    private fun requestNotesPage(page: Int, reset: Boolean) {
        // Loads one page of 50 of the logged-in user's notes. reset=true means page 1 and replaces
        // the cache; reset=false appends. The call names no account and differs from the private
        // request only in its last argument, null here.
        if (!isAdded || targetAccount.isBlank()) return
        RetrofitClient.getInstance().create(UserApi::class.java).getNoteList(null, page, 50, null)
            .enqueue(object : Callback<BaseResponse<UserNoteListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<UserNoteListData>>,
                    response: Response<BaseResponse<UserNoteListData>>
                ) {
                    // A reply arriving after the fragment is detached is dropped, and the loading
                    // flags are left as they are.
                    if (!isAdded) return
                    notesLoadingFirstPage = false
                    notesLoadingMore = false
                    val data = response.body()?.data
                    val allFetched = data?.list ?: emptyList()
                    // 排除陪伴类笔记
                    val incoming = allFetched.filter { !it.isCompanion }
                    // A missing body or data yields an empty list and a total of 0, which the
                    // branches below treat like an empty page.
                    val serverTotal = data?.total ?: 0L
                    // Page 1 replaces the cache. A server total of 0 falls back to the number of
                    // rows kept: 12 rows with total 0 give a total of 12, so notesHasMorePages is
                    // false.
                    if (reset) {
                        profileNotesCache = incoming
                        notesTotalCount = if (serverTotal > 0L) serverTotal else incoming.size.toLong()
                        notesNextPage = 2
                    } else if (allFetched.isEmpty()) {
                        // An empty fetched page means the end of the list, so the total clamps to the
                        // cached size. notesNextPage is not advanced, so the next load-more asks
                        // for the same page.
                        notesTotalCount = profileNotesCache.size.toLong()
                    } else {
                        // Appends only ids not yet cached. With ids 1..50 cached and a page of
                        // 48..97, rows 51..97 are added, 47 in all.
                        val seen = profileNotesCache.map { it.id }.toSet()
                        profileNotesCache = profileNotesCache + incoming.filter { it.id !in seen }
                        // If the companion filter drops rows, the cache can stay below the server
                        // total. Paging then goes on until an empty fetched page reaches the
                        // branch above.
                        if (serverTotal > 0L) notesTotalCount = serverTotal
                        notesNextPage = page + 1
                        // The total is never allowed below the cached row count, so
                        // notesHasMorePages cannot report more pages from a total that is too
                        // small.
                        notesTotalCount = maxOf(notesTotalCount, profileNotesCache.size.toLong())
                    }
                    applyProfileListUi()
                    refreshTabTexts()
                }

                // A failed load-more keeps the cache and leaves notesNextPage unchanged, so the
                // next scroll retries the same page. Only a failed first page clears the list.
                override fun onFailure(call: Call<BaseResponse<UserNoteListData>>, t: Throwable) {
                    if (!isAdded) return
                    notesLoadingFirstPage = false
                    notesLoadingMore = false
                    if (reset) {
                        profileNotesCache = emptyList()
                        applyProfileListUi()
                        refreshTabTexts()
                    }
                }
            })
    }

    /** 私密笔记专用请求 */
    private fun requestPrivateNotesPage(page: Int, reset: Boolean) {
        // Same paging scheme as regular notes, with "private" as the last argument and no
        // companion filter, so an empty incoming list marks the end directly.
        if (!isAdded || targetAccount.isBlank()) return
        RetrofitClient.getInstance().create(UserApi::class.java).getNoteList(null, page, 50, "private")
            .enqueue(object : Callback<BaseResponse<UserNoteListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<UserNoteListData>>,
                    response: Response<BaseResponse<UserNoteListData>>
                ) {
                    if (!isAdded) return
                    privateNotesLoadingFirstPage = false
                    privateNotesLoadingMore = false
                    val data = response.body()?.data
                    val incoming = data?.list ?: emptyList()
                    val serverTotal = data?.total ?: 0L
                    if (reset) {
                        profilePrivateNotesCache = incoming
                        privateNotesTotalCount = if (serverTotal > 0L) serverTotal else incoming.size.toLong()
                        privateNotesNextPage = 2
                    } else if (incoming.isEmpty()) {
                        privateNotesTotalCount = profilePrivateNotesCache.size.toLong()
                    } else {
                        val seen = profilePrivateNotesCache.map { it.id }.toSet()
                        profilePrivateNotesCache = profilePrivateNotesCache + incoming.filter { it.id !in seen }
                        if (serverTotal > 0L) privateNotesTotalCount = serverTotal
                        privateNotesNextPage = page + 1
                        privateNotesTotalCount = maxOf(privateNotesTotalCount, profilePrivateNotesCache.size.toLong())
                    }
                    applyProfileListUi()
                    refreshTabTexts()
                }
                override fun onFailure(call: Call<BaseResponse<UserNoteListData>>, t: Throwable) {
                    if (!isAdded) return
                    // A failed first page clears the private list and redraws the grid but leaves
                    // the tab label as it was.
                    privateNotesLoadingFirstPage = false; privateNotesLoadingMore = false
                    if (reset) { profilePrivateNotesCache = emptyList(); applyProfileListUi() }
                }
            })
    }

    private fun requestFavoritesPage(page: Int, reset: Boolean) {
        if (!isAdded || targetAccount.isBlank()) return
        // Favorites are requested for targetAccount, 50 per page, with the same reset, append and
        // dedup rules as the note lists.
        RetrofitClient.getInstance().create(UserApi::class.java).getCollectNoteList(targetAccount, page, 50)
            .enqueue(object : Callback<BaseResponse<UserNoteListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<UserNoteListData>>,
                    response: Response<BaseResponse<UserNoteListData>>
                ) {
                    if (!isAdded) return
                    favoritesLoadingFirstPage = false
                    favoritesLoadingMore = false
                    val data = response.body()?.data
                    val incoming = data?.list ?: emptyList()
                    val serverTotal = data?.total ?: 0L
                    if (reset) {
                        profileFavoritesCache = incoming
                        favoritesTotalCount = if (serverTotal > 0L) serverTotal else incoming.size.toLong()
                        // favoritesListTotal is kept equal to favoritesTotalCount in every
                        // successful branch so the label and the paging agree.
                        favoritesListTotal = favoritesTotalCount
                        favoritesNextPage = 2
                    } else if (incoming.isEmpty()) {
                        favoritesTotalCount = profileFavoritesCache.size.toLong()
                        favoritesListTotal = favoritesTotalCount
                    } else {
                        val seen = profileFavoritesCache.map { it.id }.toSet()
                        profileFavoritesCache = profileFavoritesCache + incoming.filter { it.id !in seen }
                        if (serverTotal > 0L) favoritesTotalCount = serverTotal
                        favoritesNextPage = page + 1
                        favoritesTotalCount = maxOf(favoritesTotalCount, profileFavoritesCache.size.toLong())
                        favoritesListTotal = favoritesTotalCount
                    }
                    applyProfileListUi()
                    refreshTabTexts()
                }

                override fun onFailure(call: Call<BaseResponse<UserNoteListData>>, t: Throwable) {
                    if (!isAdded) return
                    favoritesLoadingFirstPage = false
                    favoritesLoadingMore = false
                    if (reset) {
                        profileFavoritesCache = emptyList()
                        applyProfileListUi()
                    }
                }
            })
    }

    private fun fetchProfileCompanionNotes() {
        if (!isAdded) return
        // Maps the sub-tab index to the server status. Any value other than 1 or 2 means "active".
        val s = when (companionNotesSubTab) {
            1 -> "removed"
            2 -> "rejected"
            else -> "active"
        }
        // Requests only page 1, up to 50 items, and the reply replaces the cache; this list has no
        // paging.
        RetrofitClient.getInstance().create(UserApi::class.java).getMyCompanionNotes(s, 1, 50)
            .enqueue(object : Callback<BaseResponse<CompanionMyNoteListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<CompanionMyNoteListData>>,
                    response: Response<BaseResponse<CompanionMyNoteListData>>
                ) {
                    if (!isAdded) return
                    val list = response.body()?.data?.list ?: emptyList()
                    profileCompanionNotesCache = list
                    applyProfileListUi()
                }

                // On failure the previous companion list stays on screen and the error message, or
                // a default text, is shown.
                override fun onFailure(call: Call<BaseResponse<CompanionMyNoteListData>>, t: Throwable) {
                    if (!isAdded) return
                    ToastUtils.showToast(requireContext(), t.message ?: "加载失败")
                }
            })
    }

    /** 「笔记」普通分类 */
    private fun loadRegularNotes() {
        // Routes through selectProfileNotesKindTab, which fetches only when the regular cache is
        // empty.
        selectProfileNotesKindTab(0)
    }

    /** 「搭子」分类：status 为服务端的 active / removed / rejected */
    private fun loadCompanionNotes(status: String) {
        // An unknown status gives indexOf -1, which is coerced to 0, so "foo" loads the active
        // list. The kind is set to companion before the fetch, so the reply is drawn as companion
        // rows.
        profileNotesKindTab = 1
        applyNotesKindChipStyles()
        selectCompanionNotesSubTab(listOf("active", "removed", "rejected").indexOf(status).coerceAtLeast(0))
    }

    /**
     * Long press on a grid cell: the menu of the list on show (own notes pin/unpin/delete,
     * favorites uncollect/like, companion notes delist/edit); a done action reloads that list.
     */
    private fun callLikeNoteFromProfile(note: UserNoteListItem) {
        val ctx = context ?: return
        when {
            profileContentTab == 1 -> FavoriteNoteProfileMenu.show(ctx, note) { fetchUserInfo(targetAccount) }
            profileContentTab == 0 && profileNotesKindTab == 1 -> {
                // Grid rows are converted copies, so the original companion item is found by id.
                // If the id is no longer in the cache, no menu opens.
                val item = profileCompanionNotesCache.firstOrNull { it.id == note.id } ?: return
                CompanionNoteProfileMenu.show(
                    ctx,
                    item,
                    isDelisted = companionNotesSubTab == 1,
                    isRejected = companionNotesSubTab == 2,
                    onEdit = { openEditRejectedCompanionNote(it) },
                ) { fetchProfileCompanionNotes() }
            }
            else -> OwnNoteProfileMenu.show(ctx, note) { fetchUserInfo(targetAccount) }
        }
    }

    /**
     * Converts a companion item for the shared grid adapter. Author fields are trimmed, the
     * account is the logged-in user's or empty, and isCompanion is true so the row keeps its kind.
     */
    private fun companionItemToListItem(item: CompanionMyNoteItem): UserNoteListItem = UserNoteListItem(
        id = item.id,
        account = UserManager.getCurrentUser(requireContext())?.account.orEmpty(),
        title = item.title,
        content = item.content,
        coverUrl = item.coverUrl,
        authorNickname = item.authorNickname.trim(),
        authorFaceURL = item.authorFaceURL.trim(),
        isCompanion = true,
        companionType = item.companionType,
        companionAvailableCount = item.companionAvailableCount,
        companionPrice = item.companionPrice,
        companionPriceUnit = item.companionPriceUnit,
        auditStatus = item.auditStatus
    )

    /** 0 = 笔记，1 = 搭子 */

    /** 搭子子分类：1=已下架，2=被驳回 */

    private fun applyProfileListUi() {
        // Submits the list for the current tab and shows either the grid or the matching empty
        // label. Replies for any list call this, so a reply for a hidden tab just redraws the
        // visible tab.
        when (profileContentTab) {
            0 -> {
                if (profileNotesKindTab == 1) {
                    val rows = profileCompanionNotesCache.map { companionItemToListItem(it) }
                    notesAdapter.submit(rows)
                    val showEmpty = rows.isEmpty()
                    rvProfileNotes.isVisible = !showEmpty
                    tvEmptyNotes.isVisible = showEmpty
                    tvEmptyFavorites.isVisible = false
                    // The empty text depends on the companion status: removed, rejected, or the
                    // default for active.
                    tvEmptyNotes.text = when (companionNotesSubTab) {
                        1 -> "暂无已下架搭子"
                        2 -> "暂无被驳回搭子"
                        else -> "暂无搭子笔记"
                    }
                } else {
                    notesAdapter.submit(profileNotesCache)
                    val showEmpty = profileNotesCache.isEmpty()
                    rvProfileNotes.isVisible = !showEmpty
                    tvEmptyNotes.isVisible = showEmpty
                    tvEmptyFavorites.isVisible = false
                    tvEmptyNotes.text = "暂无笔记"
                }
            }
            1 -> {
                notesAdapter.submit(profileFavoritesCache)
                val showEmpty = profileFavoritesCache.isEmpty()
                rvProfileNotes.isVisible = !showEmpty
                tvEmptyFavorites.isVisible = showEmpty
                tvEmptyNotes.isVisible = false
            }
            else -> {
                notesAdapter.submit(profilePrivateNotesCache)
                val showEmpty = profilePrivateNotesCache.isEmpty()
                rvProfileNotes.isVisible = !showEmpty
                tvEmptyNotes.isVisible = showEmpty
                tvEmptyFavorites.isVisible = false
                tvEmptyNotes.text = "暂无仅自己可见的笔记"
            }
        }
        // A layout is requested on the next frame, after the new rows are bound, so the grid is
        // measured again inside the scroll view.
        rvProfileNotes.post { rvProfileNotes.requestLayout() }
    }

    /**
     * Labels show a number only when it is above 0; a count of 0 or null gives the bare label. The
     * regular chip reuses the same note count as the Notes tab.
     */
    private fun refreshTabTexts() {
        val nCount = apiNoteCount ?: 0
        tabNotes.text = if (nCount > 0) "笔记 $nCount" else "笔记"

        // The companion and private counts fall back to the cache size only when the server count
        // is null. A server 0 hides the number even when rows are cached.
        val cCount = apiCompanionNoteCount ?: profileCompanionNotesCache.size
        val regText = if (nCount > 0) "笔记 $nCount" else "笔记"
        val compText = if (cCount > 0) "搭子 $cCount" else "搭子"
        tabNotesKindRegular.text = regText
        tabNotesKindCompanion.text = compText
        applyNotesKindChipStyles()

        // Takes the first positive source. For example, an API count of 0, a list total of 12 and
        // 5 cached rows show 12; with no server count and a list total of 0, 5 cached rows show 5.
        val collectDisplay = when {
            (apiCollectCount != null && apiCollectCount!! > 0) -> apiCollectCount!!
            favoritesListTotal > 0L -> favoritesListTotal.toInt()
            profileFavoritesCache.isNotEmpty() -> profileFavoritesCache.size
            else -> 0
        }
        tabFavorites.text = if (collectDisplay > 0) "收藏 $collectDisplay" else "收藏"

        val pCount = apiPrivateNoteCount ?: profilePrivateNotesCache.size
        tabPrivateNotes.text = if (pCount > 0) "仅自己可见 $pCount" else "仅自己可见"
        layoutTabUnderline()
    }

    /** 底线跟随当前选中的主 Tab（选中项下方短线） */
    private fun layoutTabUnderline() {
        val target = when (profileContentTab) {
            0 -> tabNotes
            1 -> tabFavorites
            else -> tabPrivateNotes
        }
        val row = target.parent as? ViewGroup ?: return
        // Posted because tab widths are 0 before layout; a width of 0 or less, or a detached
        // fragment, skips the move.
        target.post {
            if (!isAdded) return@post
            if (target.width <= 0) return@post
            val lp = tabUnderline.layoutParams as ViewGroup.MarginLayoutParams
            // Centers the underline under the tab. With the row at 0, the tab left at 120 and 80
            // wide, and the underline 24 wide: 120 + (80 - 24) / 2 = 148.
            val x = row.left + target.left + (target.width - tabUnderline.width) / 2
            lp.marginStart = x.coerceAtLeast(0)
            tabUnderline.layoutParams = lp
        }
    }

    /**
     * Does nothing unless the host is MainActivity, which then refreshes its friends badge from
     * the server.
     */
    private fun syncFriendApplicationsLikeIos() {
        val main = activity as? MainActivity ?: return
        main.refreshFriendsBadgeFromServer()
    }

    /**
     * Shows the progress bar and loads the profile. Every outcome reloads the regular, favorite
     * and private lists from page 1; success binds the server data, and otherwise the locally
     * cached user is shown with a toast.
     */
    private fun fetchUserInfo(account: String) {
        if (!isAdded) return
        progressBar.isVisible = true
        RetrofitClient.instance.create(UserApi::class.java)
            .getUserInfo(account)
            .enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GetUserInfoData>>,
                    response: Response<BaseResponse<GetUserInfoData>>
                ) {
                    if (!isAdded) return
                    progressBar.isVisible = false
                    val body = response.body()
                    val info = body?.data
                    // A 2xx reply with a null data field is treated like an error, so the page
                    // never binds half-empty server data.
                    if (response.isSuccessful && info != null) {
                        bindUserInfo(info)
                        fetchProfileNotes()
                        fetchProfileFavorites()
                        fetchProfilePrivateNotes()
                    } else {
                        populateFromLocalUser(UserManager.getCurrentUser(requireContext()))
                        if (!response.isSuccessful || info == null) {
                            ToastUtils.showToast(
                                requireContext(),
                                body?.msg ?: "加载个人资料失败，已显示本地信息"
                            )
                        }
                        fetchProfileNotes()
                        fetchProfileFavorites()
                        fetchProfilePrivateNotes()
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse<GetUserInfoData>>,
                    t: Throwable
                ) {
                    if (!isAdded) return
                    progressBar.isVisible = false
                    populateFromLocalUser(UserManager.getCurrentUser(requireContext()))
                    // The toast carries the throwable's message, which may be null for some
                    // failures.
                    ToastUtils.showToast(requireContext(), "网络异常：${t.message}")
                    fetchProfileNotes()
                    fetchProfileFavorites()
                    fetchProfilePrivateNotes()
                }
            })
    }

    /**
     * Offline fill from the cached user; a null user leaves the view unchanged.
     */
    private fun populateFromLocalUser(user: UserInfo?) {
        if (user == null) return
        val local = FriendUtils.getRemarkName(user.account).orEmpty()
        val remark = user.remarkName?.trim().orEmpty()
        // Name priority: the local remark from FriendUtils, then the user's remark, then the
        // username, then the account, then a fixed default. Blank values are skipped at each step.
        displayNameCache = when {
            local.isNotEmpty() -> local
            remark.isNotEmpty() -> remark
            user.username.isNotBlank() -> user.username.trim()
            user.account.isNotBlank() -> user.account.trim()
            else -> "用户"
        }
        tvName.text = displayNameCache
        tvAccount.visibility = View.GONE
        tvAccountInline.visibility = View.GONE
        tvAvatarText.visibility = View.GONE
        ivAvatar.visibility = View.VISIBLE
        val url = user.faceURL.trim()
        // The literal text "null" in any letter case counts as no avatar, so the placeholder shows
        // instead of a failing load.
        if (url.isEmpty() || url.equals("null", ignoreCase = true)) {
            currentAvatarUrl = ""
            ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
        } else if (url != currentAvatarUrl) {
            currentAvatarUrl = url
            val imageLoader = Coil.imageLoader(ivAvatar.context)
            val request = ImageRequest.Builder(ivAvatar.context)
                .data(url)
                .target(ivAvatar)
                .apply {
                    transformations(CircleCropTransformation())
                    placeholder(R.drawable.bg_avatar_placeholder)
                    error(R.drawable.bg_avatar_placeholder)
                }
                .build()
            imageLoader.enqueue(request)
        }
        refreshBioRowFromCache()
        applyProfileHeaderChrome()
    }

    /**
     * Robot users and a blank account open nothing. The privacy flags come from the last bind, and
     * showPrivacyControls is always false from this page.
     */
    private fun openFollowList(isFollowing: Boolean) {
        if (isTargetRobotUser) return
        val account = targetAccount.trim()
        if (account.isEmpty()) return
        if (isFollowing) {
            UserFollowListActivity.startFollowing(
                requireContext(),
                account,
                showPrivacyControls = false,
                hideFollowingFromOthers = profileHideFollowingFromOthers,
                hideFollowersFromOthers = profileHideFollowersFromOthers
            )
        } else {
            UserFollowListActivity.startFollowers(
                requireContext(),
                account,
                showPrivacyControls = false,
                hideFollowingFromOthers = profileHideFollowingFromOthers,
                hideFollowersFromOthers = profileHideFollowersFromOthers
            )
        }
    }

    /**
     * 拉取收礼总数（复用 received 列表的 total，page=1&size=1 仅读 total）。
     */
    private fun fetchReceivedGiftCount() {
        if (!isAdded) return
        RetrofitClient.getInstance().create(GiftApi::class.java)
            .getGiftOrderList(direction = "received", page = 1, pageSize = 1)
            .enqueue(object : Callback<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>> {
                override fun onResponse(
                    call: Call<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>>,
                    response: Response<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>>
                ) {
                    if (!isAdded) return
                    val total = response.body()?.data?.total ?: 0
                    tvStatGiftsValue.text = formatMeStatsCount(total)
                }

                override fun onFailure(call: Call<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>>, t: Throwable) {}
            })
    }

    /** 渲染用户信息 */
    private fun bindUserInfo(info: GetUserInfoData) {
        // The privacy and robot flags are set first because the rest of the bind, and later
        // clicks, depend on them.
        profileHideFollowingFromOthers = info.hideFollowingListFromOthers == true
        profileHideFollowersFromOthers = info.hideFollowersListFromOthers == true
        // The robot check rests only on userType being 2.
        isTargetRobotUser = (info.userType == 2)

        // Base name is the first non-empty trimmed value among username, nickname and account; if
        // all are empty it is the empty string.
        val displayName = listOf(info.username, info.nickname, info.account)
            .asSequence()
            .map { it.trim() }
            .firstOrNull { it.isNotEmpty() }
            ?: ""
        originalNameCache = displayName
        // Remark priority: the server's remark first, then the local FriendUtils remark for that
        // account.
        val ownRemark = info.remarkName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
        var effectiveRemark = ownRemark
        if (effectiveRemark.isEmpty()) {
            effectiveRemark = FriendUtils.getRemarkName(info.account).orEmpty()
        }
        val remarkTrimmed = effectiveRemark
        var displayed = remarkTrimmed
        if (displayed.isEmpty()) {
            displayed = displayName.ifEmpty { "" }
        }
        // Only when neither a remark nor a server name exists are the current user's local remark,
        // stored remark, username and account tried, in that order.
        if (displayed.isEmpty()) {
            val me = UserManager.getCurrentUser(requireContext())
            if (me != null) {
                displayed = listOf(
                    FriendUtils.getRemarkName(me.account).orEmpty(),
                    me.remarkName?.trim().orEmpty(),
                    me.username.trim(),
                    me.account.trim()
                ).firstOrNull { it.isNotEmpty() }.orEmpty()
            } else {
                displayed = ""
            }
        }
        displayNameCache = displayed.ifEmpty { "用户" }
        tvName.text = displayNameCache

        // Null counts show as 0, and values of 1000 or more are shortened by formatMeStatsCount.
        tvStatFollowingValue.text = formatMeStatsCount(info.followingCount ?: 0)
        tvStatFollowersValue.text = formatMeStatsCount(info.followerCount ?: 0)
        tvStatLikesValue.text = formatMeStatsCount(info.likesCount ?: 0)
        // The gift count is not in the user-info reply, so it is fetched again with each bind.
        fetchReceivedGiftCount()

        // The counts are stored before refreshTabTexts so the labels use server numbers rather
        // than cache sizes.
        apiNoteCount = info.noteCount
        apiCompanionNoteCount = info.companionNoteCount
        apiPrivateNoteCount = info.privateNoteCount
        apiCollectCount = info.collectCount
        refreshTabTexts()

        tvAccount.visibility = View.GONE
        // The nickname line appears only when a remark is shown and differs from the base name.
        // For example, remark "Ann" and username "ann_01" show "Ann" with the nickname line
        // "ann_01".
        if (remarkTrimmed.isNotEmpty() && displayName.isNotEmpty() && displayed != displayName) {
            tvAccountInline.text = "昵称: $displayName"
            tvAccountInline.visibility = View.VISIBLE
        } else {
            tvAccountInline.visibility = View.GONE
        }
        tvPhone.visibility = View.GONE

        // 去除头像 URL 中的反引号
        val faceUrl = info.faceURL.trim().replace("`", "")
        // The cover is rebound on every bind, with the background URL and the cleaned avatar URL.
        ProfileHeroCoverBinding.bind(ivProfileCover, vHeaderFallback, info.profileBackgroundURL, faceUrl)
        tvAvatarText.visibility = View.GONE
        ivAvatar.visibility = View.VISIBLE
        // Only a changed URL reloads the avatar; an empty new URL sets the placeholder and stores
        // empty as the current URL.
        if (faceUrl != currentAvatarUrl) {
            currentAvatarUrl = faceUrl
            if (faceUrl.isNotEmpty()) {
                val loader: ImageLoader = Coil.imageLoader(ivAvatar.context)
                val request = ImageRequest.Builder(ivAvatar.context)
                    .data(faceUrl)
                    .target(ivAvatar)
                    .transformations(CircleCropTransformation())
                    .placeholder(R.drawable.bg_avatar_placeholder)
                    .error(R.drawable.bg_avatar_placeholder)
                    .build()
                loader.enqueue(request)
            } else {
                ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }
        }

        // Robots get gender 0 and the robot label in place of a gender icon.
        if (isTargetRobotUser) {
            bindGenderAccountMeta(0, info.account, isRobot = true)
        } else {
            bindGenderAccountMeta(info.gender ?: 0, info.account, isRobot = false)
        }
        bindRealNameTag(info.id2Verified == true)
        rowIp.visibility = if (isTargetRobotUser) View.GONE else View.VISIBLE
        // The IP row is hidden for robots, but the text is still set from ipLocation.
        tvIpLocation.text = ProfileIpLocationText.ipAttribLine(info.ipLocation)
        cachedBioTrimmed = info.bio?.trim().orEmpty()
        // Robots show no bio, no balance chip and no background audit label; other users get all
        // three, with the bio clickable only for real text.
        if (isTargetRobotUser) {
            rowBio.visibility = View.GONE
            chipBeanBalance.visibility = View.GONE
            tvProfileBgAudit.visibility = View.GONE
        } else {
            rowBio.visibility = View.VISIBLE
            chipBeanBalance.visibility = View.VISIBLE
            tvBio.text = cachedBioTrimmed.ifEmpty { "添加个性签名" }
            updateProfileBackgroundAuditUi(info)
            scheduleProfileBioRowExpandableState()
            updateWalletShortcutChip()
        }

        // Follow and message actions do not apply to one's own profile, so both stay hidden and
        // the message button is disabled.
        btnFollow.visibility = View.GONE
        btnSendMessage.visibility = View.GONE
        btnSendMessage.isEnabled = false
        btnSendMessage.isClickable = false

        btnBack.visibility = View.VISIBLE
        btnBack.isClickable = true
        btnBack.isFocusable = true
        btnBack.setImageResource(R.drawable.qr_code_scanner_24px)
        btnBack.contentDescription = "我的二维码"
        btnBack.setOnClickListener {
            try {
                startActivity(Intent(requireContext(), MyQrCodeActivity::class.java))
            } catch (_: Exception) {
                ToastUtils.showToast(requireContext(), "无法打开二维码")
            }
        }
        btnProfileNewNote.visibility = View.GONE
        btnProfileMore.visibility = View.VISIBLE
        btnProfileMore.setImageResource(R.drawable.ic_settings)
        btnProfileMore.contentDescription = "设置"
        btnProfileMore.setOnClickListener { openSettings() }
        // With the message button hidden, the scroll padding becomes 0.
        updateSendFabScrollPadding()
        applyProfileHeaderChrome()
        layoutTabUnderline()
    }

    /**
     * Fixed light text colors, as ARGB hex, for text over the cover; the top buttons and the
     * wallet icon get dark tints. It is safe to call repeatedly.
     */
    private fun applyProfileHeaderChrome() {
        tvName.setTextColor(Color.WHITE)
        tvAccountInline.setTextColor(Color.parseColor("#E0FFFFFF"))
        tvGenderMeta.setTextColor(Color.parseColor("#F5FFFFFF"))
        tvAccountMeta.setTextColor(Color.parseColor("#F5FFFFFF"))
        tvIpLocation.setTextColor(Color.parseColor("#F0FFFFFF"))
        tvAccount.setTextColor(Color.parseColor("#E0FFFFFF"))
        btnIpHelp.imageTintList = ColorStateList.valueOf(Color.parseColor("#F0FFFFFF"))
        val sub = Color.parseColor("#CC222222")
        btnBack.imageTintList = ColorStateList.valueOf(sub)
        btnProfileMore.imageTintList = ColorStateList.valueOf(sub)
        btnProfileNewNote.imageTintList = null
        tvBio.setTextColor(Color.parseColor("#E8FFFFFF"))
        ivWalletShortcut.imageTintList = ColorStateList.valueOf(Color.parseColor("#666666"))
        tvProfileBgAudit.setTextColor(Color.parseColor("#FFFFE082"))
    }

    /**
     * The chip is hidden when the fragment is detached or the user is a robot, and shown in every
     * other case.
     */
    private fun updateWalletShortcutChip() {
        if (!isAdded || isTargetRobotUser) {
            chipBeanBalance.visibility = View.GONE
            return
        }
        chipBeanBalance.visibility = View.VISIBLE
    }

    /**
     * Lays out the stats bar: following, followers and likes wrap their content with a gap after
     * each, gifts comes last with no gap, visitors is hidden, and a weighted spacer pushes the
     * chips to the end.
     */
    private fun applyMeStatsBarLayout(root: View) {
        val row = root.findViewById<LinearLayout>(R.id.rowStatsBar) ?: return
        row.gravity = Gravity.CENTER_VERTICAL
        val dp = resources.displayMetrics.density
        val colGapPx = resources.getDimensionPixelSize(R.dimen.profile_me_stats_column_gap)
        // Column params: same width and height, no weight, gap after the column.
        fun columnLayoutParams(size: Int, endMarginPx: Int): LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(size, size, 0f).apply {
                marginEnd = endMarginPx
            }
        root.findViewById<LinearLayout>(R.id.rowStatFollowingColumn)?.let {
            it.layoutParams = columnLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, colGapPx)
        }
        root.findViewById<LinearLayout>(R.id.rowStatFollowersColumn)?.let {
            it.layoutParams = columnLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, colGapPx)
        }
        root.findViewById<LinearLayout>(R.id.rowStatLikesColumn)?.let {
            it.layoutParams = columnLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, colGapPx)
        }
        // Gifts is the last visible column, so its end margin is 0 and the spacer after it takes
        // the gap.
        root.findViewById<LinearLayout>(R.id.rowStatGiftsColumn)?.let {
            it.visibility = View.VISIBLE
            it.layoutParams = columnLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0)
        }

        root.findViewById<LinearLayout>(R.id.rowStatVisitorsColumn)?.visibility = View.GONE
        // With weight 1 and width 0 the spacer takes all the leftover width, which moves the
        // balance chip and the inbox to the end of the row.
        root.findViewById<View>(R.id.rowStatTrailingSpace)?.let {
            it.visibility = View.VISIBLE
            it.layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
        }
        chipBeanBalance.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = (8f * dp).toInt()
        }
        btnNoteInboxWrap.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = (8f * dp).toInt()
        }
        btnNoteInboxWrap.visibility = View.GONE
        row.requestLayout()
    }

    /**
     * Callable from outside this class. The Long is truncated to Int; values above 99 show "99+",
     * 0 or less hide the badge, and the count is always passed to MainActivity's Me tab badge.
     */
    internal fun applyNoteInboxUnreadBadge(unread: Long) {
        val n = unread.toInt()
        if (n > 0) {
            tvNoteInboxUnread.visibility = View.VISIBLE
            tvNoteInboxUnread.text = if (n > 99) "99+" else n.toString()
        } else {
            tvNoteInboxUnread.visibility = View.GONE
        }
        (activity as? MainActivity)?.updateMeTabBadgeInputs(noteInboxUnread = n)
    }

    /**
     * Reads the new-visitor count; a missing body counts as 0, and a network failure leaves the
     * badge unchanged.
     */
    private fun fetchNewVisitorCount() {
        if (!isAdded) return
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        api.getProfileVisitorCount().enqueue(object : Callback<BaseResponse<ProfileVisitorCountData>> {
            override fun onResponse(
                call: Call<BaseResponse<ProfileVisitorCountData>>,
                response: Response<BaseResponse<ProfileVisitorCountData>>
            ) {
                if (!isAdded) return
                val body = response.body()
                val unread = body?.data?.newVisitorCount ?: 0L
                applyVisitorCountBadge(unread)
            }

            override fun onFailure(call: Call<BaseResponse<ProfileVisitorCountData>>, t: Throwable) {}
        })
    }

    /**
     * Negative values become 0, and above 99 the badge shows "+99": 5 shows "+5" and 150 shows
     * "+99". The clamped count also goes to the host's Me tab badge.
     */
    private fun applyVisitorCountBadge(unread: Long) {
        val n = unread.toInt().coerceAtLeast(0)
        if (n > 0) {
            tvVisitorEntryBadge.visibility = View.VISIBLE
            tvVisitorEntryBadge.text = if (n > 99) "+99" else "+$n"
            // Keep the badge drawn above its sibling views.
            tvVisitorEntryBadge.bringToFront()
            rowVisitorEntryWrap.invalidate()
        } else {
            tvVisitorEntryBadge.visibility = View.GONE
            tvVisitorEntryBadge.text = ""
        }
        (activity as? MainActivity)?.updateMeTabBadgeInputs(newVisitorCount = n)
    }

    /**
     * Below 1000 the number is shown as is; otherwise it is floored to tenths of thousands. 1234
     * gives 1.2 and "1.2k", 2000 gives "2k", 12345 gives "12.3k", and negatives show "0".
     */
    private fun formatMeStatsCount(n: Int): String {
        val v = n.coerceAtLeast(0)
        if (v < 1000) return v.toString()
        val k = Math.floor(v / 100.0) / 10.0
        return if (k % 1.0 == 0.0) {
            "${k.toInt()}k"
        } else {
            String.format(Locale.US, "%.1f", k) + "k"
        }
    }

    /**
     * The top margins of the nav buttons and the avatar are base dimens plus the status bar
     * height. For example, a base of 24 px with a 72 px status bar gives 96 px.
     */
    private fun applyProfileWindowInsets() {
        val navTopMarginPx = resources.getDimensionPixelSize(R.dimen.profile_nav_button_margin_top_me)
        val avatarTopMarginPx = resources.getDimensionPixelSize(R.dimen.profile_avatar_margin_top_me)
        fun applyHeaderLayout(statusBarTop: Int = 0) {
            (btnBack.layoutParams as ConstraintLayout.LayoutParams).topMargin = navTopMarginPx + statusBarTop
            (btnProfileMore.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                navTopMarginPx + statusBarTop
            (flAvatarWrap.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                avatarTopMarginPx + statusBarTop
            clProfileHeader.requestLayout()
        }

        ViewCompat.setOnApplyWindowInsetsListener(clProfileHeader) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            applyHeaderLayout(top)
            insets
        }
        ViewCompat.requestApplyInsets(clProfileHeader)
        // The posted read covers the case where insets were dispatched before the listener was
        // set; a detached view gives null insets and so a height of 0.
        clProfileHeader.post {
            val top = ViewCompat.getRootWindowInsets(clProfileHeader)
                ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
            applyHeaderLayout(top)
        }
    }

    /**
     * The listener raises the message button above the system bars; the margin is recomputed on
     * each inset change.
     */
    private fun applySendFabWindowInsets() {
        val marginPx = resources.getDimensionPixelSize(R.dimen.user_info_fab_bottom_margin)
        ViewCompat.setOnApplyWindowInsetsListener(btnSendMessage) { v, insets ->
            updateSendFabBottomMargin(marginPx, v, insets)
        }
        ViewCompat.requestApplyInsets(btnSendMessage)
    }

    /**
     * The bottom margin is the base margin plus the system bar bottom inset. Layout params that
     * are not margin params are left alone, and the insets are passed on unconsumed.
     */
    private fun updateSendFabBottomMargin(marginPx: Int, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        (v.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = marginPx + bottom
        v.requestLayout()
        return insets
    }

    /**
     * The wallet shortcut and the balance chip both lead only to this toast.
     */
    private fun showProfileTopUpNotImplementedTip() {
        ToastUtils.showToast(requireContext(), "充值功能暂未开放")
    }

    /** 搭子笔记列表筛选：上架中 / 已下架 / 被驳回 */

    /** 发送按钮的底部外边距随系统栏 inset 抬高 */
    private fun applySendFabWindowInsets(fab: View, baseBottomMargin: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(fab) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            (v.layoutParams as FrameLayout.LayoutParams).bottomMargin = baseBottomMargin + bottom
            v.requestLayout()
            insets
        }
    }

    /**
     * The tag is always shown. Verified users get a green icon with a 3dp text gap; others get a
     * grey text tag with no icon and no gap. Layout params are created if the view has none of the
     * LinearLayout kind.
     */
    private fun bindRealNameTag(verified: Boolean) {
        rowRealNameTag.visibility = View.VISIBLE
        val verifiedColor = Color.parseColor("#12B96A")
        val unverifiedColor = Color.parseColor("#B0B0B0")
        val lp = (tvRealNameTag.layoutParams as? LinearLayout.LayoutParams)
            ?: LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        if (verified) {
            rowRealNameTag.setBackgroundResource(R.drawable.bg_profile_realname_verified)
            ivRealNameIcon.visibility = View.VISIBLE
            ivRealNameIcon.imageTintList = ColorStateList.valueOf(verifiedColor)
            tvRealNameTag.text = "实名认证"
            tvRealNameTag.setTextColor(verifiedColor)
            lp.marginStart = (resources.displayMetrics.density * 3f).toInt()
        } else {
            rowRealNameTag.setBackgroundResource(R.drawable.bg_profile_realname_unverified)
            ivRealNameIcon.visibility = View.GONE
            tvRealNameTag.text = "未实名"
            tvRealNameTag.setTextColor(unverifiedColor)
            lp.marginStart = 0
        }
        tvRealNameTag.layoutParams = lp
    }

    /**
     * Robots get a text label; other users get an icon only when UserGenderCache knows one for the
     * value, and only then is the gender cached for the account.
     */
    private fun bindGenderAccountMeta(gender: Int, account: String?, isRobot: Boolean) {
        val acc = account?.trim() ?: ""
        if (isRobot) {
            ivGenderMeta.visibility = View.GONE
            tvGenderMeta.text = "机器人用户"
            tvGenderMeta.visibility = View.VISIBLE
        } else {
            tvGenderMeta.visibility = View.GONE
            val iconRes = UserGenderCache.genderIconRes(gender)
            if (iconRes != null) {
                ivGenderMeta.setImageResource(iconRes)
                ivGenderMeta.visibility = View.VISIBLE
                UserGenderCache.put(acc, gender)
            } else {
                ivGenderMeta.visibility = View.GONE
            }
        }
        val hasGenderPart = ivGenderMeta.visibility == View.VISIBLE ||
            tvGenderMeta.visibility == View.VISIBLE
        if (acc.isNotEmpty()) {
            tvAccountMeta.text = acc
            tvAccountMeta.visibility = View.VISIBLE
            val lp = (tvAccountMeta.layoutParams as? LinearLayout.LayoutParams)
                ?: LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // The account text gets a 6dp gap only when some gender part is shown before it.
            lp.marginStart = if (hasGenderPart) (resources.displayMetrics.density * 6f).toInt() else 0
            tvAccountMeta.layoutParams = lp
        } else {
            tvAccountMeta.visibility = View.GONE
        }
        // The whole chip is hidden only when neither a gender part nor an account is shown.
        rowGenderChip.visibility =
            if (hasGenderPart || tvAccountMeta.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Clamps the tab, for example 5 to 2, restyles the three tabs, then redraws the list and moves
     * the underline. It does not fetch; lists are loaded by fetchUserInfo.
     */
    private fun selectProfileTab(tab: Int) {
        profileContentTab = tab.coerceIn(0, 2)
        val active = Color.parseColor("#111111")
        val inactive = Color.parseColor("#888888")

        tabNotes.setTextColor(if (profileContentTab == 0) active else inactive)
        tabNotes.setTypeface(tabNotes.typeface, if (profileContentTab == 0) Typeface.BOLD else Typeface.NORMAL)

        tabFavorites.setTextColor(if (profileContentTab == 1) active else inactive)
        tabFavorites.setTypeface(tabFavorites.typeface, if (profileContentTab == 1) Typeface.BOLD else Typeface.NORMAL)

        tabPrivateNotes.setTextColor(if (profileContentTab == 2) active else inactive)
        tabPrivateNotes.setTypeface(tabPrivateNotes.typeface, if (profileContentTab == 2) Typeface.BOLD else Typeface.NORMAL)
        syncNotesKindSubVisibility()
        applyProfileListUi()
        layoutTabUnderline()
    }

    /**
     * The companion kind always fetches; the regular kind fetches only when its cache is empty and
     * redraws right away either way.
     */
    private fun selectProfileNotesKindTab(kind: Int) {
        profileNotesKindTab = kind.coerceIn(0, 1)
        applyNotesKindChipStyles()
        syncNotesKindSubVisibility()
        if (profileNotesKindTab == 1) {
            fetchProfileCompanionNotes()
        } else {
            if (profileNotesCache.isEmpty()) {
                fetchProfileNotes()
            }
            applyProfileListUi()
        }
    }

    /**
     * Both sub rows are hidden whatever the current kind is.
     */
    private fun syncNotesKindSubVisibility() {
        notesKindSubRow.visibility = View.GONE
        companionNotesSubRow.visibility = View.GONE
    }

    /**
     * Clamps the status index, restyles the chips and fetches that status; the reply replaces the
     * companion cache.
     */
    private fun selectCompanionNotesSubTab(sub: Int) {
        companionNotesSubTab = sub.coerceIn(0, 2)
        applyCompanionNotesSubChipStyles()
        fetchProfileCompanionNotes()
    }

    private fun openEditRejectedCompanionNote(item: CompanionMyNoteItem) {
        val ctx = requireContext()
        ToastUtils.showToast(ctx, "搭子功能已下线")
    }

    /**
     * The selected chip gets the filled background and white text, the other the plain background
     * and grey text.
     */
    private fun applyNotesKindChipStyles() {
        val selR = R.drawable.bg_companion_filter_chip_selected
        val unR = R.drawable.bg_companion_filter_chip
        tabNotesKindRegular.setBackgroundResource(if (profileNotesKindTab == 0) selR else unR)
        tabNotesKindCompanion.setBackgroundResource(if (profileNotesKindTab == 1) selR else unR)
        tabNotesKindRegular.setTextColor(if (profileNotesKindTab == 0) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
        tabNotesKindCompanion.setTextColor(if (profileNotesKindTab == 1) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
    }

    private fun applyCompanionNotesSubChipStyles() {
        val selR = R.drawable.bg_companion_filter_chip_selected
        val unR = R.drawable.bg_companion_filter_chip
        tabCompanionNotesActive.setBackgroundResource(if (companionNotesSubTab == 0) selR else unR)
        tabCompanionNotesDelisted.setBackgroundResource(if (companionNotesSubTab == 1) selR else unR)
        tabCompanionNotesRejected.setBackgroundResource(if (companionNotesSubTab == 2) selR else unR)
        tabCompanionNotesActive.setTextColor(if (companionNotesSubTab == 0) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
        tabCompanionNotesDelisted.setTextColor(if (companionNotesSubTab == 1) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
        tabCompanionNotesRejected.setTextColor(if (companionNotesSubTab == 2) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
    }

    private fun showIpLocationExplainDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("IP属地说明")
            .setMessage("为维护网络安全、保障良好生态和社区的真实性，根据网络运营商数据，展示用户 IP 属地信息。")
            .setPositiveButton("知道了", null)
            .show()
    }

    /**
     * The scroll view gets extra bottom padding only while the message button is visible, so it
     * does not cover the last rows.
     */
    private fun updateSendFabScrollPadding() {
        val bottom = if (btnSendMessage.visibility == View.VISIBLE) {
            resources.getDimensionPixelSize(R.dimen.user_info_fab_scroll_bottom)
        } else {
            0
        }
        scrollUserInfo.setPadding(0, 0, 0, bottom)
    }

    /**
     * Redraws the bio from cachedBioTrimmed without a network call, hiding the row and the balance
     * chip for robots.
     */
    private fun refreshBioRowFromCache() {
        if (!isAdded) return
        if (isTargetRobotUser) {
            rowBio.visibility = View.GONE
            chipBeanBalance.visibility = View.GONE
            return
        }
        rowBio.visibility = View.VISIBLE
        chipBeanBalance.visibility = View.VISIBLE
        tvBio.text = cachedBioTrimmed.ifEmpty { "添加个性签名" }
        scheduleProfileBioRowExpandableState()
        updateWalletShortcutChip()
    }

    /**
     * The placeholder text and an empty text open nothing, so a bio that reads exactly like the
     * placeholder is treated as no bio.
     */
    private fun onProfileBioRowClicked() {
        val s = tvBio.text?.toString().orEmpty()
        if (s == "添加个性签名") return
        if (s.isEmpty()) return
        showProfileBioFullDialog(s)
    }

    /**
     * Posted so it reads the text after it has been set; the chip is enabled, clickable and
     * focusable only for a real bio.
     */
    private fun scheduleProfileBioRowExpandableState() {
        tvBio.post(object : Runnable {
            override fun run() {
                if (!isAdded) return
                val s = tvBio.text?.toString().orEmpty()
                val clickable = s.isNotEmpty() && s != "添加个性签名"
                chipBio.isClickable = clickable
                chipBio.isFocusable = clickable
                chipBio.isEnabled = clickable
            }
        })
    }

    /**
     * Shows the full bio in a scrollable dialog with 20dp side padding and 10dp top and bottom
     * padding, for long texts.
     */
    private fun showProfileBioFullDialog(full: String) {
        val ctx = requireContext()
        val scroll = ScrollView(ctx)
        val padH = (20 * resources.displayMetrics.density).toInt()
        scroll.setPadding(padH, padH / 2, padH, padH / 2)
        val tv = TextView(ctx).apply {
            text = full
            textSize = 15f
            setTextColor(Color.parseColor("#333333"))
            setLineSpacing(0f, 1.2f)
        }
        scroll.addView(tv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        AlertDialog.Builder(ctx)
            .setTitle("个性签名")
            .setView(scroll)
            .setPositiveButton("关闭", null)
            .show()
    }

    /**
     * The audit label shows only for status 1, with the server text or a default; a missing status
     * counts as 0 and hides it.
     */
    private fun updateProfileBackgroundAuditUi(info: GetUserInfoData) {
        val st = info.profileBackgroundAuditStatus ?: 0
        tvProfileBgAudit.visibility = if (st == 1) View.VISIBLE else View.GONE
        val t = info.profileBackgroundAuditStatusText?.trim().orEmpty()
        tvProfileBgAudit.text = t.ifEmpty { "背景审核中" }
    }

    /**
     * First the purpose notice, then the picker. Where the legacy read permission is needed it is
     * requested, and onRequestPermissionsResult opens the gallery after a grant.
     */
    private fun openChangeProfileBackgroundAfterPermission() {
        if (!isAdded) return
        MediaPickPermissionHelper.showMediaPickPurposeIfNeeded(
            requireContext(),
            "background",
        ) {
            MediaPickPermissionHelper.openPickerWithLegacyPermissionFallback(
                requireContext(),
                { openProfileBackgroundGalleryInternal() },
                {
                    // REQ_PROFILE_BG must match the request code checked in onRequestPermissionsResult,
                    // or the gallery never opens after the grant.
                    requestPermissions(
                        arrayOf(MediaPickPermissionHelper.legacyReadPermission),
                        REQ_PROFILE_BG,
                    )
                },
            )
        }
    }

    /**
     * Opens the system gallery for images and uploads the first image picked; a cancel does
     * nothing, and an exception opening the picker becomes a toast.
     */
    private fun openProfileBackgroundGalleryInternal() {
        if (!isAdded) return
        try {
            PictureSelectorGalleryHelper.openSystemGallery(requireActivity(), SelectMimeType.ofImage())
                .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        if (!isAdded) return
                        val first = result.firstOrNull() ?: return
                        // The path is taken from path, then realPath, then availablePath, the
                        // first that is not null.
                        val srcPath = first.path ?: first.realPath ?: first.availablePath
                        if (srcPath.isNullOrEmpty()) {
                            ToastUtils.showToast(requireContext(), "未获取到图片")
                            return
                        }
                        val compressed = if (srcPath.startsWith("content://")) {
                            CameraUtils.compressImageFromUri(
                                requireContext(),
                                Uri.parse(srcPath),
                                1920,
                            )
                        } else {
                            CameraUtils.compressImage(requireContext(), srcPath, 1920)
                        }
                        val fileForUpload = compressed ?: srcPath
                        val file = File(fileForUpload)
                        if (!file.exists()) {
                            ToastUtils.showToast(requireContext(), "图片处理失败")
                            return
                        }
                        uploadProfileBackgroundFile(file)
                    }

                    override fun onCancel() {}
                })
        } catch (e: Exception) {
            ToastUtils.showToast(requireContext(), "打开相册失败: ${e.message}")
        }
    }

    /**
     * The target file of the pending camera capture, set by launchTakePhoto just before launch and
     * read in the result callback.
     */
    private var coverPhotoFile: File? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. An unsaved, missing or empty file aborts; otherwise the compressed
     * copy, or the original, is uploaded.
     */
    private val takeCoverPhoto = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val f = coverPhotoFile
        if (!saved || f == null || !isAdded || f.length() == 0L) return@registerForActivityResult
        uploadProfileBackgroundFile(File(CameraUtils.compressImage(requireContext(), f.path, 1920) ?: f.path))
    }

    private fun launchTakePhoto() {
        val ctx = requireContext()
        try {
            // Each capture goes to a new timestamped file in the cache dir. The FileProvider
            // authority must match the provider declared for the package, or getUriForFile throws
            // and the toast shows.
            val f = File(ctx.cacheDir, "profile_bg_${System.currentTimeMillis()}.jpg")
            coverPhotoFile = f
            takeCoverPhoto.launch(FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", f))
        } catch (e: Exception) {
            ToastUtils.showToast(ctx, "无法打开相机")
        }
    }

    private fun promptProfileBgUrl() {
        val input = EditText(requireContext()).apply { hint = "https://" }
        AlertDialog.Builder(requireContext())
            .setTitle("填写图片链接")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val url = input.text.toString().trim()
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    saveProfileBgUrl(url)
                } else {
                    ToastUtils.showToast(requireContext(), "请输入有效的图片链接")
                }
            }
            .show()
    }

    /**
     * Deletes the cover by saving an empty URL.
     */
    private fun deleteCover() {
        saveProfileBgUrl("")
    }

    /** 以链接保存资料背景，空链接即删除封面 */
    private fun saveProfileBgUrl(url: String) {
        RetrofitClient.getInstance().create(ApiService::class.java)
            .updateProfileBackgroundUrl(mapOf("profileBackgroundURL" to url))
            .enqueue(object : Callback<BaseResponse<ProfileBackgroundUpdateData>> {
                override fun onResponse(
                    call: Call<BaseResponse<ProfileBackgroundUpdateData>>,
                    response: Response<BaseResponse<ProfileBackgroundUpdateData>>,
                ) {
                    if (!isAdded) return
                    val body = response.body()
                    // Success needs a 2xx reply and a body code of 10000; the cover is rebound
                    // from the returned URL, and the audit label follows the returned status.
                    if (response.isSuccessful && body?.code == 10000) {
                        val data = body.data
                        ProfileHeroCoverBinding.bind(ivProfileCover, vHeaderFallback, data?.profileBackgroundURL, currentAvatarUrl)
                        tvProfileBgAudit.visibility = if (data?.profileBackgroundAuditStatus == 1) View.VISIBLE else View.GONE
                        ToastUtils.showToast(requireContext(), if (url.isEmpty()) "封面已删除" else "封面已保存")
                    } else {
                        ToastUtils.showToast(requireContext(), body?.msg ?: "保存失败")
                    }
                }

                override fun onFailure(call: Call<BaseResponse<ProfileBackgroundUpdateData>>, t: Throwable) {
                    if (isAdded) ToastUtils.showToast(requireContext(), t.message ?: "网络错误")
                }
            })
    }

    /**
     * Uploads the file as a JPEG multipart part named profileBgFile, showing the progress bar
     * until either callback hides it.
     */
    private fun uploadProfileBackgroundFile(file: File) {
        if (!isAdded) return
        progressBar.visibility = View.VISIBLE
        val mediaType = "image/jpeg".toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType)
        // An empty file name falls back to a default JPEG name.
        val part = MultipartBody.Part.createFormData(
            "profileBgFile",
            file.name.ifEmpty { "profile_bg.jpg" },
            requestBody,
        )
        val userApi = RetrofitClient.getInstance().create(UserApi::class.java)
        userApi.updateProfileBackground(part).enqueue(object : Callback<BaseResponse<ProfileBackgroundUpdateData>> {
            override fun onResponse(
                call: Call<BaseResponse<ProfileBackgroundUpdateData>>,
                response: Response<BaseResponse<ProfileBackgroundUpdateData>>,
            ) {
                if (!isAdded) return
                progressBar.visibility = View.GONE
                val body = response.body()
                if (response.isSuccessful && body != null && body.code == 10000) {
                    val data = body.data
                    val coverUrl = data?.profileBackgroundURL?.trim().orEmpty()
                    ProfileHeroCoverBinding.bind(
                        ivProfileCover,
                        vHeaderFallback,
                        coverUrl.ifEmpty { null },
                        currentAvatarUrl,
                    )
                    // A missing audit status counts as 1, so after an upload the label shows
                    // unless the server says otherwise; an empty returned URL binds the cover with
                    // null.
                    val pst = data?.profileBackgroundAuditStatus ?: 1
                    tvProfileBgAudit.visibility = if (pst == 1) View.VISIBLE else View.GONE
                    val pt = data?.profileBackgroundAuditStatusText?.trim().orEmpty()
                    tvProfileBgAudit.text = pt.ifEmpty { "背景审核中" }
                    ToastUtils.showToast(requireContext(), "背景已提交审核")
                } else {
                    val msg = body?.msg ?: "上传失败"
                    ToastUtils.showToast(requireContext(), msg)
                }
            }

            override fun onFailure(call: Call<BaseResponse<ProfileBackgroundUpdateData>>, t: Throwable) {
                if (!isAdded) return
                progressBar.visibility = View.GONE
                ToastUtils.showToast(requireContext(), t.message ?: "网络错误")
            }
        })
    }

    /**
     * Only the background request code is handled, and only the first result is checked; a denial
     * opens nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQ_PROFILE_BG && grantResults.isNotEmpty() &&
            grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            openProfileBackgroundGalleryInternal()
        }
    }

    private fun fetchNoteInboxUnreadCount() {}

    private fun dp(ctx: Context, value: Int): Int {
        return (value * ctx.resources.displayMetrics.density).toInt()
    }
}
