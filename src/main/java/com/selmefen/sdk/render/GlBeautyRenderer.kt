/*
 * Applies beauty filtering to a camera or RGB texture on the GPU and writes the result into one of
 * a small pool of reusable output framebuffers. `process` either copies the input straight into a
 * slot, or runs the full chain: it draws the input at full size, shrinks it to half size, blurs it
 * horizontally then vertically between two half-size buffers, and blends the sharp and blurred
 * images in a composite shader driven by the mapped parameters and the face guide. Shaders,
 * buffers and the pool are created lazily on the first call and resized when the output size
 * changes. A slot stays busy until `releaseSlot` is called, so callers must return every slot they
 * get. Every method here issues GL calls, so it must run on the thread that owns the GL context.
 */
package com.selmefen.sdk.render

import android.opengl.GLES20
import android.util.Log
import com.selmefen.sdk.SelmeFenMappedParams
import com.selmefen.sdk.FaceGuide
import java.nio.FloatBuffer
import org.webrtc.GlRectDrawer
import org.webrtc.GlShader
import org.webrtc.GlTextureFrameBuffer
import org.webrtc.GlUtil

/**
 * 美颜 GPU 渲染器（GLES2，单 GL 线程使用）。
 *
 * 管线（bypass 时）：输入纹理 → 输出纹理直接拷贝
 * 管线（有美颜效果）：输入 → full FBO → blur 1/2（水平+垂直）→ composite(sharp+blur) → 输出
 */
class GlBeautyRenderer {
    /**
     * Pool entry pairing an output framebuffer with a busy flag; `acquireSlot` sets the flag and
     * `releaseSlot` clears it.
     */
    class OutputSlot(val fbo: GlTextureFrameBuffer) {
        /**
         * Volatile so that a write made on one thread is seen by reads on another.
         */
        @Volatile
        var busy: Boolean = false
        val textureId: Int get() = fbo.textureId
    }

    private var rectDrawer: GlRectDrawer? = null
    private var blurShader: GlShader? = null
    private var compositeShader: GlShader? = null
    /**
     * Holds the full-resolution copy of the input, which is the sharp source for compositing and
     * the source for the half-size downsample.
     */
    private var fullFbo: GlTextureFrameBuffer? = null
    /**
     * The two half-size targets used for ping-pong blurring; after both passes the final blur sits
     * in halfA.
     */
    private var halfA: GlTextureFrameBuffer? = null
    private var halfB: GlTextureFrameBuffer? = null
    private var posBuf: FloatBuffer? = null
    private var tcBuf: FloatBuffer? = null
    /**
     * Size the intermediate buffers were last set to; release resets it to 0 so the next ensure
     * resizes them again.
     */
    private var curW = 0
    private var curH = 0

    private val outputSlots = ArrayList<OutputSlot>()

    fun process(
        inTexId: Int,
        isOes: Boolean,
        texMatrix: FloatArray,
        outW: Int,
        outH: Int,
        mapped: SelmeFenMappedParams,
        guide: FaceGuide
    ): OutputSlot? {
        // A zero or negative size gives no frame, and the slot pool is left untouched.
        if (outW <= 0 || outH <= 0) return null
        ensure(outW, outH)
        val rd = rectDrawer ?: return null
        // Returns null once all MAX_SLOTS slots are busy, so the caller has to skip or drop this
        // frame.
        val slot = acquireSlot(outW, outH) ?: return null
        if (!isShaderActive(mapped)) {
            blitInput(rd, slot, inTexId, isOes, texMatrix, outW, outH)
            return slot
        }
        val fbFull = fullFbo ?: return null
        val fbA = halfA ?: return null
        val fbB = halfB ?: return null
        // Half-size dimensions never fall below 1, e.g. 1280x720 gives 640x360 and a width of 1
        // stays 1.
        val hw = maxOf(outW / 2, 1)
        val hh = maxOf(outH / 2, 1)

        // 1) 全分辨率采样到中间纹理
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbFull.frameBufferId)
        GLES20.glViewport(0, 0, outW, outH)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        drawInput(rd, inTexId, isOes, texMatrix, outW, outH)

        // 2) 降采样到半分辨率 A
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbA.frameBufferId)
        GLES20.glViewport(0, 0, hw, hh)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // The identity matrix is enough here because texMatrix was already applied when the input
        // was drawn into fbFull.
        rd.drawRgb(fbFull.textureId, IDENTITY, hw, hh, 0, 0, hw, hh)

        // 3) 高斯模糊（ping-pong）
        blurPass(fbA.textureId, fbB, hw, hh, 1f / hw, 0f)
        blurPass(fbB.textureId, fbA, hw, hh, 0f, 1f / hh)

        // 4) 合成输出到 slot
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, slot.fbo.frameBufferId)
        GLES20.glViewport(0, 0, outW, outH)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        composite(fbFull.textureId, fbA.textureId, mapped, guide)

        // Unbinds to the default framebuffer and flushes, so the queued commands are submitted
        // before the slot texture is passed on.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glFlush()
        // GL errors are only logged, and the slot is still returned to the caller.
        try {
            GlUtil.checkNoGLES2Error("GlBeautyRenderer.process")
        } catch (e: Throwable) {
            Log.w(TAG, "GLES error: ${e.message}")
        }
        return slot
    }

    fun releaseSlot(slot: OutputSlot) {
        slot.busy = false
    }

    fun hasFreeSlot(): Boolean {
        // Also true while the pool can still grow, because acquireSlot would then allocate a new
        // slot.
        return outputSlots.any { !it.busy } || outputSlots.size < MAX_SLOTS
    }

    fun release() {
        // Each release is wrapped on its own, so one failure does not stop the rest from being
        // released.
        runCatching { rectDrawer?.release() }
        runCatching { blurShader?.release() }
        runCatching { compositeShader?.release() }
        runCatching { fullFbo?.release() }
        runCatching { halfA?.release() }
        runCatching { halfB?.release() }
        outputSlots.forEach { s -> runCatching { s.fbo.release() } }
        outputSlots.clear()
        rectDrawer = null
        blurShader = null
        compositeShader = null
        fullFbo = null
        halfA = null
        halfB = null
        curW = 0
        curH = 0
    }

    /**
     * Contrast is neutral at 1 and the other effects are neutral at 0; only values more than 0.001
     * away from neutral turn on the shader path.
     */
    private fun isShaderActive(mapped: SelmeFenMappedParams): Boolean {
        return mapped.smooth > 0.001f ||
            mapped.whiten > 0.001f ||
            mapped.rosy > 0.001f ||
            kotlin.math.abs(mapped.contrast - 1f) > 0.001f ||
            kotlin.math.abs(mapped.warmth) > 0.001f
    }

    private fun ensure(outW: Int, outH: Int) {
        if (rectDrawer == null) rectDrawer = GlRectDrawer()
        if (blurShader == null) blurShader = GlShader(VERTEX, BLUR_FRAG)
        if (compositeShader == null) compositeShader = GlShader(VERTEX, COMPOSITE_FRAG)
        if (posBuf == null) posBuf = GlUtil.createFloatBuffer(POS)
        if (tcBuf == null) tcBuf = GlUtil.createFloatBuffer(TC)
        if (fullFbo == null) fullFbo = GlTextureFrameBuffer(GLES20.GL_RGBA)
        if (halfA == null) halfA = GlTextureFrameBuffer(GLES20.GL_RGBA)
        if (halfB == null) halfB = GlTextureFrameBuffer(GLES20.GL_RGBA)
        // Objects are created only once; the three buffers are resized only when the requested
        // size differs from the last one.
        if (outW == curW && outH == curH) return
        fullFbo!!.setSize(outW, outH)
        halfA!!.setSize(maxOf(outW / 2, 1), maxOf(outH / 2, 1))
        halfB!!.setSize(maxOf(outW / 2, 1), maxOf(outH / 2, 1))
        curW = outW
        curH = outH
    }

    /**
     * OES textures need the external-texture sampler, so the draw call is chosen by isOes; both
     * calls fill the whole viewport.
     */
    private fun drawInput(rect: GlRectDrawer, inTexId: Int, isOes: Boolean, texMatrix: FloatArray, outW: Int, outH: Int) {
        if (isOes) rect.drawOes(inTexId, texMatrix, outW, outH, 0, 0, outW, outH)
        else rect.drawRgb(inTexId, texMatrix, outW, outH, 0, 0, outW, outH)
    }

    /**
     * Bypass path: the input, transformed by texMatrix, is drawn straight into the slot with no
     * intermediate buffers.
     */
    private fun blitInput(rect: GlRectDrawer, slot: OutputSlot, inTexId: Int, isOes: Boolean, texMatrix: FloatArray, outW: Int, outH: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, slot.fbo.frameBufferId)
        GLES20.glViewport(0, 0, outW, outH)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        drawInput(rect, inTexId, isOes, texMatrix, outW, outH)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glFlush()
    }

    /**
     * Draws a full-screen quad with the blur shader, reading srcTex and stepping by (dx, dy) in
     * texture coordinates; it returns without drawing if the shader was never created.
     */
    private fun blurPass(srcTex: Int, dst: GlTextureFrameBuffer, w: Int, h: Int, dx: Float, dy: Float) {
        val s = blurShader ?: return
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dst.frameBufferId)
        GLES20.glViewport(0, 0, w, h)
        s.useProgram()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTex)
        GLES20.glUniform1i(s.getUniformLocation("u_tex"), 0)
        GLES20.glUniform2f(s.getUniformLocation("u_dir"), dx, dy)
        drawQuad(s)
    }

    private fun composite(sharpTex: Int, blurTex: Int, mapped: SelmeFenMappedParams, guide: FaceGuide) {
        val s = compositeShader ?: return
        s.useProgram()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sharpTex)
        GLES20.glUniform1i(s.getUniformLocation("u_sharp"), 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTex)
        GLES20.glUniform1i(s.getUniformLocation("u_blur"), 1)
        // The UI values are boosted before clamping, e.g. smooth 0.5 becomes 0.675, smooth 0.8
        // becomes 1.08 and is clamped to 1, and whiten 0.5 becomes 0.7.
        val smoothIntensity = (mapped.smooth * 1.35f).coerceIn(0f, 1f)
        val whitenIntensity = (mapped.whiten * 1.4f).coerceIn(0f, 1f)

        GLES20.glUniform1f(s.getUniformLocation("u_smooth"), smoothIntensity)
        GLES20.glUniform1f(s.getUniformLocation("u_whiten"), whitenIntensity)
        GLES20.glUniform1f(s.getUniformLocation("u_rosy"), mapped.rosy)
        GLES20.glUniform1f(s.getUniformLocation("u_contrast"), mapped.contrast)
        GLES20.glUniform1f(s.getUniformLocation("u_warmth"), mapped.warmth)
        GLES20.glUniform1f(s.getUniformLocation("u_hasFace"), if (guide.valid) 1f else 0f)
        GLES20.glUniform4f(
            GLES20.glGetUniformLocation(IntArray(1).also { GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, it, 0) }[0], "u_guide0"),
            guide.cheekLx, guide.cheekLy, guide.cheekRx, guide.cheekRy
        )
        GLES20.glUniform4f(
            s.getUniformLocation("u_guide1"),
            guide.eyeLx, guide.eyeLy, guide.eyeRx, guide.eyeRy
        )
        GLES20.glUniform4f(
            s.getUniformLocation("u_mouth"),
            guide.mouthX, guide.mouthY, 0f, 0f
        )
        // Without a valid face the mask uniform is zeroed, and the shader skips faceEllipse
        // because u_hasFace is 0.
        if (guide.valid) {
            GLES20.glUniform4f(
                s.getUniformLocation("u_mask"),
                guide.maskCx, guide.maskCy, guide.maskRx, guide.maskRy
            )
        } else {
            GLES20.glUniform4f(s.getUniformLocation("u_mask"), 0f, 0f, 0f, 0f)
        }
        drawQuad(s)
    }

    /**
     * Binds the shared quad buffers to a_pos and a_tc, draws the 4-vertex strip, then disables
     * both attribute arrays so they are not left enabled for later draws.
     */
    private fun drawQuad(s: GlShader) {
        val posLoc = s.getAttribLocation("a_pos")
        val tcLoc = s.getAttribLocation("a_tc")
        // The buffers are rewound before each use because binding reads from the current buffer
        // position.
        posBuf!!.position(0)
        tcBuf!!.position(0)
        s.setVertexAttribArray("a_pos", 2, posBuf)
        s.setVertexAttribArray("a_tc", 2, tcBuf)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        if (posLoc >= 0) GLES20.glDisableVertexAttribArray(posLoc)
        if (tcLoc >= 0) GLES20.glDisableVertexAttribArray(tcLoc)
    }

    /**
     * Reuses the first free slot and resizes it if its size differs; otherwise it creates a new
     * slot, up to MAX_SLOTS.
     */
    private fun acquireSlot(outW: Int, outH: Int): OutputSlot? {
        for (s in outputSlots) {
            if (!s.busy) {
                if (s.fbo.width != outW || s.fbo.height != outH) s.fbo.setSize(outW, outH)
                s.busy = true
                return s
            }
        }
        if (outputSlots.size >= MAX_SLOTS) return null
        val fbo = GlTextureFrameBuffer(GLES20.GL_RGBA)
        fbo.setSize(outW, outH)
        val slot = OutputSlot(fbo)
        slot.busy = true
        outputSlots.add(slot)
        return slot
    }

    companion object {
        private const val TAG = "GlBeautyRenderer"
        /**
         * Caps the number of output textures that can be held at once, including those the
         * consumer has not yet released.
         */
        private const val MAX_SLOTS = 4

        private const val VERTEX = """
attribute vec2 a_pos;
attribute vec2 a_tc;
varying vec2 v_tc;
void main() {
    v_tc = a_tc;
    gl_Position = vec4(a_pos, 0.0, 1.0);
}
"""

        /**
         * Separable blur: a centre sample plus two mirrored pairs along u_dir, whose weights add
         * up to about 1, so overall brightness is kept.
         */
        private const val BLUR_FRAG = """
precision mediump float;
varying vec2 v_tc;
uniform sampler2D u_tex;
uniform vec2 u_dir;
void main() {
    vec3 c = texture2D(u_tex, v_tc).rgb * 0.2270270270;
    vec2 o1 = u_dir * 1.3846153846;
    vec2 o2 = u_dir * 3.2307692308;
    c += texture2D(u_tex, v_tc + o1).rgb * 0.3162162162;
    c += texture2D(u_tex, v_tc - o1).rgb * 0.3162162162;
    c += texture2D(u_tex, v_tc + o2).rgb * 0.0702702703;
    c += texture2D(u_tex, v_tc - o2).rgb * 0.0702702703;
    gl_FragColor = vec4(c, 1.0);
}
"""

        /**
         * Smoothing blends the sharp image toward blur plus 10% of the detail. With a face
         * present, the mask is the face ellipse reduced near the eyes and mouth, or 0.55 times the
         * skin mask if that is larger. Without a face, smoothing applies everywhere at 0.20 or
         * more. Colour effects use colorMask, whose floor of 0.35 or 0.30 reaches the whole frame.
         * Whitening scales midtones, for example luma 0.3 with wEff 0.5 gives ratio 1.5, capped to
         * 1.42 and then mixed at 0.5. Contrast pivots on 0.5 before warmth shifts red against
         * blue.
         */
        private const val COMPOSITE_FRAG = """
precision mediump float;
varying vec2 v_tc;
uniform sampler2D u_sharp;
uniform sampler2D u_blur;
uniform float u_smooth;
uniform float u_whiten;
uniform float u_rosy;
uniform float u_contrast;
uniform float u_warmth;
uniform float u_hasFace;
uniform vec4 u_guide0;
uniform vec4 u_guide1;
uniform vec4 u_mouth;
uniform vec4 u_mask;

float skinMask(vec3 c) {
    float cb = -0.168736 * c.r - 0.331264 * c.g + 0.5 * c.b + 0.5;
    float cr =  0.5 * c.r - 0.418688 * c.g - 0.081312 * c.b + 0.5;
    float m = smoothstep(0.28, 0.36, cb) * (1.0 - smoothstep(0.46, 0.54, cb));
    m *= smoothstep(0.48, 0.55, cr) * (1.0 - smoothstep(0.62, 0.72, cr));
    return clamp(m, 0.0, 1.0);
}

float faceEllipse(vec2 uv) {
    vec2 d = (uv - u_mask.xy) / max(u_mask.zw, vec2(0.08));
    return smoothstep(1.0, 0.12, dot(d, d));
}

float gauss2(vec2 uv, vec2 center, float invR2) {
    vec2 d = uv - center;
    return exp(-dot(d, d) * invR2);
}

void main() {
    vec2 uv = v_tc;
    vec3 sharp = texture2D(u_sharp, uv).rgb;
    vec3 blur = texture2D(u_blur, uv).rgb;
    vec3 detail = sharp - blur;
    vec3 smoothed = blur + detail * 0.10;

    float faceRegion = (u_hasFace > 0.5) ? faceEllipse(uv) : 0.0;
    vec2 eyeL = u_guide1.xy;
    vec2 eyeR = u_guide1.zw;
    vec2 mouth = u_mouth.xy;
    float featureProtect = 0.0;
    if (u_hasFace > 0.5) {
        featureProtect = max(
            max(gauss2(uv, eyeL, 100.0), gauss2(uv, eyeR, 100.0)),
            gauss2(uv, mouth, 80.0)
        );
    }
    float skin = skinMask(sharp);
    float smoothMask;
    if (u_hasFace > 0.5) {
        float faceSmooth = faceRegion * (1.0 - featureProtect * 0.80);
        smoothMask = max(faceSmooth, skin * 0.55);
    } else {
        smoothMask = max(skin * 0.50, 0.20);
    }

    float sAmt = clamp(u_smooth, 0.0, 1.0) * smoothMask;
    vec3 outc = mix(sharp, smoothed, sAmt);

    float colorMask = (u_hasFace > 0.5)
        ? max(max(faceRegion, skin) * 0.75, 0.35)
        : max(skin * 0.55, 0.30);
    float w = clamp(u_whiten, 0.0, 1.0) * colorMask;
    float luma = max(dot(outc, vec3(0.299, 0.587, 0.114)), 1e-3);
    float midW = smoothstep(0.14, 0.45, luma) * (1.0 - smoothstep(0.72, 0.96, luma));
    float wEff = w * midW;
    float lifted = luma + wEff * 0.30;
    float scale = min(lifted / luma, 1.42);
    outc = mix(outc, outc * scale, wEff);

    outc.r += u_rosy * colorMask * 0.12;
    outc.b -= u_rosy * colorMask * 0.06;
    outc = clamp((outc - 0.5) * u_contrast + 0.5, 0.0, 1.0);
    outc.r += u_warmth * colorMask;
    outc.b -= u_warmth * colorMask;
    gl_FragColor = vec4(clamp(outc, 0.0, 1.0), 1.0);
}
"""

        /**
         * Full-screen quad in triangle-strip order; TC puts texture coordinate (0,0) at the
         * bottom-left vertex.
         */
        private val POS = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
        private val TC = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        /**
         * Column-major 4x4 identity, used when drawing a texture that needs no further transform.
         */
        private val IDENTITY = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        )
    }
}
