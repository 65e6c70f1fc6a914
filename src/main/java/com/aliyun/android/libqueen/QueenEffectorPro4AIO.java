/*
 * Wraps a QueenEngine to apply beauty processing to frames given as a GL texture, a byte buffer or
 * both. One of the init overloads must run first to create the engine, and setBeautyParams
 * installs a holder that writes its parameters into the engine at the start of each frame. The
 * texture paths share a cache of the last input texture and size, so the engine's output texture
 * is rebuilt only when the input changes. Every process call saves and restores the caller's
 * framebuffer binding and viewport, and release frees the engine and output texture and clears the
 * cache.
 */
package com.aliyun.android.libqueen;

import android.content.Context;
import android.opengl.GLES20;

import com.aliyun.android.libqueen.aio.IBeautyParamsHolder;
import com.aliyun.android.libqueen.aio.QueenBeautyInterface;

import java.nio.IntBuffer;

public class QueenEffectorPro4AIO implements QueenBeautyInterface {
    /**
     * 4x4 identity used as the render matrix when an OES texture arrives without one, so such
     * frames always go through renderTexture.
     */
    private final float[] IDENTITY_MATRIX = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Input texture id and oriented size from the last rebuild; all zero means nothing is cached,
     * so the next texture frame rebuilds.
     */
    private int mLastInputH;
    private int mLastInputTextureId;
    private int mLastInputW;
    /**
     * Output texture generated by the engine for the current input; this class releases it before
     * each rebuild and in release().
     */
    private Texture2D mOutTexture2D;
    private QueenEngine mQueenEngine;
    private IBeautyParamsHolder mIParamsHolder;

    public void init(Context context) {
        init(context, 0);
    }

    /**
     * Only a positive shareContext is handed to the engine, together with withContext; 0, which
     * the single-argument overload passes, keeps the config defaults.
     */
    public void init(Context context, long shareContext) {
        try {
            QueenConfig config = new QueenConfig();
            if (shareContext > 0) {
                config.shareGlContext = shareContext;
                config.withContext = true;
            }
            this.mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the aio config into the engine's own QueenConfig field by field; a field is carried
     * over only if it is listed here.
     */
    private QueenConfig createConfigFromAioConfig(com.aliyun.android.libqueen.aio.QueenConfig aioConfig) {
        QueenConfig queenConfig = new QueenConfig();
        queenConfig.countryCode = aioConfig.countryCode;
        queenConfig.cachePath = aioConfig.cachePath;
        queenConfig.withContext = aioConfig.withContext;
        queenConfig.withNewGlThread = aioConfig.withNewGlThread;
        queenConfig.toScreen = aioConfig.toScreen;
        queenConfig.resDir = aioConfig.resDir;
        queenConfig.enableStats = aioConfig.enableStats;
        queenConfig.enableDebugLog = aioConfig.enableDebugLog;
        queenConfig.extraInfo = aioConfig.extraInfo;
        queenConfig.shareGlContext = aioConfig.shareGlContext;
        queenConfig.licenseKey = aioConfig.licenseKey;
        queenConfig.licenseFile = aioConfig.licenseFile;
        queenConfig.licenseVer = aioConfig.licenseVer;
        queenConfig.algInputMode = aioConfig.algInputMode;
        return queenConfig;
    }

    public void init(Context context, com.aliyun.android.libqueen.aio.QueenConfig queenConfig) {
        try {
            QueenConfig config = createConfigFromAioConfig(queenConfig);
            this.mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The cache must be zeroed so that a frame after re-init rebuilds the output texture even when
     * it reuses the same input id and size.
     */
    public void release() {
        if (this.mQueenEngine != null) {
            this.mQueenEngine.release();
            this.mQueenEngine = null;
        }
        if (this.mOutTexture2D != null) {
            this.mOutTexture2D.release();
            this.mOutTexture2D = null;
        }
        mLastInputTextureId = 0;
        mLastInputW = 0;
        mLastInputH = 0;
    }

    public void enableDebugMode() {
        if (mQueenEngine != null) {
            mQueenEngine.enableDebugLog();
        }
    }

    public void setBeautyParams(IBeautyParamsHolder params) {
        this.mIParamsHolder = params;
    }

    /**
     * For OES input the width and height are swapped, so 1280x720 becomes 720x1280. A match with
     * the cached id and swapped size returns at once; otherwise the old output texture is
     * released, the new input is bound, and an output texture of the same size is generated,
     * attached and covered by the viewport.
     */
    private void updateInputTextureIfNeed(int textureId, int width, int height, boolean isOES) {
        int realWidth = isOES ? height : width;
        int realHeight = isOES ? width : height;
        if (mLastInputTextureId == textureId && mLastInputW == realWidth && mLastInputH == realHeight) {
            return;
        }

        if (mOutTexture2D != null) {
            mOutTexture2D.release();
            mOutTexture2D = null;
        }

        // set the new input texture
        mQueenEngine.setInputTexture(textureId, realWidth, realHeight, isOES);

        // create a new output texture for queen engine to output
        mOutTexture2D = mQueenEngine.autoGenOutTexture(true);

        // attach the new output texture to queen engine
        mQueenEngine.updateOutTexture(mOutTexture2D.getTextureId(), realWidth, realHeight, true);

        // update the viewport
        mQueenEngine.setScreenViewport(0, 0, realWidth, realHeight);

        mLastInputTextureId = textureId;
        mLastInputW = realWidth;
        mLastInputH = realHeight;
    }

    /**
     * Reads the caller's framebuffer binding and viewport first because the engine changes both;
     * they are restored just before returning.
     */
    public int onProcessTexture(int srcTexture, boolean isOES, float[] mvpMatrix, int width, int height, int orientation, int cameraPosition, int algInputMode) {
        int[] currentFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(currentFrameBuffer));
        int[] lastViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, lastViewport, 0);

        // Parameters are written before the input update and the algorithm run, so this frame
        // already renders with them.
        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine);
        }

        updateInputTextureIfNeed(srcTexture, width, height, isOES);

        mQueenEngine.setSegmentInfoFlipY(true);
        mQueenEngine.updateInputTextureBufferAndRunAlg(orientation, cameraPosition, algInputMode, false);
        int result = 0;

        if (mvpMatrix == null && isOES) {
            mvpMatrix = IDENTITY_MATRIX;
        }
        // A matrix, either supplied or the identity for OES, selects renderTexture; a non-OES
        // frame with no matrix uses render().
        if (mvpMatrix != null) {
            result = mQueenEngine.renderTexture(mvpMatrix);
        } else {
            result = mQueenEngine.render();
        }

        // A result of 0 returns the engine's output texture; any other result returns the source
        // texture id unchanged.
        int outputId = srcTexture;
        if (result == 0) {
            outputId = mOutTexture2D.getTextureId();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currentFrameBuffer[0]);
        GLES20.glViewport(lastViewport[0], lastViewport[1], lastViewport[2], lastViewport[3]);
        return outputId;
    }

    /**
     * Buffer-only variant that passes 0 for orientation, camera position and algorithm input mode.
     */
    public int onProcessBuffer(byte[] srcBuffer, int format, byte[] outBuffer, int width, int height) {
        return onProcessBuffer(srcBuffer, format, outBuffer, width, height, 0, 0, 0);
    }

    public int onProcessBuffer(byte[] srcBuffer, int format, byte[] outBuffer, int width, int height, int orientation, int cameraPosition, int algInputMode) {
        int[] currentFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(currentFrameBuffer));
        int[] lastViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, lastViewport, 0);

        mQueenEngine.setSegmentInfoFlipY(true);
        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine);
        }
        // The buffer path leaves the texture cache alone; both buffers go to the engine with the
        // mapped format, and its return code is passed back as is.
        int rst = mQueenEngine.processBufferData(srcBuffer, outBuffer, getQueenFormat(format), width, height, 0,
                orientation, cameraPosition, algInputMode);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currentFrameBuffer[0]);
        GLES20.glViewport(lastViewport[0], lastViewport[1], lastViewport[2], lastViewport[3]);
        return rst;
    }

    /**
     * Follows the same sequence as onProcessTexture, but the algorithm runs on srcBuffer in the
     * mapped format while rendering uses the texture; the buffer gets the unswapped width and
     * height.
     */
    public int onProcessTextureAndBuffer(int textureId, boolean isOES, float[] mvpMatrix, int width, int height, int orientation, int cameraPosition, int algInputMode, byte[] srcBuffer, int format) {
        int[] currentFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(currentFrameBuffer));
        int[] lastViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, lastViewport, 0);

        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine);
        }
        mQueenEngine.setSegmentInfoFlipY(true);
        updateInputTextureIfNeed(textureId, width, height, isOES);
        mQueenEngine.updateInputDataAndRunAlg(srcBuffer, getQueenFormat(format), width, height, 0, orientation, cameraPosition, algInputMode);

        if (mvpMatrix == null && isOES) {
            mvpMatrix = IDENTITY_MATRIX;
        }

        int result = 0;
        if (mvpMatrix != null) {
            result = mQueenEngine.renderTexture(mvpMatrix);
        } else {
            result = mQueenEngine.render();
        }

        int outputId = textureId;
        if (result == 0) {
            outputId = mOutTexture2D.getTextureId();
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currentFrameBuffer[0]);
        GLES20.glViewport(lastViewport[0], lastViewport[1], lastViewport[2], lastViewport[3]);
        return outputId;
    }

    // maps the caller's format code to the engine's; unknown codes fall back to 1
    private int getQueenFormat(int format) {
        // For example, 3 becomes 1 while 4 stays 4.
        switch (format) {
            case 0:
                return 0;
            case 2:
                return 2;
            case 4:
                return 4;
            case 1:
            default:
                return 1;
        }
    }
}
