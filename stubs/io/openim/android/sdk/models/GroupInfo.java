// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

/**
 * Unlike the SDK's model, this one has no introduction, createTime, creatorUserID or groupType
 * field.
 */
public class GroupInfo {
    private String groupID;
    private String groupName;
    private String notification;
    private String faceURL;
    private String ownerUserID;
    private int memberCount;
    private int status;
    private String ex;
    private int applyMemberFriend;

    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }

    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; }

    public String getFaceURL() { return faceURL; }
    public void setFaceURL(String faceURL) { this.faceURL = faceURL; }

    public String getOwnerUserID() { return ownerUserID; }
    public void setOwnerUserID(String ownerUserID) { this.ownerUserID = ownerUserID; }

    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public String getEx() { return ex; }
    public void setEx(String ex) { this.ex = ex; }

    public int getApplyMemberFriend() { return applyMemberFriend; }
    public void setApplyMemberFriend(int applyMemberFriend) { this.applyMemberFriend = applyMemberFriend; }
}
