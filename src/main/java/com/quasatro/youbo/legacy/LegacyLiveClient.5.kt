package com.quasatro.youbo.legacy

import org.json.JSONObject

// Coupon, red bag, auction, intimacy, assistance and room requests.
// postLive and postNew are declared with the rest of LegacyLiveClient.
object LegacyLiveClient {
    suspend fun couponExchange(code: String): JSONObject {
        return postNew("api/v4/coupon/exchange-coupon", mapOf("coupon" to code))
    }

    suspend fun changeBon(bonusId: Int, total: String): JSONObject {
        return postNew("api/v4/trade/changebon", mapOf("bonus_id" to bonusId.toString(), "total" to total))
    }

    suspend fun redBagMyRecords(lastId: String): JSONObject {
        // Missing or non-object "data" yields an empty JSONObject, so an empty result cannot be
        // told apart from a failed or empty reply.
        return postLive("index.php?r=lv/room/envelope-user-receive-list", mapOf("lastId" to lastId)).optJSONObject("data") ?: JSONObject()
    }

    suspend fun liveRoomPlayUrl(roomId: String): String {
        // Returns an empty string when "data" or its "url" is absent.
        return postLive("index.php?r=lv/room/getliveroomurl", mapOf("streamId" to roomId)).optJSONObject("data")?.optString("url").orEmpty()
    }

    suspend fun auctionBidInfo(liveId: String): JSONObject {
        return postLive("index.php?r=lv/auction/bid-info", mapOf("live_id" to liveId)).optJSONObject("data") ?: JSONObject()
    }

    suspend fun auctionBid(goodsId: String, liveId: String, bidPrice: Int): JSONObject {
        // The whole response is returned, not just "data", so the caller reads the status fields
        // itself.
        return postLive("index.php?r=lv/auction/bid", mapOf("goods_id" to goodsId, "live_id" to liveId, "bid_price" to bidPrice.toString()))
    }

    suspend fun auctionFinish(goodsId: String): JSONObject {
        return postLive("index.php?r=lv/auction/deal-with", mapOf("goods_id" to goodsId))
    }

    suspend fun auctionOrderInfo(orderSn: String): JSONObject {
        return postLive("index.php?r=lv/auction/order-info", mapOf("order_sn" to orderSn)).optJSONObject("data") ?: JSONObject()
    }

    /**
     * pay_type and platform are fixed to "1" and "APP" for every deposit.
     */
    suspend fun auctionDeposit(goodsId: String, payCode: String): String {
        val json = postNew("api/auction/deposit/payment", mapOf("goods_id" to goodsId, "pay_code" to payCode, "pay_type" to "1", "platform" to "APP"))
        // optString gives "" when "data" is missing and the string form of the value when it is
        // not a string.
        return json.optString("data")
    }

    suspend fun redBagSettlement(liveRoomId: String): JSONObject {
        return postLive("index.php?r=lv/room/envelope-settlement", mapOf("live_room_id" to liveRoomId)).optJSONObject("data") ?: JSONObject()
    }

    suspend fun operateDemo(liveRoomId: String, operationType: Int): JSONObject {
        return postLive("index.php?r=lv/room/operation-demo", mapOf("live_room_id" to liveRoomId, "operation_type" to operationType.toString()))
    }

    suspend fun demoPageChange(liveRoomId: String, page: Int): JSONObject {
        return postLive("index.php?r=lv/room/demo-page-change", mapOf("live_room_id" to liveRoomId, "demo_page" to page.toString()))
    }

    suspend fun assistanceList(liveId: String, page: Int = 1, source: Int = 1): JSONObject {
        val json = postLive(
            "index.php?r=lv/live-home/assistance-list",
            mapOf("live_id" to liveId, "page" to page.toString(), "source" to source.toString()),
        )
        // Empty when either "data" or its "assistance_list" is absent.
        return json.optJSONObject("data")?.optJSONObject("assistance_list") ?: JSONObject()
    }

    suspend fun intimacies(shopUserId: String): JSONObject {
        return postLive("index.php?r=lv/shop-intimacy/intimacies", mapOf("shop_user_id" to shopUserId)).optJSONObject("data") ?: JSONObject()
    }

    suspend fun addIntimacyPoints(act: String, liveRoomId: String, shopUserId: String): JSONObject {
        return postLive("index.php?r=lv/shop-intimacy/add-points", mapOf("act" to act, "live_room_id" to liveRoomId, "shop_user_id" to shopUserId))
    }

    suspend fun watchPeople(roomId: String, watchTime: Int): JSONObject {
        return postLive("index.php?r=lv/statistics/watch-people", mapOf("room_id" to roomId, "watch_time" to watchTime.toString()))
    }

    /**
     * Built locally with no request; roomId and token are inserted as given, so they must already
     * be URL-safe.
     */
    fun reportUrl(roomId: String, token: String): String {
        return "https://h5.report-host.example/report/?room_id=$roomId&token=$token"
    }

    suspend fun anchorCardInfo(anchorId: String): JSONObject {
        return postLive("index.php?r=lv/room/get-anchor-card-info", mapOf("anchor_id" to anchorId)).optJSONObject("data") ?: JSONObject()
    }

}
