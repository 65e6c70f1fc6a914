// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry).
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.GroupMessageReceipt;
import io.openim.android.sdk.models.KeyValue;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;
import java.util.List;

public interface OnAdvanceMsgListener {
    void onRecvNewMessage(Message msg);

    void onRecvOfflineNewMessage(List<Message> msg);

    void onRecvOnlineOnlyMessage(String message);

    void onRecvC2CReadReceipt(List<C2CReadReceiptInfo> list);

    void onRecvGroupMessageReadReceipt(GroupMessageReceipt receipt);

    void onRecvMessageRevokedV2(RevokedInfo info);

    void onMsgDeleted(Message message);

    void onRecvMessageExtensionsAdded(String msgID, List<KeyValue> list);

    void onRecvMessageExtensionsChanged(String msgID, List<KeyValue> list);

    void onRecvMessageExtensionsDeleted(String msgID, List<String> keys);
}
