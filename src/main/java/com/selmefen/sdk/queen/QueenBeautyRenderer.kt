/*
 * Beautifies one camera texture per call on the calling GL thread through a lazily created
 * QueenEngine. process maps SelmeFenParams onto engine beauty switches and values, runs the frame,
 * and returns either the engine output texture or the input id. Engine, output texture and last
 * effective size are shared state: a size change frees the output texture, and release clears
 * everything so the next call rebuilds it.
 */
package com.selmefen.sdk.queen

import android.content.Context
import android.opengl.EGL14
import android.util.Log
import com.aliyun.android.libqueen.QueenConfig
import com.aliyun.android.libqueen.QueenEngine
import com.aliyun.android.libqueen.Texture2D
import com.aliyun.android.libqueen.exception.InitializationException
import com.selmefen.sdk.SelmeFenIntegration
import com.selmefen.sdk.SelmeFenParams
import com.selmefen.sdk.SelmeFenParamsResolver
import kotlin.math.abs

/**
 * QueenEngine 包装：输入纹理 → renderTexture → 输出纹理。
 * 需在 GL 线程调用（共享当前 EGL 上下文）；process 内通过 setInputTexture(Int,...) 包装外部纹理。
 */
internal class QueenBeautyRenderer(private val appContext: Context) {

    /**
     * Stays null until the first successful init or after release. While init keeps failing, each
     * call retries.
     */
    private var engine: QueenEngine? = null
    private var outTexture: Texture2D? = null
    private var lastW = 0
    private var lastH = 0

    /** 返回已初始化的 QueenEngine；初始化失败返回 null */
    fun ensureEngine(): QueenEngine? {
        engine?.let { return it }
        return try {
            // Renders off screen and shares the EGL context current on this thread, so the first
            // call must come from the GL thread that owns the input textures.
            val cfg = QueenConfig().apply {
                toScreen = false
                withContext = false
                withNewGlThread = false
                enableDebugLog = false
                // 共享当前线程的 EGL 上下文。
                shareGlContext = EGL14.eglGetCurrentContext().nativeHandle
            }
            QueenEngine(appContext, cfg).also {
                engine = it
                Log.i(TAG, "QueenEngine initialized, licenseExpires=${it.licenseExpirationTime}")
            }
        } catch (e: InitializationException) {
            Log.e(TAG, "QueenEngine init failed: ${e.message}", e)
            null
        } catch (e: Throwable) {
            Log.e(TAG, "QueenEngine init error: ${e.message}", e)
            null
        }
    }

    /**
     * @return 输出纹理 id（通常为 [outTexture]）；美颜关闭或渲染失败时返回传入的 [textureId]；引擎不可用时返回 null。
     */
    fun process(
        textureId: Int,
        isOes: Boolean,
        matrix: FloatArray,
        width: Int,
        height: Int,
        rotation: Int,
        frontCamera: Boolean,
        params: SelmeFenParams,
        enabled: Boolean,
    ): Int? {
        val q = ensureEngine() ?: return null
        applyParams(q, params, enabled)
        // Every beauty type is switched off first, so a disabled frame passes through while the
        // engine stays alive.
        if (!enabled) return textureId

        // OES input swaps its sides, so a 1280x720 OES frame reaches the engine as 720x1280.
        val effW = if (isOes) height else width
        val effH = if (isOes) width else height
        // A new size drops the output texture so autoGenOutTexture builds one that matches.
        if (effW != lastW || effH != lastH) {
            outTexture?.release()
            outTexture = null
            lastW = effW
            lastH = effH
        }

        q.setInputTexture(textureId, effW, effH, isOes)
        if (outTexture == null) {
            outTexture = q.autoGenOutTexture(true)
        }
        val (rot, outRot, mirror) = queenAngles(rotation, frontCamera)
        q.updateInputTextureBufferAndRunAlg(rot, outRot, mirror, false)
        val code = q.renderTexture(matrix)
        // Only code 0 yields the output texture, and it falls back to the input id if none exists.
        // No-effect and invalid-license pass the input through with a throttled log.
        if (code == 0 || code == QUEEN_NO_EFFECT || code == QUEEN_INVALID_LICENSE) {
            return if (code == 0) outTexture?.textureId ?: textureId else {
                logThrottled("Queen render code=$code, passthrough")
                textureId
            }
        }
        // Any other code also passes the input through, so callers still get a drawable texture.
        logThrottled("Queen render failed code=$code, passthrough")
        return textureId
    }

    fun release() {
        // Each release is guarded so fields are reset even if one throws. The zeroed size forces a
        // fresh output texture later.
        try { engine?.release() } catch (_: Throwable) {}
        engine = null
        try { outTexture?.release() } catch (_: Throwable) {}
        outTexture = null
        lastW = 0
        lastH = 0
    }

    private fun applyParams(q: QueenEngine, dp: SelmeFenParams, enabled: Boolean) {
        if (!enabled) {
            q.enableBeautyType(0, false)
            q.enableBeautyType(4, false)
            q.enableBeautyType(1, false)
            q.enableBeautyType(3, false)
            q.enableBeautyType(5, false)
            q.enableBeautyType(21, false)
            return
        }
        // Each group below is enabled only when one of its values exceeds 0.01, but its values are
        // always written.
        val resolved = SelmeFenParamsResolver.resolve(dp)

        // ---- 智能滤镜 ----
        q.enableBeautyType(
            21,
            resolved.overallAutoFilter,
        )

        // ---- 磨皮 ----
        q.enableBeautyType(3, false)
        q.enableBeautyType(
            0,
            resolved.smooth > 0.01f || resolved.sharpen > 0.01f,
        )
        q.setBeautyParam(1, resolved.smooth)
        q.setBeautyParam(2, resolved.sharpen)

        // ---- 美白 ----
        q.enableBeautyType(
            4,
            resolved.whiten > 0.01f || resolved.rosy > 0.01f,
        )
        q.setBeautyParam(3, resolved.whiten)
        q.setBeautyParam(14, resolved.rosy)

        // ---- 美容 ----
        q.enableBeautyType(
            1,
            resolved.eyeBag > 0.01f ||
                resolved.nasolabialFolds > 0.01f ||
                resolved.whiteTeeth > 0.01f ||
                resolved.brightenEye > 0.01f ||
                resolved.lipstick > 0.01f ||
                resolved.blush > 0.01f ||
                resolved.wrinkles > 0.01f ||
                resolved.brightenFace > 0.01f ||
                resolved.neck > 0.01f ||
                resolved.forehead > 0.01f,
        )
        q.setBeautyParam(4, resolved.eyeBag)
        q.setBeautyParam(5, resolved.nasolabialFolds)
        q.setBeautyParam(7, resolved.whiteTeeth)
        q.setBeautyParam(13, resolved.brightenEye)
        q.setBeautyParam(8, resolved.lipstick)
        q.setBeautyParam(9, resolved.blush)
        q.setBeautyParam(15, resolved.wrinkles)
        q.setBeautyParam(16, resolved.brightenFace)
        q.setBeautyParam(20, resolved.neck)
        q.setBeautyParam(21, resolved.forehead)

        // ---- 饱和度 / 对比度 ----
        q.enableBeautyType(
            5,
            abs(resolved.saturation - 0.5f) > 0.01f ||
                abs(resolved.contrast - 0.5f) > 0.01f,
        )
        // Saturation and contrast are neutral at 0.5, so their group is enabled only beyond 0.01
        // from it.
        q.setBeautyParam(22, mapHsv(resolved.saturation))
        q.setBeautyParam(23, mapHsv(resolved.contrast))
    }

    /**
     * Maps 0–1 onto -1..1 around 0.5. For example, 0.75 gives 0.5 and 0.5 gives 0, while
     * out-of-range input is clamped, so 1.3 gives 1.
     */
    private fun mapHsv(ui01: Float): Float {
        val m = ui01 * 2f - 1f
        return m.coerceIn(-1f, 1f)
    }

    /** 映射前置/后置镜像与旋转角 */
    private fun queenAngles(egoRotation: Int, cameraFacingFront: Boolean): Triple<Int, Int, Int> {
        // 180 stays, while 90 and 270 swap for the front camera. Any other value, such as 0,
        // becomes 270 for the front camera and 90 for the back. For example, a front camera at 90
        // gives 270.
        val inRot = when {
            egoRotation == 180 -> 180
            egoRotation == 90 -> if (cameraFacingFront) 270 else 90
            egoRotation == 270 -> if (cameraFacingFront) 90 else 270
            cameraFacingFront -> 270
            else -> 90
        }
        val outRot = inRot
        // Mirroring is set only for the front camera with local preview mirroring on.
        val mirror = if (cameraFacingFront && SelmeFenIntegration.isLocalPreviewMirrorEnabled()) 1 else 0
        return Triple(inRot, outRot, mirror)
    }

    /**
     * Drops messages within 2000 ms of the last logged one. Because the timestamp is in the
     * companion object, all instances share this throttle.
     */
    private fun logThrottled(msg: String) {
        val now = System.currentTimeMillis()
        if (now - lastLogMs < 2000) return
        lastLogMs = now
        Log.w(TAG, msg)
    }

    companion object {
        private const val TAG = "QueenBeautyRenderer"
        private const val QUEEN_NO_EFFECT = -10
        private const val QUEEN_INVALID_LICENSE = -9
        @Volatile private var lastLogMs = 0L
    }
}
