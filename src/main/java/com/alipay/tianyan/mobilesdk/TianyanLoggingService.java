/*
 * Bound service that answers a liveness check over a Messenger: a client sends what=1 with a
 * replyTo Messenger and gets what=1000 back. Start requests only log their flags and start id.
 */
package com.alipay.tianyan.mobilesdk;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.tianyan.mobilesdk.coco.OreoServiceUnlimitedService;

@MpaasClassInfo(BundleName = "android-phone-mobilesdk-logging", Level = "lib", ExportJarName = "unknown", Product = ":android-phone-mobilesdk-logging")
public class TianyanLoggingService extends OreoServiceUnlimitedService {
    public static final int REQ_CHECK_MAIN_PROCESS_ALIVE = 1;
    public static final int RES_MAIN_PROCESS_ALIVE = 1000;

    /**
     * Created with the service, so every onBind hands out the binder of this same Messenger, whose
     * handler uses the Looper of the thread that constructed the service.
     */
    private final Messenger a = new Messenger(new IncomingHandler());

    @Override
    public IBinder onBind(Intent intent) {
        return this.a.getBinder();
    }

    @MpaasClassInfo(BundleName = "android-phone-mobilesdk-logging", Level = "lib", ExportJarName = "unknown", Product = ":android-phone-mobilesdk-logging")
    private static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            LoggerFactory.getTraceLogger().info("TianyanLoggingService", "IncomingHandler handleMessage: " + message.what);
            // Only what=1 is answered; any other code goes to the default Handler processing.
            if (message.what == 1) {
                Message obtain = Message.obtain((Handler) null, 1000);
                try {
                    // A missing replyTo or a dead client throws here; the Throwable is logged and
                    // the reply is dropped without a retry.
                    message.replyTo.send(obtain);
                    LoggerFactory.getTraceLogger().info("TianyanLoggingService", "IncomingHandler reply msg: " + obtain.what);
                } catch (Throwable th) {
                    LoggerFactory.getTraceLogger().error("TianyanLoggingService", "IncomingHandler reply error", th);
                }
            } else {
                super.handleMessage(message);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerFactory.getTraceLogger().info("TianyanLoggingService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        LoggerFactory.getTraceLogger().info("TianyanLoggingService", "onStartCommand, flags: " + i + ", startId: " + i2);
        // Returns 2, Service.START_NOT_STICKY, so the system does not recreate the service after
        // killing its process.
        return 2;
    }
}
