// Stand-in backend for local runs and tests: the live plaza of BackendServer (app/legacy/* plaza
// proxies and the old-site lv/... calls the plaza screens make): live rooms and previews with
// reservations, short videos and circle posts with likes, shares, views and comments, follows,
// search words, diamond records and the message center (its centres with their unread counts, and
// each centre's list), all in memory (PlazaData).
package com.quasatro.youbo.backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlazaRoom(val id: String, val anchor: User, var title: String, var status: String, var startTime: Long) {
    var cover = ""
    var groupId = ""
    var viewNum = 0L
    /** On the platform's recommended (精选) list; the drawer merges the viewer's own and followed rooms in. */
    var featured = true
    var lng: Double? = null
    var lat: Double? = null
    val reservedBy = HashSet<String>()
    /** Viewers in the room now: in from the enter call until they report leaving (watch-people). */
    val watching = LinkedHashSet<String>()
}

/** A short video (type 1) or a circle post (type 2). */
class PlazaPost(val id: String, val author: User, val type: Int, var title: String) {
    var coverUrl = ""
    var playUrl = ""
    var images = listOf<String>()
    var tagId = 0
    var province = ""
    var city = ""
    var viewNum = 0L
    var shareNum = 0L
    val createdAt = System.currentTimeMillis() / 1000
    val likedBy = LinkedHashSet<String>()
}

class PlazaComment(val id: Int, val post: PlazaPost, val user: User, val parentId: Int, val content: String) {
    val createdAtMs = System.currentTimeMillis()
}

class DiamondRecord(val type: Int, val title: String, val amount: Long, val createdAt: Long)

/** A message-center row; [seq] orders the rows and is the paging cursor (read_time). */
class CenterMessage(val seq: Long, val branch: String, val title: String, val content: String, val time: Long) {
    var read = false
}

/** The message centres (the Me tab's card), by name, with the branch each files its messages under. */
val MESSAGE_CENTRES = linkedMapOf("公告" to "notice", "站内信" to "station", "系统消息" to "system", "团队消息" to "team",
    "互动消息" to "interaction", "订单交易" to "order")

class PlazaData {
    val rooms = LinkedHashMap<String, PlazaRoom>()
    val posts = LinkedHashMap<String, PlazaPost>()
    val comments = ArrayList<PlazaComment>()
    val tags = linkedMapOf(1 to "生活", 2 to "美食", 3 to "旅行")
    /** account -> accounts it follows. */
    val follows = HashMap<String, LinkedHashSet<String>>()
    val searchHistory = HashMap<String, ArrayList<String>>()
    val searchCounts = HashMap<String, Int>()
    val diamonds = HashMap<String, Long>()
    val diamondRecords = HashMap<String, ArrayList<DiamondRecord>>()
    val messages = HashMap<String, ArrayList<CenterMessage>>()
    /** account -> live rooms it entered, with the time (seconds), oldest first. */
    val browsed = HashMap<String, ArrayList<Pair<PlazaRoom, Long>>>()
    /** account -> shop goods and auction lots it looked at, with the time (ms), oldest first. */
    val goodsBrowsed = HashMap<String, ArrayList<Pair<ShopGoods, Long>>>()
    val auctionsBrowsed = HashMap<String, ArrayList<Pair<Auction, Long>>>()
    private var nextId = 1

    fun newId(): Int = nextId++

    fun addRoom(anchor: User, title: String, status: String, startTime: Long = System.currentTimeMillis() / 1000) =
        PlazaRoom("r${newId()}", anchor, title, status, startTime).also { rooms[it.id] = it }

    fun addPost(author: User, type: Int, title: String) =
        PlazaPost("v${newId()}", author, type, title).also { posts[it.id] = it }

    fun following(user: User): Set<String> = follows[user.account].orEmpty()

    fun follow(user: User, anchor: User, on: Boolean) {
        if (anchor === user) fail("不能关注自己")
        val mine = follows.getOrPut(user.account) { LinkedHashSet() }
        if (on) mine.add(anchor.account) else mine.remove(anchor.account)
    }

    /** Records that [user] entered [room] (the live room's enter call), for its footprints: one row a room, the latest visit. */
    fun browse(user: User, room: PlazaRoom) {
        room.viewNum++
        val mine = browsed.getOrPut(user.account) { ArrayList() }
        mine.removeAll { it.first === room }
        mine.add(room to System.currentTimeMillis() / 1000)
    }

    /** Keeps [item] as the latest row of [rows]. */
    fun <T> browseItem(rows: HashMap<String, ArrayList<Pair<T, Long>>>, user: User, item: T) {
        val mine = rows.getOrPut(user.account) { ArrayList() }
        mine.removeAll { it.first === item }
        mine.add(item to System.currentTimeMillis())
    }

    fun notify(user: User, branch: String, title: String, content: String) {
        messages.getOrPut(user.account) { ArrayList() }
            .add(CenterMessage(newId().toLong(), branch, title, content, System.currentTimeMillis() / 1000))
    }

    /** Adds a comment (a reply when [parentId] > 0) and tells the post's author in 互动消息. */
    fun comment(post: PlazaPost, user: User, parentId: Int, content: String): PlazaComment {
        if (parentId > 0 && comments.none { it.id == parentId && it.post === post }) fail("评论不存在")
        val comment = PlazaComment(newId(), post, user, parentId, content).also { comments.add(it) }
        if (post.author !== user) notify(post.author, "interaction", "${user.username} 评论了你的作品", content)
        return comment
    }

    /** Credits (type 1, recharge) or spends (type 2) diamonds and keeps the record. */
    fun recordDiamonds(user: User, type: Int, title: String, amount: Long) {
        val balance = diamonds[user.account] ?: 0L
        if (type != 1 && balance < amount) fail("钻石余额不足")
        diamonds[user.account] = if (type == 1) balance + amount else balance - amount
        diamondRecords.getOrPut(user.account) { ArrayList() }
            .add(DiamondRecord(type, title, amount, System.currentTimeMillis() / 1000))
    }
}

private const val PAGE_SIZE = 10

private fun <T> List<T>.page(page: Int): List<T> = drop((page.coerceAtLeast(1) - 1) * PAGE_SIZE).take(PAGE_SIZE)

private fun timeText(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(ms))

/** 直播中 before 预告 before the rest, as the plaza ranks them. */
private fun statusRank(room: PlazaRoom) = when (room.status) { "直播中" -> 0; "预告" -> 1; else -> 2 }

private fun roomItem(room: PlazaRoom, viewer: User) = mapOf(
    "id" to room.id, "userId" to room.anchor.account, "nickname" to room.anchor.username,
    "headImg" to room.anchor.faceURL, "title" to room.title, "coverUrl" to room.cover, "viewNum" to room.viewNum,
    "liveStatus" to room.status, "startTime" to room.startTime, "mediaType" to 1,
    "reserved" to (viewer.account in room.reservedBy), "isMine" to (room.anchor === viewer),
)

private fun PlazaData.postItem(post: PlazaPost, viewer: User) = mapOf(
    "id" to post.id, "userId" to post.author.account, "nickname" to post.author.username,
    "headImg" to post.author.faceURL, "title" to post.title, "coverUrl" to post.coverUrl, "playUrl" to post.playUrl,
    "images" to post.images, "mediaType" to if (post.type == 1) 2 else 1, "likeNum" to post.likedBy.size,
    "commentNum" to comments.count { it.post === post }, "shareNum" to post.shareNum, "viewNum" to post.viewNum,
    "isLiked" to (viewer.account in post.likedBy), "tagId" to post.tagId.toString(),
    "tagNames" to listOfNotNull(tags[post.tagId]), "createdAt" to post.createdAt,
    "province" to post.province, "city" to post.city,
)

private fun PlazaData.commentRow(c: PlazaComment): Map<String, Any?> {
    val replies = comments.filter { it.parentId == c.id }
    val parent = comments.firstOrNull { it.id == c.parentId }
    val ageMin = (System.currentTimeMillis() - c.createdAtMs) / 60_000
    return mapOf(
        "id" to c.id, "parentId" to c.parentId, "content" to c.content, "userId" to c.user.account,
        "userName" to c.user.username, "userHeadImg" to c.user.faceURL, "toUserName" to parent?.user?.username.orEmpty(),
        "commentNum" to replies.size, "createTime" to timeText(c.createdAtMs),
        "time" to when { ageMin < 1 -> "刚刚"; ageMin < 60 -> "${ageMin}分钟前"; ageMin < 1440 -> "${ageMin / 60}小时前"; else -> "" },
        "children" to replies.take(2).map { commentRow(it) }, "childrenCount" to replies.size,
    )
}

private val BackendServer.plaza: PlazaData get() = store.plaza

private fun BackendServer.anchorGoods(anchor: User): List<ShopGoods> =
    plaza.rooms.values.filter { it.anchor === anchor }.flatMap { store.anchor.roomGoods[it.id].orEmpty() }.distinct()
        .mapNotNull { store.shop.goods[it] }

fun BackendServer.plazaRoutes() {
    fun post(call: Call) = plaza.posts[call.require("videoId")] ?: fail("内容不存在或已删除")

    // ── live lists (recommended, following, nearby, group rooms) ──
    fun roomList(call: Call, rooms: Collection<PlazaRoom>) = mapOf(
        "list" to rooms.filter { it.status != "回放" }.sortedBy(::statusRank).page(call.int("page")).map { roomItem(it, call.user) },
        "cursor" to mapOf("lastId" to "", "liveOffset" to "", "searchType" to ""),
    )
    api("POST", "app/legacy/anchorPlaza", auth = true) { call -> roomList(call, plaza.rooms.values.filter { it.featured }) }
    api("POST", "app/legacy/plaza/followLive", auth = true) { call ->
        roomList(call, plaza.rooms.values.filter { it.anchor.account in plaza.following(call.user) })
    }
    api("POST", "app/legacy/plaza/nearby", auth = true) { call ->
        val lng = call.string("lng").toDoubleOrNull()
        val lat = call.string("lat").toDoubleOrNull()
        if (lng == null || lat == null) return@api roomList(call, emptyList())
        // Rooms with a location, nearest first (degrees scaled by latitude are enough to order them).
        roomList(call, plaza.rooms.values.filter { it.lng != null && it.lat != null }.sortedBy {
            val dx = (it.lng!! - lng) * Math.cos(Math.toRadians(lat))
            val dy = it.lat!! - lat
            dx * dx + dy * dy
        })
    }
    api("POST", "app/legacy/live/groupRooms", auth = true) { call ->
        roomList(call, plaza.rooms.values.filter { it.groupId == call.string("groupId") })
    }
    legacy("lv/live/all-my-posted") { call ->
        plaza.rooms.values.filter { it.anchor === call.user && it.status != "回放" }.map {
            mapOf("streamId" to it.id, "user_id" to it.anchor.account, "userName" to it.anchor.username, "title" to it.title,
                "cover" to it.cover, "state" to if (it.status == "预告") 2 else 0, "start_time" to it.startTime, "group_id" to it.groupId)
        }
    }
    legacy("lv/live/preview-destine") { call ->
        val room = plaza.rooms[call.require("roomId")] ?: fail("预告不存在")
        if (room.anchor === call.user) fail("不能预约自己的直播")
        if (call.string("switch") == "1") {
            if (room.status != "预告") fail("直播已开始，无需预约")
            room.reservedBy.add(call.user.account)
        } else {
            room.reservedBy.remove(call.user.account)
        }
        mapOf("reserved" to (call.user.account in room.reservedBy))
    }

    // ── an anchor's home: header, dynamics (rooms, previews and videos), goods ──
    fun anchor(call: Call) = store.users[call.require("userId")] ?: fail("主播不存在")
    api("POST", "app/legacy/live/anchorHome", auth = true) { call ->
        val anchor = anchor(call)
        val live = plaza.rooms.values.firstOrNull { it.anchor === anchor && it.status == "直播中" }
        mapOf(
            "shopId" to anchor.account, "account" to anchor.account, "nickname" to anchor.username,
            "headImg" to anchor.faceURL, "fansNum" to plaza.follows.values.count { anchor.account in it },
            "followNum" to plaza.following(anchor).size, "isFollow" to (anchor.account in plaza.following(call.user)),
            "dynamicNum" to plaza.rooms.values.count { it.anchor === anchor && it.status != "回放" } +
                plaza.posts.values.count { it.author === anchor },
            "goodsNum" to anchorGoods(anchor).size, "isLive" to (live != null), "liveId" to live?.id.orEmpty(),
        )
    }
    api("POST", "app/legacy/live/anchorDynamic", auth = true) { call ->
        val anchor = anchor(call)
        val rooms = plaza.rooms.values.filter { it.anchor === anchor && it.status != "回放" }.sortedBy(::statusRank)
        mapOf("list" to rooms.map { roomItem(it, call.user) } +
            plaza.posts.values.filter { it.author === anchor }.reversed().map { plaza.postItem(it, call.user) })
    }
    // An anchor's goods: the shop's goods it put on sale in its rooms.
    api("POST", "app/legacy/live/anchorGoods", auth = true) { call ->
        mapOf("list" to anchorGoods(anchor(call)).map { mapOf("id" to it.id, "name" to it.name, "shopPrice" to fen(it.priceFen)) })
    }

    // ── footprints: live rooms the user entered; follow from there ──
    legacy("lv/live/my-browse-history") { call ->
        plaza.browsed[call.user.account].orEmpty().reversed().take(call.int("page_size").takeIf { it > 0 } ?: 20).map { (room, at) ->
            mapOf("lv_room_id" to room.id, "lv_title" to room.title, "lv_cover" to room.cover, "lv_user_id" to room.anchor.account,
                "user_name" to room.anchor.username, "member_num" to room.viewNum.toString(), "praise" to "0", "times" to at,
                "is_follow" to if (room.anchor.account in plaza.following(call.user)) 1 else 0)
        }
    }
    // Goods footprints: type 1 the auction lots seen in rooms (way 2 still open, 3 ended), type 2 the shop goods opened.
    legacy("api/auction/home/history") { call ->
        val size = call.int("size").takeIf { it > 0 } ?: 20
        val now = System.currentTimeMillis()
        if (call.int("type") == 1) {
            plaza.auctionsBrowsed[call.user.account].orEmpty().reversed().filter { (a, _) ->
                val open = !a.dealt && a.endDate * 1000 > now
                when (call.int("way")) { 2 -> open; 3 -> !open; else -> false }
            }.take(size).map { (a, at) ->
                mapOf("goods_id" to a.goodsId, "goods_name" to a.name, "goods_img" to "", "current_price" to "${a.price}", "time" to timeText(at))
            }
        } else {
            plaza.goodsBrowsed[call.user.account].orEmpty().reversed().take(size).map { (g, at) ->
                mapOf("goods_id" to g.id, "goods_name" to g.name, "goods_img" to "", "market_price" to fen(g.priceFen), "time" to timeText(at))
            }
        }
    }
    legacy("lv/relationship/follow") { call ->
        plaza.follow(call.user, store.users[call.require("f_user_id")] ?: fail("用户不存在"), true); null
    }
    legacy("lv/relationship/unfollow") { call ->
        plaza.follow(call.user, store.users[call.require("uf_user_id")] ?: fail("用户不存在"), false); null
    }

    // ── circles and short videos ──
    api("POST", "app/legacy/plaza/circle/tags", auth = true) { _ ->
        mapOf("tags" to plaza.tags.map { (id, name) -> mapOf("id" to id.toString(), "name" to name) })
    }
    api("POST", "app/legacy/plaza/circle/list", auth = true) { call ->
        val tagId = call.int("tagId")
        // A tag of 0 or below is the 关注 chip: posts of the authors the caller follows.
        val followed = plaza.following(call.user)
        mapOf("list" to plaza.posts.values.filter { it.type == 2 && (if (tagId <= 0) it.author.account in followed else it.tagId == tagId) }.reversed()
            .page(call.int("page")).map { plaza.postItem(it, call.user) })
    }
    api("POST", "app/legacy/plaza/content", auth = true) { call ->
        val post = plaza.posts[call.require("videoId")]
        mapOf("list" to listOfNotNull(post?.let { plaza.postItem(it, call.user) }),
            "isFollow" to (post != null && post.author.account in plaza.following(call.user)))
    }
    api("POST", "app/legacy/plaza/play", auth = true) { call -> post(call).viewNum++; null }
    api("POST", "app/legacy/plaza/share", auth = true) { call -> post(call).shareNum++; null }
    api("POST", "app/legacy/plaza/like", auth = true) { call ->
        val post = post(call)
        // One call per tap: it likes, or takes back the user's like.
        if (!post.likedBy.remove(call.user.account)) post.likedBy.add(call.user.account)
        mapOf("isLiked" to (call.user.account in post.likedBy), "likeNum" to post.likedBy.size)
    }
    api("POST", "app/legacy/plaza/follow", auth = true) { call ->
        val target = store.users[call.require("userId")] ?: fail("用户不存在")
        plaza.follow(call.user, target, call.string("action") != "unfollow")
        mapOf("isFollow" to (target.account in plaza.following(call.user)))
    }
    api("POST", "app/legacy/plaza/comments", auth = true) { call ->
        val post = post(call)
        val parentId = call.int("parentId")
        val rows = plaza.comments.filter { it.post === post && it.parentId == parentId }
        // Top-level comments newest first, replies in the order they were written.
        mapOf("list" to (if (parentId == 0) rows.reversed() else rows).page(call.int("page")).map { plaza.commentRow(it) })
    }
    api("POST", "app/legacy/plaza/comment", auth = true) { call ->
        val text = call.require("content")
        mapOf("id" to plaza.comment(post(call), call.user, call.int("commentId"), text).id)
    }
    api("POST", "app/legacy/plaza/commentDelete", auth = true) { call ->
        val comment = plaza.comments.firstOrNull { it.id == call.int("commentId") } ?: fail("评论不存在")
        if (comment.user !== call.user && comment.post.author !== call.user) fail("只能删除自己的评论")
        plaza.comments.removeAll { it === comment || it.parentId == comment.id }
        null
    }
    legacy("lv/short-video/own-video-list") { call ->
        val type = call.int("type").coerceAtLeast(1)
        mapOf("list" to plaza.posts.values.filter { it.author === call.user && it.type == type }.reversed().page(call.int("page")).map {
            mapOf("id" to it.id, "title" to it.title, "cover_url" to it.coverUrl, "img" to it.images, "created_at" to it.createdAt)
        })
    }

    // ── search (1 lives, 2 goods, 3 short videos) ──
    api("POST", "app/legacy/plaza/search", auth = true) { call ->
        val word = call.require("word")
        val history = plaza.searchHistory.getOrPut(call.user.account) { ArrayList() }
        history.remove(word)
        history.add(0, word)
        plaza.searchCounts[word] = (plaza.searchCounts[word] ?: 0) + 1
        val found: List<Map<String, Any?>> = when (call.int("searchType")) {
            1 -> plaza.rooms.values.filter { it.title.contains(word) || it.anchor.username.contains(word) }
                .sortedBy(::statusRank).map { roomItem(it, call.user) }
            3 -> plaza.posts.values.filter { it.type == 1 && it.title.contains(word) }.reversed().map { plaza.postItem(it, call.user) }
            else -> store.shop.goods.values.filter { it.name.contains(word) }.map {
                mapOf("id" to it.id, "title" to it.name, "goodsId" to it.id, "hasGoods" to true)
            }
        }
        mapOf("list" to found.page(call.int("page")))
    }
    // The drawer's inline search goes to the old site: rooms whose title or anchor matches.
    legacy("lv/search-all/search-for") { call ->
        val word = call.string("word")
        val rooms = plaza.rooms.values.filter { it.title.contains(word) || it.anchor.username.contains(word) }.sortedBy(::statusRank)
        mapOf("list" to rooms.page(call.int("page")).map {
            mapOf("streamId" to it.id, "userId" to it.anchor.account, "userName" to it.anchor.username,
                "userPortrait" to it.anchor.faceURL, "title" to it.title, "cover" to it.cover, "memberNum" to it.viewNum,
                "is_stopped" to if (it.status == "回放") 1 else 0, "start_time" to it.startTime)
        })
    }
    api("POST", "app/legacy/plaza/searchHistory", auth = true) { call ->
        mapOf("words" to plaza.searchHistory[call.user.account].orEmpty())
    }
    api("POST", "app/legacy/plaza/searchHot", auth = true) { _ ->
        mapOf("words" to plaza.searchCounts.entries.sortedByDescending { it.value }.map { it.key })
    }

    // ── diamond record and message center ──
    legacy("lv/reward/diamond-record") { call ->
        val type = call.int("type")
        val month = call.string("date")
        val rows = plaza.diamondRecords[call.user.account].orEmpty().filter {
            (type == 0 || it.type == type) && (month.isEmpty() || SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date(it.createdAt * 1000)) == month)
        }
        mapOf("diamond" to (plaza.diamonds[call.user.account] ?: 0L), "list" to rows.reversed().page(call.int("page")).map {
            mapOf("title" to it.title, "type" to it.type, "amount" to it.amount.toString(), "created_at" to it.createdAt)
        })
    }
    fun messageRows(rows: List<CenterMessage>) = rows.map {
        mapOf("push_title" to it.title, "push_content" to it.content, "time" to it.time.toString(),
            "read_time" to it.seq.toString(), "push_status" to if (it.read) 1 else 0).also { _ -> it.read = true }
    }
    // Each centre with its branch and how many of the user's messages in it are unread.
    legacy("chat/message-center/index") { call ->
        val mine = plaza.messages[call.user.account].orEmpty()
        mapOf("list" to MESSAGE_CENTRES.map { (name, branch) ->
            mapOf("name" to name, "branch" to branch, "unread" to mine.count { it.branch == branch && !it.read })
        })
    }
    legacy("chat/message-center/msg-list") { call ->
        val cursor = call.string("read_time").toLongOrNull() ?: 0L
        val rows = plaza.messages[call.user.account].orEmpty().filter { it.branch == call.string("branch") && (cursor == 0L || it.seq < cursor) }
        mapOf("list" to messageRows(rows.reversed().take(PAGE_SIZE)))
    }
    legacy("chat/message-center/system-msg-list") { call ->
        mapOf("list" to messageRows(plaza.messages[call.user.account].orEmpty().filter { it.branch == call.string("msg_item_id") }.reversed()))
    }
}
