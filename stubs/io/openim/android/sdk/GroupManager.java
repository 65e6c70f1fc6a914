// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// groups and their members in the in-memory ImServer. Owner 100, admin 60, member 20. Changes
// reach the members as group notifications (1501 created, 1502 info set, 1504 quit, 1507 owner
// transferred, 1508 kicked, 1509 invited, 1510 entered, 1511 dismissed, 1512/1513 member muted/unmuted,
// 1514/1515 group muted/unmuted, 1519 announcement) and through OnGroupListener.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.UserInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Unlike the OpenIM SDK, which hands these calls to its native core and the server, each method
 * here changes ImServer's shared in-memory group and member records inside ImServer.call.
 * Permission and membership failures come back to the callback as the codes thrown by
 * memberOrFail, requireRole and requireAbove. Group notifications and listener events are queued
 * during the call and reach the affected users' clients only after that callback has run. A
 * removed user still gets them because each removal names that user in alsoTo.
 */
public class GroupManager {
    private final OpenIMClient client;

    GroupManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnGroupListener(OnGroupListener listener) {
        client.groupListener = listener;
    }

    /** Makes a group owned by the logged-in user; info's empty groupID gets a new one. */
    public void createGroup(OnBase<GroupInfo> callback, GroupInfo info, List<String> memberUserIDs,
                            List<String> adminUserIDs) {
        ImServer.call(callback, () -> {
            String me = client.me();
            GroupInfo g = ImServer.copy(info, GroupInfo.class);
            if (g.getGroupID() == null || g.getGroupID().isEmpty()) g.setGroupID(ImServer.newGroupID());
            if (ImServer.groups.containsKey(g.getGroupID())) throw ImServer.error(1001, "group exists");
            g.setOwnerUserID(me);
            g.setStatus(0);
            if (g.getGroupName() == null) g.setGroupName("");
            if (g.getFaceURL() == null) g.setFaceURL("");
            if (g.getNotification() == null) g.setNotification("");
            ImServer.groups.put(g.getGroupID(), g);
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            ids.add(me);
            if (adminUserIDs != null) ids.addAll(adminUserIDs);
            if (memberUserIDs != null) ids.addAll(memberUserIDs);
            for (String uid : ids) {
                int role = uid.equals(me) ? ImServer.ROLE_OWNER
                        : adminUserIDs != null && adminUserIDs.contains(uid) ? ImServer.ROLE_ADMIN : ImServer.ROLE_MEMBER;
                join(g.getGroupID(), uid, role);
            }
            ImServer.groupNotification(g.getGroupID(), me, 1501, Collections.emptyMap(), null);
            return ImServer.copy(g, GroupInfo.class);
        });
    }

    static void join(String groupID, String userID, int role) {
        UserInfo u = ImServer.user(userID);
        GroupMembersInfo m = new GroupMembersInfo();
        m.setGroupID(groupID);
        m.setUserID(userID);
        m.setNickname(u.getNickname());
        m.setFaceURL(u.getFaceURL());
        m.setRoleLevel(role);
        m.setJoinTime(ImServer.now());
        ImServer.membersOf(groupID).add(m);
        ImServer.groups.get(groupID).setMemberCount(ImServer.membersOf(groupID).size());
        memberEvent(m, null, OnGroupListener::onGroupMemberAdded);
    }

    private static void memberEvent(GroupMembersInfo m, List<String> alsoTo,
                                    BiConsumer<OnGroupListener, GroupMembersInfo> event) {
        GroupMembersInfo info = ImServer.copy(m, GroupMembersInfo.class);
        ImServer.emitGroup(m.getGroupID(), alsoTo, c -> event.accept(c.groupListener, info));
    }

    private static void groupChanged(GroupInfo g, List<String> alsoTo) {
        GroupInfo info = ImServer.copy(g, GroupInfo.class);
        ImServer.emitGroup(g.getGroupID(), alsoTo, c -> c.groupListener.onGroupInfoChanged(info));
    }

    /** The groups that exist among groupIDs. */
    public void getSpecifiedGroupsInfo(OnBase<List<GroupInfo>> callback, List<String> groupIDs) {
        ImServer.call(callback, () -> {
            List<GroupInfo> list = new ArrayList<>();
            for (String id : groupIDs) {
                GroupInfo g = ImServer.groups.get(id);
                if (g != null) list.add(ImServer.copy(g, GroupInfo.class));
            }
            return list;
        });
    }

    public void getJoinedGroupList(OnBase<List<GroupInfo>> callback) {
        ImServer.call(callback, () -> {
            List<GroupInfo> list = new ArrayList<>();
            for (GroupInfo g : ImServer.groups.values()) {
                if (g.getStatus() != 2 && ImServer.member(g.getGroupID(), client.me()) != null) {
                    list.add(ImServer.copy(g, GroupInfo.class));
                }
            }
            return list;
        });
    }

    public void isJoinGroup(OnBase<Boolean> callback, String groupID) {
        ImServer.call(callback, () -> ImServer.groups.containsKey(groupID) && ImServer.groups.get(groupID).getStatus() != 2
                && ImServer.member(groupID, client.me()) != null);
    }

    /** Members by filter (0 all, 1 owner, 2 admins, 3 ordinary members), owner and admins first. */
    public void getGroupMemberList(OnBase<List<GroupMembersInfo>> callback, String groupID, int filter, int offset,
                                   int count) {
        ImServer.call(callback, () -> {
            ImServer.existingGroup(groupID);
            List<GroupMembersInfo> list = new ArrayList<>();
            for (GroupMembersInfo m : ImServer.membersOf(groupID)) {
                int role = m.getRoleLevel();
                if (filter == 0 || (filter == 1 && role == ImServer.ROLE_OWNER)
                        || (filter == 2 && role == ImServer.ROLE_ADMIN) || (filter == 3 && role == ImServer.ROLE_MEMBER)) {
                    list.add(ImServer.copy(m, GroupMembersInfo.class));
                }
            }
            list.sort((a, b) -> Integer.compare(b.getRoleLevel(), a.getRoleLevel()));
            int from = Math.min(list.size(), Math.max(0, offset));
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(0, count))));
        });
    }

    /** Adds users to the group; any member may invite. */
    public void inviteUserToGroup(OnBase<String> callback, String groupID, String reason, List<String> userIDs) {
        ImServer.call(callback, () -> {
            String me = client.me();
            ImServer.memberOrFail(groupID, me);
            List<GroupMembersInfo> added = new ArrayList<>();
            for (String uid : userIDs) {
                if (ImServer.member(groupID, uid) == null) {
                    join(groupID, uid, ImServer.ROLE_MEMBER);
                    added.add(ImServer.member(groupID, uid));
                }
            }
            ImServer.groupNotification(groupID, me, 1509, Collections.singletonMap("invitedUserList", added), null);
            return "";
        });
    }

    /** Removes members: the owner may remove anyone else, an admin only ordinary members. */
    public void kickGroupMember(OnBase<String> callback, String groupID, String reason, List<String> userIDs) {
        ImServer.call(callback, () -> {
            GroupMembersInfo self = ImServer.memberOrFail(groupID, client.me());
            requireAbove(self, userIDs, groupID);
            List<GroupMembersInfo> kicked = new ArrayList<>();
            for (String uid : userIDs) {
                kicked.add(ImServer.member(groupID, uid));
                leave(groupID, uid);
            }
            ImServer.groupNotification(groupID, client.me(), 1508, Collections.singletonMap("kickedUserList", kicked), userIDs);
            return "";
        });
    }

    private static void requireAbove(GroupMembersInfo self, List<String> userIDs, String groupID) {
        ImServer.requireRole(self, ImServer.ROLE_ADMIN);
        for (String uid : userIDs) {
            GroupMembersInfo m = ImServer.member(groupID, uid);
            if (m == null) throw ImServer.error(1004, "not a member: " + uid);
            if (m.getRoleLevel() >= self.getRoleLevel()) throw ImServer.error(1002, "no permission");
        }
    }

    private static void leave(String groupID, String userID) {
        GroupMembersInfo m = ImServer.member(groupID, userID);
        ImServer.membersOf(groupID).remove(m);
        ImServer.groups.get(groupID).setMemberCount(ImServer.membersOf(groupID).size());
        memberEvent(m, Collections.singletonList(userID), OnGroupListener::onGroupMemberDeleted);
    }

    /** Leaves the group; the owner has to transfer it or dismiss it instead. */
    public void quitGroup(OnBase<String> callback, String groupID) {
        ImServer.call(callback, () -> {
            GroupMembersInfo self = ImServer.memberOrFail(groupID, client.me());
            if (self.getRoleLevel() == ImServer.ROLE_OWNER) throw ImServer.error(1002, "the owner cannot quit");
            leave(groupID, client.me());
            ImServer.groupNotification(groupID, client.me(), 1504, Collections.singletonMap("quitUser", self),
                    Collections.singletonList(client.me()));
            return "";
        });
    }

    public void dismissGroup(OnBase<String> callback, String groupID) {
        ImServer.call(callback, () -> {
            ImServer.requireRole(ImServer.memberOrFail(groupID, client.me()), ImServer.ROLE_OWNER);
            GroupInfo g = ImServer.groups.get(groupID);
            g.setStatus(2);
            ImServer.groupNotification(groupID, client.me(), 1511, Collections.emptyMap(), null);
            groupChanged(g, null);
            ImServer.membersOf(groupID).clear();
            return "";
        });
    }

    /** The owner makes a member an admin (60) or an ordinary member (20). */
    public void setGroupMemberRoleLevel(OnBase<String> callback, String groupID, String userID, int roleLevel) {
        ImServer.call(callback, () -> {
            ImServer.requireRole(ImServer.memberOrFail(groupID, client.me()), ImServer.ROLE_OWNER);
            GroupMembersInfo m = ImServer.member(groupID, userID);
            if (m == null || m.getRoleLevel() == ImServer.ROLE_OWNER
                    || (roleLevel != ImServer.ROLE_ADMIN && roleLevel != ImServer.ROLE_MEMBER)) {
                throw ImServer.error(1001, "bad member or role");
            }
            m.setRoleLevel(roleLevel);
            memberEvent(m, null, OnGroupListener::onGroupMemberInfoChanged);
            return "";
        });
    }

    public void transferGroupOwner(OnBase<String> callback, String groupID, String newOwnerUserID) {
        ImServer.call(callback, () -> {
            GroupMembersInfo self = ImServer.memberOrFail(groupID, client.me());
            ImServer.requireRole(self, ImServer.ROLE_OWNER);
            GroupMembersInfo next = ImServer.member(groupID, newOwnerUserID);
            if (next == null || next == self) throw ImServer.error(1001, "bad new owner");
            self.setRoleLevel(ImServer.ROLE_MEMBER);
            next.setRoleLevel(ImServer.ROLE_OWNER);
            GroupInfo g = ImServer.groups.get(groupID);
            g.setOwnerUserID(newOwnerUserID);
            memberEvent(self, null, OnGroupListener::onGroupMemberInfoChanged);
            memberEvent(next, null, OnGroupListener::onGroupMemberInfoChanged);
            groupChanged(g, null);
            ImServer.groupNotification(groupID, client.me(), 1507, Collections.singletonMap("newGroupOwner", next), null);
            return "";
        });
    }

    /**
     * Owner or admin sets the non-null name, face, announcement (notification) and ex of info on
     * group info.getGroupID().
     */
    public void setGroupInfo(OnBase<String> callback, GroupInfo info) {
        ImServer.call(callback, () -> {
            String groupID = info.getGroupID();
            ImServer.requireRole(ImServer.memberOrFail(groupID, client.me()), ImServer.ROLE_ADMIN);
            GroupInfo g = ImServer.groups.get(groupID);
            if (info.getGroupName() != null) g.setGroupName(info.getGroupName());
            if (info.getFaceURL() != null) g.setFaceURL(info.getFaceURL());
            if (info.getEx() != null) g.setEx(info.getEx());
            boolean notice = info.getNotification() != null && !info.getNotification().equals(g.getNotification());
            if (notice) {
                g.setNotification(info.getNotification());
            }
            groupInfoSet(g, notice ? 1519 : 1502);
            return "";
        });
    }

    /** Whether members may add each other as friends through the group (1 may not). */
    public void setGroupApplyMemberFriend(OnBase<String> callback, String groupID, int rule) {
        ImServer.call(callback, () -> {
            ImServer.requireRole(ImServer.memberOrFail(groupID, client.me()), ImServer.ROLE_ADMIN);
            GroupInfo g = ImServer.groups.get(groupID);
            g.setApplyMemberFriend(rule);
            groupInfoSet(g, 1502);
            return "";
        });
    }

    private void groupInfoSet(GroupInfo g, int contentType) {
        groupChanged(g, null);
        ImServer.groupNotification(g.getGroupID(), client.me(), contentType, Collections.emptyMap(), null);
    }

    /** Mutes everyone but the owner and admins (group status 3). */
    public void changeGroupMute(OnBase<String> callback, String groupID, boolean isMute) {
        ImServer.call(callback, () -> {
            ImServer.requireRole(ImServer.memberOrFail(groupID, client.me()), ImServer.ROLE_ADMIN);
            GroupInfo g = ImServer.groups.get(groupID);
            g.setStatus(isMute ? 3 : 0);
            groupChanged(g, null);
            ImServer.groupNotification(groupID, client.me(), isMute ? 1514 : 1515, Collections.emptyMap(), null);
            return "";
        });
    }

    /** Mutes one member for mutedSeconds (0 lifts it). */
    public void changeGroupMemberMute(OnBase<String> callback, String groupID, String userID, long mutedSeconds) {
        ImServer.call(callback, () -> {
            GroupMembersInfo self = ImServer.memberOrFail(groupID, client.me());
            requireAbove(self, Collections.singletonList(userID), groupID);
            GroupMembersInfo m = ImServer.member(groupID, userID);
            m.setMuteEndTime(mutedSeconds <= 0 ? 0 : System.currentTimeMillis() + mutedSeconds * 1000);
            memberEvent(m, null, OnGroupListener::onGroupMemberInfoChanged);
            ImServer.groupNotification(groupID, client.me(), mutedSeconds > 0 ? 1512 : 1513,
                    Collections.singletonMap("mutedUser", m), null);
            return "";
        });
    }

    /** A member's nickname in the group: one's own, or anyone's for the owner and admins. */
    public void setGroupMemberNickname(OnBase<String> callback, String groupID, String userID, String nickname) {
        ImServer.call(callback, () -> {
            GroupMembersInfo self = ImServer.memberOrFail(groupID, client.me());
            if (!userID.equals(client.me())) requireAbove(self, Collections.singletonList(userID), groupID);
            GroupMembersInfo m = ImServer.member(groupID, userID);
            m.setNickname(nickname == null || nickname.isEmpty() ? ImServer.user(userID).getNickname() : nickname);
            memberEvent(m, null, OnGroupListener::onGroupMemberInfoChanged);
            return "";
        });
    }
}
