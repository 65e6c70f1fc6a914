package com.quasatro.youbo.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.R
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectHomeWidgetTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun widgetFollowsLoginAndLogoutAndShowsTheAvatarAndWaitingCount() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(ConnectHomeWidget::class.java, R.layout.widget_connect_home)
        fun status() = widgets.getViewFor(id).findViewById<TextView>(R.id.widgetStatus)!!.text.toString()
        assertEquals("登录后查看谁在等你", status())

        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        UserManager.saveUserInfo(context, UserInfo(account = "10000001", token = "t-1"))
        assertEquals("0 人在等你", status())
        WidgetSharedStore.saveUserAvatarJPEG(context, jpeg, "http://127.0.0.1/a.jpg")
        WidgetBridge.publishWaitingCount(context, 3)

        assertEquals("3 人在等你", status())
        val avatar = widgets.getViewFor(id).findViewById<ImageView>(R.id.widgetAvatar)!!.drawable as BitmapDrawable
        assertEquals((40 * context.resources.displayMetrics.density).toInt(), avatar.bitmap.width)

        UserManager.logout(context, restartApp = false)
        assertEquals("登录后查看谁在等你", status())
    }
}
