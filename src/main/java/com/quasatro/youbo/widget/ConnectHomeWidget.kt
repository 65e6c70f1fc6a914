/*
 * Renders the home-screen widget from values cached in WidgetSharedStore. It shows the avatar
 * bitmap or a default image, and a status line with the cached waiting count when logged in or a
 * login prompt otherwise. A tap opens the app's launch activity. The system's onUpdate and the
 * app's updateAll both go through the same private update, which builds one RemoteViews and pushes
 * it to all the given widget ids at once.
 */
package com.quasatro.youbo.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.quasatro.youbo.R

/**
 * 桌面小组件：登录状态、头像与「待解决数」，数据来自 [WidgetSharedStore]；点击打开 App。
 */
class ConnectHomeWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        update(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        /** The tap's own request code: the logout restart cancels its launch intent under code 0. */
        private const val TAP_REQUEST_CODE = 1

        /** 刷新已添加到桌面的全部本小组件 */
        fun updateAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context) ?: return
            update(context, manager, manager.getAppWidgetIds(ComponentName(context, ConnectHomeWidget::class.java)))
        }

        private fun update(context: Context, manager: AppWidgetManager, ids: IntArray) {
            // updateAll passes every id of this provider, which may be none; with no widget placed
            // there is nothing to build.
            if (ids.isEmpty()) return
            val views = RemoteViews(context.packageName, R.layout.widget_connect_home)
            // The avatar is requested at 40dp in pixels, for example 120px at density 3.0.
            val avatarPx = (40 * context.resources.displayMetrics.density).toInt()
            val avatar = WidgetSharedStore.loadUserAvatarBitmap(context, avatarPx)
            if (avatar != null) views.setImageViewBitmap(R.id.widgetAvatar, avatar)
            else views.setImageViewResource(R.id.widgetAvatar, R.drawable.ic_default_avatar)
            val status = if (WidgetSharedStore.isLoggedIn(context)) {
                context.getString(R.string.widget_connect_waiting, WidgetSharedStore.cachedWaitingCount(context))
            } else {
                context.getString(R.string.widget_connect_login)
            }
            views.setTextViewText(R.id.widgetStatus, status)
            // When the package has no launch intent, the widget gets no tap action. FLAG_IMMUTABLE
            // is required for PendingIntents on newer Android versions.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launch ->
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                views.setOnClickPendingIntent(R.id.widgetRoot, PendingIntent.getActivity(context, TAP_REQUEST_CODE, launch, flags))
            }
            manager.updateAppWidget(ids, views)
        }
    }
}
