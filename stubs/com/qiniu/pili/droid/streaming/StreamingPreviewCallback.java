// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the camera's NV21 preview frame hook.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long tsInNanoTime);
}
