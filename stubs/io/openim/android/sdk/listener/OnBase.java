// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry).
package io.openim.android.sdk.listener;

/** Result of one SDK call: the stand-in calls back on the calling thread. */
public interface OnBase<T> {
    void onError(int code, String error);

    void onSuccess(T data);
}
