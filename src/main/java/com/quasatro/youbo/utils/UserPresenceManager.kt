/*
 * Holds process-wide AI companion state: which trimmed user IDs are companions, their role names,
 * and whether companions may reply at night. The setters replace the ID set and the name map
 * wholesale. The night flag is either set directly or refreshed from the owner profile endpoint,
 * and isAiCompanionRestingNow reads it again on every call.
 */
package com.quasatro.youbo.utils

import com.quasatro.youbo.api.RetrofitClient
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object UserPresenceManager {
    @Volatile
    private var aiCompanionAllowNightReply: Boolean = false
    private val aiCompanionAccounts = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    // userID -> 角色名缓存
    private val aiCompanionRoleNames = ConcurrentHashMap<String, String>()

    fun setAiCompanionAccounts(accounts: Set<String>) {
        // The set is replaced rather than merged, so IDs missing from the new set are dropped.
        // Blank IDs are skipped and the rest stored trimmed.
        aiCompanionAccounts.clear()
        accounts.filter { it.isNotBlank() }.forEach { aiCompanionAccounts.add(it.trim()) }
    }

    /** 填充 userID -> 角色名映射，忽略空白项。 */
    fun setAiCompanionRoleNames(map: Map<String, String>) {
        aiCompanionRoleNames.clear()
        map.forEach { (userID, roleName) ->
            if (userID.isNotBlank() && roleName.isNotBlank()) {
                aiCompanionRoleNames[userID.trim()] = roleName.trim()
            }
        }
    }

    /** 根据 userID 获取角色名，若无则返回 null。 */
    fun aiCompanionRoleName(userID: String?): String? {
        val id = userID?.trim().orEmpty()
        return if (id.isEmpty()) null else aiCompanionRoleNames[id]
    }

    fun isAiCompanion(userID: String?): Boolean {
        val id = userID?.trim().orEmpty()
        return id.isNotEmpty() && aiCompanionAccounts.contains(id)
    }

    fun isAiCompanionRestingNow(): Boolean {
        if (aiCompanionAllowNightReply) {
            return false
        }
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // The resting window runs from 23:00 to 05:59 device local time. For example, hour 23 or
        // hour 5 returns true, while hour 6 returns false.
        return hour >= 23 || hour < 6
    }

    fun setAiCompanionAllowNightReply(allow: Boolean) {
        aiCompanionAllowNightReply = allow
    }

    suspend fun refreshAiCompanionOwnerProfile() {
        try {
            val resp = RetrofitClient.api.getAiCompanionOwnerProfile()
            val body = resp.body()
            // The flag changes only when the body code is 10000. In that case a null data or a
            // null allowNightReply turns night replies off, and any other code leaves the flag as
            // it was.
            if (body?.code == 10000) {
                aiCompanionAllowNightReply = body.data?.allowNightReply == true
            }
        } catch (e: Exception) {
            // 拉取失败时保持原有设置
        }
    }
}
