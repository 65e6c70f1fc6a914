// Stand-in of the OpenIM Android SDK for this project: what the IM server tells the app's backend
// about group membership (the real backend asks the IM server). Used by the backend stand-in's
// group routes; not part of the SDK's client API.
package io.openim.android.sdk;

import io.openim.android.sdk.models.GroupInfo;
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

    /** The group's name, null when there is no such group. */
    public static String groupName(String groupID) {
        synchronized (ImServer.class) {
            GroupInfo g = ImServer.groups.get(groupID);
            return g == null ? null : g.getGroupName();
        }
    }

    public static int memberCount(String groupID) {
        synchronized (ImServer.class) {
            return ImServer.membersOf(groupID).size();
        }
    }

    /** The accounts of the group's members. */
    public static java.util.List<String> memberAccounts(String groupID) {
        synchronized (ImServer.class) {
            return ImServer.memberIDs(groupID);
        }
    }

    /** What the IM server's admin call does when the backend lets userID in: a plain member joins (notification 1510). */
    public static void addMember(String groupID, String userID) {
        ImServer.<Void>call(null, () -> {
            if (ImServer.member(groupID, userID) != null) return null;
            GroupManager.join(groupID, userID, ImServer.ROLE_MEMBER);
            ImServer.groupNotification(groupID, userID, 1510,
                    java.util.Collections.singletonMap("entrantUser", ImServer.member(groupID, userID)), null);
            return null;
        });
    }

    /** The groups userID is in that still exist (not dismissed), as the IM server lists them. */
    public static java.util.List<GroupInfo> joinedGroups(String userID) {
        synchronized (ImServer.class) {
            java.util.List<GroupInfo> list = new java.util.ArrayList<>();
            for (GroupInfo g : ImServer.groups.values()) {
                if (g.getStatus() != 2 && ImServer.member(g.getGroupID(), userID) != null) list.add(ImServer.copy(g, GroupInfo.class));
            }
            return list;
        }
    }
}
