// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class UserInfo {
    private String userID;
    private String nickname;
    private String faceURL;
    private String remark;
    private BlacklistInfo blackInfo;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getFaceURL() { return faceURL; }
    public void setFaceURL(String faceURL) { this.faceURL = faceURL; }

    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    public BlacklistInfo getBlackInfo() { return blackInfo; }
    public void setBlackInfo(BlacklistInfo blackInfo) { this.blackInfo = blackInfo; }
}
