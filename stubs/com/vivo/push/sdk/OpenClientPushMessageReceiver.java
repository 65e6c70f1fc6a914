// Stand-in for the vivo push SDK (not served by Maven Central): only the members the app uses.
// The device's push service sends ACTION to the receiver. Extra "kind": "regId" carries extra
// "regId"; "transmission" a pass-through message in extra "message"; "foreground" a notification
// in extras "title" and "content".
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        if (kind.equals("regId")) onReceiveRegId(context, intent.getStringExtra("regId"));
        else if (kind.equals("transmission")) onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message")));
        else if (kind.equals("foreground")) {
            onForegroundMessageArrived(new UPSNotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage msg) {
    }
}
