// Stand-in for the Huawei HMS agent (push; not served): without the vendor's services init only records
// that it ran.
package com.huawei.android.hms.agent;

import android.app.Application;

public class HMSAgent {
    static volatile boolean initialised;

    public static boolean init(Application application) {
        initialised = true;
        return true;
    }
}
