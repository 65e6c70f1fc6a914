package com.quasatro.youbo

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlazaLiveScreensTest {

    private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun reservingAPreviewIsKeptByTheServer() {
        val (server, me) = plazaBackendWith("阿青")
        val room = synchronized(server.store) {
            val anchor = server.store.createUser("13900000007", "山野", "", 1)
            server.store.plaza.addRoom(anchor, "周五晚上露营分享", "预告", System.currentTimeMillis() / 1000 + 7200)
        }
        val host = host()
        host.startActivity(LiveNoticeActivity.intent(host, room.id, room.title, "", room.startTime, false, room.anchor.account, "山野"))
        val notice = Robolectric.buildActivity(LiveNoticeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val button = notice.findViewById<TextView>(R.id.tvNoticeReserve)
        assertEquals("立即预约", button.text.toString())

        button.performClick()
        waitUntil("the reservation") { button.text.toString() == "已预约" }
        assertTrue(synchronized(server.store) { me.account in room.reservedBy })
    }

    @Test
    fun anchorHomeShowsDynamicsAndCountsANewFan() {
        val (server, me) = plazaBackendWith("阿青")
        val anchor = synchronized(server.store) {
            server.store.createUser("13900000008", "山野", "", 1).also {
                server.store.plaza.addRoom(it, "周五晚上露营分享", "预告", System.currentTimeMillis() / 1000 + 7200)
                server.store.plaza.addPost(it, 1, "露营装备开箱")
            }
        }
        val host = host()
        AnchorHomeActivity.start(host, anchor.account, "山野")
        val home = Robolectric.buildActivity(AnchorHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val screen = home.window.decorView
        waitUntil("dynamics") { "露营装备开箱" in screen.shownTexts() && "周五晚上露营分享" in screen.shownTexts() }
        assertEquals("动态(2)", home.findViewById<TextView>(R.id.tvTabDynamic).text.toString())
        assertEquals("0", home.findViewById<TextView>(R.id.tvShopFans).text.toString())

        home.findViewById<View>(R.id.tvShopFollowBtn).performClick()
        waitUntil("the follow") { home.findViewById<TextView>(R.id.tvShopFans).text.toString() == "1" }
        assertTrue(home.findViewById<View>(R.id.tvShopFollowedBtn).isShown)
        assertTrue(synchronized(server.store) { anchor.account in server.store.plaza.following(me) })
    }

    @Test
    fun groupLiveListShowsOnlyThisGroupsLivesAndPreviews() {
        val (server, _) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val anchor = server.store.createUser("13900000009", "山野", "", 1)
            server.store.plaza.addRoom(anchor, "群里的露营直播", "直播中").groupId = "g1"
            server.store.plaza.addRoom(anchor, "群里的周五分享", "预告", System.currentTimeMillis() / 1000 + 7200).groupId = "g1"
            server.store.plaza.addRoom(anchor, "别的群的直播", "直播中").groupId = "g2"
        }
        val host = host()
        GroupLiveListActivity.start(host, "g1", "露营群")
        val list = Robolectric.buildActivity(GroupLiveListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val screen = list.window.decorView
        waitUntil("group rooms") { "群里的露营直播" in screen.shownTexts() && "群里的周五分享" in screen.shownTexts() }
        assertFalse("别的群的直播" in screen.shownTexts())
    }
    @Test
    fun footprintsListEnteredRoomsAndFollowTheAnchor() {
        val (server, me) = plazaBackendWith("阿青")
        val anchor = synchronized(server.store) {
            server.store.createUser("13900000010", "山野", "", 1).also {
                server.store.plaza.browse(me, server.store.plaza.addRoom(it, "群里的露营直播", "直播中"))
            }
        }
        val host = host()
        FootprintActivity.start(host)
        val footprints = Robolectric.buildActivity(FootprintActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val screen = footprints.window.decorView
        footprints.findViewById<View>(R.id.tvFootprintTab3).performClick()
        waitUntil("the entered room") { "群里的露营直播" in screen.shownTexts() }

        footprints.findViewById<View>(R.id.tvFootLiveFollow).performClick()
        waitUntil("the follow") { "已关注" in screen.shownTexts() }
        assertTrue(synchronized(server.store) { anchor.account in server.store.plaza.following(me) })
    }
}
