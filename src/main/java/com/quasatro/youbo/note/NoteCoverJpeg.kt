/*
 * Turns an image file into a small square JPEG. It reads only the image size first, then decodes a
 * power-of-two downsampled bitmap and crops its centred square. It shrinks that square to at most
 * MAX_LONG_EDGE_PX per side, writes it at JPEG_QUALITY, and recycles each bitmap once it has been
 * replaced.
 */
package com.quasatro.youbo.note

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

/** 笔记封面压缩 JPEG（居中裁成正方形，边长不超过 480px、q72） */
object NoteCoverJpeg {
    /** 正方形封面的边长上限（像素） */
    const val MAX_LONG_EDGE_PX = 480
    /** JPEG 质量 */
    const val JPEG_QUALITY = 72

    /** 从磁盘读原图并写出压缩 JPEG；成功返回 true */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun writeScaledJpegFromFile(src: File, dest: File): Boolean {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.absolutePath, bounds)
        val w0 = bounds.outWidth
        val h0 = bounds.outHeight
        if (w0 <= 0 || h0 <= 0) return false
        var sampleSize = 1
        val maxDim = maxOf(w0, h0)
        // Doubles the sample size until the long edge is at most twice the cap. For example,
        // 4000x3000 steps through 1, 2, 4 and 8, and stops at 4000/8 = 500, so it decodes at about
        // 500x375.
        while (maxDim / sampleSize > MAX_LONG_EDGE_PX * 2) {
            sampleSize *= 2
        }
        val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val raw = BitmapFactory.decodeFile(src.absolutePath, decodeOpts) ?: return false
        val w1 = raw.width
        val h1 = raw.height
        if (w1 <= 0 || h1 <= 0) {
            raw.recycle()
            return false
        }
        val side = minOf(w1, h1)
        val x = (w1 - side) / 2
        val y = (h1 - side) / 2
        var square = Bitmap.createBitmap(raw, x, y, side, side)
        // createBitmap can return the source itself, and recycling it in that case would destroy
        // the square.
        if (square !== raw) raw.recycle()
        var scale = 1f
        if (side > MAX_LONG_EDGE_PX) scale = MAX_LONG_EDGE_PX.toFloat() / side.toFloat()
        if (scale < 1f) {
            // Example: 2000x2000 decodes at sample 4 to 500x500, and a scale of 0.96 gives a
            // 480x480 square.
            val nw = (side * scale).toInt().coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(square, nw, nw, true)
            if (scaled !== square) square.recycle()
            square = scaled
        }
        val ok = try {
            FileOutputStream(dest).use { out ->
                square.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
        } finally {
            square.recycle()
        }
        return ok
    }
}
