package com.quasatro.youbo.ui.note

import com.quasatro.youbo.settle
import com.quasatro.youbo.texts
import com.quasatro.youbo.toast
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.Note
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.notes
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.ui.profile.CompanionNoteProfileMenu
import com.quasatro.youbo.ui.profile.FavoriteNoteProfileMenu
import com.quasatro.youbo.ui.profile.OwnNoteProfileMenu
import com.quasatro.youbo.ui.profile.ProfileNoteLauncher
import org.junit.Assert.assertEquals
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
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User

    @Before
    fun setUp() {
        server.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13900000001", "Alice", "", 2)
            bob = server.store.createUser("13900000002", "Bob", "", 1)
        }
        RetrofitClient.setUserToken(synchronized(server.store) { server.store.newSession(alice).token })
    }

    private fun <T> db(block: () -> T): T = synchronized(server.store) { block() }

    /** Opens [note] the way a profile grid does. */
    private fun open(note: Note): UserNoteDetailActivity {
        val profile = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ProfileNoteLauncher.open(profile, UserNoteListItem(id = note.id, account = note.author.account, title = note.title, isCompanion = note.isCompanion))
        return Robolectric.buildActivity(UserNoteDetailActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
    }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    private fun sheetRow(label: String) {
        val rows = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.llActions)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { r -> texts(r).any { it.text.toString() == label } }
        (row.findViewById<View>(R.id.rowNoteProfileAction) ?: row).performClick()
    }

    @Test
    fun viewedNoteIsLikedCollectedCommentedAndReported() {
        val note = db { server.store.notes.add(bob, "周末去爬山", "山顶的日出") }
        val screen = open(note)
        val like = screen.findViewById<MaterialButton>(R.id.btnQuickLike)
        settle { like.text == "点赞 0" }
        like.performClick()
        settle { like.text == "点赞 1" }
        screen.findViewById<View>(R.id.btnQuickCollect).performClick()
        settle { db { alice.account in note.collects } }
        screen.findViewById<TextView>(R.id.etComment).text = "好美"
        screen.findViewById<View>(R.id.btnSendComment).performClick()
        settle { db { server.store.notes.comments.any { it.note === note && it.author === alice && it.content == "好美" } } }
        assertEquals(setOf(alice.account), db { note.likes.toSet() })

        screen.findViewById<View>(R.id.btnMoreReportNote).performClick()
        confirm()
        settle { screen.isFinishing }
        assertEquals(listOf(alice.account to ""), db { note.reports.toList() })
        assertTrue(db { alice.account in note.hiddenBy })
    }

    @Test
    fun noteAddressOffersMapAppsAndSaysWhenOneIsMissing() {
        val note = db { server.store.notes.add(bob, "西湖", "").apply { locationAddress = "杭州西湖" } }
        val location = open(note).findViewById<TextView>(R.id.btnLocation)
        settle { location.text == "杭州西湖" }
        location.performClick()
        sheetRow("百度地图")
        assertEquals("未安装百度地图", toast())
    }

    @Test
    fun companionSlotIsBookedWithBeansAndCancelledWithRefund() {
        val note = db { server.store.notes.add(bob, "周末陪拍", "", companionType = "陪拍").apply { bookingDkBeans = 500 } }
        db { server.store.wallet.addBeans(alice, 800, "充值", "") }
        val panel = open(note).findViewById<CompanionSchedulePanel>(R.id.companionSchedulePanel)
        settle { texts(panel).any { it.text.endsWith("可约") } }
        texts(panel).first { it.text.endsWith("可约") }.performClick()
        settle { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        confirm()
        settle { db { server.store.notes.bookings.size == 1 } }
        assertEquals(300L, db { server.store.wallet.account(alice).beans })

        settle { texts(panel).any { it.text.endsWith("已预约·点取消") } }
        texts(panel).first { it.text.endsWith("已预约·点取消") }.performClick()
        confirm()
        settle { db { server.store.notes.bookings.single().cancelStatus == 3 } }
        assertEquals(800L, db { server.store.wallet.account(alice).beans })
    }

    @Test
    fun bookingWithTooFewBeansOpensRechargeInsteadOfBooking() {
        val note = db { server.store.notes.add(bob, "周末陪拍", "", companionType = "陪拍").apply { bookingDkBeans = 500 } }
        val panel = open(note).findViewById<CompanionSchedulePanel>(R.id.companionSchedulePanel)
        settle { texts(panel).any { it.text.endsWith("可约") } }
        texts(panel).first { it.text.endsWith("可约") }.performClick()
        settle { toast() == "有币余额不足，请先充值" }
        assertTrue(db { server.store.notes.bookings.isEmpty() })
    }

    @Test
    fun ownNoteIsPinnedAndDeletedAndAFavoriteUncollectedFromTheProfileMenus() {
        val note = db { server.store.notes.add(alice, "我的笔记", "") }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var refreshed = 0
        OwnNoteProfileMenu.show(host, UserNoteListItem(id = note.id, account = alice.account, title = note.title, canOpenDetail = true)) { refreshed++ }
        sheetRow("置顶")
        settle { refreshed == 1 }
        assertTrue(db { note.pinned })
        OwnNoteProfileMenu.show(host, UserNoteListItem(id = note.id, account = alice.account, title = note.title, isPinned = true, canOpenDetail = true)) { refreshed++ }
        sheetRow("删除")
        confirm()
        settle { refreshed == 2 }
        assertTrue(db { note.deleted })

        val liked = db { server.store.notes.add(bob, "收藏的笔记", "").apply { collects += alice.account } }
        FavoriteNoteProfileMenu.show(host, UserNoteListItem(id = liked.id, account = bob.account, isCollected = true, canOpenDetail = true)) { refreshed++ }
        sheetRow("取消收藏")
        settle { refreshed == 3 }
        assertTrue(db { liked.collects.isEmpty() })
    }

    @Test
    fun companionNoteIsDelistedOnlyFromItsOwnMenu() {
        val note = db { server.store.notes.add(alice, "陪拍", "", companionType = "陪拍") }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val item = UserNoteListItem(id = note.id, account = alice.account, title = note.title, isCompanion = true, canOpenDetail = true)
        OwnNoteProfileMenu.show(host, item) { }
        assertEquals("搭子笔记请切换到「搭子」分类后下架", toast())
        assertEquals("active", db { note.companionStatus })
        var refreshed = false
        CompanionNoteProfileMenu.show(host, CompanionMyNoteItem(id = note.id, title = note.title, canDelist = true), isDelisted = false) { refreshed = true }
        sheetRow("下架")
        confirm()
        settle { refreshed }
        assertEquals("removed", db { note.companionStatus })
    }
}
