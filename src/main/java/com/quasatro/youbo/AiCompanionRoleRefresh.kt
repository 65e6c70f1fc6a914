/*
 * Pushes AI companion data from the given list into UserPresenceManager, then redraws the
 * conversation list. Accounts are registered first, then the role-name map, then the owner profile
 * is refreshed. The adapter's items are re-set last, so the rows render with the new data.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.AiCompanionData
import com.quasatro.youbo.utils.UserPresenceManager

/**
 * AI伴侣角色信息协程
 *
 * - 更新 AI伴侣账号集合
 * - 更新 AI伴侣角色名映射
 * - 刷新 AI伴侣主人资料
 * - 触发 Adapter 重新渲染会话列表
 *
 */
internal class AiCompanionRoleRefresh(
    private val companions: List<AiCompanionData>,
    private val fragment: ConversationFragment
) {
    suspend operator fun invoke() {
        val accounts = companions
            .mapNotNull { it.account?.trim()?.takeIf { account -> account.isNotEmpty() } }
            .toSet()
        UserPresenceManager.setAiCompanionAccounts(accounts)

        // Entries without a trimmed account or role name are dropped. For a duplicate account,
        // toMap keeps the later pair.
        val roleMap = companions
            .mapNotNull {
                val account = it.account?.trim().orEmpty()
                val roleName = it.roleName?.trim().orEmpty()
                if (account.isEmpty() || roleName.isEmpty()) {
                    null
                } else {
                    account to roleName
                }
            }
            .toMap()
        UserPresenceManager.setAiCompanionRoleNames(roleMap)

        UserPresenceManager.refreshAiCompanionOwnerProfile()

        // Skipped when the fragment is detached, and an empty list is not re-set.
        if (fragment.isAdded) {
            fragment.adapter.getItems().takeIf { it.isNotEmpty() }?.let {
                fragment.adapter.setItems(it)
            }
        }
    }
}
