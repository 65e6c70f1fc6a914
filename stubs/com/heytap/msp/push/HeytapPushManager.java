// Stand-in for the OPPO/HeyTap push SDK, which Maven Central does not serve: only the members the app
// calls. Without the vendor's push service on the device, push is reported as not supported, so the
// app never gets a register id.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void setPushCallback(ICallBackResultService service) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService service) {
        service.onError(-1, "push service not available", context.getPackageName(), null);
    }

    public static void requestNotificationPermission() {
    }
}
