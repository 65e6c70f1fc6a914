/*
 * Shows one course lesson as either an article to check in on or an exam to answer, using lesson
 * JSON fetched through GroupCourseRepository. load() fetches the lesson, copies its flags and any
 * saved answers into fields, then calls render(), which rebuilds the whole screen and the bottom
 * action bar from those fields. Option taps change the shared selected map and repaint the markers
 * in place, without a rebuild. checkIn() and submitAnswers() post to the repository behind the
 * busy guard, then reload or re-render, and mark the screen as changed so the back press returns
 * RESULT_OK.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.GroupCourseRepository
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class GroupCourseLessonActivity : GroupActivityUiActivity() {
    private var groupId: String = ""
    private var courseId: String = ""
    private var lessonId: String = ""
    private var lessonTitle: String = ""
    /**
     * Last lesson JSON from the server, or from the submit response after submitting; null until
     * the first load succeeds, and render() and refreshActionBar() do nothing while it is null.
     */
    private var data: JSONObject? = null
    /**
     * True while a check-in or submit request is running; it blocks a second request and blocks
     * option taps until the first one finishes.
     */
    private var busy: Boolean = false
    /**
     * Set only after a successful check-in or submission; onBackPressed reads it to choose the
     * activity result.
     */
    private var changed: Boolean = false
    /**
     * Lesson kind from the server: TYPE_EXAM (2) renders questions, and any other value, including
     * the default 1, renders as an article.
     */
    private var type: Int = 1
    private var submitted: Boolean = false
    private var checkedIn: Boolean = false
    private var locked: Boolean = false
    /**
     * Question id mapped to the option keys chosen for it, kept in insertion order. It is filled
     * from the server record or by taps, and is read by questionCard, resultBadge, toggleOption
     * and submitAnswers.
     */
    private val selected: LinkedHashMap<String, LinkedHashSet<String>> = linkedMapOf()
    /**
     * Question id mapped to option key and then to its marker view, so toggleOption can repaint
     * markers without rebuilding the page; each render overwrites the entry for every question it
     * draws.
     */
    private val markers: LinkedHashMap<String, Map<String, TextView>> = linkedMapOf()
    private var primaryButton: TextView? = null
    private var bottomBar: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string rather than null, so every id below is always
        // non-null.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty().trim()
        courseId = intent.getStringExtra(EXTRA_COURSE_ID).orEmpty().trim()
        lessonId = intent.getStringExtra(EXTRA_LESSON_ID).orEmpty().trim()
        lessonTitle = intent.getStringExtra(EXTRA_LESSON_TITLE).orEmpty().trim()
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            // On failure a toast is shown and the coroutine ends, so whatever content was already
            // on screen stays unchanged.
            val loaded = GroupCourseRepository.lesson(this@GroupCourseLessonActivity, courseId, lessonId)
                .onFailure { if (!isFinishing && !isDestroyed) toast(it.message ?: "课时加载失败") }
                .getOrNull()
                ?: return@launch
            // The activity may have finished while the request was suspended, so state is only
            // touched if it is still alive.
            if (isFinishing || isDestroyed) return@launch
            data = loaded
            type = loaded.optInt("type", 1)
            submitted = loaded.optBoolean("submitted")
            checkedIn = loaded.optBoolean("checkedIn")
            locked = loaded.optBoolean("locked")
            // Cleared before refilling, so after a reload the selections always match the server
            // record rather than earlier local taps.
            selected.clear()
            val myRecord = loaded.optJSONObject("myRecord")
            myRecord?.optJSONArray("answers")?.let { answersArr ->
                for (i in 0 until answersArr.length()) {
                    val a = answersArr.optJSONObject(i) ?: continue
                    val keys = LinkedHashSet<String>()
                    val optionsArr = a.optJSONArray("options")
                    if (optionsArr != null) {
                        for (j in 0 until optionsArr.length()) {
                            keys.add(optionsArr.optString(j))
                        }
                    }
                    // Answers with the same questionId overwrite each other, and the last one in
                    // the array wins.
                    selected[a.optString("questionId")] = keys
                }
            }
            render()
        }
    }

    /**
     * Builds a new view tree on every call and swaps it in with setContentView: a header, a scroll
     * area that takes the remaining height (weight 1), and the bottom bar.
     */
    private fun render() {
        val loaded = data ?: return
        val (scrollView, content) = scrollContent()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(pageBackground)
        }
        root.addView(header("课时详情"), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52f)))
        root.addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        // The bar is created empty here and filled by refreshActionBar() at the end of this
        // method, after the content cards exist.
        bottomBar = buildBottomBar()
        root.addView(bottomBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)

        content.add(lessonHeaderCard(loaded), 10f, 0f)
        when {
            // The locked check comes first, so an expired lesson hides both the questions and the
            // article, whatever its type.
            locked -> content.add(expiredBanner(), 10f, 0f)
            type == TYPE_EXAM -> {
                content.add(examHeaderCard(loaded), 10f, 0f)
                val questions = loaded.optJSONArray("questions") ?: JSONArray()
                for (i in 0 until questions.length()) {
                    // Entries that are not objects are skipped, but i still counts them, so
                    // question numbers follow array positions.
                    val q = questions.optJSONObject(i) ?: continue
                    content.add(questionCard(q, i), 10f, 0f)
                }
            }
            else -> content.add(articleCard(loaded), 10f, 0f)
        }
        // Empty 24dp spacer so the last card does not sit against the bottom bar.
        content.addView(View(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(24f)))
        refreshActionBar()
    }

    private fun lessonHeaderCard(d: JSONObject): LinearLayout =
        card().apply {
            add(text(d.optString("courseTitle"), 12f, secondaryText), 14f, 4f)
            add(
                text(d.optString("title").ifBlank { lessonTitle.ifBlank { "课时" } }, 18f, primaryText, true).apply {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                },
                0f, 4f
            )
            if (d.optString("summary").isNotBlank()) {
                add(text(d.optString("summary"), 12f, secondaryText).apply {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }, 0f, 4f)
            }
            // Meta line joins the type label (or a fallback chosen from type) with the lesson and
            // completed counts; missing counts read as 0.
            add(
                text(d.optString("typeText").ifBlank { if (type == TYPE_EXAM) "答卷" else "文章" } +
                    " · 共 ${d.optInt("lessonCount")} 课时 · 已完成 ${d.optInt("completedCount")}", 11f, secondaryText),
                0f, 6f
            )
        }

    private fun articleCard(d: JSONObject): LinearLayout =
        card().apply {
            add(text("正文", 17f, primaryText, true), 12f, 6f)
            add(
                text(d.optString("content").ifBlank { "暂无正文" }, 15f, primaryText).apply {
                    setLineSpacing(dp(5f).toFloat(), 1f)
                },
                0f, 12f
            )
        }

    private fun examHeaderCard(d: JSONObject): LinearLayout =
        card().apply {
            val questions = d.optJSONArray("questions") ?: JSONArray()
            add(text("答卷题目", 17f, primaryText, true), 12f, 4f)
            add(
                text(
                    "共 ${questions.length()} 题 · " + if (submitted) "已提交，可查看本次作答" else "提交后不能修改",
                    12f,
                    secondaryText
                ),
                0f, 8f
            )
        }

    /**
     * Draws one question: a row with number, single/multi tag and (after submission) a result
     * badge, then the title, one tappable row per option, and after submission the correct-answer
     * hint. Each option's marker is stored in markers under qid so later taps can repaint it.
     */
    private fun questionCard(q: JSONObject, index: Int): LinearLayout =
        card().apply {
            val multi = q.optBoolean("multiSelect")
            val qid = q.optString("questionId")
            add(
                LinearLayout(this@GroupCourseLessonActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(
                        text("第 ${index + 1} 题", 15f, primaryText, true),
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    )
                    addView(
                        text(if (multi) "多选" else "单选", 11f, if (multi) Color.rgb(229, 138, 0) else blue, true).apply {
                            setPadding(dp(6f), dp(2f), dp(6f), dp(2f))
                            background = rounded(if (multi) Color.rgb(255, 242, 224) else Color.rgb(231, 240, 255), 4f)
                        },
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { leftMargin = dp(6f) }
                    )
                    if (submitted) {
                        addView(
                            resultBadge(q),
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { leftMargin = dp(6f) }
                        )
                    }
                },
                12f, 6f
            )
            add(text(q.optString("title"), 16f, primaryText).apply {
                setLineSpacing(dp(4f).toFloat(), 1f)
            }, 0f, 6f)
            val correct = correctOptions(q)
            val markerMap = linkedMapOf<String, TextView>()
            val options = q.optJSONArray("options") ?: JSONArray()
            for (j in 0 until options.length()) {
                val opt = options.optJSONObject(j) ?: continue
                val key = opt.optString("key")
                // Selected state comes from the shared selected map, so saved answers show up
                // after a reload or re-render.
                val isSelected = selected[qid]?.contains(key) == true
                val isCorrect = correct.contains(key)
                add(
                    LinearLayout(this@GroupCourseLessonActivity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(dp(2f), dp(9f), dp(2f), dp(9f))
                        val marker = TextView(this@GroupCourseLessonActivity).apply {
                            gravity = Gravity.CENTER
                            textSize = 13f
                            setTypeface(typeface, Typeface.BOLD)
                        }
                        applyMarker(marker, isSelected, multi, submitted, isCorrect)
                        markerMap[key] = marker
                        addView(marker, LinearLayout.LayoutParams(dp(22f), dp(22f)))
                        addView(
                            text(
                                "$key. ${opt.optString("text")}",
                                15f,
                                optionColor(isSelected, submitted, isCorrect)
                            ).apply {
                                setLineSpacing(dp(3f).toFloat(), 1f)
                                setPadding(dp(10f), 0, 0, 0)
                            },
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        )
                        // Rows only get a click listener before submission, so submitted answers
                        // cannot be changed from the UI.
                        if (!submitted) {
                            setOnClickListener { toggleOption(qid, key, multi) }
                        }
                    },
                    0f, 0f
                )
            }
            markers[qid] = markerMap
            if (submitted) {
                val correctArr = q.optJSONArray("correctOptions")
                // The hint lists the raw correctOptions strings joined by a separator, or a
                // no-answer note when the array is missing or empty.
                val correctHint = if (correctArr == null || correctArr.length() == 0) "本题未设置标准答案"
                else buildString {
                    append("正确答案：")
                    for (j in 0 until correctArr.length()) {
                        if (j > 0) append("、")
                        append(correctArr.optString(j))
                    }
                }
                add(text(correctHint, 12f, Color.rgb(7, 193, 96)).apply {
                    setPadding(0, dp(6f), 0, dp(4f))
                }, 0f, 4f)
            }
        }

    /**
     * Missing correctOptions gives an empty set; duplicates in the array collapse into one entry.
     */
    private fun correctOptions(q: JSONObject): Set<String> {
        val arr = q.optJSONArray("correctOptions") ?: return emptySet()
        return buildSet { for (i in 0 until arr.length()) add(arr.optString(i)) }
    }

    /**
     * Picks the badge shown after submission. With correct answers set, the result is right only
     * on an exact set match: correct {A, C} and chosen {C, A} is right, while {A} or {A, C, D} is
     * wrong because the sizes differ. Without correct answers it only shows whether the question
     * was answered.
     */
    private fun resultBadge(q: JSONObject): TextView {
        val correctArr = q.optJSONArray("correctOptions")
        val answered = selected[q.optString("questionId")].orEmpty().isNotEmpty()
        val isCorrect = if (correctArr == null || correctArr.length() == 0) null
        else {
            val correct = correctOptions(q)
            val chosen = selected[q.optString("questionId")].orEmpty()
            chosen.size == correct.size && chosen.containsAll(correct)
        }
        val (label, color, bg) = when (isCorrect) {
            true -> Triple("答对", Color.rgb(7, 193, 96), Color.rgb(232, 247, 238))
            false -> Triple("答错", Color.rgb(229, 77, 46), Color.rgb(255, 238, 236))
            null -> Triple(if (answered) "已作答" else "未作答", secondaryText, Color.rgb(240, 241, 246))
        }
        return text(label, 11f, color, true).apply {
            setPadding(dp(6f), dp(2f), dp(6f), dp(2f))
            background = rounded(bg, 4f)
        }
    }

    /**
     * Order matters: after submission a correct option is green even if chosen, a chosen wrong
     * option is red, and before submission a chosen option is blue.
     */
    private fun optionColor(isSelected: Boolean, submitted: Boolean, correctOption: Boolean): Int =
        when {
            submitted && correctOption -> Color.rgb(7, 150, 85)
            submitted && isSelected -> Color.rgb(229, 77, 46)
            isSelected -> blue
            else -> primaryText
        }

    private fun applyMarker(marker: TextView, isSelected: Boolean, multi: Boolean, submitted: Boolean, correctOption: Boolean) {
        // Square-ish marker for multi-select, round for single-select
        val radius = if (multi) 5f else 11f
        // Same priority as optionColor. For example, after submitting with B chosen and A correct,
        // A is filled green, B is filled red, and the rest stay white.
        val fillColor = when {
            submitted && correctOption -> Color.rgb(7, 193, 96)
            submitted && isSelected -> Color.rgb(229, 77, 46)
            isSelected -> blue
            else -> Color.WHITE
        }
        // Selected markers get no border because the fill already stands out; an unchosen correct
        // answer gets a green border after submission.
        val strokeColor = when {
            isSelected -> null
            submitted && correctOption -> Color.rgb(7, 193, 96)
            else -> Color.rgb(201, 205, 212)
        }
        // A tick is shown on chosen options and, after submission, on correct ones; the text is
        // white on every fill.
        marker.text = if (isSelected || (submitted && correctOption)) "✓" else ""
        marker.setTextColor(Color.WHITE)
        marker.background = rounded(fillColor, radius, strokeColor)
    }

    /**
     * Updates the selection for one question. Multi-select flips the key in or out, and
     * single-select replaces the set with just that key, so tapping the same single option again
     * leaves it chosen. Only the markers are repainted here; the option text colours are set in
     * questionCard.
     */
    private fun toggleOption(questionId: String, key: String, multi: Boolean) {
        if (submitted || busy) return
        val set = selected.getOrPut(questionId) { linkedSetOf() }
        if (multi) {
            // add returns false when the key is already present, and in that case it is removed
            // instead.
            if (!set.add(key)) set.remove(key)
        } else {
            set.clear()
            set.add(key)
        }
        // submitted is passed as false because taps only reach here before submission, so no
        // correct or wrong colouring applies.
        markers[questionId]?.forEach { (optKey, marker) ->
            applyMarker(marker, set.contains(optKey), multi, false, false)
        }
    }

    private fun buildBottomBar(): LinearLayout =
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dp(16f), dp(10f), dp(16f), dp(14f))
        }

    /**
     * Rebuilds the bottom bar from the current flags and keeps primaryButton pointing at the new
     * button, so the request methods can disable and re-enable it.
     */
    private fun refreshActionBar() {
        val loaded = data ?: return
        val bar = bottomBar ?: return
        bar.removeAllViews()
        if (locked) {
            // The expired button is created with an empty action and disabled, so it is drawn but
            // does nothing.
            val btn = actionButton("课程已过期", true) {}.apply {
                isEnabled = false
                background = rounded(Color.rgb(240, 241, 246), 9f)
                setTextColor(secondaryText)
            }
            bar.addView(btn, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            primaryButton = btn
            return
        }
        val btn = actionButton(
            when {
                type == TYPE_EXAM -> if (submitted) "已提交" else "提交答卷"
                else -> if (checkedIn) "已打卡" else "打卡"
            },
            true
        ) {
            // A single button serves both kinds of lesson; it is disabled below once the exam is
            // submitted or the check-in is done.
            if (type == TYPE_EXAM) submitAnswers() else checkIn()
        }
        bar.addView(btn, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        primaryButton = btn
        if (type == TYPE_EXAM && submitted) {
            val myRecord = loaded.optJSONObject("myRecord")
            val score = myRecord?.optInt("score") ?: 0
            val graded = myRecord?.optBoolean("graded") == true
            btn.isEnabled = false
            btn.background = rounded(Color.rgb(240, 241, 246), 9f)
            btn.setTextColor(secondaryText)
            val submittedAt = myRecord?.optLong("submittedAtMs") ?: 0L
            // Builds the info line from optional parts. For example, graded with score 85 and a
            // submit time gives the score, a dot separator and the time; when not graded only the
            // time is shown; with neither part the line is left out.
            val scoreLine = buildString {
                if (graded && score >= 0) append("得分 $score 分")
                if (submittedAt > 0) {
                    if (isNotEmpty()) append(" · ")
                    append("提交时间：${formatTime(submittedAt)}")
                }
            }
            if (scoreLine.isNotEmpty()) {
                bar.addView(
                    text(scoreLine, 12f, secondaryText).apply {
                        gravity = Gravity.CENTER
                        setPadding(0, dp(8f), 0, 0)
                    },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                )
            }
        } else if (type != TYPE_EXAM && checkedIn) {
            val myRecord = loaded.optJSONObject("myRecord")
            // A missing record or timestamp gives 0, and then the time line is omitted.
            val checkInMs = myRecord?.optLong("checkInAtMs") ?: 0L
            btn.isEnabled = false
            btn.background = rounded(Color.rgb(240, 241, 246), 9f)
            btn.setTextColor(secondaryText)
            if (checkInMs > 0) {
                bar.addView(
                    text("打卡时间：${formatTime(checkInMs)}", 12f, secondaryText).apply {
                        gravity = Gravity.CENTER
                        setPadding(0, dp(8f), 0, 0)
                    },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                )
            }
        }
    }

    /**
     * Sends a check-in request. On success the local checkedIn is set and load() fetches the
     * lesson again, so the bar ends up showing the server's state and check-in time.
     */
    private fun checkIn() {
        if (busy) return
        busy = true
        // The button is disabled before the request so repeated taps cannot queue more check-ins;
        // it is re-enabled only on failure.
        primaryButton?.isEnabled = false
        lifecycleScope.launch {
            GroupCourseRepository.checkInLesson(this@GroupCourseLessonActivity, courseId, lessonId)
                .onSuccess {
                    busy = false
                    changed = true
                    checkedIn = true
                    toast("打卡成功")
                    load()
                }
                .onFailure {
                    busy = false
                    primaryButton?.isEnabled = true
                    if (!isFinishing && !isDestroyed) toast(it.message ?: "打卡失败")
                }
        }
    }

    /**
     * Checks that every question has at least one chosen option before sending anything; the first
     * empty one stops the submit with a toast giving its 1-based number, and busy stays false.
     */
    private fun submitAnswers() {
        if (busy) return
        val loaded = data ?: return
        val questions = loaded.optJSONArray("questions") ?: JSONArray()
        val answers = ArrayList<Map<String, Any>>()
        for (i in 0 until questions.length()) {
            val q = questions.optJSONObject(i) ?: continue
            val qid = q.optString("questionId")
            // Options are sent in the order they were tapped, because the set keeps insertion
            // order.
            val chosen = selected[qid]?.toList().orEmpty()
            if (chosen.isEmpty()) {
                toast("请先完成第 ${i + 1} 题")
                return
            }
            // Each answer is sent as a map holding the question id and the list of chosen option
            // keys.
            answers.add(mapOf("questionId" to qid, "options" to chosen))
        }
        busy = true
        primaryButton?.isEnabled = false
        lifecycleScope.launch {
            GroupCourseRepository.submitLesson(this@GroupCourseLessonActivity, courseId, lessonId, answers)
                .onSuccess { resp ->
                    busy = false
                    changed = true
                    submitted = true
                    // The submit response replaces the lesson data, so it must carry the same
                    // fields as the lesson (questions, myRecord) for the re-render to show
                    // results.
                    data = resp
                    // Selections are rebuilt from the returned record, in the same way as load(),
                    // so the badges compare against what the server stored.
                    selected.clear()
                    resp.optJSONObject("myRecord")?.optJSONArray("answers")?.let { answersArr ->
                        for (i in 0 until answersArr.length()) {
                            val a = answersArr.optJSONObject(i) ?: continue
                            val keys = linkedSetOf<String>()
                            val optionsArr = a.optJSONArray("options")
                            if (optionsArr != null) {
                                for (j in 0 until optionsArr.length()) keys.add(optionsArr.optString(j))
                            }
                            selected[a.optString("questionId")] = keys
                        }
                    }
                    // Re-renders from the response directly instead of calling load(), so no
                    // second request is made.
                    render()
                }
                .onFailure {
                    busy = false
                    primaryButton?.isEnabled = true
                    if (!isFinishing && !isDestroyed) toast(it.message ?: "提交失败")
                }
        }
    }

    private fun expiredBanner(): LinearLayout =
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = rounded(Color.rgb(255, 238, 236), 10f)
            setPadding(dp(14f), dp(12f), dp(14f), dp(12f))
            addView(text("课程已过期", 15f, Color.rgb(200, 60, 40), true))
            addView(text("学习有效期已结束，无法继续阅读或答题。", 12f, Color.rgb(170, 90, 80)))
        }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // RESULT_OK is set only after a successful check-in or submission; otherwise the default
        // result is left unchanged.
        if (changed) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    companion object {
        /**
         * Lesson type value that selects the exam layout; any other value is treated as an
         * article.
         */
        private const val TYPE_EXAM = 2
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_COURSE_ID = "course_id"
        private const val EXTRA_LESSON_ID = "lesson_id"
        private const val EXTRA_LESSON_TITLE = "lesson_title"

        @JvmStatic
        fun start(context: Context, groupId: String, courseId: String, lessonId: String, lessonTitle: String) {
            context.startActivity(Intent(context, GroupCourseLessonActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_COURSE_ID, courseId)
                putExtra(EXTRA_LESSON_ID, lessonId)
                putExtra(EXTRA_LESSON_TITLE, lessonTitle)
            })
        }
    }
}
