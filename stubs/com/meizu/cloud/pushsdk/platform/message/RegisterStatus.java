// Stand-in for the Meizu push SDK (not served by Maven Central): a registration result.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final int code;
    private final String pushId;

    public RegisterStatus(int code, String pushId) {
        this.code = code;
        this.pushId = pushId;
    }

    public int getCode() {
        return code;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "code=" + code + " pushId=" + pushId;
    }
}
