package com.quasatro.youbo.legacy

import org.json.JSONArray
import org.json.JSONObject

class LegacyLiveClient {

    suspend fun liveChat(streamId: String, page: Int): JSONArray {
        val res = postLive(
            "index.php?r=lv/room/get-chat-message",
            mapOf("room_id" to streamId, "page" to page.toString())
        )
        // A missing or non-array "data" yields an empty list, not an error.
        val data = res.optJSONArray("data") ?: return JSONArray()
        val out = JSONArray()
        for (i in 0 until data.length()) {
            // Entries that are not JSON objects are skipped, so the output can be shorter than
            // "data".
            val item = data.optJSONObject(i) ?: continue
            val isAnchor = item.optString("is_anchor")
            val message = JSONObject()
            message.put("userId", item.optString("user_id"))
            message.put("nickname", item.optString("nickname"))
            message.put("headImg", item.optString("headimg"))
            message.put("message", item.optString("message"))
            // "time" may come as a numeric string or as a number
            message.put("time", item.optString("time").toLongOrNull() ?: item.optLong("time"))
            // A missing "is_anchor" reads as an empty string, so such messages count as from the
            // anchor, as do "1" and "true".
            message.put("isAnchor", isAnchor.isEmpty() || isAnchor == "1" || isAnchor == "true")
            // A missing or non-numeric "gradetype" gives grade 0.
            message.put("grade", item.optString("gradetype").toIntOrNull() ?: 0)
            out.put(message)
        }
        return out
    }

    suspend fun requestPk(roomId: String, toRoomId: String): JSONObject {
        val res = postLive(
            "index.php?r=lv/live-channel/send-request",
            mapOf("room_id" to roomId, "to_room_id" to toRoomId)
        )
        return res.optJSONObject("data") ?: JSONObject()
    }

    /**
     * Returns the whole response, not its "data" object, unlike requestPk, so callers must unwrap
     * it themselves.
     */
    suspend fun replyPk(roomId: String, toRoomId: String, channelId: String, isAgree: Int): JSONObject {
        return postLive(
            "index.php?r=lv/live-channel/answer-request",
            mapOf(
                "room_id" to roomId,
                "to_room_id" to toRoomId,
                "channel_id" to channelId,
                "is_agree" to isAgree.toString()
            )
        )
    }

    suspend fun pkUser(mobilePhone: String): JSONArray {
        val res = postLive("index.php?r=lv/live-channel/get-user", mapOf("mobile_phone" to mobilePhone))
        return res.optJSONArrayOrEmpty("data")
    }

    suspend fun liveStatistics(roomId: String): JSONObject {
        val res = postNew("api/v4/statistics/index", mapOf("room_id" to roomId))
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun shareLiveRoom(roomId: String): JSONObject {
        val res = postLive("index.php?r=lv/room/share-live", mapOf("room_id" to roomId))
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun redBagConfig(): JSONObject {
        val res = postLive("index.php?r=lv/room/envelope-config")
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun createRedBag(
        liveRoomId: String,
        denomination: String,
        amount: String,
        note: String,
        type: Int = 1
    ): JSONObject {
        val res = postLive(
            "index.php?r=lv/room/create-envelope",
            mapOf(
                "live_room_id" to liveRoomId,
                "denomination" to denomination,
                "amount" to amount,
                "note" to note,
                "type" to type.toString()
            )
        )
        return res.optJSONObject("data") ?: JSONObject()
    }

    /**
     * Returns the whole response, not only "data".
     */
    suspend fun redBagInfo(liveRoomId: String): JSONObject {
        return postLive("index.php?r=lv/room/envelope-info", mapOf("live_room_id" to liveRoomId))
    }

    /**
     * Returns the whole response, not only "data".
     */
    suspend fun redBagReceive(envelopeId: String): JSONObject {
        return postLive("index.php?r=lv/room/envelope-receive", mapOf("envelope_id" to envelopeId))
    }

    suspend fun redBagReceiveList(envelopeId: String, lastId: String): JSONObject {
        val res = postLive(
            "index.php?r=lv/room/envelope-receive-list",
            mapOf("envelope_id" to envelopeId, "lastId" to lastId)
        )
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun couponList(type: Int, page: Int = 1, size: Int = 20): JSONArray {
        val access = access()
        val res = post(
            access,
            "api/v4/coupon/bonus",
            mapOf("type" to type.toString(), "page" to page.toString(), "size" to size.toString()),
            live = false,
            asGet = true
        )
        // A missing "data" object, or one with neither list key, yields an empty array.
        val data = res.optJSONObject("data") ?: return JSONArray()
        // the list may be returned under "bonus" or under "list"
        return data.optJSONArray("bonus") ?: data.optJSONArrayOrEmpty("list")
    }

}

/**
 * Turns a missing or non-array field into an empty array so callers never handle null.
 */
private fun JSONObject.optJSONArrayOrEmpty(name: String): JSONArray =
    optJSONArray(name) ?: JSONArray()
