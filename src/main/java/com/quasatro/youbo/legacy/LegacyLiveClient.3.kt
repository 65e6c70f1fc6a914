package com.quasatro.youbo.legacy

import org.json.JSONArray
import org.json.JSONObject

/**
 * Members that unwrap "data" return an empty JSONObject or JSONArray when it is missing or of
 * another type, never null. The order, address and cart calls through postNew return the whole
 * response instead.
 */
class LegacyLiveClient {
    // ---------------- 消息中心 ----------------
    suspend fun systemMessageList(itemId: String): JSONObject =
        postLive("index.php?r=chat/message-center/system-msg-list", mapOf("msg_item_id" to itemId)).optJSONObject("data") ?: JSONObject()

    /**
     * page and readTime go out as strings. The default readTime still sends an empty "read_time"
     * field rather than leaving it out.
     */
    suspend fun messageList(branch: String, page: Int = 1, readTime: String = ""): JSONObject =
        postLive("index.php?r=chat/message-center/msg-list", mapOf("branch" to branch, "page" to page.toString(), "read_time" to readTime)).optJSONObject(
            "data"
        ) ?: JSONObject()

    // ---------------- 关注 ----------------
    suspend fun followAnchor(userId: String, roomId: String) {
        // The response is discarded, so callers learn nothing beyond whether postLive returns
        // normally.
        postLive("index.php?r=lv/relationship/follow", mapOf("f_user_id" to userId, "live_room_id" to roomId))
    }

    suspend fun unfollowAnchor(userId: String) {
        // The key here is "uf_user_id", not follow's "f_user_id", and no room id is sent.
        postLive("index.php?r=lv/relationship/unfollow", mapOf("uf_user_id" to userId))
    }

    // ---------------- 收货地址 ----------------
    suspend fun addressList(): JSONArray {
        val base = access()
        // Unlike postNew, this passes the base from access() itself, with live set to false and
        // asGet set to true.
        val json = post(base, "api/v4/address", emptyMap(), live = false, asGet = true)
        return json.optJSONArray("data") ?: JSONArray()
    }

    // ---------------- 订单 ----------------
    suspend fun orderList(page: Int = 1, status: Int = 0, size: Int = 15): JSONObject = postNew(
        "api/v4/order/list",
        mapOf(
            "page" to page.toString(),
            "status" to status.toString(),
            "size" to size.toString(),
            "type" to "type",
        ),
    )

    suspend fun orderDetail(orderId: String): JSONObject = postNew("api/v4/order/detail", mapOf("order_id" to orderId))

    suspend fun orderCancel(orderId: String): JSONObject = postNew("api/v4/order/cancel", mapOf("order_id" to orderId))

    suspend fun orderConfirm(orderId: String): JSONObject = postNew("api/v4/order/confirm", mapOf("order_id" to orderId))

    suspend fun orderDelete(orderId: String): JSONObject = postNew("api/v4/order/delete", mapOf("order_id" to orderId))

    // ---------------- 地址 ----------------
    suspend fun addressStore(
        consignee: String,
        mobile: String,
        province: Int,
        city: Int,
        district: Int,
        address: String,
        isDefault: String,
    ): JSONObject =
        postNew(
            "api/v4/address/store",
            mapOf(
                "consignee" to consignee,
                "country" to "1",
                "province" to province.toString(),
                "city" to city.toString(),
                "district" to district.toString(),
                "address" to address,
                "mobile" to mobile,
                "default" to isDefault,
            ),
        )

    suspend fun addressDestroy(addressId: String): JSONObject = postNew("api/v4/address/destroy", mapOf("address_id" to addressId))

    // ---------------- 购物车 ----------------
    suspend fun cartList(): JSONObject = postNew("api/v4/cart/goodslistnew", emptyMap())

    suspend fun cartUpdateNum(recId: String, num: Int): JSONObject =
        postNew("api/v4/cart/update", mapOf("rec_id" to recId, "num" to num.toString()))

    /**
     * type defaults to 1 and is sent as its string, so the default becomes "1". cartDelete uses
     * the same default.
     */
    suspend fun cartCheck(
        recId: String,
        type: Int = 1,
    ): JSONObject =
        postNew("api/v4/cart/checked", mapOf("rec_id" to recId, "type" to type.toString()))

    suspend fun cartDelete(
        recId: String,
        type: Int = 1,
    ): JSONObject = postNew("api/v4/cart/deletecart", mapOf("rec_id" to recId, "type" to type.toString()))

    // ---------------- 地区 ----------------
    suspend fun regionList(
        parentId: String,
        level: Int,
    ): JSONArray {
        val base = access()
        // parentId goes out under the "region" key. level is stringified, so level 2 becomes "2",
        // and platform is always "1".
        val json =
            post(
                base,
                "api/v4/misc/region",
                mapOf("region" to parentId, "level" to level.toString(), "platform" to "1"),
                live = false,
                asGet = true,
            )
        // An absent or non-array "data" yields an empty array, so callers can iterate without a
        // null check.
        return json.optJSONArray("data") ?: JSONArray()
    }

    // ---------------- 投资 ----------------
    suspend fun investList(): JSONObject =
        postNew("api/v4/invest/list", emptyMap()).optJSONObject("data") ?: JSONObject()

    /**
     * "platform" is always "APP" here, whatever payCode is passed.
     */
    suspend fun investBefore(
        payCode: String,
        investId: String,
    ): JSONObject =
        postNew(
            "api/v4/invest/before",
            mapOf("pay_code" to payCode, "platform" to "APP", "invest_id" to investId),
        )

    // ---------------- TIM 登录信息 ----------------
    suspend fun timLoginInfo(force: Boolean = false): JSONObject =
        postLive("index.php?r=lv/user/tim-login-info", mapOf("force" to if (force) "1" else "0")).optJSONObject("data")
            ?: JSONObject()

    // ---------------- 发消息 ----------------
    suspend fun sendChat(
        streamId: String,
        userId: String,
        headImg: String,
        nickname: String,
        message: String,
        grade: Int = 0,
        isAnchor: Boolean = false,
    ): JSONObject =
        postLive(
            "index.php?r=lv/room/save-chat-message",
            mapOf(
                "room_id" to streamId,
                "user_id" to userId,
                "headimg" to headImg,
                "nickname" to nickname,
                "message" to message,
                "is_anchor" to isAnchor.toString(),
                "usertype" to "0",
                "gradetype" to grade.toString(),
            ),
        )
}
