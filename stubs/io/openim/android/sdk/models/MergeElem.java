// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class MergeElem {
    private String title;
    private java.util.List<String> abstractList;
    private java.util.List<Message> multiMessage;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public java.util.List<String> getAbstractList() { return abstractList; }
    public void setAbstractList(java.util.List<String> abstractList) { this.abstractList = abstractList; }

    public java.util.List<Message> getMultiMessage() { return multiMessage; }
    public void setMultiMessage(java.util.List<Message> multiMessage) { this.multiMessage = multiMessage; }
}
