// Stand-in backend for local runs and tests: the wallet data of BackendServer (有币 beans, 小樱桃
// stars, recharge orders, gift orders, withdrawals, withdraw identity and both ledgers) and the
// rules it computes from them: balances, the daily recharge limit and the withholding tax on
// withdrawals. Callers hold the store's lock. It is not the product's server.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.DkBeanLedgerItem
import com.quasatro.youbo.network.DkBeanRechargePackageItem
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.StarLedgerItem
import com.quasatro.youbo.network.StarWithdrawTaxBracketData
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId


class RechargeOrder(val orderNo: String, val user: User, val pkg: DkBeanRechargePackageItem, val channel: String, val createdMs: Long) {
    var paidMs = 0L
    val paid: Boolean get() = paidMs > 0
}

class GiftOrder(val orderNo: String, val gift: GiftItem, val sender: User, val receiver: User, val createdMs: Long, val expireMs: Long) {
    var status = "pending"
    var claimedMs = 0L
    var returnedMs = 0L
    var revokedMs = 0L
    var thanks = ""
    var clientMsgId = ""
    var conversationId = ""
    var groupId = ""
}

class Withdrawal(val id: Long, val user: User, val amount: Long, val cnyFen: Long, val taxFen: Long, val createdMs: Long) {
    var status = 1
}

/** One user's withdraw identity: real name + ID, bank card, and the Alipay face check. */
class WithdrawIdentity {
    var realName = ""
    var idCardNo = ""
    var bankName = ""
    var bankCardNo = ""
    var faceDeviceId: String? = null
    var pendingCertifyId: String? = null
    val faceAttemptDays = ArrayList<LocalDate>()
    val id2Verified get() = realName.isNotEmpty()
    val bankVerified get() = bankCardNo.isNotEmpty()
    fun faceVerifiedOn(deviceId: String) = faceDeviceId != null && faceDeviceId == deviceId
}

class Account {
    var beans = 0L
    var stars = 0L
    var frozenStars = 0L
    val beanLedger = ArrayList<DkBeanLedgerItem>()
    val starLedger = ArrayList<StarLedgerItem>()
    val identity = WithdrawIdentity()
    val withdrawKeys = HashMap<String, Withdrawal>()
}

/** A bracket of the cumulative withholding table: taxable income up to [upToYuan] (yuan). */
class TaxBracket(val level: Int, val upToYuan: Long, val ratePercent: Int, val quickDeductionYuan: Long, val rangeText: String)

/** The withholding state of a user's current run of consecutive withdrawal months. */
class TaxPeriod(val months: Int, val cumFen: Long, val cumTaxFen: Long, val monthFen: Long, val taxableFen: Long)

class WalletStore {
    /** Milliseconds now; tests may move it. */
    var clock: () -> Long = System::currentTimeMillis
    val zone: ZoneId = ZoneId.systemDefault()

    val accounts = HashMap<String, Account>()
    val rechargeOrders = LinkedHashMap<String, RechargeOrder>()
    val giftOrders = LinkedHashMap<String, GiftOrder>()
    val withdrawals = ArrayList<Withdrawal>()
    /** Accounts whose Alipay face checks Alipay reports as passed (only a test's own call adds one). */
    val facePassedAccounts = HashSet<String>()
    /** The merchant key recharge orders are signed with. */
    val paySecret = BackendStore.randomHex(16)
    private var seq = 1L

    val packages = listOf(600L, 3000L, 9800L, 29800L, 64800L).mapIndexed { i, fen ->
        DkBeanRechargePackageItem(
            (i + 1).toLong(), "${fen / 100}元", fen, fen / 100.0, fen * BEANS_PER_YUAN.toLong(),
            null, listOf("wechat_app", "alipay_app")
        )
    }

    val gifts = listOf(
        GiftItem(1, "玫瑰", 100, 1), GiftItem(2, "棒棒糖", 500, 2), GiftItem(3, "蛋糕", 1000, 3),
        GiftItem(4, "跑车", 52000, 4), GiftItem(5, "城堡", 131400, 5),
    )

    fun account(user: User) = accounts.getOrPut(user.account) { Account() }

    fun nextNo(prefix: String): String = prefix + clock() + (seq++)

    fun today(): LocalDate = Instant.ofEpochMilli(clock()).atZone(zone).toLocalDate()

    fun monthOf(ms: Long): YearMonth = YearMonth.from(Instant.ofEpochMilli(ms).atZone(zone))

    // ---- beans -------------------------------------------------------------------------------

    fun addBeans(user: User, delta: Long, bizText: String, remark: String, cnyYuan: Double? = null) {
        val acc = account(user)
        if (acc.beans + delta < 0) fail("有币余额不足，请先充值")
        acc.beans += delta
        acc.beanLedger.add(
            DkBeanLedgerItem(
                seq++, nextNo("BL"), if (delta >= 0) 1 else 2, if (delta >= 0) "收入" else "支出",
                kotlin.math.abs(delta), kotlin.math.abs(delta), cnyYuan, acc.beans, bizText, remark, isoTime(clock())
            )
        )
    }

    /** Fen paid today through recharge orders. */
    fun rechargedTodayFen(user: User): Long = rechargeOrders.values
        .filter { it.user === user && it.paid && Instant.ofEpochMilli(it.paidMs).atZone(zone).toLocalDate() == today() }
        .sumOf { it.pkg.cnyFen }

    fun createRechargeOrder(user: User, packageId: Long, channel: String): RechargeOrder {
        val pkg = packages.firstOrNull { it.id == packageId } ?: fail("充值档位不存在")
        if (channel !in pkg.payChannels.orEmpty()) fail("该档位不支持此支付方式")
        if (rechargedTodayFen(user) + pkg.cnyFen > DAILY_LIMIT_YUAN * 100) {
            fail("今日充值累计已达上限（${DAILY_LIMIT_YUAN}元），请明天再试")
        }
        return RechargeOrder(nextNo("DKR"), user, pkg, channel, clock()).also { rechargeOrders[it.orderNo] = it }
    }

    /** The payment provider's notification that [orderNo] was paid: credits the beans once. */
    fun markPaid(orderNo: String) {
        val order = rechargeOrders[orderNo] ?: fail("订单不存在")
        if (order.paid) return
        order.paidMs = clock()
        addBeans(order.user, order.pkg.beanAmount, "充值", "充值 ${order.pkg.title}", order.pkg.cnyYuan)
    }

    // ---- stars -------------------------------------------------------------------------------

    fun addStars(user: User, delta: Long, bizText: String, remark: String, peer: User? = null) {
        val acc = account(user)
        acc.stars += delta
        acc.starLedger.add(
            StarLedgerItem(
                seq++, nextNo("SL"), if (delta >= 0) 1 else 2, if (delta >= 0) "收入" else "支出",
                kotlin.math.abs(delta), acc.stars, bizText, remark, peer?.account, peer?.username, peer?.faceURL,
                isoTime(clock())
            )
        )
    }

    /** Stars that can be withdrawn now: the available balance in whole steps. */
    fun withdrawable(user: User): Long = account(user).stars.let { it - it % WITHDRAW_STEP }

    // ---- gifts -------------------------------------------------------------------------------

    fun sendGift(sender: User, receiver: User, giftId: Long, autoClaim: Boolean): GiftOrder {
        val gift = gifts.firstOrNull { it.id == giftId } ?: fail("礼物不存在")
        if (sender === receiver) fail("不能给自己送礼物")
        addBeans(sender, -gift.price, "送出礼物", "送给 ${receiver.username}「${gift.name}」")
        val now = clock()
        val order = GiftOrder(nextNo("GO"), gift, sender, receiver, now, now + GIFT_EXPIRE_MS)
        giftOrders[order.orderNo] = order
        if (autoClaim) claimGift(receiver, order.orderNo, "")
        return order
    }

    /** Pending gifts past their expiry go back to their senders. */
    fun expireDue() {
        giftOrders.values.filter { it.status == "pending" && clock() >= it.expireMs }.forEach {
            it.status = "expired"
            addBeans(it.sender, it.gift.price, "礼物过期退回", "「${it.gift.name}」未签收，已退回")
        }
    }

    fun pendingOrder(orderNo: String): GiftOrder {
        expireDue()
        val order = giftOrders[orderNo] ?: fail("礼物订单不存在")
        if (order.status != "pending") fail("该礼物已处理")
        return order
    }

    /** The receiver takes the gift: its value turns into stars at the public rate. */
    fun claimGift(user: User, orderNo: String, thanks: String): GiftOrder {
        val order = pendingOrder(orderNo)
        if (order.receiver !== user) fail("只有收礼人可以签收")
        order.status = "claimed"
        order.claimedMs = clock()
        order.thanks = thanks
        addStars(user, starsForBeans(order.gift.price), "收到礼物", "「${order.gift.name}」", order.sender)
        return order
    }

    /** The receiver returns ([byReceiver]) or the sender revokes a pending gift; the sender gets the beans back. */
    fun undoGift(user: User, orderNo: String, byReceiver: Boolean, thanks: String): GiftOrder {
        val order = pendingOrder(orderNo)
        if ((if (byReceiver) order.receiver else order.sender) !== user) fail("无权操作该礼物")
        if (byReceiver) {
            order.status = "returned"
            order.returnedMs = clock()
            order.thanks = thanks
        } else {
            order.status = "revoked"
            order.revokedMs = clock()
        }
        addBeans(order.sender, order.gift.price, if (byReceiver) "礼物退回" else "礼物撤回", "「${order.gift.name}」")
        return order
    }

    // ---- withdraw identity and withdrawals ---------------------------------------------------

    fun verifyId2(user: User, realName: String, idCardNo: String) {
        val id = account(user).identity
        if (id.id2Verified) fail("实名认证已完成，不可修改")
        if (realName.length !in 2..20) fail("请填写真实姓名")
        if (!isValidIdCard(idCardNo)) fail("身份证号码格式不正确")
        id.realName = realName
        id.idCardNo = idCardNo
    }

    fun saveBankCard(user: User, bankName: String, cardNo: String) {
        val id = account(user).identity
        if (!id.id2Verified) fail("请先完成实名认证")
        if (id.bankVerified) fail("收款银行卡已绑定，不可修改")
        if (bankName !in SUPPORTED_BANKS) fail("暂不支持该银行")
        if (!isValidBankCard(cardNo)) fail("银行卡号不正确")
        id.bankName = bankName
        id.bankCardNo = cardNo
    }

    fun faceAttemptsToday(id: WithdrawIdentity) = id.faceAttemptDays.count { it == today() }

    fun prepareFace(user: User): String {
        val id = account(user).identity
        if (!id.id2Verified || !id.bankVerified) fail("请先完成实名认证与银行卡绑定")
        if (faceAttemptsToday(id) >= FACE_DAILY_LIMIT) fail(FACE_LIMIT_HINT)
        id.faceAttemptDays.add(today())
        return nextNo("CERT").also { id.pendingCertifyId = it }
    }

    fun completeFace(user: User, certifyId: String, deviceId: String) {
        val id = account(user).identity
        if (certifyId.isEmpty() || certifyId != id.pendingCertifyId) fail("认证流水无效，请重新发起人脸认证")
        if (user.account !in facePassedAccounts) fail("认证尚未通过，请稍后重试")
        id.faceDeviceId = deviceId
        id.pendingCertifyId = null
    }

    fun applyWithdraw(user: User, amount: Long, key: String, deviceId: String): Withdrawal {
        val acc = account(user)
        if (key.isNotEmpty()) acc.withdrawKeys[key]?.let { return it }
        val id = acc.identity
        if (!id.id2Verified || !id.bankVerified || !id.faceVerifiedOn(deviceId)) fail("请先完成提现身份认证")
        if (amount < WITHDRAW_MIN) fail("提现数量须满 $WITHDRAW_MIN 个小樱桃")
        if (amount % WITHDRAW_STEP != 0L) fail("提现数量须为 $WITHDRAW_STEP 的整数倍")
        if (amount > acc.stars) fail("可提现的小樱桃不足")
        val cnyFen = amount * 100 / STARS_PER_YUAN
        val (period, due) = taxPeriod(user, clock(), cnyFen)
        // This withholding = tax due on the run so far less what the run already had withheld.
        val tax = (due - period.cumTaxFen).coerceAtLeast(0)
        val w = Withdrawal(seq++, user, amount, cnyFen, tax, clock())
        withdrawals.add(w)
        if (key.isNotEmpty()) acc.withdrawKeys[key] = w
        addStars(user, -amount, "申请提现", "提现审核中")
        acc.frozenStars += amount
        return w
    }

    /**
     * The user's current run of consecutive withdrawal months up to the month of [atMs] (a whole
     * calendar month without a withdrawal ends a run), with [extraFen] added as a withdrawal now.
     * Tax due on the run = bracket(taxable), taxable = cumulative × 80% − 5000 yuan × months;
     * [TaxPeriod.cumTaxFen] is what the run's withdrawals had withheld.
     */
    fun taxPeriod(user: User, atMs: Long, extraFen: Long = 0): Pair<TaxPeriod, Long> {
        val byMonth = withdrawals.filter { it.user === user && it.status != 3 }.groupBy { monthOf(it.createdMs) }
        val now = monthOf(atMs)
        var month = if (byMonth.containsKey(now) || extraFen > 0) now else now.minusMonths(1)
        var months = 0
        var cum = extraFen
        var withheld = 0L
        while (byMonth.containsKey(month) || (month == now && extraFen > 0)) {
            months++
            byMonth[month].orEmpty().forEach { cum += it.cnyFen; withheld += it.taxFen }
            month = month.minusMonths(1)
        }
        val taxable = (cum * 80 / 100 - DEDUCTION_YUAN_PER_MONTH * 100 * months).coerceAtLeast(0)
        val b = bracketFor(taxable)
        val due = if (b == null) 0 else (taxable * b.ratePercent / 100 - b.quickDeductionYuan * 100).coerceAtLeast(0)
        val monthFen = byMonth[now].orEmpty().sumOf { it.cnyFen }
        return TaxPeriod(months, cum, withheld, monthFen, taxable) to due
    }

    fun bracketData(taxableFen: Long): StarWithdrawTaxBracketData? = bracketFor(taxableFen)?.let {
        StarWithdrawTaxBracketData(it.level, it.rangeText, it.ratePercent, it.quickDeductionYuan, taxableFen / 100.0)
    }

    companion object {
        const val BEANS_PER_YUAN = 1.0

        /** [yuan] as 有币 in fen, the wallet's unit, rounded by [mode]. */
        fun yuanToBeanFen(yuan: Double, mode: java.math.RoundingMode): Long = java.math.BigDecimal.valueOf(yuan)
            .multiply(java.math.BigDecimal.valueOf(BEANS_PER_YUAN)).movePointRight(2).setScale(0, mode).toLong()
        const val STARS_PER_YUAN = 10L
        const val WITHDRAW_MIN = 100L
        const val WITHDRAW_STEP = 10L
        const val DAILY_LIMIT_YUAN = 10_000L
        const val DEDUCTION_YUAN_PER_MONTH = 5000L
        const val GIFT_EXPIRE_MS = 24 * 3600_000L
        const val FACE_DAILY_LIMIT = 5
        const val FACE_LIMIT_HINT = "今日人脸认证次数已用完，请明天再试"
        val SUPPORTED_BANKS = listOf("工商银行", "农业银行", "建设银行", "中国银行", "邮储银行", "交通银行", "招商银行", "兴业银行", "浦发银行", "中信银行")
        val BRACKETS = listOf(
            TaxBracket(1, 3000, 3, 0, "0−3000元"), TaxBracket(2, 12000, 10, 210, "3000−12000元"),
            TaxBracket(3, 25000, 20, 1410, "12000−25000元"), TaxBracket(4, 35000, 25, 2660, "25000−35000元"),
            TaxBracket(5, 55000, 30, 4410, "35000−55000元"), TaxBracket(6, 80000, 35, 7160, "55000−80000元"),
            TaxBracket(7, Long.MAX_VALUE, 45, 15160, "80000元以上"),
        )

        fun bracketFor(taxableFen: Long): TaxBracket? =
            if (taxableFen <= 0) null else BRACKETS.first { taxableFen <= it.upToYuan * 100 }

        /** A gift's value in beans (cents of a yuan) as stars at the public rate. */
        fun starsForBeans(beans: Long): Long = beans * STARS_PER_YUAN / 100

        /** 18-character resident ID with its ISO 7064 MOD 11-2 check character. */
        fun isValidIdCard(no: String): Boolean {
            if (!no.matches(Regex("""\d{17}[\dX]"""))) return false
            val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
            val sum = (0 until 17).sumOf { (no[it] - '0') * weights[it] }
            return "10X98765432"[sum % 11] == no[17]
        }

        /** 16–19 digits passing the Luhn check. */
        fun isValidBankCard(no: String): Boolean {
            if (!no.matches(Regex("""\d{16,19}"""))) return false
            val sum = no.reversed().mapIndexed { i, c ->
                val d = c - '0'
                if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
            }.sum()
            return sum % 10 == 0
        }

        fun mask(text: String, keepStart: Int, keepEnd: Int): String =
            if (text.length <= keepStart + keepEnd) text
            else text.take(keepStart) + "*".repeat(text.length - keepStart - keepEnd) + text.takeLast(keepEnd)
    }
}
