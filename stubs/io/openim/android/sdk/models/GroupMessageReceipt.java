// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class GroupMessageReceipt {
    private String conversationID;
    private java.util.List<String> msgIDList;

    public String getConversationID() { return conversationID; }
    public void setConversationID(String conversationID) { this.conversationID = conversationID; }

    public java.util.List<String> getMsgIDList() { return msgIDList; }
    public void setMsgIDList(java.util.List<String> msgIDList) { this.msgIDList = msgIDList; }
}
