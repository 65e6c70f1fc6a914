package com.quasatro.youbo

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.utils.SessionExpiredHandler
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.ImServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * From the launcher on a 360x740 dp phone, a new user signs in and answers the first-login dialog, then
 * opens each tab and the plaza and AI drawers, all by touches at the controls' centres. Each touched control and each
 * shown control that takes clicks must be larger than 0 px and inside the window (in a scrolling list: larger than 0 px).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenWalkTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()

    @After
    fun letRequestsEnd() = awaitRequestsEnd()

    /** Runs [ms] of frames, drawing [window] on each as a device does (a drawer settles in its draw passes). */
    private fun frames(ms: Long = 500, window: View? = null) {
        val canvas = window?.let { Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)) }
        repeat((ms / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (canvas != null) window.draw(canvas)
        }
    }

    private fun name(v: View) = if (v.id == View.NO_ID) v.javaClass.simpleName else v.resources.getResourceEntryName(v.id)

    /** [v] is shown, larger than 0 px and, unless it lies in a scrolling list, inside its window. */
    private fun assertUsable(v: View, inList: Boolean = false) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val box = Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
        assertTrue("${name(v)} is not shown", v.isShown)
        assertTrue("${name(v)} is ${v.width}x${v.height} px", v.width > 0 && v.height > 0)
        if (!inList) assertTrue("${name(v)} at $box is off the window ${v.rootView.width}x${v.rootView.height}",
            Rect(0, 0, v.rootView.width, v.rootView.height).contains(box))
    }

    /** Every shown control under [root] that takes clicks is usable. */
    private fun assertControlsUsable(root: View, inList: Boolean = false) {
        if (!root.isShown) return
        if (root.hasOnClickListeners() || root is CompoundButton || root is EditText) assertUsable(root, inList)
        val list = inList || root is ScrollView || root is NestedScrollView || root is HorizontalScrollView || root is RecyclerView || root is AbsListView
        if (root is ViewGroup) for (i in 0 until root.childCount) assertControlsUsable(root.getChildAt(i), list)
    }

    /** A finger's touch from [x0],[y0] to [x1],[y1] on [v]'s window. */
    private fun swipe(v: View, x0: Float, y0: Float, x1: Float = x0, y1: Float = y0, steps: Int = 0) {
        val t = SystemClock.uptimeMillis()
        val events = listOf(MotionEvent.ACTION_DOWN to 0f) + (1..steps).map { MotionEvent.ACTION_MOVE to it / steps.toFloat() } +
            listOf(MotionEvent.ACTION_UP to 1f)
        events.forEachIndexed { i, (action, f) ->
            val e = MotionEvent.obtain(t, t + i * 20L, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0)
            v.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Touches [v]'s centre through its window, after checking it is usable; a covered control does not get it. */
    private fun touch(v: View) {
        assertUsable(v)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        swipe(v, at[0] + v.width / 2f, at[1] + v.height / 2f)
    }

    @Test
    fun aNewUserReachesEachTabAndDrawerByTouch() {
        server.reset(); ImServer.reset(); SessionExpiredHandler.reset(); UserManager.clear(app)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        frames(2000)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        frames()
        assertControlsUsable(login.window.decorView)
        val phone = "13800000056"
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        touch(login.findViewById(R.id.cbAgree))
        assertTrue("the agreement box took no touch", login.findViewById<CompoundButton>(R.id.cbAgree).isChecked)
        AlicomCaptcha4Client.answerNextWith(true, """{"lot_number":"l","pass_token":"p","gen_time":"1","captcha_output":"o"}""")
        touch(login.findViewById(R.id.btnSendCode))
        waitFor(8000) { server.smsCode(phone) != null }
        login.etCode.setText(server.smsCode(phone) ?: error("no code sent: 获取验证码 took no touch"))
        touch(login.findViewById(R.id.btnPhoneLogin))
        waitFor(8000) { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        // The first-login dialog: 女, then 开始使用.
        waitFor(8000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val setup = ShadowDialog.getLatestDialog() as AlertDialog
        frames()
        assertControlsUsable(setup.window!!.decorView)
        touch(setup.findViewById(R.id.btnGenderFemale)!!)
        touch(setup.getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor(8000) { !setup.isShowing }
        assertTrue("开始使用 took no touch", !setup.isShowing)

        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for (tab in listOf(R.id.navigation_friends, R.id.navigation_groups, R.id.navigation_profile, R.id.navigation_conversation)) {
            touch(nav.findViewById(tab))
            frames(1500, main.window.decorView)
            assertEquals("the tab ${main.resources.getResourceEntryName(tab)} took no touch", tab, nav.selectedItemId)
            assertControlsUsable(main.window.decorView)
        }

        touch(main.findViewById(R.id.flPlazaEntry))
        assertTrue("the plaza entry took no touch", main.supportFragmentManager.findFragmentById(R.id.plazaDrawer) != null)
        frames(1500, main.window.decorView)
        assertTrue("the plaza drawer did not open", main.isPlazaDrawerOpen())
        assertControlsUsable(main.findViewById(R.id.plazaDrawer))
        touch(main.findViewById(R.id.ivPlazaSwipeBackHint))
        frames(1000, main.window.decorView)
        assertTrue("返回会话 took no touch", !main.isPlazaDrawerOpen())

        // The AI chat drawer: a pull down the chats (a new user's list is empty), then a touch on the home strip below it.
        val chats = main.findViewById<View>(R.id.swipeRefresh)
        val top = IntArray(2).also { chats.getLocationInWindow(it) }[1] + 20f
        swipe(chats, chats.width / 2f, top, chats.width / 2f, top + chats.rootView.height * 0.6f, steps = 10)
        frames(1500, main.window.decorView)
        assertTrue("the pull down the chats did not open the AI drawer", main.isAiChatDrawerOpen())
        assertControlsUsable(main.findViewById(R.id.aiChatDrawer))
        touch(main.findViewById(R.id.aiHomePreviewTouch))
        frames(1000, main.window.decorView)
        assertTrue("the home strip took no touch", !main.isAiChatDrawerOpen())
    }
}
