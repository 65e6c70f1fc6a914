// Stand-in for the FaceUnity beauty renderer of the tbblib library (not served; a native renderer): init only
// records that it ran; the renderer keeps the levels it is given and hands each frame back unchanged.
package com.tbblib.util.live;

import android.content.Context;

public class FURenderer {
    static volatile boolean initialised;

    public static void initFURenderer(Context context) {
        initialised = true;
    }

    public static class Builder {
        final Context context;
        int inputTextureType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inputTextureType(int type) {
            inputTextureType = type;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(inputTextureType);
        }
    }

    final int inputTextureType;
    boolean itemsLoaded;
    int cameraFacing;
    float colorLevel, eyeEnlarging, cheekThinning, chinLevel;

    FURenderer(int inputTextureType) {
        this.inputTextureType = inputTextureType;
    }

    public void loadItems(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        itemsLoaded = true;
    }

    public void destroyItems() {
        itemsLoaded = false;
    }

    public void onSurfaceCreated() {
        itemsLoaded = true;
    }

    public void onSurfaceDestroyed() {
        itemsLoaded = false;
    }

    /**
     * The FaceUnity renderer returns the id of the texture it drew the beauty effects into, so
     * here the levels set below never change what is shown.
     */
    public int onDrawFrame(int texId, int width, int height, float[] transformMatrix) {
        return texId;
    }

    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long tsInNanoTime) {
        return data != null;
    }

    public void onColorLevelSelected(float level) {
        colorLevel = level;
    }

    public void onEnlargeEyeSelected(float level) {
        eyeEnlarging = level;
    }

    public void onCheekThinSelected(float level) {
        cheekThinning = level;
    }

    public void onChinLevelSelected(float level) {
        chinLevel = level;
    }
}
