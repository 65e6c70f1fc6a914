// Stand-in backend for local runs and tests: the live room's enter call (app/legacy/live/room), its
// chat, praise and gifts (chatSend, get-chat-message, gift-list, present paid in diamonds, diamond packages and orders), an
// anchor's room (createroom2, open-room, has-open-room, closelocalroom, red bags), and
// the old-site calls of the go-live, anchor store, anchor opening and real-name screens
// (live categories, store-mine, profile, isExpired, invite shop, free anchor, id cards, image
// uploads served back under legacy/files/), in memory.
package com.quasatro.youbo.backend

import com.sun.net.httpserver.HttpExchange

class LiveData {
    val cates = listOf("带货", "才艺", "聊天", "教学")
    /** account -> the inviter account it opened its anchor store with. */
    val inviters = HashMap<String, String>()
    /** account -> its real-name (id card) records, each as the old site lists it. */
    val idCards = HashMap<String, ArrayList<MutableMap<String, String>>>()
    /** Uploaded images by name. */
    val files = HashMap<String, ByteArray>()
    /** streamId -> chat lines, oldest first. */
    val chats = HashMap<String, ArrayList<Map<String, Any?>>>()
    val praise = HashMap<String, Long>()
    /** The gift catalogue: id, name, price in diamonds. */
    val gifts = listOf(Triple("1", "玫瑰", 10L), Triple("2", "跑车", 100L))
    /** Red bags sent in rooms: streamId, per-bag amount, count, note. */
    val redBags = ArrayList<Map<String, Any?>>()
    /** streamId -> taps on its goods (product-click-save). */
    val goodsClicks = HashMap<String, Int>()
    /** streamId -> the auction running in the room (set up in the back office). */
    val auctions = HashMap<String, Auction>()
    /** anchor account -> viewer account -> intimacy points. */
    val intimacy = HashMap<String, HashMap<String, Int>>()
    /** streamId -> seconds viewers stayed, as they report on leaving. */
    val watchSeconds = HashMap<String, Long>()
    /** account -> when its anchor service ends (seconds); no entry: it doesn't end. */
    val anchorExpiry = HashMap<String, Long>()
    /** The diamond packages: id, diamonds, price in yuan. */
    val diamondPackages = listOf(Triple("1", 60L, 6L), Triple("2", 300L, 30L), Triple("3", 980L, 98L))
    /** Diamond recharge orders by number: buyer, package id, paid. Only a test's payDiamondOrder pays one. */
    val diamondOrders = LinkedHashMap<String, Triple<User, String, Boolean>>()
    private var nextCard = 1

    fun newCardId() = (nextCard++).toString()
}

fun BackendServer.liveRoutes() {
    api("POST", "app/legacy/live/room", auth = true) { call ->
        val room = store.plaza.rooms[call.require("streamId")] ?: fail("直播间不存在")
        // A viewer counts once while it stays (the anchor's own polls and repeated calls count nothing).
        if (room.anchor !== call.user && room.watching.add(call.user.account)) store.plaza.browse(call.user, room)
        mapOf(
            "streamId" to room.id, "roomGroupId" to room.groupId, "cover" to room.cover,
            "isStopped" to if (room.status == "回放") 1 else 0, "memberNum" to room.watching.size, "praiseCount" to (store.live.praise[room.id] ?: 0L),
            "isFollow" to (room.anchor.account in store.plaza.following(call.user)),
            "owner" to mapOf("userId" to room.anchor.account, "userName" to room.anchor.username, "headImg" to room.anchor.faceURL),
        )
    }
    api("POST", "app/legacy/live/chatSend", auth = true) { call ->
        val room = store.plaza.rooms[call.require("streamId")] ?: fail("直播间不存在")
        store.live.chats.getOrPut(room.id) { ArrayList() }.add(mapOf("user_id" to call.user.account, "nickname" to call.user.username,
            "headimg" to call.user.faceURL, "message" to call.require("message"), "time" to System.currentTimeMillis() / 1000,
            "is_anchor" to if (room.anchor === call.user) "1" else "0", "gradetype" to "0"))
        null
    }
    api("POST", "app/legacy/live/praise", auth = true) { call ->
        val id = call.require("streamId")
        store.live.praise[id] = (store.live.praise[id] ?: 0L) + call.int("count").coerceAtLeast(1)
        null
    }
    legacy("lv/room/get-chat-message") { call -> store.live.chats[call.string("room_id")].orEmpty().takeLast(50) }
    legacy("lv/reward/gift-list") { call ->
        mapOf("diamond" to (store.plaza.diamonds[call.user.account] ?: 0L),
            "list" to store.live.gifts.map { (id, name, price) -> mapOf("id" to id, "name" to name, "img" to "", "price" to price) })
    }
    // A gift is paid in diamonds; code 20020 tells the app that the balance is short.
    legacy("lv/reward/present") { call ->
        val (_, name, price) = store.live.gifts.firstOrNull { it.first == call.string("reward_gift_id") } ?: fail("礼物不存在")
        val cost = price * call.int("num").coerceAtLeast(1)
        if ((store.plaza.diamonds[call.user.account] ?: 0L) < cost) throw ApiError(20020, "钻石余额不足")
        store.plaza.recordDiamonds(call.user, 2, "送出礼物 $name", cost)
        mapOf("diamond" to store.plaza.diamonds[call.user.account])
    }
    fun ownRoom(call: Call, key: String) = store.plaza.rooms[call.require(key)]?.takeIf { it.anchor === call.user } ?: fail("直播间不存在")
    // Only an anchor with a real name and an unexpired service opens rooms, as the real server checks.
    fun requireAnchor(call: Call) {
        if (call.user.identity !in 2..3) fail("您当前是粉丝身份，暂无直播权限")
        if ((store.live.anchorExpiry[call.user.account] ?: Long.MAX_VALUE) <= System.currentTimeMillis() / 1000) fail("主播服务已到期，请续费后再开播")
        if (store.live.idCards[call.user.account].isNullOrEmpty()) fail("直播需实名认证")
    }
    // A trailer (startTime given) is a preview; any other room waits for open-room.
    legacy("lv/room/createroom2") { call ->
        requireAnchor(call)
        val start = call.string("startTime").toLongOrNull()
        val room = store.plaza.addRoom(call.user, call.require("title"), if (start != null) "预告" else "未开播", start ?: System.currentTimeMillis() / 1000)
        room.cover = call.string("cover_url")
        room.groupId = call.string("group_id")
        store.anchor.roomGoods[room.id] = call.string("pIds").split(',').filterTo(LinkedHashSet()) { it in store.shop.goods }
        mapOf("streamId" to room.id)
    }
    legacy("lv/room/open-room") { call ->
        requireAnchor(call)
        val room = ownRoom(call, "room_id")
        room.status = "直播中"
        mapOf("streamId" to room.id, "roomGroupId" to room.groupId, "pushUrl" to rootUrl.replace("http", "rtmp") + "push/" + room.id)
    }
    legacy("lv/room/has-open-room") { call ->
        val room = store.plaza.rooms.values.firstOrNull { it.anchor === call.user && it.status == "直播中" }
        if (room == null) mapOf("exist_open_room" to 0)
        else mapOf("exist_open_room" to 1, "open_room_info" to mapOf("streamId" to room.id, "title" to room.title))
    }
    legacy("lv/room/closelocalroom") { call -> ownRoom(call, "streamId").status = "回放"; null }
    legacy("lv/room/create-envelope") { call ->
        val room = ownRoom(call, "live_room_id")
        if (room.status != "直播中") fail("直播未开始")
        val each = call.string("denomination").toDoubleOrNull() ?: 0.0
        val count = call.int("amount")
        if (each < 0.01 || count < 1) fail("红包金额或个数不正确")
        // Paid from the anchor's 有币 (in fen, each bag rounded up); what viewers open is credited to theirs (rounded down).
        store.wallet.addBeans(call.user, -count * WalletStore.yuanToBeanFen(each, java.math.RoundingMode.CEILING), "直播间红包", room.title)
        store.live.redBags.add(mapOf("id" to "${store.live.redBags.size + 1}", "streamId" to room.id, "denomination" to each, "amount" to count, "note" to call.string("note")))
        mapOf("total" to each * count)
    }
    legacy("lv/live/live-cate-list") { _ -> store.live.cates.mapIndexed { i, name -> mapOf("id" to "${i + 1}", "cate_name" to name) } }
    legacy("api/v4/user-info/store-mine") { call ->
        mapOf(
            "identity" to call.user.identity, "anchor_type" to if (call.user.identity in 2..3) "free" else "",
            "is_realname" to if (store.live.idCards[call.user.account].isNullOrEmpty()) 0 else 1, "show_renewal" to false,
        )
    }
    legacy("api/v4/user/profile") { call -> mapOf("nick_name" to call.user.username, "head_img" to call.user.faceURL) }
    legacy("api/v4/share/inviteUser") { call -> mapOf("invite_url" to rootUrl + "legacy/new/invite?u=" + call.user.account) }
    legacy("api/v4/anchor/isExpired") { call ->
        mapOf("is_expired" to ((store.live.anchorExpiry[call.user.account] ?: Long.MAX_VALUE) <= System.currentTimeMillis() / 1000))
    }
    // Diamonds for gifts: the packages, and an unpaid order whose pay data the app hands to WeChat Pay or Alipay.
    legacy("api/v4/invest/list") { _ ->
        mapOf("link" to mapOf("one" to rootUrl + "app/agreement/user", "two" to rootUrl + "app/agreement/privacy"),
            "list" to store.live.diamondPackages.map { (id, diamonds, yuan) -> mapOf("id" to id, "diamond" to "$diamonds", "money" to "$yuan") })
    }
    legacy("api/v4/invest/before") { call ->
        val pkg = store.live.diamondPackages.firstOrNull { it.first == call.string("invest_id") } ?: fail("充值档位不存在")
        val orderNo = "D" + BackendStore.randomHex(8)
        store.live.diamondOrders[orderNo] = Triple(call.user, pkg.first, false)
        if (call.string("pay_code") == "wxpay") {
            "{\"appid\":\"\",\"partnerid\":\"\",\"prepayid\":\"$orderNo\",\"package\":\"Sign=WXPay\",\"noncestr\":\"$orderNo\",\"timestamp\":\"${System.currentTimeMillis() / 1000}\",\"sign\":\"\"}"
        } else "out_trade_no=$orderNo&total_amount=${pkg.third}&subject=钻石${pkg.second}"
    }

    fun inviteShop(account: String?) = store.users.values.firstOrNull { it.account == account }
        ?.let { mapOf("invite_shop_code" to it.account, "nick_name" to it.username) }
    legacy("api/v4/buyAnchor/getInviteShopCodeNew") { call -> inviteShop(store.live.inviters[call.user.account]) ?: emptyMap<String, String>() }
    legacy("api/v4/buyAnchor/checkInviteShopCode") { call -> inviteShop(call.string("invite_shop_code")) ?: fail("邀请人不存在") }
    legacy("api/v4/buyAnchor/openFreeAnchor") { call ->
        val inviter = call.require("invite_shop_code")
        if (inviteShop(inviter) == null || inviter == call.user.account) fail("邀请人不存在")
        if (call.user.identity in 2..3) fail("已是主播")
        store.live.inviters[call.user.account] = inviter
        call.user.identity = 2
        null
    }

    fun cards(call: Call) = store.live.idCards.getOrPut(call.user.account) { ArrayList() }
    fun card(call: Call) = cards(call).firstOrNull { it["card_id"] == call.string("card_id") } ?: fail("实名认证不存在")
    fun fill(call: Call, card: MutableMap<String, String>) {
        card.putAll(listOf("name", "id_number", "card_zm", "card_fm").associateWith { call.require(it) })
        if (!WalletStore.isValidIdCard(card["id_number"]!!)) fail("身份证号码格式不正确")
        card["is_set"] = call.string("is_set")
        if (card["is_set"] == "1") cards(call).forEach { if (it !== card) it["is_set"] = "2" }
    }
    legacy("api/v4/idCard/list") { call -> cards(call) }
    legacy("api/v4/idCard/add") { call -> mutableMapOf("card_id" to store.live.newCardId()).also { fill(call, it); cards(call).add(it) } }
    legacy("api/v4/idCard/edit") { call -> fill(call, card(call)); null }
    legacy("api/v4/idCard/del") { call -> cards(call).remove(card(call)); null }

    legacy("api/v4/upload/material") { call ->
        val bytes = call.body["file"] as? ByteArray ?: fail("请选择图片")
        val name = "${BackendStore.randomHex(8)}.jpg"
        store.live.files[name] = bytes
        mapOf("url" to rootUrl + "legacy/files/" + name)
    }
}

/** Sends an uploaded image back, or 404. */
internal fun BackendServer.serveUpload(exchange: HttpExchange, name: String) {
    val bytes = synchronized(store) { store.live.files[name] }
        ?: return send(exchange, 404, mapOf("code" to 404, "msg" to "no such file"))
    exchange.responseHeaders.add("Content-Type", "image/jpeg")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}
