package com.quasatro.youbo.push;

/**
 * The vendor push token of this process: the Xiaomi registration id that XiaomiMsgReceiver is
 * handed (null until a registration succeeds).
 */
public class ThirdPushTokenMgr {
    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();
    private String thirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public String getThirdPushToken() {
        return thirdPushToken;
    }

    public void setThirdPushToken(String token) {
        thirdPushToken = token;
    }
}
