/*
 * Drives the group apps through Robolectric-built activities against the in-process backend. It
 * covers the hub reached from a group chat's more panel, group activities with registration and
 * check-in, and group courses with lessons, check-ins, expiry and graded exams. Each test starts
 * from the owner, member and group id that setUp takes from teaGroup, and switches users by
 * signing in before opening that user's screen. Results that land asynchronously are polled with
 * waitUntil, which reads backend state under the server.store lock. Data that some tests need up
 * front is written straight into server.groupApps instead of going through the screens.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.GroupCourse
import com.quasatro.youbo.backend.groupApps
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupAppsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var owner: User
    private lateinit var member: User
    /**
     * Filled by setUp and used as the default group_id extra in open, so it must be set before any
     * open call.
     */
    private var gid = ""

    @Before
    fun setUp() {
        teaGroup().let { (o, m, g) -> owner = o; member = m; gid = g }
    }

    /**
     * Signs the user in first, so the screen loads with that user's session. The default intent is
     * built on each call and reads gid at that moment. setup() takes the activity through create,
     * start and resume before it is returned.
     */
    private fun <T : Activity> open(user: User, type: Class<T>, intent: Intent = Intent(app, type).putExtra("group_id", gid)): T {
        signIn(user)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the activity that [from] last asked for, as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // taken only once. Asserting the class first turns a wrong navigation into a clear
        // class-name mismatch.
        val started = shadowOf(from).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /**
     * Holds the server.store lock while each check runs, so backend maps are read under the same
     * monitor this class takes when writing to them.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = com.quasatro.youbo.waitUntil(what) { synchronized(server.store) { done() } }


    /** Fills the latest dialog's fields by hint, then presses its positive button. */
    private fun confirmDialog(vararg fields: Pair<String, String>) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Each hint must exactly match the field's hint text, and first throws if no field has it.
        // With no pairs, only the positive button is pressed.
        fields.forEach { (hint, value) -> texts(dialog.window!!.decorView).filterIsInstance<EditText>().first { it.hint == hint }.setText(value) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun eventsOf() = server.groupApps.events.values

    @Test
    fun groupChatMoreOpensTheAppsHubAndItsApps() {
        // Resets and reinitialises the IM client so the chat screen works as a freshly logged-in
        // owner. The token passed to login is the value signIn returns.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(owner.account, signIn(owner))
        // Conversation type 3 with the sg_ prefix marks a group conversation. The title is what
        // the hub later shows as its source.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_title", "茶友")
            .putExtra("conversation_type", 3).putExtra("group_id", gid)).setup().get()
        chat.binding.buttonMore.performClick()
        chat.tap("群应用")
        val hub = next(chat, GroupAppsActivity::class.java)
        assertTrue(hub.shows("来自：茶友"))
        hub.findViewById<View>(R.id.btnGroupAppActivity).performClick()
        // Each app button must forward the same group id the hub received.
        assertEquals(gid, next(hub, GroupActivityActivity::class.java).intent.getStringExtra("group_id"))
        hub.findViewById<View>(R.id.btnGroupAppCourse).performClick()
        assertEquals(gid, next(hub, GroupCourseActivity::class.java).intent.getStringExtra("group_id"))
    }

    private fun ownerCreatesTeaParty(): GroupActivityActivity {
        val a = open(owner, GroupActivityActivity::class.java)
        waitUntil("list") { a.shows("发起") }
        a.tap("发起")
        // Sets the start ten minutes ahead in the form's yyyy-MM-dd HH:mm pattern, so the event is
        // still upcoming. For example, at 14:05 the start reads "… 14:15".
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(System.currentTimeMillis() + 10 * 60_000)
        // Fields are found by their exact hint text, so a changed hint breaks this step with
        // NoSuchElementException.
        listOf("活动名称" to "周末茶会", "地点" to "茶室", "开始时间，如 2026-05-01 09:00" to start).forEach { (hint, value) ->
            texts(a.window.decorView).filterIsInstance<EditText>().first { it.hint == hint }.setText(value)
        }
        a.tap("保存")
        // The check-in code label appears only once the new event is saved and its detail is
        // shown.
        waitUntil("created") { a.shows("签到码") }
        return a
    }

    private fun memberRegisters(): GroupActivityActivity {
        val m = open(member, GroupActivityActivity::class.java)
        waitUntil("member list") { m.shows("周末茶会") }
        m.tap("周末茶会")
        waitUntil("detail") { m.shows("报名") }
        m.tap("报名")
        // The registration dialog is confirmed without typing anything.
        confirmDialog()
        // The button turning into "cancel registration" is the sign that the registration was
        // stored.
        waitUntil("registered") { m.shows("取消报名") }
        return m
    }

    @Test
    fun ownerCreatesAnActivityAMemberRegistersAndChecksIn() {
        ownerCreatesTeaParty()
        val event = eventsOf().single()
        assertEquals("周末茶会", event.fields["title"])
        val m = memberRegisters()
        // The registration is keyed by account and carries the member's phone from the user
        // record.
        assertEquals(member.phone, event.registrations.getValue(member.account).phone)
        m.tap("签到")
        confirmDialog("现场签到码" to event.checkInCode)
        // Status 1 means checked in and 0 means registered only, as the next test also asserts.
        waitUntil("checked in") { event.registrations.getValue(member.account).status == 1 }
        waitUntil("shown") { texts(m.window.decorView).any { it.text.startsWith("已签到 ") } }
    }

    @Test
    fun aWrongCodeIsRefusedAndStaffCheckInFromTheRoster() {
        val owner = ownerCreatesTeaParty()
        val m = memberRegisters()
        val event = eventsOf().single()
        m.tap("签到")
        // Picks a code that cannot match: "1001" when the real code is "1000", otherwise "1000".
        confirmDialog("现场签到码" to if (event.checkInCode == "1000") "1001" else "1000")
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "签到码错误" }
        // A refused code leaves the registration at status 0.
        assertEquals(0, event.registrations.getValue(member.account).status)

        // The local owner shadows the field here, so this.owner is the User. memberRegisters
        // signed the member in last, so the owner is signed in again before the owner's page acts.
        signIn(this.owner)
        owner.tap("签到名单")
        // The roster dialog fills asynchronously, and exactly one row is expected: the single
        // registered member.
        waitUntil("roster") { ShadowDialog.getLatestDialog()?.isShowing == true && (ShadowDialog.getLatestDialog() as AlertDialog).listView.count == 1 }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0L)
        waitUntil("manual check-in") { event.registrations.getValue(member.account).status == 1 }
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "已登记到场" }
    }

    @Test
    fun ownerPublishesACourseAndAMemberChecksInToALesson() {
        val list = open(owner, GroupCourseActivity::class.java)
        waitUntil("course list") { list.shows("新建") }
        list.tap("新建")
        confirmDialog("课程名称" to "茶艺入门", "课程简介" to "六节课")
        // peek leaves the started intent in the queue so that next can take it on the following
        // line.
        waitUntil("saved") { shadowOf(list).peekNextStartedActivity() != null }
        val detail = next(list, GroupCourseDetailActivity::class.java)
        waitUntil("detail") { detail.shows("添加课时") }
        detail.tap("添加课时")
        confirmDialog("课时名称" to "认识茶具", "正文 / 答卷题目" to "盖碗、公道杯……")
        // Lessons are listed numbered from 1 together with their type, where 文章 is the article
        // type.
        waitUntil("lesson") { detail.shows("1. 认识茶具 · 文章") }
        detail.tap("发布")
        val course = server.groupApps.courses.values.single()
        waitUntil("published") { course.published }

        val memberList = open(member, GroupCourseActivity::class.java)
        waitUntil("member sees it") { memberList.shows("茶艺入门") }
        memberList.tap("茶艺入门")
        val memberDetail = next(memberList, GroupCourseDetailActivity::class.java)
        waitUntil("member detail") { memberDetail.shows("1. 认识茶具 · 文章") }
        memberDetail.tap("1. 认识茶具 · 文章")
        val lesson = next(memberDetail, GroupCourseLessonActivity::class.java)
        waitUntil("lesson page") { lesson.shows("盖碗、公道杯……") }
        lesson.tap("打卡")
        // A record with a non-zero check-in time proves the lesson check-in was stored.
        waitUntil("checked in") { course.records.values.any { it.checkInAtMs > 0 } }
        waitUntil("shown") { lesson.shows("已打卡") }
    }

    @Test
    fun aCourseWhoseValidityEndedShowsItsLessonsAsExpired() {
        // Seeds an already published course with one type-1 lesson, whose validity ended a minute
        // ago. It is written under the same lock the checks read with.
        synchronized(server.store) {
            server.groupApps.courses["c1"] = GroupCourse("c1", gid).apply {
                title = "茶艺入门"; published = true; validUntilMs = System.currentTimeMillis() - 60_000
                lessons = listOf(mapOf("lessonId" to "l1", "title" to "认识茶具", "type" to 1, "content" to "盖碗、公道杯……"))
            }
        }
        val list = open(member, GroupCourseActivity::class.java)
        waitUntil("member sees it") { list.shows("茶艺入门") }
        list.tap("茶艺入门")
        val detail = next(list, GroupCourseDetailActivity::class.java)
        waitUntil("member detail") { detail.shows("1. 认识茶具 · 文章") }
        detail.tap("今日打卡")
        waitUntil("check-in refused") { ShadowToast.getTextOfLatestToast() == "课程已过期" }
        // The refused daily check-in must leave checkIns empty.
        assertTrue(server.groupApps.courses.getValue("c1").checkIns.isEmpty())
        detail.tap("1. 认识茶具 · 文章")
        val lesson = next(detail, GroupCourseLessonActivity::class.java)
        waitUntil("expired") { lesson.shows("课程已过期") }
        // An expired lesson hides both its content and the check-in button.
        assertTrue(!lesson.shows("打卡") && !lesson.shows("盖碗、公道杯……"))
    }

    @Test
    fun anExamIsGradedOnceAndOnlyWithEveryQuestionAnswered() {
        // The course is put into the backend first, so the detail page opens straight onto it
        // through course_id.
        val detail = open(owner, GroupCourseDetailActivity::class.java, Intent(app, GroupCourseDetailActivity::class.java)
            .putExtra("group_id", gid).putExtra("course_id", GroupCourse("c1", gid).apply { title = "茶艺测验" }.also { server.groupApps.courses[it.id] = it }.id))
        waitUntil("detail") { detail.shows("添加课时") }
        detail.tap("添加课时")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Chooses the exam type before the dialog is confirmed, so the options and correct-answer
        // fields can then be filled by hint.
        texts(dialog.window!!.decorView).first { it.text.toString() == "答卷" }.performClick()
        // Options get letters in line order: 铁观音 is A, 龙井 is B and 大红袍 is C. AC marks A and C as
        // correct.
        confirmDialog("课时名称" to "小测", "正文 / 答卷题目" to "哪些是乌龙茶？", "选项，每行一个" to "铁观音\n龙井\n大红袍", "正确选项，如 A 或 AC" to "AC")
        waitUntil("lesson") { detail.shows("1. 小测 · 答卷") }
        detail.tap("发布")
        val course = server.groupApps.courses.values.single()
        waitUntil("published") { course.published }

        val lesson = open(member, GroupCourseLessonActivity::class.java, Intent(app, GroupCourseLessonActivity::class.java)
            .putExtra("course_id", course.id).putExtra("lesson_id", course.lessons.single()["lessonId"].toString()))
        waitUntil("exam") { lesson.shows("提交答卷") }
        lesson.tap("提交答卷")
        // Submitting with no choice is refused at once with a toast naming the first unanswered
        // question, so no wait is needed.
        assertEquals("请先完成第 1 题", ShadowToast.getTextOfLatestToast())
        lesson.tap("A. 铁观音")
        lesson.tap("B. 龙井")
        lesson.tap("提交答卷")
        // Choosing A and B misses C, so the exam is graded wrong with score 0, and the correct
        // letters are shown joined by 、.
        waitUntil("graded") { lesson.shows("答错") }
        assertEquals(0, course.records.values.single().score)
        assertTrue(lesson.shows("正确答案：A、C"))
    }
}
