/*
 * Models the group-activity feature for IM chats and parses share cards out of incoming messages.
 * parse screens a custom message by content type and description tag, then hands its data string
 * to Share.fromJson. Activity.toShareJson writes the same JSON keys as Share.toJson, so a card
 * built from a full Activity reads back as a Share. Every fromMap factory turns an untyped map
 * into a typed record. Missing or wrongly typed values become "", 0 or false, or a fixed fallback
 * text. Only ids or other required fields can make a factory return null.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.models.Message
import org.json.JSONObject

object GroupActivityMessage {
    /**
     * Tag stored as the custom element's description. parse rejects any custom message whose
     * description differs, so senders of activity cards must use this exact value.
     */
    const val DESC = "group_activity"
    /**
     * parse considers only messages whose contentType equals this value.
     */
    private const val CONTENT_TYPE_CUSTOM = 110

    /**
     * Compact card payload carried in a chat message. Its fields match the keys that toJson writes
     * and fromJson reads.
     */
    data class Share(
        val activityId: String,
        val groupId: String,
        val title: String,
        val coverUrl: String,
        val startAtMs: Long,
        val location: String,
        val participantCount: Int,
        val note: String,
    ) {
        /**
         * Adds a fixed provider label that is not a field; fromJson ignores that key. The note is
         * cut to its first 100 UTF-16 chars, so a 150-char note is sent as 100 chars.
         */
        fun toJson(): String = JSONObject().apply {
            put("activityId", activityId)
            put("groupId", groupId)
            put("title", title)
            put("provider", "群活动")
            put("coverUrl", coverUrl)
            put("startAtMs", startAtMs)
            put("location", location)
            put("participantCount", participantCount)
            put("note", note.take(100))
        }.toString()

        companion object {
            // Null or blank input returns null before any JSON parsing. Absent optional keys fall
            // back to "" for strings and 0 for startAtMs and participantCount.
            fun fromJson(raw: String?): Share? {
                if (raw.isNullOrBlank()) return null
                return try {
                    val j = JSONObject(raw)
                    val aid = j.optString("activityId")
                    val gid = j.optString("groupId")
                    // optString returns "" for a missing key, so a payload lacking either id is
                    // rejected here.
                    if (aid.isBlank() || gid.isBlank()) return null
                    Share(
                        activityId = aid,
                        groupId = gid,
                        title = j.optString("title"),
                        coverUrl = j.optString("coverUrl"),
                        startAtMs = j.optLong("startAtMs"),
                        location = j.optString("location"),
                        participantCount = j.optInt("participantCount"),
                        note = j.optString("note"),
                    )
                } catch (e: Exception) {
                    // Any parse failure, such as malformed JSON, is swallowed and reported as
                    // null, not thrown to the chat UI.
                    null
                }
            }
        }
    }

    /**
     * Full activity record, including check-in state and member lists, built only through fromMap.
     */
    data class Activity(
        val activityId: String,
        val groupId: String,
        val creatorAccount: String,
        val creatorName: String,
        val title: String,
        val description: String,
        val coverUrl: String,
        val location: String,
        val startAtMs: Long,
        val endAtMs: Long,
        val signupDeadlineMs: Long,
        val capacity: Int,
        val participantCount: Int,
        val feeText: String,
        val status: Int,
        val canManage: Boolean,
        val joined: Boolean,
        val checkedIn: Boolean,
        val checkInCode: String,
        val canCheckIn: Boolean,
        val checkInOpen: Boolean,
        val checkedInCount: Int,
        val staffList: List<Staff>,
        val viewerName: String,
        val viewerFaceUrl: String,
        val myRegistration: Registration?,
        val participants: List<Registration>,
        val roster: List<Registration>,
    ) {
        /**
         * Must keep the same keys as Share.toJson so Share.fromJson can decode the result; change
         * both together. The note is cut to 100 chars here too.
         */
        fun toShareJson(note: String): String = JSONObject().apply {
            put("activityId", activityId)
            put("groupId", groupId)
            put("title", title)
            put("provider", "群活动")
            put("coverUrl", coverUrl)
            put("startAtMs", startAtMs)
            put("location", location)
            put("participantCount", participantCount)
            put("note", note.take(100))
        }.toString()

        companion object {
            // Returns null only when activityId or groupId is blank. Numbers are read through
            // Number, so Int, Long and Double values all work; a Double 3.9 becomes 3 via toInt. A
            // flag is true only when its value is the Boolean true; a string "true" or the number
            // 1 gives false.
            fun fromMap(map: Map<*, *>): Activity? {
                val aid = map["activityId"]?.toString().orEmpty()
                val gid = map["groupId"]?.toString().orEmpty()
                if (aid.isBlank() || gid.isBlank()) return null
                // A missing list gives an empty list, and elements that are not maps are dropped
                // by mapNotNull. Registration.fromMap never returns null, so every map row is
                // kept.
                val participants = (map["participants"] as? List<*>).orEmpty()
                    .mapNotNull { (it as? Map<*, *>)?.let { row -> Registration.fromMap(row) } }
                val roster = (map["roster"] as? List<*>).orEmpty()
                    .mapNotNull { (it as? Map<*, *>)?.let { row -> Registration.fromMap(row) } }
                // A blank or missing feeText is shown as the free label. myRegistration stays null
                // unless its value is a map.
                return Activity(
                    activityId = aid,
                    groupId = gid,
                    creatorAccount = map["creatorAccount"]?.toString().orEmpty(),
                    creatorName = map["creatorName"]?.toString().orEmpty(),
                    title = map["title"]?.toString().orEmpty(),
                    description = map["description"]?.toString().orEmpty(),
                    coverUrl = map["coverUrl"]?.toString().orEmpty(),
                    location = map["location"]?.toString().orEmpty(),
                    startAtMs = (map["startAtMs"] as? Number)?.toLong() ?: 0,
                    endAtMs = (map["endAtMs"] as? Number)?.toLong() ?: 0,
                    signupDeadlineMs = (map["signupDeadlineMs"] as? Number)?.toLong() ?: 0,
                    capacity = (map["capacity"] as? Number)?.toInt() ?: 0,
                    participantCount = (map["participantCount"] as? Number)?.toInt() ?: 0,
                    feeText = map["feeText"]?.toString().orEmpty().ifBlank { "免费" },
                    status = (map["status"] as? Number)?.toInt() ?: 0,
                    canManage = map["canManage"] == true,
                    joined = map["joined"] == true,
                    checkedIn = map["checkedIn"] == true,
                    checkInCode = map["checkInCode"]?.toString().orEmpty(),
                    canCheckIn = map["canCheckIn"] == true,
                    checkInOpen = map["checkInOpen"] == true,
                    checkedInCount = (map["checkedInCount"] as? Number)?.toInt() ?: 0,
                    staffList = (map["staffList"] as? List<*>).orEmpty()
                        .mapNotNull { (it as? Map<*, *>)?.let { row -> Staff.fromMap(row) } },
                    viewerName = map["viewerName"]?.toString().orEmpty(),
                    viewerFaceUrl = map["viewerFaceUrl"]?.toString().orEmpty(),
                    myRegistration = (map["myRegistration"] as? Map<*, *>)?.let { Registration.fromMap(it) },
                    participants = participants,
                    roster = roster,
                )
            }
        }
    }

    /**
     * One member's sign-up row. It is used in participants, roster, myRegistration and
     * ScanResult.member.
     */
    data class Registration(
        val account: String,
        val displayName: String,
        val faceUrl: String,
        val phone: String,
        val status: Int,
        val checkedAtMs: Long,
        val registeredAt: Long,
    ) {
        companion object {
            /**
             * Never returns null. A row with no account still yields an entry whose strings are ""
             * and numbers 0.
             */
            fun fromMap(map: Map<*, *>) = Registration(
                account = map["account"]?.toString().orEmpty(),
                displayName = map["displayName"]?.toString().orEmpty(),
                faceUrl = map["faceUrl"]?.toString().orEmpty(),
                phone = map["phone"]?.toString().orEmpty(),
                status = (map["status"] as? Number)?.toInt() ?: 0,
                checkedAtMs = (map["checkedAtMs"] as? Number)?.toLong() ?: 0,
                registeredAt = (map["registeredAt"] as? Number)?.toLong() ?: 0,
            )
        }
    }

    /**
     * Check-in QR data for one member. refreshAfterMs gives the interval after which the token
     * should be fetched again.
     */
    data class CheckInToken(
        val token: String,
        val qrContent: String,
        val issuedAtMs: Long,
        val expiresAtMs: Long,
        val refreshAfterMs: Long,
        val displayName: String,
        val faceUrl: String,
        val activityTitle: String,
        val location: String,
        val startAtMs: Long,
    ) {
        companion object {
            /**
             * Returns null when qrContent is blank, since there would be nothing to encode.
             * refreshAfterMs falls back to 45_000 ms (45 s) when absent or not a Number. Other
             * numeric fields fall back to 0.
             */
            fun fromMap(map: Map<*, *>): CheckInToken? {
                val qrContent = map["qrContent"]?.toString().orEmpty()
                if (qrContent.isBlank()) return null
                return CheckInToken(
                    token = map["token"]?.toString().orEmpty(),
                    qrContent = qrContent,
                    issuedAtMs = (map["issuedAtMs"] as? Number)?.toLong() ?: 0,
                    expiresAtMs = (map["expiresAtMs"] as? Number)?.toLong() ?: 0,
                    refreshAfterMs = (map["refreshAfterMs"] as? Number)?.toLong() ?: 45_000,
                    displayName = map["displayName"]?.toString().orEmpty(),
                    faceUrl = map["faceUrl"]?.toString().orEmpty(),
                    activityTitle = map["activityTitle"]?.toString().orEmpty(),
                    location = map["location"]?.toString().orEmpty(),
                    startAtMs = (map["startAtMs"] as? Number)?.toLong() ?: 0,
                )
            }
        }
    }

    /**
     * Result of scanning a member's code. member is null when the map has no member map.
     */
    data class ScanResult(
        val member: Registration?,
        val alreadyCheckedIn: Boolean,
        val checkedAtMs: Long,
        val checkedInCount: Int,
        val participantCount: Int,
        val operatorName: String,
    ) {
        companion object {
            /**
             * Counts default to 0 and alreadyCheckedIn to false unless the value is the Boolean
             * true.
             */
            fun fromMap(map: Map<*, *>) = ScanResult(
                member = (map["member"] as? Map<*, *>)?.let { Registration.fromMap(it) },
                alreadyCheckedIn = map["alreadyCheckedIn"] == true,
                checkedAtMs = (map["checkedAtMs"] as? Number)?.toLong() ?: 0,
                checkedInCount = (map["checkedInCount"] as? Number)?.toInt() ?: 0,
                participantCount = (map["participantCount"] as? Number)?.toInt() ?: 0,
                operatorName = map["operatorName"]?.toString().orEmpty(),
            )
        }
    }

    data class Staff(
        val account: String,
        val displayName: String,
        val faceUrl: String,
        val role: String,
    ) {
        /**
         * Case-sensitive exact match: "Creator" or an empty role returns false.
         */
        fun isCreator() = role == "creator"

        companion object {
            /**
             * A blank account gives null, so Activity.fromMap drops such staff rows. A blank
             * displayName becomes the generic member label.
             */
            fun fromMap(map: Map<*, *>): Staff? {
                val account = map["account"]?.toString().orEmpty()
                if (account.isBlank()) return null
                return Staff(
                    account = account,
                    displayName = map["displayName"]?.toString().orEmpty().ifBlank { "群成员" },
                    faceUrl = map["faceUrl"]?.toString().orEmpty(),
                    role = map["role"]?.toString().orEmpty(),
                )
            }
        }
    }

    /**
     * Per-group app metadata plus the viewer's consent, phone and favorite flags.
     */
    data class AppInfo(
        val groupId: String,
        val groupName: String,
        val provider: String,
        val service: String,
        val version: String,
        val consented: Boolean,
        val phoneAuthorized: Boolean,
        val favorite: Boolean,
        val installed: Boolean,
        val canManage: Boolean,
        val viewerName: String,
        val viewerFaceUrl: String,
        val viewerPhone: String,
    ) {
        companion object {
            /**
             * groupId comes from the caller, not the map. provider, service and version fall back
             * to fixed texts when blank, so the UI always has a value to show.
             */
            fun fromMap(groupId: String, map: Map<*, *>) = AppInfo(
                groupId = groupId,
                groupName = map["groupName"]?.toString().orEmpty(),
                provider = map["provider"]?.toString().orEmpty().ifBlank { "群活动服务" },
                service = map["service"]?.toString().orEmpty().ifBlank { "活动报名与预约" },
                version = map["version"]?.toString().orEmpty().ifBlank { "v1.2.0" },
                consented = map["consented"] == true,
                phoneAuthorized = map["phoneAuthorized"] == true,
                favorite = map["favorite"] == true,
                installed = map["installed"] == true,
                canManage = map["canManage"] == true,
                viewerName = map["viewerName"]?.toString().orEmpty(),
                viewerFaceUrl = map["viewerFaceUrl"]?.toString().orEmpty(),
                viewerPhone = map["viewerPhone"]?.toString().orEmpty(),
            )
        }
    }

    /**
     * Returns null for a null message or any other content type. A null customElem makes the
     * description check fail, so no card is read from it. Share.fromJson itself handles null or
     * malformed data and also returns null.
     */
    fun parse(message: Message?): Share? {
        if (message == null || message.contentType != CONTENT_TYPE_CUSTOM) return null
        if (message.customElem?.description != DESC) return null
        return Share.fromJson(message.customElem?.data)
    }
}
