// Stand-in for the Meizu push SDK (not served by Maven Central): an unregistration result.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private final int code;

    public UnRegisterStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
