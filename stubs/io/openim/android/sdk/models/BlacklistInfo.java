// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class BlacklistInfo {
    private String blockUserID;
    private String nickname;
    private String faceURL;
    private long createTime;

    public String getBlockUserID() { return blockUserID; }
    public void setBlockUserID(String blockUserID) { this.blockUserID = blockUserID; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getFaceURL() { return faceURL; }
    public void setFaceURL(String faceURL) { this.faceURL = faceURL; }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
