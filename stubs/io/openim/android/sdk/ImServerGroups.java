// Stand-in of the OpenIM Android SDK for this project: what the IM server tells the app's backend
// about group membership (the real backend asks the IM server). Used by the backend stand-in's
// group routes; not part of the SDK's client API.
package io.openim.android.sdk;

import io.openim.android.sdk.models.GroupMembersInfo;

public final class ImServerGroups {
    private ImServerGroups() {}

    /** userID's role in the group (ImServer.ROLE_OWNER, ROLE_ADMIN or ROLE_MEMBER), 0 when not a member. */
    public static int roleLevel(String groupID, String userID) {
        synchronized (ImServer.class) {
            GroupMembersInfo m = ImServer.member(groupID, userID);
            return m == null ? 0 : m.getRoleLevel();
        }
    }
}
