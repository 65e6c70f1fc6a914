package com.quasatro.youbo

import androidx.fragment.app.Fragment
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.CompanionMyNoteListData
import com.quasatro.youbo.network.UserNoteListData
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds three paged lists (notes, private notes, favorites) plus companion notes by status. Each
 * paged list keeps its own cache, next page, total and loading flags.
 */
class MeUserInfoFragment : Fragment() {

    private var notesTotalCount: Long = 0L
    private var favoritesTotalCount: Long = 0L
    private var privateNotesTotalCount: Long = 0L

    private var targetAccount: String = ""

    /** 笔记列表卡片与服务端分页 */
    private var profileNotesCache: List<UserNoteListItem> = emptyList()
    private var profileCompanionNotesCache: List<CompanionMyNoteItem> = emptyList()
    /** 0=活跃 1=已下架 2=未通过 */
    private var companionNotesSubTab = 0
    private var profileFavoritesCache: List<UserNoteListItem> = emptyList()
    /** 私密笔记 */
    private var profilePrivateNotesCache: List<UserNoteListItem> = emptyList()
    private var notesNextPage = 1
    private var favoritesNextPage = 1
    private var privateNotesNextPage = 1
    private var favoritesListTotal: Long = 0L
    private var notesLoadingFirstPage = false
    private var notesLoadingMore = false
    private var favoritesLoadingFirstPage = false
    private var favoritesLoadingMore = false
    private var privateNotesLoadingFirstPage = false
    private var privateNotesLoadingMore = false

    private fun requestNotesPage(page: Int, reset: Boolean) {
        // A blank target account sends no request and leaves the cache and flags unchanged.
        if (!isAdded || targetAccount.isBlank()) return
        RetrofitClient.getInstance().create(UserApi::class.java).getNoteList(null, page, 50, null)
            .enqueue(object : Callback<BaseResponse<UserNoteListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<UserNoteListData>>,
                    response: Response<BaseResponse<UserNoteListData>>
                ) {
                    // The reply can arrive after the fragment is detached. Touching state or
                    // requireContext() then would act on a dead fragment.
                    if (!isAdded) return
                    // Both loading flags are cleared, whichever kind of load started this request.
                    notesLoadingFirstPage = false
                    notesLoadingMore = false
                    val data = response.body()?.data
                    val allFetched = data?.list ?: emptyList()
                    // 排除陪伴类笔记
                    val incoming = allFetched.filter { !it.isCompanion }
                    val serverTotal = data?.total ?: 0L
                    if (reset) {
                        profileNotesCache = incoming
                        // A missing or zero server total falls back to the size of the first
                        // filtered page.
                        notesTotalCount = if (serverTotal > 0L) serverTotal else incoming.size.toLong()
                        // After a reset, page 1 is held, so paging continues from 2.
                        notesNextPage = 2
                    } else if (incoming.isEmpty()) {
                        // An empty page means the end of the list, so the total clamps to the
                        // cached size. notesNextPage is not advanced, so the next load-more asks
                        // for the same page.
                        notesTotalCount = profileNotesCache.size.toLong()
                    } else {
                        // Merge by id and keep the cached order. Items that reappear because
                        // server pages shifted are skipped.
                        val seen = profileNotesCache.map { it.id }.toSet()
                        profileNotesCache = profileNotesCache + incoming.filter { it.id !in seen }
                        if (serverTotal > 0L) notesTotalCount = serverTotal
                        notesNextPage = page + 1
                        // The count never falls below what is cached. For example, a server total
                        // of 40 with 55 notes cached shows 55.
                        notesTotalCount = maxOf(notesTotalCount, profileNotesCache.size.toLong())
                    }
                    applyProfileListUi()
                    refreshTabTexts()
                }

                override fun onFailure(call: Call<BaseResponse<UserNoteListData>>, t: Throwable) {
                    if (!isAdded) return
                    notesLoadingFirstPage = false
                    notesLoadingMore = false
                    // Only a reset failure clears the list. A failed load-more keeps the cache and
                    // the page number, so a retry asks for the same page.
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
        if (!isAdded || targetAccount.isBlank()) return
        // Same as the notes request except for the "private" filter. Companion notes are not
        // removed here.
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
                    privateNotesLoadingFirstPage = false; privateNotesLoadingMore = false
                    if (reset) { profilePrivateNotesCache = emptyList(); applyProfileListUi() }
                }
            })
    }

    private fun requestFavoritesPage(page: Int, reset: Boolean) {
        if (!isAdded || targetAccount.isBlank()) return
        RetrofitClient.getInstance().create(UserApi::class.java).getCollectNoteList(null, page, 50)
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
                        // favoritesListTotal mirrors favoritesTotalCount in every branch.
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
        // Any value other than 1 or 2 falls back to "active".
        val s = when (companionNotesSubTab) {
            1 -> "delisted"
            2 -> "rejected"
            else -> "active"
        }
        // Always loads page 1 with 50 items, with no paging. The cache is replaced by this single
        // page.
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

                // On failure the previous companion list stays on screen and only a toast is
                // shown.
                override fun onFailure(call: Call<BaseResponse<CompanionMyNoteListData>>, t: Throwable) {
                    if (!isAdded) return
                    ToastUtils.showToast(requireContext(), t.message ?: "加载失败")
                }
            })
    }

    /**
     * The creator is the logged-in account, or empty if no user is stored. isCompanion is true, so
     * the filter in requestNotesPage would drop these items. auditStatus maps to
     * companionAuditStatus.
     */
    private fun companionItemToListItem(item: CompanionMyNoteItem): UserNoteListItem = UserNoteListItem(
        id = item.id,
        creator = UserManager.getCurrentUser(requireContext())?.account.orEmpty(),
        title = item.title,
        content = item.content,
        coverUrl = item.coverUrl,
        authorName = item.authorNickname.trim(),
        authorAvatar = item.authorFaceURL.trim(),
        isCompanion = true,
        companionType = item.companionType,
        companionAvailableCount = item.companionAvailableCount,
        companionPrice = item.companionPrice,
        companionPriceUnit = item.companionPriceUnit,
        companionAuditStatus = item.auditStatus
    )

}
