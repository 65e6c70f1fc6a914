/*
 * Shows an ongoing, low-importance notification, titled as a call in progress with the room id as
 * its text, while the service runs in the foreground. start puts the room id into an intent and
 * launches the service as foreground. onStartCommand reads the id back and calls startForeground,
 * and stop ends the service.
 */
package com.quasatro.youbo.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.quasatro.youbo.R

/** Keeps a minimized video call alive with an ongoing notification. */
class RtcCallForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val roomId = intent?.getStringExtra(EXTRA_ROOM_ID).orEmpty()
        // After a startForegroundService launch, Android O and later require startForeground to
        // follow soon or the system ends the app; a missing extra gives an empty text.
        startForeground(NOTIFICATION_ID, buildNotification(roomId))
        // After the process is killed, the service is not recreated unless start is called again.
        return START_NOT_STICKY
    }

    private fun buildNotification(roomId: String): Notification {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("通话进行中")
            .setContentText(roomId)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "rtc_call"
        private const val NOTIFICATION_ID = 7301
        private const val EXTRA_ROOM_ID = "extra_room_id"

        fun start(context: Context, roomId: String) {
            val intent = Intent(context, RtcCallForegroundService::class.java).putExtra(EXTRA_ROOM_ID, roomId)
            ContextCompat.startForegroundService(context, intent)
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, RtcCallForegroundService::class.java))
        }
    }
}
