/*
 * Handles Honor push callbacks, saving a changed token through UserManager and writing token and
 * message details to both FileLogger and Logcat.
 */
package com.quasatro.youbo.pushsdk

import android.util.Log

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import com.hihonor.push.sdk.HonorPushDataMsg

class HonorMessageService : com.hihonor.push.sdk.HonorMessageService() {

    override fun onNewToken(pushToken: String) {
        if (UserManager.getPushToken(this) != pushToken) {
            UserManager.setPushToken(this, pushToken)
        }
        // Only the first 20 characters of the token are logged; a 64-character token shows as 20
        // characters plus an ellipsis.
        FileLogger.i("HonorPush", "onNewToken: ${pushToken.take(20)}...")
        Log.d("HonorPush", "onNewToken: ${pushToken.take(20)}...")
    }

    override fun onMessageReceived(msg: HonorPushDataMsg) {
        FileLogger.i("HonorPushMsg", "id=${msg.msgId} data=${msg.data}")
        Log.d("HonorPushMsg", "id=${msg.msgId} data=${msg.data}")
    }
}
