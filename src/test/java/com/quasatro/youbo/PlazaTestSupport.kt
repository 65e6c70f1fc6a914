package com.quasatro.youbo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.legacy.LegacyLiveClient
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, emptied, with [name] signed in on the app's API and legacy clients. */
internal fun plazaBackendWith(name: String): Pair<BackendServer, User> {
    val server = BackendServer.shared()
    server.reset()
    LegacyLiveClient.invalidateAccess()
    val user = synchronized(server.store) { server.store.createUser("1380000${(1000..9999).random()}", name, "", 1) }
    // Signed in on this device too, so the main screen's token check holds (no user left by another test).
    signIn(user)
    return server to user
}

/** Runs the main looper until [done] holds (the app's calls go to the server on IO threads). */
internal fun waitUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts a view shows, laid out on a phone-sized screen first so list rows are bound. */
internal fun View.shownTexts(): List<String> {
    if (this is ViewGroup && parent !is ViewGroup) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
    }
    if (visibility != View.VISIBLE) return emptyList()
    return when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
        else -> emptyList()
    }
}

/** The main screen with the live plaza drawer opened, as the edge swipe opens it. */
internal fun openPlazaController(): ActivityController<MainActivity> {
    // A session flag an earlier test's IM calls left would end the main screen at once.
    com.quasatro.youbo.utils.UserManager.kickedOfflinePending = false
    com.quasatro.youbo.utils.UserManager.imTokenMissingNeedsReloginPrompt = false
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val main = controller.get()
    main.openAnchorPlazaDrawer()
    // The drawer slides while it is drawn: each frame settles it a step.
    val drawer = main.plazaDrawer()!!
    while (!drawer.isDrawerVisible(android.view.Gravity.START) || drawer.findViewById<View>(R.id.plazaDrawer).left < 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawer.computeScroll()
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    // What the main screen started on its own (the permission request) is not the plaza's.
    while (shadowOf(main).nextStartedActivity != null) Unit
    return controller
}

internal fun openPlaza(): MainActivity = openPlazaController().get()

/** Taps the card titled [title] in the open plaza's list; what it opens is this activity's next started one. */
internal fun MainActivity.tapPlazaCard(title: String) {
    val rv = findViewById<RecyclerView>(R.id.rvPlaza)
    var card: View? = null
    waitUntil("the card $title") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        card = (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvFeedTitle).text.toString() == title }
        card != null
    }
    card!!.findViewById<View>(R.id.vFeedClick).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The live room titled [title], entered as a viewer enters it: its card in the plaza opened from [plaza]. */
internal fun enterFromPlaza(title: String, plaza: ActivityController<MainActivity> = openPlazaController()): LiveRoomActivity {
    plaza.get().tapPlazaCard(title)
    return Robolectric.buildActivity(LiveRoomActivity::class.java, shadowOf(plaza.get()).nextStartedActivity).setup().get()
}
