package com.quasatro.youbo.utils.tool

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ImageUtils {
    /** WeChat refuses a share thumbnail of 32 KB or more. */
    const val MAX_THUMB_BYTES = 32 * 1024

    /**
     * The bitmap as JPEG bytes under MAX_THUMB_BYTES (the quality lowered step by step), for a
     * share's thumbData; needRecycle frees the bitmap afterwards.
     */
    fun bmpToByteArray(context: Context, bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        var quality = 100
        do {
            output.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            quality -= 10
        } while (output.size() >= MAX_THUMB_BYTES && quality > 0)
        if (needRecycle) bitmap.recycle()
        return output.toByteArray()
    }
}
