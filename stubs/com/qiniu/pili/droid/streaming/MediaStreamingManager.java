// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the engine. It keeps the settings, callbacks and
// mirror; resume() reports READY (the preview is up), startStreaming() has no engine to push with and returns
// false, destroy() reports SHUTDOWN. The preview view gets a renderer that only clears it to black (a
// GLSurfaceView without one fails when its surface comes up).
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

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
        preview.setEGLContextClientVersion(2);
        preview.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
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
