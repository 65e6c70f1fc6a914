/*
 * Receives Xiaomi push callbacks; notification and pass-through events are only logged, while a
 * register result is parsed and its id forwarded to ThirdPushTokenMgr as the app's third-party
 * push token.
 */
package com.quasatro.youbo.push;

import android.content.Context;

import com.alibaba.wxlib.log.LogHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/*
 * 接收通知栏消息
 */
public class XiaomiMsgReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiMsgReceiver";
    /**
     * Per instance; holds an id only after a successful register result on this same receiver
     * object, otherwise null.
     */
    private String mRegId;
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogHelper.d(TAG, "onReceivePassThroughMessage is called. ");

    }
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogHelper.d(TAG, "onNotificationMessageClicked is called. ");
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogHelper.d(TAG, "onNotificationMessageArrived is called. ");
    }
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        LogHelper.e(TAG,"onReceiveRegisterResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, which for a register command carries the registration id; null
        // when the list is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String logStr = String.format("cmd: %1$s | arg: %2$s | result: %3$d | reason: %4$s", command, cmdArg1, message.getResultCode(), message.getReason());
        LogHelper.d(TAG, logStr);
        if ("register".equals(command)) {
            // A result code of 0 marks success; only then is the argument stored as the id.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        LogHelper.d(TAG, "regId: " + mRegId);
        // Runs for every register result, so whatever mRegId holds at this point, including null,
        // is passed on.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogHelper.d(TAG, "onCommandResult: " + mRegId);
    }
}
