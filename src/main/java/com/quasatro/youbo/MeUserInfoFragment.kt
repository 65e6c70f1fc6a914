package com.quasatro.youbo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.ui.explore.ExploreNotesGridAdapter
import com.quasatro.youbo.utils.UserEvents
import com.quasatro.youbo.utils.VisitStatsManager

class MeUserInfoFragment : Fragment() {

    companion object {
        /**
         * Items requested per page for the note lists.
         */
        private const val NOTES_PAGE_SIZE = 50
        private const val PREFS_NAME = "youbo_prefs"
        /** 本人资料页签名为空时的占位文案 */
        private const val PROFILE_BIO_PLACEHOLDER_SELF = "添加个性签名"
        /** 选择资料背景图的请求码 */
        private const val REQ_PROFILE_BG = 9102

        fun newInstance(): MeUserInfoFragment = MeUserInfoFragment()
    }

    /** 目标用户账号 */
    private var targetAccount: String = ""

    /** 是否是机器人用户 */
    private var isTargetRobotUser: Boolean = false

    /**
     * The service is built on first use and then reused for this fragment instance.
     */
    private val userApi: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }
    /**
     * Name, original name and trimmed bio from the last profile response, kept for reuse.
     */
    private var displayNameCache: String = ""
    private var originalNameCache: String = ""
    private var cachedBioTrimmed: String = ""
    /** 接口返回头像地址 */
    private var currentAvatarUrl: String = ""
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
     * Tab indexes start at 0, which selects the first tab.
     */
    private var profileContentTab: Int = 0
    private var profileNotesKindTab: Int = 0
    private var companionNotesSubTab: Int = 0
    private lateinit var rvProfileNotes: RecyclerView
    private lateinit var tvEmptyNotes: TextView
    private lateinit var tvEmptyFavorites: TextView
    private lateinit var notesAdapter: ExploreNotesGridAdapter

    private var profileNotesCache: List<UserNoteListItem> = emptyList()
    private var notesTotalCount: Long = 0L
    private var profileCompanionNotesCache: List<CompanionMyNoteItem> = emptyList()
    private var profileFavoritesCache: List<UserNoteListItem> = emptyList()
    /**
     * Null keeps "no count received yet" apart from a reported 0.
     */
    private var apiCollectCount: Int? = null
    private var apiCompanionNoteCount: Int? = null
    private var apiNoteCount: Int? = null
    private var apiPrivateNoteCount: Int? = null
    private var favoritesListTotal: Long = 0L
    private var favoritesTotalCount: Long = 0L
    /**
     * Page numbers are 1-based. Each list keeps its own next page, so paging one tab does not move
     * the others.
     */
    private var favoritesNextPage: Int = 1

    private var privateNotesTotalCount: Long = 0L
    private var profilePrivateNotesCache: List<UserNoteListItem> = emptyList()
    private var privateNotesNextPage: Int = 1
    private var privateNotesLoadingFirstPage: Boolean = false
    private var privateNotesLoadingMore: Boolean = false

    /** 普通笔记 Tab 分页加载 */
    private var notesNextPage: Int = 1
    /**
     * Separate first-page and load-more flags let a first-page load and a load-more be tracked
     * independently.
     */
    private var notesLoadingFirstPage: Boolean = false
    private var notesLoadingMore: Boolean = false

    private var favoritesLoadingFirstPage: Boolean = false
    private var favoritesLoadingMore: Boolean = false

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.activity_user_info, container, false)


    /**
     * requireContext throws if the fragment is not attached, so call this only while attached.
     */
    private fun reportIMTabVisit(tabKey: String) {
        VisitStatsManager.getInstance(requireContext()).recordIMTab(tabKey)
    }

    private val userEventListener = object : UserEvents.Listener {
        override fun onUserUpdated(user: UserInfo) {
            // view?.post drops the event when the fragment has no view, and otherwise runs the
            // refetch on the view's UI thread after the current frame.
            view?.post {
                // targetAccount starts as an empty string, so an update arriving before an account
                // is set triggers no request.
                if (targetAccount.isNotBlank()) {
                    fetchUserInfo(targetAccount)
                }
            }
        }

        // Minor mode changes need no refresh on this page.
        override fun onMinorModeStatusChanged() {}
        override fun onNoteFavoritesNeedRefresh() {
            // Same guard as onUserUpdated: no view means no refresh, and a blank account means no
            // request.
            view?.post {
                if (targetAccount.isNotBlank()) {
                    fetchProfileFavorites()
                }
            }
        }
    }
}
