package com.quasatro.youbo

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User

    @Before
    fun setUp() {
        server.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13700000001", "Alice", "", 1)
            bob = server.store.createUser("13700000002", "Bob", "", 1)
        }
    }

    private fun open(user: User, intent: Intent): CommunityActivity {
        RetrofitClient.setUserToken(synchronized(server.store) { server.store.newSession(user).token })
        return Robolectric.buildActivity(CommunityActivity::class.java, intent.setClass(app, CommunityActivity::class.java)).setup().get()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!synchronized(server.store) { done() }) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun Activity.shows(text: String) = window.decorView.texts().any { it.text.toString() == text }
    private fun Activity.tap(text: String) {
        var v: View = window.decorView.texts().first { it.text.toString() == text }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private val communities get() = server.store.shop.communities.communities.values

    @Test
    fun aCreatedCommunityIsFoundSubscribedAndJoinedByAnotherUser() {
        val mine = open(alice, Intent().putExtra("mode", "list"))
        waitUntil("list") { mine.shows("还没有加入社群") }
        mine.tap("＋ 创建社群")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val fields = shadowOf(dialog).view.texts().filterIsInstance<EditText>()
        fields[0].setText("咖啡同好会"); fields[1].setText("每周一起喝咖啡")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("created") { communities.any { it.name == "咖啡同好会" } }
        waitUntil("detail opened") { shadowOf(mine).peekNextStartedActivity() != null }

        val discover = open(bob, Intent().putExtra("mode", "list"))
        waitUntil("bob's list") { discover.shows("发现社群 →") }
        discover.tap("发现社群 →")
        waitUntil("discovered") { discover.shows("咖啡同好会") }
        discover.tap("咖啡同好会")
        val detail = open(bob, shadowOf(discover).nextStartedActivity)
        waitUntil("detail") { detail.shows("免费订阅") && detail.shows("每周一起喝咖啡") }
        detail.tap("免费订阅")
        waitUntil("subscribed") { bob.account in communities.single().subscribers }

        val again = open(bob, Intent().putExtra("mode", "detail").putExtra("community_id", communities.single().id))
        waitUntil("join button") { again.shows("加入社群") && again.shows("取消订阅") }
        again.tap("加入社群")
        waitUntil("joined") { bob.account in communities.single().members }
        val subs = open(bob, Intent().putExtra("mode", "subscriptions"))
        waitUntil("subscriptions") { subs.shows("咖啡同好会") }
        assertEquals(setOf(alice.account, bob.account), communities.single().members)
    }

    @Test
    fun onlyTheCreatorEditsTheCommunityAndMembersSeeTheChange() {
        val id = synchronized(server.store) {
            com.quasatro.youbo.backend.Community("9", alice).also {
                it.name = "读书会"; it.members += listOf(alice.account, bob.account); server.store.shop.communities.communities[it.id] = it
            }.id
        }
        val bobs = open(bob, Intent().putExtra("mode", "detail").putExtra("community_id", id))
        waitUntil("bob's detail") { bobs.shows("读书会") && bobs.shows("免费订阅") }
        assertEquals(false, bobs.shows("编辑资料"))

        val owner = open(alice, Intent().putExtra("mode", "detail").putExtra("community_id", id))
        waitUntil("owner's detail") { owner.shows("编辑资料") }
        owner.tap("编辑资料")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog).view.texts().filterIsInstance<EditText>()[0].setText("夜读会")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("renamed") { communities.single().name == "夜读会" }

        val list = open(bob, Intent().putExtra("mode", "list"))
        waitUntil("bob's list") { list.shows("夜读会") }
    }
}
