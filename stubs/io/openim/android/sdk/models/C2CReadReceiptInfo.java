// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class C2CReadReceiptInfo {
    private String userID;
    private java.util.List<String> msgIDList;
    private long readTime;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }

    public java.util.List<String> getMsgIDList() { return msgIDList; }
    public void setMsgIDList(java.util.List<String> msgIDList) { this.msgIDList = msgIDList; }

    public long getReadTime() { return readTime; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
}
