/*
 * Wraps two HTTP backends of an older site, a "live" base and a "new" base, using credentials
 * fetched from the app's own API through RetrofitClient and kept in memory. Almost every public
 * method is a thin wrapper: it picks getLive, postLive, postNew, getNew or calls post directly,
 * and each of these resolves credentials with access() or loadAccess(). That flows into post,
 * which retries once with refreshed credentials when the session has expired, and then into
 * requestEnvelope. requestEnvelope builds either an unsigned GET or a signed form or multipart
 * POST, and turns the response's code field into a returned JSONObject or a thrown exception.
 * Shared state is limited to the volatile cachedAccess and inviteCodeCache fields, with no
 * locking. Wrappers either return the whole response envelope or unwrap "data", falling back to an
 * empty JSONObject, JSONArray, string or list.
 */
package com.quasatro.youbo.legacy

import android.net.Uri
import com.quasatro.youbo.api.RetrofitClient
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object LegacyLiveClient {

    /**
     * code holds the response's "code" field, or the HTTP status when the body could not be parsed
     * as JSON.
     */
    class ApiError(val code: Int, message: String) : Exception(message)

    @Volatile
    private var cachedAccess: Access? = null

    /**
     * requestEnvelope calls the blocking execute(), so a suspend caller's thread is held for up to
     * these limits: 8 s to connect, 15 s per read and 30 s per write.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(8L, TimeUnit.SECONDS)
        .readTimeout(15L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .build()

    /**
     * An empty string means no invite code is known yet. Only prefetchInviteCode writes to it, and
     * only with a non-empty value.
     */
    @Volatile
    private var inviteCodeCache = ""

    /**
     * Returns the cached credentials without any network call, and null until loadAccess has
     * succeeded at least once.
     */
    fun accessOrNull(): Access? = cachedAccess

    /**
     * May trigger a network load through access() when nothing is cached yet.
     */
    suspend fun legacyToken(): String = access().token

    /**
     * The next access() call reloads the credentials. Requests already running keep the Access
     * object they captured.
     */
    fun invalidateAccess() {
        cachedAccess = null
    }

    /**
     * The refresh flag goes unchanged to the app API. Every success replaces the cache, including
     * calls made with refresh = false.
     */
    suspend fun loadAccess(refresh: Boolean = false): Access {
        val response = RetrofitClient.api.legacyAccess(hashMapOf<String, Any?>("refresh" to refresh)).body()
        val data = response?.data
        // Success requires code 10000 and a non-null data map. Otherwise the server's msg is used
        // as the message, or a fixed fallback when msg is absent.
        if (response?.code != 10000 || data == null) {
            throw IllegalStateException(response?.msg ?: "获取直播直连凭据失败")
        }
        // Missing or non-string fields become "". Trailing slashes are trimmed so requestEnvelope
        // can join base and path with exactly one "/", e.g. a liveBase of "h/" becomes "h", giving
        // "h/index.php?r=…". For identity, "3.0" becomes 3, and "x" or a missing value becomes 0.
        val access = Access(
            data["token"] as? String ?: "",
            (data["liveBase"] as? String ?: "").trimEnd('/'),
            (data["newBase"] as? String ?: "").trimEnd('/'),
            data["appKey"] as? String ?: "",
            data["secret"] as? String ?: "",
            // identity may arrive as a number or as a numeric string
            when (val value = data["identity"]) {
                is Number -> value.toInt()
                is String -> value.toFloatOrNull()?.toInt() ?: 0
                else -> 0
            }
        )
        // Only token and liveBase are checked here. An empty newBase, appKey or secret still
        // passes and gets cached.
        if (access.token.isEmpty() || access.liveBase.isEmpty()) {
            throw IllegalStateException("直播直连凭据不完整")
        }
        // The cache is written only after validation, so incomplete credentials are never stored.
        cachedAccess = access
        return access
    }

    /**
     * force = true skips the cache and asks the API for refresh. Otherwise any cached value is
     * reused, however old it is.
     */
    private suspend fun access(force: Boolean = false): Access {
        val cached = cachedAccess
        return if (cached != null && !force) cached else loadAccess(force)
    }

    /**
     * Unwraps "data" as an object, and returns an empty one when it is missing or not an object.
     */
    suspend fun hasOpenRoom(): JSONObject =
        postLive("index.php?r=lv/room/has-open-room").optJSONObject("data") ?: JSONObject()

    /**
     * state is sent as a string and lastId as "". Array entries that are not objects are dropped
     * by mapNotNull.
     */
    suspend fun myPosted(state: Int = 0): List<JSONObject> {
        val json = postLive(
            "index.php?r=lv/live/all-my-posted",
            mapOf("state" to state.toString(), "lastId" to "")
        )
        // A missing or non-array "data" gives an empty list rather than an error.
        val data = json.optJSONArray("data") ?: return emptyList()
        return (0 until data.length()).mapNotNull { data.optJSONObject(it) }
    }

    /**
     * The response is discarded, so only thrown ApiError, SessionExpired or I/O exceptions tell
     * the caller it failed.
     */
    suspend fun deleteLiveRoom(streamId: String) {
        postLive("index.php?r=lv/room/delete-live-room", mapOf("streamId" to streamId))
    }

    suspend fun liveCates(): JSONArray =
        postLive(
            "index.php?r=lv/live/live-cate-list",
            mapOf("position" to "1", "is_auction" to "0")
        ).optJSONArray("data") ?: JSONArray()

    /**
     * Callers either get a non-empty streamId or an exception. A missing "data" object ends up in
     * the same throw.
     */
    suspend fun createRoom(fields: Map<String, String>): String {
        val data = postLive("index.php?r=lv/room/createroom2", fields).optJSONObject("data") ?: JSONObject()
        return data.optString("streamId").ifEmpty {
            throw IllegalStateException("创建直播间没有返回 streamId")
        }
    }

    /**
     * The server receives the stream id under the key "room_id".
     */
    suspend fun openRoom(streamId: String): JSONObject =
        postLive("index.php?r=lv/room/open-room", mapOf("room_id" to streamId)).optJSONObject("data") ?: JSONObject()

    /**
     * Any ApiError other than the two codes below still propagates, as does a SessionExpired that
     * repeats after post's single retry.
     */
    @Throws(ApiError::class)
    suspend fun closeRoom(streamId: String, savePlayback: String = "1") {
        try {
            postLive("index.php?r=lv/room/closelocalroom", mapOf("streamId" to streamId, "savePlayback" to savePlayback))
        } catch (error: ApiError) {
            // 23000 and 312 mean the room is already closed
            if (error.code != 23000 && error.code != 312) throw error
        }
    }


    /**
     * Gift catalogue from the live base, with "data" unwrapped to an object.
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

    /**
     * Uses the live base even though the route is under tbb, because it goes through postLive.
     */
    suspend fun goodsDetail(goodsId: String, streamId: String): JSONObject =
        postLive(
            "index.php?r=tbb/goods-detail/index",
            mapOf("goods_id" to goodsId, "streamId" to streamId),
        ).optJSONObject("data") ?: JSONObject()

    /**
     * Returns the whole envelope, not "data". With the defaults it sends type_id "0" and an empty
     * address_id.
     */
    suspend fun orderInfo(recType: Int, typeId: Int = 0, addressId: String = ""): JSONObject =
        postNew(
            "api/v4/trade/orderinfo",
            mapOf("rec_type" to recType.toString(), "type_id" to typeId.toString(), "address_id" to addressId),
        )

    /**
     * optString returns "" when "data" is absent and turns a numeric data into its string form.
     */
    suspend fun createOrder(fields: Map<String, String>): String =
        postNew("api/v4/trade/done", fields).optString("data")

    // Invite shop code (inviteCodeCache above), kept once a non-empty one has been fetched.
    fun cachedInviteCode(): String = inviteCodeCache
    /**
     * Returns at once once a code is cached. runCatching swallows every failure, so callers never
     * see an error, and an empty or failed result leaves the cache empty so the next call tries
     * again.
     */
    suspend fun prefetchInviteCode() {
        if (inviteCodeCache.isNotEmpty()) return
        runCatching {
            postNew("api/v4/buyAnchor/getInviteShopCodeNew")
                .optJSONObject("data")?.optString("invite_shop_code").orEmpty()
        }.onSuccess { if (it.isNotEmpty()) inviteCodeCache = it }
    }

    /**
     * is_online is fixed to "1". Falls back to an empty array when "data" is missing.
     */
    suspend fun payWays(): JSONArray =
        postNew("api/v4/payment/list", mapOf("is_online" to "1")).optJSONArray("data") ?: JSONArray()

    /**
     * platform is fixed to "APP". The "data" value comes back as a string, or "" when it is
     * absent.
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

    /**
     * Members that unwrap "data" return an empty JSONObject or JSONArray when it is missing or of
     * another type, never null. The order, address and cart calls through postNew return the whole
     * response instead.
     */
    // ---------------- 消息中心 ----------------
    suspend fun systemMessageList(itemId: String): JSONObject =
        postLive("index.php?r=chat/message-center/system-msg-list", mapOf("msg_item_id" to itemId)).optJSONObject("data") ?: JSONObject()

    /**
     * page defaults to 1 and read_time to "". A missing "data" object gives an empty JSONObject.
     */
    suspend fun messageList(branch: String, page: Int = 1, readTime: String = ""): JSONObject =
        postLive("index.php?r=chat/message-center/msg-list", mapOf("branch" to branch, "page" to page.toString(), "read_time" to readTime)).optJSONObject(
            "data"
        ) ?: JSONObject()

    // ---------------- 关注 ----------------
    suspend fun followAnchor(userId: String, roomId: String) {
        // The response is discarded. Failures show only as exceptions.
        postLive("index.php?r=lv/relationship/follow", mapOf("f_user_id" to userId, "live_room_id" to roomId))
    }

    /**
     * Unlike followAnchor, this sends no room id, only the user under "uf_user_id".
     */
    suspend fun unfollowAnchor(userId: String) {
        postLive("index.php?r=lv/relationship/unfollow", mapOf("uf_user_id" to userId))
    }

    // ---------------- 收货地址 ----------------
    suspend fun addressList(): JSONArray {
        // Calls post directly with asGet, so this is an unsigned GET on the new base. With an
        // empty map no query string is appended.
        val base = access()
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

    /**
     * This and the next three order calls return the whole envelope, so callers read "data"
     * themselves.
     */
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

    /**
     * Returns the whole envelope from the new base.
     */
    suspend fun addressDestroy(addressId: String): JSONObject = postNew("api/v4/address/destroy", mapOf("address_id" to addressId))

    // ---------------- 购物车 ----------------
    suspend fun cartList(): JSONObject = postNew("api/v4/cart/goodslistnew", emptyMap())

    /**
     * num is sent as its decimal string.
     */
    suspend fun cartUpdateNum(recId: String, num: Int): JSONObject =
        postNew("api/v4/cart/update", mapOf("rec_id" to recId, "num" to num.toString()))

    /**
     * type defaults to 1, sent as a string together with rec_id.
     */
    suspend fun cartCheck(
        recId: String,
        type: Int = 1,
    ): JSONObject =
        postNew("api/v4/cart/checked", mapOf("rec_id" to recId, "type" to type.toString()))

    /**
     * Same parameter shape as cartCheck, on the delete route.
     */
    suspend fun cartDelete(
        recId: String,
        type: Int = 1,
    ): JSONObject = postNew("api/v4/cart/deletecart", mapOf("rec_id" to recId, "type" to type.toString()))

    // ---------------- 地区 ----------------
    suspend fun regionList(
        parentId: String,
        level: Int,
    ): JSONArray {
        // An unsigned GET, e.g. parentId "2" and level 1 give
        // "…/api/v4/misc/region?region=2&level=1&platform=1".
        val base = access()
        val json =
            post(
                base,
                "api/v4/misc/region",
                mapOf("region" to parentId, "level" to level.toString(), "platform" to "1"),
                live = false,
                asGet = true,
            )
        // A missing or non-array "data" gives an empty array.
        return json.optJSONArray("data") ?: JSONArray()
    }

    // ---------------- 投资 ----------------
    suspend fun investList(): JSONObject =
        postNew("api/v4/invest/list", emptyMap()).optJSONObject("data") ?: JSONObject()

    /**
     * platform is fixed to "APP". Returns the whole envelope.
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


    /**
     * Converts server chat rows with snake_case keys into objects with camelCase keys and typed
     * values for the caller.
     */
    suspend fun liveChat(streamId: String, page: Int): JSONArray {
        val res = postLive(
            "index.php?r=lv/room/get-chat-message",
            mapOf("room_id" to streamId, "page" to page.toString())
        )
        // A missing "data" array gives an empty result, not an error.
        val data = res.optJSONArray("data") ?: return JSONArray()
        val out = JSONArray()
        for (i in 0 until data.length()) {
            // Entries that are not objects are skipped, so the output can be shorter than the
            // input.
            val item = data.optJSONObject(i) ?: continue
            val isAnchor = item.optString("is_anchor")
            val message = JSONObject()
            message.put("userId", item.optString("user_id"))
            message.put("nickname", item.optString("nickname"))
            message.put("headImg", item.optString("headimg"))
            message.put("message", item.optString("message"))
            // "time" may come as a numeric string or as a number
            message.put("time", item.optString("time").toLongOrNull() ?: item.optLong("time"))
            // "1", "true" and an empty or missing field all give true. Any other value, such as
            // "0", gives false.
            message.put("isAnchor", isAnchor.isEmpty() || isAnchor == "1" || isAnchor == "true")
            // e.g. "3" gives 3, and a missing or non-numeric gradetype gives 0.
            message.put("grade", item.optString("gradetype").toIntOrNull() ?: 0)
            out.put(message)
        }
        return out
    }

    suspend fun requestPk(roomId: String, toRoomId: String): JSONObject {
        val res = postLive(
            "index.php?r=lv/live-channel/send-request",
            mapOf("room_id" to roomId, "to_room_id" to toRoomId)
        )
        return res.optJSONObject("data") ?: JSONObject()
    }

    /**
     * isAgree is sent as its decimal string. Returns the whole envelope.
     */
    suspend fun replyPk(roomId: String, toRoomId: String, channelId: String, isAgree: Int): JSONObject {
        return postLive(
            "index.php?r=lv/live-channel/answer-request",
            mapOf(
                "room_id" to roomId,
                "to_room_id" to toRoomId,
                "channel_id" to channelId,
                "is_agree" to isAgree.toString()
            )
        )
    }

    suspend fun pkUser(mobilePhone: String): JSONArray {
        val res = postLive("index.php?r=lv/live-channel/get-user", mapOf("mobile_phone" to mobilePhone))
        // Uses the file-level helper, so a missing "data" array gives an empty one.
        return res.optJSONArrayOrEmpty("data")
    }

    suspend fun liveStatistics(roomId: String): JSONObject {
        // Goes to the new base through postNew, unlike the neighbouring room calls.
        val res = postNew("api/v4/statistics/index", mapOf("room_id" to roomId))
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun shareLiveRoom(roomId: String): JSONObject {
        val res = postLive("index.php?r=lv/room/share-live", mapOf("room_id" to roomId))
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun redBagConfig(): JSONObject {
        // Takes no parameters, and "data" is unwrapped.
        val res = postLive("index.php?r=lv/room/envelope-config")
        return res.optJSONObject("data") ?: JSONObject()
    }

    /**
     * Every argument except type is passed as the caller's string. type defaults to 1.
     */
    suspend fun createRedBag(
        liveRoomId: String,
        denomination: String,
        amount: String,
        note: String,
        type: Int = 1
    ): JSONObject {
        val res = postLive(
            "index.php?r=lv/room/create-envelope",
            mapOf(
                "live_room_id" to liveRoomId,
                "denomination" to denomination,
                "amount" to amount,
                "note" to note,
                "type" to type.toString()
            )
        )
        return res.optJSONObject("data") ?: JSONObject()
    }

    suspend fun redBagInfo(liveRoomId: String): JSONObject {
        // Returns the whole envelope without unwrapping "data".
        return postLive("index.php?r=lv/room/envelope-info", mapOf("live_room_id" to liveRoomId))
    }

    suspend fun redBagReceive(envelopeId: String): JSONObject {
        return postLive("index.php?r=lv/room/envelope-receive", mapOf("envelope_id" to envelopeId))
    }

    suspend fun redBagReceiveList(envelopeId: String, lastId: String): JSONObject {
        val res = postLive(
            "index.php?r=lv/room/envelope-receive-list",
            mapOf("envelope_id" to envelopeId, "lastId" to lastId)
        )
        return res.optJSONObject("data") ?: JSONObject()
    }

    /**
     * An unsigned GET on the new base. page and size default to 1 and 20.
     */
    suspend fun couponList(type: Int, page: Int = 1, size: Int = 20): JSONArray {
        val access = access()
        val res = post(
            access,
            "api/v4/coupon/bonus",
            mapOf("type" to type.toString(), "page" to page.toString(), "size" to size.toString()),
            live = false,
            asGet = true
        )
        // A missing "data" object gives an empty array.
        val data = res.optJSONObject("data") ?: return JSONArray()
        // the list may be returned under "bonus" or under "list"
        return data.optJSONArray("bonus") ?: data.optJSONArrayOrEmpty("list")
    }

    // Coupon, red bag, auction, intimacy, assistance and room requests.
    // postLive and postNew are declared with the rest of LegacyLiveClient.
    suspend fun couponExchange(code: String): JSONObject {
        // The code is sent under the key "coupon". Returns the whole envelope.
        return postNew("api/v4/coupon/exchange-coupon", mapOf("coupon" to code))
    }

    suspend fun changeBon(bonusId: Int, total: String): JSONObject {
        // bonusId is sent as its decimal string and total as given.
        return postNew("api/v4/trade/changebon", mapOf("bonus_id" to bonusId.toString(), "total" to total))
    }

    suspend fun redBagMyRecords(lastId: String): JSONObject {
        return postLive("index.php?r=lv/room/envelope-user-receive-list", mapOf("lastId" to lastId)).optJSONObject("data") ?: JSONObject()
    }

    /**
     * Same route and parameter as liveRoomExtras, but returns only data.url, or "" when either is
     * missing.
     */
    suspend fun liveRoomPlayUrl(roomId: String): String {
        return postLive("index.php?r=lv/room/getliveroomurl", mapOf("streamId" to roomId)).optJSONObject("data")?.optString("url").orEmpty()
    }

    suspend fun auctionBidInfo(liveId: String): JSONObject {
        return postLive("index.php?r=lv/auction/bid-info", mapOf("live_id" to liveId)).optJSONObject("data") ?: JSONObject()
    }

    /**
     * bid_price is sent as an integer string. Returns the whole envelope.
     */
    suspend fun auctionBid(goodsId: String, liveId: String, bidPrice: Int): JSONObject {
        return postLive("index.php?r=lv/auction/bid", mapOf("goods_id" to goodsId, "live_id" to liveId, "bid_price" to bidPrice.toString()))
    }

    suspend fun auctionFinish(goodsId: String): JSONObject {
        return postLive("index.php?r=lv/auction/deal-with", mapOf("goods_id" to goodsId))
    }

    suspend fun auctionOrderInfo(orderSn: String): JSONObject {
        return postLive("index.php?r=lv/auction/order-info", mapOf("order_sn" to orderSn)).optJSONObject("data") ?: JSONObject()
    }

    /**
     * pay_type "1" and platform "APP" are fixed. Returns "data" as a string.
     */
    suspend fun auctionDeposit(goodsId: String, payCode: String): String {
        val json = postNew("api/auction/deposit/payment", mapOf("goods_id" to goodsId, "pay_code" to payCode, "pay_type" to "1", "platform" to "APP"))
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

    /**
     * Unwraps two levels, data.assistance_list. A missing level at either depth gives an empty
     * object.
     */
    suspend fun assistanceList(liveId: String, page: Int = 1, source: Int = 1): JSONObject {
        val json = postLive(
            "index.php?r=lv/live-home/assistance-list",
            mapOf("live_id" to liveId, "page" to page.toString(), "source" to source.toString()),
        )
        // page and source default to 1.
        return json.optJSONObject("data")?.optJSONObject("assistance_list") ?: JSONObject()
    }

    suspend fun intimacies(shopUserId: String): JSONObject {
        return postLive("index.php?r=lv/shop-intimacy/intimacies", mapOf("shop_user_id" to shopUserId)).optJSONObject("data") ?: JSONObject()
    }

    /**
     * Returns the whole envelope. act is passed through unchanged.
     */
    suspend fun addIntimacyPoints(act: String, liveRoomId: String, shopUserId: String): JSONObject {
        return postLive("index.php?r=lv/shop-intimacy/add-points", mapOf("act" to act, "live_room_id" to liveRoomId, "shop_user_id" to shopUserId))
    }

    suspend fun watchPeople(roomId: String, watchTime: Int): JSONObject {
        return postLive("index.php?r=lv/statistics/watch-people", mapOf("room_id" to roomId, "watch_time" to watchTime.toString()))
    }

    /**
     * Only builds a string: it makes no network call and does not use the cached credentials. The
     * caller supplies the token.
     */
    fun reportUrl(roomId: String, token: String): String {
        return "https://h5.report-host.example/report/?room_id=$roomId&token=$token"
    }

    suspend fun anchorCardInfo(anchorId: String): JSONObject {
        return postLive("index.php?r=lv/room/get-anchor-card-info", mapOf("anchor_id" to anchorId)).optJSONObject("data") ?: JSONObject()
    }


    // ── 直播商品 ───────────────────────
    suspend fun goShopLive(userId: String): JSONObject =
        postLive("index.php?r=lv/live-home/go-shop-live", mapOf("user_id" to userId))
            .optJSONObject("data")?.optJSONObject("go_shop_live") ?: JSONObject()

    /**
     * reserve = true sends switch "1", and false sends "2". The response is discarded.
     */
    suspend fun reservePreview(streamId: String, reserve: Boolean) {
        postLive("index.php?r=lv/live/preview-destine",
            mapOf("roomId" to streamId, "switch" to if (reserve) "1" else "2"))
    }

    /**
     * owner chooses between two routes. Both read data.products, e.g. page 2, size 20 sends page
     * "2" and size "20".
     */
    suspend fun liveGoods(owner: Boolean, page: Int, size: Int): JSONArray {
        val path = if (owner) "index.php?r=lv/goods/owner-product"
        else "index.php?r=lv/goods/shop-product-live"
        val data = postLive(path, mapOf("page" to "$page", "size" to "$size"))
            .optJSONObject("data")
        return data?.optJSONArray("products") ?: JSONArray()
    }

    /**
     * Reads data.goods rather than data.products, and falls back to an empty array when it is
     * missing.
     */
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
     * ids are joined with commas, e.g. ["3","7"] becomes "3,7". An empty list sends "".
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
     * Unlike putawayGoods, takes a string that is already comma-joined.
     */
    suspend fun saveWindowGoods(roomId: String, goodsIdsCsv: String) {
        postLive("index.php?r=lv/room-admin/save-introduction-product",
            mapOf("room_id" to roomId, "goods_ids" to goodsIdsCsv))
    }

    /**
     * isShow is sent as its decimal string.
     */
    suspend fun showWindow(roomId: String, isShow: Int) {
        postLive("index.php?r=lv/room-admin/show-introduction-product",
            mapOf("room_id" to roomId, "is_show" to "$isShow"))
    }

    // 获取当前账号的店铺信息
    suspend fun storeMine(): JSONObject {
        // An unsigned GET on the new base, called through post directly with live = false.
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
        // Yields false when "data" is missing or is_expired is absent. Only an explicit true gives
        // true.
        val a = access()
        return post(a, "api/v4/anchor/isExpired", emptyMap(), false, asGet = true)
            .optJSONObject("data")?.optBoolean("is_expired", false) ?: false
    }

    /**
     * POST on the new base, with "data" unwrapped.
     */
    suspend fun myGoods(shopId: String, shopUserId: String): JSONObject {
        return postNew("api/v4/user/my-goods", mapOf("shop_id" to shopId, "shop_user_id" to shopUserId))
            .optJSONObject("data") ?: JSONObject()
    }

    /**
     * ids is passed under the single key "id" as given.
     */
    suspend fun deleteMyGoods(ids: String) {
        postNew("api/v4/user/drop-shop-item", mapOf("id" to ids))
    }


    /**
     * The route is under v2, unlike the other supplier calls.
     */
    suspend fun supplierHome(): JSONObject {
        return postLive("index.php?r=v2/sup/index/index").optJSONObject("data") ?: JSONObject()
    }

    /**
     * lastId defaults to "", and status is sent as composite_status.
     */
    suspend fun supplierOrders(status: String, lastId: String = ""): JSONObject {
        val form = mapOf("composite_status" to status, "last_id" to lastId)
        return postLive("index.php?r=sup/order/list", form).optJSONObject("data") ?: JSONObject()
    }

    suspend fun supplierMoney(type: Int, lastId: String = ""): JSONObject {
        val form = mapOf("type" to type.toString(), "last_id" to lastId)
        return postLive("index.php?r=sup/index/money", form).optJSONObject("data") ?: JSONObject()
    }

    /**
     * Goes through getLive, so this is an unsigned GET. page_size is fixed to 30.
     */
    suspend fun promotionOrders(status: Int, page: Int): JSONObject {
        val form = mapOf("status" to status.toString(), "page" to page.toString(), "page_size" to "30")
        return getLive("index.php?r=sup/oa-split/list", form).optJSONObject("data") ?: JSONObject()
    }

    suspend fun balanceLog(): List<JSONObject> {
        // getNew always calls loadAccess() first, so every balance log request also fetches fresh
        // credentials and rewrites the cache.
        val data = getNew("api/v4/account/accountlog").optJSONArray("data") ?: return emptyList()
        return (0 until data.length()).mapNotNull(data::optJSONObject)
    }

    /**
     * Reads data.lowest as text. A missing or non-numeric value gives 0.0.
     */
    suspend fun withdrawLowest(): Double {
        return postLive("index.php?r=tbb/bank-card/lowest-value").optJSONObject("data")
            ?.optString("lowest")?.toDoubleOrNull() ?: 0.0
    }

    /**
     * fields is posted as given, after signing, and the response is discarded.
     */
    suspend fun withdrawToAlipay(fields: Map<String, String>) {
        postNew("api/v4/account/account", fields)
    }

    /**
     * Unsigned GET on the live base. params go into the query string, and post's expiry retry
     * still applies.
     */
    suspend fun getLive(path: String, params: Map<String, String> = emptyMap()): JSONObject {
        return post(access(), path, params, live = true, asGet = true)
    }

    // asGet keeps the default of post
    suspend fun postLive(path: String, form: Map<String, String> = emptyMap()): JSONObject {
        return post(access(), path, form, live = true)
    }

    /**
     * Signed POST on the new base with the cached credentials.
     */
    suspend fun postNew(path: String, form: Map<String, String> = emptyMap()): JSONObject {
        return post(access(), path, form, live = false)
    }

    /** postNew with the old-site session [token] the caller holds in place of the cached one. */
    suspend fun postNewAs(token: String, path: String, form: Map<String, String> = emptyMap()): JSONObject =
        requestEnvelope(access().copy(token = token), path, form, live = false)

    /** A signed multipart post of one file (field "file") to a newBase [path] with [token]. */
    suspend fun uploadNewAs(token: String, path: String, filename: String, bytes: ByteArray): JSONObject =
        requestEnvelope(access().copy(token = token), path, emptyMap(), live = false, file = filename to bytes)


    /**
     * Holds the credentials returned by loadAccess. Its data-class copy() is used to swap in a
     * caller's token while keeping the bases and signing keys.
     */
    data class Access(
        val token: String,
        val liveBase: String,
        val newBase: String,
        val appKey: String,
        val secret: String,
        val identity: Int,
    )

    /**
     * Thrown by requestEnvelope for response code 4040 and caught by post for one retry.
     */
    class SessionExpired : Exception("老会话已失效")

    /**
     * v4 接口：以 GET 方式请求新源根路径下的 `path`，参数拼在查询串里（不签名）。
     */
    suspend fun getNew(path: String, params: Map<String, String> = emptyMap()): JSONObject =
        post(loadAccess(), path, params, live = false, asGet = true)

    /** GET api/v4/domain/match，返回 data 字段；请求失败时为 null。 */
    suspend fun matchDomain(domain: String): Boolean? = runCatching {
        // Any failure gives null. A missing or non-boolean "data" gives false.
        getNew("api/v4/domain/match", mapOf("domain" to domain)).optBoolean("data", false)
    }.getOrNull()

    /**
     * At most two attempts are made. If the retry also reports expiry, SessionExpired reaches the
     * caller. loadAccess(true) updates the cache, so later calls reuse the fresh credentials.
     */
    private suspend fun post(
        base: Access, path: String, form: Map<String, String>, live: Boolean, asGet: Boolean = false,
    ): JSONObject = try {
        requestEnvelope(base, path, form, live, asGet)
    } catch (expired: SessionExpired) {
        // 会话失效：强制刷新凭据后重试一次
        val fresh = loadAccess(true)
        requestEnvelope(fresh, path, form, live, asGet)
    }

    private fun requestEnvelope(
        base: Access, path: String, form: Map<String, String>, live: Boolean, asGet: Boolean = false,
        file: Pair<String, ByteArray>? = null,
    ): JSONObject {
        // live chooses which base the path is appended to.
        val url = "${if (live) base.liveBase else base.newBase}/$path"
        val builder = Request.Builder()
        if (asGet) {
            // Parameters are appended with "&" when the path already has a query, e.g.
            // "b/index.php?r=x" with page=2 becomes "b/index.php?r=x&page=2". Only values are
            // passed through Uri.encode, not keys.
            val target = if (form.isEmpty()) url else
                url + (if (url.contains("?")) "&" else "?") +
                    form.entries.joinToString("&") { "${it.key}=${Uri.encode(it.value)}" }
            builder.url(target).header("appType", "youbo").header("token", base.token)
                .header("Accept", "application/json").get()
        } else {
            // Copying leaves the caller's map untouched and keeps insertion order for the body.
            // _time and app_key are added before signing so they are covered by it, while _sign
            // itself is added afterwards and is not.
            val signed = LinkedHashMap(form)
            // Seconds since the epoch, sent both as the _time field and as the Timestamp header.
            val time = (System.currentTimeMillis() / 1000).toString()
            signed["_time"] = time
            signed["app_key"] = base.appKey
            signed["_sign"] = sign(signed, base.appKey, base.secret)
            val q = FormBody.Builder()
            // The form body is built even when a file is present, in which case it goes unused.
            for ((k, v) in signed) q.add(k, v)
            // The multipart body repeats every signed field as a part and adds the file under
            // "file" as image/jpeg. The file bytes are not part of the signature.
            val body = if (file == null) q.build() else MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                for ((k, v) in signed) addFormDataPart(k, v)
                addFormDataPart("file", file.first, file.second.toRequestBody("image/jpeg".toMediaType()))
            }.build()
            builder.url(url).post(body).header("appType", "youbo")
                .header("Platform", "Android_ALL").header("Timestamp", time).header("token", base.token)
        }
        // A blocking call on the current thread. I/O failures propagate as thrown, without being
        // wrapped in ApiError.
        val response = http.newCall(builder.build()).execute()
        // use closes the response even when an exception is thrown below.
        response.use {
            val text = it.body?.string()
            // An empty or non-JSON body (JSONObject("") throws) becomes an ApiError carrying the
            // HTTP status.
            val json = try { JSONObject(text ?: "") } catch (e: Throwable) {
                throw ApiError(it.code, "老站响应异常（HTTP ${it.code}）")
            }
            // Only codes 1, 200 and 1001 count as success. A missing code reads as -1 and falls to
            // the error branch, whose message prefers "message", then "msg", then a text built
            // from the code.
            when (json.optInt("code", -1)) {
                1, 200, 1001 -> return json
                4040 -> throw SessionExpired()
                else -> throw ApiError(json.optInt("code", -1),
                    json.optString("message").ifEmpty { json.optString("msg") }
                        .ifEmpty { "老站返回 code=${json.optInt("code", -1)}" })
            }
        }
    }

    /**
     * e.g. the fields {b="2", a="1"} with key K and secret S give "K" + "a1b2" + "S". Keys are
     * sorted in natural String order, and the result is hashed with MD5 twice.
     */
    private fun sign(form: Map<String, String>, appKey: String, secret: String): String {
        val concatenated = buildString {
            append(appKey)
            for ((k, v) in form.toSortedMap()) append(k).append(v)
            append(secret)
        }
        return md5Hex(md5Hex(concatenated))
    }

    /**
     * Produces 32 lowercase hex characters, two per digest byte, padded with zeros.
     */
    private fun md5Hex(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}

/**
 * Falls back to an empty JSONArray when the key is missing or not an array.
 */
private fun JSONObject.optJSONArrayOrEmpty(name: String): JSONArray =
    optJSONArray(name) ?: JSONArray()
