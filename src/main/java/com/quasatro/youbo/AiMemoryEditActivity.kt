/*
 * Builds a form in code for creating or editing one private memory entry, with a type picked from
 * four cards, a title, content text, an optional source chosen from a dialog and a consent
 * checkbox. The companion's start packs an existing AiMemory into Intent extras, and onCreate
 * rebuilds it from them when an "id" extra is present, otherwise treating the screen as a new
 * entry. The kind field is shared by the card click listeners, refreshTypeCards and save. save
 * validates the inputs, then calls AiMemoryRepository inside lifecycleScope and finishes with
 * RESULT_OK on success.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.AiMemory
import com.quasatro.youbo.api.AiMemoryRepository
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.launch

class AiMemoryEditActivity : AppCompatActivity() {
    /**
     * Null means a new entry is being added; otherwise it holds the fields read back from the
     * extras and is passed to AiMemoryRepository.save as the entry being edited.
     */
    private var memory: AiMemory? = null
    /**
     * Currently selected type; card clicks write it, and refreshTypeCards and save read it.
     */
    private var kind: String = "chat"
    private lateinit var titleInput: EditText
    private lateinit var contentInput: EditText
    private lateinit var sourceInput: EditText
    private lateinit var consent: CheckBox
    private lateinit var saveButton: TextView
    /**
     * Set while the save coroutine runs so repeated taps cannot start a second save.
     */
    private var saving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyMemorySystemBars()
        // Only the presence of "id" decides edit versus add; any other missing string extra
        // becomes "", and a missing confirmedAtMs becomes 0.
        memory = intent.getStringExtra("id")?.let {
            AiMemory(
                memoryId = it,
                kind = intent.getStringExtra("kind").orEmpty(),
                title = intent.getStringExtra("title").orEmpty(),
                content = intent.getStringExtra("content").orEmpty(),
                source = intent.getStringExtra("source").orEmpty(),
                status = intent.getStringExtra("status").orEmpty(),
                confirmedAtMs = intent.getLongExtra("confirmedAtMs", 0L)
            )
        }
        // An existing memory's kind wins; otherwise the extra is used, and an empty or absent one
        // falls back to "chat". An edited memory whose kind is "" keeps "", so no card is
        // highlighted.
        kind = memory?.kind ?: intent.getStringExtra("kind").orEmpty().ifEmpty { "chat" }

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(memoryColor("#F7F9FC"))
            fitsSystemWindows = true
        }
        root.addView(memoryHeader(if (memory == null) "添加记忆" else "编辑记忆", false))
        val scroll = ScrollView(this)
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(memoryDp(18), memoryDp(16), memoryDp(18), memoryDp(24))
        }
        scroll.addView(form)
        // Zero height with weight 1 makes the scroll area fill whatever space the header leaves.
        root.addView(scroll, LinearLayout.LayoutParams(-1, 0, 1f))

        form.addView(memoryText("记忆类型", 16f, bold = true))
        val typeRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, memoryDp(14), 0, memoryDp(20))
        }
        val typeViews = mutableListOf<TypeCardView>()
        listOf(
            Triple("chat", "聊天记录", R.drawable.ic_ai_chat_memory),
            Triple("health", "健康资料", R.drawable.ic_note_heart_outline),
            Triple("media", "个人音视频", R.drawable.ic_ai_music),
            Triple("file", "文件资料", R.drawable.ic_ai_file_memory)
        ).forEachIndexed { index, (type, label, icon) ->
            val card = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(memoryDp(6), memoryDp(12), memoryDp(6), memoryDp(12))
                contentDescription = label
                // Writes the shared kind first, then repaints every card so the highlight moves to
                // the tapped one.
                setOnClickListener { kind = type; refreshTypeCards(typeViews) }
            }
            val iconView = memoryIcon(icon, label)
            val textView = memoryText(label, 13f).apply { gravity = Gravity.CENTER }
            card.addView(iconView, LinearLayout.LayoutParams(memoryDp(24), memoryDp(24)))
            card.addView(textView, LinearLayout.LayoutParams(-1, -2).apply { topMargin = memoryDp(8) })
            typeViews.add(TypeCardView(type, card, iconView, textView))
            // Only the first three of the four cards get an end margin, so the last card sits
            // flush with the form's padding.
            typeRow.addView(card, LinearLayout.LayoutParams(0, memoryDp(96), 1f).apply { if (index < 3) marginEnd = memoryDp(8) })
        }
        // Paints the initial selection from kind before any card has been tapped.
        refreshTypeCards(typeViews)
        form.addView(typeRow)

        form.addView(memoryText("记忆名称", 16f, bold = true))
        val titleCount = memoryText("最多 30 字", 12f, "#A1A9B5")
        // The negative top margin pulls this small note up onto the label's row, aligned to the
        // right.
        form.addView(titleCount, LinearLayout.LayoutParams(-2, -2).apply { gravity = Gravity.END; topMargin = -memoryDp(20); bottomMargin = memoryDp(8) })
        titleInput = EditText(this).apply {
            id = R.id.aiMemoryTitleInput
            hint = "给这条记忆起个名字"
            textSize = 15f
            setText(memory?.title.orEmpty())
            setTextColor(memoryColor("#1F2A37"))
            setHintTextColor(memoryColor("#7F8CA3"))
            // The length filter caps input at 30 characters, including text set through setText.
            filters = arrayOf(InputFilter.LengthFilter(30))
            background = memoryBackground("#FFFFFF", 12, "#E5EAF1")
            setPadding(memoryDp(14), memoryDp(12), memoryDp(14), memoryDp(12))
        }
        form.addView(titleInput, fieldParams(20))

        form.addView(memoryText("希望小播记住什么", 16f, bold = true))
        contentInput = EditText(this).apply {
            id = R.id.aiMemoryContentInput
            hint = "用自己的话写下来，之后也可以随时修改…"
            textSize = 15f
            gravity = Gravity.TOP
            minLines = 5
            maxLines = 10
            setText(memory?.content.orEmpty())
            setTextColor(memoryColor("#1F2A37"))
            setHintTextColor(memoryColor("#7F8CA3"))
            filters = arrayOf(InputFilter.LengthFilter(4000))
            background = memoryBackground("#FFFFFF", 12, "#E5EAF1")
            setPadding(memoryDp(14), memoryDp(14), memoryDp(14), memoryDp(14))
        }
        form.addView(contentInput, fieldParams(10))
        form.addView(memoryText("确认后的内容可用于你与AI小播的私密对话。", 12f, "#98A4B4"), fieldParams(20))

        form.addView(memoryText("补充来源", 16f, bold = true))
        form.addView(memoryText("可选", 12f, "#A1A9B5"), LinearLayout.LayoutParams(-2, -2).apply { gravity = Gravity.END; topMargin = -memoryDp(20); bottomMargin = memoryDp(8) })
        sourceInput = EditText(this).apply {
            hint = "选择本地演示资料，不读取真实文件"
            textSize = 14f
            setText(memory?.source.orEmpty())
            setTextColor(memoryColor("#1F2A37"))
            setHintTextColor(memoryColor("#7F8CA3"))
            // Not focusable, so no keyboard opens; the value comes only from the prefill or the
            // chooser dialog opened on tap.
            isFocusable = false
            isClickable = true
            background = memoryBackground("#FFFFFF", 12, "#B9C9E2")
            setPadding(memoryDp(14), memoryDp(16), memoryDp(14), memoryDp(16))
            setOnClickListener { chooseSource() }
        }
        form.addView(sourceInput, fieldParams(20))

        val consentBox = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = memoryBackground("#EEF4FF", 14)
            setPadding(memoryDp(14), memoryDp(14), memoryDp(14), memoryDp(14))
        }
        consentBox.addView(memoryText("这份记忆，仅属于你", 15f, "#6E8CB9", true))
        consentBox.addView(memoryText("仅供你的私人小播引用，不默认授权给任何工坊应用。可随时在记忆空间删除。", 12f, "#8FA0B5").apply { setPadding(0, memoryDp(6), 0, memoryDp(10)) })
        consent = CheckBox(this).apply {
            id = R.id.aiMemoryConsent
            text = "我确认添加以上内容，并允许 AI 小播在我的私密对话中使用。"
            textSize = 13f
            setTextColor(memoryColor("#6F7D90"))
            // Pre-ticked only for an existing memory whose status is exactly "confirmed"; new
            // entries and any other status require the user to tick it before saving.
            isChecked = memory?.status == "confirmed"
        }
        consentBox.addView(consent)
        form.addView(consentBox, fieldParams(20))

        saveButton = memoryText("✓ 保存为私密记忆", 16f, "#FFFFFF", true).apply {
            id = R.id.aiMemorySave
            gravity = Gravity.CENTER
            background = memoryBackground("#2878F0", 14)
            setOnClickListener { save() }
        }
        form.addView(saveButton, LinearLayout.LayoutParams(-1, memoryDp(50)).apply { topMargin = memoryDp(12) })
        setContentView(root)
    }

    /**
     * Marks a card active when its kind equals the current kind, so a kind matching none of the
     * cards leaves all of them inactive.
     */
    private fun refreshTypeCards(views: List<TypeCardView>) {
        views.forEach { item ->
            val active = item.kind == kind
            item.card.background = memoryBackground(if (active) "#EAF2FF" else "#FFFFFF", 12, if (active) "#7EA4F8" else "#E5EAF1")
            item.icon.setColorFilter(memoryColor(if (active) "#2878F0" else "#8AA0BE"))
            item.label.setTextColor(memoryColor(if (active) "#2878F0" else "#8390A2"))
        }
    }

    /**
     * Full-width, wrap-content params with a fixed 8dp top margin and a caller-chosen bottom
     * margin in dp.
     */
    private fun fieldParams(bottom: Int) = LinearLayout.LayoutParams(-1, -2).apply {
        topMargin = memoryDp(8)
        bottomMargin = memoryDp(bottom)
    }

    private fun chooseSource() {
        val sources = arrayOf("与小播的日常对话", "本地演示资料", "手动添加")
        AlertDialog.Builder(this)
            .setTitle("选择本地演示来源")
            .setMessage("不读取或上传真实文件")
            .setItems(sources) { _, which -> sourceInput.setText(sources[which]) }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Runs the checks in order (title, content, consent), stopping at the first failure with a
     * toast before any state changes.
     */
    private fun save() {
        if (saving) return
        // Trimming means input made only of whitespace counts as empty and is rejected below.
        val title = titleInput.text.toString().trim()
        val content = contentInput.text.toString().trim()
        if (title.isEmpty()) { ToastUtils.showToast(this, "请填写记忆名称"); return }
        if (content.isEmpty()) { ToastUtils.showToast(this, "请填写希望小播记住的内容"); return }
        if (!consent.isChecked) { ToastUtils.showToast(this, "请先确认允许AI小播使用这条记忆"); return }
        // The guard and the disabled, dimmed button are set before launching, so they are in place
        // for the whole request.
        saving = true
        saveButton.isEnabled = false
        saveButton.alpha = 0.6f
        // A blank source is stored as "手动添加", the same text as the dialog's third choice.
        val source = sourceInput.text.toString().trim().ifEmpty { "手动添加" }
        lifecycleScope.launch {
            try {
                val saved = AiMemoryRepository.save(memory, kind, title, content, source)
                // An edited memory that is pending is confirmed in a second call, using the id
                // returned by save; if that call throws, the catch below runs even though save
                // already succeeded.
                if (memory?.isPending == true) AiMemoryRepository.confirm(saved.memoryId)
                setResult(Activity.RESULT_OK)
                finish()
            } catch (t: Throwable) {
                saving = false
                saveButton.isEnabled = true
                saveButton.alpha = 1f
                ToastUtils.showToast(this@AiMemoryEditActivity, t.message ?: "保存失败")
            }
        }
    }

    /**
     * Links one type key to its card and the icon and label views that refreshTypeCards recolours.
     */
    private class TypeCardView(
        val kind: String,
        val card: LinearLayout,
        val icon: ImageView,
        val label: TextView
    )

    companion object {
        /**
         * Returns the Intent without launching it; the caller starts it. The extra keys must match
         * the ones onCreate reads back.
         */
        fun start(context: Context, memory: AiMemory? = null, kind: String = "chat"): Intent =
            Intent(context, AiMemoryEditActivity::class.java).apply {
                // The kind is always written, so onCreate can preselect a card even for a new
                // entry.
                putExtra("kind", memory?.kind ?: kind)
                if (memory != null) {
                    putExtra("id", memory.memoryId)
                    putExtra("title", memory.title)
                    putExtra("content", memory.content)
                    putExtra("source", memory.source)
                    putExtra("status", memory.status)
                    putExtra("confirmedAtMs", memory.confirmedAtMs)
                }
            }
    }
}
