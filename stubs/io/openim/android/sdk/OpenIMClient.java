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
    /** The token this client logged in with (null for a test's ImServer.as client, which no login replaces). */
    volatile String token;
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

    /**
     * Logs in as userID with a token the server issued to it (a user the server issued none to, made by a
     * test's own addUser, takes any). The session this login replaces, on another client, is kicked offline.
     */
    public void login(OnBase<String> callback, String userID, String token) {
        ImServer.call(callback, () -> {
            if (userID == null || userID.isEmpty() || token == null || token.isEmpty()) {
                throw ImServer.error(1001, "userID and token are required");
            }
            java.util.Set<String> issued = ImServer.tokens.get(userID);
            if (issued != null && !issued.contains(token)) throw ImServer.error(1502, "token invalid");
            ImServer.user(userID);
            for (OpenIMClient other : new java.util.ArrayList<>(ImServer.clients)) {
                if (other == this || other.token == null || !userID.equals(other.userID)) continue;
                ImServer.clients.remove(other);
                other.userID = "";
                other.token = null;
                OnConnListener kicked = other.connListener;
                if (kicked != null) ImServer.queue(kicked::onKickedOffline);
            }
            this.userID = userID;
            this.token = token;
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
            token = null;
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
