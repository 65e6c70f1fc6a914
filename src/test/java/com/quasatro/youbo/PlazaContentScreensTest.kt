/*
 * Drives the plaza's content screens end to end under Robolectric: full search with its tabs and
 * history, the short video feed, and the post detail page. Each test seeds the shared backend's
 * store under its lock, reaches a screen through the taps a user makes, and checks both the
 * rendered text and the store. Every test begins with plazaBackendWith, which resets the server
 * and signs in a fresh user, so no test sees another's rows. A screen opened by a tap is built
 * from its opener's next started intent. The app reaches the server on IO threads, so every check
 * after a tap goes through waitUntil, which idles the main looper until the condition holds or 30
 * seconds pass.
 */
package com.quasatro.youbo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlazaContentScreensTest {

    /** The full search, opened from the plaza's search bar. */
    private fun openSearch(): PlazaSearchActivity {
        // The full search takes two taps, first the search icon and then tvPlazaSearchAll, and the
        // activity they start is read back from the plaza below; openPlaza has already drained
        // what the main screen started on its own.
        val plaza = openPlaza()
        plaza.findViewById<View>(R.id.ivPlazaSearch).performClick()
        plaza.findViewById<View>(R.id.tvPlazaSearchAll).performClick()
        // nextStartedActivity takes the intent off the plaza's queue, so it must be read right
        // after the taps that queue it.
        return Robolectric.buildActivity(PlazaSearchActivity::class.java, shadowOf(plaza).nextStartedActivity).setup().get()
    }

    @Test
    fun searchFindsLivesGoodsThenShortVideosAndKeepsTheWordInHistory() {
        // The signed-in user's account is the key of the search history checked at the end.
        val (server, me) = plazaBackendWith("阿青")
        // The server handles the app's calls on other threads, so seeding the same store happens
        // under its lock.
        synchronized(server.store) {
            val anchor = server.store.createUser("13900000003", "山野", "", 1)
            server.store.plaza.addRoom(anchor, "周末露营直播", "直播中")
            // This post is given a playUrl, and it is the one expected later under the short video
            // tab.
            server.store.plaza.addPost(anchor, 1, "露营装备开箱").playUrl = "http://127.0.0.1:9/v.mp4"
            server.store.shop.goods["g1"] = com.quasatro.youbo.backend.ShopGoods("g1", "露营灯", 5900, 3)
        }
        val search = openSearch()
        val screen = search.window.decorView
        // Typing alone does not search; the tvSearchGo tap sends the word, and the first tab is
        // expected to show live rooms.
        search.findViewById<EditText>(R.id.etPlazaSearch).setText("露营")
        search.findViewById<View>(R.id.tvSearchGo).performClick()
        waitUntil("live results") { "周末露营直播" in screen.shownTexts() }

        // The tabs are the children of llSearchTabs in order: the waits show child 1 lists goods
        // and child 2 lists short videos.
        search.findViewById<ViewGroup>(R.id.llSearchTabs).getChildAt(1).performClick()
        waitUntil("goods results") { "露营灯" in screen.shownTexts() }

        search.findViewById<ViewGroup>(R.id.llSearchTabs).getChildAt(2).performClick()
        waitUntil("short video results") { "露营装备开箱" in screen.shownTexts() }
        // Switching tabs replaces the list, so the live title found on the first tab must be gone.
        assertTrue("周末露营直播" !in screen.shownTexts())

        // A fresh search screen must list the word in its history, and the server must hold
        // exactly that one word for this user, not one entry per tab clicked.
        val again = openSearch()
        waitUntil("history") { "露营" in again.findViewById<View>(R.id.flexHistory).shownTexts() }
        assertTrue(again.findViewById<View>(R.id.tvHistoryTitle).isShown)
        assertEquals(listOf("露营"), server.store.plaza.searchHistory[me.account])
    }

    @Test
    fun shortVideoFeedLikesFollowsAndComments() {
        val (server, me) = plazaBackendWith("阿青")
        // The author and the video come out of the lock together so the checks below can read
        // likedBy and the follow list straight from the store.
        val (author, video) = synchronized(server.store) {
            val a = server.store.createUser("13900000004", "山野", "", 1)
            a to server.store.plaza.addPost(a, 1, "露营装备开箱").also { it.playUrl = "http://127.0.0.1:9/v.mp4" }
        }
        // From the anchor's home: a video dynamic opens the feed.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AnchorHomeActivity.start(host, author.account, author.username)
        val home = Robolectric.buildActivity(AnchorHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil("the video dynamic") { "露营装备开箱" in home.window.decorView.shownTexts() }
        home.tap("露营装备开箱")
        // The tap on the video dynamic leaves the feed's intent on the anchor home, and it is
        // built from there.
        val feed = Robolectric.buildActivity(ShortVideoFeedActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val screen = feed.window.decorView
        waitUntil("the page") { "露营装备开箱" in screen.shownTexts() }

        // Like and follow are both sent before anything is awaited; the wait below polls the store
        // under its lock until both have landed.
        feed.findViewById<View>(R.id.llSvLike).performClick()
        feed.findViewById<View>(R.id.tvSvFollow).performClick()
        waitUntil("like and follow saved") { synchronized(server.store) { me.account in video.likedBy && author.account in server.store.plaza.following(me) } }
        // This user is the only liker, so the count reads 1.
        assertEquals("1", feed.findViewById<TextView>(R.id.tvSvLikeNum).text.toString())
        assertEquals("已关注", feed.findViewById<TextView>(R.id.tvSvFollow).text.toString())

        feed.findViewById<View>(R.id.llSvComment).performClick()
        // The comment sheet is a dialog, so its views are found through the latest dialog's window
        // rather than the feed's.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The empty-sheet text proves the first load has finished, so the send below happens after
        // it.
        waitUntil("the sheet's first load") { "还没有评论，来说两句" in sheet.shownTexts() }
        sheet.findViewById<EditText>(R.id.etSheetComment).setText("好装备")
        sheet.findViewById<View>(R.id.btnSheetSend).performClick()
        waitUntil("the comment in the sheet") { "好装备" in sheet.shownTexts() }
        // A comment posted from the sheet also updates the feed's own comment counter.
        assertEquals("1", feed.findViewById<TextView>(R.id.tvSvCommentNum).text.toString())
    }

    @Test
    fun shortVideoFeedCountsThePlayOfTheNextVideoSwipedTo() {
        val (server, _) = plazaBackendWith("阿青")
        // Two videos by one author, in this order, give the feed a second page to swipe to.
        val (author, videos) = synchronized(server.store) {
            val a = server.store.createUser("13900000004", "山野", "", 1)
            a to listOf("露营装备开箱", "湖边钓鱼").map { t -> server.store.plaza.addPost(a, 1, t).also { it.playUrl = "http://127.0.0.1:9/v.mp4" } }
        }
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AnchorHomeActivity.start(host, author.account, author.username)
        val home = Robolectric.buildActivity(AnchorHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil("the video dynamics") { "湖边钓鱼" in home.window.decorView.shownTexts() }
        home.tap("露营装备开箱")
        val feed = Robolectric.buildActivity(ShortVideoFeedActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Opening the feed counts one play; summing viewNum over both videos reaches 1 whichever
        // page the feed opened on.
        waitUntil("the first play counted") { synchronized(server.store) { videos.sumOf { it.viewNum } } == 1L }
        // The user swipes to the other video, bound beside the first one.
        val pager = feed.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpShortVideo)
        // 1 - currentItem flips between the two pages: 0 becomes 1 and 1 becomes 0.
        pager.currentItem = 1 - pager.currentItem
        // Each video must end with exactly one play: the swipe counted the other video and did not
        // count the first again.
        waitUntil("both plays counted") { synchronized(server.store) { videos.map { it.viewNum } } == listOf(1L, 1L) }
    }

    @Test
    fun shortVideoCommentCountKeepsRepliesWhenACommentIsPosted() {
        val (server, _) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val a = server.store.createUser("13900000004", "山野", "", 1)
            val fan = server.store.createUser("13900000006", "小鹿", "", 2)
            val plaza = server.store.plaza
            // The fan comments at top level, with 0 as the parent id, and the author replies to
            // that comment's id, giving one comment with one reply.
            plaza.addPost(a, 1, "露营装备开箱").also { p -> p.playUrl = "http://127.0.0.1:9/v.mp4"
                plaza.comment(p, a, plaza.comment(p, fan, 0, "好装备").id, "谢谢")
            }
        }
        // From the search's short video results.
        val search = openSearch()
        search.findViewById<EditText>(R.id.etPlazaSearch).setText("露营")
        search.findViewById<View>(R.id.tvSearchGo).performClick()
        // Child 2 of the tabs is the short video tab.
        search.findViewById<ViewGroup>(R.id.llSearchTabs).getChildAt(2).performClick()
        waitUntil("short video results") { "露营装备开箱" in search.window.decorView.shownTexts() }
        search.tap("露营装备开箱")
        val feed = Robolectric.buildActivity(ShortVideoFeedActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        waitUntil("the page") { "露营装备开箱" in feed.window.decorView.shownTexts() }
        // A comment and its reply count as two.
        assertEquals("2", feed.findViewById<TextView>(R.id.tvSvCommentNum).text.toString())

        feed.findViewById<View>(R.id.llSvComment).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil("the sheet's first load") { "好装备" in sheet.shownTexts() }
        sheet.findViewById<EditText>(R.id.etSheetComment).setText("在哪买的")
        sheet.findViewById<View>(R.id.btnSheetSend).performClick()
        waitUntil("the comment in the sheet") { "在哪买的" in sheet.shownTexts() }
        // After the send the count is 1 comment + 1 reply + 1 new comment = 3; counting only
        // top-level comments would give 2.
        assertEquals("3", feed.findViewById<TextView>(R.id.tvSvCommentNum).text.toString())
    }

    @Test
    fun postDetailShowsCommentsExpandsRepliesAndPostsAComment() {
        val (server, _) = plazaBackendWith("阿青")
        val post = synchronized(server.store) {
            val author = server.store.createUser("13900000005", "山野", "", 1)
            val fan = server.store.createUser("13900000006", "小鹿", "", 2)
            val plaza = server.store.plaza
            // tagId places the post under the topic tapped later in this test.
            plaza.addPost(author, 2, "湖边的早晨").also { p -> p.tagId = 3
                // One top-level comment by the fan and three replies to it by the author make four
                // comments before the test posts one.
                val first = plaza.comment(p, fan, 0, "好美")
                listOf("谢谢", "在哪里", "千岛湖").forEach { plaza.comment(p, author, first.id, it) }
            }
        }
        // From the plaza's circle tab, the post's topic.
        val plaza = openPlaza()
        plaza.tap("圈子")
        // A topic is picked once the first list (关注) has answered.
        waitUntil("the topics") { plaza.shows("旅行") && plaza.shows("还没有关注的人的动态") }
        plaza.tap("旅行")
        // Each pass advances the main looper by 50 ms of clock time, so work posted with a delay
        // also gets to run before the card is looked for.
        waitUntil("the post's card") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); plaza.shows("湖边的早晨") }
        plaza.tap("湖边的早晨")
        val detail = Robolectric.buildActivity(PlazaContentDetailActivity::class.java, shadowOf(plaza).nextStartedActivity).setup().get()
        val screen = detail.window.decorView
        waitUntil("post and comments") { "好美" in screen.shownTexts() }
        assertTrue("湖边的早晨" in screen.shownTexts())
        assertFalse(detail.findViewById<View>(R.id.vpContentImages).isShown) // a post without pictures has no picture pager
        // The expander counts replies not yet shown; the last reply, 千岛湖, is only awaited after
        // the expand tap below.
        assertTrue("展开更多回复（1）" in screen.shownTexts())

        detail.findViewById<View>(R.id.tvCommentMore).performClick()
        // Expanded replies read as the author's name, a full-width colon, then the text.
        waitUntil("all replies") { "山野：千岛湖" in screen.shownTexts() }

        detail.findViewById<EditText>(R.id.etComment).setText("去过，很推荐")
        detail.findViewById<View>(R.id.btnCommentSend).performClick()
        waitUntil("my comment") { "去过，很推荐" in screen.shownTexts() }
        // The 4 seeded comments plus the 1 posted here make 5 in the store.
        assertEquals(5, synchronized(server.store) { server.store.plaza.comments.size })
    }
}
