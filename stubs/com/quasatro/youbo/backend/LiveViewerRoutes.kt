// Stand-in backend for local runs and tests: the old live site's calls a viewer makes in a live room
// besides entering, chat and gifts (LiveRoutes): the goods on sale and in the window, goods clicks,
// grabbing the room's red bag (paid into the viewer's old-site balance), the room's auction and its
// bids, intimacy with the anchor, the anchor's card, watch time and the room's extras (play url, PPT
// demo page), in memory.
// Auctions come from the site's back office, which is not rebuilt: a test puts one in LiveData.
package com.quasatro.youbo.backend

/** An auction in a room: the highest bid so far ([price]), the step a bid adds, the end (seconds). */
class Auction(val goodsId: String, val name: String, val step: Int, var price: Int, var endDate: Long) {
    var bidder: User? = null
    var dealt = false
}

private val BackendServer.live get() = store.live

fun BackendServer.liveViewerRoutes() {
    fun goodsJson(id: String) = store.shop.goods[id]?.let {
        mapOf("goods_id" to it.id, "goods_name" to it.name, "goods_img" to "", "shop_price" to fen(it.priceFen),
            "promote_price" to "", "goods_number" to it.stock.toString())
    }
    legacy("lv/goods/product-live") { call ->
        mapOf("goods" to live.roomGoods[call.require("room_id")].orEmpty().mapNotNull(::goodsJson))
    }
    legacy("lv/goods/get-introduction-products") { call -> live.windowGoods[call.require("room_id")].orEmpty().mapNotNull(::goodsJson) }
    legacy("lv/goods/product-click-save") { call ->
        val id = call.require("stream_id")
        live.goodsClicks[id] = (live.goodsClicks[id] ?: 0) + 1
        null
    }

    // The room's latest red bag as the viewer sees it: 2 to grab, 3 grabbed, 4 all gone, 0 ended, 5 none.
    fun latestBag(streamId: String) = live.redBags.indices.lastOrNull { live.redBags[it]["streamId"] == streamId }
    fun bagJson(call: Call, index: Int): Map<String, Any?> {
        val bag = live.redBags[index]
        val id = "${index + 1}"
        val grabs = live.redBagGrabs[id].orEmpty()
        val room = store.plaza.rooms[bag["streamId"]]
        val status = when {
            grabs.any { it.first === call.user } -> 3
            grabs.size >= bag["amount"] as Int -> 4
            room?.status != "直播中" -> 0
            else -> 2
        }
        return mapOf("id" to id, "envelope_status" to status, "denomination" to "%.2f".format(bag["denomination"] as Double),
            "amount" to bag["amount"], "note" to bag["note"], "anchor_name" to room?.anchor?.username, "anchor_head" to room?.anchor?.faceURL)
    }
    legacy("lv/room/envelope-info") { call ->
        latestBag(call.require("live_room_id"))?.let { bagJson(call, it) } ?: mapOf("envelope_status" to 5)
    }
    // A viewer grabs once; status 1 answers a bag that is all gone, 2 one whose live has ended.
    legacy("lv/room/envelope-receive") { call ->
        val index = (call.require("envelope_id").toIntOrNull() ?: 0) - 1
        if (index !in live.redBags.indices) fail("红包不存在")
        when (bagJson(call, index)["envelope_status"]) {
            3 -> fail("您已领取过该红包")
            4 -> mapOf("status" to 1)
            0 -> mapOf("status" to 2)
            else -> {
                val money = live.redBags[index]["denomination"] as Double
                live.redBagGrabs.getOrPut("${index + 1}") { ArrayList() }.add(call.user to money)
                live.balances[call.user.account] = (live.balances[call.user.account] ?: 0.0) + money
                mapOf("status" to 0, "receive_money" to "%.2f".format(money))
            }
        }
    }
    legacy("lv/room/envelope-receive-list") { call ->
        val grabs = live.redBagGrabs[call.require("envelope_id")].orEmpty()
        mapOf(
            "envelope_info" to mapOf("receive_amount" to grabs.size, "receive_denomination" to "%.2f".format(grabs.sumOf { it.second }),
                "receive_money" to "%.2f".format(grabs.filter { it.first === call.user }.sumOf { it.second })),
            "receive_list" to grabs.map { (u, money) -> mapOf("nickname" to u.username, "headimg" to u.faceURL, "receive_money" to "%.2f".format(money)) },
        )
    }

    legacy("lv/room/envelope-user-receive-list") { call ->
        val mine = live.redBagGrabs.entries.sortedByDescending { it.key.toInt() }.flatMap { (id, grabs) ->
            val room = store.plaza.rooms[live.redBags[id.toInt() - 1]["streamId"]]
            grabs.filter { it.first === call.user }.map { mapOf("envelope_id" to id, "anchor_name" to room?.anchor?.username, "receive_money" to "%.2f".format(it.second)) }
        }
        mapOf("list" to mine)
    }

    fun auction(call: Call) = live.auctions[call.require("live_id")]?.takeIf { !it.dealt }
    legacy("lv/auction/bid-info") { call ->
        val a = auction(call) ?: return@legacy emptyMap<String, Any>()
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
    val points = mapOf("watch" to 1, "comment" to 2)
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
        null
    }

    legacy("lv/room/getliveroomurl") { call ->
        val room = store.plaza.rooms[call.require("streamId")] ?: fail("直播间不存在")
        val page = live.demoPages[room.id]
        mapOf("url" to rootUrl.replace("http", "rtmp") + "push/" + room.id, "demo_status" to if (page == null) 0 else 1,
            "demo_page" to (page ?: 0), "demo_images" to live.demoImages[room.id].orEmpty())
    }
}
