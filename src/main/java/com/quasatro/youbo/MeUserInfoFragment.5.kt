package com.quasatro.youbo

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.ui.explore.ExploreNotesGridAdapter
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Profile screen with note, favourite and private tabs; a count shown on a tab comes from the API
 * or the cached lists.
 */
class MeUserInfoFragment : Fragment() {

    private lateinit var progressBar: ProgressBar
    private lateinit var rvProfileNotes: RecyclerView
    private lateinit var tvEmptyNotes: TextView
    private lateinit var tvEmptyFavorites: TextView
    private lateinit var tabNotes: TextView
    private lateinit var tabNotesKindRegular: TextView
    private lateinit var tabNotesKindCompanion: TextView
    private lateinit var tabFavorites: TextView
    private lateinit var tabPrivateNotes: TextView
    private lateinit var tabUnderline: View
    private lateinit var notesAdapter: ExploreNotesGridAdapter

    private var profileNotesCache: List<UserNoteListItem> = emptyList()
    private var profileCompanionNotesCache: List<CompanionMyNoteItem> = emptyList()
    private var profileFavoritesCache: List<UserNoteListItem> = emptyList()
    private var profilePrivateNotesCache: List<UserNoteListItem> = emptyList()
    private var favoritesListTotal: Long = 0L
    private var profileContentTab: Int = 0 // 0 笔记, 1 收藏, 2 仅自己可见
    /** 0 = 笔记，1 = 搭子 */
    private var profileNotesKindTab: Int = 0
    /** 搭子子分类：1=已下架，2=被驳回 */
    private var companionNotesSubTab: Int = 0
    private var apiNoteCount: Int? = null
    private var apiCompanionNoteCount: Int? = null
    private var apiCollectCount: Int? = null
    private var apiPrivateNoteCount: Int? = null

    private fun applyProfileListUi() {
        when (profileContentTab) {
            0 -> {
                if (profileNotesKindTab == 1) {
                    // Companion items are converted to note rows so the same grid adapter shows
                    // both kinds.
                    val rows = profileCompanionNotesCache.map { companionItemToListItem(it) }
                    notesAdapter.submit(rows)
                    val showEmpty = rows.isEmpty()
                    rvProfileNotes.isVisible = !showEmpty
                    tvEmptyNotes.isVisible = showEmpty
                    tvEmptyFavorites.isVisible = false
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
        // Posted so the layout is re-requested after the visibility changes above have been
        // applied.
        rvProfileNotes.post { rvProfileNotes.requestLayout() }
    }

    private fun refreshTabTexts() {
        val nCount = apiNoteCount ?: 0
        tabNotes.text = if (nCount > 0) "笔记 $nCount" else "笔记"

        // The companion count falls back to the cache size, while the notes count above falls back
        // to 0.
        val cCount = apiCompanionNoteCount ?: profileCompanionNotesCache.size
        val regText = if (nCount > 0) "笔记 $nCount" else "笔记"
        val compText = if (cCount > 0) "搭子 $cCount" else "搭子"
        tabNotesKindRegular.text = regText
        tabNotesKindCompanion.text = compText
        applyNotesKindChipStyles()

        // The server count wins only when positive; otherwise the list total, then the cached
        // favourites size, then 0.
        val collectDisplay = when {
            (apiCollectCount != null && apiCollectCount!! > 0) -> apiCollectCount!!
            // Long total is truncated to Int for display.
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
        // Without a ViewGroup parent, the underline is not moved.
        val row = target.parent as? ViewGroup ?: return
        // Posted so the widths read below come from a finished layout pass.
        target.post {
            // The post can run after the fragment is detached.
            if (!isAdded) return@post
            // Width is 0 before the tab is measured; the underline then keeps its old margin.
            if (target.width <= 0) return@post
            val lp = tabUnderline.layoutParams as ViewGroup.MarginLayoutParams
            // target.left is relative to row, so row.left is added, then half the width difference
            // centres the line: row.left 0, target.left 40, width 100, underline 30 gives 40 + 35
            // = 75.
            val x = row.left + target.left + (target.width - tabUnderline.width) / 2
            // A negative margin is clamped to 0, e.g. when the underline is wider than a tab at
            // the left edge.
            lp.marginStart = x.coerceAtLeast(0)
            tabUnderline.layoutParams = lp
        }
    }

    private fun syncFriendApplicationsLikeIos() {
        val main = activity as? MainActivity ?: return
        // This does nothing unless the host is MainActivity.
        OpenIMInitializer.getRecvFriendApplicationList(FriendApplicationsListener(main))
    }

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
                    // The response can arrive after the fragment is detached, when
                    // requireContext() would throw.
                    if (!isAdded) return
                    progressBar.isVisible = false
                    val body = response.body()
                    val info = body?.data
                    if (response.isSuccessful && info != null) {
                        bindUserInfo(info)
                        // All three lists are fetched whether the profile loaded from the server
                        // or from local data.
                        fetchProfileNotes()
                        fetchProfileFavorites()
                        fetchProfilePrivateNotes()
                    } else {
                        // The local user is shown when the request succeeds but carries no data.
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
                    ToastUtils.showToast(requireContext(), "网络异常：${t.message}")
                    fetchProfileNotes()
                    fetchProfileFavorites()
                    fetchProfilePrivateNotes()
                }
            })
    }
}
