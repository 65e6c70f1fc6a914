// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class RevokedInfo {
    private String revokerID;
    private String clientMsgID;
    private long revokeTime;
    private String sourceMessageSendID;
    private int sessionType;

    public String getRevokerID() { return revokerID; }
    public void setRevokerID(String revokerID) { this.revokerID = revokerID; }

    public String getClientMsgID() { return clientMsgID; }
    public void setClientMsgID(String clientMsgID) { this.clientMsgID = clientMsgID; }

    public long getRevokeTime() { return revokeTime; }
    public void setRevokeTime(long revokeTime) { this.revokeTime = revokeTime; }

    public String getSourceMessageSendID() { return sourceMessageSendID; }
    public void setSourceMessageSendID(String sourceMessageSendID) { this.sourceMessageSendID = sourceMessageSendID; }

    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
}
