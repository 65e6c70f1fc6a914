// Stand-in for the customised Tencent TUIKit (not served): its start, login and logout, handed on to the
// served Tencent IM SDK (TIMManager), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();
    private static IMEventListener listener;

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        TIMManager.getInstance().init(context, configs.getSdkConfig());
    }

    public static void login(String userId, String userSig, IUIKitCallBack callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    public static void setIMEventListener(IMEventListener imEventListener) {
        listener = imEventListener;
    }

    public static void unInit() {
        TIMManager.getInstance().unInit();
        listener = null;
    }
}
