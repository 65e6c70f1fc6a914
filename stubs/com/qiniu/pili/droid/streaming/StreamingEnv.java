// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): init only records the
// context.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    static volatile Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
