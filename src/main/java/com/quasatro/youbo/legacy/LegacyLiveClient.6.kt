package com.quasatro.youbo.legacy

import org.json.JSONArray
import org.json.JSONObject

class LegacyLiveClient {

    // ── 直播商品 ───────────────────────
    suspend fun goShopLive(userId: String): JSONObject =
        postLive("index.php?r=lv/live-home/go-shop-live", mapOf("user_id" to userId))
            .optJSONObject("data")?.optJSONObject("go_shop_live") ?: JSONObject()

    /**
     * Sends switch "1" to reserve and "2" to cancel; there is no third state.
     */
    suspend fun reservePreview(streamId: String, reserve: Boolean) {
        postLive("index.php?r=lv/live/preview-destine",
            mapOf("roomId" to streamId, "switch" to if (reserve) "1" else "2"))
    }

    suspend fun liveGoods(owner: Boolean, page: Int, size: Int): JSONArray {
        // owner picks the owner-product endpoint; otherwise the shop's live products are listed.
        val path = if (owner) "index.php?r=lv/goods/owner-product"
        else "index.php?r=lv/goods/shop-product-live"
        val data = postLive(path, mapOf("page" to "$page", "size" to "$size"))
            .optJSONObject("data")
        // A missing data object or products array yields an empty array, so callers cannot tell it
        // apart from no goods.
        return data?.optJSONArray("products") ?: JSONArray()
    }

    suspend fun roomLiveGoods(roomId: String): JSONArray {
        val data = postLive("index.php?r=lv/goods/product-live", mapOf("room_id" to roomId))
            .optJSONObject("data")
        return data?.optJSONArray("goods") ?: JSONArray()
    }

    suspend fun notPutawayGoods(roomId: String): JSONArray {
        val data = postLive("index.php?r=lv/goods/have-product-live", mapOf("room_id" to roomId))
            .optJSONObject("data")
        return data?.optJSONArray("products") ?: JSONArray()
    }

    /**
     * Ids are comma-joined into one pids field, so an empty list sends an empty string.
     */
    suspend fun putawayGoods(roomId: String, ids: List<String>) {
        postLive("index.php?r=lv/goods/add-shop-product-live",
            mapOf("room_id" to roomId, "pids" to ids.joinToString(",")))
    }

    suspend fun soldOutGoods(roomId: String, ids: List<String>) {
        postLive("index.php?r=lv/goods/del-shop-product-live",
            mapOf("room_id" to roomId, "pids" to ids.joinToString(",")))
    }

    /**
     * The caller must already supply comma-separated ids; the string is passed through unchanged.
     */
    suspend fun saveWindowGoods(roomId: String, goodsIdsCsv: String) {
        postLive("index.php?r=lv/room-admin/save-introduction-product",
            mapOf("room_id" to roomId, "goods_ids" to goodsIdsCsv))
    }

    /**
     * isShow is sent as its decimal text without range checks.
     */
    suspend fun showWindow(roomId: String, isShow: Int) {
        postLive("index.php?r=lv/room-admin/show-introduction-product",
            mapOf("room_id" to roomId, "is_show" to "$isShow"))
    }

    // 获取当前账号的店铺信息
    suspend fun storeMine(): JSONObject {
        val a = access()
        return post(a, "api/v4/user-info/store-mine", emptyMap(), false, asGet = true)
            .optJSONObject("data") ?: JSONObject()
    }

    // 获取当前登录用户资料
    suspend fun profile(): JSONObject {
        val a = access()
        return post(a, "api/v4/user/profile", emptyMap(), false, asGet = true)
            .optJSONObject("data") ?: JSONObject()
    }

    // 获取当前主播是否过期
    suspend fun anchorExpired(): Boolean {
        val a = access()
        // A missing data object or is_expired field reads as not expired.
        return post(a, "api/v4/anchor/isExpired", emptyMap(), false, asGet = true)
            .optJSONObject("data")?.optBoolean("is_expired", false) ?: false
    }

    suspend fun myGoods(shopId: String, shopUserId: String): JSONObject {
        return postNew("api/v4/user/my-goods", mapOf("shop_id" to shopId, "shop_user_id" to shopUserId))
            .optJSONObject("data") ?: JSONObject()
    }

    suspend fun deleteMyGoods(ids: String) {
        postNew("api/v4/user/drop-shop-item", mapOf("id" to ids))
    }

}
