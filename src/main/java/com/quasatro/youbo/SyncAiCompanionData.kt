package com.quasatro.youbo

import com.quasatro.youbo.network.AiCompanionData
import com.quasatro.youbo.utils.UserPresenceManager

/**
 * Accounts are trimmed and blank ones dropped.
 */
internal suspend fun ChatActivity.syncAiCompanionData(companions: List<AiCompanionData>) {
    UserPresenceManager.setAiCompanionAccounts(
        companions.mapNotNull { it.account?.trim()?.takeIf { account -> account.isNotEmpty() } }.toSet()
    )
    // Only companions with both a non-blank account and role name get an entry. For duplicate
    // accounts, toMap keeps the last one.
    UserPresenceManager.setAiCompanionRoleNames(
        companions.mapNotNull { companion ->
            val account = companion.account?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val roleName = companion.roleName?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            account to roleName
        }.toMap()
    )
    UserPresenceManager.refreshAiCompanionOwnerProfile()
    updateConversationTitle()
}
