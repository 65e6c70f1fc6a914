/*
 * Receives HMS push callbacks: a new token is saved through UserManager only when it differs from
 * the stored one, and incoming message data is only logged.
 */
package com.quasatro.youbo.pushsdk

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import com.huawei.hms.push.RemoteMessage

class HmsMessageService : com.huawei.hms.push.HmsMessageService() {

    override fun onNewToken(token: String) {
        try {
            // An exception from reading or writing the stored token is caught and logged instead
            // of leaving the callback.
            val currentToken = UserManager.getPushToken(this)
            if (currentToken != token) {
                UserManager.setPushToken(this, token)
            }
            FileLogger.i("HmsPush", "onNewToken: $token")
        } catch (e: Exception) {
            FileLogger.e("HmsPush", "保存HMS Token异常: ${e.message}")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        FileLogger.i("HmsPush", "onMessageReceived: ${remoteMessage.data}")
    }
}
