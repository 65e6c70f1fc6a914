// Stand-in backend for local runs and tests: communities (app/user/community/...): create and edit,
// my and discoverable communities, subscribe and unsubscribe, join, group binding requests and their
// approval, joining bound groups and discovering them, notices and activities, in memory.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServerGroups

class Community(val id: String, val owner: User) {
    var name = ""
    var introduction = ""
    var category = ""
    var tags = ""
    var coverUrl = ""
    val members = LinkedHashSet<String>()
    val subscribers = LinkedHashSet<String>()
    /** groupId -> group name, the groups bound to the community. */
    val groups = LinkedHashMap<String, String>()
    val notices = ArrayList<Map<String, Any?>>()
    val activities = ArrayList<Map<String, Any?>>()
}

/** A group owner's request to bind the group; status 0 pending, 1 approved, 2 rejected. */
class BindingRequest(val id: Int, val community: Community, val groupId: String, val groupName: String, val applicant: User) {
    var status = 0
}

class CommunityData {
    val communities = LinkedHashMap<String, Community>()
    val requests = ArrayList<BindingRequest>()
    private var next = 1

    fun newId() = next++
}

private val BackendServer.communities get() = store.shop.communities

fun BackendServer.communityRoutes() {
    fun community(call: Call) = communities.communities[call.pathParams["id"]] ?: fail("社群不存在")
    fun owned(call: Call) = community(call).also { if (it.owner !== call.user) fail("仅社群创建者可以操作") }
    fun json(c: Community) = mapOf(
        "CommunityID" to c.id, "Name" to c.name, "Introduction" to c.introduction, "Category" to c.category, "Tags" to c.tags,
        "CoverURL" to c.coverUrl, "OwnerID" to c.owner.account, "MemberCount" to c.members.size, "SubscriberCount" to c.subscribers.size,
    )
    fun list(rows: Collection<Community>) = mapOf("list" to rows.reversed().map(::json))

    api("GET", "app/user/community/my") { call -> list(communities.communities.values.filter { call.user.account in it.members }) }
    api("GET", "app/user/community/discover") { call -> list(communities.communities.values.filter { call.user.account !in it.members }) }
    api("GET", "app/user/community/subscriptions/my") { call -> list(communities.communities.values.filter { call.user.account in it.subscribers }) }
    /** Sets the fields the body carries; a created community needs its name. */
    fun edit(call: Call, c: Community) {
        if (call.body.containsKey("name") || c.name.isEmpty()) c.name = call.require("name")
        if (call.body.containsKey("introduction")) c.introduction = call.string("introduction")
        if (call.body.containsKey("category")) c.category = call.string("category")
        if (call.body.containsKey("tags")) c.tags = call.string("tags")
        if (call.string("coverUrl").isNotEmpty()) c.coverUrl = call.string("coverUrl")
    }
    fun groupJson(call: Call, id: String, name: String) =
        mapOf("groupId" to id, "groupName" to name, "joined" to (ImServerGroups.roleLevel(id, call.user.account) > 0))
    api("POST", "app/user/community/create") { call ->
        val c = Community(communities.newId().toString(), call.user)
        edit(call, c)
        if (communities.communities.values.any { it.name == c.name }) fail("社群名称已存在")
        c.members.add(call.user.account)
        communities.communities[c.id] = c
        mapOf("community" to json(c))
    }
    api("GET", "app/user/community/{id}") { call ->
        val c = community(call)
        mapOf(
            "community" to json(c), "isOwner" to (c.owner === call.user), "isMember" to (call.user.account in c.members),
            "isSubscribed" to (call.user.account in c.subscribers),
            "groups" to c.groups.map { (id, name) -> groupJson(call, id, name) },
        )
    }
    api("POST", "app/user/community/{id}/update") { call -> owned(call).also { edit(call, it) }.let { mapOf("community" to json(it)) } }
    api("POST", "app/user/community/{id}/subscribe") { call -> community(call).subscribers.add(call.user.account); null }
    api("POST", "app/user/community/{id}/unsubscribe") { call -> community(call).subscribers.remove(call.user.account); null }
    api("POST", "app/user/community/{id}/join") { call ->
        if (!community(call).members.add(call.user.account)) fail("你已是社群成员")
        null
    }
    api("POST", "app/user/community/{id}/groups/{groupId}/apply") { call ->
        val c = community(call)
        val groupId = call.pathParams.getValue("groupId")
        if (call.user.account !in c.members) fail("请先加入社群")
        if (ImServerGroups.roleLevel(groupId, call.user.account) < io.openim.android.sdk.ImServer.ROLE_ADMIN) fail("仅群主或管理员可以申请绑定")
        if (groupId in c.groups || communities.requests.any { it.community === c && it.groupId == groupId && it.status == 0 }) fail("该群已绑定或正在审批")
        communities.requests.add(BindingRequest(communities.newId(), c, groupId, ImServerGroups.groupName(groupId) ?: groupId, call.user))
        null
    }
    api("GET", "app/user/community/{id}/group-requests") { call ->
        val c = owned(call)
        mapOf("list" to communities.requests.filter { it.community === c && it.status == 0 }.map {
            mapOf("requestId" to it.id, "groupId" to it.groupId, "groupName" to it.groupName, "applicant" to it.applicant.username)
        })
    }
    fun request(call: Call) = owned(call).let { c ->
        communities.requests.firstOrNull { it.community === c && it.id.toString() == call.pathParams["requestId"] && it.status == 0 } ?: fail("申请不存在或已处理")
    }
    api("POST", "app/user/community/{id}/group-requests/{requestId}/approve") { call ->
        request(call).let { it.status = 1; it.community.groups[it.groupId] = it.groupName }
        null
    }
    api("POST", "app/user/community/{id}/group-requests/{requestId}/reject") { call -> request(call).status = 2; null }
    api("POST", "app/user/community/{id}/groups/{groupId}/unbind") { call ->
        if (owned(call).groups.remove(call.pathParams["groupId"]) == null) fail("该群未绑定")
        null
    }
    api("POST", "app/user/community/{id}/groups/{groupId}/join") { call ->
        val groupId = call.pathParams.getValue("groupId")
        if (groupId !in community(call).groups) fail("该群未绑定到社群")
        if (ImServerGroups.roleLevel(groupId, call.user.account) > 0) fail("你已在该群中")
        ImServerGroups.addMember(groupId, call.user.account)
        null
    }
    // Groups bound to any community, matched by group or community name, paged.
    api("GET", "app/user/community/discover/groups") { call ->
        val keyword = call.query("keyword")
        val size = call.query("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: 20
        val page = call.query("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val all = communities.communities.values.reversed().flatMap { c -> c.groups.map { (id, name) -> Triple(c, id, name) } }
            .filter { (c, _, name) -> name.contains(keyword, ignoreCase = true) || c.name.contains(keyword, ignoreCase = true) }
        mapOf("total" to all.size, "list" to all.drop((page - 1) * size).take(size).map { (c, id, name) ->
            groupJson(call, id, name) + mapOf("communityId" to c.id, "communityName" to c.name)
        })
    }
    api("GET", "app/user/community/{id}/notices") { call -> mapOf("list" to community(call).notices.reversed()) }
    api("GET", "app/user/community/{id}/activities") { call -> mapOf("list" to community(call).activities.reversed()) }
    api("POST", "app/user/community/{id}/notices") { call ->
        owned(call).notices.add(call.body + mapOf("title" to call.require("title"), "createdAtMs" to System.currentTimeMillis()))
        null
    }
    api("POST", "app/user/community/{id}/activities") { call ->
        owned(call).activities.add(call.body + mapOf("title" to call.require("title"), "createdAtMs" to System.currentTimeMillis()))
        null
    }
}
