/*
 * Receives Xiaomi push callbacks. Arrival, click and pass-through events are only logged. Both
 * command callbacks read the registration id from the first command argument and save it through
 * UserManager when it has changed. Only onReceiveRegisterResult falls back to
 * MiPushClient.getRegId when that argument is missing, and only it logs failures, so for one
 * registration both paths may store the same id.
 */
package com.quasatro.youbo.pushsdk

import android.content.Context

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiPushReceiver : PushMessageReceiver() {

    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        FileLogger.i("MiPush", "onReceivePassThroughMessage: $message")
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        FileLogger.i("MiPush", "onNotificationMessageClicked: $message")
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        FileLogger.i("MiPush", "onNotificationMessageArrived: $message")
    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        val arguments = message.commandArguments
        // getOrNull yields null instead of throwing when the argument list is shorter than
        // expected.
        val cmdArg1 = arguments?.getOrNull(0)
        val cmdArg2 = arguments?.getOrNull(1)
        if (command == "register") {
            // Only a result code of 0 counts as success here; any other code leaves the stored
            // token unchanged, and the only trace is the log line at the end.
            if (message.resultCode.toInt() == 0) {
                val regId = cmdArg1 ?: ""
                // An empty id is never stored, so an older token is kept rather than cleared.
                if (regId.isNotEmpty()) {
                    val currentToken = UserManager.getPushToken(context)
                    if (currentToken != regId) {
                        UserManager.setPushToken(context, regId)
                    }
                }
            }
        }
        FileLogger.i("MiPush", "onCommandResult: $message")
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        val arguments = message.commandArguments
        val cmdArg1 = arguments?.getOrNull(0)
        if (command == "register") {
            if (message.resultCode.toInt() == 0) {
                val regId = cmdArg1 ?: ""
                // Fall back to the stored registration id when the command carries none
                val finalToken = if (regId.isNotEmpty()) {
                    regId
                } else {
                    MiPushClient.getRegId(context) ?: ""
                }
                // If both the command argument and getRegId are empty, nothing is stored and
                // nothing is logged.
                if (finalToken.isNotEmpty()) {
                    val currentToken = UserManager.getPushToken(context)
                    if (currentToken != finalToken) {
                        UserManager.setPushToken(context, finalToken)
                    }
                    FileLogger.i("MiPush", "注册成功: $finalToken")
                }
            } else {
                FileLogger.w("MiPush", "注册失败: code=${message.resultCode} reason=${message.reason}")
            }
        }
    }
}
