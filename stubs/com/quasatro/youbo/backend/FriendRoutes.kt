// Stand-in backend for local runs and tests: the friend and contact endpoints of BackendServer
// (friend list, user search and profile, remark, friend tags and their suggestions, visible scope,
// profile visits, personal QR codes, teams). Friendships themselves live in the IM stand-in, as
// the real backend reads them from the IM server. Callers hold the store's lock.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServerFriends


class ProfileVisit(val visitor: String, val owner: String, val atMs: Long)


/** What one user keeps about a friend: remark, tags and how much of the profile the friend sees. */
class FriendNote {
    var remark = ""
    var tags: List<String> = emptyList()
    var scope = "default"
}

class Team(val id: String, var name: String, val creator: User, val createdMs: Long) {
    /** Members in joining order, the creator first, with the time each joined. */
    val members = LinkedHashMap<User, Long>()
}

class FriendStore {
    val teams = LinkedHashMap<String, Team>()
    private var nextTeam = 1
    fun newTeamId(): String = "team_" + nextTeam++
    /** "owner|friend" to the owner's note on that friend. */
    val notes = HashMap<String, FriendNote>()
    val visits = ArrayList<ProfileVisit>()
    /** A paid search request's requestId to its answer, so a retried request is charged once. */
    val paidApplies = HashMap<String, Map<String, Any?>>()
    /** QR content to the account whose personal QR code it is. */
    val userQrs = HashMap<String, String>()

    fun note(owner: String, friend: String): FriendNote = notes.getOrPut("$owner|$friend") { FriendNote() }

    fun isFriend(owner: String, friend: String): Boolean = friend in ImServerFriends.friendIDs(owner)
}

private val scopeTexts = mapOf("default" to "全部资料", "basic" to "仅基础资料", "hidden" to "隐藏资料")

private fun BackendServer.nickname(account: String): String =
    store.users[account]?.username ?: ImServerFriends.user(account).nickname.orEmpty()

private fun BackendServer.faceURL(account: String): String =
    store.users[account]?.faceURL?.takeIf { it.isNotEmpty() } ?: ImServerFriends.user(account).faceURL.orEmpty()

/** A friend of call.user, or code 10001. */
private fun BackendServer.requireFriend(call: Call, friend: String) {
    if (!store.friends.isFriend(call.user.account, friend)) fail("对方不是你的好友")
}

internal fun BackendServer.friendRoutes() {
    api("GET", "app/user/getFriendList") { call ->
        val me = call.user.account
        val friends = ImServerFriends.friendIDs(me).map { id ->
            val note = store.friends.note(me, id)
            mapOf(
                "ownerUserID" to me, "remark" to note.remark, "createTime" to ImServerFriends.friendSince(me, id), "addSource" to 0,
                "operatorUserID" to me, "ex" to "", "friendshipStatus" to true,
                "friendUser" to mapOf(
                    "userID" to id, "nickname" to nickname(id), "faceURL" to faceURL(id), "ex" to "",
                    "createTime" to 0L, "appMangerLevel" to 0, "globalRecvMsgOpt" to 0,
                    "remarkName" to note.remark, "userType" to 1
                )
            )
        }
        mapOf("friends" to friends, "total" to friends.size)
    }

    // Search by account (or phone) and the profile page: relation, remark and tags come from the
    // caller's notes on that user.
    api("GET", "app/user/getUserInfo") { call ->
        val key = call.query("account").trim()
        val byAccount = store.users[key]
        val byPhone = if (byAccount == null) store.userByPhone(key) else null
        val target = byAccount ?: byPhone
        if (target == null) return@api mapOf("selfAccount" to call.user.account, "matchType" to "none")
        if (byPhone != null && !byPhone.enablePhoneSearch) {
            return@api mapOf("selfAccount" to call.user.account, "matchType" to "phone_disabled")
        }
        // With account search off, a search by account finds nobody (the profile itself still loads by account).
        val found = if (byPhone != null) "phone" else if (target.enableAccountSearch) "account" else "none"
        val me = call.user.account
        val friend = store.friends.isFriend(me, target.account)
        val note = store.friends.note(me, target.account)
        mapOf(
            "selfAccount" to me, "account" to target.account, "username" to target.username,
            "nickname" to target.username, "faceURL" to faceURL(target.account), "gender" to target.gender,
            "matchType" to found,
            "friendshipStatus" to friend, "remarkName" to note.remark.takeIf { friend && it.isNotEmpty() },
            "relationText" to if (friend) "好友" else "陌生人",
            "friendTags" to if (friend) note.tags else emptyList(),
            "profileVisibleScope" to note.scope, "profileVisibleScopeText" to scopeTexts[note.scope],
            "bio" to store.me.bios[target.account].orEmpty(),
            "isFollowing" to (target.account in store.me.following[me].orEmpty()),
            "followingCount" to store.me.following[target.account].orEmpty().size,
            "followerCount" to store.me.followersOf(target.account).size,
            "hideFollowingListFromOthers" to (target.account in store.me.hideFollowing),
            "hideFollowersListFromOthers" to (target.account in store.me.hideFollowers)
        ) + profilePageInfo(target.account)
    }

    api("POST", "app/user/updateRemarkName") { call ->
        val friend = call.require("friendAccount")
        requireFriend(call, friend)
        store.friends.note(call.user.account, friend).remark = call.string("remarkName")
        mapOf("friendAccount" to friend, "remarkName" to call.string("remarkName"))
    }

    // The caller's tags on other friends, most used first.
    api("GET", "app/user/friendTagSuggestions") { call ->
        val limit = call.query("limit").toIntOrNull()?.takeIf { it > 0 } ?: 12
        val prefix = call.user.account + "|"
        val tags = store.friends.notes.filterKeys { it.startsWith(prefix) }.values
            .flatMap { it.tags }.groupingBy { it }.eachCount().entries
            .sortedByDescending { it.value }.map { it.key }.take(limit)
        mapOf("tags" to tags)
    }

    api("POST", "app/user/updateFriendTags") { call ->
        val friend = call.require("friendAccount")
        requireFriend(call, friend)
        val tags = (call.body["tags"] as? List<*>).orEmpty().map { it.toString().trim() }.filter { it.isNotEmpty() }.distinct()
        if (tags.size > 10) fail("最多设置 10 个标签")
        store.friends.note(call.user.account, friend).tags = tags
        mapOf("friendTags" to tags, "friendTagsText" to tags.joinToString("、"))
    }

    api("POST", "app/user/updateFriendVisibleScope") { call ->
        val friend = call.require("friendAccount")
        requireFriend(call, friend)
        val scope = call.require("scope")
        val text = scopeTexts[scope] ?: fail("无效的可见范围")
        store.friends.note(call.user.account, friend).scope = scope
        mapOf("profileVisibleScope" to scope, "profileVisibleScopeText" to text)
    }

    // One visit per visitor, owner and day is counted; one's own profile is not.
    api("POST", "app/user/profile-visitor/report") { call ->
        val owner = call.require("ownerAccount")
        if (owner == call.user.account) return@api mapOf("recorded" to false, "reason" to "self")
        val now = System.currentTimeMillis()
        val day = now / BackendStore.DAY_MS
        val seen = store.friends.visits.any { it.visitor == call.user.account && it.owner == owner && it.atMs / BackendStore.DAY_MS == day }
        if (!seen) store.friends.visits.add(ProfileVisit(call.user.account, owner, now))
        mapOf("recorded" to !seen, "reason" to if (seen) "duplicate" else null)
    }

    // A friend request from a search costs beans: taken once per requestId, then the IM server files it.
    api("POST", "app/user/friend-search/apply-friend") { call ->
        val key = call.require("requestId")
        store.friends.paidApplies[key]?.let { return@api it }
        val target = store.users[call.require("targetAccount")] ?: fail("对方账号不存在")
        if (target.account == call.user.account) fail("不能添加自己为好友")
        store.wallet.addBeans(call.user, -FRIEND_SEARCH_APPLY_PRICE_CENTS, "搜索加好友", target.account)
        ImServerFriends.apply(call.user.account, target.account, call.string("reqMsg"))
        val account = store.wallet.account(call.user)
        mapOf(
            "priceCents" to FRIEND_SEARCH_APPLY_PRICE_CENTS, "balanceCents" to account.beans,
            "entryNo" to account.beanLedger.last().entryNo
        ).also { store.friends.paidApplies[key] = it }
    }

    api("POST", "app/user/qr/generate") { call ->
        val content = "qrcode_user_" + BackendStore.randomHex(12)
        store.friends.userQrs[content] = call.user.account
        mapOf("qrContent" to content)
    }

    api("POST", "app/user/qr/resolve") { call ->
        val account = store.friends.userQrs[call.require("qrContent")] ?: fail("二维码无效，请让对方重新出示")
        mapOf("account" to account, "username" to nickname(account), "faceURL" to faceURL(account))
    }

    // The partner program's official business account becomes the caller's friend.
    api("POST", "app/user/partner/addBusinessFriend") { call ->
        val already = ImServerFriends.befriend(call.user.account, PARTNER_BUSINESS_ACCOUNT)
        mapOf(
            "alreadyFriends" to already, "businessAccount" to PARTNER_BUSINESS_ACCOUNT,
            "businessNickname" to nickname(PARTNER_BUSINESS_ACCOUNT), "businessFaceURL" to faceURL(PARTNER_BUSINESS_ACCOUNT)
        )
    }

    teamRoutes()
}

/** The official business account (TeamActivity's OFFICIAL_BUSINESS_ACCOUNT). */
const val PARTNER_BUSINESS_ACCOUNT = "255635"

/** What a friend request from a search costs, in 有币 cents. */
const val FRIEND_SEARCH_APPLY_PRICE_CENTS = 100L

private fun Team.json(viewer: User): Map<String, Any?> = mapOf(
    "team_id" to id, "name" to name, "member_count" to members.size, "creator_id" to creator.account,
    "creator_name" to creator.username, "creator_face_url" to creator.faceURL, "created_at" to createdMs / 1000,
    "is_creator" to (creator === viewer), "incentive_rate" to 0.0,
    "members" to members.map { (u, at) ->
        mapOf(
            "user_id" to u.account, "user_name" to u.username, "user_face_url" to u.faceURL,
            "role" to if (u === creator) 1 else 0, "status" to 1, "gender" to u.gender, "joined_at" to at / 1000
        )
    }
)

/** The team {teamId} names, or code 10001. */
private fun BackendServer.team(call: Call): Team =
    store.friends.teams[call.pathParams["teamId"].orEmpty()] ?: fail("团队不存在")

private fun Team.requireCreator(call: Call) {
    if (creator !== call.user) fail("只有团队创建者可以操作")
}

// Teams: each user creates at most one; the creator renames, removes members and dissolves it,
// members leave it.
private fun BackendServer.teamRoutes() {
    api("GET", "app/user/team/status") { call ->
        val team = store.friends.teams.values.firstOrNull { call.user in it.members }
        mapOf(
            "has_team" to (team != null), "team_id" to team?.id.orEmpty(), "team_name" to team?.name.orEmpty(),
            "is_creator" to (team?.creator === call.user)
        )
    }
    api("POST", "app/user/team/create") { call ->
        val name = call.require("name")
        if (store.friends.teams.values.any { it.creator === call.user }) fail("你已创建过团队")
        val now = System.currentTimeMillis()
        val team = Team(store.friends.newTeamId(), name, call.user, now).also { it.members[call.user] = now }
        store.friends.teams[team.id] = team
        mapOf("team_id" to team.id, "name" to team.name)
    }
    api("POST", "app/user/team/{teamId}/updateName") { call ->
        val team = team(call).also { it.requireCreator(call) }
        team.name = call.require("name")
        mapOf("team_id" to team.id, "name" to team.name)
    }
    api("POST", "app/user/team/{teamId}/dissolve") { call ->
        val team = team(call).also { it.requireCreator(call) }
        store.friends.teams.remove(team.id)
        mapOf("team_id" to team.id)
    }
    api("POST", "app/user/team/{teamId}/remove/{userId}") { call ->
        val team = team(call).also { it.requireCreator(call) }
        val member = team.members.keys.firstOrNull { it.account == call.pathParams["userId"] } ?: fail("该用户不在团队中")
        if (member === team.creator) fail("不能移除团队创建者")
        team.members.remove(member)
        mapOf("team_id" to team.id, "user_id" to member.account)
    }
    api("GET", "app/user/team/myCreated") { call ->
        store.friends.teams.values.filter { it.creator === call.user }.map { it.json(call.user) }
    }
    api("GET", "app/user/team/myJoined") { call ->
        store.friends.teams.values.filter { it.creator !== call.user && call.user in it.members }.map { it.json(call.user) }
    }
    api("POST", "app/user/team/{teamId}/leave") { call ->
        val team = team(call)
        if (team.creator === call.user) fail("创建者不能退出团队，请解散团队")
        if (team.members.remove(call.user) == null) fail("你不在该团队中")
        mapOf("team_id" to team.id)
    }
}
