/*
 * Resolves an address in three sequential lookups, each level's chosen id serving as the parent
 * for the next fetch. streetOf then uses the Picked result to trim the region prefix off the text.
 * A failed fetch yields an empty array rather than an exception, so network errors surface as a
 * null result from match.
 */
package com.quasatro.youbo.legacy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 把自由文本地址解析成省市区三级 id/name。
 *
 * 思路：从省级树里 "包含匹配" 找省 → 用省 id 拉市层 → 包含匹配找市（市层只有一项时直接取它）→ 拉区层 → 找区。
 * 任何一级找不到都返回 null。
 */
internal object RegionMatcher {

    suspend fun match(address: String): RegionPicker.Picked? {
        // Whitespace is removed so that input like "广东省 深圳市" still contains the names being
        // searched for.
        val normalized = address.replace("\\s".toRegex(), "")
        if (normalized.isBlank()) return null

        val province = find(load("1", 1), normalized) ?: return null
        val cities = load(province.optString("id"), 2)
        // If no city name matches but the level has exactly one entry, that entry is used;
        // otherwise the result is null.
        val city = find(cities, normalized)
            ?: cities.optJSONObject(0)?.takeIf { cities.length() == 1 }
            ?: return null
        val districts = load(city.optString("id"), 3)
        val district = find(districts, normalized) ?: return null

        return RegionPicker.Picked().apply {
            provinceId = province.optString("id"); this.province = province.optString("name")
            cityId = city.optString("id"); this.city = city.optString("name")
            districtId = district.optString("id"); this.district = district.optString("name")
        }
    }

    /**
     * [address] less the region names [match] found written at its start, full or short: "广东省深圳市南山区科技园1号" gives
     * "科技园1号". A district written short stays, as the street may begin with it: "广东深圳南山大道8号" gives "南山大道8号".
     */
    fun streetOf(address: String, picked: RegionPicker.Picked): String =
        listOf(picked.province, picked.city, picked.district).foldIndexed(address) { index, rest, name ->
            val short = name.replace(Regex("(特别行政区|自治区|自治州|地区|省|市|区|县|盟)$"), "")
            // The full name is tried first. The short form is stripped only for province and city
            // (index 0, 1) and only if it is at least two characters. Names are removed only from
            // the front of the remaining text.
            when {
                rest.startsWith(name) -> rest.removePrefix(name)
                short.length >= 2 && index < 2 && rest.startsWith(short) -> rest.removePrefix(short)
                else -> rest
            }
        }.trim()

    private suspend fun load(parentId: String, level: Int): JSONArray = withContext(Dispatchers.IO) {
        // Any exception from the client becomes an empty array, which makes find return null.
        runCatching { LegacyLiveClient.regionList(parentId, level) }.getOrDefault(JSONArray())
    }

    /**
     * A full-name hit scores twice its length, so "南山区" matched in full scores 6, while a stripped
     * "南山" scores 2. The strict > keeps the earliest item among equal scores. Names under two
     * characters are skipped.
     */
    private fun find(list: JSONArray, address: String): JSONObject? {
        var best: JSONObject? = null
        var bestScore = 0
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            val name = item.optString("name")
            if (name.length < 2) continue
            val full = address.contains(name)
            val stripped = name
                .replace(Regex("(特别行政区|自治区|自治州|地区|省|市|区|县|盟)$"), "")
            val short = stripped.length >= 2 && address.contains(stripped)
            if (full || short) {
                val score = if (full) name.length * 2 else stripped.length
                if (score > bestScore) {
                    bestScore = score
                    best = item
                }
            }
        }
        return best
    }
}
