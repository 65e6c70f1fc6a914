/*
 * Gson model of match state. Every wire field is nullable, and the getters below turn the raw
 * status and matchSource strings into an enum and flags each time they are read.
 */
package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

data class RtcMatchData(
    /** "waiting" | "matched" | "timeout"，其他或缺省视为 idle */
    @SerializedName("status") val status: String?,
    @SerializedName("waitedMs") val waitedMs: Long?,
    @SerializedName("queueAhead") val queueAhead: Int?,
    @SerializedName("roomId") val roomId: String?,
    @SerializedName("partner") val partner: RtcMatchPartner?,
    @SerializedName("distanceMeters") val distanceMeters: Long? = null,
    @SerializedName("matchSource") val matchSource: String? = null,
) {
    /**
     * For example, "matched" maps to MATCHED, while null or any unknown value such as "cancelled"
     * falls back to IDLE.
     */
    val statusEnum: Status
        get() = when (status) {
            "waiting" -> Status.WAITING
            "matched" -> Status.MATCHED
            "timeout" -> Status.TIMEOUT
            else -> Status.IDLE
        }

    /** 匹配来源为列表直选 */
    val isDirectPick: Boolean
        get() = matchSource == "pick"

    /** 匹配来源为邀请 */
    val isImInvite: Boolean
        get() = matchSource == "invite"

    enum class Status { IDLE, WAITING, MATCHED, TIMEOUT }
}
