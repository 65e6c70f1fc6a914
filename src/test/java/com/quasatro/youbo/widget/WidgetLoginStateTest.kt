package com.quasatro.youbo.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.R
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetLoginStateTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun widgetFollowsLoginAndLogout() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(ConnectHomeWidget::class.java, R.layout.widget_connect_home)
        fun status() = widgets.getViewFor(id).findViewById<TextView>(R.id.widgetStatus)!!.text.toString()

        UserManager.saveUserInfo(app, UserInfo(account = "10000001", token = "t-1"))
        assertEquals("0 人在等你", status())

        UserManager.logout(app, restartApp = false)
        assertEquals("登录后查看谁在等你", status())
    }
}
