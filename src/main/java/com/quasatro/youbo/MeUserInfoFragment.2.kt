package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.ui.explore.ExploreGridSpacingDecoration
import com.quasatro.youbo.ui.explore.ExploreNotesGridAdapter
import com.quasatro.youbo.ui.profile.ProfileScrollLoadMore
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

class MeUserInfoFragment : Fragment() {
    private lateinit var clProfileHeader: ConstraintLayout

    private lateinit var btnBack: ImageButton
    private lateinit var btnProfileMore: ImageButton
    private lateinit var btnProfileNewNote: ImageButton
    private lateinit var btnNoteInboxWrap: View
    private lateinit var btnNoteInbox: ImageButton
    private lateinit var tvNoteInboxUnread: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var flAvatarWrap: View
    private lateinit var ivAvatar: ImageView
    private lateinit var tvAvatarText: TextView
    private lateinit var tvName: TextView
    private lateinit var rowRealNameTag: View
    private lateinit var ivRealNameIcon: ImageView
    private lateinit var tvRealNameTag: TextView
    private lateinit var rowVisitorEntryWrap: View
    private lateinit var tvVisitorEntryBadge: TextView
    private lateinit var tvAccount: TextView
    private lateinit var tvAccountInline: TextView
    private lateinit var tvPhone: TextView
    private lateinit var tvGenderMeta: TextView
    private lateinit var ivGenderMeta: ImageView
    private lateinit var tvAccountMeta: TextView
    private lateinit var rowGenderChip: View
    private lateinit var tvIpLocation: TextView
    private lateinit var btnIpHelp: ImageButton
    private lateinit var rowIp: View
    private lateinit var scrollUserInfo: ScrollView
    private lateinit var btnSendMessage: MaterialButton
    private lateinit var tvStatFollowingValue: TextView
    private lateinit var tvStatFollowersValue: TextView
    private lateinit var tvStatLikesValue: TextView
    private lateinit var tvStatGiftsValue: TextView
    private lateinit var rowStatGiftsColumn: View
    private lateinit var tvStatVisitorsValue: TextView
    private lateinit var rowStatVisitorsColumn: View
    private lateinit var ivProfileCover: ImageView
    private lateinit var vHeaderFallback: View
    private lateinit var rowBio: View
    private lateinit var chipBio: View
    private lateinit var tvBio: TextView
    private lateinit var chipBeanBalance: View
    private lateinit var ivWalletShortcut: ImageButton
    private lateinit var tvProfileBgAudit: TextView
    private lateinit var btnFollow: Button
    private lateinit var tabNotes: TextView
    private lateinit var tabFavorites: TextView
    private lateinit var tabPrivateNotes: TextView
    private lateinit var tabUnderline: View
    private lateinit var notesKindSubRow: View
    private lateinit var tabNotesKindRegular: TextView
    private lateinit var tabNotesKindCompanion: TextView
    private lateinit var companionNotesSubRow: View
    private lateinit var tabCompanionNotesActive: TextView
    private lateinit var tabCompanionNotesDelisted: TextView
    private lateinit var tabCompanionNotesRejected: TextView
    /**
     * false means regular notes. Only the two kind chips change this flag.
     */
    private var currentNotesKindIsCompanion = false
    private lateinit var rvProfileNotes: RecyclerView
    private lateinit var tvEmptyNotes: TextView
    private lateinit var tvEmptyFavorites: TextView
    /**
     * This stays empty until the login checks in onViewCreated pass. Click handlers test it with
     * isBlank.
     */
    private var targetAccount: String = ""
    private lateinit var notesAdapter: ExploreNotesGridAdapter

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
        ivProfileCover.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        vHeaderFallback = view.findViewById(R.id.vHeaderFallback)
        btnFollow = view.findViewById(R.id.btnFollow)
        tabNotes = view.findViewById(R.id.tabNotes)
        tabFavorites = view.findViewById(R.id.tabFavorites)
        tabPrivateNotes = view.findViewById(R.id.tabPrivateNotes)
        // The private notes tab is forced visible regardless of the layout default.
        tabPrivateNotes.visibility = View.VISIBLE
        tabUnderline = view.findViewById(R.id.tabUnderline)
        notesKindSubRow = view.findViewById(R.id.notesKindSubRow)
        tabNotesKindRegular = view.findViewById(R.id.tabNotesKindRegular)
        tabNotesKindCompanion = view.findViewById(R.id.tabNotesKindCompanion)
        companionNotesSubRow = view.findViewById(R.id.companionNotesSubRow)
        tabCompanionNotesActive = view.findViewById(R.id.tabCompanionNotesActive)
        tabCompanionNotesDelisted = view.findViewById(R.id.tabCompanionNotesDelisted)
        tabCompanionNotesRejected = view.findViewById(R.id.tabCompanionNotesRejected)
        tabCompanionNotesActive.setOnClickListener {
            // Sub-tab taps are ignored unless the companion kind is selected and its sub-row is
            // showing, so a hidden chip can never start a load.
            if (currentNotesKindIsCompanion && companionNotesSubRow.visibility == View.VISIBLE) {
                loadCompanionNotes("active")
            }
        }
        tabCompanionNotesDelisted.setOnClickListener {
            if (currentNotesKindIsCompanion && companionNotesSubRow.visibility == View.VISIBLE) {
                // The "Delisted" chip sends the status key "removed". The label and the key
                // differ, so change them together.
                loadCompanionNotes("removed")
            }
        }
        tabCompanionNotesRejected.setOnClickListener {
            if (currentNotesKindIsCompanion && companionNotesSubRow.visibility == View.VISIBLE) {
                loadCompanionNotes("rejected")
            }
        }
        // Applied once up front so the sub-chips have their styles before any tap.
        applyCompanionNotesSubChipStyles()
        tabNotesKindRegular.setOnClickListener {
            // This acts only on an actual change of kind, so tapping the selected chip again does
            // not reload. The flag flips first because the style and visibility helpers read it.
            if (currentNotesKindIsCompanion) {
                currentNotesKindIsCompanion = false
                applyNotesKindChipStyles()
                syncNotesKindSubVisibility()
                loadRegularNotes()
            }
        }
        tabNotesKindCompanion.setOnClickListener {
            if (!currentNotesKindIsCompanion) {
                currentNotesKindIsCompanion = true
                applyNotesKindChipStyles()
                syncNotesKindSubVisibility()
                // Switching to companion notes always starts on the "active" status, whichever
                // sub-tab was last used.
                loadCompanionNotes("active")
            }
        }
        tvEmptyNotes = view.findViewById(R.id.tvEmptyNotes)
        tvEmptyFavorites = view.findViewById(R.id.tvEmptyFavorites)
        rvProfileNotes = view.findViewById(R.id.rvProfileNotes)
        rvProfileNotes.layoutManager = GridLayoutManager(requireContext(), 2)
        // Spacing is converted from dp to px and truncated. At density 2.625, 8 dp gives 21 px and
        // 10 dp gives 26 px.
        val gp = (resources.displayMetrics.density * 8).toInt()
        val edgeGp = (resources.displayMetrics.density * 10).toInt()
        // Only one spacing decoration is kept on the list. A second one would add its offsets
        // again and double the gaps.
        if (rvProfileNotes.itemDecorationCount == 0) {
            rvProfileNotes.addItemDecoration(ExploreGridSpacingDecoration(2, gp, edgeGp))
        }
        notesAdapter = ExploreNotesGridAdapter(
            onLikeToggle = { note -> callLikeNoteFromProfile(note) },
            onNoteClick = { item ->
                val ctx = context
                if (ctx != null) {
                    // Items whose visibility is 1 open from their embedded payloadJson. All other
                    // items open by id.
                    if (item.visibility == 1) {
                        NoteDetailActivity.startWithPayload(ctx, item.payloadJson)
                    } else {
                        NoteDetailActivity.start(ctx, item.id)
                    }
                }
            },
        )
        rvProfileNotes.adapter = notesAdapter
        // The notes section, its tab row, underline, sub-rows, list and empty texts all start
        // hidden. The safe call tolerates a layout without llProfileNotesSection.
        view.findViewById<View>(R.id.llProfileNotesSection)?.visibility = View.GONE
        (tabNotes.parent as? View)?.visibility = View.GONE
        tabUnderline.visibility = View.GONE
        notesKindSubRow.visibility = View.GONE
        companionNotesSubRow.visibility = View.GONE
        rvProfileNotes.visibility = View.GONE
        tvEmptyNotes.visibility = View.GONE
        tvEmptyFavorites.visibility = View.GONE
        // Paging is driven by the outer ScrollView rather than by the RecyclerView.
        ProfileScrollLoadMore.attach(scrollUserInfo) { loadMoreProfilePage() }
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
        // The note inbox entry is hidden on this screen.
        btnNoteInboxWrap.visibility = View.GONE
        // Posting defers the header setup until the cover has been laid out. It runs once here and
        // again after the local user is populated.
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
        // Cover changes go only through this button. The dialog's item indices 0 to 3 map in order
        // to the array, so reorder both together.
        val btnEditProfileBg = view.findViewById<android.widget.ImageButton>(R.id.btnEditProfileBg)
        btnEditProfileBg.visibility = View.VISIBLE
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
                        0 -> launchPickImage()
                        1 -> launchTakePhoto()
                        2 -> promptProfileBgUrl()
                        3 -> deleteCover()
                    }
                }
                .show()
        }
        btnBack.visibility = View.VISIBLE
        btnBack.isClickable = true
        btnBack.isFocusable = true
        // On this screen the back button is reused as the QR-code entry and does not navigate
        // back.
        btnBack.setImageResource(R.drawable.qr_code_scanner_24px)
        btnBack.contentDescription = "我的二维码"
        btnBack.setOnClickListener { startActivity(Intent(requireContext(), QrCodeActivity::class.java)) }
        btnProfileNewNote.visibility = View.GONE
        flAvatarWrap.setOnClickListener {
            startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }
        btnProfileMore.visibility = View.VISIBLE
        btnProfileMore.setImageResource(R.drawable.ic_settings)
        btnProfileMore.contentDescription = "设置"
        btnProfileMore.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        applyProfileWindowInsets()
        applySendFabWindowInsets()
        applyMeStatsBarLayout(view)
        tabNotes.setOnClickListener { selectProfileTab(0) }
        tabFavorites.setOnClickListener { selectProfileTab(1) }
        tabPrivateNotes.setOnClickListener { selectProfileTab(2) }
        btnIpHelp.setOnClickListener {
            Toast.makeText(
                requireContext(),
                "此处展示账号注册时记录的归属 IP；与常用网络有关，属地信息仅供展示，详见用户协议等说明。",
                Toast.LENGTH_LONG
            ).show()
        }
        chipBio.setOnClickListener {
            // Taps on the bio chip count only while it is visible.
            if (chipBio.visibility == View.VISIBLE) {
                showProfileRemarkDialog()
            }
        }
        chipBeanBalance.setOnClickListener {
            // The bean balance chip and the wallet shortcut show the same tip.
            showProfileTopUpNotImplementedTip()
        }
        ivWalletShortcut.setOnClickListener {
            showProfileTopUpNotImplementedTip()
        }
        view.findViewById<View?>(R.id.rowStatFollowingColumn)?.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener {
                // targetAccount stays empty until the login checks pass, so a tap before then
                // shows a toast instead of opening the list.
                if (targetAccount.isBlank()) {
                    Toast.makeText(requireContext(), "未知用户", Toast.LENGTH_SHORT).show()
                } else {
                    startActivity(
                        Intent(requireContext(), FollowListActivity::class.java).apply {
                            putExtra(FollowListActivity.EXTRA_USER_ACCOUNT, targetAccount)
                            putExtra(FollowListActivity.EXTRA_LIST_MODE, FollowListActivity.MODE_FOLLOWING)
                        }
                    )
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
                    startActivity(
                        Intent(requireContext(), FollowListActivity::class.java).apply {
                            putExtra(FollowListActivity.EXTRA_USER_ACCOUNT, targetAccount)
                            putExtra(FollowListActivity.EXTRA_LIST_MODE, FollowListActivity.MODE_FOLLOWERS)
                        }
                    )
                }
            }
        }
        rowStatGiftsColumn.apply {
            visibility = View.VISIBLE
            isClickable = true
            isFocusable = true
            setOnClickListener {
                if (targetAccount.isBlank()) {
                    Toast.makeText(requireContext(), "未知用户", Toast.LENGTH_SHORT).show()
                } else {
                    startActivity(Intent(requireContext(), ReceivedGiftsActivity::class.java))
                }
            }
        }
        rowVisitorEntryWrap.setOnClickListener {
            startActivity(
                Intent(requireContext(), VisitorRecommendActivity::class.java).apply {
                    putExtra(VisitorRecommendActivity.EXTRA_USER_ACCOUNT, targetAccount)
                }
            )
        }
        // Tab and sub-row state is set before the login checks, so the UI is consistent even when
        // onViewCreated returns early.
        selectProfileTab(0)
        syncNotesKindSubVisibility()
        applyNotesKindChipStyles()
        val user = UserManager.getCurrentUser(requireContext())
        val token = user?.token ?: ""
        // A missing user and an empty token are treated the same way: toast and stop before any
        // request.
        if (token.isEmpty()) {
            ToastUtils.showToast(requireContext(), "未登录")
            return
        }
        // The token must be set on the client before fetchUserInfo below sends any request.
        com.quasatro.youbo.api.RetrofitClient.setUserToken(token)

        // user is non-null here because a non-empty token required it. The account still has to be
        // non-blank before it becomes targetAccount.
        val account = user?.account ?: ""
        if (account.isBlank()) {
            ToastUtils.showToast(requireContext(), "未登录")
            return
        }
        targetAccount = account
        // The cached local user is shown first. The network fetch then overwrites it with fresh
        // data.
        populateFromLocalUser(UserManager.getCurrentUser(requireContext()))
        // This runs a second time, after populating, so the header reflects the cover state of the
        // loaded user.
        applyProfileHeaderChrome()
        // 拉取最新资料刷新展示
        fetchUserInfo(targetAccount)
    }
}
