// Stand-in of SVGAPlayer's parser (com.opensource.svgaplayer, served only by JitPack). The animation
// format is not decoded: the parser reads the whole source and hands it on as an entity when it looks
// like an SVGA file (a zip archive, or zlib-compressed data), and reports an error otherwise.
package com.opensource.svgaplayer

import android.content.Context
import java.io.IOException
import java.io.InputStream

class SVGAParser(context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromInputStream(
        inputStream: InputStream,
        cacheKey: String,
        callback: ParseCompletion?,
        closeInputStream: Boolean = false,
        playCallback: Any? = null,
        alias: String? = null,
    ) {
        val bytes = try {
            inputStream.readBytes()
        } catch (_: IOException) {
            null
        } finally {
            if (closeInputStream) inputStream.close()
        }
        val zip = bytes != null && bytes.size > 1 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()
        val zlib = bytes != null && bytes.isNotEmpty() && bytes[0] == 0x78.toByte()
        if (zip || zlib) callback?.onComplete(SVGAVideoEntity(bytes!!)) else callback?.onError()
    }
}
