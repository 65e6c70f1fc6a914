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
    /** Group QR content to the group it lets in and when it stops working. */
    val qrs = HashMap<String, Pair<String, Long>>()
}

/** Group data lives beside each BackendStore, so reset() empties it too. */
private val groupData = WeakHashMap<BackendStore, GroupData>()

val BackendServer.groups: GroupData get() = synchronized(groupData) { groupData.getOrPut(store) { GroupData() } }

private val POLICY_NAMES = arrayOf("入群后可见", "全部历史", "最近7天", "最近30天")
internal const val ROBOT_MAX = 5
private const val QR_VALID_MS = 7 * 24 * 3600 * 1000L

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

    // Members see the robots; only the owner and admins get their secrets and webhooks.
    api("GET", "app/user/group/robot/list") { call ->
        val groupId = call.query("groupId")
        val role = ImServerGroups.roleLevel(groupId, call.user.account)
        if (role == 0) fail("你不在该群中")
        val robots = groups.robots[groupId].orEmpty()
        mapOf("robots" to if (role >= ImServer.ROLE_ADMIN) robots else robots.map { it - "secret" - "webhookUrl" }, "maxCount" to ROBOT_MAX)
    }

    api("POST", "app/user/group/qr/generate") { call ->
        val groupId = call.require("groupId")
        if (ImServerGroups.roleLevel(groupId, call.user.account) == 0) fail("你不在该群中")
        val content = "qrcode_group_" + BackendStore.randomHex(12)
        val expires = System.currentTimeMillis() + QR_VALID_MS
        groups.qrs[content] = groupId to expires
        mapOf(
            "qrContent" to content, "groupName" to ImServerGroups.groupName(groupId),
            "expiresAt" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(java.util.Date(expires))
        )
    }

    fun groupOfQr(call: Call): String {
        val (groupId, expires) = groups.qrs[call.require("qrContent")] ?: fail("群二维码无效")
        if (System.currentTimeMillis() > expires) fail("群二维码已过期")
        if (ImServerGroups.groupName(groupId) == null) fail("该群聊已解散")
        return groupId
    }

    api("POST", "app/user/group/qr/resolve") { call ->
        val groupId = groupOfQr(call)
        val me = call.user.account
        mapOf(
            "groupId" to groupId, "groupName" to ImServerGroups.groupName(groupId),
            "memberCount" to ImServerGroups.memberCount(groupId), "isMember" to (ImServerGroups.roleLevel(groupId, me) > 0),
            "pendingApproval" to groups.requests.any { it.groupId == groupId && it.inviteeUserId == me && it.status == 0 }
        )
    }

    // A group that needs approval gets a join request; otherwise the IM server lets the caller in.
    api("POST", "app/user/group/qr/join") { call ->
        val groupId = groupOfQr(call)
        val me = call.user.account
        if (ImServerGroups.roleLevel(groupId, me) > 0) return@api mapOf("groupId" to groupId, "pending" to false)
        if (settingsOf(groupId).needApproval) {
            if (groups.requests.none { it.groupId == groupId && it.inviteeUserId == me && it.status == 0 }) {
                groups.requests += JoinRequest(groups.requests.size + 1, groupId, me, me, "扫码入群")
            }
            return@api mapOf("groupId" to groupId, "pending" to true)
        }
        ImServerGroups.addMember(groupId, me)
        mapOf("groupId" to groupId, "pending" to false)
    }

    // An image from the app (group avatar, report evidence), served back under legacy/files/.
    api("POST", "app/user/image/upload") { call ->
        val bytes = call.body["image"] as? ByteArray ?: fail("请选择图片")
        val name = "${BackendStore.randomHex(8)}.jpg"
        store.live.files[name] = bytes
        mapOf("url" to rootUrl + "legacy/files/" + name)
    }

    // The caller's groups ("created": those they own), filtered by name and paged.
    api("GET", "app/user/group/myGroups") { call ->
        val me = call.user.account
        val keyword = call.query("keyword")
        val all = ImServerGroups.joinedGroups(me).filter {
            (call.query("type") != "created" || it.ownerUserID == me) && it.groupName.orEmpty().contains(keyword, ignoreCase = true)
        }
        val size = call.query("showNumber").toIntOrNull()?.takeIf { it > 0 } ?: 100
        val page = call.query("pageNumber").toIntOrNull()?.coerceAtLeast(1) ?: 1
        mapOf("total" to all.size, "list" to all.drop((page - 1) * size).take(size).map {
            mapOf("groupId" to it.groupID, "groupName" to it.groupName, "memberCount" to it.memberCount, "faceUrl" to it.faceURL.orEmpty())
        })
    }
}
