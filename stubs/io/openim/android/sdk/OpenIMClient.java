// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// one logged-in client of the in-memory ImServer. getInstance() is the app's client; tests get
// clients of other users from ImServer.as(userID).
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.listener.OnFriendshipListener;
import io.openim.android.sdk.listener.OnGroupListener;

public class OpenIMClient {
    private static final OpenIMClient INSTANCE = new OpenIMClient();

    public final ConversationManager conversationManager = new ConversationManager(this);
    public final MessageManager messageManager = new MessageManager(this);
    public final FriendshipManager friendshipManager = new FriendshipManager(this);
    public final GroupManager groupManager = new GroupManager(this);

    volatile String userID = "";
    OnConnListener connListener;
    OnAdvanceMsgListener advancedMsgListener;
    OnConversationListener conversationListener;
    OnFriendshipListener friendshipListener;
    OnGroupListener groupListener;

    OpenIMClient() {}

    public static OpenIMClient getInstance() {
        return INSTANCE;
    }

    /** Prepares the client; the in-memory server needs no addresses. */
    public boolean initSDK(OnConnListener listener) {
        connListener = listener;
        return true;
    }

    /** Logs in as userID: any non-empty token is taken, as issued by the app's backend. */
    public void login(OnBase<String> callback, String userID, String token) {
        ImServer.call(callback, () -> {
            if (userID == null || userID.isEmpty() || token == null || token.isEmpty()) {
                throw ImServer.error(1001, "userID and token are required");
            }
            ImServer.user(userID);
            this.userID = userID;
            if (!ImServer.clients.contains(this)) ImServer.clients.add(this);
            ImServer.emit(userID, c -> {
                if (c != this) return;
                if (connListener != null) {
                    connListener.onConnecting();
                    connListener.onConnectSuccess();
                }
                if (conversationListener != null) {
                    conversationListener.onSyncServerStart(false);
                    conversationListener.onSyncServerFinish(false);
                    conversationListener.onTotalUnreadMessageCountChanged(ImServer.totalUnread(userID));
                }
            });
            return "";
        });
    }

    public void logout(OnBase<String> callback) {
        ImServer.call(callback, () -> {
            ImServer.clients.remove(this);
            userID = "";
            return "";
        });
    }

    public String getLoginUserID() {
        return userID;
    }

    /** The logged-in user, or error 10102 (not logged in). */
    String me() {
        String id = userID;
        if (id == null || id.isEmpty()) throw ImServer.error(10102, "not logged in");
        return id;
    }
}
