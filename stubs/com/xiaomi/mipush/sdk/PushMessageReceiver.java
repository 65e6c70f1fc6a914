// Stand-in for the Xiaomi push SDK (not served by Maven Central): only the members the app uses.
// The device's push service sends ACTION to the receiver. Extra "kind": "command" carries a command
// result (extras "command", "arguments" string list, "resultCode" long, "reason"; a "register"
// command also goes to onReceiveRegisterResult and, on code 0, becomes MiPushClient's regId);
// "passthrough", "arrived" and "clicked" carry a message in extra "content". As the vendor does for a
// notification message, a click also opens the app at its launcher activity.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        if (kind.equals("command")) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", 0L),
                    intent.getStringExtra("reason"));
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                if (message.getResultCode() == 0L && message.getCommandArguments() != null
                        && !message.getCommandArguments().isEmpty()) {
                    MiPushClient.regId = message.getCommandArguments().get(0);
                }
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        if (kind.equals("passthrough")) onReceivePassThroughMessage(context, message);
        else if (kind.equals("arrived")) onNotificationMessageArrived(context, message);
        else if (kind.equals("clicked")) {
            onNotificationMessageClicked(context, message);
            openApp(context);
        }
    }

    private static void openApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
