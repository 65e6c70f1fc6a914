// Stand-in of the OpenIM Android SDK for this project: what the IM server tells the app's backend
// about friendships (the real backend reads them from the IM server). Used by the backend
// stand-in's friend routes; not part of the SDK's client API.
package io.openim.android.sdk;

import java.util.ArrayList;
import java.util.List;
import io.openim.android.sdk.models.UserInfo;

public final class ImServerFriends {
    private ImServerFriends() {}

    /** userID's friends, in userID order. */
    public static List<String> friendIDs(String userID) {
        synchronized (ImServer.class) {
            List<String> ids = new ArrayList<>(ImServer.friendsOf(userID));
            java.util.Collections.sort(ids);
            return ids;
        }
    }

    /** The IM profile of userID (nickname, face URL); made when the IM server has none yet. */
    public static UserInfo user(String userID) {
        synchronized (ImServer.class) {
            return ImServer.copy(ImServer.user(userID), UserInfo.class);
        }
    }

    /** Makes a and b friends on the IM server, as the backend does for its business accounts; true when they already were. */
    public static boolean befriend(String a, String b) {
        synchronized (ImServer.class) {
            ImServer.user(a);
            ImServer.user(b);
            return ImServer.befriend(a, b);
        }
    }

    /** When userID and friendID became friends (ms), 0 when they are not. */
    public static long friendSince(String userID, String friendID) {
        synchronized (ImServer.class) {
            if (!ImServer.friendsOf(userID).contains(friendID)) return 0L;
            return ImServer.friendSince.getOrDefault(userID, java.util.Collections.emptyMap()).getOrDefault(friendID, 0L);
        }
    }

    /** Files a friend application from `from` to `to`, as the backend does for a paid request. */
    public static void apply(String from, String to, String reqMsg) {
        ImServer.<String>call(null, () -> FriendshipManager.apply(from, to, reqMsg));
    }
}
