/*
 * Wraps a native landmark detector: the companion loads the library, the constructor initialises
 * it from the app's assets, and each detect call sends one RGBA or I420 frame and decodes the
 * returned float array into faces, each extended by the forehead augmenter. When the detector is
 * not ready, detect returns null without calling native code.
 */
package com.ralretix.ncnn

import android.content.Context
import android.content.res.AssetManager
import android.graphics.PointF
import android.util.Log
import java.nio.ByteBuffer

/**
 * Thin Kotlin wrapper around `libdkface_ncnn.so`.
 */
class NcnnFaceLandmarkDetector(context: Context) {

    private val appCtx = context.applicationContext

    @Volatile
    private var ready = false

    init {
        // Any throwable from native setup is logged and leaves the detector not ready; this
        // includes a link error when the library failed to load.
        ready = try {
            nativeInit(appCtx.assets)
        } catch (t: Throwable) {
            Log.e(TAG, "nativeInit failed: ${t.message}", t)
            false
        }
    }

    val isReady: Boolean
        get() = ready

    fun detectI420(
        dataY: java.nio.ByteBuffer,
        strideY: Int,
        dataU: java.nio.ByteBuffer,
        strideU: Int,
        dataV: java.nio.ByteBuffer,
        strideV: Int,
        width: Int,
        height: Int,
        rotation: Int,
    ): FaceLandmarkFrame? {
        if (!ready || width <= 0 || height <= 0) return null
        // A thrown error and a null result both become null; an empty array instead yields a frame
        // with no faces.
        val flat = try {
            nativeDetectI420(dataY, strideY, dataU, strideU, dataV, strideV, width, height, rotation)
        } catch (t: Throwable) {
            Log.w(TAG, "nativeDetectI420: ${t.message}")
            return null
        } ?: return null
        return parseFlat(flat)
    }

    fun detect(rgba: ByteArray, width: Int, height: Int, rotation: Int): FaceLandmarkFrame? {
        if (!ready || width <= 0 || height <= 0) return null
        val flat = try {
            nativeDetect(rgba, width, height, rotation)
        } catch (t: Throwable) {
            Log.w(TAG, "nativeDetect: ${t.message}")
            return null
        } ?: return null
        return parseFlat(flat)
    }

    /** Layout: face count, then per face a point count followed by x,y pairs. */
    private fun parseFlat(flat: FloatArray): FaceLandmarkFrame {
        if (flat.isEmpty()) return FaceLandmarkFrame(emptyList())
        var i = 0
        // Example: [1, 2, 0.1, 0.2, 0.3, 0.4] gives one face with points (0.1, 0.2) and (0.3,
        // 0.4), left unaugmented because it has fewer than eight.
        val faces = flat[i++].toInt()
        val out = ArrayList<FaceLandmarkFace>(faces)
        for (f in 0 until faces) {
            if (i >= flat.size) break
            val n = flat[i++].toInt().coerceAtLeast(0)
            val pts = ArrayList<PointF>(n)
            for (p in 0 until n) {
                // A truncated array ends decoding; partial point lists are kept and empty faces
                // dropped, so fewer faces than the count may come back.
                if (i + 1 >= flat.size) break
                pts.add(PointF(flat[i++], flat[i++]))
            }
            if (pts.isNotEmpty()) {
                out.add(FaceLandmarkFace(FaceLandmarkForeheadAugmenter.augment(pts)))
            }
        }
        return FaceLandmarkFrame(out)
    }

    fun release() {
        // Calls after the detector stops being ready do nothing, and ready is cleared even when
        // the native cleanup throws.
        if (!ready) return
        try {
            nativeRelease()
        } catch (_: Throwable) {
        }
        ready = false
    }

    private external fun nativeInit(assetManager: AssetManager): Boolean

    private external fun nativeDetectI420(
        dataY: java.nio.ByteBuffer,
        strideY: Int,
        dataU: java.nio.ByteBuffer,
        strideU: Int,
        dataV: java.nio.ByteBuffer,
        strideV: Int,
        width: Int,
        height: Int,
        rotation: Int,
    ): FloatArray?

    private external fun nativeDetect(
        rgba: ByteArray,
        width: Int,
        height: Int,
        rotation: Int,
    ): FloatArray?

    private external fun nativeRelease()

    companion object {
        private const val TAG = "NcnnFaceLandmarkDetector"

        // Runs on first use of the class, before any constructor calls nativeInit; a load failure
        // is only logged.
        init {
            try {
                System.loadLibrary("ralretix_ncnn")
            } catch (t: Throwable) {
                Log.e(TAG, "loadLibrary ralretix_ncnn failed: ${t.message}", t)
            }
        }
    }
}
