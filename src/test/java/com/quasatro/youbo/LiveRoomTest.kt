package com.quasatro.youbo

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quasatro.youbo.legacy.SendGiftBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {

    private fun enter(roomId: String, title: String): LiveRoomActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LiveRoomActivity.start(host, roomId, title)
        return Robolectric.buildActivity(LiveRoomActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun viewerEntersChatsFollowsAndSendsAGiftCombo() {
        val (server, me) = plazaBackendWith("阿青")
        val (anchor, room) = synchronized(server.store) {
            val a = server.store.createUser("13900000021", "山野", "", 1)
            server.store.plaza.recordDiamonds(me, 1, "充值", 25)
            a to server.store.plaza.addRoom(a, "周末露营直播", "直播中")
        }
        val live = enter(room.id, room.title)
        val screen = live.window.decorView
        waitUntil("the room") { live.findViewById<TextView>(R.id.tvLiveAnchorName).text.toString() == "山野" }
        assertEquals("1人在线", live.findViewById<TextView>(R.id.tvLiveOnline).text.toString())

        live.findViewById<EditText>(R.id.etLiveChat).setText("晚上好")
        live.findViewById<View>(R.id.btnLiveSend).performClick()
        waitUntil("my chat line") { live.findViewById<EditText>(R.id.etLiveChat).text.isEmpty() && screen.shownTexts().any { it.endsWith("晚上好") } }
        assertEquals("晚上好", synchronized(server.store) { server.store.live.chats[room.id]!!.single()["message"] })

        live.findViewById<View>(R.id.btnLiveFollow).performClick()
        waitUntil("the follow") { live.findViewById<TextView>(R.id.btnLiveFollow).text.toString() == "已关注" }
        assertTrue(synchronized(server.store) { anchor.account in server.store.plaza.following(me) })

        live.findViewById<View>(R.id.btnLiveGift).performClick()
        waitUntil("the gift panel") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("玫瑰" in sheet.shownTexts() && "25" in sheet.shownTexts())
        sheet.findViewById<View>(R.id.btnGiftSend).performClick()
        sheet.findViewById<View>(R.id.btnGiftSend).performClick()
        val combo = live.findViewById<com.zhangyf.gift.RewardLayout>(R.id.rewardLayout)
        waitUntil("one combo row of two roses") { "x2" in combo.shownTexts() }
        assertEquals(1, combo.shownBeans().size)
        assertEquals("玫瑰", (combo.shownBeans().single() as SendGiftBean).giftName)
        assertEquals(5L, synchronized(server.store) { server.store.plaza.diamonds[me.account] })
    }

    @Test
    fun aShortBalanceOffersRechargeOnlyBehindTheRealNameCheck() {
        val (server, _) = plazaBackendWith("阿青")
        val room = synchronized(server.store) {
            server.store.plaza.addRoom(server.store.createUser("13900000022", "山野", "", 1), "周末露营直播", "直播中")
        }
        val live = enter(room.id, room.title)
        waitUntil("the room") { live.room != null }
        live.findViewById<View>(R.id.btnLiveGift).performClick()
        waitUntil("the gift panel") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val panel = ShadowDialog.getLatestDialog()
        panel.window!!.decorView.findViewById<View>(R.id.btnGiftSend).performClick()
        waitUntil("the balance prompt") { ShadowDialog.getLatestDialog() !== panel }
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("钻石余额不足，是否去充值", prompt.findViewById<TextView>(R.id.tv_msg).text.toString())

        prompt.findViewById<View>(R.id.tv_right).performClick()
        waitUntil("the real-name gate") { ShadowDialog.getLatestDialog() !== prompt }
        val gate = ShadowDialog.getLatestDialog()
        assertEquals("暂时无法充值，请实名认证后再充值", gate.findViewById<TextView>(R.id.tv_msg).text.toString())
        gate.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(RealNameListActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
    }
}
