// Stand-in backend for local runs and tests: the old-site calls of a broadcasting anchor's room, in
// memory: room goods (the shop's goods put on or taken off sale), the PPT demo state and page, the
// shop window, the help rank, red bags as viewers open them (status, receiving, records) and PK requests between two
// live anchors (found by phone, asked, answered, ended), and the anchor's invite-anchor link.
package com.quasatro.youbo.backend

class PkRequest(val id: String, val from: PlazaRoom, val to: PlazaRoom)

class RedBagReceipt(val id: Int, val envelopeId: String, val user: User, val money: Double, val time: Long)

class AnchorData {
    /** streamId -> ids of the shop goods on sale in the room, in the order they were put on. */
    val roomGoods = HashMap<String, LinkedHashSet<String>>()
    /** streamId -> ids of the goods in its shop window, and the rooms whose window the anchor closed. */
    val windows = HashMap<String, List<String>>()
    val windowsClosed = HashSet<String>()
    /** streamId -> PPT demo (running, page). */
    val demos = HashMap<String, Pair<Boolean, Int>>()
    /** streamId -> account of each helper who shared the room -> how many it invited. */
    val helpers = HashMap<String, LinkedHashMap<String, Int>>()
    val receipts = ArrayList<RedBagReceipt>()
    val pkRequests = ArrayList<PkRequest>()
    /** streamId -> the room it is in PK with (both ways). */
    val pk = HashMap<String, String>()
    private var next = 1

    fun newId() = (next++).toString()
}

private fun money(v: Double) = "%.2f".format(v)

fun BackendServer.anchorRoutes() {
    fun room(call: Call, key: String) = store.plaza.rooms[call.require(key)] ?: fail("直播间不存在")
    fun ownRoom(call: Call, key: String) = room(call, key).takeIf { it.anchor === call.user } ?: fail("直播间不存在")
    fun goodsJson(g: ShopGoods) = mapOf("pId" to g.id, "pName" to g.name, "pImage" to "", "pPrice" to fen(g.priceFen))
    fun pids(call: Call) = call.require("pids").split(',').filter { it.isNotBlank() }
        .onEach { if (it !in store.shop.goods) fail("商品不存在") }

    legacy("lv/goods/shop-product-live") { call ->
        val size = call.int("size").coerceAtLeast(1)
        mapOf("products" to store.shop.goods.values.drop((call.int("page").coerceAtLeast(1) - 1) * size).take(size).map(::goodsJson))
    }
    fun onSaleJson(ids: Collection<String>) = ids.mapNotNull { store.shop.goods[it] }.map {
        mapOf("goods_id" to it.id, "goods_name" to it.name, "goods_img" to "", "shop_price" to fen(it.priceFen),
            "promote_price" to "", "goods_number" to it.stock)
    }
    legacy("lv/goods/product-live") { call -> mapOf("goods" to onSaleJson(store.anchor.roomGoods[room(call, "room_id").id].orEmpty())) }
    legacy("lv/goods/have-product-live") { call ->
        val listed = store.anchor.roomGoods[ownRoom(call, "room_id").id].orEmpty()
        mapOf("products" to store.shop.goods.values.filter { it.id !in listed }.map(::goodsJson))
    }
    legacy("lv/goods/add-shop-product-live") { call ->
        store.anchor.roomGoods.getOrPut(ownRoom(call, "room_id").id) { LinkedHashSet() }.addAll(pids(call)); null
    }
    legacy("lv/goods/del-shop-product-live") { call ->
        store.anchor.roomGoods[ownRoom(call, "room_id").id]?.removeAll(pids(call).toSet()); null
    }

    // The window holds up to three of the room's goods on sale; viewers see it unless the anchor closed it.
    legacy("lv/room-admin/save-introduction-product") { call ->
        val room = ownRoom(call, "room_id")
        val ids = call.string("goods_ids").split(',').filter { it.isNotBlank() }
        if (ids.size > 3) fail("橱窗最多放3件商品")
        if (!store.anchor.roomGoods[room.id].orEmpty().containsAll(ids)) fail("商品未上架")
        store.anchor.windows[room.id] = ids
        null
    }
    legacy("lv/room-admin/show-introduction-product") { call ->
        val room = ownRoom(call, "room_id")
        if (call.int("is_show") == 0) store.anchor.windowsClosed.add(room.id) else store.anchor.windowsClosed.remove(room.id)
        null
    }
    legacy("lv/goods/get-introduction-products") { call ->
        val room = room(call, "room_id")
        if (room.id in store.anchor.windowsClosed) emptyList() else onSaleJson(store.anchor.windows[room.id].orEmpty())
    }

    // A demo starts on page 1; pages turn only while it runs.
    legacy("lv/room/operation-demo") { call ->
        val room = ownRoom(call, "live_room_id")
        if (room.status != "直播中") fail("直播未开始")
        store.anchor.demos[room.id] = (call.int("operation_type") == 1) to 1
        LegacyFlat(emptyMap())
    }
    legacy("lv/room/demo-page-change") { call ->
        val room = ownRoom(call, "live_room_id")
        if (store.anchor.demos[room.id]?.first != true) fail("未开始演示")
        store.anchor.demos[room.id] = true to call.int("demo_page").coerceAtLeast(1)
        null
    }
    legacy("lv/room/getliveroomurl") { call ->
        val room = room(call, "streamId")
        val (demo, page) = store.anchor.demos[room.id] ?: (false to 1)
        mapOf("url" to if (room.status == "直播中") rootUrl.replace("http", "rtmp") + "live/" + room.id else "",
            "demo_status" to if (demo) 1 else 0, "demo_page" to page)
    }

    legacy("lv/room/share-live") { call ->
        val room = room(call, "room_id")
        store.anchor.helpers.getOrPut(room.id) { LinkedHashMap() }.putIfAbsent(call.user.account, 0)
        mapOf("share_url" to rootUrl + "legacy/live/share?room_id=" + room.id + "&u=" + call.user.account)
    }
    // Helpers who invited at least one person rank by their invites.
    legacy("lv/live-home/assistance-list") { call ->
        val helpers = store.anchor.helpers[room(call, "live_id").id].orEmpty()
        val ranked = helpers.filterValues { it > 0 }.entries.sortedByDescending { it.value }.mapNotNull { (account, n) ->
            store.users[account]?.let { mapOf("nickname" to it.username, "headimg" to it.faceURL, "invite_num" to n) }
        }
        mapOf("assistance_list" to mapOf("share_num" to helpers.size, "all_num" to helpers.values.sum(), "list" to ranked))
    }

    fun bag(id: String) = store.live.redBags.firstOrNull { it["id"] == id } ?: fail("红包不存在")
    fun taken(id: String) = store.anchor.receipts.filter { it.envelopeId == id }
    fun mine(call: Call, id: String) = taken(id).firstOrNull { it.user === call.user }
    // 0 ended (the room closed), 2 claimable, 3 claimed by the caller, 4 all taken, 5 no bag.
    fun status(call: Call, bag: Map<String, Any?>): Int = when {
        store.plaza.rooms[bag["streamId"]]?.status != "直播中" -> 0
        mine(call, bag["id"] as String) != null -> 3
        taken(bag["id"] as String).size >= bag["amount"] as Int -> 4
        else -> 2
    }
    legacy("lv/room/envelope-info") { call ->
        val room = room(call, "live_room_id")
        val bag = store.live.redBags.lastOrNull { it["streamId"] == room.id }
            ?: return@legacy LegacyFlat(mapOf("envelope_status" to 5))
        LegacyFlat(mapOf("envelope_status" to status(call, bag), "id" to bag["id"], "note" to bag["note"], "amount" to bag["amount"],
            "denomination" to money(bag["denomination"] as Double * bag["amount"] as Int),
            "anchor_name" to room.anchor.username, "anchor_head" to room.anchor.faceURL))
    }
    // Each opener gets one bag's amount; status 1 tells it that all were taken, 2 that the room closed.
    legacy("lv/room/envelope-receive") { call ->
        val bag = bag(call.require("envelope_id"))
        if (store.plaza.rooms[bag["streamId"]]?.anchor === call.user) fail("不能领取自己的红包")
        when (status(call, bag)) {
            3 -> fail("已领取过该红包")
            4 -> LegacyFlat(mapOf("status" to 1))
            0 -> LegacyFlat(mapOf("status" to 2))
            else -> {
                val each = bag["denomination"] as Double
                store.anchor.receipts.add(RedBagReceipt(store.anchor.receipts.size + 1, bag["id"] as String, call.user, each, System.currentTimeMillis() / 1000))
                store.wallet.addBeans(call.user, WalletStore.yuanToBeanFen(each, java.math.RoundingMode.FLOOR), "直播间红包", "")
                LegacyFlat(mapOf("status" to 0, "receive_money" to money(each)))
            }
        }
    }
    legacy("lv/room/envelope-receive-list") { call ->
        val bag = bag(call.require("envelope_id"))
        val all = taken(bag["id"] as String)
        mapOf("envelope_info" to mapOf("receive_money" to money(mine(call, bag["id"] as String)?.money ?: 0.0),
            "receive_amount" to all.size, "receive_denomination" to money(all.sumOf { it.money })),
            "receive_list" to all.map { mapOf("nickname" to it.user.username, "headimg" to it.user.faceURL, "receive_money" to money(it.money)) })
    }
    // The caller's own receipts, newest first, 20 a page after lastId.
    legacy("lv/room/envelope-user-receive-list") { call ->
        val before = call.string("lastId").toIntOrNull() ?: Int.MAX_VALUE
        val page = store.anchor.receipts.filter { it.user === call.user && it.id < before }.sortedByDescending { it.id }.take(20)
        mapOf("list" to page.map {
            val bag = bag(it.envelopeId)
            mapOf("id" to it.id, "anchor_name" to store.plaza.rooms[bag["streamId"]]?.anchor?.username, "note" to bag["note"],
                "receive_money" to money(it.money), "receive_time" to it.time)
        })
    }

    // An anchor's link to open an anchor store of [invite_type] with it as the inviter.
    legacy("api/v4/share/inviteAnchor") { call ->
        if (call.user.identity !in 2..3) fail("尚未开通主播")
        mapOf("invite_url" to rootUrl + "legacy/new/invite-anchor?type=" + call.require("invite_type") + "&u=" + call.user.account)
    }

    api("POST", "app/legacy/live/pkRooms", auth = true) { call ->
        val anchor = store.userByPhone(call.require("phone"))
        mapOf("data" to store.plaza.rooms.values.filter { it.anchor === anchor && it.status == "直播中" }
            .map { mapOf("room_id" to it.id, "title" to it.title) })
    }
    // Both rooms must be live, not the same anchor's and not already in a PK.
    legacy("lv/live-channel/send-request") { call ->
        val from = ownRoom(call, "room_id")
        val to = room(call, "to_room_id")
        if (from.status != "直播中") fail("直播未开始")
        if (to.status != "直播中") fail("对方不在直播中")
        if (to.anchor === call.user) fail("不能和自己连麦")
        if (from.id in store.anchor.pk || to.id in store.anchor.pk) fail("正在PK中")
        val request = store.anchor.pkRequests.firstOrNull { it.from === from && it.to === to }
            ?: PkRequest(store.anchor.newId(), from, to).also { store.anchor.pkRequests.add(it) }
        mapOf("channel_id" to request.id)
    }
    // The asked anchor answers for its room (room_id) the request of to_room_id; agreeing starts the PK.
    // Refusing the room it is in PK with ends that PK.
    legacy("lv/live-channel/answer-request") { call ->
        val me = ownRoom(call, "room_id")
        if (call.int("is_agree") == 0 && store.anchor.pk[me.id] == call.string("to_room_id")) {
            store.anchor.pk.remove(store.anchor.pk.remove(me.id))
            return@legacy LegacyFlat(emptyMap())
        }
        val request = store.anchor.pkRequests.firstOrNull { it.to === me && it.from.id == call.string("to_room_id") }
            ?: fail("连麦请求不存在")
        store.anchor.pkRequests.remove(request)
        if (call.int("is_agree") == 1) {
            if (request.from.status != "直播中") fail("对方不在直播中")
            store.anchor.pk[me.id] = request.from.id
            store.anchor.pk[request.from.id] = me.id
        }
        LegacyFlat(mapOf("data" to mapOf("channel_id" to request.id)))
    }
}
