// Stand-in backend for local runs and tests: the wallet endpoints of BackendServer (有币 wallet,
// recharge packages and orders, 小樱桃 wallet, ledgers, withdraw identity and withdrawals, gifts and
// gift orders) over WalletStore. A recharge order stays unpaid: no payment provider calls back
// here, only a test's own call (BackendServer.payRechargeOrder) marks one paid, and only a test's
// own call (BackendServer.passFaceVerify) reports an Alipay face check as passed.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.DkBeanCreateRechargeOrderData
import com.quasatro.youbo.network.DkBeanLedgerListData
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.DkBeanRechargeOrderStatusData
import com.quasatro.youbo.network.DkBeanRechargePackageListData
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.network.DkBeanWechatPayParams
import com.quasatro.youbo.network.GiftListData
import com.quasatro.youbo.network.GiftOrderAnalyticsData
import com.quasatro.youbo.network.GiftOrderData
import com.quasatro.youbo.network.GiftOrderListData
import com.quasatro.youbo.network.GiftOrderMonthStatItem
import com.quasatro.youbo.network.GiftOrderStatItem
import com.quasatro.youbo.network.GiftOrderStatsData
import com.quasatro.youbo.network.GiftOrderTopGifterItem
import com.quasatro.youbo.network.GiftSendData
import com.quasatro.youbo.network.GiftWalletData
import com.quasatro.youbo.network.StarAlipayFacePrepareData
import com.quasatro.youbo.network.StarApplyWithdrawData
import com.quasatro.youbo.network.StarLedgerListData
import com.quasatro.youbo.network.StarPublicInfoData
import com.quasatro.youbo.network.StarWalletData
import com.quasatro.youbo.network.StarWithdrawIdentityData
import com.quasatro.youbo.network.StarWithdrawItem
import com.quasatro.youbo.network.StarWithdrawListData
import com.quasatro.youbo.network.StarWithdrawMonthGroupData
import com.quasatro.youbo.network.StarWithdrawMonthlyTaxData
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.YearMonth

private fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }

/** Test's own call: the payment provider reports [orderNo] paid. */
fun BackendServer.payRechargeOrder(orderNo: String) = synchronized(store) { store.wallet.markPaid(orderNo) }

/** What the payment provider's callback would do for a diamond order (api/v4/invest/before): only a test calls it. */
fun BackendServer.payDiamondOrder(orderNo: String) = synchronized(store) {
    val (user, pkgId, paid) = store.live.diamondOrders[orderNo] ?: fail("订单不存在")
    if (!paid) {
        store.live.diamondOrders[orderNo] = Triple(user, pkgId, true)
        store.plaza.recordDiamonds(user, 1, "充值", store.live.diamondPackages.first { it.first == pkgId }.second)
    }
}

/** Test's own call: Alipay reports the face checks of [user] as passed. */
fun BackendServer.passFaceVerify(user: User) = synchronized(store) { store.wallet.facePassedAccounts.add(user.account) }

private fun <T> Call.page(list: List<T>): Triple<List<T>, Int, Int> {
    val page = intQuery("page", 1)
    val size = intQuery("pageSize", 20)
    return Triple(list.drop((page - 1) * size).take(size), page, size)
}

private fun Call.intQuery(name: String, default: Int) = query(name).toIntOrNull()?.takeIf { it > 0 } ?: default

internal fun WalletStore.beanWallet(user: User): DkBeanWalletData {
    val acc = account(user)
    val usedYuan = rechargedTodayFen(user) / 100
    return DkBeanWalletData(
        balance = acc.beans,
        totalIncome = acc.beanLedger.filter { it.direction == 1 }.sumOf { it.amount },
        totalExpense = acc.beanLedger.filter { it.direction == 2 }.sumOf { it.amount },
        beansPerCnyYuan = WalletStore.BEANS_PER_YUAN,
        rechargeDailyLimitCnyYuan = WalletStore.DAILY_LIMIT_YUAN,
        rechargeDailyUsedCnyYuan = usedYuan,
        rechargeDailyRemainingCnyYuan = (WalletStore.DAILY_LIMIT_YUAN - usedYuan).coerceAtLeast(0),
    )
}

private fun WalletStore.starWallet(user: User): StarWalletData {
    val acc = account(user)
    return StarWalletData(
        balance = acc.stars,
        frozenBalance = acc.frozenStars,
        pendingWithdraw = withdrawals.filter { it.user === user && it.status == 1 }.sumOf { it.amount },
        totalIncome = acc.starLedger.filter { it.direction == 1 }.sumOf { it.amount },
        totalExpense = acc.starLedger.filter { it.direction == 2 }.sumOf { it.amount },
        withdrawRemainingAmount = withdrawable(user),
        starPerCnyYuan = WalletStore.STARS_PER_YUAN.toDouble(),
    )
}

private fun WalletStore.identityData(user: User, deviceId: String): StarWithdrawIdentityData {
    val id = account(user).identity
    val face = id.faceVerifiedOn(deviceId)
    val mismatch = id.faceDeviceId != null && !face
    val limitReached = faceAttemptsToday(id) >= WalletStore.FACE_DAILY_LIMIT
    return StarWithdrawIdentityData(
        verified = id.id2Verified,
        id2Verified = id.id2Verified,
        alipayFaceVerified = face,
        bankCardVerified = id.bankVerified,
        alipayFaceDeviceMismatch = mismatch,
        alipayFaceReverifyHint = if (mismatch) "您已更换登录设备，请在本机重新完成支付宝人脸认证后才能提现。" else null,
        withdrawReady = id.id2Verified && id.bankVerified && face,
        realNameMask = WalletStore.mask(id.realName, 0, 1).takeIf { id.id2Verified },
        realName = id.realName.takeIf { id.id2Verified },
        idCardMask = WalletStore.mask(id.idCardNo, 3, 4).takeIf { id.id2Verified },
        idCardNo = id.idCardNo.takeIf { id.id2Verified },
        pendingAlipayCertifyId = id.pendingCertifyId,
        alipayFaceDailyLimitReached = limitReached,
        alipayFaceDailyLimitHint = if (limitReached) WalletStore.FACE_LIMIT_HINT else null,
        supportedBankNames = WalletStore.SUPPORTED_BANKS,
        bankName = id.bankName.takeIf { id.bankVerified },
        bankCardMask = WalletStore.mask(id.bankCardNo, 0, 4).takeIf { id.bankVerified },
        bankCardNo = id.bankCardNo.takeIf { id.bankVerified },
    )
}

private fun monthText(ym: YearMonth) = "${ym.year}年${ym.monthValue}月"

private fun WalletStore.withdrawItem(w: Withdrawal) = StarWithdrawItem(
    id = w.id, amount = w.amount, cnyFen = w.cnyFen, taxFen = w.taxFen, afterTaxCnyFen = w.cnyFen - w.taxFen,
    status = w.status, statusText = when (w.status) { 1 -> "审核中"; 2 -> "已打款"; else -> "已驳回" },
    createdAt = isoTime(w.createdMs), nickname = w.user.username, avatarUrl = w.user.faceURL,
)

private fun WalletStore.withdrawList(call: Call): StarWithdrawListData {
    val user = call.user
    val mine = withdrawals.filter { it.user === user }.sortedWith(compareByDescending<Withdrawal> { it.createdMs }.thenByDescending { it.id })
    val (rows, page, size) = call.page(mine)
    val groups = mine.groupBy { monthOf(it.createdMs) }.map { (ym, list) ->
        StarWithdrawMonthGroupData(ym.toString(), monthText(ym), list.filter { it.status != 3 }.sumOf { it.cnyFen }, list.size)
    }
    val id = account(user).identity
    val tax = if (mine.isEmpty()) null else taxPeriod(user, clock()).first.let { p ->
        StarWithdrawMonthlyTaxData(
            WalletStore.mask(id.realName, 0, 1), WalletStore.mask(id.idCardNo, 3, 4), p.months, p.cumFen, p.cumTaxFen,
            p.cumFen - p.cumTaxFen, p.monthFen, p.taxableFen, bracketData(p.taxableFen),
        )
    }
    return StarWithdrawListData(rows.map { withdrawItem(it) }, mine.size, page, size, tax, groups)
}

private fun statusText(status: String) = when (status) {
    "claimed" -> "已领取"; "returned" -> "已退回"; "revoked" -> "已撤回"; "expired" -> "已过期"; else -> "待签收"
}

private fun orderData(o: GiftOrder) = GiftOrderData(
    orderNo = o.orderNo, giftId = o.gift.id, giftName = o.gift.name, price = o.gift.price,
    coverUrl = o.gift.coverUrl, materialUrl = o.gift.materialUrl,
    senderAccount = o.sender.account, recvAccount = o.receiver.account,
    senderName = o.sender.username, recvName = o.receiver.username,
    senderFaceUrl = o.sender.faceURL, recvFaceUrl = o.receiver.faceURL,
    status = o.status, statusText = statusText(o.status), expireAt = o.expireMs,
    claimedAt = o.claimedMs.takeIf { it > 0 }, returnedAt = o.returnedMs.takeIf { it > 0 },
    expiredAt = o.expireMs.takeIf { o.status == "expired" }, revokedAt = o.revokedMs.takeIf { it > 0 },
    thanksMessage = o.thanks, clientMsgId = o.clientMsgId, conversationId = o.conversationId, groupId = o.groupId,
    conversationType = if (o.groupId.isEmpty()) "single" else "group", createdAt = o.createdMs,
)

/** The user's gift orders in [direction] (received / sent), newest first. */
private fun WalletStore.ordersOf(user: User, direction: String): List<GiftOrder> {
    expireDue()
    return giftOrders.values.reversed().filter { if (direction == "sent") it.sender === user else it.receiver === user }
        .sortedByDescending { it.createdMs }
}

private fun GiftOrder.counts() = status == "pending" || status == "claimed"

private fun statItems(orders: List<GiftOrder>) = orders.filter { it.counts() }.groupBy { it.gift.id }.values.map { list ->
    val g = list.first().gift
    GiftOrderStatItem(g.id, g.name, g.coverUrl, g.materialUrl, g.price, list.size.toLong(), list.sumOf { it.gift.price })
}.sortedByDescending { it.totalPrice }

private fun WalletStore.analytics(user: User, yearMonth: String): GiftOrderAnalyticsData {
    val ym = runCatching { YearMonth.parse(yearMonth) }.getOrElse { monthOf(clock()) }
    val received = ordersOf(user, "received").filter { it.counts() }
    val inMonth = received.filter { monthOf(it.createdMs) == ym }
    val gifters = inMonth.groupBy { it.sender }.map { (s, list) ->
        GiftOrderTopGifterItem(s.account.toLongOrNull() ?: 0, s.account, s.username, s.faceURL, list.size.toLong(), list.sumOf { it.gift.price })
    }
    val trend = (5 downTo 0).map { ym.minusMonths(it.toLong()) }.map { m ->
        val list = received.filter { monthOf(it.createdMs) == m }
        GiftOrderMonthStatItem(m.toString(), "${m.monthValue}月", list.size.toLong(), list.sumOf { it.gift.price })
    }
    return GiftOrderAnalyticsData(
        ym.toString(), monthText(ym), inMonth.sumOf { it.gift.price }, inMonth.size.toLong(), statItems(inMonth), trend,
        gifters.sortedByDescending { it.count }.take(10), gifters.sortedByDescending { it.totalPrice }.take(10),
    )
}

private val BackendServer.wallet: WalletStore get() = store.wallet

internal fun BackendServer.walletRoutes() {    val deviceHeader = "X-Device-Id"

    api("GET", "app/user/dk-bean/public-info") {
        DkBeanPublicInfoData(
            beansPerCnyYuan = WalletStore.BEANS_PER_YUAN, cnyYuanPerBean = 1 / WalletStore.BEANS_PER_YUAN,
            rechargeDailyLimitCnyYuan = WalletStore.DAILY_LIMIT_YUAN,
            friendSearchApplyPriceCents = FRIEND_SEARCH_APPLY_PRICE_CENTS,
            rtcVideoBeansPerMinute = RTC_VIDEO_BEANS_PER_MINUTE, rtcAudioBeansPerMinute = RTC_VIDEO_BEANS_PER_MINUTE / 2,
            faqLines = listOf(
                "有币仅可通过充值获得。", "不可转赠、不可提现，仅限本人于平台内进行消费与使用。",
                "单日充值累计上限为 ${WalletStore.DAILY_LIMIT_YUAN} 元。",
            ),
        )
    }
    api("GET", "app/user/star/public-info") {
        StarPublicInfoData(
            WalletStore.STARS_PER_YUAN.toDouble(), 1.0 / WalletStore.STARS_PER_YUAN, false, 0, true,
            WalletStore.WITHDRAW_MIN, WalletStore.WITHDRAW_STEP,
            listOf(
                "小樱桃为平台奖励，签收的礼物按价值折算为小樱桃。",
                "可按平台规则申请提现，满 ${WalletStore.WITHDRAW_MIN} 个起、按 ${WalletStore.WITHDRAW_STEP} 的整数倍提现，提交后将进入审核流程。",
                "小樱桃提现平台审核通过后，一般 3 到 7 个工作日到账。",
                "汇率：${WalletStore.STARS_PER_YUAN} 小樱桃 = 1 元人民币。",
            ),
        )
    }
    api("GET", "app/user/dk-bean/wallet") { call -> wallet.beanWallet(call.user) }
    api("GET", "app/user/star/wallet") { call -> wallet.starWallet(call.user) }
    api("GET", "app/user/dk-bean/ledger") { call ->
        val (rows, page, size) = call.page(wallet.account(call.user).beanLedger.reversed())
        DkBeanLedgerListData(rows, wallet.account(call.user).beanLedger.size, page, size)
    }
    api("GET", "app/user/star/ledger") { call ->
        val biz = call.query("biz_type")
        val all = wallet.account(call.user).starLedger.reversed()
            .filter { biz.isEmpty() || (biz == "team_incentive" && it.bizTypeText == "团队激励") }
        val (rows, page, size) = call.page(all)
        StarLedgerListData(rows, all.size, page, size)
    }
    api("GET", "app/user/dk-bean/recharge/packages") { call ->
        DkBeanRechargePackageListData(wallet.packages.takeIf { call.query("platform").ifEmpty { "android" } == "android" }.orEmpty())
    }
    api("POST", "app/user/dk-bean/recharge/create-order") { call ->
        val channel = call.require("pay_channel")
        val order = wallet.createRechargeOrder(call.user, call.string("package_id").toLongOrNull() ?: 0, channel)
        val pkg = order.pkg
        val wechat = if (channel == "wechat_app") {
            // The prepayid here is made from the stub's own order number, and the app ID and
            // merchant ID are fixed values. With WeChat Pay, the app's prepay ID comes back from
            // WeChat's unified order call instead.
            val p = sortedMapOf(
                "appid" to "wx" + md5("youbo").take(16).lowercase(), "partnerid" to "1900000109",
                "prepayid" to "wx" + order.orderNo, "package" to "Sign=WXPay",
                "noncestr" to BackendStore.randomHex(16), "timestamp" to (order.createdMs / 1000).toString(),
            )
            val sign = md5(p.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + wallet.paySecret)
            DkBeanWechatPayParams(p["appid"], p["partnerid"], p["prepayid"], p["package"], p["noncestr"], p["timestamp"], sign)
        } else null
        val alipay = if (channel == "alipay_app") {
            // Alipay's app-pay order string also carries sign_type, timestamp and version. It puts
            // out_trade_no, total_amount and subject inside a biz_content JSON rather than as
            // top-level parameters, as this stub does.
            val p = sortedMapOf(
                "app_id" to "2021000000000000", "method" to "alipay.trade.app.pay", "charset" to "utf-8",
                "out_trade_no" to order.orderNo, "total_amount" to "%.2f".format(pkg.cnyYuan), "subject" to "充值 ${pkg.title}",
            )
            val text = p.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            // This stub signs with an MD5 of the query text plus the shared secret. Alipay's
            // app-pay orders are signed with RSA2 or RSA using the merchant's private key.
            text + "&sign=" + md5(text + wallet.paySecret)
        } else null
        DkBeanCreateRechargeOrderData(order.orderNo, 1, "待支付", channel, pkg.beanAmount, wechat, alipay)
    }
    api("GET", "app/user/dk-bean/recharge/order") { call ->
        val order = wallet.rechargeOrders[call.query("order_no")]?.takeIf { it.user === call.user } ?: fail("订单不存在")
        DkBeanRechargeOrderStatusData(
            order.orderNo, if (order.paid) 2 else 1, if (order.paid) "已支付" else "待支付，请完成支付后再查看",
            wallet.beanWallet(call.user),
        )
    }
    api("GET", "app/user/star/withdraw/list") { call -> wallet.withdrawList(call) }
    api("GET", "app/user/star/withdraw/identity") { call -> wallet.identityData(call.user, call.header(deviceHeader)) }
    api("POST", "app/user/star/withdraw/identity/verify") { call ->
        wallet.verifyId2(call.user, call.require("real_name"), call.require("id_card_no").uppercase())
        wallet.identityData(call.user, call.header(deviceHeader))
    }
    api("POST", "app/user/star/withdraw/identity/bank-card") { call ->
        wallet.saveBankCard(call.user, call.require("bank_name"), call.require("bank_card_no").replace(" ", ""))
        wallet.identityData(call.user, call.header(deviceHeader))
    }
    api("POST", "app/user/star/withdraw/identity/alipay-face/prepare") { call ->
        val certifyId = wallet.prepareFace(call.user)
        StarAlipayFacePrepareData(certifyId, rootUrl + "alipay/certify?certify_id=$certifyId", null, "sdk")
    }
    api("POST", "app/user/star/withdraw/identity/alipay-face/complete") { call ->
        wallet.completeFace(call.user, call.require("certify_id"), call.header(deviceHeader))
        wallet.identityData(call.user, call.header(deviceHeader))
    }
    api("POST", "app/user/star/withdraw/apply") { call ->
        val amount = call.string("amount").toLongOrNull() ?: fail("请填写提现数量")
        val w = wallet.applyWithdraw(call.user, amount, call.string("idempotency_key"), call.header(deviceHeader))
        StarApplyWithdrawData(w.id, w.amount, w.status, "审核中", wallet.starWallet(call.user))
    }

    api("GET", "app/user/gift/list") { call ->
        val (rows, _, _) = call.page(wallet.gifts)
        GiftListData(rows, wallet.gifts.size)
    }
    api("GET", "app/user/gift/detail") { call ->
        wallet.gifts.firstOrNull { it.id.toString() == call.query("id") } ?: fail("礼物不存在")
    }
    api("POST", "app/user/gift/send") { call ->
        val receiver = store.users[call.require("recv_account")] ?: fail("收礼人不存在")
        val order = wallet.sendGift(call.user, receiver, call.string("gift_id").toLongOrNull() ?: 0, call.bool("auto_claim"))
        order.clientMsgId = call.string("client_msg_id")
        order.conversationId = call.string("conversation_id")
        order.groupId = call.string("group_id")
        val entry = wallet.account(call.user).beanLedger.last()
        GiftSendData(
            order.gift, entry.entryNo.orEmpty(), GiftWalletData(wallet.account(call.user).beans), entry.remark.orEmpty(),
            order.orderNo, order.status, orderData(order),
        )
    }
    api("GET", "app/user/gift/order/list") { call ->
        val direction = call.query("direction").ifEmpty { "received" }
        val all = wallet.ordersOf(call.user, direction)
        GiftOrderListData(call.page(all).first.map { orderData(it) }, all.size, direction)
    }
    api("GET", "app/user/gift/order/detail") { call ->
        val order = wallet.giftOrders[call.query("order_no")]
            ?.takeIf { it.sender === call.user || it.receiver === call.user } ?: fail("礼物订单不存在")
        orderData(order)
    }
    api("GET", "app/user/gift/order/stats") { call ->
        val direction = call.query("direction").ifEmpty { "received" }
        val list = statItems(wallet.ordersOf(call.user, direction))
        GiftOrderStatsData(list, list.size, direction)
    }
    api("GET", "app/user/gift/order/analytics") { call -> wallet.analytics(call.user, call.query("yearMonth")) }
    api("POST", "app/user/gift/claim") { call ->
        orderData(wallet.claimGift(call.user, call.require("order_no"), call.string("thanks_message")))
    }
    api("POST", "app/user/gift/return") { call ->
        orderData(wallet.undoGift(call.user, call.require("order_no"), true, call.string("thanks_message")))
    }
    api("POST", "app/user/gift/cancel") { call ->
        orderData(wallet.undoGift(call.user, call.require("order_no"), false, ""))
    }
}
