// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class FriendshipInfo {
    private String ownerUserID;
    private String friendUserID;
    private String remark;
    private long createTime;
    private String nickname;
    private String faceURL;
    private String ex;

    public String getOwnerUserID() { return ownerUserID; }
    public void setOwnerUserID(String ownerUserID) { this.ownerUserID = ownerUserID; }

    public String getFriendUserID() { return friendUserID; }
    public void setFriendUserID(String friendUserID) { this.friendUserID = friendUserID; }

    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getFaceURL() { return faceURL; }
    public void setFaceURL(String faceURL) { this.faceURL = faceURL; }

    public String getEx() { return ex; }
    public void setEx(String ex) { this.ex = ex; }
}
