// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the engine. It keeps the settings, callbacks and
// mirror; resume() reports READY (the preview is up), startStreaming() has no engine to push with and returns
// false, destroy() reports SHUTDOWN.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MediaStreamingManager {
    final Context context;
    final GLSurfaceView preview;
    final AVCodecType codecType;
    CameraStreamingSetting setting;
    StreamingProfile profile;
    StreamingStateChangedListener stateListener;
    SurfaceTextureCallback surfaceTextureCallback;
    StreamingPreviewCallback previewCallback;
    boolean nativeLogging = true, mirror, front = true, prepared;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        this.context = context;
        this.preview = preview;
        this.codecType = codecType;
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        prepared = setting != null && profile != null;
        return prepared;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        nativeLogging = enabled;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    void report(StreamingState state) {
        if (stateListener != null) stateListener.onStateChanged(state, null);
    }

    public boolean resume() {
        if (prepared) report(StreamingState.READY);
        return prepared;
    }

    public void pause() {
    }

    public boolean startStreaming() {
        return false;
    }

    public boolean stopStreaming() {
        return false;
    }

    public boolean switchCamera() {
        front = !front;
        return true;
    }

    public void setEncodingMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void destroy() {
        prepared = false;
        report(StreamingState.SHUTDOWN);
    }
}
