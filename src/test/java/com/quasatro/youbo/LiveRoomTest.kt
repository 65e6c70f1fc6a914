/*
 * Robolectric tests that drive the viewer's side of a live room from end to end. Each test seeds
 * the shared backend store, opens the room through the plaza and taps views or dialogs. It then
 * waits for the screen to change and reads the store back to check that both agree. Every read or
 * write of server.store sits inside synchronized(server.store), so the test never sees the store
 * while other code holding the same lock is changing it. Dialog flows move forward by comparing
 * ShadowDialog.getLatestDialog() with the previous dialog, so each step waits for a new dialog
 * before it uses one.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.ui.PlayerView
import com.quasatro.youbo.backend.Auction
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.ShopGoods
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.PlazaRoom
import com.quasatro.youbo.backend.RedBagReceipt
import com.quasatro.youbo.backend.payDiamondOrder
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.SendGiftBean
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {

    /** The room, entered from its card in the plaza. */
    @Suppress("UNUSED_PARAMETER")
    private fun enter(roomId: String, title: String) = enterFromPlaza(title)

    /** A signed-in viewer and an anchor's room that is live. */
    private fun liveRoom(): Triple<BackendServer, User, PlazaRoom> {
        val (server, me) = plazaBackendWith("阿青")
        // Room creation takes the store's lock like every other store access here. The anchor is a
        // second user with its own phone number, so the anchor is never the signed-in viewer.
        val room = synchronized(server.store) {
            server.store.plaza.addRoom(server.store.createUser("13900000023", "山野", "", 1), "周末露营直播", "直播中")
        }
        return Triple(server, me, room)
    }

    /**
     * Matches a TextView whose text equals the given string exactly and which is shown on screen.
     * It gives null when none matches, and the waitUntil loops treat that null as "not yet".
     */
    private fun View.textView(text: String) = texts(this).firstOrNull { it.text.toString() == text && it.isShown }

    @Test
    fun viewerEntersChatsFollowsAndSendsAGiftCombo() {
        val (server, me) = plazaBackendWith("阿青")
        val (anchor, room) = synchronized(server.store) {
            val a = server.store.createUser("13900000021", "山野", "", 1)
            // The viewer gets 25 diamonds. After two sends the asserted balance is 5, so the two
            // roses cost 20 in all.
            server.store.plaza.recordDiamonds(me, 1, "充值", 25)
            a to server.store.plaza.addRoom(a, "周末露营直播", "直播中")
        }
        val live = enter(room.id, room.title)
        val screen = live.window.decorView
        // Polling until the anchor's name is bound marks the room data as loaded. The online count
        // is read only after that, and it counts just this viewer.
        waitUntil("the room") { live.findViewById<TextView>(R.id.tvLiveAnchorName).text.toString() == "山野" }
        assertEquals("1人在线", live.findViewById<TextView>(R.id.tvLiveOnline).text.toString())

        live.findViewById<EditText>(R.id.etLiveChat).setText("晚上好")
        live.findViewById<View>(R.id.btnLiveSend).performClick()
        // An emptied input together with a shown line ending in the text marks a finished send.
        // endsWith allows some prefix before the message itself.
        waitUntil("my chat line") { live.findViewById<EditText>(R.id.etLiveChat).text.isEmpty() && screen.shownTexts().any { it.endsWith("晚上好") } }
        // single() also proves that exactly one chat entry was stored for the room.
        assertEquals("晚上好", synchronized(server.store) { server.store.live.chats[room.id]!!.single()["message"] })

        live.findViewById<View>(R.id.btnLiveFollow).performClick()
        waitUntil("the follow") { live.findViewById<TextView>(R.id.btnLiveFollow).text.toString() == "已关注" }
        assertTrue(synchronized(server.store) { anchor.account in server.store.plaza.following(me) })

        live.findViewById<View>(R.id.btnLiveGift).performClick()
        waitUntil("the gift panel") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("玫瑰" in sheet.shownTexts() && "25" in sheet.shownTexts())
        // Two sends in a row must merge into one combo row showing x2, not two separate rows. The
        // next lines check this through the layout's beans.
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
        // No diamonds were seeded for this viewer, so sending from the panel leads to the balance
        // prompt instead of a gift.
        panel.window!!.decorView.findViewById<View>(R.id.btnGiftSend).performClick()
        // The identity comparison waits for a dialog other than the gift panel, not just for any
        // dialog that is showing.
        waitUntil("the balance prompt") { ShadowDialog.getLatestDialog() !== panel }
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("钻石余额不足，是否去充值", prompt.findViewById<TextView>(R.id.tv_msg).text.toString())

        // tv_right confirms both prompts. Here it leads to the real-name gate, because no idCards
        // entry exists for this viewer, unlike in the next test.
        prompt.findViewById<View>(R.id.tv_right).performClick()
        waitUntil("the real-name gate") { ShadowDialog.getLatestDialog() !== prompt }
        val gate = ShadowDialog.getLatestDialog()
        assertEquals("暂时无法充值，请实名认证后再充值", gate.findViewById<TextView>(R.id.tv_msg).text.toString())
        gate.findViewById<View>(R.id.tv_right).performClick()
        // nextStartedActivity takes the recorded intent off the queue, so it must be the real-name
        // list that the gate started.
        assertEquals(RealNameListActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRealNamedViewerOrdersDiamondsThatArriveOnlyOncePaid() {
        val (server, me, room) = liveRoom()
        // One ID-card record for the viewer lets the recharge prompt go straight to the packages
        // instead of the real-name gate.
        synchronized(server.store) { server.store.live.idCards[me.account] = arrayListOf(mutableMapOf("card_id" to "1")) }
        val live = enter(room.id, room.title)
        waitUntil("the room") { live.room != null }
        live.findViewById<View>(R.id.btnLiveGift).performClick()
        waitUntil("the gift panel") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val panel = ShadowDialog.getLatestDialog()
        panel.window!!.decorView.findViewById<View>(R.id.btnGiftSend).performClick()
        waitUntil("the balance prompt") { ShadowDialog.getLatestDialog() !== panel }
        val prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<View>(R.id.tv_right).performClick()
        waitUntil("the packages") { ShadowDialog.getLatestDialog() !== prompt && "6元" in ShadowDialog.getLatestDialog().window!!.decorView.shownTexts() }
        // The package text sits inside a row that takes the click, so the text's parent view is
        // clicked next.
        val sheet = ShadowDialog.getLatestDialog()
        (sheet.window!!.decorView.textView("6元")!!.parent as View).performClick()
        sheet.findViewById<View>(R.id.tvRechargeCommit).performClick()
        // After commit the latest dialog is the payment-method choice; picking its WeChat item
        // creates the order.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.itemWechatPay).performClick()
        waitUntil("the order") { synchronized(server.store) { server.store.live.diamondOrders.isNotEmpty() } }
        val orderNo = synchronized(server.store) { server.store.live.diamondOrders.keys.single() }
        // Without the payment app nothing is paid: the balance waits for the provider.
        assertEquals(null, synchronized(server.store) { server.store.plaza.diamonds[me.account] })
        // Paying the same order twice must credit it only once. The 6元 package ends at 60
        // diamonds, not 120.
        server.payDiamondOrder(orderNo)
        server.payDiamondOrder(orderNo)
        assertEquals(60L, synchronized(server.store) { server.store.plaza.diamonds[me.account] })
    }

    @Test
    fun viewerSeesTheAnchorsGoodsInTheSheetAndTheWindow() {
        val (server, _, room) = liveRoom()
        synchronized(server.store) {
            // Prices are kept in cents: 5000 is shown as ¥50.00 in the window and 1800 as ¥18.00
            // in the sheet.
            listOf(ShopGoods("g1", "龙井茶", 5000, 3), ShopGoods("g2", "竹筒饭", 1800, 0)).forEach { server.store.shop.goods[it.id] = it }
            // Both goods are tied to the room, which gives the count of 2. Only g1 is put in the
            // window, so the second window slot stays hidden.
            server.store.anchor.roomGoods[room.id] = linkedSetOf("g1", "g2")
            server.store.anchor.windows[room.id] = listOf("g1")
        }
        val live = enter(room.id, room.title)
        waitUntil("the goods count and window") {
            live.findViewById<TextView>(R.id.tvLiveBabyCount).text.toString() == "2" &&
                live.findViewById<TextView>(R.id.tvLiveWindowPrice1).text.toString() == "¥50.00"
        }
        assertTrue(live.findViewById<View>(R.id.llLiveWindow).isShown)
        assertFalse(live.findViewById<View>(R.id.ivLiveWindow2).isShown)

        live.findViewById<View>(R.id.btnLiveGoods).performClick()
        waitUntil("the goods sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(listOf("全部商品(2)", "龙井茶", "¥18.00").all { it in sheet.shownTexts() })
        // The click goes to the parent row of the name, which opens the goods page.
        sheet.textView("龙井茶")!!.let { it.parent as View }.performClick()
        waitUntil("the goods page") { shadowOf(live).peekNextStartedActivity() != null }
        val detail = shadowOf(live).nextStartedActivity
        assertEquals(ShopGoodsDetailActivity::class.java.name, detail.component!!.className)
        // The goods id may sit under any extra key, so every extra is turned into a string and
        // searched for g1.
        assertTrue("g1" in detail.extras!!.keySet().map { detail.extras!!.get(it).toString() })
        // Opening the goods page also records one click for the room on the backend.
        waitUntil("the click count") { synchronized(server.store) { server.store.live.goodsClicks[room.id] } == 1 }
    }

    @Test
    fun onlyAFanGrabsTheRedBagInTheRoom() {
        val (server, me, room) = liveRoom()
        synchronized(server.store) {
            // The bag belongs to this room, with denomination 2.5 and amount 2. The viewer does
            // not follow the anchor yet.
            server.store.live.redBags.add(mapOf("id" to "1", "streamId" to room.id, "denomination" to 2.5, "amount" to 2, "note" to "周末快乐"))
        }
        val live = enter(room.id, room.title)
        // A bag shown as 待领取 is still open to this viewer. Tapping its parent row first brings up
        // the fans-only prompt.
        waitUntil("the red bag") { live.window.decorView.textView("待领取") != null }
        (live.window.decorView.textView("待领取")!!.parent as View).performClick()
        // Only the anchor's fans take part: the prompt follows the anchor for the viewer.
        waitUntil("the fans-only prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the prompt follows the anchor, and the room's follow button must show it.
        waitUntil("the follow") { live.findViewById<TextView>(R.id.btnLiveFollow).text.toString() == "已关注" }
        assertTrue(synchronized(server.store) { room.anchor.account in server.store.plaza.following(me) })

        (live.window.decorView.textView("待领取")!!.parent as View).performClick()
        // The second tap, now as a fan, opens the sheet with the 開 button.
        waitUntil("the open sheet") { ShadowDialog.getLatestDialog()?.window?.decorView?.textView("開") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.textView("開")!!.performClick()
        waitUntil("the result") { ShadowDialog.getLatestDialog()?.window?.decorView?.shownTexts()?.any { it.endsWith("2.50元") } == true }
        // The grabbed 2.5 is stored as one receipt for the viewer and credited as 250 beans, which
        // is 100 beans per unit of money.
        assertEquals(listOf(me to 2.5), synchronized(server.store) { server.store.anchor.receipts.map { it.user to it.money } })
        assertEquals(250L, synchronized(server.store) { server.store.wallet.account(me).beans })
        // The room's bubble for the bag must change to 已领取.
        waitUntil("the grabbed bubble") { live.window.decorView.textView("已领取") != null }
    }

    @Test
    fun aRedBagAnotherViewerEmptiedShowsAsGoneAndOpensItsReceivers() {
        val (server, me, room) = liveRoom()
        synchronized(server.store) {
            // The bag's amount is 1, and a receipt from another user already exists.
            server.store.live.redBags.add(mapOf("id" to "1", "streamId" to room.id, "denomination" to 1.0, "amount" to 1, "note" to ""))
            server.store.anchor.receipts.add(RedBagReceipt(1, "1", server.store.createUser("13900000024", "小北", "", 1), 1.0, 0))
        }
        val live = enter(room.id, room.title)
        // So the bag counts as emptied before the viewer arrives, and its bubble reads 已抢光.
        waitUntil("the gone bubble") { live.window.decorView.textView("已抢光") != null }
        (live.window.decorView.textView("已抢光")!!.parent as View).performClick()
        waitUntil("the receivers") { ShadowDialog.getLatestDialog()?.window?.decorView?.shownTexts()?.containsAll(listOf("红包已抢光", "小北")) == true }
        assertEquals(listOf("小北"), synchronized(server.store) { server.store.anchor.receipts.map { it.user.username } })
        // Opening an emptied bag only lists its receivers; the viewer gains no beans.
        assertEquals(0L, synchronized(server.store) { server.store.wallet.account(me).beans })
    }

    @Test
    fun theMiniWindowKeepsTheRoomAcrossScreensAndLeadsBack() {
        val (_, _, room) = liveRoom()
        // The plaza is built through a controller kept here, so it can be paused and resumed after
        // the room closes.
        val hostController = openPlazaController()
        val live = enterFromPlaza(room.title, hostController)
        waitUntil("the room") { live.room != null }
        live.findViewById<View>(R.id.btnLiveMini).performClick()
        // Minimising finishes the room activity instead of leaving it behind the plaza.
        assertTrue(live.isFinishing)
        // The pause and resume stand for the viewer coming back to the plaza screen. The mini
        // window is looked for after that.
        hostController.pause().resume()
        val mini = hostController.get().window.decorView.findMini()
        assertNotNull("the mini window on the screen the viewer went back to", mini)
        mini!!.performClick()
        val back = shadowOf(hostController.get()).nextStartedActivity
        assertEquals(LiveRoomActivity::class.java.name, back.component!!.className)
        // The click reopens LiveRoomActivity with the same room id under room_id.
        assertEquals(room.id, back.getStringExtra("room_id"))
        // Once it has led back, the mini window is gone from the plaza.
        assertEquals(null, hostController.get().window.decorView.findMini())
    }

    /**
     * Searches the view tree depth-first for the first PlayerView, which stands for the mini
     * window's player. It gives null when no PlayerView is attached anywhere.
     */
    private fun View.findMini(): PlayerView? = when (this) {
        is PlayerView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findMini() }
        else -> null
    }

    @Test
    fun viewerBidsInTheRoomsAuction() {
        val (server, me, room) = liveRoom()
        // The last argument is ten minutes past now, in seconds. One 加一手 tap moves the price shown
        // as 起拍 from 100 to 120, which by the asserts makes 20 the step.
        val lot = Auction("a1", "紫砂壶", 20, 100, System.currentTimeMillis() / 1000 + 600)
        synchronized(server.store) { server.store.live.auctions[room.id] = lot }
        val live = enter(room.id, room.title)
        waitUntil("the auction card") { live.window.decorView.textView("起拍 ¥100") != null }
        assertNotNull(live.window.decorView.textView("紫砂壶"))
        live.window.decorView.textView("加一手")!!.performClick()
        waitUntil("the bid") { toast() == "加价成功" }
        // Both the new price and the bidder are checked on the stored lot.
        assertEquals(120 to me, synchronized(server.store) { lot.price to lot.bidder })
        waitUntil("the new price") { live.window.decorView.textView("起拍 ¥120") != null }
    }

    @Test
    fun watchingEarnsIntimacyWithTheAnchor() {
        val (server, me, room) = liveRoom()
        val live = enter(room.id, room.title)
        // Entering alone earns 1 intimacy. It is stored per anchor account, then per viewer
        // account.
        waitUntil("the intimacy") { live.findViewById<TextView>(R.id.tvLiveIntimacy).text.toString() == "亲密度 1" }
        assertEquals(1, synchronized(server.store) { server.store.live.intimacy[room.anchor.account]!![me.account] })
    }

    @Test
    fun viewerSeesTheAnchorsPptPage() {
        val (server, _, room) = liveRoom()
        // true to 2 marks a demo that is running and on page 2, shown as 第2页.
        synchronized(server.store) { server.store.anchor.demos[room.id] = true to 2 }
        val live = enter(room.id, room.title)
        waitUntil("the demo page") { live.window.decorView.textView("PPT演示中 第2页") != null }
    }

    @Test
    fun viewerReportsTheRoomFromMore() {
        val (_, _, room) = liveRoom()
        val live = enter(room.id, room.title)
        waitUntil("the room") { live.room != null }
        live.findViewById<View>(R.id.btnLiveMore).performClick()
        // The more sheet is read straight after the click, with no wait.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("举报" in sheet.shownTexts())
        sheet.textView("举报")!!.let { it.parent as View }.performClick()
        waitUntil("the report page") { shadowOf(live).peekNextStartedActivity() != null }
        val page = shadowOf(live).nextStartedActivity
        assertEquals(LegacyWebActivity::class.java.name, page.component!!.className)
        // The report URL is found among the extras by its http prefix, whatever key holds it.
        val url = page.extras!!.keySet().map { page.extras!!.get(it).toString() }.first { it.startsWith("http") }
        // The URL must carry the room id and the legacy client's current token.
        assertTrue(url.contains("room_id=${room.id}") && url.contains("token=${LegacyLiveClient.accessOrNull()!!.token}"))
    }

    @Test
    fun theAnchorsCardFollowsAndOpensAPrivateChat() {
        val (server, me, room) = liveRoom()
        signIn(me)
        val live = enter(room.id, room.title)
        waitUntil("the room") { live.room != null }
        live.findViewById<View>(R.id.ivLiveAnchor).performClick()
        waitUntil("the card") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val card = ShadowDialog.getLatestDialog()
        // A new anchor has no fans and follows no one, so both counts read 0.
        assertEquals("粉丝 0  关注 0", card.findViewById<TextView>(R.id.tvCardInfo).text.toString())
        card.findViewById<View>(R.id.tvCardFollow).performClick()
        waitUntil("the follow") { card.findViewById<TextView>(R.id.tvCardFollow).text.toString() == "取消关注" }
        assertTrue(synchronized(server.store) { room.anchor.account in server.store.plaza.following(me) })
        // Following from the card also updates the room's own follow button.
        assertEquals("已关注", live.findViewById<TextView>(R.id.btnLiveFollow).text.toString())

        card.findViewById<View>(R.id.tvCardMsg).performClick()
        waitUntil("the chat") { shadowOf(live).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
        // Opening the private chat closes the card.
        assertFalse(card.isShowing)
    }

    @Test
    fun leavingTheRoomReportsTheWatchTime() {
        val (server, me, room) = liveRoom()
        val host = openPlaza()
        host.tapPlazaCard(room.title)
        // The room is built from the intent the plaza started, using a controller, so its
        // lifecycle can be driven step by step.
        val controller = Robolectric.buildActivity(LiveRoomActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        waitUntil("the room") { controller.get().room != null }
        // While in the room, the viewer is the only account in room.watching.
        assertEquals(setOf(me.account), synchronized(server.store) { room.watching.toSet() })
        controller.pause().stop().destroy()
        // Only the presence of a watch-time entry for the room is checked, not its value.
        waitUntil("the watch time") { synchronized(server.store) { server.store.live.watchSeconds.containsKey(room.id) } }
        // Gone from the room: the anchor's count no longer holds the viewer.
        assertTrue(synchronized(server.store) { room.watching.isEmpty() })
    }

    @Test
    fun viewerSharesTheRoomAndJoinsTheHelpers() {
        val (server, me, room) = liveRoom()
        val live = enter(room.id, room.title)
        // Before sharing, the help count reads 0.
        waitUntil("the help count") { live.window.decorView.textView("0人参与助力") != null }
        live.findViewById<View>(R.id.btnLiveShare).performClick()
        waitUntil("the share sheet") { shadowOf(live).peekNextStartedActivity() != null }
        // The share goes out as a chooser, whose EXTRA_INTENT holds the text that was sent.
        val sent = shadowOf(live).nextStartedActivity.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertTrue(sent.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains("room_id=${room.id}"))
        // Sharing adds the viewer to the room's helpers, keyed by account, which raises the shown
        // count to 1.
        assertEquals(setOf(me.account), synchronized(server.store) { server.store.anchor.helpers[room.id]!!.keys })
        waitUntil("the new count") { live.window.decorView.textView("1人参与助力") != null }
    }
}
