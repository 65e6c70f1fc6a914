// Stand-in backend for local runs and tests: the chat's fortune bags (福袋). Sending takes the whole
// amount typed in 有币 from the sender's wallet, which keeps 有币 fen (×100), and splits it into packets
// of fen (equal, or random for a lucky bag; an exclusive bag holds one packet for its assignee);
// claiming credits one packet, a claimer may thank once, and a bag still open after a day returns
// what is left to its sender.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.FortuneBagClaimData
import com.quasatro.youbo.network.FortuneBagClaimedItem
import com.quasatro.youbo.network.FortuneBagDetailData
import com.quasatro.youbo.network.FortuneBagImPayload
import com.quasatro.youbo.network.FortuneBagSendData
import com.quasatro.youbo.network.FortuneBagThanksData
import com.quasatro.youbo.network.FortuneBagWalletData
import kotlin.random.Random

class FortuneBag(
    val bagNo: String, val type: String, val totalFen: Long, val packets: MutableList<Long>, val blessing: String,
    val sender: User, val conversationId: String, val conversationType: String, val groupId: String,
    val assignee: User?, val createdAtMs: Long,
) {
    val packetCount = packets.size
    val claims = ArrayList<FortuneBagClaimedItem>()
    var refundedFen = 0L
    var refundedAtMs = 0L
    val expireAtMs get() = createdAtMs + FORTUNE_BAG_EXPIRE_MS
    val status get() = when {
        packets.isEmpty() -> "finished"
        refundedAtMs > 0 -> "refunded"
        else -> "active"
    }
}

const val FORTUNE_BAG_EXPIRE_MS = 24 * 60 * 60 * 1000L

private val bags = HashMap<BackendStore, MutableMap<String, FortuneBag>>()

private val BackendServer.fortuneBags get() = bags.getOrPut(store) { LinkedHashMap() }

private fun beansText(fen: Long) = DkBeanAmount.format(fen)

/** Splits [total] fen into [count] packets of at least one fen: evenly, or at random for a lucky bag. */
private fun split(total: Long, count: Int, lucky: Boolean): MutableList<Long> {
    if (!lucky) return MutableList(count) { total / count + if (it < total % count) 1 else 0 }
    val cuts = (1 until total).shuffled(Random).take(count - 1).sorted()
    return (listOf(0L) + cuts + total).zipWithNext { a, b -> b - a }.toMutableList()
}

private fun BackendServer.refundIfExpired(bag: FortuneBag) {
    if (bag.packets.isEmpty() || bag.refundedAtMs > 0 || store.wallet.clock() < bag.expireAtMs) return
    bag.refundedFen = bag.packets.sum()
    bag.refundedAtMs = store.wallet.clock()
    bag.packets.clear()
    store.wallet.addBeans(bag.sender, bag.refundedFen, "福袋退回", "福袋 ${bag.bagNo} 过期退回")
}

private fun FortuneBag.canClaim(user: User): Boolean = packets.isNotEmpty() && claims.none { it.claimerAccount == user.account } &&
    (assignee?.let { it === user } ?: (conversationType != "1" || user !== sender))

private fun BackendServer.detail(bag: FortuneBag, viewer: User): FortuneBagDetailData {
    refundIfExpired(bag)
    val mine = bag.claims.firstOrNull { it.claimerAccount == viewer.account }
    val claimed = bag.claims.sumOf { it.amountCents }
    return FortuneBagDetailData(
        bag.bagNo, bag.type, bag.totalFen, beansText(bag.totalFen), bag.packetCount, bag.packets.size,
        bag.packets.sum(), beansText(bag.packets.sum()), bag.claims.size, beansText(claimed),
        if (bag.refundedAtMs > 0) bag.packets.size.coerceAtLeast(1) else 0, beansText(bag.refundedFen),
        if (bag.refundedAtMs > 0) isoTime(bag.refundedAtMs) else "", bag.blessing, bag.status,
        mapOf("finished" to "已领完", "refunded" to "已过期，剩余已退回").getOrDefault(bag.status, "领取中"),
        bag.sender.account, bag.sender.username, bag.sender.faceURL, bag.conversationId, bag.conversationType, bag.groupId,
        isoTime(bag.expireAtMs), bag.claims.lastOrNull()?.takeIf { bag.packets.isEmpty() && bag.refundedAtMs == 0L }?.claimedAt.orEmpty(),
        mine != null, bag.sender === viewer, bag.canClaim(viewer), mine != null && mine.thanksMessage.isEmpty(),
        mine?.thanksMessage.orEmpty(), mine?.amount.orEmpty(), mine?.amountCents ?: 0, bag.claims.toList(),
        bag.assignee?.account.orEmpty(), bag.assignee?.username.orEmpty(),
    )
}

private fun BackendServer.bagOf(call: Call): FortuneBag =
    fortuneBags[call.require("bag_no")] ?: fail("福袋不存在")

internal fun BackendServer.fortuneBagRoutes() {
    api("POST", "app/user/fortune-bag/send") { call ->
        val type = call.string("bag_type").ifEmpty { "normal" }
        val amount = call.string("amount").toDoubleOrNull() ?: 0.0
        val assignee = call.string("assignee_account").takeIf { type == "exclusive" }
            ?.let { store.users[it] ?: fail("专属福袋的领取人不存在") }
        val count = if (assignee != null) 1 else call.int("packet_count").coerceAtLeast(1)
        val total = Math.round(amount * DkBeanAmount.CENTS_PER_BEAN)
        if (amount <= 0 || Math.abs(amount * DkBeanAmount.CENTS_PER_BEAN - total) > 1e-6) fail("福袋金额最多两位小数")
        if (total < count) fail("每个福袋至少 0.01 有币")
        store.wallet.addBeans(call.user, -total, "发出福袋", "福袋 $count 个")
        val bag = FortuneBag(store.wallet.nextNo("FB"), type, total, split(total, count, type == "lucky"),
            call.string("blessing").ifEmpty { "恭喜发财，大吉大利" }, call.user, call.string("conversation_id"),
            call.string("conversation_type"), call.string("group_id"), assignee, store.wallet.clock())
        fortuneBags[bag.bagNo] = bag
        val d = detail(bag, call.user)
        val data = mapOf<String, Any>("bagNo" to bag.bagNo, "bagType" to type, "totalAmountCents" to d.totalAmountCents,
            "totalAmount" to d.totalAmount, "packetCount" to count, "blessing" to bag.blessing, "senderAccount" to call.user.account,
            "senderName" to call.user.username, "assigneeAccount" to d.assigneeAccount, "assigneeName" to d.assigneeName)
        val extension = mapOf<String, Any>("status" to bag.status, "expireAt" to bag.expireAtMs, "remainCount" to count)
        FortuneBagSendData(bag.bagNo, d, FortuneBagWalletData(store.wallet.account(call.user).beans),
            FortuneBagImPayload("fortune_bag_msg", data, extension))
    }
    api("GET", "app/user/fortune-bag/detail") { call ->
        detail(fortuneBags[call.query("bag_no")] ?: fail("福袋不存在"), call.user)
    }
    api("POST", "app/user/fortune-bag/claim") { call ->
        val bag = bagOf(call)
        refundIfExpired(bag)
        bag.claims.firstOrNull { it.claimerAccount == call.user.account }?.let {
            return@api FortuneBagClaimData(true, it.amount, it.amountCents, detail(bag, call.user), FortuneBagWalletData(store.wallet.account(call.user).beans))
        }
        if (!bag.canClaim(call.user)) fail(if (bag.packets.isEmpty()) "福袋已被领完或已过期" else "你不能领取这个福袋")
        val fen = bag.packets.removeAt(0)
        store.wallet.addBeans(call.user, fen, "领取福袋", "来自 ${bag.sender.username} 的福袋")
        bag.claims.add(FortuneBagClaimedItem(bag.claims.size + 1L, bag.claims.size + 1, fen, beansText(fen),
            call.user.account, call.user.username, call.user.faceURL, isoTime(store.wallet.clock()), ""))
        FortuneBagClaimData(false, beansText(fen), fen, detail(bag, call.user), FortuneBagWalletData(store.wallet.account(call.user).beans))
    }
    api("POST", "app/user/fortune-bag/thanks") { call ->
        val bag = bagOf(call)
        val i = bag.claims.indexOfFirst { it.claimerAccount == call.user.account }
        if (i < 0) fail("领取后才能答谢")
        if (bag.claims[i].thanksMessage.isNotEmpty()) fail("已经答谢过了")
        val text = call.string("thanks_message").ifEmpty { "谢谢老板" }
        bag.claims[i] = bag.claims[i].copy(thanksMessage = text)
        FortuneBagThanksData(text, detail(bag, call.user))
    }
}
