/*
 * Covers three record screens: the creation center's own videos and circle posts, the gift record
 * reached from a live room's gift panel, and the message center's interaction list. Each test
 * seeds the store for the signed-in user and one other user, opens the screen the way the app
 * does, and checks the texts on the laid-out screen.
 */
package com.quasatro.youbo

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
class PlazaRecordScreensTest {

    @Test
    fun creationCenterListsOwnVideosThenOwnCirclePosts() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val other = server.store.createUser("13900000001", "路人", "", 2)
            // Post type 1 is expected on the first tab and type 2 on 圈子; the other user's post
            // must appear on neither.
            server.store.plaza.addPost(me, 1, "夏日骑行")
            server.store.plaza.addPost(me, 2, "周末野餐")
            server.store.plaza.addPost(other, 1, "别人的视频")
        }
        val plaza = openPlaza()
        plaza.findViewById<android.view.View>(R.id.tvPlazaCreation).performClick()
        val activity = Robolectric.buildActivity(CreationCenterActivity::class.java, shadowOf(plaza).nextStartedActivity).setup().get()
        val screen = activity.window.decorView
        waitUntil("own videos") { "夏日骑行" in screen.shownTexts() }
        assertFalse("别人的视频" in screen.shownTexts())
        assertFalse("周末野餐" in screen.shownTexts())

        activity.tap("圈子")
        waitUntil("own circle posts") { "周末野餐" in screen.shownTexts() }
        assertFalse("夏日骑行" in screen.shownTexts())
    }

    @Test
    fun giftRecordShowsBalanceAndFiltersSpending() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            // A top-up of 100 and a gift spend of 30 should show as +100 and -30, with a balance
            // line of 100 - 30 = 70.
            server.store.plaza.recordDiamonds(me, 1, "充值", 100)
            server.store.plaza.recordDiamonds(me, 2, "送出礼物 玫瑰", 30)
            server.store.plaza.addRoom(server.store.createUser("13900000003", "山野", "", 1), "周末露营直播", "直播中")
        }
        // The diamond balance in a room's gift panel leads to the record.
        val live = enterFromPlaza("周末露营直播")
        waitUntil("the room") { live.room != null }
        live.findViewById<android.view.View>(R.id.btnLiveGift).performClick()
        waitUntil("the gift panel") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // The diamond balance in the gift panel starts the gift record from the live activity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvGiftDiamond).performClick()
        val activity = Robolectric.buildActivity(GiftRecordActivity::class.java, shadowOf(live).nextStartedActivity).setup().get()
        val screen = activity.window.decorView
        waitUntil("records") { "-30" in screen.shownTexts() }
        assertTrue("+100" in screen.shownTexts())
        assertEquals("当前剩余钻石：70", activity.findViewById<TextView>(R.id.tvGiftDiamond).text.toString())

        // The 消费 filter drops the top-up, while the -30 row and its description stay.
        activity.tap("消费")
        waitUntil("spending only") { "+100" !in screen.shownTexts() && "-30" in screen.shownTexts() }
        assertTrue("送出礼物 玫瑰" in screen.shownTexts())
    }

    @Test
    fun messageCenterShowsCommentOnMyVideoAsUnread() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val fan = server.store.createUser("13900000002", "小鹿", "", 2)
            val video = server.store.plaza.addPost(me, 1, "夏日骑行")
            // A fan's top-level comment, with 0 as the parent id, on this user's own video.
            server.store.plaza.comment(video, fan, 0, "拍得真好")
        }
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The host only receives the intent that start builds, carrying the title and the
        // interaction kind.
        MessageCenterListActivity.start(host, "互动消息", "interaction")
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(MessageCenterListActivity::class.java, intent).setup().get()
        val screen = activity.window.decorView
        waitUntil("the comment message") { "拍得真好" in screen.shownTexts() }
        assertTrue("小鹿 评论了你的作品" in screen.shownTexts())
        assertTrue("互动消息" in screen.shownTexts())
        // vMcDot is visible, so the comment message counts as unread.
        assertTrue(activity.findViewById<android.view.View>(R.id.vMcDot).isShown)
    }
}
