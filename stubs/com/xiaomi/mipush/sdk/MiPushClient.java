// Stand-in for the Xiaomi push SDK (not served by Maven Central): the regId of the last successful
// registration that PushMessageReceiver delivered, null before one.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    static volatile String regId;

    public static String getRegId(Context context) {
        return regId;
    }

    /** Without the vendor's service no regId ever arrives. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
