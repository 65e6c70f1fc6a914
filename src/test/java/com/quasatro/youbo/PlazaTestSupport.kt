package com.quasatro.youbo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.legacy.LegacyLiveClient
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, emptied, with [name] signed in on the app's API and legacy clients. */
internal fun plazaBackendWith(name: String): Pair<BackendServer, User> {
    val server = BackendServer.shared()
    server.reset()
    LegacyLiveClient.invalidateAccess()
    val user = synchronized(server.store) {
        val u = server.store.createUser("1380000${(1000..9999).random()}", name, "", 1)
        RetrofitClient.setUserToken(server.store.newSession(u).token)
        u
    }
    return server to user
}

/** Runs the main looper until [done] holds (the app's calls go to the server on IO threads). */
internal fun waitUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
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
internal fun openPlaza(): MainActivity {
    val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.openAnchorPlazaDrawer()
    // The drawer slides while it is drawn: each frame settles it a step.
    val drawer = main.plazaDrawer()!!
    while (!drawer.isDrawerVisible(android.view.Gravity.START) || drawer.findViewById<View>(R.id.plazaDrawer).left < 0) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        drawer.computeScroll()
    }
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    return main
}
