package com.quasatro.youbo

import android.os.Bundle
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.utils.DisplaySettings

/**
 * The size is applied in px so the app font scale multiplies the stored base. For example, 16sp at
 * scaledDensity 3.0 gives 48px; with a font scale of 1.25 the result is 60px.
 */
internal fun setAiMessageTextSize(view: TextView, baseSp: Float) {
    // The unscaled pixel size is kept in a tag so the display font scale can be reapplied later
    val baseSize = baseSp * view.resources.displayMetrics.scaledDensity
    view.setTag(R.id.display_font_base_size, baseSize)
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * DisplaySettings.getFontScale())
}

/** AI 助手独立页（好友列表的 AI 入口）：与首页下拉抽屉同一个 [AiChatFragment] */
class AiChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.aiChatDrawer }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.aiChatDrawer, AiChatFragment()).commit()
        }
    }
}
