// Stand-in for the vivo push SDK client, which Maven Central does not serve: only the members the app
// calls. Without the vendor's push service, turning push on reports a failed state and no register id
// can be fetched.
package com.vivo.push;

import android.content.Context;
import com.vivo.push.listener.IPushQueryActionListener;

public class PushClient {

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize(PushConfig config) {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(-1);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(-1);
    }
}
