/*
 * Lists one group's courses and lets a manager add one. The group id and name come from the extras
 * that start() sets, and onCreate reads them. Each onResume fetches the list again from
 * GroupCourseRepository, and render() builds the whole page anew through appPage, the same page
 * helper the detail screen uses. Tapping a card opens GroupCourseDetailActivity. create() shows a
 * two-field dialog, saves the new course and opens its detail at once; this list then picks the
 * course up on the next onResume.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.GroupCourseRepository
import kotlinx.coroutines.launch
import org.json.JSONObject

/** 群课程列表；群主或管理员可新建课程。 */
class GroupCourseActivity : GroupActivityUiActivity() {
    private var groupId = ""
    private var groupName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string rather than null, so later calls and the header
        // fallback never see null.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty().trim()
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty().trim()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on each return, so a course published or deleted in its detail shows here.
        lifecycleScope.launch {
            GroupCourseRepository.courses(this@GroupCourseActivity, groupId)
                .onSuccess { if (!isFinishing && !isDestroyed) render(it) }.onFailure { toast(it.message) }
        }
    }

    private fun render(data: JSONObject) {
        val manage = data.optBoolean("canManage")
        // The header's action label is "新建" only when the server reports canManage, and empty
        // otherwise; a blank group name falls back to "群课程".
        val content = appPage(header(groupName.ifEmpty { "群课程" }, if (manage) "新建" else "") { create() })
        val list = data.optJSONArray("list")
        if (list == null || list.length() == 0) content.add(text("还没有课程", 14f, secondaryText), 24f)
        // A null list loops zero times, so the !! on the next line is reached only when list is
        // non-null.
        for (i in 0 until (list?.length() ?: 0)) {
            val c = list!!.getJSONObject(i)
            content.add(card().apply {
                add(text(c.optString("title"), 16f, primaryText, true))
                if (c.optString("summary").isNotEmpty()) add(text(c.optString("summary"), 13f, secondaryText), 4f)
                // For example, lessonCount 5, completedCount 2 and published false give "共 5 课时 ·
                // 已完成 2 · 未发布"; a published course drops the last part.
                add(text("共 ${c.optInt("lessonCount")} 课时 · 已完成 ${c.optInt("completedCount")}" +
                    if (c.optBoolean("published")) "" else " · 未发布", 13f, blue), 4f)
                setOnClickListener { GroupCourseDetailActivity.start(this@GroupCourseActivity, groupId, c.optString("courseId")) }
            }, 6f, 6f)
        }
    }

    private fun create() {
        val title = input("课程名称")
        val summary = input("课程简介")
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(summary)
        }
        AlertDialog.Builder(this).setTitle("新建课程").setView(form).setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                lifecycleScope.launch {
                    // Both fields are trimmed and sent even when empty; no check is made here
                    // before saving.
                    val fields = hashMapOf<String, Any?>("groupId" to groupId, "title" to title.text.toString().trim(), "summary" to summary.text.toString().trim())
                    GroupCourseRepository.save(this@GroupCourseActivity, fields).onSuccess {
                        // The save reply's courseId opens the new course directly.
                        GroupCourseDetailActivity.start(this@GroupCourseActivity, groupId, it.optString("courseId"))
                    }.onFailure { toast(it.message) }
                }
            }.show()
    }

    companion object {
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_GROUP_NAME = "group_name"

        fun start(context: Context, groupId: String, groupName: String) {
            context.startActivity(Intent(context, GroupCourseActivity::class.java)
                .putExtra(EXTRA_GROUP_ID, groupId).putExtra(EXTRA_GROUP_NAME, groupName))
        }
    }
}

/** A course page: [head] above a scrolling column, which is returned. */
internal fun GroupActivityUiActivity.appPage(head: View): LinearLayout {
    // scrollContent yields the scroll container and the column inside it; the column is what
    // callers fill.
    val (scroll, content) = scrollContent()
    setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(pageBackground)
        // -1 is MATCH_PARENT. The header is fixed at 52dp, and the scroll view takes the rest
        // through height 0 with weight 1.
        addView(head, LinearLayout.LayoutParams(-1, dp(52f)))
        addView(scroll, LinearLayout.LayoutParams(-1, 0, 1f))
    })
    return content
}
