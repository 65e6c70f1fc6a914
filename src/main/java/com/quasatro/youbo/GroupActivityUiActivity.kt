/*
 * Provides shared building blocks for group mini-app pages whose layouts are built entirely in
 * code. Subclasses compose pages from these methods: header for the top bar, scrollContent and the
 * LinearLayout.add extension for the scrolling column, card and infoRow for grouped rows, and
 * input and actionButton for forms and actions. All sizes are given in dp and turned into pixels
 * by dp, so every factory depends on the current display density. The palette fields keep colors
 * consistent across pages, and formatTime fixes the date pattern that the pages display.
 */
package com.quasatro.youbo

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 群小程序页面（群商城、活动相册、课时）共用的代码布局：顶栏、卡片、文字、按钮、输入框。 */
open class GroupActivityUiActivity : AppCompatActivity() {
    val pageBackground = Color.rgb(245, 246, 250)
    val primaryText = Color.rgb(25, 25, 25)
    val secondaryText = Color.rgb(134, 140, 150)
    val blue = Color.rgb(27, 128, 254)

    /**
     * Rounds to the nearest pixel. For example, 9dp at density 2.75 gives 24.75 + 0.5 = 25.25,
     * which becomes 25.
     */
    fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun toast(message: String?) {
        // A null or blank message falls back to a generic failure text, so failures with no
        // message still show something.
        Toast.makeText(this, message?.ifBlank { null } ?: "操作失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }

    /**
     * The stroke is always 1dp wide, and it is drawn only when a stroke color is given.
     */
    fun rounded(color: Int, radiusDp: Float, strokeColor: Int? = null): GradientDrawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = dp(radiusDp).toFloat()
        if (strokeColor != null) setStroke(dp(1f), strokeColor)
    }

    fun text(value: String, sizeSp: Float, color: Int = primaryText, bold: Boolean = false): TextView = TextView(this).apply {
        text = value
        // The textSize property is in sp, so callers pass scale-independent sizes.
        textSize = sizeSp
        setTextColor(color)
        // Passing the current typeface keeps its family and only adds bold.
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    /** 顶栏：返回、居中标题，右侧文字（非空时）点击调用 [action]。 */
    fun header(title: String, right: String = "", action: (() -> Unit)? = null): FrameLayout = FrameLayout(this).apply {
        setBackgroundColor(Color.WHITE)
        addView(text("‹", 26f).apply {
            gravity = Gravity.CENTER
            // onBackPressed, not the dispatcher, so a page's own back handling (GroupShopActivity) runs.
            @Suppress("DEPRECATION")
            setOnClickListener { onBackPressed() }
        }, FrameLayout.LayoutParams(dp(48f), MATCH_PARENT))
        addView(text(title, 17f, primaryText, true).apply { gravity = Gravity.CENTER },
            FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.CENTER))
        // An empty right label adds no view at all. A null action leaves the label tappable but
        // inert.
        if (right.isNotEmpty()) addView(text(right, 15f, blue).apply {
            gravity = Gravity.CENTER
            setPadding(dp(12f), 0, dp(12f), 0)
            setOnClickListener { action?.invoke() }
        }, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.END))
    }

    /** A scroll view and the vertical column inside it. */
    fun scrollContent(): Pair<ScrollView, LinearLayout> {
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(12f), dp(8f), dp(12f), dp(16f))
        }
        // The column is the ScrollView's only child, with a height that wraps its content, so the
        // page scrolls once it grows past the screen.
        val scroll = ScrollView(this).apply { addView(content, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        return scroll to content
    }

    /**
     * A member extension, so only subclasses can call it. Each child fills the width, and its
     * margins are given in dp.
     */
    fun LinearLayout.add(view: View, topDp: Float = 0f, bottomDp: Float = 0f) {
        addView(view, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = dp(topDp)
            bottomMargin = dp(bottomDp)
        })
    }

    fun card(): LinearLayout = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        background = rounded(Color.WHITE, 12f)
        setPadding(dp(14f), dp(12f), dp(14f), dp(12f))
    }

    /** Label and value on one line; a non-empty [sub] goes under them, a non-zero [icon] before the label. */
    fun infoRow(label: String, value: String, sub: String = "", icon: Int = 0): LinearLayout = LinearLayout(this).apply {
        // Uses a vertical outer layout, so a sub line stacks below the label and value row instead
        // of beside it.
        orientation = LinearLayout.VERTICAL
        setPadding(0, dp(8f), 0, dp(8f))
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            if (icon != 0) addView(ImageView(context).apply { setImageResource(icon) }, LinearLayout.LayoutParams(dp(18f), dp(18f)))
            // The label and value share width in a 1 : 1.6 ratio, so the label gets about 38% and
            // the value about 62% of the space left after any icon.
            addView(text(label, 14f, secondaryText), LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(text(value, 14f, primaryText).apply { gravity = Gravity.END }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.6f))
        })
        if (sub.isNotEmpty()) addView(text(sub, 12f, secondaryText))
    }

    fun input(hint: String, value: String = ""): EditText = EditText(this).apply {
        this.hint = hint
        setText(value)
        textSize = 15f
        // Plain text is the default. Callers that need a phone or number keypad set inputType
        // after this returns.
        inputType = InputType.TYPE_CLASS_TEXT
        background = rounded(Color.WHITE, 8f, Color.rgb(226, 228, 233))
        setPadding(dp(12f), dp(10f), dp(12f), dp(10f))
    }

    fun actionButton(label: String, primary: Boolean, onClick: () -> Unit): TextView = text(label, 15f, if (primary) Color.WHITE else primaryText).apply {
        gravity = Gravity.CENTER
        setPadding(dp(14f), dp(10f), dp(14f), dp(10f))
        // Primary buttons are filled blue with white text. Others are white with a thin gray
        // border.
        background = if (primary) rounded(blue, 9f) else rounded(Color.WHITE, 9f, Color.rgb(226, 228, 233))
        setOnClickListener { onClick() }
    }

    /** Milliseconds as local "yyyy-MM-dd HH:mm"; 0 or less gives "". */
    fun formatTime(ms: Long): String = if (ms <= 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(ms))
}
