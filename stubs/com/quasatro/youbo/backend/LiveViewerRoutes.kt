// Stand-in backend for local runs and tests: the old live site's calls a viewer makes in a live room
// besides entering, chat and gifts (LiveRoutes) and what the anchor's room serves (AnchorRoutes: goods
// on sale and in the window, red bags, PPT demo): goods clicks, the room's auction and its bids,
// intimacy with the anchor, the anchor's card and watch time, in memory.
// Auctions come from the site's back office, which is not rebuilt: a test puts one in LiveData.
package com.quasatro.youbo.backend

/** An auction in a room: the highest bid so far ([price]), the step a bid adds, the end (seconds). */
class Auction(val goodsId: String, val name: String, val step: Int, var price: Int, var endDate: Long) {
    var bidder: User? = null
    var dealt = false
}

private val BackendServer.live get() = store.live

fun BackendServer.liveViewerRoutes() {
    legacy("lv/goods/product-click-save") { call ->
        val id = call.require("stream_id")
        live.goodsClicks[id] = (live.goodsClicks[id] ?: 0) + 1
        null
    }

    fun auction(call: Call) = live.auctions[call.require("live_id")]?.takeIf { !it.dealt }
    legacy("lv/auction/bid-info") { call ->
        val a = auction(call) ?: return@legacy emptyMap<String, Any>()
        store.plaza.browseItem(store.plaza.auctionsBrowsed, call.user, a)
        mapOf("bid_info" to mapOf("goods_id" to a.goodsId, "goods_name" to a.name, "goods_thumb" to "", "bid_price" to "${a.step}",
            "max_price" to "${a.price}", "deposit_price" to "0", "bid_add_time" to 0, "end_date" to a.endDate))
    }
    // A bid must raise the highest bid by at least one step, before the end.
    legacy("lv/auction/bid") { call ->
        val a = auction(call)?.takeIf { it.goodsId == call.string("goods_id") } ?: fail("拍品不存在")
        if (a.endDate * 1000 <= System.currentTimeMillis()) fail("拍卖已结束")
        val bid = call.int("bid_price")
        if (bid < a.price + a.step) fail("出价需高于当前价 ${a.price + a.step}")
        a.price = bid
        a.bidder = call.user
        null
    }
    legacy("lv/auction/deal-with") { call ->
        val a = live.auctions.values.firstOrNull { it.goodsId == call.require("goods_id") } ?: fail("拍品不存在")
        if (a.endDate * 1000 > System.currentTimeMillis()) fail("拍卖未结束")
        a.dealt = true
        mapOf("bidder" to a.bidder?.account)
    }

    // Intimacy points a viewer earns with an anchor, per act.
    val points = mapOf("watch" to 1)
    legacy("lv/shop-intimacy/add-points") { call ->
        val add = points[call.require("act")] ?: fail("未知行为")
        val anchor = call.require("shop_user_id")
        if (anchor == call.user.account) fail("不能给自己加亲密度")
        val mine = live.intimacy.getOrPut(anchor) { HashMap() }
        mine[call.user.account] = (mine[call.user.account] ?: 0) + add
        null
    }
    legacy("lv/shop-intimacy/intimacies") { call ->
        val all = live.intimacy[call.require("shop_user_id")].orEmpty()
        val mine = all[call.user.account] ?: 0
        mapOf("intimacy" to mine, "rank" to if (mine == 0) 0 else 1 + all.values.count { it > mine })
    }

    legacy("lv/room/get-anchor-card-info") { call ->
        val anchor = store.users[call.require("anchor_id")] ?: fail("主播不存在")
        mapOf("fans_num" to store.plaza.follows.values.count { anchor.account in it }, "follow_num" to store.plaza.following(anchor).size)
    }
    legacy("lv/statistics/watch-people") { call ->
        val id = call.require("room_id")
        live.watchSeconds[id] = (live.watchSeconds[id] ?: 0L) + call.int("watch_time").coerceAtLeast(0)
        store.plaza.rooms[id]?.watching?.remove(call.user.account)
        null
    }
}
