/*
 * Collects room fields from the activity's views and state into an ordered string map. It then
 * either creates a trailer room on the server or hands the map, plus the category name, to a
 * pending anchor room.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.UserManager
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

@Suppress("unused")
internal suspend fun PlazaGoLiveActivity.submitRoom(cates: JSONArray, trailerCreated: Ref.BooleanRef) {
    // optJSONObject gives null when currentType is out of range, so the category id becomes empty.
    val cate = cates.optJSONObject(currentType)

    // Without a first image, the current user's face URL is used, or empty when no user.
    val coverUrl = if (addImageUrl1.isEmpty()) {
        UserManager.getCurrentUser(this)?.faceURL.orEmpty()
    } else {
        addImageUrl1
    }

    val bodyParams = linkedMapOf(
        "title" to etRoomName.text.toString(),
        "pIds" to arrGoods.joinToString(","),
        "cover_url" to coverUrl,
        "cover_right" to addImageUrl2,
        "content" to "我在有播，大家一起来直播！",
        "live_category_id" to (cate?.optString("id").orEmpty()),
        "direction" to orientation.toString(),
        "media_format" to if (rbPushType1.isChecked) "2" else "0",
        "position" to userAddress,
        "push_type" to "1",
        "is_test" to if (switchRtyPlay.isChecked) "0" else "1",
        "is_noti" to if (switchInform.isChecked) "1" else "0",
    )

    if (groupId.isNotEmpty()) {
        bodyParams["group_id"] = groupId
    }

    if (arrFirstGoods.isNotEmpty()) {
        bodyParams["hot_goods_id"] = arrFirstGoods.first()
    }

    // A latitude of exactly 0.0 counts as no location, so lng is skipped too.
    if (latitude != 0.0) {
        bodyParams["lat"] = latitude.toString()
        bodyParams["lng"] = longitude.toString()
    }

    if (cbTrailer.isChecked) {
        bodyParams["startTime"] = trailerStartSeconds.toString()
    }

    // A trailer is created on the server right away; otherwise the room is opened pending.
    if (cbTrailer.isChecked) {
        // If createRoom throws, trailerCreated stays false and nothing further runs.
        LegacyLiveClient.createRoom(bodyParams)
        trailerCreated.element = true
        return
    }

    val roomParams = JSONObject().apply {
        bodyParams.forEach { (k, v) -> put(k, v) }
        val category = cates.optJSONObject(currentType)?.optString("cate_name").orEmpty()
        put("category_name", category)
    }

    PlazaAnchorLiveRoomActivity.startPending(this, roomParams, orientation)
}
