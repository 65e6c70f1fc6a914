// Stand-in for the JPush (Jiguang) push SDK, which Maven Central does not serve: the members the older app
// calls. Without the vendor's push service nothing registers or arrives; init only records that it ran.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    static volatile boolean debugMode;
    static volatile boolean initialised;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
    }

    /** No alias was ever set on the vendor's server, so there is none to delete. */
    public static void deleteAlias(Context context, int sequence) {
    }
}
