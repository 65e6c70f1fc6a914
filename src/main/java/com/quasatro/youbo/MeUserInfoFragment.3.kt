package com.quasatro.youbo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserEvents

class MeUserInfoFragment : Fragment() {

    companion object {
        fun newInstance() = MeUserInfoFragment()
    }

    private var targetAccount: String = ""

    private var profileNotesCache: List<UserNoteListItem> = emptyList()
    private var profileCompanionNotesCache: List<CompanionMyNoteItem> = emptyList()
    private var profileFavoritesCache: List<UserNoteListItem> = emptyList()
    private var profilePrivateNotesCache: List<UserNoteListItem> = emptyList()
    private var profileContentTab: Int = 0
    private var profileNotesKindTab: Int = 0
    private var companionNotesSubTab: Int = 0

    private var notesNextPage: Int = 1
    private var notesTotalCount: Long = 0L
    private var notesLoadingFirstPage: Boolean = false
    private var notesLoadingMore: Boolean = false

    private var favoritesNextPage: Int = 1
    private var favoritesTotalCount: Long = 0L
    private var favoritesLoadingFirstPage: Boolean = false
    private var favoritesLoadingMore: Boolean = false

    private var privateNotesNextPage: Int = 1
    private var privateNotesTotalCount: Long = 0L
    private var privateNotesLoadingFirstPage: Boolean = false
    private var privateNotesLoadingMore: Boolean = false

    private lateinit var ivProfileCover: ImageView
    private lateinit var vHeaderFallback: View
    private lateinit var chipBeanBalance: View

    override fun onStart() {
        super.onStart()
        UserEvents.addListener(userEventListener)
    }

    override fun onStop() {
        // Removed in onStop to pair with the add in onStart.
        UserEvents.removeListener(userEventListener)
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) reportIMTabVisit("mine")
    }

    override fun onResume() {
        super.onResume()
        reportIMTabVisit("mine")
        // Posted so the heights are applied after layout. The cover height is set only while the
        // cover is visible.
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
        // Companion notes are refetched on resume only while that sub-list is showing.
        if (profileContentTab == 0 && profileNotesKindTab == 1) {
            fetchProfileCompanionNotes()
        }
        updateWalletShortcutChip()
        fetchNewVisitorCount()
        syncFriendApplicationsLikeIos()
    }

    /** Syncs friend applications when the user returns to the Me tab. */
    fun onMainTabSelected() {
        // Does nothing if there is no view yet, and any exception from the sync is swallowed.
        view?.post {
            try {
                syncFriendApplicationsLikeIos()
            } catch (_: Exception) {
            }
        }
    }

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

    private fun reloadNotesFromStart() {
        // Nothing is reset when detached or without an account, so the current paging state stays
        // as it was.
        if (!isAdded || targetAccount.isBlank()) return
        // Paging state is reset before page 1 is requested so the has-more check and the load
        // guards start fresh.
        notesNextPage = 1
        notesTotalCount = 0L
        notesLoadingFirstPage = true
        notesLoadingMore = false
        requestNotesPage(1, true)
    }

    private fun fetchProfilePrivateNotes() {
        reloadPrivateNotesFromStart()
    }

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

    private fun reloadFavoritesFromStart() {
        if (!isAdded || targetAccount.isBlank()) return
        favoritesNextPage = 1
        favoritesTotalCount = 0L
        favoritesLoadingFirstPage = true
        favoritesLoadingMore = false
        requestFavoritesPage(1, true)
    }

    /**
     * A total of 0 counts as no further pages, even with an empty cache. With 20 notes cached and
     * a total of 45 this is true; with 45 of 45 it is false.
     */
    private val notesHasMorePages: Boolean
        get() = notesTotalCount > 0L && profileNotesCache.size < notesTotalCount

    private val privateNotesHasMorePages: Boolean
        get() = privateNotesTotalCount > 0L && profilePrivateNotesCache.size < privateNotesTotalCount

    private val favoritesHasMorePages: Boolean
        get() = favoritesTotalCount > 0L && profileFavoritesCache.size < favoritesTotalCount

    private fun loadNextProfilePageIfNeeded() {
        // Tab 0 pages only when the notes kind tab is 0; companion notes are not paged here. Tab 1
        // is favorites, and any other value is private notes.
        when (profileContentTab) {
            0 -> {
                if (profileNotesKindTab == 0) loadNextNotesPageIfNeeded()
            }
            1 -> loadNextFavoritesPageIfNeeded()
            else -> loadNextPrivateNotesPageIfNeeded()
        }
    }

    private fun loadNextNotesPageIfNeeded() {
        // Returns while page 1 or another page is still in flight, so scrolling cannot start a
        // second request for the same page.
        if (!notesHasMorePages || notesLoadingFirstPage || notesLoadingMore) return
        // The flag is set before the request so a repeat call made meanwhile is turned away by the
        // guard above.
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
}
