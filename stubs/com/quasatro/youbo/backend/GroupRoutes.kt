// Stand-in backend for local runs and tests: the group endpoints of BackendServer (the saved group
// list, join approval and join requests, text-only mode, history visibility, group robots). Who is
// in a group and with which role is asked of the IM stand-in (ImServer), as the real server asks its
// IM server.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import java.util.WeakHashMap

class GroupSettings {
    var needApproval = false
    var onlyTextChat = false
    var historyPolicy = 0
}

class JoinRequest(val id: Int, val groupId: String, val inviteeUserId: String, val inviterUserId: String, val reason: String) {
    /** 0 pending, 1 approved, 2 rejected. */
    var status = 0
}

class GroupData {
    val settings = HashMap<String, GroupSettings>()
    val requests = ArrayList<JoinRequest>()
    /** Per account, the saved "my group chats" list as the app uploaded it (JSON text). */
    val savedLists = HashMap<String, String>()
    val robots = HashMap<String, MutableList<Map<String, Any?>>>()
}

/** Group data lives beside each BackendStore, so reset() empties it too. */
private val groupData = WeakHashMap<BackendStore, GroupData>()

val BackendServer.groups: GroupData get() = synchronized(groupData) { groupData.getOrPut(store) { GroupData() } }

private val POLICY_NAMES = arrayOf("入群后可见", "全部历史", "最近7天", "最近30天")
private const val ROBOT_MAX = 5

private fun BackendServer.settingsOf(groupId: String) = groups.settings.getOrPut(groupId) { GroupSettings() }

private fun requireManager(call: Call, groupId: String) {
    if (ImServerGroups.roleLevel(groupId, call.user.account) < ImServer.ROLE_ADMIN) fail("仅群主或管理员可以操作")
}

private fun BackendServer.nameOf(account: String) = store.users[account]?.username?.takeIf { it.isNotEmpty() } ?: account

fun BackendServer.groupRoutes() {
    api("GET", "app/user/group/list") { call -> mapOf("groupData" to groups.savedLists[call.user.account].orEmpty()) }

    api("POST", "app/user/group/add") { call ->
        groups.savedLists[call.user.account] = call.string("groupData")
        null
    }

    // With a groupId one saved group is dropped; without, the whole list.
    api("POST", "app/user/group/delete") { call ->
        val groupId = call.string("groupId")
        val saved = groups.savedLists[call.user.account].orEmpty()
        if (groupId.isEmpty() || saved.isEmpty()) {
            groups.savedLists.remove(call.user.account)
        } else {
            val json = org.json.JSONObject(saved)
            val kept = org.json.JSONArray()
            val list = json.optJSONArray("groups") ?: org.json.JSONArray()
            for (i in 0 until list.length()) list.optJSONObject(i)?.takeIf { it.optString("id") != groupId }?.let { kept.put(it) }
            groups.savedLists[call.user.account] = json.put("groups", kept).toString()
        }
        null
    }

    api("GET", "app/user/group/info") { call ->
        val groupId = call.query("groupId")
        val s = settingsOf(groupId)
        mapOf(
            "groupId" to groupId, "needApproval" to if (s.needApproval) 1 else 0,
            "onlyTextChat" to if (s.onlyTextChat) 1 else 0, "historyVisiblePolicy" to s.historyPolicy
        )
    }

    api("POST", "app/user/group/setJoinApproval") { call ->
        val groupId = call.require("groupId")
        requireManager(call, groupId)
        settingsOf(groupId).needApproval = call.int("needApproval") == 1
        null
    }

    api("POST", "app/user/group/setOnlyTextChat") { call ->
        val groupId = call.require("groupId")
        requireManager(call, groupId)
        settingsOf(groupId).onlyTextChat = call.int("onlyTextChat") == 1
        null
    }

    api("GET", "app/user/group/historyVisible") { call ->
        val policy = settingsOf(call.query("groupId")).historyPolicy
        mapOf("policy" to policy, "policyName" to POLICY_NAMES[policy])
    }

    api("POST", "app/user/group/setHistoryVisible") { call ->
        val groupId = call.require("groupId")
        requireManager(call, groupId)
        val policy = call.int("policy")
        if (policy !in POLICY_NAMES.indices) fail("不支持的可见范围")
        settingsOf(groupId).historyPolicy = policy
        mapOf("policy" to policy, "policyName" to POLICY_NAMES[policy])
    }

    // A member invites inviteeIds; without them the caller applies for themself. Every new
    // request waits for the owner's or an admin's approval.
    api("POST", "app/user/group/requestJoin") { call ->
        val groupId = call.require("groupId")
        val me = call.user.account
        @Suppress("UNCHECKED_CAST")
        val invitees = (call.body["inviteeIds"] as? List<Any?>)?.map { it.toString() }
        if (invitees != null && ImServerGroups.roleLevel(groupId, me) == 0) fail("你不在该群中")
        val created = ArrayList<String>()
        val alreadyMember = ArrayList<String>()
        val pendingExists = ArrayList<String>()
        for (uid in (invitees ?: listOf(me)).distinct()) {
            when {
                ImServerGroups.roleLevel(groupId, uid) > 0 -> alreadyMember += uid
                groups.requests.any { it.groupId == groupId && it.inviteeUserId == uid && it.status == 0 } -> pendingExists += uid
                else -> {
                    groups.requests += JoinRequest(groups.requests.size + 1, groupId, uid, me, call.string("reason"))
                    created += uid
                }
            }
        }
        mapOf("created" to created.size, "alreadyMember" to alreadyMember, "pendingExists" to pendingExists)
    }

    api("GET", "app/user/group/pendingJoinRequests") { call ->
        val groupId = call.query("groupId")
        requireManager(call, groupId)
        mapOf("list" to groups.requests.filter { it.groupId == groupId && it.status == 0 }.map {
            mapOf(
                "id" to it.id, "inviteeUserId" to it.inviteeUserId, "inviteeName" to nameOf(it.inviteeUserId),
                "inviteeFaceUrl" to store.users[it.inviteeUserId]?.faceURL.orEmpty(), "inviterName" to nameOf(it.inviterUserId)
            )
        })
    }

    for ((path, status) in listOf("app/user/group/approveJoin" to 1, "app/user/group/rejectJoin" to 2)) {
        api("POST", path) { call ->
            val id = call.int("requestId")
            val request = groups.requests.firstOrNull { it.id == id && it.status == 0 } ?: fail("申请不存在或已处理")
            requireManager(call, request.groupId)
            request.status = status
            mapOf("requestId" to id, "inviteeUserId" to request.inviteeUserId)
        }
    }

    api("GET", "app/user/group/robot/list") { call ->
        mapOf("robots" to groups.robots[call.query("groupId")].orEmpty(), "maxCount" to ROBOT_MAX)
    }
}
