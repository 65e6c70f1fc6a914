/*
 * Follows the plaza and other entry screens into live-related pages: reserving a preview, the
 * reservation showing on its plaza card after returning, an anchor's home with dynamics, goods and
 * a follow, a group's live list including a live started from it, and the footprints list. The
 * activities are built one by one, so a result reaches its opener only when the test hands it over
 * with receiveResult. Checks that depend on the server wait on screen text or on the store read
 * under its lock.
 */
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

    /**
     * A plain activity used only to build and receive intents.
     */
    private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun reservingAPreviewIsKeptByTheServer() {
        val (server, me) = plazaBackendWith("阿青")
        val room = synchronized(server.store) {
            val anchor = server.store.createUser("13900000007", "山野", "", 1)
            // A preview room whose start time is two hours ahead, in epoch seconds.
            server.store.plaza.addRoom(anchor, "周五晚上露营分享", "预告", System.currentTimeMillis() / 1000 + 7200)
        }
        val plaza = openPlaza()
        plaza.tapPlazaCard(room.title)
        val notice = Robolectric.buildActivity(LiveNoticeActivity::class.java, shadowOf(plaza).nextStartedActivity).setup().get()
        val button = notice.findViewById<TextView>(R.id.tvNoticeReserve)
        // Before the tap the button reads 立即预约; after the server accepts the reservation it reads
        // 已预约, and the room's reservedBy holds this user.
        assertEquals("立即预约", button.text.toString())

        button.performClick()
        waitUntil("the reservation") { button.text.toString() == "已预约" }
        assertTrue(synchronized(server.store) { me.account in room.reservedBy })
    }

    @Test
    fun aPreviewReservedOnItsPageShowsReservedOnItsPlazaCard() {
        val (server, _) = plazaBackendWith("阿青")
        val room = synchronized(server.store) {
            val anchor = server.store.createUser("13900000007", "山野", "", 1)
            server.store.plaza.addRoom(anchor, "周五晚上露营分享", "预告", System.currentTimeMillis() / 1000 + 7200)
        }
        val plaza = openPlaza()
        val rv = plaza.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvPlaza)
        // Reads the tag of the card with this room's title; first throws if that row is not bound,
        // so the card must stay on screen.
        fun cardTag() = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvFeedTitle).text.toString() == room.title }
            .findViewById<TextView>(R.id.tvFeedTag).text.toString()
        plaza.tapPlazaCard(room.title)
        // Opening the notice page leaves the card's tag unchanged until a result comes back.
        assertEquals("立即预约", cardTag())
        // The notice page is started for a result, so its request is read from
        // nextStartedActivityForResult and reused for receiveResult below.
        val opened = shadowOf(plaza).nextStartedActivityForResult
        val notice = Robolectric.buildActivity(LiveNoticeActivity::class.java, opened.intent).setup().get()
        val button = notice.findViewById<TextView>(R.id.tvNoticeReserve)
        button.performClick()
        waitUntil("the reservation") { button.text.toString() == "已预约" }

        // Back finishes the notice page; its result code and intent are then handed to the plaza
        // by hand.
        @Suppress("DEPRECATION") notice.onBackPressed()
        shadowOf(plaza).receiveResult(opened.intent, shadowOf(notice).resultCode, shadowOf(notice).resultIntent)
        // Idling lets the plaza handle that result before the card's tag is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("已预约", cardTag())
    }

    @Test
    fun anchorHomeShowsDynamicsAndGoodsAndCountsANewFan() {
        val (server, me) = plazaBackendWith("阿青")
        val anchor = synchronized(server.store) {
            // The anchor gets a preview, a post and a live room, plus goods bound to the live
            // room.
            server.store.createUser("13900000008", "山野", "", 1).also {
                server.store.plaza.addRoom(it, "周五晚上露营分享", "预告", System.currentTimeMillis() / 1000 + 7200)
                server.store.plaza.addPost(it, 1, "露营装备开箱")
                val live = server.store.plaza.addRoom(it, "周末露营直播", "直播中")
                server.store.shop.goods["g1"] = com.quasatro.youbo.backend.ShopGoods("g1", "露营灯", 5900, 3)
                // roomGoods ties goods id g1 to the live room; the anchor home's goods tab is
                // expected to list it.
                server.store.anchor.roomGoods[live.id] = linkedSetOf("g1")
            }
        }
        // From a room: the anchor's card leads to its home.
        val live = enterFromPlaza("周末露营直播")
        // live.room is set once the room has loaded, and the anchor avatar is only tapped after
        // that.
        waitUntil("the room") { live.room != null }
        live.findViewById<View>(R.id.ivLiveAnchor).performClick()
        // The anchor card is a dialog; its tvCardShop starts the anchor home from the live
        // activity.
        waitUntil("the card") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCardShop).performClick()
        val home = Robolectric.buildActivity(AnchorHomeActivity::class.java, shadowOf(live).nextStartedActivity).setup().get()
        val screen = home.window.decorView
        waitUntil("dynamics") { "露营装备开箱" in screen.shownTexts() && "周五晚上露营分享" in screen.shownTexts() }
        // The seeded preview, post and live room add up to the 3 in the tab label.
        assertEquals("动态(3)", home.findViewById<TextView>(R.id.tvTabDynamic).text.toString())
        home.findViewById<View>(R.id.flTabGoods).performClick()
        // Each pass moves the main looper's clock by 100 ms, so work posted with a delay on the
        // goods tab also runs.
        waitUntil("the anchor's goods") { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); "露营灯" in screen.shownTexts() }
        // No one follows the anchor yet; the follow below raises the count to 1.
        assertEquals("0", home.findViewById<TextView>(R.id.tvShopFans).text.toString())

        home.findViewById<View>(R.id.tvShopFollowBtn).performClick()
        waitUntil("the follow") { home.findViewById<TextView>(R.id.tvShopFans).text.toString() == "1" }
        assertTrue(home.findViewById<View>(R.id.tvShopFollowedBtn).isShown)
        assertTrue(synchronized(server.store) { anchor.account in server.store.plaza.following(me) })
    }

    @Test
    fun groupLiveListShowsOnlyThisGroupsLivesAndPreviewsAndAMembersNewLive() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            // The user is given identity 2 and an idCards entry before the go-live flow at the end
            // of this test.
            me.identity = 2
            server.store.live.idCards[me.account] = arrayListOf(mutableMapOf("card_id" to "1"))
            val anchor = server.store.createUser("13900000009", "山野", "", 1)
            // Two rooms belong to g1 and two to g2, one of them this user's own; only the g1 rooms
            // may show.
            server.store.plaza.addRoom(anchor, "群里的露营直播", "直播中").groupId = "g1"
            server.store.plaza.addRoom(anchor, "群里的周五分享", "预告", System.currentTimeMillis() / 1000 + 7200).groupId = "g1"
            server.store.plaza.addRoom(anchor, "别的群的直播", "直播中").groupId = "g2"
            server.store.plaza.addRoom(server.store.users.values.first { it.username == "阿青" }, "我在别的群的直播", "直播中").groupId = "g2"
        }
        // The hub is opened for g1, the group whose rooms the list must show.
        val hub = Robolectric.buildActivity(GroupAppsActivity::class.java, android.content.Intent(host(), GroupAppsActivity::class.java)
            .putExtra("group_id", "g1").putExtra("group_name", "露营群")).setup().get()
        hub.findViewById<View>(R.id.btnGroupAppLive).performClick()
        val list = Robolectric.buildActivity(GroupLiveListActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        val screen = list.window.decorView
        waitUntil("group rooms") { "群里的露营直播" in screen.shownTexts() && "群里的周五分享" in screen.shownTexts() }
        assertFalse("别的群的直播" in screen.shownTexts() || "我在别的群的直播" in screen.shownTexts())
        // 开播 from here: the room goes live in this group, and the list shows it on return.
        list.findViewById<View>(R.id.btnGroupLiveGoLive).performClick()
        // The go-live form is started for a result, and its request is kept to hand the result
        // back later.
        val form = shadowOf(list).nextStartedActivityForResult
        val go = Robolectric.buildActivity(PlazaGoLiveActivity::class.java, form.intent).setup().get()
        // The room type reading 带货 shows the form's categories have loaded before the name is
        // filled in.
        waitUntil("the categories") { go.findViewById<TextView>(R.id.tv_room_type).text.toString() == "带货" }
        go.findViewById<android.widget.EditText>(R.id.et_room_name).setText("群成员的新直播")
        go.findViewById<View>(R.id.tv_create_live).performClick()
        // Create finishes the form and starts the anchor room screen, which is built next from the
        // form's started intent.
        waitUntil("the hand-over") { go.isFinishing }
        val room = Robolectric.buildActivity(PlazaAnchorLiveRoomActivity::class.java, shadowOf(go).nextStartedActivity).setup().get()
        room.findViewById<View>(R.id.btnStartLive).performClick()
        waitUntil("the live room") {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            // The new room must be live and carry g1, the group the list was opened from.
            synchronized(server.store) { server.store.plaza.rooms.values.any { it.title == "群成员的新直播" && it.status == "直播中" && it.groupId == "g1" } }
        }
        // The form's RESULT_OK is handed back to the list, and the last wait expects the new room
        // on it.
        shadowOf(list).receiveResult(form.intent, android.app.Activity.RESULT_OK, null)
        waitUntil("the new live in the list") { "群成员的新直播" in screen.shownTexts() }
    }
    @Test
    fun footprintsListEnteredRoomsAndFollowTheAnchor() {
        val (server, me) = plazaBackendWith("阿青")
        val anchor = synchronized(server.store) {
            server.store.createUser("13900000010", "山野", "", 1).also {
                val room = server.store.plaza.addRoom(it, "群里的露营直播", "直播中")
                // Two visits to the same room; the footprints must still list it only once.
                server.store.plaza.browse(me, room)
                server.store.plaza.browse(me, room)
            }
        }
        val more = Robolectric.buildActivity(MoreServicesActivity::class.java).setup().get()
        more.findViewById<View>(R.id.meToolFootprint).performClick()
        val footprints = Robolectric.buildActivity(FootprintActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        val screen = footprints.window.decorView
        // The third footprint tab holds entered rooms.
        footprints.findViewById<View>(R.id.tvFootprintTab3).performClick()
        waitUntil("the entered room") { "群里的露营直播" in screen.shownTexts() }
        assertEquals(1, screen.shownTexts().count { it == "群里的露营直播" })

        // Following from a footprint row shows 已关注 and adds the anchor to this user's follow list.
        footprints.findViewById<View>(R.id.tvFootLiveFollow).performClick()
        waitUntil("the follow") { "已关注" in screen.shownTexts() }
        assertTrue(synchronized(server.store) { anchor.account in server.store.plaza.following(me) })
    }
}
