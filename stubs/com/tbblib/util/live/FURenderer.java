// Stand-in for the FaceUnity beauty renderer of the tbblib library (not served; a native renderer): init only
// records that it ran.
package com.tbblib.util.live;

import android.content.Context;

public class FURenderer {
    static volatile boolean initialised;

    public static void initFURenderer(Context context) {
        initialised = true;
    }
}
