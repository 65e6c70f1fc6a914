/*
 * Robolectric tests follow an anchor going live from the plaza: the go-live gate, the form with
 * its goods picker, the anchor's room with chat, red bag and close, and a viewer who comes back
 * through footprints. Each test gets a backend and user from plazaBackendWith. It arranges
 * identity, ID cards, wallet or expiry in server.store under its lock, then taps 我来开播 through
 * tapGoLive. Started intents and activity results are handed between screens by hand with
 * shadowOf. waitUntil polls for screen state, and runUntil also moves the main looper's clock so
 * countdowns and polling fire.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.allViews
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.ShopGoods
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.legacy.LegacyLiveClient
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GoLiveTest {

    /** Signs [user] in on this device too, so the app's own token restores (IM events, push token) keep this user. */
    private fun signIn(server: BackendServer, user: User) {
        // LegacyLiveClient's access is invalidated after the switch, so its live calls don't run
        // as the earlier user.
        com.quasatro.youbo.signIn(user)
        LegacyLiveClient.invalidateAccess()
    }

    /** Waits for [done] while letting the main looper's clock run (countdowns, polling). */
    private fun runUntil(what: String, done: () -> Boolean) = waitUntil(what) {
        // Each check moves the clock by 300 ms before testing done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        done()
    }

    @Test
    fun anchorCreatesARoomBroadcastsChatsAndClosesWhileAViewerSeesTheChat() {
        val (server, anchor) = plazaBackendWith("山野")
        synchronized(server.store) {
            // The shop good g1 is the one the picker should list and the room should carry.
            server.store.shop.goods["g1"] = ShopGoods("g1", "露营灯", 5900, 10)
            anchor.identity = 2
            server.store.live.idCards[anchor.account] = arrayListOf(mutableMapOf("card_id" to "1"))
            // 2500 cents in the wallet, which the red bag below draws on.
            server.store.wallet.addBeans(anchor, 2500, "充值", "")
        }
        val plaza = tapGoLive()
        // The form was started for a result from the main screen, so it is built from that
        // request's intent.
        val started = shadowOf(plaza).nextStartedActivityForResult
        val go = Robolectric.buildActivity(PlazaGoLiveActivity::class.java, started.intent).setup().get()
        waitUntil("the categories") { go.findViewById<TextView>(R.id.tv_room_type).text.toString() == "带货" }
        go.findViewById<EditText>(R.id.et_room_name).setText("周末露营直播")
        go.findViewById<View>(R.id.ll_add_goods).performClick()
        val pick = shadowOf(go).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectLiveGoodActivity::class.java, pick.intent).setup().get()
        waitUntil("the shop's goods") { "露营灯" in picker.window.decorView.shownTexts() }
        picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvPickGoods).getChildAt(0).performClick()
        picker.findViewById<View>(R.id.btnPickGoodsOk).performClick()
        // The picker's result is delivered back to the form by hand, as Robolectric doesn't route
        // results between built activities.
        shadowOf(go).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        go.findViewById<View>(R.id.tv_create_live).performClick()
        waitUntil("the go-live screen to hand over") { go.isFinishing }

        val room = Robolectric.buildActivity(PlazaAnchorLiveRoomActivity::class.java, shadowOf(go).nextStartedActivity).setup().get()
        assertEquals("周末露营直播", room.findViewById<TextView>(R.id.tvPreviewRoomName).text.toString())
        room.findViewById<View>(R.id.btnStartLive).performClick()
        // runUntil is needed because the viewer count is only filled in by timed polling.
        runUntil("the live room") { room.findViewById<TextView>(R.id.tvViewers).text.endsWith("人观看") }
        val live = synchronized(server.store) { server.store.plaza.rooms.getValue(room.streamId) }
        assertEquals("直播中" to "周末露营直播", live.status to live.title)
        assertTrue(live.anchor === anchor)
        // The selected good is bound to the new room on the server.
        assertEquals(setOf("g1"), synchronized(server.store) { server.store.anchor.roomGoods[live.id] })

        room.findViewById<EditText>(R.id.etAnchorChat).setText("欢迎来到直播间")
        room.findViewById<View>(R.id.btnAnchorSend).performClick()
        // The wait also requires the input to be cleared, which the room does after a successful
        // send.
        waitUntil("the anchor's chat line") { room.findViewById<EditText>(R.id.etAnchorChat).text.isEmpty() && room.window.decorView.shownTexts().any { it.endsWith("欢迎来到直播间") } }

        room.findViewById<View>(R.id.tvSendRedBag).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val bag = ShadowDialog.getLatestDialog() as AlertDialog
        val form = bag.window!!.decorView.allViews.filterIsInstance<EditText>().toList()
        // The first field is the denomination (2) and the second the count (5): 2 × 5 gives the
        // ¥10.00 total shown.
        form[0].setText("2")
        form[1].setText("5")
        assertTrue("合计 ¥10.00" in bag.window!!.decorView.shownTexts())
        bag.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the red bag") { !bag.isShowing && synchronized(server.store) { server.store.live.redBags.isNotEmpty() } }
        assertEquals(listOf(2.0 to 5), synchronized(server.store) { server.store.live.redBags.map { it["denomination"] to it["amount"] } })
        // 10.00 yuan is 1000 cents, so 2500 − 1000 leaves 1500.
        assertEquals(1500L, synchronized(server.store) { server.store.wallet.account(anchor).beans })
        // Nobody watches: the anchor's own polls count no viewer and leave no footprint.
        assertEquals("0人观看", room.findViewById<TextView>(R.id.tvViewers).text.toString())
        assertTrue(synchronized(server.store) { server.store.plaza.browsed[anchor.account].isNullOrEmpty() })

        room.findViewById<View>(R.id.btnRoomClose).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil("the room to close") { room.isFinishing }
        // Closing turns the live room into a replay on the server.
        assertEquals("回放", synchronized(server.store) { live.status })

        // A fresh user signs in as the viewer.
        signIn(server, synchronized(server.store) { server.store.createUser("13900000031", "阿青", "", 2) })
        // The closed room is gone from the plaza; the viewer comes back to it from the footprints.
        synchronized(server.store) { server.store.plaza.browse(server.store.users.values.first { it.username == "阿青" }, live) }
        val more = Robolectric.buildActivity(MoreServicesActivity::class.java).setup().get()
        more.findViewById<View>(R.id.meToolFootprint).performClick()
        val footprints = Robolectric.buildActivity(FootprintActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        // The third footprint tab lists rooms.
        footprints.findViewById<View>(R.id.tvFootprintTab3).performClick()
        runUntil("the room in the footprints") { footprints.shows("周末露营直播") }
        footprints.tap("周末露营直播")
        val viewer = Robolectric.buildActivity(LiveRoomActivity::class.java, shadowOf(footprints).nextStartedActivity).setup().get()
        waitUntil("the anchor's chat in the viewer's room") { viewer.window.decorView.shownTexts().any { it.endsWith("欢迎来到直播间") } }
        // The viewer's room sees the anchor's chat line but marks the stream as ended.
        assertEquals("直播已结束", viewer.findViewById<TextView>(R.id.tvLiveState).text.toString())
    }

    /** Taps 我来开播 in the plaza opened on the main screen. */
    private fun tapGoLive(): MainActivity {
        val main = openPlaza()
        main.findViewById<View>(R.id.llGoLive).performClick()
        return main
    }

    /**
     * Yields the title of the latest dialog only while it is showing, else null.
     */
    private fun latestMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    @Test
    fun goLiveGateStopsAFanAndLeadsAnAnchorBackToTheOpenRoom() {
        val (server, me) = plazaBackendWith("阿青")
        val plaza = tapGoLive()
        waitUntil("the gate's answer") { latestMessage() == "暂无直播权限" }
        // The form opened at the tap under the request code that the gate's finishActivity(0x100b) closes.
        assertEquals(0x100b, shadowOf(plaza).nextStartedActivityForResult.requestCode)

        // Making me an anchor with an ID card and a room still live makes the next tap offer to go
        // back to that room.
        val open = synchronized(server.store) {
            me.identity = 2
            server.store.live.idCards[me.account] = arrayListOf(mutableMapOf("card_id" to "1"))
            server.store.plaza.addRoom(me, "还在播的直播", "直播中")
        }
        val host = tapGoLive()
        waitUntil("the open-room prompt") { latestMessage() == "温馨提示" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PlazaAnchorLiveRoomActivity::class.java.name, started.component!!.className)
        val room = Robolectric.buildActivity(PlazaAnchorLiveRoomActivity::class.java, started).setup().get()
        // The resumed room must use the existing room's ID, not a new one.
        waitUntil("the room resumed") { room.streamId == open.id && room.findViewById<TextView>(R.id.tvRoomId).text.toString() == "房间号：${open.id}" }
    }

    /** [me] made an anchor with a real name whose service ended a minute ago. */
    private fun expiredAnchor(server: BackendServer, me: User) = synchronized(server.store) {
        me.identity = 2
        server.store.live.idCards[me.account] = arrayListOf(mutableMapOf("card_id" to "1"))
        // Expiry is in epoch seconds, set 60 s in the past.
        server.store.live.anchorExpiry[me.account] = System.currentTimeMillis() / 1000 - 60
    }

    @Test
    fun anExpiredAnchorIsSentToRenewAndAFanOpensNoRoom() {
        val (server, me) = plazaBackendWith("阿青")
        // The server refuses a fan's room as the gate does.
        val refused = runCatching { kotlinx.coroutines.runBlocking { LegacyLiveClient.createRoom(mapOf("title" to "试播")) } }
        assertTrue(refused.exceptionOrNull()?.message.orEmpty().contains("粉丝身份"))
        expiredAnchor(server, me)
        tapGoLive()
        waitUntil("the expiry prompt") { latestMessage() == "主播服务已到期" }
    }

    @Test
    fun anExpiredAnchorsFormLeftOpenCreatesNoRoom() {
        val (server, me) = plazaBackendWith("阿青")
        expiredAnchor(server, me)
        // The form opens at the tap and stays open when the gate's answer doesn't come in time.
        val go = Robolectric.buildActivity(PlazaGoLiveActivity::class.java, shadowOf(tapGoLive()).nextStartedActivityForResult.intent).setup().get()
        waitUntil("the categories") { go.findViewById<TextView>(R.id.tv_room_type).text.toString() == "带货" }
        go.findViewById<EditText>(R.id.et_room_name).setText("续费前试播")
        go.findViewById<View>(R.id.tv_create_live).performClick()
        waitUntil("the go-live screen to hand over") { go.isFinishing }
        val room = Robolectric.buildActivity(PlazaAnchorLiveRoomActivity::class.java, shadowOf(go).nextStartedActivity).setup().get()
        room.findViewById<View>(R.id.btnStartLive).performClick()
        // Starting the stream is refused with the expiry toast, and no room is left on the plaza
        // for me.
        runUntil("the refusal") { toast().startsWith("主播服务已到期") }
        assertTrue(synchronized(server.store) { server.store.plaza.rooms.values.none { it.anchor === me } })
    }
}
