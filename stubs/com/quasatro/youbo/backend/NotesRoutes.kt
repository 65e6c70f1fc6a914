// Stand-in backend for local runs and tests: user notes (detail, likes, collections, comments with
// reactions, report and hide, the author's pin/unpin/delete) and companion notes (a week's schedule,
// booking paid in 有币 through the wallet, cancelling with refund within an hour or review after, the
// booker's and the host's booking lists and details, the host's confirm, cancel with refund and review
// of a cancel request),
// kept in memory per BackendStore.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServerFriends
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import java.util.WeakHashMap

class Note(val id: Long, val author: User, val title: String, val content: String) {
    var media: List<Map<String, String>> = emptyList()
    var pinned = false
    /** The author lets readers send a friend request from the note. */
    var allowAddFriend = false
    var locationAddress = ""
    var deleted = false
    var companionType = ""
    var companionStatus = "active"
    var bookingDkBeans = 8800L
    val likes = LinkedHashSet<String>()
    val collects = LinkedHashSet<String>()
    val hiddenBy = HashSet<String>()
    val reports = ArrayList<Pair<String, String>>()
    val createdMs = System.currentTimeMillis()
    val isCompanion get() = companionType.isNotEmpty()
}

class NoteComment(val id: Long, val note: Note, val author: User, val content: String, val parentId: Long) {
    val likes = HashSet<String>()
    val dislikes = HashSet<String>()
    val createdMs = System.currentTimeMillis()
}

class CompanionBooking(val id: Long, val note: Note, val booker: User, val date: String, val period: String, val beans: Long) {
    val createdMs = System.currentTimeMillis()
    /** 0 booked, 1 cancel waiting for the host's review, 2 the host rejected the cancel, 3 cancelled. */
    var cancelStatus = 0
    var cancelReason = ""
    var rejectReason = ""
    var hostConfirmed = false
}

class NotesData {
    val notes = LinkedHashMap<Long, Note>()
    val comments = ArrayList<NoteComment>()
    val bookings = ArrayList<CompanionBooking>()
    var seq = 1L

    fun add(author: User, title: String, content: String, companionType: String = ""): Note =
        Note(seq++, author, title, content).also { it.companionType = companionType; notes[it.id] = it }

    fun active(date: String, period: String, note: Note) =
        bookings.firstOrNull { it.note === note && it.date == date && it.period == period && it.cancelStatus != 3 }
}

private val notesData = WeakHashMap<BackendStore, NotesData>()

val BackendStore.notes: NotesData get() = synchronized(notesData) { notesData.getOrPut(this) { NotesData() } }

private val PERIODS = listOf("morning", "afternoon", "evening")
private const val FREE_CANCEL_MS = 3_600_000L

private fun BackendServer.note(call: Call, key: String = "note_id"): Note {
    val id = (call.query(key).ifEmpty { call.string(key) }).toLongOrNull() ?: 0L
    val note = store.notes.notes[id]
    if (note == null || note.deleted || call.user.account in note.hiddenBy) fail("笔记不存在或已删除")
    return note
}

private fun BackendServer.ownNote(call: Call): Note = note(call).also { if (it.author !== call.user) fail("只能操作自己的笔记") }

private fun Note.detail(me: User, following: Boolean): Map<String, Any?> = mapOf(
    "id" to id, "account" to author.account, "title" to title, "content" to content, "media" to media,
    "created_at" to isoTime(createdMs), "author_nickname" to author.username, "author_face_url" to author.faceURL,
    "like_count" to likes.size, "collect_count" to collects.size, "is_liked" to (me.account in likes),
    "is_collected" to (me.account in collects), "can_like" to true, "can_collect" to (author !== me),
    "is_following" to following, "is_pinned" to pinned, "is_companion" to isCompanion,
    "companion_type" to companionType, "audit_status" to 1, "allow_add_friend" to allowAddFriend,
    "location_address" to locationAddress,
)

/** A comment's time in the server's "yyyy-MM-dd HH:mm:ss", which the app's comment rows read. */
private val commentTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private fun NoteComment.data(me: User) = mapOf(
    "id" to id, "note_id" to note.id, "account" to author.account, "content" to content, "parent_id" to parentId,
    "created_at" to commentTime.format(Instant.ofEpochMilli(createdMs).atZone(ZoneId.systemDefault())),
    "is_mine" to (author === me), "author_nickname" to author.username,
    "author_face_url" to author.faceURL, "like_count" to likes.size, "dislike_count" to dislikes.size,
    "my_reaction" to when (me.account) { in likes -> 1; in dislikes -> 2; else -> 0 },
)

private fun BackendServer.booking(call: Call): CompanionBooking =
    store.notes.bookings.firstOrNull { it.id == call.string("booking_id").toLongOrNull() } ?: fail("预约不存在")

private val PERIOD_LABELS = mapOf("morning" to "上午", "afternoon" to "下午", "evening" to "晚上")

/** A booking as its booker and its host list it (newest first). */
private fun CompanionBooking.data(me: User) = mapOf(
    "id" to id, "note_id" to note.id, "slot_date" to date, "period" to period, "period_label" to PERIOD_LABELS[period].orEmpty(),
    "status" to cancelStatus, "status_text" to when (cancelStatus) { 0 -> "已预约"; 1 -> "取消审核中"; 2 -> "取消已驳回"; else -> "已取消" },
    "cancel_review_status" to cancelStatus, "dk_beans_paid" to beans, "created_at" to isoTime(createdMs),
    "snapshot_title" to note.title, "snapshot_companion_type" to note.companionType,
    "snapshot_cover_url" to note.media.firstOrNull()?.get("url").orEmpty(), "snapshot_host_nickname" to note.author.username,
    "snapshot_host_account" to note.author.account, "can_cancel" to (booker === me && cancelStatus == 0),
    "booker_account" to booker.account, "booker_nickname" to booker.username, "booker_face_url" to booker.faceURL,
    "cancel_reason" to cancelReason, "reject_reason" to rejectReason, "snapshot_content" to note.content,
    "host_confirm_status" to (if (hostConfirmed) 2 else 1),
    "host_confirm_status_text" to if (cancelStatus == 3) "" else if (hostConfirmed) "发布者已确认" else "待发布者确认",
    "can_host_confirm" to (note.author === me && cancelStatus in listOf(0, 2) && !hostConfirmed),
    "can_host_cancel" to (note.author === me && cancelStatus in listOf(0, 2)),
    "can_host_review_cancel" to (note.author === me && cancelStatus == 1),
)

/** The booking [call] names, if [call]'s user hosts it. */
private fun BackendServer.hostedBooking(call: Call): CompanionBooking =
    booking(call).also { if (it.note.author !== call.user) fail("只能处理自己搭子的预约") }

internal fun BackendServer.notesRoutes() {
    for ((path, mine) in listOf("my-bookings" to true, "host-bookings" to false)) api("GET", "app/user/note/companion/$path") { call ->
        val list = store.notes.bookings.filter { (if (mine) it.booker else it.note.author) === call.user }.asReversed()
        mapOf("list" to list.map { it.data(call.user) }, "total" to list.size)
    }
    for ((path, mine) in listOf("my-booking/detail" to true, "host-booking/detail" to false)) api("GET", "app/user/note/companion/$path") { call ->
        store.notes.bookings.firstOrNull { it.id == call.query("booking_id").toLongOrNull() && (if (mine) it.booker else it.note.author) === call.user }
            ?.data(call.user) ?: fail("预约不存在")
    }
    api("POST", "app/user/note/companion/host-confirm") { call ->
        val b = hostedBooking(call)
        if (b.cancelStatus !in listOf(0, 2) || b.hostConfirmed) fail("该预约不可确认")
        b.hostConfirmed = true
        mapOf("booking_id" to b.id, "host_confirm_status" to 2)
    }
    api("POST", "app/user/note/companion/host-cancel") { call ->
        val b = hostedBooking(call)
        if (b.cancelStatus !in listOf(0, 2)) fail("该预约不可取消")
        b.cancelStatus = 3
        b.cancelReason = call.string("reason")
        store.wallet.addBeans(b.booker, b.beans, "搭子预约退款", b.note.title)
        mapOf("booking_id" to b.id, "cancel_review_status" to b.cancelStatus)
    }
    api("POST", "app/user/note/companion/host-review-cancel") { call ->
        val b = hostedBooking(call)
        if (b.cancelStatus != 1) fail("没有待审核的取消申请")
        if (call.bool("approve")) {
            b.cancelStatus = 3
            store.wallet.addBeans(b.booker, b.beans, "搭子预约退款", b.note.title)
        } else {
            b.rejectReason = call.string("reject_reason").ifEmpty { fail("请填写拒绝原因") }
            b.cancelStatus = 2
        }
        mapOf("booking_id" to b.id, "cancel_review_status" to b.cancelStatus)
    }
    api("GET", "app/user/note/companion/bookings-badge") { call ->
        val active = store.notes.bookings.filter { it.cancelStatus != 3 && !it.note.deleted }
        val mine = active.count { it.booker === call.user }
        val hosted = active.count { it.note.author === call.user }
        mapOf("active_count" to mine + hosted, "my_count" to mine, "host_count" to hosted,
            "active_notes_count" to store.notes.notes.values.count { it.author === call.user && it.isCompanion && !it.deleted && it.companionStatus == "active" })
    }
    api("GET", "app/user/note/detail") { call ->
        val note = note(call, "id")
        note.detail(call.user, note.author.account in store.me.following[call.user.account].orEmpty())
    }
    for ((path, like) in listOf("like" to true, "unlike" to false)) api("POST", "app/user/note/$path") { call ->
        val note = note(call)
        if (like) note.likes += call.user.account else note.likes -= call.user.account
        mapOf("like_count" to note.likes.size, "is_liked" to like)
    }
    for ((path, collect) in listOf("collect" to true, "uncollect" to false)) api("POST", "app/user/note/$path") { call ->
        val note = store.notes.notes[call.string("note_id").toLongOrNull()] ?: fail("笔记不存在或已删除")
        if (collect && note.author === call.user) fail("不能收藏自己的笔记")
        if (collect) note.collects += call.user.account else note.collects -= call.user.account
        mapOf("collect_count" to note.collects.size, "is_collected" to collect)
    }
    api("GET", "app/user/note/comment-list") { call ->
        val note = note(call)
        val all = store.notes.comments.filter { it.note === note }
        val sorted = if (call.query("sort") == "hot") all.sortedByDescending { it.likes.size } else all.sortedByDescending { it.id }
        val page = call.query("page").toIntOrNull() ?: 1
        val size = call.query("page_size").toIntOrNull() ?: 30
        mapOf("list" to sorted.drop((page - 1) * size).take(size).map { it.data(call.user) }, "total" to all.size, "page" to page, "page_size" to size)
    }
    api("POST", "app/user/note/comment") { call ->
        val note = note(call)
        val text = call.string("content").ifEmpty { fail("评论内容不能为空") }
        val parent = call.int("parent_id").toLong()
        if (parent > 0 && store.notes.comments.none { it.id == parent && it.note === note }) fail("回复的评论不存在")
        NoteComment(store.notes.seq++, note, call.user, text, parent).also { store.notes.comments += it }.data(call.user)
    }
    for ((path, like) in listOf("like" to true, "dislike" to false)) api("POST", "app/user/note/comment/$path") { call ->
        val c = store.notes.comments.firstOrNull { it.id == call.string("comment_id").toLongOrNull() } ?: fail("评论不存在")
        val (mine, other) = if (like) c.likes to c.dislikes else c.dislikes to c.likes
        other -= call.user.account
        // A second tap on the same reaction takes it back.
        if (!mine.add(call.user.account)) mine -= call.user.account
        c.data(call.user).filterKeys { it in setOf("like_count", "dislike_count", "my_reaction") } + ("comment_id" to c.id)
    }
    api("POST", "app/user/note/report") { call ->
        // A reported note is also hidden from the reporter.
        note(call).apply { reports += call.user.account to call.string("reason"); hiddenBy += call.user.account }
        mapOf("ok" to true)
    }
    api("POST", "app/user/note/block") { call ->
        note(call).hiddenBy += call.user.account
        mapOf("ok" to true)
    }
    api("POST", "app/user/note/delete") { call -> ownNote(call).deleted = true; mapOf("ok" to true) }
    api("POST", "app/user/note/pin") { call -> ownNote(call).pinned = true; mapOf("ok" to true) }
    api("POST", "app/user/note/unpin") { call -> ownNote(call).pinned = false; mapOf("ok" to true) }
    api("POST", "app/user/note/companion/delist") { call ->
        val note = ownNote(call)
        if (!note.isCompanion) fail("不是搭子笔记")
        note.companionStatus = "removed"
        mapOf("ok" to true)
    }

    api("GET", "app/user/note/companion/schedule") { call ->
        val note = note(call)
        if (!note.isCompanion || note.companionStatus != "active") fail("该搭子笔记已下架")
        val today = LocalDate.now(ZoneId.systemDefault())
        val days = (0L until 7L).map { today.plusDays(it) }.map { day ->
            mapOf("date" to day.toString(), "weekday" to day.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.CHINA),
                "slots" to PERIODS.map { period ->
                    val b = store.notes.active(day.toString(), period, note)
                    val status = when {
                        b == null -> "available"
                        b.booker === call.user -> "booked_by_me"
                        else -> "booked"
                    }
                    mapOf("period" to period, "label" to PERIOD_LABELS[period].orEmpty(), "status" to status, "booking_id" to (b?.takeIf { it.booker === call.user }?.id ?: 0),
                        "cancel_review_status" to (b?.takeIf { it.booker === call.user }?.cancelStatus ?: 0),
                        "reject_reason" to (b?.takeIf { it.booker === call.user }?.rejectReason.orEmpty()))
                })
        }
        mapOf("note_id" to note.id, "days" to days, "booking_dk_beans" to note.bookingDkBeans)
    }
    api("POST", "app/user/note/companion/book") { call ->
        val note = note(call)
        val date = call.require("slot_date")
        val period = call.require("period")
        if (note.author === call.user) fail("不能预约自己的搭子")
        if (period !in PERIODS || runCatching { LocalDate.parse(date) }.getOrNull()?.isBefore(LocalDate.now()) != false) fail("该时段不可预约")
        if (store.notes.active(date, period, note) != null) fail("该时段已被预约")
        store.wallet.addBeans(call.user, -note.bookingDkBeans, "搭子预约", note.title)
        val b = CompanionBooking(store.notes.seq++, note, call.user, date, period, note.bookingDkBeans)
        store.notes.bookings += b
        val friends = note.author.account in ImServerFriends.friendIDs(call.user.account)
        mapOf("booking_id" to b.id, "host_account" to note.author.account, "host_nickname" to note.author.username,
            "host_face_url" to note.author.faceURL, "already_friends" to friends)
    }
    api("POST", "app/user/note/companion/cancel") { call ->
        val b = booking(call)
        if (b.booker !== call.user || b.cancelStatus != 0) fail("该预约不可取消")
        b.cancelReason = call.string("reason")
        if (Instant.now().toEpochMilli() - b.createdMs <= FREE_CANCEL_MS) {
            b.cancelStatus = 3
            store.wallet.addBeans(call.user, b.beans, "搭子预约退款", b.note.title)
        } else {
            if (b.cancelReason.isEmpty()) fail("请填写取消原因")
            b.cancelStatus = 1
        }
        mapOf("booking_id" to b.id, "cancel_review_status" to b.cancelStatus)
    }
}
