// Stand-in backend for local runs and tests: the lists of the "my profile" page (a user's notes, pinned
// first; the notes it collected; its own companion notes by status) and the profile cover (an uploaded
// image or a given link, empty to remove), kept in memory per BackendStore.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.ProfileBackgroundUpdateData
import java.util.WeakHashMap

class ProfilePageData {
    /** Account -> its profile cover URL. */
    val covers = HashMap<String, String>()
}

private val pageData = WeakHashMap<BackendStore, ProfilePageData>()

internal val BackendStore.profilePage: ProfilePageData get() = synchronized(pageData) { pageData.getOrPut(this) { ProfilePageData() } }

private fun Note.listItem(me: User): Map<String, Any?> = mapOf(
    "id" to id, "account" to author.account, "title" to title, "content" to content, "media" to media,
    "cover_url" to media.firstOrNull()?.get("url").orEmpty(), "created_at" to isoTime(createdMs),
    "collect_count" to collects.size, "like_count" to likes.size, "is_collected" to (me.account in collects),
    "is_pinned" to pinned, "is_liked" to (me.account in likes), "can_like" to true, "can_collect" to (author !== me),
    "author_nickname" to author.username, "author_face_url" to author.faceURL, "can_open_detail" to true,
    "is_companion" to isCompanion, "companion_type" to companionType, "audit_status" to 1,
)

private fun pageOf(call: Call, all: List<Any?>): Map<String, Any?> {
    val page = call.query("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = call.query("page_size").toIntOrNull()?.coerceIn(1, 100) ?: 50
    return mapOf("list" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "page_size" to size)
}

private fun BackendServer.visibleNotes(call: Call) =
    store.notes.notes.values.filter { !it.deleted && call.user.account !in it.hiddenBy }.sortedByDescending { it.id }

/** The counts and cover that the profile page shows for [account], beside its user info. */
internal fun BackendServer.profilePageInfo(account: String): Map<String, Any?> {
    val own = store.notes.notes.values.filter { it.author.account == account && !it.deleted }
    return mapOf(
        "noteCount" to own.count { !it.isCompanion }, "companionNoteCount" to own.count { it.isCompanion },
        "likesCount" to own.sumOf { it.likes.size },
        "collectCount" to store.notes.notes.values.count { !it.deleted && account in it.collects },
        "profileBackgroundURL" to store.profilePage.covers[account],
    )
}

internal fun BackendServer.profilePageRoutes() {
    // No note is private in this store, so the "private" list is empty.
    api("GET", "app/user/note/list") { call ->
        val account = call.query("account").ifEmpty { call.user.account }
        val notes = if (call.query("visibility") == "private") emptyList() else
            visibleNotes(call).filter { it.author.account == account }.sortedByDescending { it.pinned }
        pageOf(call, notes.map { it.listItem(call.user) })
    }
    api("GET", "app/user/note/collect-list") { call ->
        val account = call.query("account").ifEmpty { call.user.account }
        pageOf(call, visibleNotes(call).filter { account in it.collects }.map { it.listItem(call.user) })
    }
    api("GET", "app/user/note/companion/my-notes") { call ->
        val status = call.query("status")
        pageOf(call, visibleNotes(call).filter { it.author === call.user && it.isCompanion && it.companionStatus == status }.map {
            mapOf(
                "id" to it.id, "title" to it.title, "content" to it.content, "companion_type" to it.companionType,
                "audit_status" to 1, "created_at" to isoTime(it.createdMs), "can_delist" to (it.companionStatus == "active"),
                "author_nickname" to it.author.username, "author_face_url" to it.author.faceURL,
            )
        })
    }
    // An uploaded file (multipart "profileBgFile") or a link ("profileBackgroundURL"); an empty link removes the cover.
    api("POST", "app/user/updateProfileBackground") { call ->
        val bytes = call.body["profileBgFile"] as? ByteArray
        val url = if (bytes != null) {
            val file = "${BackendStore.randomHex(8)}.jpg"
            store.live.files[file] = bytes
            rootUrl + "legacy/files/" + file
        } else call.string("profileBackgroundURL")
        if (url.isEmpty()) store.profilePage.covers.remove(call.user.account) else store.profilePage.covers[call.user.account] = url
        ProfileBackgroundUpdateData(url, 0, "")
    }
}
