// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry).
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.ConversationInfo;
import java.util.List;

public interface OnConversationListener {
    void onConversationChanged(List<ConversationInfo> list);

    void onNewConversation(List<ConversationInfo> list);

    void onSyncServerStart(boolean reinstalled);

    void onSyncServerFinish(boolean reinstalled);

    void onTotalUnreadMessageCountChanged(int count);

    void onConversationUserInputStatusChanged(String change);
}
