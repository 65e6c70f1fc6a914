/*
 * Converts video frames between planar I420 (three separate Y, U and V ByteBuffers, each with its
 * own row stride) and packed 8-bit RGB, in either direction. All conversions use integer
 * fixed-point math, and the shared chroma rule is that one U and one V sample cover a 2×2 block of
 * luma pixels. The decoders accept either a byte array of four bytes per pixel or an Int array of
 * one value per pixel, and a downscaling variant picks the nearest source pixels. The encoders
 * write each sample at an absolute index, so the position of each buffer is left unchanged.
 */
package com.quasatro.youbo.rtc

import java.nio.ByteBuffer

object YuvRgbaConverter {

    /**
     * Writes width*height pixels as R,G,B,A bytes with no row padding, so outRgba needs at least
     * width*height*4 bytes; plane reads use absolute get(index) and never move the buffer
     * position.
     */
    @JvmStatic
    fun i420ToRgba(
        yPlane: ByteBuffer,
        yStride: Int,
        uPlane: ByteBuffer,
        uStride: Int,
        vPlane: ByteBuffer,
        vStride: Int,
        width: Int,
        height: Int,
        outRgba: ByteArray
    ) {
        var di = 0
        for (y in 0 until height) {
            val yRow = y * yStride
            // Halving the row (and the column below) makes each chroma sample serve two rows and
            // two columns; for example, luma rows 6 and 7 both read chroma row 3.
            val uvRow = (y shr 1)
            val uRow = uvRow * uStride
            val vRow = uvRow * vStride
            for (x in 0 until width) {
                // Masking with 0xFF turns the signed Kotlin byte into 0..255 before the offset;
                // luma is based at 16, and chroma is centred on 128 so it becomes signed.
                val yVal = (yPlane.get(yRow + x).toInt() and 0xFF) - 16
                val uVal = (uPlane.get(uRow + (x shr 1)).toInt() and 0xFF) - 128
                val vVal = (vPlane.get(vRow + (x shr 1)).toInt() and 0xFF) - 128

                // The coefficients are scaled by 1024, which the shr 10 undoes; for Y=235 and
                // U=V=128, c = 219*1192 = 261048, and 261048 shr 10 gives 254 for r, g and b.
                val c = yVal * 1192
                var r = (c + vVal * 1634) shr 10
                var g = (c - vVal * 833 - uVal * 400) shr 10
                var b = (c + uVal * 2066) shr 10

                // Out-of-range results are clamped rather than wrapped; for Y=255 and V=255, r =
                // (284888 + 207518) shr 10 = 480, which becomes 255.
                if (r < 0) r = 0 else if (r > 255) r = 255
                if (g < 0) g = 0 else if (g > 255) g = 255
                if (b < 0) b = 0 else if (b > 255) b = 255

                outRgba[di++] = r.toByte()
                outRgba[di++] = g.toByte()
                outRgba[di++] = b.toByte()
                outRgba[di++] = 0xFF.toByte()
            }
        }
    }

    /**
     * Nearest-neighbour resize: each destination pixel copies the colour of a single source pixel,
     * with no averaging, and outRgba needs dstW*dstH*4 bytes.
     */
    @JvmStatic
    fun i420ToRgbaDownscale(
        yPlane: ByteBuffer,
        yStride: Int,
        uPlane: ByteBuffer,
        uStride: Int,
        vPlane: ByteBuffer,
        vStride: Int,
        srcW: Int,
        srcH: Int,
        dstW: Int,
        dstH: Int,
        outRgba: ByteArray
    ) {
        // If any dimension is zero or negative, nothing is written and outRgba keeps its old
        // contents.
        if (srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0) return
        // Equal sizes take the plain path, which gives the same result without the per-pixel index
        // scaling.
        if (srcW == dstW && srcH == dstH) {
            i420ToRgba(yPlane, yStride, uPlane, uStride, vPlane, vStride, srcW, srcH, outRgba)
            return
        }
        var di = 0
        for (y in 0 until dstH) {
            // The division truncates toward zero; with srcH=480 and dstH=240, destination row 5
            // reads source row 10, and columns are mapped the same way below.
            val sy = (y * srcH) / dstH
            val yRow = sy * yStride
            val uvRow = (sy shr 1)
            val uRow = uvRow * uStride
            val vRow = uvRow * vStride
            for (x in 0 until dstW) {
                val sx = (x * srcW) / dstW
                val yVal = (yPlane.get(yRow + sx).toInt() and 0xFF) - 16
                val uVal = (uPlane.get(uRow + (sx shr 1)).toInt() and 0xFF) - 128
                val vVal = (vPlane.get(vRow + (sx shr 1)).toInt() and 0xFF) - 128

                val c = yVal * 1192
                var r = (c + vVal * 1634) shr 10
                var g = (c - vVal * 833 - uVal * 400) shr 10
                var b = (c + uVal * 2066) shr 10

                if (r < 0) r = 0 else if (r > 255) r = 255
                if (g < 0) g = 0 else if (g > 255) g = 255
                if (b < 0) b = 0 else if (b > 255) b = 255

                outRgba[di++] = r.toByte()
                outRgba[di++] = g.toByte()
                outRgba[di++] = b.toByte()
                outRgba[di++] = 0xFF.toByte()
            }
        }
    }

    /**
     * Same arithmetic as i420ToRgba, but each pixel goes into one Int of outPixels, which needs
     * width*height entries.
     */
    @JvmStatic
    fun i420ToArgbPixels(
        yPlane: ByteBuffer,
        yStride: Int,
        uPlane: ByteBuffer,
        uStride: Int,
        vPlane: ByteBuffer,
        vStride: Int,
        width: Int,
        height: Int,
        outPixels: IntArray
    ) {
        var di = 0
        for (y in 0 until height) {
            val yRow = y * yStride
            val uvRow = (y shr 1)
            val uRow = uvRow * uStride
            val vRow = uvRow * vStride
            for (x in 0 until width) {
                val yVal = (yPlane.get(yRow + x).toInt() and 0xFF) - 16
                val uVal = (uPlane.get(uRow + (x shr 1)).toInt() and 0xFF) - 128
                val vVal = (vPlane.get(vRow + (x shr 1)).toInt() and 0xFF) - 128

                val c = yVal * 1192
                var r = (c + vVal * 1634) shr 10
                var g = (c - vVal * 833 - uVal * 400) shr 10
                var b = (c + uVal * 2066) shr 10

                if (r < 0) r = 0 else if (r > 255) r = 255
                if (g < 0) g = 0 else if (g > 255) g = 255
                if (b < 0) b = 0 else if (b > 255) b = 255

                // Packs the value as 0xAARRGGBB with opaque alpha; the alpha byte sets the sign
                // bit, so each value is negative as an Int.
                outPixels[di++] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
    }

    /**
     * Reads one 0xAARRGGBB Int per pixel, ignores alpha, and writes Y for every pixel but U and V
     * only once per 2×2 block.
     */
    @JvmStatic
    fun argbPixelsToI420(
        pixels: IntArray,
        width: Int,
        height: Int,
        outY: ByteBuffer,
        yStride: Int,
        outU: ByteBuffer,
        uStride: Int,
        outV: ByteBuffer,
        vStride: Int
    ) {
        var si = 0
        for (y in 0 until height) {
            val yRow = y * yStride
            val uvRow = (y shr 1)
            val uRow = uvRow * uStride
            val vRow = uvRow * vStride
            // Chroma is taken only on even rows and, further down, even columns, so each block
            // uses its top-left pixel's colour; odd rows write luma only.
            val writeUv = (y and 1) == 0
            for (x in 0 until width) {
                val c = pixels[si++]
                val r = (c shr 16) and 0xFF
                val g = (c shr 8) and 0xFF
                val b = c and 0xFF

                // The coefficients are scaled by 256, and the +128 rounds before the shift; white
                // (255,255,255) gives (220*255 + 128) shr 8 = 219, which is stored as 235.
                val yv = (66 * r + 129 * g + 25 * b + 128) shr 8
                outY.put(yRow + x, (yv + 16).toByte())

                if (writeUv && (x and 1) == 0) {
                    // For grey input the three weights cancel, so white gives (0 + 128) shr 8 = 0
                    // and stores a neutral 128 for both U and V.
                    val uv = (-38 * r - 74 * g + 112 * b + 128) shr 8
                    val vv = (112 * r - 94 * g - 18 * b + 128) shr 8
                    outU.put(uRow + (x shr 1), (uv + 128).toByte())
                    outV.put(vRow + (x shr 1), (vv + 128).toByte())
                }
            }
        }
    }

    /**
     * Byte-array counterpart of argbPixelsToI420: it reads R,G,B,A groups of four bytes and
     * applies the same rules for luma and top-left chroma.
     */
    @JvmStatic
    fun rgbaToI420(
        rgba: ByteArray,
        width: Int,
        height: Int,
        outY: ByteBuffer,
        yStride: Int,
        outU: ByteBuffer,
        uStride: Int,
        outV: ByteBuffer,
        vStride: Int
    ) {
        var si = 0
        for (y in 0 until height) {
            val yRow = y * yStride
            val uvRow = (y shr 1)
            val uRow = uvRow * uStride
            val vRow = uvRow * vStride
            val writeUv = (y and 1) == 0
            for (x in 0 until width) {
                val r = rgba[si++].toInt() and 0xFF
                val g = rgba[si++].toInt() and 0xFF
                val b = rgba[si++].toInt() and 0xFF
                // Skips the alpha byte so that si stays aligned on the next pixel's R.
                si++

                val yv = (66 * r + 129 * g + 25 * b + 128) shr 8
                outY.put(yRow + x, (yv + 16).toByte())

                if (writeUv && (x and 1) == 0) {
                    val uv = (-38 * r - 74 * g + 112 * b + 128) shr 8
                    val vv = (112 * r - 94 * g - 18 * b + 128) shr 8
                    outU.put(uRow + (x shr 1), (uv + 128).toByte())
                    outV.put(vRow + (x shr 1), (vv + 128).toByte())
                }
            }
        }
    }
}
