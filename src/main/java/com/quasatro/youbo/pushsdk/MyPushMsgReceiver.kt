/*
 * Receives Meizu push callbacks and mostly logs them. On registration, a non-empty push id is
 * saved through UserManager when it differs from the stored token. The receiver then turns
 * notification pushes on with switchPush and asks for the switch state with checkPush, and both
 * calls take that push id. onPushStatus and the other status callbacks only log what they receive.
 */
package com.quasatro.youbo.pushsdk

import android.content.Context

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.PushManager
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class MyPushMsgReceiver : MzPushMessageReceiver() {

    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus) {
        FileLogger.i("MzPush", "onRegisterStatus: $registerStatus")
        val pushId = registerStatus.pushId
        // A null or empty push id skips both the token save and the switch calls, because those
        // calls need the push id.
        if (!pushId.isNullOrEmpty()) {
            val currentToken = UserManager.getPushToken(context)
            if (currentToken != pushId) {
                UserManager.setPushToken(context, pushId)
            }
            // If either SDK call fails, the exception is caught and logged so it does not leave
            // the registration callback; the token saved above stays in place.
            try {
                val mzAppId = "YOUR_MEIZU_APP_ID"
                val mzAppKey = "YOUR_MEIZU_APP_KEY"
                // Both credentials must be non-empty before the SDK is called; otherwise only a
                // warning is logged.
                if (mzAppId.isNotEmpty() && mzAppKey.isNotEmpty()) {
                    FileLogger.i("MzPush", "调用switchPush开启通知推送")
                    PushManager.switchPush(context, mzAppId, mzAppKey, pushId, 0, true)
                    FileLogger.i("MzPush", "调用checkPush查询开关状态")
                    PushManager.checkPush(context, mzAppId, mzAppKey, pushId)
                } else {
                    FileLogger.w("MzPush", "switchPush略过：appId/appKey为空")
                }
            } catch (e: Exception) {
                FileLogger.e("MzPush", "switchPush/checkPush 调用异常: ${e.message}")
            }
        }
    }

    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {
        // Unregistration only logs its status code; the stored token is not cleared.
        FileLogger.i("MzPush", "onUnRegisterStatus: code=${unRegisterStatus.code}")
    }

    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {
        FileLogger.i("MzPush", "onPushStatus: $pushSwitchStatus")
    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {
        FileLogger.i("MzPush", "onSubTagsStatus: $subTagsStatus")
    }

    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {
        FileLogger.i("MzPush", "onSubAliasStatus: $subAliasStatus")
    }

    override fun onNotificationClicked(context: Context, mzPushMessage: MzPushMessage) {
        FileLogger.i("MzPush", "onNotificationClicked: $mzPushMessage")
    }

    override fun onNotificationArrived(context: Context, mzPushMessage: MzPushMessage) {
        FileLogger.i("MzPush", "onNotificationArrived: $mzPushMessage")
    }
}
