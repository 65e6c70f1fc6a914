// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class PictureInfo {
    private long size;
    private int width;
    private int height;
    private String url;

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
