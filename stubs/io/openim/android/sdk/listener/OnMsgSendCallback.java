// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry).
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.Message;

public interface OnMsgSendCallback {
    void onError(int code, String error);

    void onProgress(long progress);

    void onSuccess(Message message);
}
