// Stand-in backend for local runs and tests: the per-message fee of chatting with an AI companion.
// Each user has AI_FREE_MESSAGES_PER_DAY free messages a day; after that each message costs
// AI_MESSAGE_FEE_BEANS 有币 from the wallet (which keeps fen), and a short wallet answers 10402 (insufficient balance).
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.AiCompanionFeeCheckData
import com.quasatro.youbo.network.AiCompanionFeeConfirmData

const val AI_FREE_MESSAGES_PER_DAY = 3
const val AI_MESSAGE_FEE_BEANS = 10L
const val CODE_INSUFFICIENT_BALANCE = 10402

/** Messages sent today per account, by store (a reset starts a new store and so new counts). */
private val usage = HashMap<BackendStore, MutableMap<String, Pair<String, Int>>>()

private fun BackendServer.usedToday(user: User): Int {
    val today = store.wallet.today().toString()
    return usage.getOrPut(store) { HashMap() }[user.account]?.takeIf { it.first == today }?.second ?: 0
}

internal fun BackendServer.aiCompanionRoutes() {
    api("POST", "app/user/aicompanion/message-fee/check") { call ->
        val used = usedToday(call.user)
        val beans = store.wallet.account(call.user).beans
        AiCompanionFeeCheckData(used >= AI_FREE_MESSAGES_PER_DAY, AI_MESSAGE_FEE_BEANS * 100, AI_MESSAGE_FEE_BEANS,
            AI_FREE_MESSAGES_PER_DAY, used, beans, beans / 100)
    }
    api("POST", "app/user/aicompanion/message-fee/confirm") { call ->
        val used = usedToday(call.user)
        val charged = used >= AI_FREE_MESSAGES_PER_DAY
        if (charged) {
            if (store.wallet.account(call.user).beans < AI_MESSAGE_FEE_BEANS * 100) throw ApiError(CODE_INSUFFICIENT_BALANCE, "有币余额不足")
            store.wallet.addBeans(call.user, -AI_MESSAGE_FEE_BEANS * 100, "AI 伴聊", "AI 伴聊消息")
        }
        usage.getOrPut(store) { HashMap() }[call.user.account] = store.wallet.today().toString() to used + 1
        val fee = if (charged) AI_MESSAGE_FEE_BEANS else 0L
        AiCompanionFeeConfirmData(charged, fee * 100, fee, store.wallet.account(call.user).beans)
    }
}
