// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.TIMManager;

public class TUIKitImpl {
    /** The signed-in IM user, or null before login. */
    public static String getCurrentUserId() {
        return TIMManager.getInstance().getLoginUser();
    }
}
