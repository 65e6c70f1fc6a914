// Stand-in for the Alibaba wxlib process helper (not served): which process this is, from the application
// it was given (the IM service process is the one named "<package>:TcmsService").
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static boolean isMainProcess() {
        return application == null || application.getPackageName().equals(Application.getProcessName());
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return (context.getPackageName() + ":TcmsService").equals(Application.getProcessName());
    }
}
