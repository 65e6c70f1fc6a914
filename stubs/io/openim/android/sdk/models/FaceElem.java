// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class FaceElem {
    private int index;
    private String data;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
