/*
 * Drives the note screens end to end under Robolectric against the in-process BackendServer. Each
 * test seeds notes, beans or bookings straight into server.store and opens a screen the way the
 * app does, by catching the Intent a launcher or tap starts. It then acts on views, sheets and
 * dialogs and checks both the screen and the store. setUp resets the server and signs alice in
 * before every test. Store reads and writes go through db or synchronized(server.store), because
 * the app's requests are answered on other threads. Before each next action, a step waits through
 * settle on something the screen or store shows.
 */
package com.quasatro.youbo.ui.note

import com.quasatro.youbo.awaitRequestsEnd
import com.quasatro.youbo.settle
import com.quasatro.youbo.texts
import com.quasatro.youbo.toast
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.MeHomeFragment
import com.quasatro.youbo.MeUserInfoActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.Note
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.notes
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.ui.profile.OwnNoteProfileMenu
import com.quasatro.youbo.ui.profile.ProfileNoteLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotesTest {
    /**
     * The same server object is reset in setUp, so each test starts from the state reset leaves
     * rather than from an earlier test's data.
     */
    private val server = BackendServer.shared()
    /**
     * alice is the signed-in user for every action; bob authors the notes she views, likes, books
     * and reports.
     */
    private lateinit var alice: User
    private lateinit var bob: User

    @Before
    fun setUp() {
        server.reset()
        // Users are created under the store's monitor, like every other store access in this
        // class, since the backend serves the app on other threads.
        synchronized(server.store) {
            alice = server.store.createUser("13900000001", "Alice", "", 2)
            bob = server.store.createUser("13900000002", "Bob", "", 1)
        }
        // From here on the app's calls act as alice, which is why likes, collects and reports are
        // checked against alice.account.
        com.quasatro.youbo.signIn(alice)
    }

    /**
     * Runs block while holding the store's monitor and returns its result, so db {
     * server.store.notes.add(...) } yields the new Note and reads see a consistent store.
     */
    private fun <T> db(block: () -> T): T = synchronized(server.store) { block() }

    /** Opens [note] the way a profile grid does. */
    private fun open(note: Note): UserNoteDetailActivity {
        // A plain host activity is built only so that its shadow records the Intent
        // ProfileNoteLauncher starts.
        val profile = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ProfileNoteLauncher.open(profile, UserNoteListItem(id = note.id, account = note.author.account, title = note.title, isCompanion = note.isCompanion))
        // nextStartedActivity takes that recorded Intent, so the detail screen gets the extras a
        // profile grid would pass.
        return Robolectric.buildActivity(UserNoteDetailActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
    }

    /**
     * Presses the positive button of whatever dialog was shown last; the cast fails if the latest
     * dialog is not an AlertDialog, so callers first let the confirm dialog appear.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Finds the first child of the sheet's llActions whose TextViews include one whose text is
     * exactly label. It clicks that row's inner rowNoteProfileAction view if it has one, else the
     * row itself; first throws if no row matches.
     */
    private fun sheetRow(label: String) {
        val rows = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.llActions)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { r -> texts(r).any { it.text.toString() == label } }
        (row.findViewById<View>(R.id.rowNoteProfileAction) ?: row).performClick()
    }

    @Test
    fun viewedNoteIsLikedCollectedCommentedAndReported() {
        // A fresh note starts with no likes, collects or comments, so the counts below begin at
        // zero.
        val note = db { server.store.notes.add(bob, "周末去爬山", "山顶的日出") }
        val screen = open(note)
        val like = screen.findViewById<MaterialButton>(R.id.btnQuickLike)
        // Waiting for the loaded count of 0 makes the tap act on a screen that has finished
        // loading the note.
        settle { like.text == "点赞 0" }
        like.performClick()
        settle { like.text == "点赞 1" }
        screen.findViewById<View>(R.id.btnQuickCollect).performClick()
        // Collecting is checked in the store, because this test reads no collect count from the
        // screen.
        settle { db { alice.account in note.collects } }
        screen.findViewById<TextView>(R.id.etComment).text = "好美"
        screen.findViewById<View>(R.id.btnSendComment).performClick()
        // The comment must reach the store tied to this note and to alice, and not merely appear
        // in the field.
        settle { db { server.store.notes.comments.any { it.note === note && it.author === alice && it.content == "好美" } } }
        settle { texts(screen.window.decorView).any { it.isShown && it.text.toString() == "刚刚" } } // the comment's time, as the app says it
        // Exactly one account in likes shows the single tap added one like.
        assertEquals(setOf(alice.account), db { note.likes.toSet() })

        screen.findViewById<View>(R.id.btnMoreReportNote).performClick()
        // Reporting asks for confirmation first; only the positive button sends it.
        confirm()
        settle { screen.isFinishing }
        // One report pair holds alice's account and an empty reason, since no reason is entered
        // here.
        assertEquals(listOf(alice.account to ""), db { note.reports.toList() })
        // A reported note is also hidden for the reporter.
        assertTrue(db { alice.account in note.hiddenBy })
    }

    @Test
    fun aVideoNoteTakesAudioFocusAgainWhenTheAppComesBack() {
        // The note's only media entry is a video served from the backend's own rootUrl.
        val note = db { server.store.notes.add(bob, "海边", "浪花").apply { media = listOf(mapOf("type" to "video", "url" to server.rootUrl + "sea.mp4")) } }
        val profile = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ProfileNoteLauncher.open(profile, UserNoteListItem(id = note.id, account = note.author.account, title = note.title, isCompanion = note.isCompanion))
        // The controller is kept, not just the activity, so the test can drive pause and resume
        // below.
        val screen = Robolectric.buildActivity(UserNoteDetailActivity::class.java, shadowOf(profile).nextStartedActivity).setup()
        val audio = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        // A first focus request shows playback began before the app goes to the background.
        settle { audio.lastAudioFocusRequest != null }
        // Pausing and resuming imitates leaving and returning to the app; the idle call then runs
        // the work resume posted.
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Going to the background gave the focus up; the playing video holds it again.
        assertNotSame(audio.lastAbandonedAudioFocusListener, audio.lastAudioFocusRequest.listener)
    }

    @Test
    fun aCommentSentWithTwoQuickTapsIsPostedOnce() {
        val note = db { server.store.notes.add(bob, "周末去爬山", "山顶的日出") }
        val screen = open(note)
        screen.findViewById<TextView>(R.id.etComment).text = "好美"
        // Both clicks run back to back with no looper idle between them, the same as two quick
        // taps.
        screen.findViewById<View>(R.id.btnSendComment).performClick()
        screen.findViewById<View>(R.id.btnSendComment).performClick()
        // A cleared field shows the first send has finished.
        settle { screen.findViewById<TextView>(R.id.etComment).text.isEmpty() }
        // The count runs only after awaitRequestsEnd, so a second post, if one was sent, would be
        // counted.
        awaitRequestsEnd()
        assertEquals(1, db { server.store.notes.comments.count { it.note === note && it.content == "好美" } })
    }

    @Test
    fun noteAddressOffersMapAppsAndSaysWhenOneIsMissing() {
        // The body is empty; only locationAddress feeds the btnLocation label.
        val note = db { server.store.notes.add(bob, "西湖", "").apply { locationAddress = "杭州西湖" } }
        val location = open(note).findViewById<TextView>(R.id.btnLocation)
        settle { location.text == "杭州西湖" }
        location.performClick()
        // Robolectric's package manager has no map apps installed, so choosing this row ends in
        // the not-installed toast.
        sheetRow("百度地图")
        assertEquals("未安装百度地图", toast())
    }

    @Test
    fun companionSlotIsBookedWithBeansAndCancelledWithRefund() {
        // One slot costs 500 beans; the wallet below starts with 800.
        val note = db { server.store.notes.add(bob, "周末陪拍", "", companionType = "陪拍").apply { bookingDkBeans = 500 } }
        db { server.store.wallet.addBeans(alice, 800, "充值", "") }
        val panel = open(note).findViewById<CompanionSchedulePanel>(R.id.companionSchedulePanel)
        // Slots still open end their label with 可约; the first one is booked.
        settle { texts(panel).any { it.text.endsWith("可约") } }
        texts(panel).first { it.text.endsWith("可约") }.performClick()
        // Tapping an open slot opens a confirm dialog, and confirm needs that dialog on screen
        // first.
        settle { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        confirm()
        settle { db { server.store.notes.bookings.size == 1 } }
        // Booking takes the slot price: 800 − 500 = 300.
        assertEquals(300L, db { server.store.wallet.account(alice).beans })

        // A booked slot changes its label to end with 已预约·点取消, and tapping it again starts
        // cancellation.
        settle { texts(panel).any { it.text.endsWith("已预约·点取消") } }
        texts(panel).first { it.text.endsWith("已预约·点取消") }.performClick()
        confirm()
        // cancelStatus 3 on the single booking is the state the refund below goes with.
        settle { db { server.store.notes.bookings.single().cancelStatus == 3 } }
        // The refund returns the full 500, so the balance is back to 800.
        assertEquals(800L, db { server.store.wallet.account(alice).beans })
    }

    @Test
    fun theBookingDialogNamesTheSlotAsTheScheduleDoes() {
        val note = db { server.store.notes.add(bob, "周末陪拍", "", companionType = "陪拍").apply { bookingDkBeans = 500 } }
        db { server.store.wallet.addBeans(alice, 800, "充值", "") }
        val panel = open(note).findViewById<CompanionSchedulePanel>(R.id.companionSchedulePanel)
        // The label holds the half-day and the state on two lines, so the match uses the whole
        // text with its newline.
        settle { texts(panel).any { it.text.toString() == "上午\n可约" } }
        texts(panel).first { it.text.toString() == "上午\n可约" }.performClick()
        settle { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The dialog must name today's date in LocalDate's ISO form and the same 上午 the slot
        // showed; the message is passed to assertTrue so a failure prints it.
        assertTrue(message, message.startsWith("预约 ${java.time.LocalDate.now()} 上午 将消耗"))
    }

    @Test
    fun bookingWithTooFewBeansOpensRechargeInsteadOfBooking() {
        // Without addBeans alice has no beans after reset, fewer than the 500 a slot costs.
        val note = db { server.store.notes.add(bob, "周末陪拍", "", companionType = "陪拍").apply { bookingDkBeans = 500 } }
        val panel = open(note).findViewById<CompanionSchedulePanel>(R.id.companionSchedulePanel)
        settle { texts(panel).any { it.text.endsWith("可约") } }
        texts(panel).first { it.text.endsWith("可约") }.performClick()
        settle { toast() == "有币余额不足，请先充值" }
        // The refusal creates no booking at all.
        assertTrue(db { server.store.notes.bookings.isEmpty() })
    }

    /** My profile page, opened the way the Me tab does (a tap on my name). */
    private fun myProfile(): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so tvMeName can be found and tapped on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MeHomeFragment()).commitNow()
        host.findViewById<View>(R.id.tvMeName).performClick()
        // The profile screen is built from the Intent the name tap started, as when the Me tab is
        // used.
        return Robolectric.buildActivity(MeUserInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Reads tvTitle from each attached grid child, in display order; only rows that are laid out
     * appear.
     */
    private fun titles(grid: RecyclerView) = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }

    /**
     * The row is located by its title; a missing title gives index −1, getChildAt returns null and
     * the click throws.
     */
    private fun longPress(grid: RecyclerView, title: String) = grid.getChildAt(titles(grid).indexOf(title)).performLongClick()

    @Test
    fun myNotesArePinnedAndDeletedAndAFavoriteUncollectedByLongPressOnMyProfile() {
        // older is added before newer, so without pinning the grid lists newer first.
        val older = db { server.store.notes.add(alice, "旧笔记", "") }
        val newer = db { server.store.notes.add(alice, "新笔记", "") }
        val favorite = db { server.store.notes.add(bob, "收藏的笔记", "").apply { collects += alice.account } }
        val page = myProfile()
        val grid = page.findViewById<RecyclerView>(R.id.rvProfileNotes)
        settle { titles(grid) == listOf("新笔记", "旧笔记") }
        longPress(grid, "旧笔记")
        sheetRow("置顶")
        // A pinned note moves ahead of newer ones, so older now leads.
        settle { titles(grid) == listOf("旧笔记", "新笔记") }
        assertTrue(db { older.pinned })
        longPress(grid, "新笔记")
        sheetRow("删除")
        // Deleting asks for confirmation before the note is marked deleted.
        confirm()
        settle { titles(grid) == listOf("旧笔记") }
        assertTrue(db { newer.deleted })

        page.findViewById<View>(R.id.tabFavorites).performClick() // the page keeps its tab row hidden
        settle { titles(grid) == listOf("收藏的笔记") }
        longPress(grid, "收藏的笔记")
        sheetRow("取消收藏")
        // Once the only favorite is uncollected, the favorites list shows its empty view.
        settle { page.findViewById<View>(R.id.tvEmptyFavorites).visibility == View.VISIBLE }
        assertTrue(db { favorite.collects.isEmpty() })
    }

    @Test
    fun companionNoteIsDelistedOnlyFromItsOwnMenu() {
        val note = db { server.store.notes.add(alice, "陪拍", "", companionType = "陪拍") }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The menu is opened on alice's own companion note with an empty callback; it only toasts
        // and changes nothing.
        OwnNoteProfileMenu.show(host, UserNoteListItem(id = note.id, account = alice.account, title = note.title, isCompanion = true, canOpenDetail = true)) { }
        assertEquals("搭子笔记请切换到「搭子」分类后下架", toast())
        assertEquals("active", db { note.companionStatus })

        val page = myProfile()
        val grid = page.findViewById<RecyclerView>(R.id.rvProfileNotes)
        // The default notes list stays empty, because the only note is a companion note.
        settle { page.findViewById<View>(R.id.tvEmptyNotes).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.tabNotesKindCompanion).performClick() // the page keeps this chip row hidden
        settle { titles(grid) == listOf("陪拍") }
        longPress(grid, "陪拍")
        sheetRow("下架")
        // Delisting also goes through a confirm dialog, after which the store marks the note
        // removed.
        confirm()
        settle { page.findViewById<View>(R.id.tvEmptyNotes).visibility == View.VISIBLE }
        assertEquals("removed", db { note.companionStatus })
    }
}
