// Stand-in for the Alipay mPaaS logging SDK, which no registry serves: the Service base its
// logging service extends. Not the vendor's code.
package com.alipay.tianyan.mobilesdk.coco;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class OreoServiceUnlimitedService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
