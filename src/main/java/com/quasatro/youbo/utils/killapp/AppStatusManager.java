package com.quasatro.youbo.utils.killapp;

/**
 * Whether the older app was started through its WelcomeActivity in this process: -1 until that screen sets
 * 1, so a screen restored after the process was killed goes back to the start (BaseActivity).
 */
public class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();
    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
