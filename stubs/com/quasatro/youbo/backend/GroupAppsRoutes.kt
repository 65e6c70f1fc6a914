// Stand-in backend for local runs and tests: the group mini-apps' endpoints (app/user/group/activity/...
// and app/user/group/course/...) with their data in memory beside each BackendStore. Who is in a group
// and with which role is asked of the IM stand-in (ImServer). It is not the product's server.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import java.util.WeakHashMap

class EventRegistration(val account: String, val phone: String, val registeredAt: Long) {
    /** 0 registered, 1 checked in. */
    var status = 0
    var checkedAtMs = 0L
}

class GroupEvent(val id: String, val groupId: String, val creator: String) {
    val fields = HashMap<String, Any?>()
    var status = 0 // 0 open, 2 cancelled
    val checkInCode = (1000..9999).random().toString()
    val staff = LinkedHashSet<String>()
    val registrations = LinkedHashMap<String, EventRegistration>()
    val media = ArrayList<Map<String, Any?>>()
    fun long(key: String) = (fields[key] as? Number)?.toLong() ?: fields[key]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L
}

class LessonRecord {
    var checkInAtMs = 0L
    var answers: List<Map<String, Any?>> = emptyList()
    var score = 0
    var submittedAtMs = 0L
}

class GroupCourse(val id: String, val groupId: String) {
    var title = ""
    var summary = ""
    var published = false
    /** When the course's validity ends (set by the back office, not rebuilt: a test sets it); 0 when it never does. */
    var validUntilMs = 0L
    var lessons: List<Map<String, Any?>> = emptyList()
    /** "lessonId/account" -> that member's record. */
    val records = HashMap<String, LessonRecord>()
    /** account -> the days (yyyyMMdd) the member checked in to the course. */
    val checkIns = HashMap<String, MutableSet<String>>()
    val materials = LinkedHashMap<String, Map<String, Any?>>()
}

class Discussion(val id: String, val courseId: String, val account: String, val content: String, val createdAtMs: Long) {
    val answers = ArrayList<Map<String, Any?>>()
}

class GroupAppsData {
    val events = LinkedHashMap<String, GroupEvent>()
    val installed = HashSet<String>()
    /** "groupId/account" of members who follow the group's activity app, or who let it see their phone. */
    val favorites = HashSet<String>()
    val phoneConsents = HashSet<String>()
    /** Check-in QR content -> activity id, account, expiry. */
    val tokens = HashMap<String, Triple<String, String, Long>>()
    val courses = LinkedHashMap<String, GroupCourse>()
    val discussions = LinkedHashMap<String, Discussion>()
    private var next = 1
    fun newId() = "${System.currentTimeMillis()}${next++}"
}

private val appsData = WeakHashMap<BackendStore, GroupAppsData>()
val BackendServer.groupApps: GroupAppsData get() = synchronized(appsData) { appsData.getOrPut(store) { GroupAppsData() } }

private const val HOUR = 3_600_000L
private const val TOKEN_VALID_MS = 60_000L

private fun Call.param(name: String) = string(name).ifEmpty { query(name) }
private fun Call.need(name: String) = param(name).ifEmpty { fail("缺少参数 $name") }
private fun BackendServer.nameOf(account: String) = store.users[account]?.username ?: account
private fun member(call: Call, groupId: String) = ImServerGroups.roleLevel(groupId, call.user.account).also { if (it == 0) fail("你不在该群中") }
private fun manager(call: Call, groupId: String) = member(call, groupId) >= ImServer.ROLE_ADMIN

fun BackendServer.groupAppsRoutes() {
    groupActivityRoutes()
    groupCourseRoutes()
}

private fun BackendServer.groupActivityRoutes() {
    fun event(id: String) = groupApps.events[id] ?: fail("活动不存在")
    fun canManage(call: Call, e: GroupEvent) = e.creator == call.user.account || manager(call, e.groupId)
    fun isStaff(call: Call, e: GroupEvent) = canManage(call, e) || call.user.account in e.staff
    fun checkInOpen(e: GroupEvent): Boolean {
        val now = System.currentTimeMillis()
        val start = e.long("startAtMs")
        val end = e.long("endAtMs").takeIf { it > 0 } ?: (start + 3 * HOUR)
        return e.status == 0 && now >= start - HOUR && now <= end
    }
    fun regJson(r: EventRegistration) = mapOf("account" to r.account, "displayName" to nameOf(r.account), "faceUrl" to "",
        "phone" to r.phone, "status" to r.status, "checkedAtMs" to r.checkedAtMs, "registeredAt" to r.registeredAt)
    fun staffJson(e: GroupEvent) = (listOf(e.creator to "creator") + e.staff.map { it to "staff" })
        .map { (a, role) -> mapOf("account" to a, "displayName" to nameOf(a), "faceUrl" to "", "role" to role) }
    fun eventJson(call: Call, e: GroupEvent, roster: Boolean = false): Map<String, Any?> {
        val me = e.registrations[call.user.account]
        val regs = e.registrations.values
        return e.fields + mapOf(
            "activityId" to e.id, "groupId" to e.groupId, "creatorAccount" to e.creator, "creatorName" to nameOf(e.creator),
            "status" to e.status, "participantCount" to regs.size, "checkedInCount" to regs.count { it.status == 1 },
            "canManage" to canManage(call, e), "joined" to (me != null), "checkedIn" to (me?.status == 1),
            "checkInCode" to if (isStaff(call, e)) e.checkInCode else "", "checkInOpen" to checkInOpen(e),
            "canCheckIn" to (me != null && me.status == 0 && checkInOpen(e)), "staffList" to staffJson(e),
            "viewerName" to call.user.username, "myRegistration" to me?.let(::regJson),
            "participants" to regs.map { mapOf("account" to it.account, "displayName" to nameOf(it.account), "status" to it.status) },
            "roster" to if (roster && isStaff(call, e)) regs.map(::regJson) else emptyList(),
        )
    }
    fun checkInFor(call: Call, e: GroupEvent, account: String): Map<String, Any?> {
        if (!isStaff(call, e)) fail("仅活动工作人员可以登记到场")
        val r = e.registrations[account] ?: fail("该成员未报名此活动")
        val already = r.status == 1
        if (!already) { r.status = 1; r.checkedAtMs = System.currentTimeMillis() }
        return mapOf("member" to regJson(r), "alreadyCheckedIn" to already, "checkedAtMs" to r.checkedAtMs,
            "checkedInCount" to e.registrations.values.count { it.status == 1 }, "participantCount" to e.registrations.size,
            "operatorName" to call.user.username)
    }
    fun editable(call: Call, e: GroupEvent) {
        val keys = listOf("title", "description", "coverUrl", "location", "feeText", "startAtMs", "endAtMs", "signupDeadlineMs", "capacity")
        keys.filter { call.body.containsKey(it) }.forEach { e.fields[it] = call.body[it] }
        if (e.fields["title"]?.toString().isNullOrBlank()) fail("请填写活动名称")
        if (e.long("startAtMs") <= 0) fail("请填写活动时间")
    }

    api("GET", "app/user/group/activity/app") { call ->
        val groupId = call.need("groupId")
        val key = "$groupId/${call.user.account}"
        mapOf("groupName" to ImServerGroups.groupName(groupId), "consented" to (key in groupApps.phoneConsents),
            "phoneAuthorized" to (key in groupApps.phoneConsents), "favorite" to (key in groupApps.favorites),
            "installed" to (groupId in groupApps.installed), "canManage" to manager(call, groupId),
            "viewerName" to call.user.username, "viewerPhone" to call.user.phone)
    }
    api("POST", "app/user/group/activity/install") { call ->
        val groupId = call.need("groupId")
        if (!manager(call, groupId)) fail("仅群主或管理员可以添加群应用")
        groupApps.installed += groupId
        emptyMap<String, Any?>()
    }
    api("POST", "app/user/group/activity/favorite") { call ->
        val key = "${call.need("groupId").also { member(call, it) }}/${call.user.account}"
        if (call.bool("favorite")) groupApps.favorites += key else groupApps.favorites -= key
        emptyMap<String, Any?>()
    }
    api("POST", "app/user/group/activity/consent") { call ->
        val key = "${call.need("groupId").also { member(call, it) }}/${call.user.account}"
        if (call.bool("phoneAuthorized")) groupApps.phoneConsents += key else groupApps.phoneConsents -= key
        emptyMap<String, Any?>()
    }
    api("GET", "app/user/group/activity/activities") { call ->
        val groupId = call.need("groupId")
        member(call, groupId)
        mapOf("list" to groupApps.events.values.filter { it.groupId == groupId }.reversed().map { eventJson(call, it) })
    }
    api("POST", "app/user/group/activity/activities") { call ->
        val groupId = call.need("groupId")
        member(call, groupId)
        val e = GroupEvent(groupApps.newId(), groupId, call.user.account)
        editable(call, e)
        groupApps.events[e.id] = e
        eventJson(call, e)
    }
    api("GET", "app/user/group/activity/detail") { call ->
        val e = event(call.need("activityId"))
        member(call, e.groupId)
        eventJson(call, e, call.param("roster") == "1")
    }
    api("POST", "app/user/group/activity/update") { call ->
        val e = event(call.need("activityId"))
        if (!canManage(call, e)) fail("仅活动发起人或群管理员可以编辑")
        editable(call, e)
        eventJson(call, e)
    }
    api("POST", "app/user/group/activity/cancel") { call ->
        val e = event(call.need("activityId"))
        if (!canManage(call, e)) fail("仅活动发起人或群管理员可以取消活动")
        e.status = 2
        eventJson(call, e)
    }
    api("POST", "app/user/group/activity/register") { call ->
        val e = event(call.need("activityId"))
        member(call, e.groupId)
        val deadline = e.long("signupDeadlineMs").takeIf { it > 0 } ?: e.long("startAtMs")
        when {
            e.status != 0 -> fail("活动已取消")
            call.user.account in e.registrations -> fail("你已报名")
            System.currentTimeMillis() > deadline -> fail("报名已截止")
            e.long("capacity") > 0 && e.registrations.size >= e.long("capacity") -> fail("名额已满")
        }
        e.registrations[call.user.account] = EventRegistration(call.user.account, call.string("phone"), System.currentTimeMillis())
        eventJson(call, e)
    }
    api("POST", "app/user/group/activity/register/cancel") { call ->
        val e = event(call.need("activityId"))
        val r = e.registrations[call.user.account] ?: fail("你未报名此活动")
        if (r.status == 1) fail("已签到，不能取消报名")
        e.registrations -= call.user.account
        eventJson(call, e)
    }
    api("POST", "app/user/group/activity/check-in") { call ->
        val e = event(call.need("activityId"))
        val r = e.registrations[call.user.account] ?: fail("请先报名")
        when {
            !checkInOpen(e) -> fail("不在签到时间内")
            r.status == 1 -> fail("你已签到")
            call.need("code") != e.checkInCode -> fail("签到码错误")
        }
        r.status = 1
        r.checkedAtMs = System.currentTimeMillis()
        eventJson(call, e)
    }
    api("GET", "app/user/group/activity/check-in/token") { call ->
        val e = event(call.need("activityId"))
        if (call.user.account !in e.registrations) fail("请先报名")
        val now = System.currentTimeMillis()
        val token = BackendStore.randomHex(8)
        val qr = "group_activity_checkin:${e.id}:$token"
        groupApps.tokens[qr] = Triple(e.id, call.user.account, now + TOKEN_VALID_MS)
        mapOf("token" to token, "qrContent" to qr, "issuedAtMs" to now, "expiresAtMs" to now + TOKEN_VALID_MS,
            "refreshAfterMs" to TOKEN_VALID_MS - 15_000, "displayName" to call.user.username,
            "activityTitle" to e.fields["title"], "location" to e.fields["location"], "startAtMs" to e.long("startAtMs"))
    }
    api("POST", "app/user/group/activity/check-in/scan") { call ->
        val e = event(call.need("activityId"))
        val (id, account, expires) = groupApps.tokens[call.need("qrContent")] ?: fail("无效的签到码")
        if (id != e.id) fail("不是本活动的签到码")
        if (System.currentTimeMillis() > expires) fail("签到码已过期，请对方刷新")
        checkInFor(call, e, account)
    }
    api("POST", "app/user/group/activity/check-in/manual") { call ->
        val e = event(call.need("activityId"))
        checkInFor(call, e, call.need("account"))
    }
    api("GET", "app/user/group/activity/staff") { call -> mapOf("list" to staffJson(event(call.need("activityId")))) }
    api("POST", "app/user/group/activity/staff") { call ->
        val e = event(call.need("activityId"))
        if (!canManage(call, e)) fail("仅活动发起人或群管理员可以设置工作人员")
        val account = call.need("account")
        if (call.bool("remove")) e.staff -= account
        else if (ImServerGroups.roleLevel(e.groupId, account) == 0) fail("该用户不在群中") else e.staff += account
        mapOf("list" to staffJson(e))
    }
    api("GET", "app/user/group/activity/album") { call ->
        val e = event(call.need("activityId"))
        member(call, e.groupId)
        val before = call.param("beforeId").toLongOrNull() ?: 0L
        val limit = call.param("limit").toIntOrNull()?.coerceIn(1, 100) ?: 30
        val older = e.media.reversed().filter { before <= 0 || (it["seq"] as Long) < before }
        val page = older.take(limit)
        mapOf("list" to page, "total" to e.media.size, "hasMore" to (older.size > limit),
            "nextBeforeId" to (page.lastOrNull()?.get("seq") ?: 0L),
            "canUpload" to (call.user.account in e.registrations || isStaff(call, e)), "canManage" to canManage(call, e))
    }
    api("POST", "app/user/group/activity/album") { call ->
        val e = event(call.need("activityId"))
        if (call.user.account !in e.registrations && !isStaff(call, e)) fail("报名活动后才能上传")
        val m = mapOf("mediaId" to groupApps.newId(), "seq" to e.media.size + 1L, "activityId" to e.id, "groupId" to e.groupId,
            "account" to call.user.account, "displayName" to call.user.username, "mediaType" to call.string("mediaType"),
            "mediaUrl" to call.need("mediaUrl"), "thumbnailUrl" to call.string("thumbnailUrl"), "width" to call.int("width"),
            "height" to call.int("height"), "durationMs" to call.string("durationMs").toLongOrNull(), "createdAtMs" to System.currentTimeMillis())
        e.media += m
        m
    }
    api("POST", "app/user/group/activity/album/delete") { call ->
        val e = event(call.need("activityId"))
        val m = e.media.firstOrNull { it["mediaId"] == call.need("mediaId") } ?: fail("媒体不存在")
        if (m["account"] != call.user.account && !canManage(call, e)) fail("只能删除自己上传的内容")
        e.media -= m
        emptyMap<String, Any?>()
    }
}

private fun BackendServer.groupCourseRoutes() {
    fun course(id: String) = groupApps.courses[id] ?: fail("课程不存在")
    fun viewable(call: Call, c: GroupCourse) = member(call, c.groupId).also { if (!c.published && it < ImServer.ROLE_ADMIN) fail("课程未发布") }
    fun today() = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT).format(java.util.Date())
    fun record(c: GroupCourse, lessonId: String, account: String) = c.records.getOrPut("$lessonId/$account") { LessonRecord() }
    fun done(c: GroupCourse, lesson: Map<String, Any?>, account: String) = c.records["${lesson["lessonId"]}/$account"]
        ?.let { it.checkInAtMs > 0 || it.submittedAtMs > 0 } == true
    fun courseJson(call: Call, c: GroupCourse) = mapOf(
        "courseId" to c.id, "groupId" to c.groupId, "title" to c.title, "summary" to c.summary, "published" to c.published,
        "canManage" to manager(call, c.groupId), "lessonCount" to c.lessons.size,
        "completedCount" to c.lessons.count { done(c, it, call.user.account) },
        "checkedIn" to (today() in c.checkIns[call.user.account].orEmpty()), "checkInDays" to c.checkIns[call.user.account].orEmpty().size,
        "lessons" to c.lessons.map { it - "questions" - "content" + ("done" to done(c, it, call.user.account)) },
    )
    fun lesson(c: GroupCourse, lessonId: String) = c.lessons.firstOrNull { it["lessonId"] == lessonId } ?: fail("课时不存在")
    fun expired(c: GroupCourse) = c.validUntilMs in 1..System.currentTimeMillis()
    /** Check-ins and submits on an expired course are refused in the lesson screen's words. */
    fun valid(c: GroupCourse) { if (expired(c)) fail("课程已过期") }
    fun lessonJson(call: Call, c: GroupCourse, l: Map<String, Any?>): Map<String, Any?> {
        val r = c.records["${l["lessonId"]}/${call.user.account}"]
        val submitted = (r?.submittedAtMs ?: 0) > 0
        val locked = expired(c)
        // An expired course's lesson gives neither its content nor its questions.
        val questions = if (locked) emptyList() else
            (l["questions"] as? List<*>).orEmpty().map { (it as Map<*, *>).let { q -> if (submitted) q else q - "correctOptions" } }
        return (if (locked) l - "content" else l) + mapOf("courseTitle" to c.title, "lessonCount" to c.lessons.size, "questions" to questions,
            "completedCount" to c.lessons.count { done(c, it, call.user.account) }, "submitted" to submitted,
            "checkedIn" to ((r?.checkInAtMs ?: 0) > 0), "locked" to locked,
            "myRecord" to r?.let { mapOf("answers" to it.answers, "score" to it.score, "graded" to submitted,
                "submittedAtMs" to it.submittedAtMs, "checkInAtMs" to it.checkInAtMs) })
    }

    api("GET", "app/user/group/course/courses") { call ->
        val groupId = call.need("groupId")
        val manage = manager(call, groupId)
        val q = call.param("q")
        mapOf("canManage" to manage, "list" to groupApps.courses.values
            .filter { it.groupId == groupId && (it.published || manage) && (q.isEmpty() || q in it.title) }
            .reversed().map { courseJson(call, it) })
    }
    api("GET", "app/user/group/course/detail") { call -> course(call.need("courseId")).let { viewable(call, it); courseJson(call, it) } }
    api("POST", "app/user/group/course/save") { call ->
        val c = call.string("courseId").let { if (it.isEmpty()) GroupCourse(groupApps.newId(), call.need("groupId")) else course(it) }
        if (!manager(call, c.groupId)) fail("仅群主或管理员可以编辑课程")
        if (call.body.containsKey("title")) c.title = call.string("title")
        if (call.body.containsKey("summary")) c.summary = call.string("summary")
        (call.body["lessons"] as? List<*>)?.let { list ->
            // A lesson sent with its id keeps what it held and takes the fields sent.
            c.lessons = list.map { (it as Map<*, *>).entries.associate { (k, v) -> k.toString() to v } }.map { sent ->
                val old = c.lessons.firstOrNull { it["lessonId"] == sent["lessonId"] }.orEmpty()
                old + sent + ("lessonId" to (sent["lessonId"]?.toString()?.ifEmpty { null } ?: groupApps.newId()))
            }
        }
        if (c.title.isBlank()) fail("请填写课程名称")
        groupApps.courses[c.id] = c
        courseJson(call, c)
    }
    api("POST", "app/user/group/course/delete") { call ->
        val c = course(call.need("courseId"))
        if (!manager(call, c.groupId)) fail("仅群主或管理员可以删除课程")
        groupApps.courses -= c.id
        emptyMap<String, Any?>()
    }
    api("POST", "app/user/group/course/publish") { call ->
        val c = course(call.need("courseId"))
        if (!manager(call, c.groupId)) fail("仅群主或管理员可以发布课程")
        if (call.bool("publish") && c.lessons.isEmpty()) fail("请先添加课时")
        c.published = call.bool("publish")
        courseJson(call, c)
    }
    api("GET", "app/user/group/course/participants") { call ->
        val c = course(call.need("courseId"))
        if (!manager(call, c.groupId)) fail("仅群主或管理员可以查看学员")
        val accounts = (c.checkIns.keys + c.records.keys.map { it.substringAfter('/') }).distinct()
        mapOf("list" to accounts.map { a -> mapOf("account" to a, "displayName" to nameOf(a), "checkInDays" to c.checkIns[a].orEmpty().size,
            "completedCount" to c.lessons.count { done(c, it, a) }, "scores" to c.records.filterKeys { it.endsWith("/$a") }
                .values.filter { it.submittedAtMs > 0 }.map { it.score }) })
    }
    api("POST", "app/user/group/course/check-in") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        valid(c)
        if (!c.checkIns.getOrPut(call.user.account) { HashSet() }.add(today())) fail("今天已打卡")
        courseJson(call, c)
    }
    api("GET", "app/user/group/course/lesson") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        lessonJson(call, c, lesson(c, call.need("lessonId")))
    }
    api("POST", "app/user/group/course/lesson/check-in") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        valid(c)
        val l = lesson(c, call.need("lessonId"))
        val r = record(c, l["lessonId"].toString(), call.user.account)
        if (r.checkInAtMs > 0) fail("已打卡")
        r.checkInAtMs = System.currentTimeMillis()
        lessonJson(call, c, l)
    }
    api("POST", "app/user/group/course/lesson/submit") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        valid(c)
        val l = lesson(c, call.need("lessonId"))
        val r = record(c, l["lessonId"].toString(), call.user.account)
        if (r.submittedAtMs > 0) fail("已提交，不能修改")
        val answers = (call.body["answers"] as? List<*>).orEmpty().map { it as Map<*, *> }
        val chosen = answers.associate { it["questionId"].toString() to (it["options"] as? List<*>).orEmpty().map(Any?::toString).toSet() }
        val questions = (l["questions"] as? List<*>).orEmpty().map { it as Map<*, *> }
        if (questions.any { chosen[it["questionId"].toString()].isNullOrEmpty() }) fail("请完成全部题目")
        val right = questions.count { q -> (q["correctOptions"] as? List<*>).orEmpty().map(Any?::toString).toSet() == chosen[q["questionId"].toString()] }
        r.answers = answers.map { mapOf("questionId" to it["questionId"], "options" to it["options"]) }
        r.score = if (questions.isEmpty()) 0 else right * 100 / questions.size
        r.submittedAtMs = System.currentTimeMillis()
        lessonJson(call, c, l)
    }
    api("GET", "app/user/group/course/materials") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        mapOf("list" to c.materials.values.toList())
    }
    api("POST", "app/user/group/course/material") { call ->
        val c = course(call.need("courseId"))
        if (!manager(call, c.groupId)) fail("仅群主或管理员可以添加资料")
        val m = mapOf("materialId" to groupApps.newId(), "title" to call.need("title"), "url" to call.need("url"), "kind" to call.string("kind"))
        c.materials[m["materialId"] as String] = m
        m
    }
    api("POST", "app/user/group/course/material/delete") { call ->
        val id = call.need("materialId")
        val c = groupApps.courses.values.firstOrNull { id in it.materials } ?: fail("资料不存在")
        if (!manager(call, c.groupId)) fail("仅群主或管理员可以删除资料")
        c.materials -= id
        emptyMap<String, Any?>()
    }
    fun discussion(id: String) = groupApps.discussions[id] ?: fail("讨论不存在")
    api("GET", "app/user/group/course/discussions") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        val manage = manager(call, c.groupId)
        mapOf("list" to groupApps.discussions.values.filter { it.courseId == c.id }.reversed().map { d ->
            mapOf("discussionId" to d.id, "account" to d.account, "displayName" to nameOf(d.account), "content" to d.content,
                "createdAtMs" to d.createdAtMs, "answers" to d.answers, "canDelete" to (manage || d.account == call.user.account))
        })
    }
    api("POST", "app/user/group/course/discussion") { call ->
        val c = course(call.need("courseId"))
        viewable(call, c)
        val d = Discussion(groupApps.newId(), c.id, call.user.account, call.need("content"), System.currentTimeMillis())
        groupApps.discussions[d.id] = d
        mapOf("discussionId" to d.id)
    }
    api("POST", "app/user/group/course/discussion/answer") { call ->
        val d = discussion(call.need("discussionId"))
        viewable(call, course(d.courseId))
        d.answers += mapOf("account" to call.user.account, "displayName" to call.user.username,
            "content" to call.need("content"), "createdAtMs" to System.currentTimeMillis())
        mapOf("discussionId" to d.id)
    }
    api("POST", "app/user/group/course/discussion/delete") { call ->
        val d = discussion(call.need("discussionId"))
        if (d.account != call.user.account && !manager(call, course(d.courseId).groupId)) fail("只能删除自己的讨论")
        groupApps.discussions -= d.id
        emptyMap<String, Any?>()
    }
}
