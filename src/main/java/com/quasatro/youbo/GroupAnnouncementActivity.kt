/*
 * Shows a group's announcement and lets the group owner edit or remove it. The group id and any
 * prefilled text come from the intent, and the editor is filled with that text first. OpenIM is
 * then asked for the group's info, which decides between owner mode and read-only mode and can
 * supply the notice text. Saving and removing both go through
 * ConversationSettingsActivity.updateGroupAnnouncement, and the screen closes only on success. A
 * text watcher keeps the Done button's enabled state and style in step with the editor content.
 */
package com.quasatro.youbo

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo

class GroupAnnouncementActivity : AppCompatActivity() {

    private lateinit var etAnnouncement: EditText
    private lateinit var btnDone: TextView
    private lateinit var layoutBottomAction: View
    private lateinit var btnRemoveAnnouncement: View

    /**
     * Stays empty when the intent has no "group_id". The group lookup is then skipped, and both
     * buttons stop with a toast before sending anything.
     */
    private var groupId: String = ""
    /**
     * Trimmed baseline that Done compares against. It is replaced when the server notice is loaded
     * into an empty editor, so an unchanged Done just closes without a request.
     */
    private var originalAnnouncement: String = ""
    /**
     * Starts true, so the screen acts in owner mode until the group lookup answers. If the lookup
     * fails, it stays that way.
     */
    private var isOwner: Boolean = true

    companion object {
        const val EXTRA_ANNOUNCEMENT = "extra_group_announcement"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_announcement)

        // Title
        findViewById<TextView?>(R.id.tvTitle)?.text = "群公告"

        groupId = intent.getStringExtra("group_id") ?: ""
        val initialAnnouncement = intent.getStringExtra(EXTRA_ANNOUNCEMENT) ?: ""
        // Trimming means whitespace alone never counts as an edit. With " hi " passed in and left
        // untouched, newText "hi" equals the baseline and Done just finishes.
        originalAnnouncement = initialAnnouncement.trim()

        // Root refs
        layoutBottomAction = findViewById(R.id.layoutBottomAction)
        btnRemoveAnnouncement = findViewById(R.id.btnRemoveAnnouncement)
        // Removing is an update with an empty string, sent only after confirmation. A failure
        // shows a toast only when a non-empty message comes back, so an empty one leaves the
        // screen open silently.
        btnRemoveAnnouncement.setOnClickListener {
            if (groupId.isBlank()) {
                ToastUtils.showToast(this, "群ID无效")
                return@setOnClickListener
            }
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要移除当前群公告吗？")
                .setPositiveButton("确定") { _, _ ->
                    ConversationSettingsActivity.updateGroupAnnouncement(this, groupId, "") { success, msg ->
                        if (success) {
                            ToastUtils.showToast(this, "公告已移除")
                            finish()
                        } else if (!msg.isNullOrEmpty()) {
                            ToastUtils.showToast(this, msg)
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }
        // Done
        btnDone = findViewById(R.id.btnDone)
        btnDone.setOnClickListener {
            val newText = etAnnouncement.text.toString().trim()
            // Blank input is ignored silently, which matches the disabled Done state that
            // updateDoneButtonState sets for blank text.
            if (newText.isEmpty()) return@setOnClickListener
            if (groupId.isBlank()) {
                ToastUtils.showToast(this, "群ID无效，无法保存")
                return@setOnClickListener
            }
            if (newText == originalAnnouncement) {
                finish()
                return@setOnClickListener
            }
            // The screen closes only on success. On failure it stays open so the user can retry.
            ConversationSettingsActivity.updateGroupAnnouncement(this, groupId, newText) { success, msg ->
                if (success) {
                    finish()
                } else if (!msg.isNullOrEmpty()) {
                    ToastUtils.showToast(this, msg)
                }
            }
        }

        // Back button is optional in the layout
        findViewById<View?>(R.id.btnBack)?.setOnClickListener { finish() }

        // Editor
        try {
            // All editor setup sits in one outer try. A failure anywhere in it silently skips the
            // remaining steps, including the watcher and keyboard.
            etAnnouncement = findViewById(R.id.etAnnouncement)
            // 字号 18sp（粗体，通过 Typeface 设置）
            try {
                etAnnouncement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                etAnnouncement.setTypeface(etAnnouncement.typeface, Typeface.BOLD)
            } catch (_: Throwable) {}
            // 预填公告
            if (initialAnnouncement.isNotEmpty()) {
                etAnnouncement.setText(initialAnnouncement)
                try { etAnnouncement.setSelection(initialAnnouncement.length) } catch (_: Throwable) {}
                originalAnnouncement = initialAnnouncement.trim()
            }

            // 从 OpenIM 刷新群主身份与公告
            try {
                if (groupId.isNotEmpty()) {
                    OpenIMInitializer.getGroupsInfo(object : OnBase<List<GroupInfo>> {
                        override fun onSuccess(data: List<GroupInfo>) {
                            // Only one id is requested, so only the first result is read. An empty
                            // list gives null info and an empty notice.
                            val info = data.firstOrNull()
                            val notice = info?.notification ?: ""
                            val myUid = OpenIMInitializer.getLoginUserID()
                            // 群主
                            isOwner = (info?.ownerUserID == myUid)
                            // The view changes are posted with runOnUiThread, so they run on the
                            // main thread whichever thread delivers the callback.
                            runOnUiThread {
                                // 非群主：只读
                                if (!isOwner) {
                                    // 锁定输入与交互
                                    applyReadOnlyMode()
                                    // 清空提示文本
                                    try { etAnnouncement.setHint(null) } catch (_: Throwable) {}
                                    // The server notice fills the editor only when nothing was
                                    // passed in. A passed-in announcement always wins over the
                                    // server value.
                                    if (initialAnnouncement.isEmpty() && notice.isNotEmpty()) {
                                        etAnnouncement.setText(notice)
                                        try { etAnnouncement.setSelection(notice.length) } catch (_: Throwable) {}
                                        originalAnnouncement = notice.trim()
                                        updateDoneButtonState(notice)
                                    } else if (initialAnnouncement.isNotEmpty()) {
                                        // 保持传入值
                                    } else if (notice.isEmpty()) {
                                        // This placeholder is shown only when neither source has
                                        // text. It is not stored as the baseline, and Done is
                                        // already hidden by read-only mode.
                                        etAnnouncement.setText("暂无公告")
                                    }
                                } else {
                                    // 群主：保持可编辑
                                    // 有公告时显示底部操作区
                                    layoutBottomAction.visibility = if (notice.isNotBlank()) View.VISIBLE else View.GONE
                                    // 设置提示文字
                                    try { etAnnouncement.setHint("请输入群公告...") } catch (_: Throwable) {}
                                    if (initialAnnouncement.isEmpty() && notice.isNotEmpty()) {
                                        etAnnouncement.setText(notice)
                                        try { etAnnouncement.setSelection(notice.length) } catch (_: Throwable) {}
                                        originalAnnouncement = notice.trim()
                                        updateDoneButtonState(notice)
                                    }
                                }
                            }
                        }
                        // Errors are dropped, so the editor stays editable in owner mode and the
                        // bottom action area keeps its layout visibility.
                        override fun onError(code: Int, error: String?) { /* ignore */ }
                    }, listOf(groupId))
                }
            } catch (_: Throwable) { }

            // 初始化完成按钮状态
            updateDoneButtonState(etAnnouncement.text?.toString()?.trim())

            // 监听输入，仅当文本不为空时才高亮完成按钮
            etAnnouncement.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit, so clearing the text disables Done right away.
                    updateDoneButtonState(s?.toString())
                }
            })

            // 自动弹出键盘
            etAnnouncement.requestFocus()
            // Posting defers the keyboard request until the editor's message queue runs, after
            // onCreate has finished.
            etAnnouncement.post {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etAnnouncement, InputMethodManager.SHOW_IMPLICIT)
            }
        } catch (_: Throwable) { }
    }

    /**
     * Enabled only for text with a non-whitespace character. For example, null or "  " gives the
     * gray disabled style, while "a" gives the primary style with white text.
     */
    private fun updateDoneButtonState(text: String?) {
        val enable = !text.isNullOrBlank()
        btnDone.isEnabled = enable
        btnDone.isClickable = enable
        if (enable) {
            btnDone.setBackgroundResource(R.drawable.bg_capsule_button_primary)
            btnDone.setTextColor(Color.WHITE)
        } else {
            btnDone.setBackgroundResource(R.drawable.bg_capsule_button_gray)
            btnDone.setTextColor(Color.BLACK)
        }
    }

    /**
     * Dropping the key listener blocks typing while text stays selectable for copying. Hiding Done
     * and the bottom area removes every path that could send an update from this screen.
     */
    private fun applyReadOnlyMode() {
        try {
            etAnnouncement.isFocusable = false
            etAnnouncement.isFocusableInTouchMode = false
            etAnnouncement.isCursorVisible = false
            etAnnouncement.keyListener = null
            // 允许选择文本但不可编辑
            etAnnouncement.setTextIsSelectable(true)
            etAnnouncement.isLongClickable = true
        } catch (_: Throwable) { }
        try {
            btnDone.visibility = View.GONE
            layoutBottomAction.visibility = View.GONE
        } catch (_: Throwable) { }
    }
}
