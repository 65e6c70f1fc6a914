// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class AtTextElem {
    private String text;
    private java.util.List<String> atUserList;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public java.util.List<String> getAtUserList() { return atUserList; }
    public void setAtUserList(java.util.List<String> atUserList) { this.atUserList = atUserList; }
}
