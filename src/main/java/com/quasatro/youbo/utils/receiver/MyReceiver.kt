/*
 * Handles push broadcasts: a received-message action is ignored, and a notification-opened action
 * launches MainActivity.
 */
package com.quasatro.youbo.utils.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.utils.tool.UrlUtil

class MyReceiver : BroadcastReceiver() {
    private var nm: NotificationManager? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        if (nm == null) {
            // The service is looked up on the first broadcast and kept in the field for later
            // ones, and a null context throws here.
            nm = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // A null intent throws here, before its action is checked.
        val bundle = intent!!.getExtras()
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {          //收到广播
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {  //点击通知栏后响应的广播
            openNotification(context!!, bundle)
        }

    }

    /**
     * Both branches start MainActivity in the same way whatever UrlUtil.baseUserType is, and
     * FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
     */
    private fun openNotification(context: Context, bundle: Bundle) {
        if (UrlUtil.baseUserType) {
            var intent: Intent = Intent(context, MainActivity::class.java);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent)
        } else {
            var intent = Intent(context, MainActivity::class.java);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
