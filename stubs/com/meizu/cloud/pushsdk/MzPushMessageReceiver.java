// Stand-in for the Meizu push SDK (not served by Maven Central): only the members the app uses.
// The device's push service sends ACTION to the receiver. Extra "kind": "register" carries
// extras "code" (int) and "pushId"; "unregister" carries "code"; "arrived" and "clicked" carry a
// notification in extras "title" and "content". As the vendor does, a click also opens the app at
// its launcher activity.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        int code = intent.getIntExtra("code", 0);
        MzPushMessage message = new MzPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
        switch (kind) {
            case "register": onRegisterStatus(context, new RegisterStatus(code, intent.getStringExtra("pushId"))); break;
            case "unregister": onUnRegisterStatus(context, new UnRegisterStatus(code)); break;
            case "arrived": onNotificationArrived(context, message); break;
            case "clicked":
                onNotificationClicked(context, message);
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default: break;
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }
}
