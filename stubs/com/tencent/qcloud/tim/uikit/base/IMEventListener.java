// Stand-in for the customised Tencent TUIKit (not served): the IM connection events an app may follow.
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onDisconnected(int code, String desc) {
    }
}
