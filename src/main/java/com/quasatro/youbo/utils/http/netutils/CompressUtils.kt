package com.quasatro.youbo.utils.http.netutils

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream
import okhttp3.ResponseBody

/** The server gzips some answers: their text, unzipped; any other body as it is. */
object CompressUtils {
    fun decompress(body: ResponseBody): String {
        val bytes = body.bytes()
        if (bytes.size > 1 && bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()) {
            return GZIPInputStream(ByteArrayInputStream(bytes)).use { String(it.readBytes(), Charsets.UTF_8) }
        }
        return String(bytes, Charsets.UTF_8)
    }
}
