/*
 * Receives callbacks from the vivo push SDK. A new regId replaces the stored push token when it
 * differs, while pass-through and foreground messages are only logged.
 */
package com.quasatro.youbo.pushsdk

import android.content.Context
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

/**
 * vivo 推送接收：REG_ID、透传消息、前台通知。
 */
class VivoPushReceiver : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context, regId: String) {
        // Uses the same compare-then-set step as VivoPushHelper, so both regId paths write to one
        // stored token.
        if (UserManager.getPushToken(context) != regId) {
            UserManager.setPushToken(context, regId)
        }
        FileLogger.i("VivoPush", "onReceiveRegId: ${regId.take(20)}...")
    }

    override fun onTransmissionMessage(context: Context, msg: UnvarnishedMessage) {
        FileLogger.i("VivoPushMsg", "data=${msg.message}")
    }

    override fun onForegroundMessageArrived(msg: UPSNotificationMessage) {
        FileLogger.i("VivoPushMsg", "foreground title=${msg.title} content=${msg.content}")
    }

}
