/*
 * Drives the home-screen widget through Robolectric's AppWidgetManager shadow and reads its status
 * text and avatar from the views it renders. The first test goes through signed out, signed in
 * with no count, then a saved avatar and a published count, and finally logout. The second signs a
 * user in against the in-process backend and IM servers and starts the app from its splash screen.
 * It then has two peers send three texts in total and expects the widget to count two people.
 */
package com.quasatro.youbo.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.SplashActivity
import com.quasatro.youbo.awaitRequestsEnd
import com.quasatro.youbo.signIn
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.waitFor
import io.openim.android.sdk.ImServer
import java.time.Duration
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectHomeWidgetTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun widgetFollowsLoginAndLogoutAndShowsTheAvatarAndWaitingCount() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(ConnectHomeWidget::class.java, R.layout.widget_connect_home)
        // Each call fetches the widget's current views again, so it sees whatever the widget was
        // last updated with.
        fun status() = widgets.getViewFor(id).findViewById<TextView>(R.id.widgetStatus)!!.text.toString()
        assertEquals("登录后查看谁在等你", status())

        // The source image is a 300 by 200 pixel JPEG built in memory, larger than the avatar
        // slot.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        UserManager.saveUserInfo(context, UserInfo(account = "10000001", token = "t-1"))
        // Saving the user alone moves the widget to a count of 0, before any count is published.
        assertEquals("0 人在等你", status())
        WidgetSharedStore.saveUserAvatarJPEG(context, jpeg, "http://127.0.0.1/a.jpg")
        WidgetBridge.publishWaitingCount(context, 3)

        assertEquals("3 人在等你", status())
        val avatar = widgets.getViewFor(id).findViewById<ImageView>(R.id.widgetAvatar)!!.drawable as BitmapDrawable
        // The avatar is scaled to 40 dp wide whatever its source size. For example, at density 2.0
        // the bitmap must be 80 px wide, not 300.
        assertEquals((40 * context.resources.displayMetrics.density).toInt(), avatar.bitmap.width)

        // restartApp = false signs out without restarting the app, so the test can read the widget
        // afterwards.
        UserManager.logout(context, restartApp = false)
        assertEquals("登录后查看谁在等你", status())
    }

    @Test
    fun theWaitingCountIsThePeopleWithUnreadMessagesNotTheMessages() {
        // The backend and IM servers are shared objects, so both are reset to keep earlier tests'
        // users and messages out.
        val server = BackendServer.shared().apply { reset() }
        ImServer.reset()
        // The user is created while holding the store's monitor.
        val alice = synchronized(server.store) { server.store.createUser("13900000001", "Alice", "", 2) }
        signIn(alice, "im-token")
        OpenIMInitializer.resetInitState() // as the app's start restores the saved session
        OpenIMInitializer.init(context as android.app.Application)
        OpenIMInitializer.login(alice.account, "im-token")
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(ConnectHomeWidget::class.java, R.layout.widget_connect_home)
        fun status() = widgets.getViewFor(id).findViewById<TextView>(R.id.widgetStatus)!!.text.toString()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling the main looper for two seconds lets the splash screen's pending work run and
        // start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // MainActivity is launched with the very intent the splash started.
        Robolectric.buildActivity(MainActivity::class.java, home).setup()

        // "bo" sends two texts and "cy" sends one: three unread messages from two people, so the
        // expected status is 2, not 3.
        for ((peer, texts) in listOf("bo" to listOf("hi", "are you there?"), "cy" to listOf("hello"))) {
            val im = ImServer.`as`(peer).messageManager
            texts.forEach { im.sendMessage(null, im.createTextMessage(it), alice.account, null) }
        }
        // The status is polled until it reaches the expected text. The assert after it then
        // reports the actual text if the wait ends without it.
        waitFor { status() == "2 人在等你" }
        assertEquals("2 人在等你", status())
        // Outstanding requests are allowed to finish before the test ends.
        awaitRequestsEnd()
    }
}
