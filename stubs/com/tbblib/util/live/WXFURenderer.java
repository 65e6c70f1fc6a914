// Stand-in for the tbblib library's FaceUnity renderer for the LiteAV pusher (not served; a native renderer):
// it keeps its settings and the levels it is given and hands each texture back unchanged.
package com.tbblib.util.live;

import android.content.Context;

public class WXFURenderer implements OnFUControlListener {
    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public static class Builder {
        final Context context;
        int inputTextureType;
        boolean createEGLContext, needReadBackImage, needFaceBeauty;
        OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inputTextureType(int type) {
            inputTextureType = type;
            return this;
        }

        public Builder createEGLContext(boolean create) {
            createEGLContext = create;
            return this;
        }

        public Builder needReadBackImage(boolean need) {
            needReadBackImage = need;
            return this;
        }

        public Builder setNeedFaceBeauty(boolean need) {
            needFaceBeauty = need;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            trackingListener = listener;
            return this;
        }

        public WXFURenderer build() {
            WXFURenderer renderer = new WXFURenderer(inputTextureType, trackingListener);
            renderer.needFaceBeauty = needFaceBeauty;
            return renderer;
        }
    }

    final int inputTextureType;
    final OnTrackingStatusChangedListener trackingListener;
    boolean needFaceBeauty, surfaceCreated;
    int cameraType, cameraOrientation;
    float colorLevel, eyeEnlarging, intensityChin, cheekThinning;

    WXFURenderer(int inputTextureType, OnTrackingStatusChangedListener trackingListener) {
        this.inputTextureType = inputTextureType;
        this.trackingListener = trackingListener;
    }

    public boolean isNeedFaceBeauty() {
        return needFaceBeauty;
    }

    public void setNeedFaceBeauty(boolean need) {
        needFaceBeauty = need;
    }

    public void onSurfaceCreated() {
        surfaceCreated = true;
    }

    public void onSurfaceDestroyed() {
        surfaceCreated = false;
    }

    /**
     * The FaceUnity renderer returns a new texture with the beauty effects applied, so here the
     * stored levels and the needFaceBeauty flag have no effect on the pushed frames.
     */
    public int onDrawFrame(int textureId, int width, int height) {
        return textureId;
    }

    public void onCameraChange(int cameraType, int orientation) {
        this.cameraType = cameraType;
        cameraOrientation = orientation;
    }

    @Override
    public void onColorLevelSelected(float level) {
        colorLevel = level;
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        eyeEnlarging = level;
    }

    @Override
    public void onIntensityChinSelected(float level) {
        intensityChin = level;
    }

    @Override
    public void onCheekThinningSelected(float level) {
        cheekThinning = level;
    }
}
