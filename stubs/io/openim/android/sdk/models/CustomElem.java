// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class CustomElem {
    private String data;
    private String description;
    private String extension;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
