// Stand-in for the Meizu push SDK (not served by Maven Central): the switch calls the app makes.
// Without the vendor's push service on the device they have nothing to switch and report nothing.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean switcher) {
    }

    public static void checkPush(Context context, String appId, String appKey, String pushId) {
    }
}
