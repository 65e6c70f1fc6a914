// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class AdvancedMessage {
    private java.util.List<Message> messageList;
    private boolean isEnd;

    public java.util.List<Message> getMessageList() { return messageList; }
    public void setMessageList(java.util.List<Message> messageList) { this.messageList = messageList; }

    public boolean isEnd() { return isEnd; }
    public void setEnd(boolean isEnd) { this.isEnd = isEnd; }
}
