// Stand-in backend for local runs and tests: group solitaires (接龙) of BackendServer. A member
// creates one in a group (title, format, note), members add or change their own numbered entry
// while it is open, and anyone in the group reads it with their own entry marked. Membership is
// asked of the IM stand-in, as the real server asks its IM server.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServerGroups
import java.util.WeakHashMap

class SolitaireEntry(val user: User, var content: String, val sequence: Int, val joinedAt: Long)

class Solitaire(val id: String, val groupId: String, val creator: User, val title: String, val format: String, val note: String) {
    val createdAt = System.currentTimeMillis()
    /** 1 open for entries. */
    var status = 1
    val entries = ArrayList<SolitaireEntry>()
}

/** Solitaires live beside each BackendStore, so reset() empties them too. */
private val solitaireData = WeakHashMap<BackendStore, LinkedHashMap<String, Solitaire>>()

val BackendServer.solitaires: LinkedHashMap<String, Solitaire>
    get() = synchronized(solitaireData) { solitaireData.getOrPut(store) { LinkedHashMap() } }

private fun requireMember(call: Call, groupId: String) {
    if (ImServerGroups.roleLevel(groupId, call.user.account) == 0) fail("你不在该群中")
}

private fun BackendServer.solitaireFor(call: Call, id: String): Solitaire =
    (solitaires[id] ?: fail("接龙不存在")).also { requireMember(call, it.groupId) }

/** The solitaire as [viewer] sees it: every entry, and whether one of them is the viewer's. */
private fun detail(s: Solitaire, viewer: User): Map<String, Any?> {
    fun entry(e: SolitaireEntry) = mapOf(
        "account" to e.user.account, "displayName" to e.user.username, "faceUrl" to e.user.faceURL,
        "content" to e.content, "sequence" to e.sequence, "joinedAt" to e.joinedAt,
    )
    val mine = s.entries.firstOrNull { it.user === viewer }
    return mapOf(
        "solitaireId" to s.id, "groupId" to s.groupId, "title" to s.title, "format" to s.format, "note" to s.note,
        "creatorAccount" to s.creator.account, "creatorName" to s.creator.username, "creatorFaceUrl" to s.creator.faceURL,
        "viewerName" to viewer.username, "viewerFaceUrl" to viewer.faceURL, "status" to s.status,
        "participantCount" to s.entries.size, "joined" to (mine != null), "myEntry" to mine?.let(::entry),
        "createdAt" to s.createdAt, "entries" to s.entries.map(::entry),
    )
}

fun BackendServer.groupSolitaireRoutes() {
    api("POST", "app/user/group/solitaire/create") { call ->
        val groupId = call.require("groupId")
        requireMember(call, groupId)
        val s = Solitaire(store.shop.newId(), groupId, call.user, call.require("title"), call.string("format"), call.string("note"))
        solitaires[s.id] = s
        detail(s, call.user)
    }
    // A member's second entry replaces their first; the others keep their numbers.
    api("POST", "app/user/group/solitaire/join") { call ->
        val s = solitaireFor(call, call.require("solitaireId"))
        if (s.status != 1) fail("接龙已结束")
        val content = call.require("content")
        val mine = s.entries.firstOrNull { it.user === call.user }
        if (mine != null) mine.content = content
        else s.entries += SolitaireEntry(call.user, content, s.entries.size + 1, System.currentTimeMillis())
        detail(s, call.user)
    }
    api("GET", "app/user/group/solitaire/detail") { call -> detail(solitaireFor(call, call.query("solitaireId")), call.user) }
    // The viewer as the group's solitaires show them, and the group's solitaires, newest first.
    api("GET", "app/user/group/solitaire/profile") { call ->
        val groupId = call.query("groupId")
        requireMember(call, groupId)
        mapOf(
            "groupId" to groupId, "viewerName" to call.user.username, "viewerFaceUrl" to call.user.faceURL,
            "solitaires" to solitaires.values.filter { it.groupId == groupId }.reversed().map { detail(it, call.user) },
        )
    }
}
