package com.quasatro.youbo.utils

import java.security.MessageDigest

object Hash {

    /** UTF-8 文本的 MD5，32 位小写十六进制。 */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
