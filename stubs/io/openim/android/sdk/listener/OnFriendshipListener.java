// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry).
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.FriendApplicationInfo;

public interface OnFriendshipListener {
    void onFriendApplicationAdded(FriendApplicationInfo info);

    void onFriendApplicationAccepted(FriendApplicationInfo info);

    void onFriendApplicationRejected(FriendApplicationInfo info);

    void onFriendApplicationDeleted(FriendApplicationInfo info);
}
