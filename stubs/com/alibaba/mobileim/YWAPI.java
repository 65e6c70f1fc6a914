// Stand-in for the Alibaba (Wangxin) IM SDK, which no registry serves: the members the older app calls. It
// keeps the app key it was started with; without the vendor's IM server nothing logs in or chats.
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {
    static volatile String appKey;

    public static void init(Application application, String key) {
        appKey = key;
    }
}
