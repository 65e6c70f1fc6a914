/*
 * Checks creating a team and the partner program entry against the shared BackendServer and
 * ImServer. Both are reset and Alice is signed in before each test. Work that finishes on
 * background threads is let through with settle or waitFor, and awaitRequestsEnd runs after each
 * test. The class runs on a plain Application; the partner test switches to DKChatApplication, so
 * the IM client is initialised and logged in before the splash and home screens are built.
 */
package com.quasatro.youbo

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.PARTNER_BUSINESS_ACCOUNT
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerFriends
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** Teams and the partner program against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeamsAndPartnerTest {
    private val server = BackendServer.shared()
    private lateinit var alice: User

    @Before
    fun signedIn() {
        server.reset()
        ImServer.reset()
        alice = synchronized(server.store) { server.store.createUser("13800000001", "Alice", "", 2) }
        // The IM token given here is the one the partner test logs in with.
        signIn(alice, imToken = "im-token")
    }

    /**
     * Waits for requests still in flight so they finish before the next test resets the servers.
     */
    @After
    fun letRequestsEnd() = awaitRequestsEnd()

    /**
     * About one second in total: twenty 50 ms sleeps, each followed by running whatever the main
     * looper has queued. This lets background responses post back and run.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search: returns the first EditText found under v, or null when there is none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun createdTeamIsListedAsMine() {
        val activity = Robolectric.buildActivity(TeamActivity::class.java).setup().get()
        settle()
        activity.findViewById<View>(R.id.btnCreateTeam).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView)!!.setText("星光队")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // single() also proves that exactly one team was created.
        assertEquals("星光队", synchronized(server.store) { server.store.friends.teams.values.single().name })
        val rv = activity.findViewById<RecyclerView>(R.id.rvTeams)
        // Lays out the list so its first row exists as a child view.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals("星光队", rv.getChildAt(0).findViewById<TextView>(R.id.tvTeamName).text.toString())
    }

    @Test
    @Config(application = DKChatApplication::class)
    fun theChatsTabsPartnerEntryOpensThePartnerProgramWhichAddsTheBusinessAccount() {
        OpenIMInitializer.resetInitState() // as the app's start restores the saved session
        OpenIMInitializer.init(ApplicationProvider.getApplicationContext())
        OpenIMInitializer.login(alice.account, "im-token")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Lets the splash screen's delayed work run so it starts the next activity, which is then
        // built from the recorded intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val entry = home.findViewById<TextView>(R.id.tvPartnerProgramAd)
        waitFor { entry.isShown && entry.width > 0 }
        assertTrue(entry.isShown && entry.width > 0 && entry.text.isNotBlank())
        entry.performClick()
        val activity = Robolectric.buildActivity(PartnerProgramActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.btnAddPartnerBusiness).performClick()
        settle()
        // Pressing the add button makes the partner business account one of Alice's friends on the
        // IM server.
        assertTrue(PARTNER_BUSINESS_ACCOUNT in ImServerFriends.friendIDs(alice.account))
    }
}
