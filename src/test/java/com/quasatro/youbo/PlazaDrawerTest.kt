package com.quasatro.youbo

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlazaDrawerTest {

    private fun openPlaza(): View {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val plaza = AnchorPlazaFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, plaza).commitNow()
        plaza.onPlazaVisible()
        return host.window.decorView
    }

    /** Titles of the cards in [list], top to bottom. */
    private fun cardTitles(screen: View, list: Int): List<String> {
        screen.shownTexts()
        val rv = screen.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvFeedTitle).text.toString() }
    }

    @Test
    fun featuredListMergesMyPreviewAndFollowedLivesThenRanksLivesFirst() {
        val (server, me) = plazaBackendWith("阿青")
        synchronized(server.store) {
            val plaza = server.store.plaza
            val followed = server.store.createUser("13900000011", "山野", "", 1)
            val other = server.store.createUser("13900000012", "路人", "", 1)
            plaza.follow(me, followed, true)
            plaza.addRoom(other, "别人的预告", "预告", System.currentTimeMillis() / 1000 + 3600)
            plaza.addRoom(other, "别人的直播", "直播中")
            // Not on the recommended list: the drawer merges them in.
            plaza.addRoom(me, "我的预告", "预告", System.currentTimeMillis() / 1000 + 7200).featured = false
            plaza.addRoom(followed, "关注的直播", "直播中").featured = false
            plaza.addRoom(other, "别人的回放", "回放")
        }
        val screen = openPlaza()
        // Merged ahead of the recommended rooms, then live before preview; the replay is left out.
        val merged = listOf("关注的直播", "别人的直播", "我的预告", "别人的预告")
        waitUntil("the merged featured cards") { cardTitles(screen, R.id.rvPlaza) == merged }
    }
}
