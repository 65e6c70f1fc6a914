package com.quasatro.youbo.legacy

import org.json.JSONArray
import org.json.JSONObject

/**
 * Live-room and chat calls use postLive with index.php?r= routes, while trade, cart, payment and
 * invite calls use postNew with api/v4 paths.
 */
object LegacyLiveClient {

    /**
     * A missing or non-object "data" yields an empty object instead of null.
     */
    suspend fun liveGifts(): JSONObject =
        postLive("index.php?r=lv/reward/gift-list").optJSONObject("data") ?: JSONObject()

    /** Present [num] of a gift to a user in a live room. */
    suspend fun presentGift(giftId: String, num: Int, toUserId: String, liveId: String): JSONObject =
        postLive(
            "index.php?r=lv/reward/present",
            mapOf("reward_gift_id" to giftId, "num" to num.toString(),
                "to_user_id" to toUserId, "live_id" to liveId),
        )

    /** Introduction (讲解) products of a room. */
    suspend fun introductionGoods(roomId: String): JSONArray =
        postLive(
            "index.php?r=lv/goods/get-introduction-products",
            mapOf("room_id" to roomId),
        ).optJSONArray("data") ?: JSONArray()

    /** 直播间 extras from a stream id. */
    suspend fun liveRoomExtras(streamId: String): JSONObject =
        postLive(
            "index.php?r=lv/room/getliveroomurl",
            mapOf("streamId" to streamId),
        ).optJSONObject("data") ?: JSONObject()

    /** Room meta. */
    suspend fun roomDetailInfo(roomId: String): JSONObject =
        postLive(
            "index.php?r=lv/room/detail-info",
            mapOf("room_id" to roomId),
        ).optJSONObject("data") ?: JSONObject()

    suspend fun goodsDetail(goodsId: String, streamId: String): JSONObject =
        postLive(
            "index.php?r=tbb/goods-detail/index",
            mapOf("goods_id" to goodsId, "streamId" to streamId),
        ).optJSONObject("data") ?: JSONObject()

    /**
     * Defaults are still sent, as "0" and "", rather than omitted.
     */
    suspend fun orderInfo(recType: Int, typeId: Int = 0, addressId: String = ""): JSONObject =
        postNew(
            "api/v4/trade/orderinfo",
            mapOf("rec_type" to recType.toString(), "type_id" to typeId.toString(), "address_id" to addressId),
        )

    suspend fun createOrder(fields: Map<String, String>): String =
        postNew("api/v4/trade/done", fields).optString("data")

    /** Invite shop code, kept once a non-empty one has been fetched. */
    @Volatile private var inviteCodeCache = ""
    /**
     * Returns "" until a prefetch has stored a non-empty code.
     */
    fun cachedInviteCode(): String = inviteCodeCache
    suspend fun prefetchInviteCode() {
        // An empty cache means no code has been fetched yet, so every call posts again until a
        // non-empty code arrives. Concurrent callers may both post.
        if (inviteCodeCache.isNotEmpty()) return
        // Any failure of the request is dropped and leaves the cache unchanged.
        runCatching {
            postNew("api/v4/buyAnchor/getInviteShopCodeNew")
                .optJSONObject("data")?.optString("invite_shop_code").orEmpty()
        }.onSuccess { if (it.isNotEmpty()) inviteCodeCache = it }
    }

    suspend fun payWays(): JSONArray =
        postNew("api/v4/payment/list", mapOf("is_online" to "1")).optJSONArray("data") ?: JSONArray()

    /**
     * Gives "" when "data" is absent, and the string form of a non-string value otherwise.
     */
    suspend fun prepay(orderId: String, payCode: String): String =
        postNew("api/v4/payment/wxapp_change_app_payment",
            mapOf("order_sn" to orderId, "pay_code" to payCode, "platform" to "APP")
        ).optString("data")

    /** Add goods to the member's cart. */
    suspend fun addCart(goodsId: String, num: String, spec: String, recType: Int = 0): JSONObject =
        postNew("api/v4/cart/add",
            mapOf("goods_id" to goodsId, "num" to num, "spec" to spec, "rec_type" to recType.toString()))

    /** 会话列表 summary. */
    suspend fun messageCenter(): JSONObject =
        postLive("index.php?r=chat/message-center/index").optJSONObject("data") ?: JSONObject()

}
