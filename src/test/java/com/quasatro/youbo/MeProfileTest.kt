/*
 * Robolectric tests for profile screens: nickname editing, visitors, real-name records, cloud
 * media expiry, location picking, the QR code, the profile page and its cover, and the Me-tab
 * cards. Each test seeds the shared BackendServer store under its lock, drives the screen through
 * clicks and dialogs, and polls with settle until the server or the views reflect the action. The
 * settle here also advances the main-looper clock, so delayed work such as saving after typing
 * gets to run. setUp rebuilds two users and signs in the first, and the @After hook waits for
 * background requests so one test's session does not overlap the next.
 */
package com.quasatro.youbo

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.me
import com.quasatro.youbo.backend.notes
import com.quasatro.youbo.backend.profilePage
import com.quasatro.youbo.backend.profile
import com.quasatro.youbo.backend.ProfileVisit
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.ui.location.LocationPickerActivity
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.utils.CloudMediaRetention
import com.quasatro.youbo.utils.UserManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeProfileTest {
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User

    /** Saving a profile checks the token in the background: let it end before the next test's session. */
    @After
    fun letRequestsEnd() = awaitRequestsEnd()

    @Before
    fun setUp() {
        server.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13900000001", "Alice", "", 2)
            bob = server.store.createUser("13900000002", "Bob", "", 1)
        }
        signIn(alice)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun settle(until: () -> Boolean) {
        repeat(100) {
            // Unlike idle(), idleFor moves the looper clock 100 ms per round, so posted-delayed
            // work fires. A full 100 rounds advance the clock 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun editedNicknameIsSavedAfterTyping() {
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.etUsername).setText("小爱")
        // No save button is pressed. The text change alone has to reach the server once the clock
        // advance lets the delayed work run.
        settle { synchronized(server.store) { alice.username } == "小爱" }
        assertEquals("小爱", synchronized(server.store) { alice.username })
    }

    @Test
    fun visitorsListShowsTheVisitorAndClearsTheNewCount() {
        // Records a visit from Bob to Alice, stamped now, so it counts as new.
        synchronized(server.store) { server.store.friends.visits += ProfileVisit(bob.account, alice.account, System.currentTimeMillis()) }
        val visitors = Robolectric.buildActivity(ProfileVisitorsActivity::class.java).setup().get()
        val list = visitors.findViewById<RecyclerView>(R.id.rvVisitors)
        // Waits for both the row and a seen-at time for Alice, which the screen stores after
        // loading the list.
        settle { list.childCount > 0 && synchronized(server.store) { server.store.profile.visitsSeenAt[alice.account] } != null }
        // The first argument prints the collected texts if the assertion fails.
        assertTrue(texts(list.getChildAt(0)).toString(), "Bob" in texts(list.getChildAt(0)))
        assertTrue(synchronized(server.store) { server.store.profile.visitsSeenAt[alice.account] } != null)
    }

    @Test
    fun realNameRecordOpenedFromMoreServicesIsEdited() {
        synchronized(server.store) {
            // Seeds one ID-card record as a string map with the keys the server reads.
            server.store.live.idCards[alice.account] = arrayListOf(mutableMapOf("card_id" to "7", "name" to "张三",
                "id_number" to "11010519491231002X", "card_zm" to "a.jpg", "card_fm" to "b.jpg", "is_set" to "1"))
        }
        val more = Robolectric.buildActivity(MoreServicesActivity::class.java).setup().get()
        more.findViewById<View>(R.id.meToolRealName).performClick()
        val listScreen = Robolectric.buildActivity(RealNameListActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        val list = listScreen.findViewById<RecyclerView>(R.id.rvRealNameList)
        settle { list.childCount > 0 }
        assertEquals("张三", list.getChildAt(0).findViewById<TextView>(R.id.tv_real_name_user).text.toString())
        // The full ID number must not appear anywhere in the row.
        assertFalse("11010519491231002X" in texts(list.getChildAt(0)))
        list.getChildAt(0).performClick()
        // The form opens with a consent dialog that has to be accepted before it can be used.
        val form = Robolectric.buildActivity(RealNameActivity::class.java, shadowOf(listScreen).nextStartedActivity).setup().get()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // consent to ID collection
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<EditText>(R.id.etRealName).setText("张三丰")
        var waited = 0
        // Used as a fixed delay: the condition is false for the first 10 calls and true on the
        // 11th, so the looper idles 11 times, about 1.1 s of clock plus the sleeps.
        settle { ++waited > 10 } // the form fetches its old-site session first
        form.findViewById<View>(R.id.btnRealNameSave).performClick()
        settle { form.isFinishing }
        // single() also proves the save edited the existing record instead of adding a second one.
        assertEquals("张三丰", synchronized(server.store) { server.store.live.idCards[alice.account]!!.single()["name"] })
    }

    @Test
    fun cloudImageOlderThanRetentionShowsTheExpiredHint() {
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // A send time one day past the retention limit, at 86,400,000 ms per day, so the viewer
        // shows the expired hint instead of loading the image.
        val sent = System.currentTimeMillis() - (CloudMediaRetention.RETENTION_DAYS + 1) * 86_400_000L
        MediaViewerActivity.start(host, listOf(MediaItem("m1", MediaType.IMAGE, server.rootUrl + "old.jpg", timestamp = sent)))
        val viewer = Robolectric.buildActivity(MediaViewerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The error view is looked up as nullable in case it is not in the layout yet.
        settle { viewer.findViewById<TextView?>(R.id.tvError)?.text?.isNotEmpty() == true }
        assertEquals("图片已过期", viewer.findViewById<TextView>(R.id.tvError).text.toString())
    }

    @Test
    fun currentLocationIsPickedAndHandedBackToTheCaller() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Grants the permission and simulates a GPS fix so the picker can read the current
        // location without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2304; longitude = 121.4737; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // Started for a result so that the picker's setResult is recorded and can be read back
        // from its shadow.
        host.startActivityForResult(Intent(host, LocationPickerActivity::class.java), 1)
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle { picker.findViewById<RecyclerView>(R.id.rvPickerPoi).adapter!!.itemCount > 0 }
        picker.findViewById<View>(R.id.btnPickerSend).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { picker.isFinishing }
        val result = shadowOf(picker).resultIntent
        assertEquals(31.2304, result.getDoubleExtra("result_lat", 0.0), 1e-9)
        assertEquals(121.4737, result.getDoubleExtra("result_lng", 0.0), 1e-9)
        // The name is composed from the coordinates at four decimals.
        assertEquals("北纬31.2304° 东经121.4737° 附近", result.getStringExtra("result_name"))
        // The snapshot reference carries the same coordinates as query parameters.
        assertTrue(result.getStringExtra("result_snapshot")!!.contains("snapshot.svg?latitude=31.2304&longitude=121.4737"))
    }

    @Test
    fun turningAccountSearchOnShowsMyQrCodeAndSavesTheSwitch() {
        val qr = Robolectric.buildActivity(MyQrCodeActivity::class.java).setup().get()
        qr.findViewById<View>(R.id.switchAccountSearch).performClick()
        val image = qr.findViewById<android.widget.ImageView>(R.id.ivQrCode)
        // Turning search on has to render the code image and also save the switch on the server.
        settle { image.drawable != null && synchronized(server.store) { alice.enableAccountSearch } }
        assertTrue(synchronized(server.store) { alice.enableAccountSearch })
        // userQrs maps codes to accounts, so containsValue checks that some code exists for Alice
        // whatever its key.
        assertTrue(synchronized(server.store) { server.store.friends.userQrs.containsValue(alice.account) })
        assertTrue(image.drawable != null)
    }

    @Test
    fun myProfilePageFromTheMeTabShowsMyNotesFollowCountsAndNewVisitors() {
        synchronized(server.store) {
            // Alice gets one note and Bob one, Bob follows Alice and Bob visits Alice. The page
            // should then show one note, one follower, no followings and one new visitor.
            server.store.notes.add(alice, "周末去爬山", "")
            server.store.notes.add(bob, "别人的笔记", "")
            server.store.me.following.getOrPut(bob.account) { LinkedHashSet() } += alice.account
            server.store.friends.visits += ProfileVisit(bob.account, alice.account, System.currentTimeMillis())
        }
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MeHomeFragment()).commitNow()
        host.findViewById<View>(R.id.tvMeName).performClick()
        val page = Robolectric.buildActivity(MeUserInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.rvProfileNotes)
        val badge = page.findViewById<TextView>(R.id.tvVisitorEntryBadge)
        // A single cell shows that only Alice's own note is listed. The badge counts the one
        // unseen visit.
        settle { grid.childCount == 1 && badge.text.toString() == "+1" }
        assertEquals("周末去爬山", grid.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("1", page.findViewById<TextView>(R.id.tvStatFollowersValue).text.toString())
        assertEquals("0", page.findViewById<TextView>(R.id.tvStatFollowingValue).text.toString())
        assertEquals("+1", badge.text.toString())
    }

    @Test
    fun coverLinkIsSavedAndThenDeletedFromMyProfilePage() {
        val page = Robolectric.buildActivity(MeUserInfoActivity::class.java).setup().get()
        // Opens the cover menu and clicks the list item at index. idle() then runs the item's
        // handler, which may show another dialog.
        fun pickCoverAction(index: Int) {
            page.findViewById<View>(R.id.btnEditProfileBg).performClick()
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, index, 0L)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun covers() = synchronized(server.store) { server.store.profilePage.covers.toMap() }
        // Going by the prompt that follows, item 2 asks for a link, and item 3 later removes the
        // cover.
        pickCoverAction(2)
        val prompt = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The prompt's text field is found as the first EditText, depth-first, in the dialog's
        // view tree.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(prompt.window!!.decorView)!!.setText("https://img.example/cover.jpg")
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { covers().isNotEmpty() }
        // Covers map accounts to links, and exactly Alice's entry is expected.
        assertEquals(mapOf(alice.account to "https://img.example/cover.jpg"), covers())
        pickCoverAction(3)
        settle { covers().isEmpty() }
        assertTrue(covers().isEmpty())
    }

    @Test
    fun meHomeCardsOpenMoreServicesAndMembership() {
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MeHomeFragment()).commitNow()
        host.findViewById<View>(R.id.meMoreServices).performClick()
        // These cards start their activities directly, so the started intent can be checked with
        // no settle.
        assertEquals(MoreServicesActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        host.findViewById<View>(R.id.meMembershipCard).performClick()
        assertEquals(MembershipActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
