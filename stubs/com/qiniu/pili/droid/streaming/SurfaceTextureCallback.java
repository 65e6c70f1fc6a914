// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the camera texture hook (the returned texture is the one streamed).
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int width, int height, float[] transformMatrix);
}
