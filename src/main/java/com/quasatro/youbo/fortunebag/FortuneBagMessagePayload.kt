/*
 * Models one gift-bag chat bubble: amount, packet count, sender, assignee and its changing status,
 * count of packets left and whether this device has claimed it. The fixed fields are written by
 * toDataJson and the changing ones by toExtensionJson, and fromMessage reads the same keys back.
 * Status, remaining count and claimed flag are merged from three sources in this order: the
 * device's local extension JSON, a cached snapshot, then the message extension. The localEx
 * helpers read and write that local JSON. bubbleStatusText turns the merged state into bubble text
 * for a given viewer.
 */
package com.quasatro.youbo.fortunebag

import android.graphics.Color
import org.json.JSONObject

/**
 * 红包气泡数据
 */
data class FortuneBagMessagePayload(
    val bagNo: String = "",
    val bagType: String = TYPE_NORMAL,
    val totalAmountCents: Long = 0L,
    val totalAmount: String = "",
    val packetCount: Int = 1,
    val blessing: String = DEFAULT_BLESSING,
    val senderAccount: String = "",
    val senderName: String = "",
    val assigneeAccount: String = "",
    val assigneeName: String = "",
    val status: String = STATUS_ACTIVE,
    val expireAt: Long = 0L,
    val remainCount: Int = 0,
    /** 当前用户（本机）是否已领取过该红包 */
    val hasClaimed: Boolean = false,
) {
    /**
     * Trims the type first, so a padded value such as " lucky" still matches.
     */
    val isLucky: Boolean
        get() = bagType.trim() == TYPE_LUCKY

    val isExclusive: Boolean
        get() = bagType.trim() == TYPE_EXCLUSIVE

    /**
     * Lucky is tested before exclusive. Normal, blank or unknown types all get the generic label.
     */
    fun typeLabel(): String =
        when {
            isLucky -> "拼手气红包"
            isExclusive -> "专属红包"
            else -> "红包"
        }

    fun statusText(): String = statusTextOf(status)

    /**
     * Holds only the fields that are fixed once the bag is sent. hasClaimed goes to neither JSON
     * and is kept only under the local extension keys.
     */
    fun toDataJson(): String =
        JSONObject().apply {
            put("bagNo", bagNo)
            put("bagType", bagType)
            put("totalAmountCents", totalAmountCents)
            put("totalAmount", totalAmount)
            put("packetCount", packetCount)
            put("blessing", blessing)
            put("senderAccount", senderAccount)
            put("senderName", senderName)
            put("assigneeAccount", assigneeAccount)
            put("assigneeName", assigneeName)
        }.toString()

    /**
     * Holds the fields that change after sending. fromMessage reads these keys from the extension
     * string.
     */
    fun toExtensionJson(): String =
        JSONObject().apply {
            put("status", status)
            put("expireAt", expireAt)
            put("remainCount", remainCount)
        }.toString()

    companion object {
        const val CUSTOM_DESC = "fortune_bag_msg"
        const val TYPE_NORMAL = "normal"
        const val TYPE_EXCLUSIVE = "exclusive"
        const val TYPE_LUCKY = "lucky"
        const val STATUS_ACTIVE = "active"
        const val STATUS_FINISHED = "finished"
        const val STATUS_EXPIRED = "expired"
        const val STATUS_REFUNDED = "refunded"
        const val DEFAULT_BLESSING = "恭喜发财，大吉大利"

        /** 本机扩展中记录的红包状态 */
        const val LOCAL_EX_STATUS_KEY = "fortuneBagStatus"

        /** 本机扩展中记录的剩余份数 */
        const val LOCAL_EX_REMAIN_KEY = "fortuneBagRemainCount"

        /** 本机是否已领取过 */
        const val LOCAL_EX_HAS_CLAIMED_KEY = "fortuneBagHasClaimed"

        // A status that is not one of the four known values is returned unchanged. A blank or
        // whitespace-only status shows the active label.
        fun statusTextOf(status: String): String =
            when (status.trim()) {
                STATUS_ACTIVE -> "进行中"
                STATUS_FINISHED -> "已领完"
                STATUS_EXPIRED -> "已过期"
                STATUS_REFUNDED -> "已退回"
                else -> status.ifBlank { "进行中" }
            }

        /**
         * 气泡主文案：单份（普通/专属）红包显示领取状态；多份拼手气红包进行中显示「已领 x/y」。
         */
        fun bubbleStatusText(
            status: String,
            bagType: String,
            packetCount: Int,
            remainCount: Int,
            isSelfSender: Boolean,
            hasClaimed: Boolean = false,
            assigneeAccount: String = "",
            viewerAccount: String = "",
        ): String {
            // A blank status counts as active, the same default that fromMessage and
            // mergeStatusIntoLocalEx use.
            val st = status.trim().ifBlank { STATUS_ACTIVE }
            val isExclusive = bagType.trim() == TYPE_EXCLUSIVE
            val isNormal = bagType.trim() == TYPE_NORMAL
            // Normal and exclusive bags count as single whatever packetCount says. Only other
            // types with more than one packet reach the claimed-count text at the end.
            val isSinglePacket = isNormal || isExclusive || packetCount <= 1
            // Both accounts must be non-blank, because otherwise two empty accounts would match
            // and make any viewer the assignee.
            val isAssignee = assigneeAccount.isNotBlank() && viewerAccount.isNotBlank() &&
                assigneeAccount.trim() == viewerAccount.trim()
            // The exclusive-outsider check must come first. Otherwise someone who is neither
            // sender nor assignee would see the claimed text for another person's bag.
            if (st == STATUS_FINISHED) {
                // 专属红包：非发送方、非指定领取人一律显示「专属红包」
                if (isExclusive && !isSelfSender && !isAssignee) return "专属红包"
                if (!isSinglePacket) return "已领完"
                return if (isSelfSender) "对方已领取" else "已领取"
            }
            if (st == STATUS_REFUNDED) return "已退回"
            if (st == STATUS_EXPIRED) return "已过期"
            // An active exclusive bag shows three kinds of text: pending to the sender, claim or
            // claimed to the assignee, and the generic exclusive label to everyone else.
            if (isExclusive) {
                if (isSelfSender) return "待对方领取"
                if (isAssignee) {
                    if (hasClaimed) return "已领取"
                    return "领取红包"
                }
                return "专属红包"
            }
            if (isSinglePacket) {
                // hasClaimed is ignored for the sender, who always sees the pending text while the
                // bag is active.
                if (hasClaimed && !isSelfSender) return "已领取"
                if (isSelfSender) return "待对方领取"
                return "领取红包"
            }
            // Example: packetCount 5 and remainCount 2 give "已领 3/5". If remainCount is greater
            // than packetCount, the claimed count is clamped to 0 rather than going negative.
            val claimed = (packetCount - remainCount).coerceAtLeast(0)
            return "已领 $claimed/$packetCount"
        }

        // Returns an empty string when the JSON is null, blank or malformed, or the key is
        // missing, so fromMessage falls through to the cached or extension status.
        fun statusFromLocalEx(localEx: String?): String {
            if (localEx.isNullOrBlank()) return ""
            return try {
                JSONObject(localEx).optString(LOCAL_EX_STATUS_KEY, "").trim()
            } catch (_: Exception) {
                ""
            }
        }

        fun remainCountFromLocalEx(localEx: String?): Int? {
            if (localEx.isNullOrBlank()) return null
            return try {
                // -1 is the sentinel for a missing key, so a stored negative count is also treated
                // as absent.
                val count = JSONObject(localEx).optInt(LOCAL_EX_REMAIN_KEY, -1)
                if (count >= 0) count else null
            } catch (_: Exception) {
                null
            }
        }

        fun hasClaimedFromLocalEx(localEx: String?): Boolean? {
            if (localEx.isNullOrBlank()) return null
            return try {
                val json = JSONObject(localEx)
                // Checks for the key explicitly, because otherwise a missing key would read as
                // false and hide the cached or default value.
                if (!json.has(LOCAL_EX_HAS_CLAIMED_KEY)) return null
                json.optBoolean(LOCAL_EX_HAS_CLAIMED_KEY, false)
            } catch (_: Exception) {
                null
            }
        }

        fun mergeStatusIntoLocalEx(
            existingLocalEx: String?,
            status: String,
            remainCount: Int? = null,
            hasClaimed: Boolean? = null,
        ): String {
            // If the existing JSON is malformed it is dropped and replaced with an empty object.
            // Valid JSON keeps all its keys, including ones not written here.
            val root =
                try {
                    if (existingLocalEx.isNullOrBlank()) JSONObject() else JSONObject(existingLocalEx)
                } catch (_: Exception) {
                    JSONObject()
                }
            root.put(LOCAL_EX_STATUS_KEY, status.trim().ifBlank { STATUS_ACTIVE })
            // A null argument leaves any stored value under that key untouched, so callers can
            // update the status alone.
            remainCount?.let { root.put(LOCAL_EX_REMAIN_KEY, it) }
            hasClaimed?.let { root.put(LOCAL_EX_HAS_CLAIMED_KEY, it) }
            return root.toString()
        }

        /**
         * 气泡「查看详情」状态色
         * finished 绿 #34C759 · expired/refunded 红 #FF3B30 · 其余橙 #FF9500
         */
        fun statusColorHex(status: String): String =
            when (status.trim()) {
                STATUS_FINISHED -> "#34C759"
                STATUS_REFUNDED, STATUS_EXPIRED -> "#FF3B30"
                else -> "#FF9500"
            }

        // The three hex constants are in #RRGGBB form, which Color.parseColor accepts.
        fun statusColorInt(status: String): Int =
            Color.parseColor(statusColorHex(status))

        /**
         * @param cached 红包详情缓存，优先于 IM 扩展状态
         */
        fun fromMessage(
            data: String?,
            extension: String?,
            localEx: String? = null,
            cached: FortuneBagStatusStore.Snapshot? = null,
        ): FortuneBagMessagePayload? {
            // Blank data means the bag cannot be built, so the result is null.
            if (data.isNullOrBlank()) return null
            return try {
                val json = JSONObject(data)
                val extJson = if (!extension.isNullOrBlank()) JSONObject(extension) else JSONObject()
                // A missing or blank extension status is treated as active.
                val imStatus = extJson.optString("status", STATUS_ACTIVE).ifBlank { STATUS_ACTIVE }
                val localStatus = statusFromLocalEx(localEx)
                val cachedStatus = cached?.status?.trim().orEmpty()
                // Example: local "finished", cached "active", extension "active" gives "finished".
                // Blank local and cached "expired" give "expired".
                val status =
                    when {
                        localStatus.isNotBlank() -> localStatus
                        cachedStatus.isNotBlank() -> cachedStatus
                        else -> imStatus
                    }
                // Same order as for status. The local count is used only when it is 0 or more. The
                // extension count defaults to 0.
                val remainCount =
                    remainCountFromLocalEx(localEx)
                        ?: cached?.remainCount
                        ?: extJson.optInt("remainCount", 0)
                // The extension has no claimed flag, so without a local or cached value it is
                // false.
                val hasClaimed =
                    hasClaimedFromLocalEx(localEx)
                        ?: cached?.hasClaimed
                        ?: false
                FortuneBagMessagePayload(
                    bagNo = json.optString("bagNo", ""),
                    bagType = json.optString("bagType", TYPE_NORMAL),
                    totalAmountCents = json.optLong("totalAmountCents", 0L),
                    totalAmount = json.optString("totalAmount", ""),
                    packetCount = json.optInt("packetCount", 1),
                    blessing = json.optString("blessing", DEFAULT_BLESSING),
                    senderAccount = json.optString("senderAccount", ""),
                    senderName = json.optString("senderName", ""),
                    assigneeAccount = json.optString("assigneeAccount", ""),
                    assigneeName = json.optString("assigneeName", ""),
                    status = status,
                    expireAt = extJson.optLong("expireAt", 0L),
                    remainCount = remainCount,
                    hasClaimed = hasClaimed,
                )
            } catch (_: Exception) {
                // Malformed JSON in either data or extension makes the whole result null, even
                // when only the extension is bad.
                null
            }
        }

        fun fromImMaps(
            data: Map<String, Any>?,
            extension: Map<String, Any>?,
            senderAccount: String = "",
            senderName: String = "",
        ): FortuneBagMessagePayload {
            // The maps are turned into JSON strings so that fromMessage parses them. No localEx or
            // snapshot is passed, so the status comes only from the extension map.
            val dataJson = JSONObject().apply { data?.forEach { put(it.key, it.value) } }
            val extJson = JSONObject().apply { extension?.forEach { put(it.key, it.value) } }
            val base = fromMessage(dataJson.toString(), extJson.toString())
            if (base != null) {
                // Non-blank sender arguments override the sender fields in the data map.
                return base.copy(
                    senderAccount = senderAccount.ifBlank { dataJson.optString("senderAccount", "") },
                    senderName = senderName.ifBlank { dataJson.optString("senderName", "") },
                )
            }
            return FortuneBagMessagePayload(
                senderAccount = senderAccount,
                senderName = senderName,
            )
        }
    }
}
