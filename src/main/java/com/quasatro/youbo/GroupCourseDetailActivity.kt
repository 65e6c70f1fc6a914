/*
 * Shows one course: its lessons, materials and discussions, plus each participant's progress when
 * the user may manage it. load() fetches the detail first, then materials, discussions and, for
 * managers only, participants, one after another. It then stores the detail in course and has
 * render() rebuild the whole page through appPage. Each change made from the page goes through
 * call(), which toasts and runs load() again after a success, so the page is redrawn from the
 * server. onResume also calls load(), so returning from a lesson refreshes progress.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.GroupCourseRepository
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** 课程详情：课时、打卡、发布、资料、讨论，管理员可看学员提交情况。 */
class GroupCourseDetailActivity : GroupActivityUiActivity() {
    /**
     * Read from the extras in onCreate and passed to each repository call that needs them.
     */
    var groupId = ""
    var courseId = ""
    /**
     * The last loaded course detail. It stays empty until the first load succeeds, and render, the
     * delete header and addLesson read it.
     */
    private var course = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty().trim()
        courseId = intent.getStringExtra(EXTRA_COURSE_ID).orEmpty().trim()
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    fun load() {
        lifecycleScope.launch {
            // A failed detail shows a toast and stops without drawing anything. The other three
            // lists below fail quietly as null, and their sections then come out empty.
            val c = GroupCourseRepository.detail(this@GroupCourseDetailActivity, courseId).onFailure { toast(it.message) }.getOrNull() ?: return@launch
            val materials = GroupCourseRepository.materials(this@GroupCourseDetailActivity, courseId).getOrNull()
            val discussions = GroupCourseRepository.discussions(this@GroupCourseDetailActivity, courseId).getOrNull()
            // Participants are requested only when the detail reports canManage; otherwise the 学员
            // section is left out.
            val participants = if (c.optBoolean("canManage")) GroupCourseRepository.participants(this@GroupCourseDetailActivity, courseId).getOrNull() else null
            // The screen may have closed while the requests ran, so nothing is stored or drawn
            // then.
            if (isFinishing || isDestroyed) return@launch
            course = c
            render(materials?.optJSONArray("list"), discussions?.optJSONArray("list"), participants?.optJSONArray("list"))
        }
    }

    private fun render(materials: JSONArray?, discussions: JSONArray?, participants: JSONArray?) {
        val manage = course.optBoolean("canManage")
        // The header's "删除" action, shown only to managers, asks for confirmation before deleting
        // the course.
        val content = appPage(header("课程详情", if (manage) "删除" else "") {
            AlertDialog.Builder(this).setMessage("删除课程「${course.optString("title")}」？").setNegativeButton("取消", null)
                .setPositiveButton("删除") { _, _ -> lifecycleScope.launch { confirmDeleteCourse() } }.show()
        })
        val published = course.optBoolean("published")
        content.add(card().apply {
            add(text(course.optString("title"), 18f, primaryText, true))
            if (course.optString("summary").isNotEmpty()) add(text(course.optString("summary"), 13f, secondaryText), 4f)
            add(text("共 ${course.optInt("lessonCount")} 课时 · 已完成 ${course.optInt("completedCount")} · 打卡 ${course.optInt("checkInDays")} 天" +
                if (published) "" else " · 未发布", 13f, blue), 4f)
            // Once checked in today, the button turns into plain text; a successful check-in
            // reloads and comes back through this branch.
            if (course.optBoolean("checkedIn")) add(text("今日已打卡", 14f, secondaryText), 8f)
            else add(actionButton("今日打卡", true) { call("打卡成功") { GroupCourseRepository.checkIn(this@GroupCourseDetailActivity, groupId, courseId) } }, 8f)
            if (manage) {
                add(actionButton(if (published) "取消发布" else "发布", false) {
                    // The request carries the flipped flag, so the same button publishes or
                    // unpublishes depending on the current state.
                    call(if (published) "已取消发布" else "已发布") { GroupCourseRepository.publish(this@GroupCourseDetailActivity, groupId, courseId, !published) }
                }, 8f)
                add(actionButton("添加课时", false) { addLesson() }, 8f)
            }
        }, 6f)
        // A detail without a lessons array gives an empty section.
        val lessons = course.optJSONArray("lessons") ?: JSONArray()
        content.add(section("课时") {
            for (i in 0 until lessons.length()) {
                val l = lessons.getJSONObject(i)
                // type defaults to 1, an article, when absent; only TYPE_EXAM shows 答卷. For
                // example, i 0, title "Intro", type 2 and done true give "1. Intro · 答卷 · 已完成".
                add(text("${i + 1}. ${l.optString("title")} · " + (if (l.optInt("type", 1) == TYPE_EXAM) "答卷" else "文章") +
                    if (l.optBoolean("done")) " · 已完成" else "", 15f).apply {
                    setPadding(0, dp(8f), 0, dp(8f))
                    setOnClickListener { GroupCourseLessonActivity.start(this@GroupCourseDetailActivity, groupId, courseId, l.optString("lessonId"), l.optString("title")) }
                })
            }
        }, 10f)
        content.add(section("资料") {
            // Entries that are not JSON objects are skipped by forEach, and a null list adds
            // nothing.
            forEach(materials) { m ->
                add(text("${m.optString("title")}（${m.optString("kind")}）\n${m.optString("url")}", 14f).apply {
                    setPadding(0, dp(6f), 0, dp(6f))
                    // Long press deletes, after a confirm dialog, only for managers; returning
                    // true consumes the press.
                    if (manage) setOnLongClickListener {
                        AlertDialog.Builder(this@GroupCourseDetailActivity).setMessage("删除资料「${m.optString("title")}」？").setNegativeButton("取消", null)
                            .setPositiveButton("删除") { _, _ -> lifecycleScope.launch { confirmDeleteMaterial(m.optString("materialId")) } }.show()
                        true
                    }
                })
            }
            if (manage) add(actionButton("添加资料", false) { addMaterial() }, 6f)
        }, 10f)
        content.add(section("讨论") {
            forEach(discussions) { d ->
                add(text("${d.optString("displayName")}：${d.optString("content")}", 14f).apply {
                    setPadding(0, dp(6f), 0, dp(2f))
                    // Tapping a discussion asks for a reply text; a blank reply is dropped by ask.
                    setOnClickListener { ask("回复") { reply -> call("已回复") { GroupCourseRepository.answerDiscussion(this@GroupCourseDetailActivity, d.optString("discussionId"), reply) } } }
                    // Discussions the server marks canDelete are deleted on long press at once,
                    // with no confirm dialog.
                    if (d.optBoolean("canDelete")) setOnLongClickListener {
                        call("已删除") { GroupCourseRepository.deleteDiscussion(this@GroupCourseDetailActivity, d.optString("discussionId")) }
                        true
                    }
                })
                // Each answer shows under its discussion, indented with a full-width space and an
                // arrow.
                forEach(d.optJSONArray("answers")) { a -> add(text("　↳ ${a.optString("displayName")}：${a.optString("content")}", 13f, secondaryText)) }
            }
            add(actionButton("发表讨论", false) {
                ask("发表讨论") { text -> call("已发表") { GroupCourseRepository.createDiscussion(this@GroupCourseDetailActivity, courseId, text) } }
            }, 6f)
        }, 10f)
        // participants is null for non-managers or when its request failed, and then the section
        // is not added.
        if (participants != null) content.add(section("学员") {
            forEach(participants) { p ->
                val scores = p.optJSONArray("scores")
                // For example, scores ["80","95"] append " · 答卷得分 80、95"; a missing or empty
                // scores array appends nothing.
                add(text("${p.optString("displayName")} · 打卡 ${p.optInt("checkInDays")} 天 · 完成 ${p.optInt("completedCount")} 课时" +
                    if (scores != null && scores.length() > 0) " · 答卷得分 ${(0 until scores.length()).joinToString("、") { scores.optString(it) }}" else "", 14f), 6f)
            }
        }, 10f)
    }

    private fun section(title: String, fill: LinearLayout.() -> Unit) = card().apply {
        add(text(title, 16f, primaryText, true))
        fill()
    }

    private fun forEach(list: JSONArray?, each: (JSONObject) -> Unit) {
        // A null list runs zero times, so the !! is never reached on null; non-object entries give
        // null and are skipped.
        for (i in 0 until (list?.length() ?: 0)) list!!.optJSONObject(i)?.let(each)
    }

    /** Runs [block]; on success toasts [done] and reloads. */
    private fun call(done: String, block: suspend () -> Result<JSONObject>) {
        // Failures show the error's message and do not reload.
        lifecycleScope.launch { block().onSuccess { toast(done); load() }.onFailure { toast(it.message) } }
    }

    private fun ask(title: String, onText: (String) -> Unit) {
        val field = input(title)
        // The trimmed text reaches onText only when it is non-empty; the dialog closes either way.
        AlertDialog.Builder(this).setTitle(title).setView(field).setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> field.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onText) }.show()
    }

    /**
     * Stacks the given views vertically in one column for use as a dialog body.
     */
    private fun form(vararg fields: android.view.View) = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        fields.forEach { addView(it) }
    }

    private fun addMaterial() {
        val title = input("资料名称")
        val url = input("链接")
        val kind = input("类型，如 文档、视频", "文档")
        // The positive listener is null here and set on the shown button below, because getButton
        // returns the button only after show().
        val d = AlertDialog.Builder(this).setTitle("添加资料").setView(form(title, url, kind))
            .setNegativeButton("取消", null).setPositiveButton("添加", null).show()
        // The dialog stays open until the material is saved.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The trimmed fields and the dialog itself are handed on together.
            lifecycleScope.launch { addMaterialFromDialog(title.text.toString().trim(), url.text.toString().trim(), kind.text.toString().trim(), d) }
        }
    }

    /** An article lesson, or with 答卷 ticked one question: options one a line, answer keys such as "AC". */
    private fun addLesson() {
        val title = input("课时名称")
        val exam = CheckBox(this).apply { text = "答卷" }
        val body: EditText = input("正文 / 答卷题目")
        val options = input("选项，每行一个").apply { isSingleLine = false; minLines = 3 }
        val answer = input("正确选项，如 A 或 AC")
        AlertDialog.Builder(this).setTitle("添加课时").setView(form(title, exam, body, options, answer)).setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val lesson = hashMapOf<String, Any?>("title" to title.text.toString().trim(), "type" to if (exam.isChecked) TYPE_EXAM else 1)
                if (exam.isChecked) {
                    // Each character of the upper-cased answer becomes a key. For example, "ac"
                    // gives ["A","C"], which is more than one key, so multiSelect is true.
                    val keys = answer.text.toString().trim().uppercase().map { it.toString() }
                    // Blank option lines are dropped before keys are assigned by position. For
                    // example, "red\n\nblue" gives A red and B blue.
                    lesson["questions"] = listOf(mapOf(
                        "questionId" to "q1", "title" to body.text.toString().trim(), "multiSelect" to (keys.size > 1),
                        "options" to options.text.lines().filter { it.isNotBlank() }.mapIndexed { i, o -> mapOf("key" to ('A' + i).toString(), "text" to o.trim()) },
                        "correctOptions" to keys,
                    ))
                } else lesson["content"] = body.text.toString().trim()
                // Existing lessons are sent as id-only maps, followed by the new lesson, so the
                // save carries the course's whole lesson list in order.
                val lessons = course.optJSONArray("lessons") ?: JSONArray()
                val all = (0 until lessons.length()).map { mapOf("lessonId" to lessons.getJSONObject(it).optString("lessonId")) } + lesson
                // Here this is the activity, since neither lambda has a receiver.
                call("课时已添加") { GroupCourseRepository.save(this, hashMapOf("courseId" to courseId, "lessons" to all)) }
            }.show()
    }

    companion object {
        /**
         * An exam lesson has type 2, and an article lesson uses the literal 1 in addLesson and as
         * the default in render.
         */
        private const val TYPE_EXAM = 2
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_COURSE_ID = "course_id"

        fun start(context: Context, groupId: String, courseId: String) {
            context.startActivity(Intent(context, GroupCourseDetailActivity::class.java)
                .putExtra(EXTRA_GROUP_ID, groupId).putExtra(EXTRA_COURSE_ID, courseId))
        }
    }
}
