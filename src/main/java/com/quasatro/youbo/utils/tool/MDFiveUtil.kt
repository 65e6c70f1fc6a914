package com.quasatro.youbo.utils.tool

import com.quasatro.youbo.utils.Hash
import java.util.TreeMap

/**
 * Signs request parameters: the parameters sorted by key, joined as key=value&..., hashed with MD5 into "sign".
 */
class MDFiveUtil : ConstantStringUtils {

    fun setMD5(map: Map<String, String>): Map<String, String> {
        val sorted = TreeMap(map)
        sorted.remove(STR_SIGN)
        val signed = LinkedHashMap<String, String>(sorted)
        signed[STR_SIGN] = Hash.md5(sorted.entries.joinToString("&") { it.key + "=" + it.value })
        return signed
    }
}
