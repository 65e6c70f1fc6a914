/*
 * Robolectric tests of the anchor's live-room tools and a viewer's red bag. Each test writes plaza
 * rooms, users, goods or red bags straight into the shared BackendServer's store, then drives the
 * screens. broadcast reaches the anchor's room the way the plaza does: it makes the anchor
 * identity 2 with an ID card, taps go live, accepts the prompt and builds the started
 * PlazaAnchorLiveRoomActivity. Dialogs are found as the latest dialog and read through their shown
 * texts. Results are checked on screen and in the store under its lock.
 */
package com.quasatro.youbo

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.allViews
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.PlazaRoom
import com.quasatro.youbo.backend.ShopGoods
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.LiveRedBag
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnchorBroadcastTest {

    /** The anchor's room screen, back in its open [room] as the plaza's go-live gate leads there. */
    private fun broadcast(room: PlazaRoom): PlazaAnchorLiveRoomActivity {
        val server = BackendServer.shared()
        synchronized(server.store) {
            // Identity 2 and one stored ID card are set before the plaza opens; with these, the
            // go-live tap is expected to show the 温馨提示 prompt.
            room.anchor.identity = 2
            server.store.live.idCards[room.anchor.account] = arrayListOf(mutableMapOf("card_id" to "1"))
        }
        val host = openPlaza()
        host.findViewById<View>(R.id.llGoLive).performClick()
        waitUntil("the open-room prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "温馨提示" }
        // tv_right accepts the prompt; the room screen is then built from the intent the plaza
        // started.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        val screen = Robolectric.buildActivity(PlazaAnchorLiveRoomActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The room screen counts as ready once it shows this room's id.
        waitUntil("the live room") { screen.findViewById<TextView>(R.id.tvRoomId).text.toString() == "房间号：${room.id}" }
        return screen
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogTexts() = dialog().window!!.decorView.shownTexts()

    /**
     * Returns the block's result as Any?, so callers compare it or cast it, as the windowsClosed
     * check does with as Boolean.
     */
    private fun BackendServer.locked(block: () -> Any?) = synchronized(store) { block() }

    @Test
    fun anchorManagesGoodsAndTheWindowSeesTheHelpRankAndRunsAPptDemo() {
        val (server, anchor) = plazaBackendWith("山野")
        val room = synchronized(server.store) {
            // Prices are in cents: 5900 shows as ¥59.00 and 12900 as ¥129.00 in the goods manager.
            listOf(ShopGoods("g1", "露营灯", 5900, 10), ShopGoods("g2", "折叠椅", 12900, 5)).forEach { server.store.shop.goods[it.id] = it }
            val fan = server.store.createUser("13900000041", "阿青", "", 2)
            server.store.plaza.addRoom(anchor, "周末露营直播", "直播中").also {
                // Only g1 starts on sale in this room, so the badge reads 1 and the off-sale tab
                // counts one item.
                server.store.anchor.roomGoods[it.id] = linkedSetOf("g1")
                // One helper, 阿青, with 3 invites; the help rank should show 1 participant and 3
                // invited.
                server.store.anchor.helpers[it.id] = linkedMapOf(fan.account to 3)
            }
        }
        val screen = broadcast(room)
        waitUntil("the shop badge") { screen.findViewById<TextView>(R.id.tvShopBadge).text.toString() == "1" }

        screen.findViewById<FrameLayout>(R.id.btnShop).performClick()
        waitUntil("the goods manager") { "在售（1）" in dialogTexts() && "露营灯  ¥59.00" in dialogTexts() }
        val manager = dialog().window!!.decorView
        // Opens the off-sale tab, ticks 折叠椅 and puts it on sale. Both the manager's count and the
        // shop badge must then reach 2.
        manager.allViews.filterIsInstance<TextView>().first { it.text == "未上架（1）" }.performClick()
        manager.allViews.filterIsInstance<CheckBox>().first { it.text == "折叠椅  ¥129.00" }.performClick()
        manager.allViews.filterIsInstance<TextView>().first { it.text == "上架" }.performClick()
        waitUntil("both goods on sale") { "在售（2）" in manager.shownTexts() && screen.findViewById<TextView>(R.id.tvShopBadge).text.toString() == "2" }
        // Goods keep the order they were added in: g1, then g2.
        assertEquals(listOf("g1", "g2"), server.locked { server.store.anchor.roomGoods[room.id]!!.toList() })
        dialog().dismiss()

        screen.findViewById<TextView>(R.id.tvChange).performClick()
        waitUntil("the window picker") { ShadowDialog.getLatestDialog()?.isShowing == true && "折叠椅" in dialogTexts() }
        // The row at position 1 is picked and confirmed; the window then shows 折叠椅 and stores only
        // g2.
        dialog().listView.performItemClick(null, 1, 1)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the window") { screen.findViewById<TextView>(R.id.tvLiveT1).text.toString() == "折叠椅" }
        assertEquals(listOf("g2"), server.locked { server.store.anchor.windows[room.id] })
        screen.findViewById<TextView>(R.id.tvCloseShopWindow).performClick()
        waitUntil("the window closed") { screen.findViewById<TextView>(R.id.tvCloseShopWindow).text.toString() == "打开橱窗" }
        assertTrue(server.locked { room.id in server.store.anchor.windowsClosed } as Boolean)

        screen.findViewById<android.view.View>(R.id.llHelpList).performClick()
        waitUntil("the help rank") { "阿青" in dialogTexts() }
        assertTrue(listOf("1 人参与助力", "共邀请 3 人", "邀请 3 人").all { it in dialogTexts() })
        dialog().dismiss()

        screen.findViewById<FrameLayout>(R.id.btnMore).performClick()
        // Row 0 of the more menu starts the demo, which is stored as the pair true to 1, the first
        // value being true and the page 1.
        dialog().listView.performItemClick(null, 0, 0)
        waitUntil("the demo panel") { ShadowDialog.getLatestDialog()?.isShowing == true && "当前第 1 页" in dialogTexts() }
        assertEquals(true to 1, server.locked { server.store.anchor.demos[room.id] })
        // The positive button turns to page 2; the negative one below stops the demo, leaving
        // false as the first value.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("page two") { ShadowDialog.getLatestDialog()?.isShowing == true && "当前第 2 页" in dialogTexts() }
        assertEquals(true to 2, server.locked { server.store.anchor.demos[room.id] })
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("the demo to stop") { server.locked { server.store.anchor.demos[room.id]?.first } == false }
        waitUntil("the toast") { toast() == "已退出演示" }
    }

    @Test
    fun aViewerOpensTheAnchorsRedBagAndFindsItInTheRecord() {
        val (server, viewer) = plazaBackendWith("阿青")
        val room = synchronized(server.store) {
            val anchor = server.store.createUser("13900000051", "山野", "", 2)
            server.store.plaza.addRoom(anchor, "周末露营直播", "直播中").also {
                // One red bag worth 2.0 with amount 1 in the anchor's room. The result should read
                // 2.00元 and the receivers 已领取1/1个.
                server.store.live.redBags.add(mapOf("id" to "1", "streamId" to it.id, "denomination" to 2.0, "amount" to 1, "note" to "恭喜发财"))
            }
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // LiveRedBag is attached to a bare activity's content view, and refresh is called with
        // popIfClaimable = true; the sheet with 開 is then awaited.
        LiveRedBag(host, room.id) { true }.apply { attach(host.findViewById(android.R.id.content)) }.refresh(popIfClaimable = true)
        waitUntil("the open sheet") { ShadowDialog.getLatestDialog()?.isShowing == true && "開" in dialogTexts() }
        dialog().window!!.decorView.allViews.filterIsInstance<TextView>().first { it.text == "開" }.performClick()
        waitUntil("the result") { ShadowDialog.getLatestDialog()?.isShowing == true && "山野的红包\n2.00元" in dialogTexts() }
        // Opening the bag records one receipt: the viewer got the whole 2.0.
        assertEquals(listOf(viewer.account to 2.0), server.locked { server.store.anchor.receipts.map { it.user.account to it.money } })

        // The positive button shows the receivers; the neutral one starts RedBagRecordActivity,
        // which is built from that intent.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the receivers") { ShadowDialog.getLatestDialog()?.isShowing == true && "已领取1/1个 共2.00/2.00元" in dialogTexts() }
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val record = Robolectric.buildActivity(RedBagRecordActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil("my record") { "山野的红包" in record.window.decorView.shownTexts() }
        assertTrue("2.00元" in record.window.decorView.shownTexts())
    }

    @Test
    fun aPkRequestNeedsThePeerAnchorLive() {
        val (server, anchor) = plazaBackendWith("山野")
        val (peer, mine) = synchronized(server.store) {
            server.store.createUser("13900000061", "海风", "", 2) to server.store.plaza.addRoom(anchor, "周末露营直播", "直播中")
        }
        val screen = broadcast(mine)
        // askPk opens the more menu, picks row 1, enters the peer's phone number and confirms.
        fun askPk() {
            screen.findViewById<FrameLayout>(R.id.btnMore).performClick()
            dialog().listView.performItemClick(null, 1, 1)
            dialog().window!!.decorView.allViews.filterIsInstance<EditText>().single().setText("13900000061")
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The peer has no live room yet, so the request is refused with a toast.
        askPk()
        waitUntil("the refusal") { toast() == "对方不在直播中，无法连麦" }

        // Once the peer has a live room, the same request goes through and is stored as one
        // request from this room to theirs.
        val theirs = synchronized(server.store) { server.store.plaza.addRoom(peer, "海边直播", "直播中") }
        askPk()
        waitUntil("the request") { toast() == "已发起连麦，等待对方同意" }
        assertEquals(listOf(mine.id to theirs.id), server.locked { server.store.anchor.pkRequests.map { it.from.id to it.to.id } })
    }
}
