package com.quasatro.youbo

/** 静默回填本地预览编辑框与底卡正文，期间抑制自动保存 */
fun setBioText(activity: EditProfileActivity, b: String) {
    // Flag wraps both updates so the edit box's change callbacks skip autosave.
    activity.suppressAutoSave = true
    activity.etBio.setText(b)
    // Whitespace-only bio also shows the placeholder; the edit box keeps the raw text.
    activity.tvProfileBio.text = b.ifBlank { "未填写" }
    activity.suppressAutoSave = false
}
