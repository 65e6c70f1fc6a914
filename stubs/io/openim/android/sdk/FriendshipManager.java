// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// friend applications, friends and the blacklist of the logged-in user in the in-memory ImServer.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnFriendshipListener;
import io.openim.android.sdk.models.BlacklistInfo;
import io.openim.android.sdk.models.FriendApplicationInfo;
import io.openim.android.sdk.models.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Unlike the OpenIM SDK, which hands these calls to its native core and the server, each method
 * here changes ImServer's shared in-memory applications, friend sets and blacklists inside
 * ImServer.call. The callback therefore gets the error codes thrown here. The friendship listeners
 * of both the applicant and the recipient hear of an application only after that callback has run.
 */
public class FriendshipManager {
    private final OpenIMClient client;

    FriendshipManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnFriendshipListener(OnFriendshipListener listener) {
        client.friendshipListener = listener;
    }

    /**
     * Applies to become toUserID's friend; a pending application from before is replaced. One from
     * a search ([SRC:...search...] note) is refused: the backend files those once they are paid.
     */
    public void addFriend(OnBase<String> callback, String toUserID, String reqMsg) {
        ImServer.call(callback, () -> {
            if (reqMsg != null && reqMsg.matches("(?s)\\[SRC:(profile_search|profile_search_qr|nickname_search)\\].*")) {
                throw ImServer.error(1002, "a request from a search goes through the paid apply");
            }
            return apply(client.me(), toUserID, reqMsg);
        });
    }

    /** Files me's application to toUserID (also what the backend does for a paid request). */
    static String apply(String me, String toUserID, String reqMsg) {
        if (toUserID == null || toUserID.isEmpty() || toUserID.equals(me)) throw ImServer.error(1001, "bad userID");
        if (ImServer.blacklistOf(toUserID).containsKey(me)) throw ImServer.error(1302, "blocked by the user");
        ImServer.applications.removeIf(a -> a.getFromUserID().equals(me) && a.getToUserID().equals(toUserID)
                && a.getHandleResult() == 0);
        UserInfo from = ImServer.user(me), to = ImServer.user(toUserID);
        FriendApplicationInfo a = new FriendApplicationInfo();
        a.setFromUserID(me);
        a.setFromNickname(from.getNickname());
        a.setFromFaceURL(from.getFaceURL());
        a.setToUserID(toUserID);
        a.setToNickname(to.getNickname());
        a.setToFaceURL(to.getFaceURL());
        a.setReqMsg(reqMsg);
        a.setCreateTime(ImServer.now());
        ImServer.applications.add(a);
        tell(a, OnFriendshipListener::onFriendApplicationAdded);
        return "";
    }

    /** Applications sent to the logged-in user, newest first. */
    public void getFriendApplicationListAsRecipient(OnBase<List<FriendApplicationInfo>> callback) {
        ImServer.call(callback, () -> {
            List<FriendApplicationInfo> list = new ArrayList<>();
            for (FriendApplicationInfo a : ImServer.applications) {
                if (a.getToUserID().equals(client.me())) list.add(0, ImServer.copy(a, FriendApplicationInfo.class));
            }
            return list;
        });
    }

    public void acceptFriendApplication(OnBase<String> callback, String fromUserID, String handleMsg) {
        handle(callback, fromUserID, handleMsg, 1);
    }

    public void refuseFriendApplication(OnBase<String> callback, String fromUserID, String handleMsg) {
        handle(callback, fromUserID, handleMsg, -1);
    }

    private void handle(OnBase<String> callback, String fromUserID, String handleMsg, int result) {
        ImServer.call(callback, () -> {
            String me = client.me();
            FriendApplicationInfo pending = null;
            for (FriendApplicationInfo a : ImServer.applications) {
                if (a.getFromUserID().equals(fromUserID) && a.getToUserID().equals(me) && a.getHandleResult() == 0) {
                    pending = a;
                }
            }
            if (pending == null) throw ImServer.error(1004, "no pending application from " + fromUserID);
            pending.setHandleResult(result);
            pending.setHandleMsg(handleMsg);
            if (result == 1) {
                ImServer.befriend(me, fromUserID);
                tell(pending, OnFriendshipListener::onFriendApplicationAccepted);
            } else {
                tell(pending, OnFriendshipListener::onFriendApplicationRejected);
            }
            return "";
        });
    }

    private static void tell(FriendApplicationInfo a, BiConsumer<OnFriendshipListener, FriendApplicationInfo> event) {
        FriendApplicationInfo info = ImServer.copy(a, FriendApplicationInfo.class);
        for (String uid : new String[] {a.getFromUserID(), a.getToUserID()}) {
            ImServer.emit(uid, c -> {
                if (c.friendshipListener != null) event.accept(c.friendshipListener, info);
            });
        }
    }

    public void getFriendList(OnBase<List<UserInfo>> callback) {
        ImServer.call(callback, () -> {
            List<UserInfo> list = new ArrayList<>();
            for (String uid : ImServer.friendsOf(client.me())) list.add(ImServer.copy(ImServer.user(uid), UserInfo.class));
            return list;
        });
    }

    public void deleteFriend(OnBase<String> callback, String userID) {
        ImServer.call(callback, () -> {
            ImServer.friendsOf(client.me()).remove(userID);
            ImServer.friendsOf(userID).remove(client.me());
            return "";
        });
    }

    public void addBlacklist(OnBase<String> callback, String userID) {
        ImServer.call(callback, () -> {
            UserInfo u = ImServer.user(userID);
            BlacklistInfo b = new BlacklistInfo();
            b.setBlockUserID(userID);
            b.setNickname(u.getNickname());
            b.setFaceURL(u.getFaceURL());
            b.setCreateTime(ImServer.now());
            ImServer.blacklistOf(client.me()).put(userID, b);
            return "";
        });
    }

    public void removeBlacklist(OnBase<String> callback, String userID) {
        ImServer.call(callback, () -> {
            if (ImServer.blacklistOf(client.me()).remove(userID) == null) throw ImServer.error(1004, "not in blacklist");
            return "";
        });
    }

    /** The blocked users, each with its blackInfo. */
    public void getBlacklist(OnBase<List<UserInfo>> callback) {
        ImServer.call(callback, () -> {
            List<UserInfo> list = new ArrayList<>();
            for (BlacklistInfo b : ImServer.blacklistOf(client.me()).values()) {
                UserInfo u = ImServer.copy(ImServer.user(b.getBlockUserID()), UserInfo.class);
                u.setBlackInfo(ImServer.copy(b, BlacklistInfo.class));
                list.add(u);
            }
            return list;
        });
    }
}
