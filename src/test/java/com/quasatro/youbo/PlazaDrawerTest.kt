/*
 * Checks which cards the plaza drawer lists on its featured, followed and circle tabs, and in what
 * order. Each test seeds rooms, posts and a follow for the signed-in user, opens the drawer, and
 * compares the titles of the bound rows with an expected list. cardTitles idles the main looper
 * before every read, so each waitUntil pass also gives the lists time to bind.
 */
package com.quasatro.youbo

import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlazaDrawerTest {

    /** Titles of the cards in [list], top to bottom, as laid out on the screen. */
    private fun cardTitles(screen: View, list: Int, title: Int = R.id.tvFeedTitle): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val rv = screen.findViewById<RecyclerView>(list)
        // A hidden list, or one not yet laid out, counts as empty, so a wait for a non-empty list
        // keeps polling until the list is really on screen.
        if (!rv.isShown || rv.height == 0) return emptyList()
        // Only bound children are read, so these are the titles of rows laid out on the screen,
        // not everything in the adapter.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<android.widget.TextView>(title).text.toString() }
    }

    @Test
    fun featuredListMergesMyPreviewAndFollowedLivesThenRanksLivesFirst() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val plaza = server.store.plaza
            val followed = server.store.createUser("13900000011", "山野", "", 1)
            val other = server.store.createUser("13900000012", "路人", "", 1)
            plaza.follow(me, followed, true)
            // Preview rooms take a start time in epoch seconds, here one hour ahead of now.
            plaza.addRoom(other, "别人的预告", "预告", System.currentTimeMillis() / 1000 + 3600)
            plaza.addRoom(other, "别人的直播", "直播中")
            // Not on the recommended list: the drawer merges them in.
            plaza.addRoom(me, "我的预告", "预告", System.currentTimeMillis() / 1000 + 7200).featured = false
            plaza.addRoom(followed, "关注的直播", "直播中").featured = false
            plaza.addRoom(other, "别人的回放", "回放")
        }
        val main = openPlaza()
        // Merged ahead of the recommended rooms, then live before preview; the replay is left out.
        val merged = listOf("关注的直播", "别人的直播", "我的预告", "别人的预告")
        waitUntil("the merged featured cards") { cardTitles(main.window.decorView, R.id.rvPlaza) == merged }
        // Once cards are shown, the list's state text stays hidden.
        assertTrue(!main.findViewById<View>(R.id.tvPlazaState).isShown)
    }

    @Test
    fun theTabsShowFollowedLivesAndCirclePostsByTopic() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val plaza = server.store.plaza
            val followed = server.store.createUser("13900000013", "山野", "", 1)
            val other = server.store.createUser("13900000014", "路人", "", 1)
            plaza.follow(me, followed, true)
            plaza.addRoom(followed, "关注的直播", "直播中")
            plaza.addRoom(other, "别人的直播", "直播中")
            plaza.addPost(followed, 2, "湖边的早晨").tagId = 3
            plaza.addPost(other, 2, "夜市小吃").tagId = 2
        }
        val main = openPlaza()
        val screen = main.window.decorView
        // Only the two live rooms are featured; the posts do not appear in this list.
        waitUntil("the featured cards") { cardTitles(screen, R.id.rvPlaza).size == 2 }

        main.tap("关注")
        // The 关注 tab keeps only the followed anchor's live room.
        waitUntil("the followed live") { cardTitles(screen, R.id.rvPlaza) == listOf("关注的直播") }

        main.tap("圈子")
        // Before a topic is picked, the circle list shows only posts by followed authors.
        waitUntil("the followed author's post") { cardTitles(screen, R.id.rvCircle, R.id.tvCircleTitle) == listOf("湖边的早晨") }
        main.tap("美食")
        // A picked topic lists the posts with that tagId even when their author is not followed.
        waitUntil("the topic's post") { cardTitles(screen, R.id.rvCircle, R.id.tvCircleTitle) == listOf("夜市小吃") }
        // While the circle list is showing, the room list is GONE, not merely covered.
        assertEquals(View.GONE, main.findViewById<View>(R.id.rvPlaza).visibility)
    }
}
